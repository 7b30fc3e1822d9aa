/*
 * Drives the blood pressure screen end to end against a backend that is started fresh before each
 * test and stopped after it. Each test signs in, opens the screen through its tile with the
 * ExamSteps helpers, and enters readings or seeds them. It then checks the local table, the alert
 * dialog, the list rows and their colours, the chart data and the rows that reached the server.
 * Seeded readings come from reading, which writes straight to the local store for patient 7.
 * Uploads from the signed-in account are expected to carry that same patient id. main is assigned
 * inside each test rather than in start.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activeandroid.query.Select;
import com.example.Enums.EExamTypes;
import com.example.Models.BloodPressureDO;
import com.example.Models.Threshold;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.dialogfragment.ExamAlertDialogFDA;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.*;

/** Blood pressure from the main screen's tile: add, last result, list by day with colour, upload by the timer, trends. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureExamTest {
    /**
     * Created in start and stopped in stop; the tests here only read its rows after an upload.
     */
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        // A new backend per test keeps server rows from one test out of the next.
        server = AppRun.backend();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void readingAddedFromTheTileIsShownListedColouredAndUploaded() throws Exception {
        main = signedIn();
        Fragment exam = tile(main, "Blood pressure");
        Fragment add = openAdd(main, exam);
        // 165/95 is picked so that systole lies above the alert line named by the colour check at
        // the end (above 150).
        type(add, R.id.edit_systole, "165");
        type(add, R.id.edit_diastole, "95");
        type(add, R.id.edit_pulse, "72");
        save(add);

        // The dialog is tagged with its class's simple name, so it is found only when saving
        // judged the reading to cross a threshold.
        assertNotNull("threshold alert", main.getSupportFragmentManager().findFragmentByTag(ExamAlertDialogFDA.class.getSimpleName()));
        BloodPressureDO saved = new Select().from(BloodPressureDO.class).executeSingle();
        assertEquals(165, saved.getSystole());
        assertEquals(95, saved.getDiastole());
        assertEquals(72, saved.getPulse());
        // Server id 0 marks a reading not yet uploaded; the upload tick below is expected to
        // replace it.
        assertEquals(0, saved.getIdServer());
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("165/95"));

        // uploadTick runs one pass of the upload task held by the activity instead of waiting for
        // its timer, so the server row is checked straight after.
        uploadTick(main.taskFragmentBloodPressures);
        List<ObjectNode> rows = server.rows("BloodPressures");
        assertEquals(1, rows.size());
        assertEquals(165, rows.get(0).path("Systole").asInt());
        // 7 is the signed-in patient's id, which the upload must attach to each row.
        assertEquals(7, rows.get(0).path("PatientId").asInt());
        // The local row must now hold the nonzero id the server gave it, the mark that tells an
        // uploaded row from a new one.
        assertNotEquals(0, new Select().from(BloodPressureDO.class).<BloodPressureDO>executeSingle().getIdServer());

        // Tab 2 is the list; showTab waits until listed finds the reading's text before the
        // adapter is read.
        showTab(main, exam, 2, () -> listed(exam, "165/95"));
        AnimatedExpandableListView list = (AnimatedExpandableListView) exam.getView().findViewById(R.id.list);
        BloodPressureSpecialAdapter adapter = (BloodPressureSpecialAdapter) list.getExpandableListAdapter();
        // Readings are grouped by day: one reading gives one group, headed by its creation date in
        // dd.MM.yyyy, and that group starts expanded.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(saved.getCreatedDate()), adapter.getGroup(0).head);
        assertTrue(list.isGroupExpanded(0));
        TextView row = withText(list, "165/95");
        assertNotNull(AppRun.screen(main), row);
        assertEquals("systole above 150 is an alert", ContextCompat.getColor(main, R.color.status_red_time), row.getCurrentTextColor());
    }

    @Test
    public void addScreenRefusesAValueBeyondItsScaleAndADiastoleNotBelowSystole() throws Exception {
        main = signedIn();
        Fragment add = openAdd(main, tile(main, "Blood pressure"));
        // 400 is beyond the systole scale, so the field is expected to hold the top value, 300,
        // instead.
        type(add, R.id.edit_systole, "400");
        assertEquals("300", text(add, R.id.edit_systole));
        type(add, R.id.edit_systole, "120");
        // A diastole of 130 is not below the systole of 120, so a toast is expected and diastole
        // is pulled down to systole minus one, 119.
        type(add, R.id.edit_diastole, "130");
        assertEquals(main.getString(R.string.systole_smaller_than_diastole), ShadowToast.getTextOfLatestToast());
        assertEquals("119", text(add, R.id.edit_diastole));
        // The saved row must carry the corrected values, not the ones that were typed.
        save(add);
        BloodPressureDO saved = new Select().from(BloodPressureDO.class).executeSingle();
        assertEquals(120, saved.getSystole());
        assertEquals(119, saved.getDiastole());
    }

    @Test
    public void commentPastedWithLineBreaksIsSavedOnOneLine() throws Exception {
        main = signedIn();
        Fragment add = openAdd(main, tile(main, "Blood pressure"));
        // The trailing line breaks must be gone from the field, and the stored comment must match
        // the field exactly.
        type(add, R.id.commentEditText, "after a walk\n\n");
        assertEquals("after a walk", text(add, R.id.commentEditText));
        save(add);
        assertEquals("after a walk", new Select().from(BloodPressureDO.class).<BloodPressureDO>executeSingle().getComment());
    }

    @Test
    public void datePickerReopensAtTheChosenDateAndTime() throws Exception {
        main = signedIn();
        Fragment add = openAdd(main, tile(main, "Blood pressure"));
        // Yesterday at 10:30 in the default time zone; seconds and milliseconds stay as they are
        // now, which is why the final comparison is to the minute.
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DATE, -1);
        chosen.set(Calendar.HOUR_OF_DAY, 10);
        chosen.set(Calendar.MINUTE, 30);
        Fragment picker = datePicker(main, add);
        ((CalendarPickerView) picker.getView().findViewById(R.id.calendar_view)).selectDate(chosen.getTime());
        ((TimePicker) picker.getView().findViewById(R.id.timePicker)).setCurrentHour(10);
        ((TimePicker) picker.getView().findViewById(R.id.timePicker)).setCurrentMinute(30);
        // The first confirm sets the add screen's date and time.
        menu(main, picker, R.id.confirm);
        // Reopening and confirming with no changes only keeps the chosen moment if the picker
        // starts at that moment; otherwise this confirm would overwrite it.
        menu(main, datePicker(main, add), R.id.confirm);
        save(add);
        SimpleDateFormat minute = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        assertEquals(minute.format(chosen.getTime()), minute.format(new Select().from(BloodPressureDO.class).<BloodPressureDO>executeSingle().getCreatedDate()));
    }

    @Test
    public void trendsTabChartsEveryReadingOfThePeriod() throws Exception {
        main = signedIn();
        long now = System.currentTimeMillis();
        // 86400000 ms is 24 h, so the two readings fall on different days and get different x
        // positions.
        reading(now - 86400000L, 130, 85, 70);
        reading(now, 150, 95, 80);
        Fragment exam = tile(main, "Blood pressure");
        // Tab 1 holds the trends chart; the wait ends once the chart has been given data.
        showTab(main, exam, 1, () -> ((LineChart) exam.getView().findViewById(R.id.chart)).getData() != null);
        LineData data = ((LineChart) exam.getView().findViewById(R.id.chart)).getData();
        // Three data sets are expected, and the one at index 1 is identified as systole by its
        // label; both readings' systoles must appear in time order.
        assertEquals(3, data.getDataSetCount());
        assertEquals(main.getString(R.string.systole_chart_label), data.getDataSetByIndex(1).getLabel());
        assertEquals(2, data.getDataSetByIndex(1).getEntryCount());
        assertEquals(130f, data.getDataSetByIndex(1).getEntryForIndex(0).getVal(), 0f);
        assertEquals(150f, data.getDataSetByIndex(1).getEntryForIndex(1).getVal(), 0f);
        assertTrue(data.getDataSetByIndex(1).getEntryForIndex(1).getXIndex() > data.getDataSetByIndex(1).getEntryForIndex(0).getXIndex());
        // The first x label is the earlier reading's day, so the axis starts at the oldest reading
        // of the period.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date(now - 86400000L)), data.getXVals().get(0));
    }

    @Test
    public void patientsOwnThresholdsDecideTheListColour() throws Exception {
        main = signedIn();
        // A systole threshold for patient 7 with an OK band of 100-170 and alert bounds of 90 and
        // 180; exam type and parameter are stored as their numeric enum values turned into
        // strings.
        Threshold systole = new Threshold();
        systole.setThresholdId(1);
        systole.setPatientId(7);
        systole.setExamType(String.valueOf(EExamTypes.BloodPressure.getValue()));
        systole.setThresholdType(String.valueOf(EMeasuredParameters.Systole.getValue()));
        systole.setMinAlert(90);
        systole.setMinOK(100);
        systole.setMaxOK(170);
        systole.setMaxAlert(180);
        systole.save();
        // Judged by the above-150 rule that the first test's colour check names, 165 would be red,
        // so a green row can only come from this patient's threshold.
        reading(System.currentTimeMillis(), 165, 85, 72);
        Fragment exam = tile(main, "Blood pressure");
        showTab(main, exam, 2, () -> listed(exam, "165/85"));
        TextView row = withText(exam.getView().findViewById(R.id.list), "165/85");
        assertNotNull(AppRun.screen(main), row);
        assertEquals("165 is within this patient's 100-170", ContextCompat.getColor(main, R.color.status_green_tick), row.getCurrentTextColor());
    }

    /**
     * Clicks the date field and runs pending transactions so the dialog fragment is attached
     * before it is looked up by the tag "calendar"; returns null if the click opened nothing.
     */
    private static Fragment datePicker(ActivityDrawerMain main, Fragment add) {
        click(add, R.id.dateTimeView);
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag("calendar");
    }

    /**
     * Writes a reading straight to the local store. Using systole as the server id makes the row
     * count as already uploaded, and readings with different systoles get different ids. Two
     * seeded readings with the same systole would share an id.
     */
    private static void reading(long time, int systole, int diastole, int pulse) {
        BloodPressureDO reading = new BloodPressureDO();
        reading.setPatientId(7);
        reading.setIdServer(systole);
        reading.setSystole(systole);
        reading.setDiastole(diastole);
        reading.setPulse(pulse);
        reading.setCreatedDate(new Date(time));
        // All three dates are the same moment, so the outcome does not depend on which date the
        // screen groups or sorts by.
        reading.setAddToBaseDate(new Date(time));
        reading.setModifiedDate(new Date(time));
        reading.save();
    }
}
