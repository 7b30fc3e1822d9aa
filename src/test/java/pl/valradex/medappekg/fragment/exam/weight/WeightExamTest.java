/*
 * Adds 82.5 from the Weight tile and checks the stored double, the tile's last-result and count
 * texts, and a single server row after one upload pass. A new server is obtained before each test
 * and stopped after it.
 */
package pl.valradex.medappekg.fragment.exam.weight;

import android.support.v4.app.Fragment;

import com.activeandroid.query.Select;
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

import static org.junit.Assert.assertEquals;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Weight from its tile: add, last result with average, upload. */
@RunWith(RobolectricTestRunner.class)
public class WeightExamTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        server = AppRun.backend();
        main = signedIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void weightAddedFromTheTileIsShownAndUploaded() throws Exception {
        Fragment exam = tile(main, "Weight");
        Fragment add = openAdd(main, exam);
        // The value is typed as text; the asserts below check that it becomes the number 82.5 both
        // locally and on the server.
        type(add, R.id.edit_weightHorizontalPicker, "82.5");
        save(add);
        WeightDO saved = new Select().from(WeightDO.class).executeSingle();
        // Doubles are compared within 0.001, so small rounding in storage or JSON does not fail
        // the test.
        assertEquals(82.5, saved.getWeight(), 0.001);
        AppRun.screen(main);
        assertEquals("82.5", text(exam, R.id.avg_weight));
        // One saved entry gives a count shown as the text "1".
        assertEquals("1", text(exam, R.id.txv_all_count));

        uploadTick(main.taskFragmentWeights);
        assertEquals(1, server.rows("Weight").size());
        assertEquals(82.5, server.rows("Weight").get(0).path("Weight").asDouble(), 0.001);
    }
}
