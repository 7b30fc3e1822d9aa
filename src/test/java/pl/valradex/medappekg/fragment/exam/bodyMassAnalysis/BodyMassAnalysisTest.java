/*
 * Adds a body mass analysis through the add form, then checks local storage, the summary, the
 * upload and the history list. Weight 82.5 and BMI 24.8 are typed; saving returns to the exam
 * fragment and writes both a BodyMassAnalysisDO and a WeightDO row for patient 7. The upload task
 * is started by hand, and the test waits for the server row and the local server id. Synchronizing
 * on the second pager page must then list the entry as sent, with BMI shown to two decimals.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.activeandroid.query.Select;
import com.example.Models.BodyMassAnalysisDO;
import com.example.Models.WeightDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BodyMassAnalysisTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedAnalysisShowsAsLastResultIsUploadedAndListedAsSent() throws Exception {
        ActivityDrawerMain main = ExamSteps.signedInWith(server, "BodyMassAnalysis");
        Fragment parent = ExamSteps.tile(main, main.getString(R.string.type_exam_15));
        Fragment add = ExamSteps.openAdd(main, parent);
        assertTrue(add instanceof AddBodyMassAnalysisExam);
        ExamSteps.type(add, R.id.edit_weight, "82.5");
        ExamSteps.type(add, R.id.edit_bmi, "24.8");
        // The save action pops the form and returns the parent exam fragment.
        assertEquals(parent, ExamSteps.menu(main, add, R.id.action_save));

        BodyMassAnalysisDO saved = new Select().from(BodyMassAnalysisDO.class).executeSingle();
        assertEquals(82.5f, saved.getWeight(), 0.01f);
        assertEquals(7, saved.getPatientId());
        // Saving an analysis also creates a separate weight entry with the same value.
        assertEquals(82.5f, new Select().from(WeightDO.class).<WeightDO>executeSingle().getWeight(), 0.01f);
        assertEquals("1", ExamSteps.text(parent, R.id.txv_all_count));
        // The average BMI shows 24 for a single 24.8, so the summary truncates rather than rounds.
        assertEquals("24", ExamSteps.text(parent, R.id.avg_bmi));

        // Upload runs only when this task is started for the signed-in user.
        main.taskFragmentBodyMassAnalysis.start(main.onGetUserItem());
        // Waits for both the server row and the local record's server id, which is set once the
        // upload returns.
        ExamSteps.waitFor(() -> server.rows("BodyMass").size() == 1 && BodyMassAnalysisDO.load(BodyMassAnalysisDO.class, saved.getId()).getIdServer() != 0);
        AppRun.idle(2);
        assertEquals(82.5, server.rows("BodyMass").get(0).get("Weight").asDouble(), 0.01);

        ((ViewPager) parent.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Synchronize reloads the history list shown on page index 1.
        ExamSteps.menu(main, parent, R.id.action_synchronize);
        ExamSteps.waitFor(() -> ExamSteps.texts(parent.getView()).contains("Sent"));
        // The list shows the BMI with two decimals, 24.80.
        assertTrue(ExamSteps.texts(parent.getView()).contains("24.80"));
    }
}
