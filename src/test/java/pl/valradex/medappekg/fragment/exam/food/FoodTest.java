/*
 * Checks the water control and food entries from the food tile through to upload and the history
 * list. The first entry gets two increases and the breakfast button, and the second starts from
 * the first's 400 and gets one decrease.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.activeandroid.query.Select;
import com.example.Models.FoodDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoodTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Water goes up and down in 200 ml steps from the last entry's amount; both entries are averaged, listed and sent. */
    @Test
    public void waterEntriesStartFromTheLastOneAndAreUploaded() throws Exception {
        ActivityDrawerMain main = ExamSteps.signedInWith(server, "Food");
        Fragment parent = ExamSteps.tile(main, main.getString(R.string.food));
        Fragment add = ExamSteps.openAdd(main, parent);
        assertTrue(add instanceof AddFoodFragment);
        ExamSteps.click(add, R.id.increaseWaterButton);
        ExamSteps.click(add, R.id.increaseWaterButton);
        // Two 200 ml steps from the starting amount give 400; breakfast is stored as food state 1.
        ExamSteps.click(add, R.id.breakfastButton);
        ExamSteps.menu(main, add, R.id.action_save);

        add = ExamSteps.openAdd(main, parent);
        // A new form starts from the last saved amount, not from zero.
        assertEquals("400", ExamSteps.text(add, R.id.waterLevel));
        // One step down: 400 minus 200 gives 200.
        ExamSteps.click(add, R.id.decreaseWaterButton);
        ExamSteps.menu(main, add, R.id.action_save);

        List<FoodDO> saved = new Select().from(FoodDO.class).orderBy("Id").execute();
        assertEquals(2, saved.size());
        assertEquals(400, saved.get(0).getWater());
        assertEquals(1, saved.get(0).getFoodState());
        assertEquals(200, saved.get(1).getWater());
        // Average water is (400 + 200) / 2 = 300.
        assertEquals("300", ExamSteps.text(parent, R.id.avg_water));

        main.taskFragmentFoodExams.start(main.onGetUserItem());
        // Waits for the first entry to receive its server id from the upload.
        ExamSteps.waitFor(() -> FoodDO.load(FoodDO.class, saved.get(0).getId()).getIdServer() != 0);
        AppRun.idle(2);
        assertEquals(400, server.rows("Food").get(0).get("Water").asInt());
        ((ViewPager) parent.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        // Synchronize reloads the list on page index 2.
        ExamSteps.menu(main, parent, R.id.action_synchronize);
        ExamSteps.waitFor(() -> ExamSteps.texts(parent.getView()).contains(main.getString(R.string.sent)));
        String list = ExamSteps.texts(parent.getView());
        // The list shows both amounts on their own lines and includes a not-sent label.
        assertTrue(list, list.contains("400\n") && list.contains("200\n") && list.contains(main.getString(R.string.not_sent)));
    }
}
