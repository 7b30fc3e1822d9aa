/*
 * Switches pulse oximetry on in the server's patient settings before signing in. The test then
 * adds SpO2 93 and pulse 64 from the tile and checks the stored row, the tile's last result and
 * one uploaded server row. It also checks the list row's colour and that trends load after leaving
 * for home.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.example.Models.PulseOximetryDO;
import com.fasterxml.jackson.databind.node.ObjectNode;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Pulse oximetry from its tile: add SpO2 and pulse, last result, list colour, upload. */
@RunWith(RobolectricTestRunner.class)
public class PulseOximetryExamTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        server = AppRun.backend();
        ((ObjectNode) server.rows("Patients").get(0).get("PatientExamTypeSettings")).put("PulseOximetry", true);
        main = signedIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void readingAddedFromTheTileIsShownListedAndUploaded() throws Exception {
        Fragment exam = tile(main, "Pulse oximetry");
        Fragment add = openAdd(main, exam);
        type(add, R.id.edit_pulseOximetry, "93");
        type(add, R.id.edit_pulse, "64");
        save(add);
        PulseOximetryDO saved = new Select().from(PulseOximetryDO.class).executeSingle();
        assertEquals(93, saved.getOxygenLevel());
        assertEquals(64, saved.getPulse());
        // The returned screen text is not needed here; the call comes before the tile's text
        // fields are read.
        AppRun.screen(main);
        assertEquals("93", text(exam, R.id.avg_oximetry));
        assertEquals("64", text(exam, R.id.avg_pulse));

        // After one upload pass exactly one server row is expected, holding the typed oxygen
        // level.
        uploadTick(main.taskFragmentPulseOximetries);
        assertEquals(1, server.rows("PulseOximetry").size());
        assertEquals(93, server.rows("PulseOximetry").get(0).path("OxygenLevel").asInt());

        // Index 2 is the list tab; showTab returns once a row reading "93" is listed.
        showTab(main, exam, 2, () -> listed(exam, "93"));
        TextView row = withText(exam.getView().findViewById(R.id.list), "93");
        assertNotNull(AppRun.screen(main), row);
        // getCurrentTextColor returns a colour value, so the resource is resolved through
        // ContextCompat before comparing.
        assertEquals("SpO2 below 95 is low", ContextCompat.getColor(main, R.color.status_yellow_high), row.getCurrentTextColor());
        assertTrue("trends loaded after the screen is left", trendsLoadAfterHome(main, exam));
    }
}
