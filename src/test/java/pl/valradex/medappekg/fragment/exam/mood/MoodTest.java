/*
 * Drives the mood exam through the UI against a local backend: the test signs in, adds a mood with
 * a comment from the tile, and checks the local row and the tile count. It then uploads by running
 * the mood task, reads the server row and synchronizes the list tab to find the mood label. A new
 * server is obtained before each test and stopped after it.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.activeandroid.query.Select;
import com.example.Models.MoodDO;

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
public class MoodTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The bad-mood button is stored as mood 3, sent as MoodId 3 and listed as "sick". */
    @Test
    public void chosenMoodIsSavedUploadedAndListed() throws Exception {
        ActivityDrawerMain main = ExamSteps.signedInWith(server, "Wellbeing");
        // The tile is looked up by its resource string, so it still matches if the label's
        // translation changes.
        Fragment parent = ExamSteps.tile(main, main.getString(R.string.mood_exam));
        Fragment add = ExamSteps.openAdd(main, parent);
        assertTrue(add instanceof AddMoodFragment);
        ExamSteps.click(add, R.id.badMoodButton);
        ExamSteps.type(add, R.id.commentEditText, "headache");
        ExamSteps.menu(main, add, R.id.action_save);

        // With no filter, executeSingle returns the saved entry only while the mood table starts
        // empty for this test.
        MoodDO saved = new Select().from(MoodDO.class).executeSingle();
        assertEquals(3, saved.getMood());
        assertEquals("headache", saved.getComment());
        // The tile count updates asynchronously, so the test polls for "1" instead of asserting
        // once.
        ExamSteps.waitFor(() -> ExamSteps.text(parent, R.id.txv_all_count).equals("1"));

        main.taskFragmentMoodExams.start(main.onGetUserItem());
        // The row is reloaded, not read from the saved object, because only the database copy gets
        // the server id once the upload succeeds.
        ExamSteps.waitFor(() -> MoodDO.load(MoodDO.class, saved.getId()).getIdServer() != 0);
        AppRun.idle(2);
        assertEquals(3, server.rows("Wellbeing").get(0).get("MoodId").asInt());

        ((ViewPager) parent.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        ExamSteps.menu(main, parent, R.id.action_synchronize);
        // Waiting for the sent label first ensures the synchronized rows are displayed before the
        // mood text is searched.
        ExamSteps.waitFor(() -> ExamSteps.texts(parent.getView()).contains(main.getString(R.string.sent)));
        String list = ExamSteps.texts(parent.getView());
        assertTrue(list, list.contains(main.getString(R.string.mood_sick)));
    }
}
