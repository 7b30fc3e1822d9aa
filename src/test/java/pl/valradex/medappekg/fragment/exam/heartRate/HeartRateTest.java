/*
 * Checks the heart rate tile against seeded backend data, with the default time zone forced to UTC
 * for the run and restored after. Setup turns on HR in the first patient's exam type settings and
 * adds two daily statistics and two readings for 10.12.2026 before signing in. The test lists the
 * days on the third tab, reads the summary average and count on the first, then opens the trend
 * chart for that day.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Heart rate from its tile: the daily statistics downloaded on refresh, their average, and one day's trend chart (dates in UTC). */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {
    /**
     * Captured when the instance is created, before start changes it, so stop can restore the
     * host's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        // Set before the backend and sign-in so every date is parsed and shown in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = AppRun.backend();
        ((ObjectNode) server.rows("Patients").get(0).get("PatientExamTypeSettings")).put("HR", true);
        server.add("HeartRateStatistic", "{\"PatientId\":7,\"Date\":\"2026-12-09T00:00:00\",\"Count\":40,\"Min\":50,\"Max\":110,\"Average\":70}");
        server.add("HeartRateStatistic", "{\"PatientId\":7,\"Date\":\"2026-12-10T00:00:00\",\"Count\":30,\"Min\":60,\"Max\":130,\"Average\":80}");
        server.add("HeartRate", "{\"PatientId\":7,\"Value\":66,\"CreatedDate\":\"2026-12-10T08:00:00\"}");
        server.add("HeartRate", "{\"PatientId\":7,\"Value\":91,\"CreatedDate\":\"2026-12-10T09:30:00\"}");
        main = signedIn();
    }

    @After
    public void stop() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void refreshDownloadsDailyStatisticsAndADayOpensItsTrend() throws Exception {
        Fragment exam = tile(main, "Heart rate");
        // Switches to tab 2 and waits until the day row is listed.
        showTab(main, exam, 2, () -> listed(exam, "10.12.2026"));
        // Prints the screen dump as the message if the row is missing.
        assertNotNull(AppRun.screen(main), withText(exam.getView(), "10.12.2026"));
        assertNotNull(withText(exam.getView(), "130"));
        // 75 is the plain mean of the daily averages, (70 + 80) / 2; weighting by counts would
        // give about 74.3.
        showTab(main, exam, 0, () -> text(exam, R.id.avg_hr).equals("75"));
        assertEquals("75", text(exam, R.id.avg_hr));
        assertEquals("2", text(exam, R.id.txv_all_count));

        showTab(main, exam, 2, () -> listed(exam, "10.12.2026"));
        View day = withText(exam.getView(), "10.12.2026");
        // Climbs from the date text to the row view that holds the trends control.
        while (day.findViewById(R.id.swipeTrends) == null)
            day = (View) day.getParent();
        day.findViewById(R.id.swipeTrends).performClick();
        // Waits for the trend fragment and for its chart to receive data.
        waitFor(() -> top(main) instanceof FragHRDailyTrends && ((LineChart) top(main).getView().findViewById(R.id.chart)).getData() != null);
        Fragment trend = top(main);
        assertTrue(trend instanceof FragHRDailyTrends);
        LineData data = ((LineChart) trend.getView().findViewById(R.id.chart)).getData();
        assertEquals(2, data.getDataSetByIndex(0).getEntryCount());
        // The x labels hold only two times, so the other entry sits at index 1 - at8.
        int at8 = data.getXVals().indexOf("08:00");
        assertEquals(66f, data.getDataSetByIndex(0).getEntryForIndex(at8).getVal(), 0f);
        // The 09:30 reading is 91.
        assertEquals(91f, data.getDataSetByIndex(0).getEntryForIndex(1 - at8).getVal(), 0f);
        assertEquals("09:30", data.getXVals().get(1 - at8));
    }
}
