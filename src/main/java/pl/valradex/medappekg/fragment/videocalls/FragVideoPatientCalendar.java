/*
 * Shows the signed-in patient's video visits in two tabs, upcoming and history, and starts a
 * browser video call with a visit's doctor. Loading is a chain of event-bus replies. The view
 * first asks the host helper for the patient's doctors, and the reply fills myDoctors and requests
 * the patient calendar. The calendar reply fills patientTimetables and builds visitsFull, fetching
 * unknown doctors once before building it again. Every tab switch or rebuild filters visitsFull
 * into visitsTab, sorts it and pushes it to the adapter. A call first resolves the visit's doctor,
 * fetching it if needed, and then opens the room URL.
 */
package pl.valradex.medappekg.fragment.videocalls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Models.Doctor;
import com.example.Models.Patient;
import com.example.Models.Timetable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.ApiEventsDoctor;
import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.Interfaces.IRunOnThread;
import pl.valradex.ecgcore.Interfaces.IVideoDoctorClick;
import pl.valradex.ecgcore.Interfaces.IVideoHelper;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.controls.calendar.CalendarNavigationItem;
import pl.valradex.ecgcore.controls.calendar.TimetableWrapper;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.videocalls.adapters.PatientCalendarAdapter;

public class FragVideoPatientCalendar extends AFragmentNoDrawerMain implements Toolbar.OnMenuItemClickListener, IVideoDoctorClick, IRunOnThread {

    /**
     * Base room address ending in a query separator; doctorCall appends the userName, room and
     * isDoctor parameters to it.
     */
    protected static String ROOM_URL = "https://video-rooms.example:5000/join?";

    LinearLayout progressBar;
    RecyclerView rvVisits;
    PatientCalendarAdapter adapter;
    TextView tvError;
    Menu menu;

    CalendarNavigationItem navFuture;
    CalendarNavigationItem navHistory;

    /**
     * Doctors returned for this patient; findDoctorById checks these before the local database.
     */
    ArrayList<Doctor> myDoctors = new ArrayList<>();
    ArrayList<Timetable> patientTimetables = new ArrayList<>();
    /**
     * visitsFull holds every visit in ascending start order, and visitsTab holds only the
     * filtered, sorted visits of the active tab and is replaced on each rebuild.
     */
    ArrayList<TimetableWrapper> visitsFull = new ArrayList<>();
    ArrayList<TimetableWrapper> visitsTab = new ArrayList<>();
    /**
     * Server ids of doctors found neither in myDoctors nor in the database, collected without
     * duplicates during one build.
     */
    ArrayList<Integer> lackingDoctors = new ArrayList<>();
    /**
     * The visit last tapped for a call, kept so the Doctors event can attach the fetched doctor to
     * it.
     */
    TimetableWrapper clickedVisit;
    boolean isActiveUpcoming = true;

    IVideoHelper videoHelper;


    public static FragVideoPatientCalendar newInstance() {
        FragVideoPatientCalendar fragVideoPatientCalendar = new FragVideoPatientCalendar();
        return fragVideoPatientCalendar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard matters because EventBus throws if an object registers twice; onDetach
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_video_patient_calendar, container, false);
        initViews(v);

