/*
 * Lets the patient pick a 15-minute video visit slot with the chosen doctor on a chosen day, then
 * sends the booking. Each refresh requests the doctor's existing visits, and only after that reply
 * arrives does it request the doctor's work hours; both replies come back as ApiEventsDoctor
 * events on the main thread. Free slots are then derived: the time outside work and the booked
 * visits become busy spans, overlapping spans are merged, and the gaps between them are cut into
 * 15-minute pieces for the horizontal list. Confirming posts a Timetable, and a successful post
 * swaps in FragVideoConfirmation.
 */
package pl.valradex.medappekg.fragment.videocalls;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Enums.EDoctorService;
import com.example.Enums.ETypeOfConsultation;
import com.example.Models.Doctor;
import com.example.Models.DoctorService;
import com.example.Models.DoctorWorkHours;
import com.example.Models.Timetable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEventsDoctor;
import pl.valradex.ecgcore.Interfaces.FragmentReplacer;
import pl.valradex.ecgcore.Interfaces.IVideoHelper;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.controls.calendar.TimeSpan;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.videocalls.adapters.DoctorCalendarAdapter;

public class FragVideoDoctorCalendar extends AFragmentNoDrawerMain implements Toolbar.OnMenuItemClickListener {

    /**
     * Used both as the slot size when cutting free time and as the length stored in a posted
     * visit.
     */
    public static final int INTERVIEW_LENGTH_MIN = 15;
    /**
     * Tag passed to the fragment replacer when the confirmation screen replaces this one.
     */
    public final static String CONFIRMATION = "CONFIRMATION";

    public final static String THIS_SERVICE = "THIS_SERVICE";
    public final static String THIS_DOCTOR = "THIS_DOCTOR";
    public final static String THIS_CONSULT = "THIS_CONSULT";

    DoctorCalendarAdapter adapter;
    Menu menu;

    RecyclerView rvHours;
    CalendarView calendarView;
    TextView tvNoVisits;
    LinearLayout progressBar;
    Button btnConfirm;

    FragmentReplacer fragmentReplacer;
    IVideoHelper videoHelper;

    DoctorService doctorService;
    Doctor doctor;
    ETypeOfConsultation typeOfConsultation;
    Timetable timetable;

    /**
     * Slot list handed to the adapter in setupRecycler; it is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current slots.
     */
    ArrayList<TimeSpan> hourList = new ArrayList<>();
    /**
     * Replaced by the timetables list from each successful TimetablesDoctorGet event.
     */
    ArrayList<Timetable> occupiedVisits = new ArrayList<>();
    ArrayList<DoctorWorkHours> doctorWorkHours = new ArrayList<>();

    /**
     * chosenDate is the start of the displayed day and nextmidnight lies 24 hours later; together
     * they bound every span computation.
     */
    Date chosenDate;
    Date nextmidnight;
    int chosenHourPosition;

    /**
     * Both flags must be true before the first loading overlay is hidden: one is set by the
     * delayed min-date runnable, the other by the first reply that ends a query.
     */
    boolean minDateSet = false;
    boolean firstQueryFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so a recreated fragment again waits for both the delay and its first query.
        minDateSet = false;
        firstQueryFinished = false;

