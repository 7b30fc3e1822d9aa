/*
 * Shows the consultation services of the Doctor passed to newInstance, for the patient to choose
 * from. The list is built locally in fillServicesList, with one entry for each EDoctorService
 * constant, and shown in a RecyclerView whose adapter shares the myServices list. A request for
 * the doctor's services also goes to the host through IVideoHelper when the view is created and
 * when the refresh item is clicked. Tapping a row hands a FragVideoDoctorTypeOfConsult for that
 * service to the host's FragmentReplacer. The host activity must implement both interfaces.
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

import com.example.Enums.EDoctorService;
import com.example.Models.Doctor;
import com.example.Models.DoctorService;

import java.util.ArrayList;

import pl.valradex.ecgcore.Interfaces.FragmentReplacer;
import pl.valradex.ecgcore.Interfaces.IVideoHelper;
import pl.valradex.ecgcore.Interfaces.IVideoServiceClick;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.videocalls.adapters.DoctorServicesAdapter;
import pl.valradex.medappekg.fragment.videocalls.adapters.FragVideoDoctorTypeOfConsult;

/**
 * Patient side
 */
public class FragVideoDoctorServicesList extends AFragmentNoDrawerMain implements Toolbar.OnMenuItemClickListener,
        IVideoServiceClick {

    /**
     * Tag handed to the host's FragmentReplacer together with the consultation-type fragment
     * opened in onServiceClick.
     */
    public static final String DOCTOR_CONSULTATIONS = "DOCTOR_CONSULTATIONS";

    /**
     * Bundle key under which newInstance stores the Doctor and onCreate reads it back, so both
     * sides must use this constant.
     */
    private static final String THIS_DOCTOR = "nothing else matters";

    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * reassigned; positions passed to onServiceClick index into it.
     */
    ArrayList<DoctorService> myServices = new ArrayList<>();
    Doctor doctor;
    DoctorServicesAdapter adapter;
    LinearLayout progressBar;
    RecyclerView rvServices;
    TextView tvNoServices;
    FragmentReplacer fragmentReplacer;
    Menu menu;

    public FragVideoDoctorServicesList() {
        // Required empty public constructor
    }

    /**
     * The Doctor travels as a Serializable argument, so it comes back when the fragment is
     * recreated; a fragment made with the bare constructor has no arguments and fails in onCreate.
     */
    public static FragVideoDoctorServicesList newInstance(Doctor doctor) {
        FragVideoDoctorServicesList f = new FragVideoDoctorServicesList();
        Bundle b = new Bundle();
        b.putSerializable(THIS_DOCTOR, doctor);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before onCreateView, because setupToolbar and fillServicesList both
        // dereference doctor.
        doctor = (Doctor) getArguments().getSerializable(THIS_DOCTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.frag_vdeo_doctors_list, container, false);
        // initViews has to run before initializeRecycler, since fillServicesList calls
        // showProgress, which needs progressBar and rvServices already looked up.
        this.initViews(view);
        this.initializeRecycler();
        // videoHelper is null once the fragment is detached, so the request is skipped in that
        // state.
        if (videoHelper != null)
            videoHelper.getDoctorServices(doctor);
        return view;
    }

    private void initViews(View view) {
        myServices.clear();
        progressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        rvServices = (RecyclerView) view.findViewById(R.id.rvDoctors);
        tvNoServices = (TextView) view.findViewById(R.id.tvNoDoctors);
        tvNoServices.setVisibility(View.GONE);
        toolbar = (Toolbar) view.findViewById(R.id.doctors_toolbar);
        setupToolbar();
    }

    private void initializeRecycler() {
        // Passing this as the listener routes row taps to onServiceClick with the tapped position.
        adapter = new DoctorServicesAdapter(getContext(), myServices, this);
        rvServices.setAdapter(adapter);
        rvServices.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fillServicesList();
        // The rows were added by fillServicesList after the adapter was attached, so the adapter
        // is told to redraw.
        adapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        // The first and last names are joined by a single space.
        String title = doctor.getFirstName() + " " + doctor.getLastName();
        toolbar.setTitle(title);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity returns null if the fragment is detached when the click arrives.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        menu = toolbar.getMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_synchronize:
                // Hides the list behind the progress bar before the request goes to the host.
                showProgress(true);
                if (videoHelper != null)
                    videoHelper.getDoctorServices(doctor);
                break;
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }

    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            rvServices.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            rvServices.setVisibility(View.VISIBLE);
        }
    }

    IVideoHelper videoHelper;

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
        // Clearing both references makes the null checks in the click and refresh paths skip work
        // after detach.
        videoHelper = null;
        fragmentReplacer = null;
    }

    @Override
    public void onServiceClick(int position) {
        // Nothing happens while detached; otherwise the selected service and the doctor are passed
        // on to the next screen.
        if (fragmentReplacer != null) fragmentReplacer.replaceToFragmentWithTagIfPossible(FragVideoDoctorTypeOfConsult.newInstance(myServices.get(position), doctor), DOCTOR_CONSULTATIONS);
    }

    // Fills the list locally with every known service type for this doctor
    private void fillServicesList() {
        myServices.clear();
        for (EDoctorService service : EDoctorService.values()) {
            // Each row carries the doctor's server id, one enum constant and two empty strings, so
            // with three constants the list has exactly three rows whatever the server holds.
            myServices.add(new DoctorService(doctor.getServerId(), service, "", ""));
        }
        // Reveals the list and hides the progress bar once the rows are in place.
        showProgress(false);
    }
}
