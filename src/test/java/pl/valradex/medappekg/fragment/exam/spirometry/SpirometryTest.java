/*
 * Checks that spirometry exams from the server and from the phone are merged by server id. An exam
 * seeded on the server is downloaded and a new one is added on the phone. The upload task then
 * runs, and after a synchronise each exam is listed once as sent, with two rows in the local
 * table.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.activeandroid.query.Select;
import com.example.Models.SpirometryDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpirometryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A server exam is downloaded, a new one is added and uploaded; after a refresh each stands once in the list. */
    @Test
    public void addedExamJoinsDownloadedOneAndIsMergedByServerId() throws Exception {
        // Two days back, in the date layout the seeded server rows use.
        String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        server.add("Spirometry", "{\"PatientId\":7,\"FEV1\":3.1,\"FVC\":4.0,\"CreateDate\":\"" + twoDaysAgo + "\"}");
        ActivityDrawerMain main = ExamSteps.signedInWith(server, "Spirometry");
        Fragment parent = ExamSteps.tile(main, main.getString(R.string.type_exam_4));
        // The seeded exam must be downloaded before the new one is added, so the counts below
        // include both.
        ExamSteps.waitFor(() -> new Select().from(SpirometryDO.class).execute().size() == 1);

        Fragment add = ExamSteps.openAdd(main, parent);
        assertTrue(add instanceof AddSpirometryExam);
        ExamSteps.type(add, R.id.edit_fev1, "2.5");
        ExamSteps.menu(main, add, R.id.action_save);
        // The average FEV1 is (3.1 + 2.5) / 2 = 2.8.
        assertEquals("2", ExamSteps.text(parent, R.id.txv_all_count));
        assertEquals("2.8", ExamSteps.text(parent, R.id.avg_fev1));

        // Starts the upload task directly with the current user instead of waiting for its
        // schedule.
        main.taskFragmentSpirometry.start(main.onGetUserItem());
        // Done when the server holds both exams and no local row is left with server id 0.
        ExamSteps.waitFor(() -> server.rows("Spirometry").size() == 2
                && new Select().from(SpirometryDO.class).where("IdServer = 0").execute().isEmpty());
        AppRun.idle(2);
        ((ViewPager) parent.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        ExamSteps.menu(main, parent, R.id.action_synchronize);
        ExamSteps.waitFor(() -> ExamSteps.texts(parent.getView()).contains(main.getString(R.string.sent))
                && !ExamSteps.texts(parent.getView()).contains(main.getString(R.string.not_sent)));
        String list = ExamSteps.texts(parent.getView());
        assertTrue(list, list.contains("2.5") && list.contains("3.1"));
        // Still two rows: the uploaded exam that comes back from the server is merged by its
        // server id, not added again.
        assertEquals(2, new Select().from(SpirometryDO.class).execute().size());
    }
}
