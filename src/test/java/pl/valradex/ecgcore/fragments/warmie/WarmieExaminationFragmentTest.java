/*
 * Drives the temperature exam against a simulated Taidoc-protocol meter. The test opens the exam
 * from its device button, and TaidocMeter answers the app's command with a reading record. The
 * test then advances time until the mood panel shows, taps OK and reads the saved TemperatureDO
 * rows. The first test uses the default meter and checks the command the app sends. The second
 * makes another catalogue row the default first, so a different screen fragment handles the same
 * reply bytes.
 */
package pl.valradex.ecgcore.fragments.warmie;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.TemperatureDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import pl.valradex.ecgcore.TaskFragments.TaidocMeter;
import pl.valradex.ecgcore.fragments.TaidocTermometer.TaidocTermometerFragment;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Temperature from the Taidoc-protocol thermometers, Warmie and TD-1241: the device button, the reading, the mood, the saved row. */
@RunWith(RobolectricTestRunner.class)
public class WarmieExaminationFragmentTest extends DeviceExam {
    public WarmieExaminationFragmentTest() {
        super(EDeviceMeasurementType.TEMPERATURE, 32, 31);
    }

    @Test
    public void theThermometersReadingIsShownAndSavedOnceWithTheMood() {
        openDevice(main, "Temperature");
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(WarmieExaminationFragment.class.getSimpleName());
        TaidocMeter meter = new TaidocMeter("WARMIE 3");
        // The app asks for the reading with command 0x26, and the reply below repeats it as its
        // second byte.
        assertEquals(0x26, meter.command());
        // Value of record 0: 36.6 °C as little-endian tenths (366 = 0x016E).
        meter.reply(0x51, 0x26, 0x6E, 0x01);
        AppRun.idle(2);
        String shown = AppRun.screen(main);
        assertTrue(shown, shown.contains("36.6"));
        // The mood panel appears only after a delay, so three seconds of main-looper time pass
        // before its visibility is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layout_state_health_new).getVisibility());
        screen.getView().findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(2);
        List<TemperatureDO> saved = new Select().from(TemperatureDO.class).execute();
        // Exactly one row: the reading is saved once, even though it was already shown before OK
        // was tapped.
        assertEquals(1, saved.size());
        assertEquals(36.6, saved.get(0).getTemperature(), 0.001);
        assertEquals(1, saved.get(0).getMood());
        // 32 matches the second argument passed to DeviceExam above, the catalogue row of the
        // default thermometer.
        assertEquals(32, saved.get(0).getDeviceType());
        assertEquals(7, saved.get(0).getPatientId());
    }

    @Test
    public void theTd1241sReadingCarriesItsCatalogueRowsId() {
        // This must run before openDevice, because the device button opens the screen for
        // whichever row is the default; with 31 that is TaidocTermometerFragment rather than
        // WarmieExaminationFragment.
        TaidocMeter.chosenAsDefault(EDeviceMeasurementType.TEMPERATURE, 31);
        openDevice(main, "Temperature");
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(TaidocTermometerFragment.class.getSimpleName());
        new TaidocMeter("TAIDOC TD1241").reply(0x51, 0x26, 0x6E, 0x01);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.getView().findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(2);
        TemperatureDO saved = new Select().from(TemperatureDO.class).executeSingle();
        assertEquals(36.6, saved.getTemperature(), 0.001);
        assertEquals(31, saved.getDeviceType());
    }
}
