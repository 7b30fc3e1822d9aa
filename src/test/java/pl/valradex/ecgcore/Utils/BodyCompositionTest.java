/*
 * Robolectric tests of the body composition saved from the scale screen. weigh sets the first
 * server patient's height, sex and birth date, signs in, and opens XiaomiWeightExam for
 * EDevice.MIBCS. It then feeds an impedance of 500 and a weight frame and taps the OK mood. It
 * checks the saved WeightDO and returns the BodyMassAnalysisDO row, which the tests compare with
 * formulas worked out from the same inputs.
 */
package pl.valradex.ecgcore.Utils;

import android.os.Looper;

import com.activeandroid.query.Select;
import com.example.Models.BodyMassAnalysisDO;
import com.example.Models.WeightDO;
import com.meldevex.it.weightliblary.Enums.EDevice;
import com.meldevex.it.weightliblary.Models.Weight;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import backend.BackendServer;
import com.example.Enums.EDeviceMeasurementType;
import pl.valradex.ecgcore.fragments.xiaomi.XiaomiWeightExam;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Body composition computed from a Mi Body Composition Scale reading (weight + impedance) and the patient's height, sex and age. */
@RunWith(RobolectricTestRunner.class)
public class BodyCompositionTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Weighs 80 kg with impedance 500 on the scale screen and picks a mood; returns the saved analysis. */
    private BodyMassAnalysisDO weigh(int height) throws Exception {
        return weigh(height, "1980-01-01T00:00:00");
    }

    private BodyMassAnalysisDO weigh(int height, String dateOfBirth) throws Exception {
        // These are set on the server before sign-in, so the patient synced into the app carries
        // them.
        server.rows("Patients").get(0).put("Height", height).put("Sex", "Sex.Male").put("DateOfBirth", dateOfBirth);
        ActivityDrawerMain main = ExamSteps.signedInWith(server);
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                XiaomiWeightExam.newInstance(EDeviceMeasurementType.WEIGHT, false, EDevice.MIBCS), XiaomiWeightExam.class.getSimpleName())
                .addToBackStack("this").commit();
        ExamSteps.top(main);
        // The impedance goes in before the weight frame that starts the analysis.
        main.setImpedance(500);
        main.updateTextOnProgress(new Weight(new byte[]{0x20, (byte) 0x80, 0x3E}));
        // Five seconds of main looper time let the screen reach its mood buttons.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // btn_state_ok is the mood stored as 1, as the first test checks.
        ExamSteps.click(ExamSteps.top(main), R.id.btn_state_ok);
        WeightDO weight = new Select().from(WeightDO.class).executeSingle();
        assertEquals(80.0, weight.getWeight(), 0.01);
        assertEquals(30, weight.getDeviceType());
        return new Select().from(BodyMassAnalysisDO.class).executeSingle();
    }

    @Test
    public void compositionFollowsWeightImpedanceHeightAndAge() throws Exception {
        BodyMassAnalysisDO analysis = weigh(180);
        // Born on 1 January, so the year difference equals the age on any day of the year.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1980;
        // 80 / 3.24 gives a BMI of about 24.69; the ideal weight is (180 - 80) × 0.7 = 70 kg.
        assertEquals(80 / (1.8 * 1.8), analysis.getBodyMassIndex(), 0.01);
        assertEquals((180 - 80) * 0.7, analysis.getIdealWeight(), 0.01);
        // Without the age term this is 29.348 + 25.6 + 12.226 - 3.4 = 63.774, less 0.0542 for each
        // year of age.
        assertEquals(1.8 * 1.8 * 9.058 + 80 * 0.32 + 12.226 - 500 * 0.0068 - age * 0.0542, analysis.getLeanBodyMass(), 0.01);
        assertEquals(1, analysis.getMood());
        assertEquals(7, analysis.getPatientId());
        // Inputs within limits leave no warning comment.
        assertNull(analysis.getComment());
    }

    @Test
    public void theAgeCountsOnlyBirthdaysAlreadyPassed() throws Exception {
        // Born 46 years ago tomorrow: 45 years old.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -46);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        // The year difference is 46, but that birthday is one day away, so the formula must use
        // 45.
        BodyMassAnalysisDO analysis = weigh(180, new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(birth.getTime()));
        assertEquals(1.8 * 1.8 * 9.058 + 80 * 0.32 + 12.226 - 500 * 0.0068 - 45 * 0.0542, analysis.getLeanBodyMass(), 0.01);
    }

    @Test
    public void heightOverTheFormulaLimitsIsFlagged() throws Exception {
        // 230 cm lies outside the formula's height range; the row is still saved, with this
        // warning as its comment.
        assertEquals("WARNING: Input values out of limits. Calculation of body composition is unreliable!", weigh(230).getComment());
    }
}
