/*
 * Checks glucose readings for a user whose unit preference is mmol/L. start saves that preference
 * and an earlier mg/dL reading that already has a server id. The tests then add readings through
 * the tile's add screen or the store and assert the stored values, the alert threshold, the
 * average, the row colours and what the backend receives. The second test holds the backend's lock
 * from another thread so that an upload waits for its answer while a download is asked for. Every
 * test relies on start running first, and stop ends the server.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.example.Models.SugarLevelDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentSugarLevels;
import pl.valradex.ecgcore.dialogfragment.ExamAlertDialogFDA;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.model.UnitsPerUser;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Glucose from its tile with the patient's unit set to mmol/L: a stored mg/dL reading is converted, a new one is judged in mmol/L. */
@RunWith(RobolectricTestRunner.class)
public class SugarLevelExamTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        server = AppRun.backend();
        main = signedIn();
        // Unit 2 is what the saved mmol/L reading carries below, and 7 is the patient id all
        // seeded readings use.
        new UnitsPerUser(2, 7, false).save();
        SugarLevelDO earlier = new SugarLevelDO();
        // A non-zero server id marks this reading as already sent, so the upload has only the new
        // one to send: the server count checked later is 1.
        earlier.setIdServer(3);
        earlier.setPatientId(7);
        // 108.1 in unit 1, mg/dL: shown converted as 6.0 mmol/L, and averaged with the new 8.0 it
        // gives 7.0.
        earlier.setGlucoseLevel(108.1);
        earlier.setGlucoseUnit(1);
        earlier.setFoodState(1);
        earlier.setCreatedDate(new Date(System.currentTimeMillis() - 3600000L));
        earlier.save();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void readingInMmolIsAveragedWithConvertedMgAlertedListedAndUploaded() throws Exception {
        Fragment exam = tile(main, "Glucose");
        Fragment add = openAdd(main, exam);
        type(add, R.id.edit_sugar, "8.0");
        save(add);
        // The new reading is the one still without a server id; the seeded one has id 3.
        SugarLevelDO saved = new Select().from(SugarLevelDO.class).where("IdServer = 0").executeSingle();
        assertEquals(8.0, saved.getGlucoseLevel(), 0.001);
        // The saved unit must be 2, the user's preference, not the seeded reading's 1.
        assertEquals(2, saved.getGlucoseUnit());
        ExamAlertDialogFDA alert = (ExamAlertDialogFDA) main.getSupportFragmentManager().findFragmentByTag(ExamAlertDialogFDA.class.getSimpleName());
        // The alert's arguments carry the threshold enum under "THRESHOLD"; the assert message is
        // the worked case.
        assertEquals("8.0 mmol/L (144 mg/dL) before a meal is above 126 mg/dL", EExamThreshold.ALERT, alert.getArguments().get("THRESHOLD"));
        AppRun.screen(main);
        assertEquals("108.1 mg/dL is 6.0 mmol/L", "7.0", text(exam, R.id.avg_sugar));

        // Switches to tab 2, the list, and waits until both readings are listed, the seeded one
        // shown converted to 6.0.
        showTab(main, exam, 2, () -> listed(exam, "8.0") && listed(exam, "6.0"));
        TextView row = withText(exam.getView().findViewById(R.id.list), "8.0");
        assertNotNull(AppRun.screen(main), row);
        // The new row takes status_red_time, the same level that raised the alert.
        assertEquals(ContextCompat.getColor(main, R.color.status_red_time), row.getCurrentTextColor());
        TextView earlier = withText(exam.getView().findViewById(R.id.list), "6.0");
        assertEquals("6.0 mmol/L before a meal is high, not alarming", ContextCompat.getColor(main, R.color.status_yellow_high), earlier.getCurrentTextColor());

        // After one upload tick the server holds only the new reading, with value 8.0 and unit 2
        // unchanged, so nothing is converted on the way up.
        uploadTick(main.taskFragmentSugarLevels);
        assertEquals(1, server.rows("SugarLevel").size());
        assertEquals(8.0, server.rows("SugarLevel").get(0).path("GlucoseLevel").asDouble(), 0.001);
        assertEquals(2, server.rows("SugarLevel").get(0).path("SugarLevelUnitId").asInt());
        assertTrue("trends loaded after the screen is left", trendsLoadAfterHome(main, exam));
    }

    /** Readings asked for while an upload waits for the server's answer: the ask returns at once, the download follows the upload. */
    @Test
    public void readingsAskedForDuringAnUploadAreDownloadedAfterItWithoutWaiting() throws Exception {
        SugarLevelDO unsent = new SugarLevelDO();
        unsent.setPatientId(7);
        unsent.setGlucoseLevel(99.0);
        unsent.setGlucoseUnit(1);
        unsent.setFoodState(1);
        unsent.setCreatedDate(new Date());
        unsent.save();
        // The server gets a reading the device lacks, 131.0 in unit 1; its returned Id is used to
        // find the downloaded copy.
        int onServer = server.add("SugarLevel", "{\"PatientId\":7,\"GlucoseLevel\":131.0,\"SugarLevelUnitId\":1,\"FoodState\":1,\"CreatedDate\":null}").get("Id").asInt();
        TaskFragmentSugarLevels task = main.taskFragmentSugarLevels;
        // Starts only when no download is running, so the coming upload and ask are the only calls
        // in flight.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(task, "isDownload"));
        AtomicBoolean answered = new AtomicBoolean();
        CountDownLatch holding = new CountDownLatch(1);
        // The thread holds the server's monitor for five seconds; the latch ensures it holds it
        // before the upload starts, so answered stays false until the server can answer again.
        Thread slowServer = new Thread(() -> {
            synchronized (server) {             // the backend answers under its lock
                holding.countDown();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                answered.set(true);
            }
        });
        slowServer.start();
        holding.await();
        // The task's timer body is run once by hand to start the upload while the server is held.
        ReflectionHelpers.<TimerTask>getField(task, "timerTask").run();     // the upload
        task.startGet(main.userItem);
        // answered still false shows startGet returned while the server was still held.
        assertFalse("the ask waited for the upload's answer", answered.get());
        slowServer.join();
        // Each poll moves the main looper on by 200 ms, so repeated asks scheduled on it get to
        // run.
        waitFor(() -> {                         // the ask is made again as the clock runs
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return SugarLevelDO.getByIdServer(onServer) != null;
        });
        // The downloaded copy keeps 131.0, and the server ends with two rows: its own reading and
        // the uploaded 99.0 one.
        assertEquals(131.0, SugarLevelDO.getByIdServer(onServer).getGlucoseLevel(), 0.001);
        assertEquals(2, server.rows("SugarLevel").size());
    }

    /** A new reading starts at the last one, saved in mmol/L, not at that value converted once more. */
    @Test
    public void newReadingStartsAtLastOneSavedInMmol() throws Exception {
        Fragment exam = tile(main, "Glucose");
        Fragment add = openAdd(main, exam);
        type(add, R.id.edit_sugar, "8.0");
        save(add);
        // Reopening the add screen must prefill 8.0: the last reading is already in mmol/L, so
        // converting it again would show another value.
        assertEquals("8.0", text(openAdd(main, exam), R.id.edit_sugar));
    }
}
