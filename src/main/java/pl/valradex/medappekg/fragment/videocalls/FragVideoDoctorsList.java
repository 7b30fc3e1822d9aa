/*
 * Shows the patient's doctors and opens the service list of the one that is tapped. The fragment
 * registers with the default EventBus for its whole lifetime and asks the host, through
 * IVideoHelper, for the doctors when its view is created and when refresh is clicked. The answer
 * arrives asynchronously as a GetPatientDoctors ApiEvent on the main thread. onApiEvent copies the
 * doctors into myDoctors, wraps each one as an online DoctorOnline in myDoctorsOnline, which the
 * adapter displays, and sets a placeholder facility list on each doctor. The host activity must
 * implement IVideoHelper and FragmentReplacer.
 */
package pl.valradex.medappekg.fragment.videocalls;

import android.content.Context;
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

import com.example.Models.Doctor;
import com.example.Models.MedicalFacilities;
import com.example.Models.Patient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Interfaces.FragmentReplacer;
import pl.valradex.ecgcore.Interfaces.IVideoDoctorClick;
import pl.valradex.ecgcore.Interfaces.IVideoHelper;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.videocalls.adapters.VideoDoctorAdapter;

/**
 * Patient side
 */
public class FragVideoDoctorsList extends AFragmentNoDrawerMain implements Toolbar.OnMenuItemClickListener,
        IVideoDoctorClick {

    /**
     * Bundle key under which newInstance stores the Patient argument.
     */
    public static final String PATIENT_FOR_VIDEO = "PATIENT_FOR_VIDEO";
    /**
     * Tag handed to the host's FragmentReplacer together with the services fragment opened in
     * onCallToDoctor.
     */
    public static final String DOCTOR_SERVICES = "DOCTOR_SERVICES";
    protected static String ROOM_URL = "https://rooms.video.example:5000/join?";

    protected LinearLayout progressBar;
    protected RecyclerView rvDoctors;
    protected TextView tvNoDoctors;
    /**
     * Holds the doctors exactly as received; the adapter shows myDoctorsOnline, which is rebuilt
     * from this list.
     */
    protected ArrayList<Doctor> myDoctors = new ArrayList<>();
    protected ArrayList<DoctorOnline> myDoctorsOnline = new ArrayList<>();
    protected VideoDoctorAdapter adapter;
    protected Menu menu;
    protected FragmentReplacer fragmentReplacer;

    public FragVideoDoctorsList() {
        // Required empty public constructor
    }

    public static FragVideoDoctorsList newInstance(Patient patient) {
        FragVideoDoctorsList frag = new FragVideoDoctorsList();
        Bundle b = new Bundle();
        b.putSerializable(PATIENT_FOR_VIDEO, patient);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber registers twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.frag_vdeo_doctors_list, container, false);
        this.initViews(view);
        this.initializeRecycler();
        // The doctors are not returned here; they come back later through onApiEvent.
        if (videoHelper != null)
            videoHelper.getDoctors();
        return view;
    }

    private void initViews(View view) {
        progressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        rvDoctors = (RecyclerView) view.findViewById(R.id.rvDoctors);
        tvNoDoctors = (TextView) view.findViewById(R.id.tvNoDoctors);
        toolbar = (Toolbar) view.findViewById(R.id.doctors_toolbar);
        setupToolbar();
    }

    private void initializeRecycler() {
        // The adapter is bound to myDoctorsOnline, so that list must be updated in place for the
        // changes to appear.
        adapter = new VideoDoctorAdapter(getContext(), myDoctorsOnline, this);
        rvDoctors.setAdapter(adapter);
        rvDoctors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.choose_doctor));
        // Supplies the refresh item whose action_synchronize id is handled in onMenuItemClick.
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        menu = toolbar.getMenu();
    }

    /**
     * MAIN delivery runs this on the UI thread, so views can be changed directly; every apiType
     * other than GetPatientDoctors is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvent(ApiEvents event) {
        switch (event.apiType) {
            case GetPatientDoctors:
                // showProgress(false) makes both the list and the empty text visible, and
                // showDoctorsList then hides one of them; reversing the two calls would leave both
                // on screen.
                showProgress(false);
                // When isChange is false, the old entries stay in the lists but are hidden behind
                // the no-doctors message.
                if (event.isChange) {
                    myDoctors.clear();
                    myDoctors.addAll(event.patientDoctors);
                    // Must come before mock_doctorsFacilities, which iterates myDoctorsOnline and
                    // would otherwise work on the previous wrappers.
                    mock_doctorsOnline();
                    mock_doctorsFacilities();
                    adapter.notifyDataSetChanged();
                    showDoctorsList(true);
                } else {
                    showDoctorsList(false);
                    tvNoDoctors.setText(R.string.no_doctors);
                }
                break;
        }
    }

    private void showDoctorsList(boolean show) {
        if (show) {
            rvDoctors.setVisibility(View.VISIBLE);
            tvNoDoctors.setVisibility(View.GONE);
        } else {
            rvDoctors.setVisibility(View.GONE);
            tvNoDoctors.setVisibility(View.VISIBLE);
        }
    }

    // Marks every doctor as online
    private void mock_doctorsOnline() {
        myDoctorsOnline.clear();
        for (Doctor d : myDoctors) {
            // Each doctor is flagged true, so every entry is shown as online.
            myDoctorsOnline.add(new DoctorOnline(d, true));
        }
    }

    // Assigns the same placeholder facility to every doctor
    private void mock_doctorsFacilities() {
        // One list instance with one named facility is given to every doctor, so all of them share
        // that same list.
        MedicalFacilities mf = new MedicalFacilities();
        mf.setName("[Some Medical facility]");
        ArrayList<MedicalFacilities> mockFacilities = new ArrayList<MedicalFacilities>();
        mockFacilities.add(mf);
        for (DoctorOnline d : myDoctorsOnline) {
            d.doctor.setDoctorMedicalFacilitiesList(mockFacilities);
        }
    }

    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            rvDoctors.setVisibility(View.GONE);
            tvNoDoctors.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            rvDoctors.setVisibility(View.VISIBLE);
            tvNoDoctors.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here to pair with the registration in onCreate, so no events are delivered
        // after the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    protected IVideoHelper videoHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host that lacks either interface fails at attach time with a RuntimeException.
        if (context instanceof IVideoHelper) {
            videoHelper = (IVideoHelper) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IVideoHelper");
        }

        if (context instanceof FragmentReplacer) {
            fragmentReplacer = (FragmentReplacer) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentReplacer");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references makes the null checks in the refresh and call paths skip work
        // after detach.
        videoHelper = null;
        fragmentReplacer = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_synchronize:
                // The progress bar stays until the next GetPatientDoctors event reaches
                // onApiEvent.
                showProgress(true);
                if (videoHelper != null)
                    videoHelper.getDoctors();
                break;
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }

    @Override
    public void onCallToDoctor(int position) {
        // The position indexes myDoctorsOnline, the list the adapter displays, not myDoctors.
        Doctor d = myDoctorsOnline.get(position).doctor;
        if (fragmentReplacer != null) fragmentReplacer.replaceToFragmentWithTagIfPossible(FragVideoDoctorServicesList.newInstance(d), DOCTOR_SERVICES);
    }

    @Override
    public void onCallToPatient(Patient patient) {
        // no use case for this
    }
}
