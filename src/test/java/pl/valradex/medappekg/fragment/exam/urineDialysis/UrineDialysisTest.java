/*
 * Exercises the dialysis monitor exam screen against a local backend. One test seeds a server exam
 * and lets the app download it. It then adds a second exam with a high systolic pressure, checks
 * the caution alert, uploads, refreshes the list and compares row colours. The other test checks
 * that the fluid values the add screen shows are the ones stored. setUp only starts the server, so
 * each test signs in itself, the first after seeding data.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.example.Models.UrineDialysisDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;
import pl.valradex.ecgcore.dialogfragment.ExamAlertDialogFDA;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrineDialysisTest {
    /**
     * Started before each test and stopped after it; tests seed it with add and read it back with
     * rows.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A server exam comes down, a new one with a high systolic pressure warns, goes up, and each row takes its pressure colour. */
    @Test
    public void examsAreSyncedBothWaysAndColouredByPressure() throws Exception {
        // Two days back (2 × 86400000 ms), formatted as local time without a zone.
        String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        server.add("UrineDialysis", "{\"PatientId\":7,\"Weight\":71.0,\"BloodPressureSystolic\":120,\"BloodPressureDiasystolic\":80,\"CreateDate\":\"" + twoDaysAgo + "\"}");
        // Signing in after the seed lets the first download bring the server exam down; the wait
        // expects exactly one local row.
        ActivityDrawerMain main = ExamSteps.signedInWith(server, "DialysisMonitor");
        Fragment parent = ExamSteps.tile(main, main.getString(R.string.type_exam_19));
        ExamSteps.waitFor(() -> new Select().from(UrineDialysisDO.class).execute().size() == 1);

        Fragment add = ExamSteps.openAdd(main, parent);
        assertTrue(add instanceof AddUrineDialysisExam);
        ExamSteps.type(add, R.id.edit_weight, "70.5");
        // 140 systolic is the value expected to draw the caution alert checked below.
        ExamSteps.type(add, R.id.edit_bloodPressureSystolic, "140");
        ExamSteps.type(add, R.id.edit_bloodPressureDiasystolic, "80");
        ExamSteps.menu(main, add, R.id.action_save);
        DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ExamAlertDialogFDA.class.getSimpleName());
        assertEquals(main.getString(R.string.fda_alert_caution), ExamSteps.text(alert, R.id.tvCaption));
        alert.dismiss();

        // Starts the dialysis task by hand; the wait ends when no local row lacks a server id, so
        // the new exam was uploaded.
        main.taskFragmentUrineDialysis.start(main.onGetUserItem());
        ExamSteps.waitFor(() -> new Select().from(UrineDialysisDO.class).where("IdServer = 0").execute().isEmpty());
        AppRun.idle(2);
        // The seeded exam is the server's row 0, so the uploaded one is row 1.
        assertEquals(140, server.rows("UrineDialysis").get(1).get("BloodPressureSystolic").asInt());

        ((ViewPager) parent.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        ExamSteps.menu(main, parent, R.id.action_synchronize);
        // Passes only when some text reads "sent" and none reads "not sent".
        ExamSteps.waitFor(() -> ExamSteps.texts(parent.getView()).contains(main.getString(R.string.sent))
                && !ExamSteps.texts(parent.getView()).contains(main.getString(R.string.not_sent)));
        // Still two local rows after the refresh, so the download did not duplicate the uploaded
        // exam.
        assertEquals(2, new Select().from(UrineDialysisDO.class).execute().size());
        // Rows are found by their weight text: the new 70.5 row at 140 systolic is yellow, the
        // seeded 71.0 row at 120 is green.
        assertEquals(ContextCompat.getColor(main, R.color.status_yellow_high), colour(parent.getView(), "70.5"));
        assertEquals(ContextCompat.getColor(main, R.color.status_green_tick), colour(parent.getView(), "71.0"));
    }

    /** The oral fluid intake and diuresis that the add screen shows at save are what the exam keeps. */
    @Test
    public void oralFluidIntakeAndDiuresisAreKeptAsTheScreenShowsThem() throws Exception {
        ActivityDrawerMain main = ExamSteps.signedInWith(server, "DialysisMonitor");
        Fragment add = ExamSteps.openAdd(main, ExamSteps.tile(main, main.getString(R.string.type_exam_19)));
        ExamSteps.type(add, R.id.edit_oralLiquidVolume, "2.7");
        ExamSteps.type(add, R.id.edit_diuresis, "1.4");
        // The expected values are read back from the fields after typing, so the check compares
        // with what the screen shows, not with the typed strings.
        String oralLiquidVolume = ExamSteps.text(add, R.id.edit_oralLiquidVolume);
        String diuresis = ExamSteps.text(add, R.id.edit_diuresis);
        ExamSteps.menu(main, add, R.id.action_save);
        UrineDialysisDO saved = new Select().from(UrineDialysisDO.class).executeSingle();
        // String.valueOf of the stored number must give the same text, as "2.7" for 2.7.
        assertEquals(oralLiquidVolume, String.valueOf(saved.getOralLiquidVolume()));
        assertEquals(diuresis, String.valueOf(saved.getDiuresis()));
    }

    /**
     * Depth-first search for a TextView whose text equals text, returning its current colour, or 0
     * when none matches; a matching child whose colour is 0 counts as no match and the search goes
     * on.
     */
    private static int colour(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return ((TextView) view).getCurrentTextColor();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int c = colour(((ViewGroup) view).getChildAt(i), text);
                if (c != 0)
                    return c;
            }
        return 0;
    }
}
