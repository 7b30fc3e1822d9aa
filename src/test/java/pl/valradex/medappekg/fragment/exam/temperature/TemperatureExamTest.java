/*
 * Drives the temperature exam end to end against a local backend. Setup signs in, saves a unit
 * setting for patient 7 and one Celsius reading the server already knows. The test then adds a
 * Fahrenheit reading through the tile's add screen and checks three things: the stored row, the
 * average on the exam screen, and that one upload tick sends only the new reading.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.support.v4.app.Fragment;

import com.activeandroid.query.Select;
import com.example.Models.TemperatureDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import backend.BackendServer;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.model.UnitsPerUser;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Temperature from its tile with the patient's unit set to Fahrenheit: a stored Celsius reading is converted for the average. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureExamTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        server = AppRun.backend();
        main = signedIn();
        // Saved before any screen opens, so the add form's label already shows the Fahrenheit unit
        // asserted below.
        new UnitsPerUser(7, 7, false).save();
        TemperatureDO earlier = new TemperatureDO();
        // A nonzero server id marks this row as uploaded, so the upload tick later sends only the
        // new reading and the server ends with one row.
        earlier.setIdServer(4);
        earlier.setPatientId(7);
        earlier.setTemperature(37.0);
        earlier.setTemperatureUnit(EUnit.Celsius.getValue());
        // One hour (3,600,000 ms) before the reading the test adds.
        earlier.setCreatedDate(new Date(System.currentTimeMillis() - 3600000L));
        earlier.save();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void fahrenheitReadingIsAveragedWithConvertedCelsiusAndUploaded() throws Exception {
        Fragment exam = tile(main, "Temperature");
        Fragment add = openAdd(main, exam);
        assertTrue(text(add, R.id.temperature_label), text(add, R.id.temperature_label).contains(main.getString(R.string.unit_fahrenheit)));
        type(add, R.id.edit_temp, "102.2");
        save(add);
        // The new reading has no server id yet, so IdServer = 0 picks it out from the seeded row.
        TemperatureDO saved = new Select().from(TemperatureDO.class).where("IdServer = 0").executeSingle();
        assertEquals(102.2, saved.getTemperature(), 0.001);
        assertEquals(EUnit.Fahrenheit.getValue(), saved.getTemperatureUnit());
        AppRun.screen(main);
        // The average is worked in °F: (98.6 + 102.2) / 2 = 200.8 / 2 = 100.4.
        assertEquals("37.0 °C is 98.6 °F", "100.4", text(exam, R.id.avg_temperature));

        uploadTick(main.taskFragmentTemperatures);
        assertEquals(1, server.rows("Temperature").size());
        assertEquals(102.2, server.rows("Temperature").get(0).path("Temperature").asDouble(), 0.001);
    }
}
