/*
 * Robolectric tests of the GlucomaxxFragment screen, with the signed-in main activity and its
 * setup coming from DeviceExam. A scripted TaidocMeter answers each command the app sends, in
 * turn: the record count, the time, the value, then the switch-off. The tests read the text shown
 * on screen and the saved SugarLevelDO row.
 */
package pl.valradex.ecgcore.fragments.Glucomaxx;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.SugarLevelDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.time.Duration;

import pl.valradex.ecgcore.TaskFragments.TaidocMeter;
import pl.valradex.ecgcore.model.UnitsPerUser;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Sugar from the Glucomaxx Connect meter: the device button, the stored-record download (count, time, value, delete), the mood, the saved row. */
@RunWith(RobolectricTestRunner.class)
public class GlucomaxxFragmentTest extends DeviceExam {
    public GlucomaxxFragmentTest() {
        super(EDeviceMeasurementType.SUGAR, 21);
    }

    @Test
    public void theMetersStoredReadingIsShownAndSavedWithTheMood() {
        openDevice(main, "Glucose");
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(GlucomaxxFragment.class.getSimpleName());
        meterSendsItsOneReading();
        String shown = AppRun.screen(main);
        // Shown in mg/dL, as the meter sent it, while no UnitsPerUser row is saved.
        assertTrue(shown, shown.contains("105.0") && shown.contains("mg/dL"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds the mood panel is visible.
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layout_state_health_new).getVisibility());
        screen.getView().findViewById(R.id.btn_state_normal).performClick();
        AppRun.idle(2);
        SugarLevelDO saved = new Select().from(SugarLevelDO.class).executeSingle();
        assertEquals(105, saved.getGlucoseLevel(), 0);
        assertEquals(1, saved.getFoodState());
        // btn_state_normal stores mood 2; food state 1 comes from the meal bits of the value
        // reply.
        assertEquals(2, saved.getMood());
        assertEquals(7, saved.getPatientId());
        assertEquals("2026-12-14 09:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(saved.getCreatedDate()));
    }

    @Test
    public void withTheUnitInMmolTheReadingIsShownInMmol() {
        // With this UnitsPerUser row saved, the same 105 mg/dL appears as 5.8 mmol/L, since 105 /
        // 18 is about 5.83 by the usual glucose factor.
        new UnitsPerUser(2, 7, false).save();
        openDevice(main, "Glucose");
        meterSendsItsOneReading();
        String shown = AppRun.screen(main);
        assertTrue(shown, shown.contains("5.8") && shown.contains("mmol/L") && !shown.contains("105.0"));
    }

    /** The meter hands over its one stored reading and is told to switch off. */
    private static void meterSendsItsOneReading() {
        TaidocMeter meter = new TaidocMeter("Glucomaxx Connect");
        // command() gives the next command the app sent; each reply repeats that code after 0x51.
        assertEquals(0x2B, meter.command());
        // One stored record.
        meter.reply(0x51, 0x2B, 1, 0);
        assertEquals(0x25, meter.command());
        // Time of record 0: date as little-endian day | month << 5 | (year - 2000) << 9 (2026-12-14), minute 30, hour 9.
        meter.reply(0x51, 0x25, 0x8E, 0x35, 30, 9);
        assertEquals(0x26, meter.command());
        // Value: glucose 105 mg/dL little-endian, meal bits 6-7 of byte 5 = 1 (before meal).
        meter.reply(0x51, 0x26, 105, 0, 0, 0x40);
        assertEquals(0x52, meter.command());
        // Acknowledging the switch-off ends the exchange.
        meter.reply(0x51, 0x52);
        AppRun.idle(2);
    }
}
