/*
 * Tests the statistics pages reached from the drawer against a local backend, with native
 * graphics. The screen is first opened with no data. Readings, event reports and moods are then
 * put on the server, and a synchronize click refreshes the screen. The tests check the screen
 * text, the server's request log and the charts of child fragments. The events test also opens the
 * statistic of a single reading from the first tab's report. The last test posts a save event to a
 * doctor settings fragment that is removed before the server answers.
 */
package pl.valradex.medappekg.fragment.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import com.example.Models.Doctor;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import backend.BackendServer;
import pl.valradex.ecgcore.Events.MessageEventReadings;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.fragment.exam.ExamSteps;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

/** The statistics overview from the drawer: the patient's readings described and not, with their share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsOverviewTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        server = AppRun.backend();
        main = AppRun.signedIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void describedShareOfThePatientsReadingsIsShown() throws Exception {
        // Opening empty first makes the later numbers come from the Refresh, not from the first
        // load.
        openEmptyStatistics();
        // Four readings of patient 7, only the first described: the counts 1, 3 and 4 asserted
        // below.
        for (int i = 0; i < 4; i++)
            server.add("Readings", "{\"PatientId\":7,\"IsDescribed\":" + (i == 0) + "}");
        server.add("Readings", "{\"PatientId\":8,\"IsDescribed\":true}");     // another patient's
        // ReadingId 1 and 5 tie the reports to readings; only events and heart rates of patient
        // 7's readings are expected on screen.
        server.add("ReadingEventReport", "{\"ReadingId\":1,\"AvgHR\":72,\"ReadingEventReportItems\":[{\"Key\":\"5\",\"Count\":3},{\"Key\":\"6\",\"Count\":1}]}");
        server.add("ReadingEventReport", "{\"ReadingId\":5,\"AvgHR\":90,\"ReadingEventReportItems\":[{\"Key\":\"4\",\"Count\":9}]}");
        // Three moods of 1 and one of 3: shares of 75.00 % and 25.00 %.
        for (int mood : new int[]{1, 1, 1, 3})
            server.add("Wellbeing", "{\"PatientId\":7,\"MoodId\":" + mood + "}");
        Shadows.shadowOf(main).clickMenuItem(R.id.action_synchronize);    // the data has reached the server: Refresh
        // The 25.00 % text appearing marks the refreshed data as drawn.
        ExamSteps.waitFor(() -> AppRun.screen(main).contains("TextView: 25.00 %"));

        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentStatisticsParent);
        // The request log must show the statistics call for patient 7.
        assertTrue(server.requests().toString(), server.requests().toString().contains("Statistics/Patient/7"));
        String screen = AppRun.screen(main);
        // Counts are found by exact "TextView: n" lines, and they must appear in the order
        // described, not described, all.
        int described = screen.indexOf("TextView: 1\n"), not = screen.indexOf("TextView: 3\n"), all = screen.indexOf("TextView: 4\n");
        assertTrue(screen, described >= 0 && described < not && not < all);
        // events of the patient's readings, the readings' average heart rates, the moods posted
        assertTrue(screen, screen.contains("Bradycardia") && screen.contains("Tachycardia") && !screen.contains("Ventricular"));
        assertTrue(screen, screen.contains("TextView: 75.00 %") && screen.contains("TextView: 25.00 %"));
        assertFalse(screen, screen.contains(main.getString(R.string.text_info_no_data)));   // on no tab after the Refresh
        FragmentStatisticsParent parent = (FragmentStatisticsParent) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        FragmentStatisticsChild2 hr = child(parent, FragmentStatisticsChild2.class);
        // The heart-rate chart's top value is 72, the AvgHR of patient 7's report; the other
        // report's 90 stays out.
        assertEquals(72f, hr.mChart.getData().getYMax(), 0f);
        // Saves a picture of the screen under target.
        AppRun.png(main, new File("target", "statistics.png"));
    }

    /** Opens the statistics from the drawer and waits for the server's empty answer: "No data" on all four tabs. */
    private void openEmptyStatistics() {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_statistics));
        String noData = "TextView: " + main.getString(R.string.text_info_no_data) + "\n";
        // Splitting on the text gives five pieces when it occurs four times, once per tab.
        ExamSteps.waitFor(() -> AppRun.screen(main).split(noData, -1).length == 5);
    }

    private static <T> T child(android.support.v4.app.Fragment parent, Class<T> type) {
        // First child fragment of the given type; get fails the test when there is none.
        return type.cast(parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Each slice keeps the label of its own event when an event before it has no name. */
    private void assertSlices(PieData data, String... expected) {
        // expected holds label and value pairs, so the entry count must be half its length.
        assertEquals(expected.length / 2, data.getDataSetByIndex(0).getEntryCount());
        for (int i = 0; i < expected.length / 2; i++) {
            Entry e = data.getDataSetByIndex(0).getEntryForIndex(i);
            // Each entry's label is read through its x index into the data's x values; for example
            // brady, "3" means one slice labelled brady with value 3.
            assertEquals(expected[2 * i], data.getXVals().get(e.getXIndex()));
            assertEquals(Float.parseFloat(expected[2 * i + 1]), e.getVal(), 0f);
        }
    }

    @Test
    public void eventsWithoutANameLeaveTheSlicesOfTheOthersLabelled() throws Exception {
        openEmptyStatistics();
        server.add("Readings", "{\"PatientId\":7,\"IsDescribed\":true}");
        // Two event keys with counts 2 and 3; only one slice is expected, labelled with
        // EventsBrady and valued 3, the count given with key 5.
        server.add("ReadingEventReport", "{\"ReadingId\":1,\"ReadingEventReportItems\":[{\"Key\":\"9\",\"Count\":2},{\"Key\":\"5\",\"Count\":3}]}");
        Shadows.shadowOf(main).clickMenuItem(R.id.action_synchronize);
        String brady = main.getString(R.string.EventsBrady);
        ExamSteps.waitFor(() -> AppRun.screen(main).contains(brady));

        FragmentStatisticsParent parent = (FragmentStatisticsParent) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        FragmentStatisticsChild1 events = child(parent, FragmentStatisticsChild1.class);
        assertSlices(events.mChart.getData(), brady, "3");

        // the statistic of one reading, as the reports screen opens it
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                FragmentStatisticExamParent.newInstance(events.readingEventReport), "this").addToBackStack(null).commit();
        ExamSteps.waitFor(() -> ExamSteps.top(main) instanceof FragmentStatisticExamParent);
        FragmentStatisticExamChild1 exam = child(ExamSteps.top(main), FragmentStatisticExamChild1.class);
        assertSlices(exam.mChart.getData(), brady, "3");
    }

    /** A doctor's settings save that the server refuses after the settings screen has gone still drops the unsaved edits. */
    @Test
    public void aDoctorSettingsSaveRefusedAfterTheScreenHasGoneDropsTheUnsavedEdits() throws Exception {
        Doctor doctor = new Doctor();
        // Server id 7 matches the PUT /api/Doctor/7 the test waits for.
        doctor.setServerId(7);
        doctor.setIs07FilterEnabled(false);
        doctor.setIs30FilterEnabled(false);
        doctor.setIs50FilterEnabled(false);
        doctor.setIs60FilterEnabled(false);
        doctor.setIsSeesEmergencyReading(false);
        doctor.setGain(10.0);
        doctor.setSpeed(25.0);
        doctor.save();
        SettingsFragmentDoctorPreferences settings = SettingsFragmentDoctorPreferences.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, settings).commitNow();
        String filter = main.getString(R.string.pref_filter_07_key);
        // An unsaved edit: filter 07 turned on in the fragment's preferences while the stored
        // doctor has it off.
        settings.preferences.edit().putBoolean(filter, true).commit();
        // continueSave is posted while the fragment is attached, and the fragment is removed at
        // once, before the server's answer.
        EventBus.getDefault().post(new MessageEventReadings(MessageEventReadings.ReadingsEvent.continueSave, doctor));
        main.getSupportFragmentManager().beginTransaction().remove(settings).commitNow();
        ExamSteps.waitFor(() -> server.requests().contains("PUT /api/Doctor/7"));
        AppRun.idle(10);
        // With true as the default, only a value written back as false passes, so the edit was
        // dropped.
        assertFalse(settings.preferences.getBoolean(filter, true));
    }
}
