/*
 * Drives the video consultation screens through the drawer under Robolectric, against a test
 * backend whose rows each test seeds before it acts. setUp links the first patient, Id 7, to
 * doctor 3 before sign-in, so every screen opened later lists that doctor; tearDown stops the
 * backend. Tests move between screens by tapping RecyclerView rows and waiting for the top
 * fragment to change. They then check both the rendered text and the rows or requests the backend
 * recorded.
 */
package pl.valradex.medappekg.fragment.videocalls;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CalendarView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.waitFor;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Video consultations: the patient's doctors, booking a visit, the patient's calendar and joining the call. */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultationTest {
    /**
     * Timestamps carry a numeric zone offset and use the default time zone, so a value parsed back
     * compares, as epoch milliseconds, with a Date built by midnight.
     */
    private static final SimpleDateFormat SERVER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // The doctor map and the feature list go on the patient row before signedIn, so the
        // signed-in app sees them; PatientId 7 is what the GET path and the posted visit expect.
        server.add("Doctor", "{\"Id\":3,\"FirstName\":\"Anna\",\"LastName\":\"Nowak\",\"UserName\":\"anowak\"}");
        ObjectNode patient = server.rows("Patients").get(0);
        patient.putArray("DoctorPatientMaps").addObject().put("DoctorId", 3).put("PatientId", 7);
        patient.putArray("AvailableFeaturesEnum").add(1);
        main = AppRun.signedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void doctorsListShowsThePatientsDoctors() throws Exception {
        open(R.id.nav_video);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Anna Nowak"));
        assertTrue(server.requests().toString(), server.requests().contains("GET /api/Doctor/Patient/7"));
    }

    @Test
    public void bookingAVideoVisitPostsTheTimetableAndShowsTheConfirmation() throws Exception {
        Date midnight = midnight(1); // tomorrow: every slot is ahead at any time of day
        // 1439 minutes ends the hours at 23:59, so the last 15-minute slot that fits starts at
        // 23:30: 00:00 to 23:30 gives 95 rows, and index 94 is 94 × 15 = 1410 minutes.
        workHours(midnight, 24 * 60 - 1);
        open(R.id.nav_video);
        clickRow(0);
        clickRow(1); // MedicalConsultation
        clickRow(1); // Video
        // The date goes straight to the listener, which loads that day's hours; waitFor then holds
        // until all 95 are listed.
        pickDay(midnight);
        waitFor(() -> hours() == 95);
        RecyclerView hours = (RecyclerView) top().getView().findViewById(R.id.rvHours);
        click(hours, 94); // 23:30
        top().getView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> top() instanceof FragVideoConfirmation);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Anna Nowak") && screen.contains("23:30") && screen.contains("15 "));
        ObjectNode visit = server.rows("Timetable").get(0);
        assertEquals(3, visit.get("DoctorId").asInt());
        assertEquals(7, visit.get("PatientId").asInt());
        // 2 is the only consultation type that workHours offers.
        assertEquals(2, visit.get("TypeOfConsultation").asInt());
        assertEquals(15, visit.get("AppointmentLength").asInt());
        // The expected start is midnight plus 1410 minutes, which is 84,600,000 ms.
        assertEquals(SERVER.parse(visit.get("AppointmentDate").asText()).getTime(), midnight.getTime() + (23 * 60 + 30) * 60000L);
        // A second press on the confirmation screen closes the flow; after idling, no fragment is
        // left in the content container.
        top().getView().findViewById(R.id.btnConfirm).performClick();
        AppRun.idle(5);
        assertEquals(null, top());
    }

    /** Booked visits leave no free slot, and a slot already past is refused without a post. */
    @Test
    public void calendarLeavesOutBookedVisitsAndRefusesAPastSlot() throws Exception {
        Date midnight = midnight(0);
        workHours(midnight, 24 * 60 - 1);
        // A 30-minute visit by another patient at 23:00 takes the 23:00 and 23:15 slots, leaving
        // 95 − 2 = 93. So index 91 is 22:45 and index 92 jumps to 23:30. No day is picked, so the
        // list shows today, the day these work hours cover.
        server.add("Timetable", "{\"DoctorId\":3,\"PatientId\":9,\"AppointmentLength\":30,\"Service\":1,\"TypeOfConsultation\":2,"
                + "\"AppointmentDate\":\"" + SERVER.format(new Date(midnight.getTime() + 23 * 3600000L)) + "\"}");
        open(R.id.nav_video);
        clickRow(0);
        clickRow(1);
        clickRow(1);
        waitFor(() -> hours() == 93);
        RecyclerView hours = (RecyclerView) top().getView().findViewById(R.id.rvHours);
        // Captured before the tap only to serve as the failure message of the last assertion.
        String screen = AppRun.screen(main);
        assertEquals("23:30", text(hours, 92));
        assertEquals("22:45", text(hours, 91));
        // Slot 0 is 00:00 today, already past whenever the test runs after midnight, so confirming
        // must raise the past-visit toast and send no POST.
        click(hours, 0);
        top().getView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> main.getString(R.string.error_visit_in_past).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.requests().toString(), server.requests().toString().contains("POST /api/Timetable"));
        assertTrue(screen, top() instanceof FragVideoDoctorCalendar);
    }

    @Test
    public void callButtonOpensTheVideoRoomInTheBrowser() throws Exception {
        // A visit one hour ahead with doctor 3 makes the calendar list Anna Nowak, which open
        // waits for.
        visit(3, new Date(System.currentTimeMillis() + 3600000L));
        open(R.id.nav_calendar);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Anna Nowak"));
        RecyclerView visits = (RecyclerView) top().getView().findViewById(R.id.rvDoctors);
        visits.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnCall).performClick();
        Intent call = AppRun.nextStarted(main);
        assertNotNull(call);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("com.android.chrome", call.getPackage());
        // The room value joins the doctor's UserName and LastName from setUp with the patient user
        // name jan.
        assertEquals("https://video-rooms.example:5000/join?userName=jan&room=anowakNowakjan&isDoctor=false", call.getDataString());
    }

    /** A visit ends while the doctor of the visit after it is looked up: the tab that the timer rebuilds still calls that doctor. */
    @Test
    public void callReachesTheTappedVisitsDoctorAfterTheTabIsRebuilt() throws Exception {
        visit(3, new Date(System.currentTimeMillis() + 3600000L));
        visit(5, new Date(System.currentTimeMillis() + 7200000L)); // doctor 5 is unknown until the call
        open(R.id.nav_calendar);
        RecyclerView visits = (RecyclerView) top().getView().findViewById(R.id.rvDoctors);
        // Both rows must be bound and the list shown before the tap, since the holder at position
        // 1 is read directly.
        waitFor(() -> visits.getAdapter().getItemCount() == 2 && visits.getVisibility() == View.VISIBLE);
        FragVideoPatientCalendar calendar = (FragVideoPatientCalendar) top();
        // Only the in-memory visit is moved an hour back; the backend row keeps its future date.
        calendar.visitsFull.get(0).getTimetable().setAppointmentDate(new Date(System.currentTimeMillis() - 3600000L)); // the first visit is over
        // Added after the list has loaded and before the tap, so doctor 5 can only be found by the
        // lookup that the call itself starts.
        server.add("Doctor", "{\"Id\":5,\"FirstName\":\"Ewa\",\"LastName\":\"Lis\",\"UserName\":\"elis\"}");
        // The tap starts the lookup for doctor 5; the tick below then drops the first visit, and
        // the tapped visit moves from position 1 to position 0.
        visits.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnCall).performClick();
        calendar.runOnUI(); // the adapter timer's tick: the first visit moves to history
        Intent call = AppRun.nextStarted(main);
        assertNotNull(call);
        // The room must come from doctor 5's UserName and LastName, so the call follows the tapped
        // visit and not whatever row now holds its old position.
        assertEquals("https://video-rooms.example:5000/join?userName=jan&room=elisLisjan&isDoctor=false", call.getDataString());
    }

    /**
     * Every screen opened here must show Anna Nowak, which is why the calendar tests seed a visit
     * with doctor 3 first; a hidden menu item fails at the visibility check.
     */
    private void open(int item) {
        MenuItem menuItem = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item);
        assertTrue(menuItem.isVisible());
        main.onNavigationItemSelected(menuItem);
        waitFor(() -> AppRun.screen(main).contains("Anna Nowak"));
    }

    private Fragment top() {
        // Returns null once the flow's last fragment is gone, as the booking test checks.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Every list screen in the flow keeps its rows in rvDoctors. The wait needs the tap to replace
     * the top fragment, so a row that does not navigate stalls in waitFor.
     */
    private void clickRow(int position) {
        Fragment from = top();
        click((RecyclerView) top().getView().findViewById(R.id.rvDoctors), position);
        waitFor(() -> top() != from);
    }

    private int hours() {
        return ((RecyclerView) top().getView().findViewById(R.id.rvHours)).getAdapter().getItemCount();
    }

    private void click(RecyclerView list, int position) {
        // Scrolling makes far rows such as index 94 reachable, since
        // findViewHolderForAdapterPosition returns null for a row with no laid-out holder.
        list.scrollToPosition(position);
        AppRun.screen(main);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.screen(main);
    }

    private String text(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.screen(main);
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvHour)).getText().toString();
    }

    /** Taps a day in the screen's calendar. */
    private void pickDay(Date day) {
        CalendarView view = (CalendarView) top().getView().findViewById(R.id.calendar);
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        // CalendarView keeps its listener in a delegate, so it is read by reflection and called
        // directly; the view's own selected date stays as it was. Calendar.MONTH is zero-based,
        // which is what the listener takes.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(view, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * For example, midnight(1) at any hour gives tomorrow at 00:00:00.000 local time; add rolls
     * over month and year ends.
     */
    private static Date midnight(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Seeds a 15-minute, type 2 visit of patient 7 with the given doctor.
     */
    private void visit(int doctorId, Date start) throws Exception {
        server.add("Timetable", "{\"DoctorId\":" + doctorId + ",\"PatientId\":7,\"AppointmentLength\":15,\"Service\":1,\"TypeOfConsultation\":2,"
                + "\"AppointmentDate\":\"" + SERVER.format(start) + "\"}");
    }

    /**
     * Always for doctor 3 and consultation type 2; the end is start plus minutes, multiplied as a
     * long.
     */
    private void workHours(Date start, int minutes) throws Exception {
        server.add("DoctorsWorkHours", "{\"DoctorId\":3,\"TypeOfConsultationIds\":[2],\"StartDate\":\"" + SERVER.format(start)
                + "\",\"EndDate\":\"" + SERVER.format(new Date(start.getTime() + minutes * 60000L)) + "\"}");
    }
}