        // onAttach runs before this and sets videoHelper, so it is null here only if the fragment
        // was detached.
        if (videoHelper != null) {
            showProgress(true);
            videoHelper.getDoctors();
        }
        return v;
    }

    private void initViews(View view) {
        progressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        rvVisits = (RecyclerView) view.findViewById(R.id.rvDoctors);
        tvError = (TextView) view.findViewById(R.id.tvNoDoctors);
        toolbar = (Toolbar) view.findViewById(R.id.doctors_toolbar);
        navFuture = (CalendarNavigationItem) view.findViewById(R.id.navFuture);
        navHistory = (CalendarNavigationItem) view.findViewById(R.id.navHistory);

        setupToolbar();
        setupRecycler();
        setupNavigationTabs();
    }

    private void setupRecycler() {
        // The adapter starts with the current visitsTab list, but later rebuilds create new lists,
        // so updates reach it only through notifyChanged.
        adapter = new PatientCalendarAdapter(MyApplication.getContext(), visitsTab, this, this);
        rvVisits.setAdapter(adapter);
        rvVisits.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.drawer_calendar));
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        menu = toolbar.getMenu();
    }

    private void setupNavigationTabs() {
        navFuture.setText(getString(R.string.calendar_patient_nav_visits_future));
        navFuture.setActiveIcon(R.drawable.ic_next_visits_blue);
        navFuture.setInactiveIcon(R.drawable.ic_next_visits_grey);
        navFuture.setActiveBkgndColorRes(R.color.white);
        navFuture.setInactiveBkgndColorRes(R.color.new_bottom_background_inactive);
        navFuture.setActiveTextColorRes(R.color.new_bottom_text_active);
        navFuture.setInactiveTextColorRes(R.color.new_bottom_text_inactive);

        navHistory.setText(getString(R.string.calendar_patient_nav_visits_history));
        navHistory.setActiveIcon(R.drawable.ic_history_blue);
        navHistory.setInactiveIcon(R.drawable.ic_history_grey);
        navHistory.setActiveBkgndColorRes(R.color.white);
        navHistory.setInactiveBkgndColorRes(R.color.new_bottom_background_inactive);
        navHistory.setActiveTextColorRes(R.color.new_bottom_text_active);
        navHistory.setInactiveTextColorRes(R.color.new_bottom_text_inactive);

        // setupRecycler has already run, so the adapter exists for this first build; visitsFull is
        // still empty here, so the tab starts with the no-visits text.
        activateUpcoming(true);

        navFuture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateUpcoming(true);
            }
        });
        navHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateUpcoming(false);
            }
        });
    }

    /**
     * Records the chosen tab, highlights exactly one of the two navigation items and rebuilds the
     * list for that tab.
     */
    private void activateUpcoming(boolean activeUpcoming) {
        isActiveUpcoming = activeUpcoming;
        navFuture.setActive(activeUpcoming);
        navHistory.setActive(!activeUpcoming);
        generateVisitsView();
    }

    private void generateVisitsView() {
        // Upcoming visits sort soonest first, and history sorts newest first, so the nearest visit
        // always sits at the top of either tab.
        visitsTab = makeOneTabVisits(isActiveUpcoming);
        if (isActiveUpcoming) {
            Collections.sort(visitsTab, new Comparator<TimetableWrapper>() {
                @Override
                public int compare(TimetableWrapper t1, TimetableWrapper t2) {
                    return t1.getTimetable().getAppointmentDate().compareTo(t2.getTimetable().getAppointmentDate());
                }
            });
        } else {
            Collections.sort(visitsTab, new Comparator<TimetableWrapper>() {
                @Override
                public int compare(TimetableWrapper t1, TimetableWrapper t2) {
                    return t2.getTimetable().getAppointmentDate().compareTo(t1.getTimetable().getAppointmentDate());
                }
            });
        }

        if (adapter != null) {
            adapter.notifyChanged(visitsTab);
        }

        setNoVisitsInfo();
    }

    /**
     * Hiding the progress only shows the list again; whether the error text replaces the list is
     * decided separately by showError.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            rvVisits.setVisibility(View.GONE);
            tvError.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            rvVisits.setVisibility(View.VISIBLE);
        }
    }

    private void showError(boolean emptyList) {
        if (emptyList) {
            rvVisits.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
        } else {
            rvVisits.setVisibility(View.VISIBLE);
            tvError.setVisibility(View.GONE);
        }
    }

    /**
     * Empty tabs get the no-visits text in place of the list, which replaces any earlier error
     * message in tvError.
     */
    private void setNoVisitsInfo() {
        if (visitsTab != null) {
            if (visitsTab.isEmpty()) {
                tvError.setText(getString(R.string.calendar_patient_no_visits));
                showError(true);
            } else {
                showError(false);
            }
        }
    }

    /**
     * isFirstTime true means doctors still missing after lookup may be downloaded once, and the
     * method returns early to wait for that reply. With false, set by the download reply, any
     * doctors still missing raise an error dialog. Their visits are still listed, with a null
     * doctor. For example, visits with doctors 3 and 5, where only 3 is known, give lackingDoctors
     * [5], a download and a later rebuild with false.
     */
    private void createVisitsForAdapter(boolean isFirstTime) {
        visitsFull.clear();
        lackingDoctors.clear();

        // Sorting here gives visitsFull ascending order, and makeOneTabVisits keeps that order
        // before the tab sort runs.
        Collections.sort(patientTimetables, new Comparator<Timetable>() {
            @Override
            public int compare(Timetable t1, Timetable t2) {
                return t1.getAppointmentDate().compareTo(t2.getAppointmentDate());
            }
        });

        for (Timetable t : patientTimetables) {
            Doctor d = findDoctorById(t.getDoctorId());
            visitsFull.add(new TimetableWrapper(t, d));
        }

        // The progress is hidden here only when every doctor was found; the download reply hides
        // it on the other path.
        if (lackingDoctors.size() > 0) {
            if (isFirstTime) {
                if (videoHelper != null) {
                    videoHelper.downloadNotAssignedDoctors(lackingDoctors);
                    // the list is rebuilt when the DoctorGetNotAssigned event arrives
                    return;
                }
            } else {
                if (getActivity() != null) {
                    SweetAlertDialogInfo.errorMessage(getString(R.string.error_download_doctor), getActivity()).show();
                }
            }
        } else {
            showProgress(false);
        }

        generateVisitsView();
    }

    /**
     * A visit counts as upcoming until its end, which is its start plus its length in minutes, has
     * passed. For example, a visit starting 10:00 and lasting 30 minutes is still upcoming at
     * 10:20 and at exactly 10:30, and moves to history only after that. Because && binds tighter
     * than ||, the condition reads as two separate whole cases.
     */
    private ArrayList<TimetableWrapper> makeOneTabVisits(boolean isUpcoming) {
        ArrayList<TimetableWrapper> out = new ArrayList<>();
        Date now = new Date();

        if (visitsFull != null) {
            if (!visitsFull.isEmpty()) {
                for (TimetableWrapper tw : visitsFull) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(tw.getTimetable().getAppointmentDate());
                    c.add(Calendar.MINUTE, tw.getTimetable().getAppointmentLength());
                    Date end = c.getTime();
                    if (isUpcoming && !end.before(now) || !isUpcoming && end.before(now)) {
                        out.add(tw);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Resolves a doctor in three steps: first the patient's doctors from the server, then the
     * local database, and otherwise it records the id for download and returns null.
     */
    private Doctor findDoctorById(int id) {
        Doctor base;

        for (Doctor d : myDoctors) {
            if (d.getServerId().intValue() == id) {
                base = d;
                return base;
            }
        }

        base = Doctor.getFromDatabase(id);

        if (base != null) {
            return base;
        } else {
            if (!lackingDoctors.contains(id)) {
                lackingDoctors.add(id);
            }
            return null;
        }
    }

    /**
     * Refresh restarts the whole loading chain from the doctor request, not just the calendar
     * request.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_synchronize:
                showProgress(true);
                if (videoHelper != null) {
                    videoHelper.getDoctors();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The host activity must implement IVideoHelper; any other host fails at attach time with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IVideoHelper) {
            videoHelper = (IVideoHelper) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IVideoHelper");
        }
    }

    /**
     * Stops the adapter's timer and the event subscriptions, and clears the helper so that later
     * code paths skip their server requests.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (adapter != null) {
            adapter.stopTimer();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        videoHelper = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The clicked visit is saved because the doctor may arrive later in the Doctors event, which
     * writes it onto that visit. The visit itself is kept, so a tab rebuilt before that event
     * arrives does not change which visit gets the doctor.
     */
    @Override
    public void onCallToDoctor(int position) {
        clickedVisit = visitsTab.get(position);
        Doctor doctor = visitsTab.get(position).getDoctor();
        if (doctor != null) {
            doctorCall(doctor);
        } else {
            // The doctor is fetched by id, and the call continues in the Doctors branch of
            // onApiEvent.
            int doctorId = visitsTab.get(position).getTimetable().getDoctorId();
            if (videoHelper != null) {
                showProgress(true);
                videoHelper.getDoctorById(doctorId);
            }
        }
    }

    @Override
    public void onCallToPatient(Patient patient) {
    }

    /**
     * The room name joins the doctor's user name, the doctor's last name and the patient's user
     * name. The patient and the doctor therefore reach the same room only if they build this same
     * string.
     */
    private void doctorCall(Doctor doctor) {
        StringBuilder sb = new StringBuilder(ROOM_URL);
        sb.append("userName=").append(userItem.getUserName()).append("&");
        sb.append("room=").append(doctor.getUserName()).append(doctor.getLastName()).append(userItem.getUserName()).append("&");
        sb.append("isDoctor=false");

        String callURL = sb.toString();

        Intent BrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(callURL));
        // The intent is pinned to one browser package, so startActivity throws
        // ActivityNotFoundException when that package is not installed. That case is caught and
        // shown as a toast.
        BrowserIntent.setPackage("com.android.chrome");

        try {
            startActivity(BrowserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.getContext(), getString(R.string.no_activity), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread, so the view can be changed directly from server replies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvent(ApiEvents event) {
        switch (event.apiType) {
            case GetPatientDoctors:
                // An isChange of false is treated as a failed doctor download. The calendar is
                // then not requested, and the error text replaces the list.
                if (!event.isChange) {
                    showProgress(false);
                    tvError.setText(getString(R.string.calendar_patient_error));
                    showError(true);
                } else {
                    myDoctors.clear();
                    myDoctors.addAll(event.patientDoctors);


                    if (videoHelper != null) {
                        // The calendar is requested for the signed-in user's server id, starting
                        // from a fixed date written as a dd.MM.yyyy string.
                        videoHelper.getPatientCalendar(userItem.getIdServera(), DateTimeUtils.convertToDate("01.01.2015", "dd.MM.yyyy"));
                    }
                }
                break;
            case Doctors:
                // Shows the doctor on the tapped visit before the call starts, so the list shows
                // the name without a rebuild.
                showProgress(false);
                if (event.doctor != null) {
                    if (clickedVisit != null) {
                        clickedVisit.setDoctor(event.doctor);
                    }
                    if (adapter != null) {
                        adapter.notifyChanged(visitsTab);
                    }
                    doctorCall(event.doctor);
                } else {
                    if (getActivity() != null) {
                        SweetAlertDialogInfo.errorMessage(getString(R.string.unavailable_doctor), getActivity()).show();
                    }
                }
                break;
            case DoctorGetNotAssigned:
                showProgress(false);
                // The list is rebuilt with isFirstTime false, so doctors still missing cause an
                // error dialog and no second download.
                createVisitsForAdapter(false);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvent(ApiEventsDoctor event) {
        switch (event.apiType) {
            // Server timetables for the patient; a success replaces the stored list and starts the
            // first build.
            case TimetablesPatientGet:
                showError(!event.ok);
                if (event.ok) {
                    patientTimetables.clear();
                    // The list object is replaced by the event's list, so later sorts in
                    // createVisitsForAdapter reorder the event's own list.
                    patientTimetables = event.timetables;
                    createVisitsForAdapter(true);
                } else {
                    showProgress(false);
                    tvError.setText(getString(R.string.calendar_patient_error));
                    showError(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets code running on other threads, such as callers given this fragment as IRunOnThread,
     * rebuild the tab on the UI thread; nothing happens once the fragment has no activity.
     */
    @Override
    public void runOnUI() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    generateVisitsView();
                }
            });
        }
    }
}