        doctorService = (DoctorService) getArguments().get(THIS_SERVICE);
        doctor = (Doctor) getArguments().get(THIS_DOCTOR);
        typeOfConsultation = (ETypeOfConsultation) getArguments().get(THIS_CONSULT);
        // The guard skips registering when this instance is already subscribed; onDetach undoes
        // the registration.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    public static FragVideoDoctorCalendar newInstance(DoctorService service, ETypeOfConsultation consultation, Doctor doctor){
        FragVideoDoctorCalendar f = new FragVideoDoctorCalendar();
        Bundle b = new Bundle();
        b.putSerializable(THIS_SERVICE, service);
        b.putSerializable(THIS_DOCTOR, doctor);
        b.putSerializable(THIS_CONSULT, consultation);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.frag_vdeo_doctors_calendar, container, false);
        initViews(view);
        // Starts the first query, which only runs if onAttach has already supplied the video
        // helper.
        refreshCalendar();
        return view;
    }

    private void initViews(View view){

        tvNoVisits = view.findViewById(R.id.tvNoVisits);
        progressBar = view.findViewById(R.id.progressBar);

        toolbar = view.findViewById(R.id.doctors_toolbar);
        calendarView = view.findViewById(R.id.calendar);
        rvHours = view.findViewById(R.id.rvHours);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });
        // Stays disabled until showNoVisits finds at least one slot.
        btnConfirm.setEnabled(false);
        setupToolbar();
        // setupRecycler runs before setupCalendar, so its first fillHoursList works with no work
        // hours loaded; the whole day then counts as busy and the list starts empty.
        setupRecycler();
        setupCalendar();


    }

    private void setupCalendar(){
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Hour, minute and second are zeroed to get the start of today, which is used both as the
        // first query day and later as the calendar's minimum date.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        chosenDate = cal.getTime();
        cal.add(Calendar.HOUR, 24);
        nextmidnight = cal.getTime();
        // Shows today with animation off and centres the view on it.
        calendarView.setDate(now.getTime(), false, true);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // Builds the start of the picked day the same way as for today, then clears the
                // slot selection and reloads for that day.
                cal.set(year, month, dayOfMonth);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                chosenDate = cal.getTime();
                cal.add(Calendar.HOUR, 24);
                nextmidnight = cal.getTime();
                if (adapter!=null){
                    adapter.clearSelectedPosition();
                }
                refreshCalendar();

            }
        });

        // The minimum date is applied one second later; if the first query has already finished by
        // then, this runnable hides the overlay, otherwise the event handler does.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                calendarView.setMinDate(chosenDate.getTime());
                minDateSet = true;
                if (firstQueryFinished){
                    showProgress(false);
                }
            }
        }, 1000);
    }

    private void setupRecycler(){

        // The adapter gets the shared hourList instance, laid out in one horizontal row.
        adapter = new DoctorCalendarAdapter(MyApplication.getContext(), hourList);
        rvHours.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvHours.setAdapter(adapter);


        fillHoursList();
    }

    private void setupToolbar(){
        // The toolbar title is the localized name of the selected service.
        String title = EDoctorService.getFriendlyServiceName(doctorService.getDoctorService(), MyApplication.getContext());
        toolbar.setTitle(title);

        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity can be null once the fragment is detached, and the back arrow then
                // does nothing.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        menu = toolbar.getMenu();
    }

    /**
     * Clears old data and the selection, shows the overlay and asks the helper for the doctor's
     * visits on chosenDate; work hours are requested only after that reply. Without a helper it
     * does nothing and the current view stays as it is.
     */
    private void refreshCalendar(){
        if (videoHelper!=null) {
            showProgress(true);
            if (adapter!=null){
                adapter.clearSelectedPosition();
            }
            doctorWorkHours.clear();
            occupiedVisits.clear();
            hourList.clear();
            videoHelper.getDoctorCalendar(doctor, chosenDate);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // Only the synchronize item is handled; returning false reports the click as not
            // consumed.
            case R.id.action_synchronize:
                refreshCalendar();
                break;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both IVideoHelper and FragmentReplacer, or attaching
        // throws; the helper is stored before the second check.
        if (!(context instanceof IVideoHelper)) {
            throw new RuntimeException(context.toString()
                    + " must implement IVideoHelper");
        }

        videoHelper = (IVideoHelper)context;

        if (!(context instanceof FragmentReplacer)) {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentReplacer");
        }

        fragmentReplacer = (FragmentReplacer) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With these cleared, refreshCalendar, the confirm path and the event paths skip their
        // calls while detached; EventBus is unregistered so no further replies arrive.
        videoHelper = null;
        fragmentReplacer = null;
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

//    *************************************************************************
//                  LOGIC
//    *************************************************************************

    private void fillHoursList(){

        // Recomputes all free slots from the current work hours and visits, switches the empty
        // state and refreshes the adapter.
        hourList.clear();
        hourList.addAll(divideAllSpansIntoVisits());
        showNoVisits(hourList.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void onConfirmClick(){
        // A position above -1 means a slot is selected, and that slot's start becomes the
        // appointment time.
        if (adapter.getSelectedPosition()>-1){
            timetable = new Timetable();
            Date appointmentDate = hourList.get(adapter.getSelectedPosition()).start;
            // Slots that start before now are rejected with a toast; for example, a 09:00 slot on
            // today's date picked at 10:30.
            if (appointmentDate.before(new Date())){
                String tost = getString(R.string.error_visit_in_past);
                Toast.makeText(MyApplication.getContext(), tost, Toast.LENGTH_LONG).show();
            }
            else {
                timetable.setAppointmentDate(appointmentDate);
                timetable.setAppointmentLength(INTERVIEW_LENGTH_MIN);
                timetable.setComment("CarnaLife Lite Android 1.0.183");
                timetable.setDoctorId(doctor.getServerId());
                // The patient id comes from userItem, a field inherited from the base fragment.
                timetable.setPatientId(userItem.getIdServera());
                timetable.setService(doctorService.getDoctorService().getValue());
                timetable.setTypeOfConsultation(typeOfConsultation.getValue());

                if (videoHelper != null) {
                    // The visit is kept in timetable so the TimetablesPost handler can pass it to
                    // the confirmation screen.
                    videoHelper.sendPatientVisitToDoctor(timetable);
                }
            }
        }
        else {
            String tost = getString(R.string.must_choose_hour);
            Toast.makeText(MyApplication.getContext(), tost, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * While loading, the overlay replaces the list, calendar, button and empty-state text; hiding
     * it restores the first three and leaves tvNoVisits as showNoVisits last set it.
     */
    private void showProgress(boolean show){
        if (show){
            progressBar.setVisibility(View.VISIBLE);
            rvHours.setVisibility(View.GONE);
            calendarView.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            tvNoVisits.setVisibility(View.GONE);
        }
        else {
            progressBar.setVisibility(View.GONE);
            rvHours.setVisibility(View.VISIBLE);
            calendarView.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
        }
    }
    private void showNoVisits(boolean noVisits) {
        if (noVisits){
            rvHours.setVisibility(View.GONE);
            tvNoVisits.setVisibility(View.VISIBLE);
        }
        else {
            rvHours.setVisibility(View.VISIBLE);
            tvNoVisits.setVisibility(View.GONE);
        }
        // The confirm button is enabled only when there is at least one slot.
        btnConfirm.setEnabled(!noVisits);
    }

    //    ****************************************************************************
//          EVENTS
//    ****************************************************************************
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimetableEvents(ApiEventsDoctor message) {
        // Runs on the main thread, so views are updated directly; a refresh yields
        // TimetablesDoctorGet then WorkHoursDoctorGet, and a post yields TimetablesPost.
        switch (message.apiType) {
            // Visits reply: on success the work-hours request follows; on failure the query ends
            // here with an error toast.
            case TimetablesDoctorGet:
                if (message.ok) {
                    occupiedVisits = message.timetables;
                    if (videoHelper!=null){
                        videoHelper.getDoctorWorkHours(doctor, chosenDate);
                    }
                }
                else {
                    firstQueryFinished = true;
                    if (minDateSet){
                        showProgress(false);
                    }
                    String tost = getString(R.string.interview_err);
                    Toast.makeText(MyApplication.getContext(), tost, Toast.LENGTH_LONG).show();
                }
                break;
            case TimetablesPost:
                // Post reply: the overlay is hidden whatever the outcome.
                showProgress(false);
                if (message.ok) {
                    if (fragmentReplacer != null) {
                        fragmentReplacer.replaceToFragmentWithTagIfPossible(FragVideoConfirmation.newInstance(timetable, doctor, doctorService), CONFIRMATION);
                    }
                }
                else {
                    // Returned timetables or a uuid of "409" select the interview_err409 message;
                    // any other failure gets the generic error.
                    if (message.timetables != null || (message.uuid != null && message.uuid.equals("409"))){
                        String tost = getString(R.string.interview_err409);
                        Toast.makeText(MyApplication.getContext(), tost, Toast.LENGTH_LONG).show();
                    }
                    else {
                        String tost = getString(R.string.interview_err);
                        Toast.makeText(MyApplication.getContext(), tost, Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case WorkHoursDoctorGet:
                // The work-hours reply ends the query chain; slots are rebuilt only on success,
                // otherwise hourList stays as refreshCalendar cleared it.
                firstQueryFinished = true;
                if (minDateSet){
                    showProgress(false);
                }

                if (message.ok){
                    doctorWorkHours = filterResponseByTypeOfConsult(message.doctorWorkHours);
                    fillHoursList();
                }
                else {
                    String tost = getString(R.string.interview_err);
                    Toast.makeText(MyApplication.getContext(), tost, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Returns a new list of the entries whose consultation types contain the chosen type's value.
     * A null or empty response, or no match, gives an empty list, which makes the whole day busy
     * and yields no slots.
     */
    private ArrayList<DoctorWorkHours> filterResponseByTypeOfConsult(ArrayList<DoctorWorkHours> response){
        ArrayList<DoctorWorkHours> out = new ArrayList<>();
        if (response!= null && !response.isEmpty()){
            for (DoctorWorkHours d : response){
                if (d.getTypesOfConsultation() != null && d.getTypesOfConsultation().contains(typeOfConsultation.getValue())){
                    out.add(d);
                }
            }
        }
        return out;
    }

//    ******************************************************************************
//          date and time operations
//    *******************************************************************************

    // Returns the parts of the chosen day that lie outside the doctor's work hours
    private ArrayList<TimeSpan> workHoursToBusyTime(ArrayList<DoctorWorkHours> workHours){
        // With no work hours, the entire day from chosenDate to nextmidnight is busy.
        ArrayList<TimeSpan> awayFromWork = new ArrayList<>();
        if (workHours == null || workHours.isEmpty()) {
            awayFromWork.add(new TimeSpan(chosenDate, nextmidnight));
            return awayFromWork;
        }
        // Sorting by start lets the gaps between consecutive entries be read off in one pass.
        Collections.sort(workHours, new Comparator<DoctorWorkHours>() {
            @Override
            public int compare(DoctorWorkHours d1, DoctorWorkHours d2) {
                return d1.getStartDate().compareTo(d2.getStartDate());
            }
        });
        // The day overlaps work only when the earliest entry starts before the day's end and the
        // latest ends after its start; otherwise the whole day is busy.
        if (workHours.get(0).getStartDate().before(nextmidnight)
                && workHours.get(workHours.size() - 1).getEndDate().after(chosenDate)) {
            int starter = 0;
            // starter is the first entry, among all but the last, that starts after chosenDate, or
            // 0 when none does.
            for (int j = 0; j < workHours.size() - 1; j++) {
                if (workHours.get(j).getStartDate().after(chosenDate)) {
                    starter = j;
                    break;
                }
            }
            awayFromWork.add(new TimeSpan(chosenDate, workHours.get(starter).getStartDate()));
            int i;
            // Adds each break between consecutive entries until an entry starts after
            // nextmidnight; i then points at the last entry kept, whose end opens the final busy
            // span.
            for (i = starter; i < workHours.size() - 1; i++) {
                if (workHours.get(i + 1).getStartDate().after(nextmidnight)) {
                    break;
                } else {
                    awayFromWork.add(new TimeSpan(workHours.get(i).getEndDate(), workHours.get(i + 1).getStartDate()));
                }
            }
            // Example: work 09:00-12:00 and 13:00-15:00 give the busy spans 00:00-09:00,
            // 12:00-13:00 and 15:00-24:00.
            awayFromWork.add(new TimeSpan(workHours.get(i).getEndDate(), nextmidnight));
            return awayFromWork;

        } else {
            awayFromWork.add(new TimeSpan(chosenDate, nextmidnight));
            return awayFromWork;
        }
    }

    /**
     * Turns booked visits into spans of their own length; for example, a 10:00 visit of 15 minutes
     * gives 10:00-10:15. Sorting first lets the loop stop at the first visit that starts after
     * nextmidnight.
     */
    private ArrayList<TimeSpan> occupiedVisitsToBusyTime(ArrayList<Timetable> timetables){
        ArrayList<TimeSpan> occupied = new ArrayList<>();
        if (timetables == null || timetables.isEmpty()){
            return occupied;
        }
        Collections.sort(timetables, new Comparator<Timetable>() {
            @Override
            public int compare(Timetable t1, Timetable t2) {
                return t1.getAppointmentDate().compareTo(t2.getAppointmentDate());
            }
        });
        for (Timetable t : timetables){
            Date start = t.getAppointmentDate();
            if (start.after(nextmidnight)){
                return occupied;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            cal.add(Calendar.MINUTE, t.getAppointmentLength());
            Date end = cal.getTime();
            occupied.add(new TimeSpan(start, end));
        }
        return occupied;
    }

    private ArrayList<TimeSpan> getAvailableTime(){
        ArrayList<TimeSpan> totalBusy = new ArrayList<>();
        totalBusy.addAll(workHoursToBusyTime(doctorWorkHours));
        totalBusy.addAll(occupiedVisitsToBusyTime(occupiedVisits));

        if (totalBusy.isEmpty()){
            return null;
        }

        Collections.sort(totalBusy, new Comparator<TimeSpan>() {
            @Override
            public int compare(TimeSpan t1, TimeSpan t2) {
                return t1.start.compareTo(t2.start);
            }
        });

        totalBusy = validateBusyTime(totalBusy);
        ArrayList<TimeSpan> available = new ArrayList<>();
        // Example: merged busy spans 00:00-09:00, 10:00-10:15, 12:00-13:00 and 15:00-24:00 leave
        // free time 09:00-10:00, 10:15-12:00 and 13:00-15:00, which divide into 4, 7 and 8 slots.
        for (int i = 0; i < totalBusy.size()-1; i++){
            available.add(new TimeSpan(totalBusy.get(i).end, totalBusy.get(i+1).start));
        }

        return available;
    }

    private ArrayList<TimeSpan> validateBusyTime(ArrayList<TimeSpan> allBusy){
        ArrayList<TimeSpan> out = new ArrayList<>();
        if (allBusy == null || allBusy.isEmpty()){
            return out;
        }
        // Walks the sorted spans while carrying one running span forward; each span that ends
        // strictly before the next one begins is emitted, and the last running span is added after
        // the loop.
        TimeSpan forCompare = allBusy.get(0);
        for (int i = 1; i < allBusy.size(); i++){
            forCompare = compareMergeTimeSpans(forCompare, allBusy.get(i),out);
        }
        out.add(forCompare);
        return out;
    }

    /**
     * There are three cases. If t1 ends strictly before t2 starts, t1 is final and t2 carries on.
     * If t1 ends inside t2 or just touches it, both merge into t1.start to t2.end. If t2 ends no
     * later than t1, t1 carries on. Example: 09:00-10:00 and 10:00-10:15 merge into 09:00-10:15.
     */
    private TimeSpan compareMergeTimeSpans(TimeSpan t1, TimeSpan t2, ArrayList<TimeSpan> results){
        if (t1.end.before(t2.start)){
            results.add(t1);
        }
        else if (t1.end.before(t2.end)){
            t2 = new TimeSpan(t1.start, t2.end);
        }
        else {
            t2 = t1;
        }
        return t2;
    }

    /**
     * Cuts a span into consecutive 15-minute slots from its start, counting a slot that ends
     * exactly at the span end and dropping any shorter remainder; for example, 10:15-12:00 yields
     * 7 slots, the last being 11:45-12:00. Returns null, not an empty list, when the span is
     * shorter than 15 minutes.
     */
    private ArrayList<TimeSpan> divideOneSpanIntoVisits(TimeSpan timeSpan){
        ArrayList<TimeSpan> out = new ArrayList<>();

        TimeSpan unit = new TimeSpan(timeSpan.start, timeSpan.end);
        while (true){
            Calendar c = Calendar.getInstance();
            c.setTime(unit.start);
            c.add(Calendar.MINUTE, INTERVIEW_LENGTH_MIN);
            Date nextEnd = c.getTime();
            if (nextEnd.before(timeSpan.end) || nextEnd.equals(timeSpan.end)){
                TimeSpan t = new TimeSpan(unit.start, nextEnd);
                out.add(t);
                unit.start = t.end;
            }
            else if (nextEnd.after(timeSpan.end)){
                break;
            }
        }
        if (out.isEmpty()){
            out = null;
        }

        return out;
    }

    /**
     * Collects the slots of every free span in time order and skips spans too short for one slot;
     * the result is never null.
     */
    private ArrayList<TimeSpan> divideAllSpansIntoVisits(){
        ArrayList<TimeSpan> available = getAvailableTime();
        ArrayList<TimeSpan> divided = new ArrayList<>();
        if (available != null && !available.isEmpty()){
            for (TimeSpan span : available){
                ArrayList<TimeSpan> visits = divideOneSpanIntoVisits(span);
                if (visits!= null){
                    divided.addAll(visits);
                }
            }
        }
        return divided;
    }

}
