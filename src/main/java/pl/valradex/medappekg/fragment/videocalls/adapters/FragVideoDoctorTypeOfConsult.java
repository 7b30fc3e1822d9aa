/*
 * Shows the fixed list of consultation types for one doctor and service, reusing the doctors-list
 * layout and the service row holder. newInstance packs the service and doctor into the arguments,
 * and onCreate reads them back under the same FragVideoDoctorCalendar keys. A tapped row passes
 * its type to onTypeClick, which asks the host activity's FragmentReplacer to swap in
 * FragVideoDoctorCalendar. The replacer is taken in onAttach and cleared in onDetach, so a tap
 * made while detached is ignored.
 */
package pl.valradex.medappekg.fragment.videocalls.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.Enums.EDoctorService;
import com.example.Enums.ETypeOfConsultation;
import com.example.Models.Doctor;
import com.example.Models.DoctorService;

import pl.valradex.ecgcore.Interfaces.FragmentReplacer;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.videocalls.FragVideoDoctorCalendar;

/**
 * Patient side: lists the consultation types for the chosen service; a tap opens the doctor's
 * calendar for that service and type.
 */
public class FragVideoDoctorTypeOfConsult extends AFragmentNoDrawerMain {

    /**
     * Tag under which the calendar fragment is put in place by the replacer.
     */
    public static final String DOCTOR_CALENDAR = "DOCTOR_CALENDAR";

    DoctorService doctorService;
    Doctor doctor;
    FragmentReplacer fragmentReplacer;

    /**
     * The service and doctor travel as Serializable arguments, so they are restored when the
     * fragment is recreated. The keys must match the ones read in onCreate.
     */
    public static FragVideoDoctorTypeOfConsult newInstance(DoctorService service, Doctor doctor) {
        FragVideoDoctorTypeOfConsult f = new FragVideoDoctorTypeOfConsult();
        Bundle b = new Bundle();
        b.putSerializable(FragVideoDoctorCalendar.THIS_SERVICE, service);
        b.putSerializable(FragVideoDoctorCalendar.THIS_DOCTOR, doctor);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        doctorService = (DoctorService) getArguments().get(FragVideoDoctorCalendar.THIS_SERVICE);
        doctor = (Doctor) getArguments().get(FragVideoDoctorCalendar.THIS_DOCTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is the doctors list. Its progress bar and empty-list text are hidden because
        // the types come from an enum and are there at once.
        View view = getActivity().getLayoutInflater().inflate(R.layout.frag_vdeo_doctors_list, container, false);
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        view.findViewById(R.id.tvNoDoctors).setVisibility(View.GONE);
        RecyclerView rvTypes = (RecyclerView) view.findViewById(R.id.rvDoctors);
        rvTypes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvTypes.setAdapter(new TypesAdapter());
        // toolbar is an inherited field, assigned here rather than declared in this class.
        toolbar = (Toolbar) view.findViewById(R.id.doctors_toolbar);
        toolbar.setTitle(EDoctorService.getFriendlyServiceName(doctorService.getDoctorService(), MyApplication.getContext()));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is needed because the click can arrive after the fragment has left its
                // activity.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        return view;
    }

    private void onTypeClick(ETypeOfConsultation type) {
        // The replacer is null between onDetach and the next onAttach, and a tap in that window
        // does nothing.
        if (fragmentReplacer != null)
            fragmentReplacer.replaceToFragmentWithTagIfPossible(FragVideoDoctorCalendar.newInstance(doctorService, type, doctor), DOCTOR_CALENDAR);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentReplacer. Any other host fails fast on attach
        // with a RuntimeException.
        if (!(context instanceof FragmentReplacer)) {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentReplacer");
        }
        fragmentReplacer = (FragmentReplacer) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from driving an activity it has left.
        fragmentReplacer = null;
    }

    /**
     * One row per ETypeOfConsultation constant, in declaration order, using the service row holder
     * and layout.
     */
    private class TypesAdapter extends RecyclerView.Adapter<DoctorServicesAdapter.Holder> {

        @Override
        public DoctorServicesAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DoctorServicesAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_service, parent, false));
        }

        @Override
        public void onBindViewHolder(final DoctorServicesAdapter.Holder holder, int position) {
            // The position indexes values() directly. This holds only while getItemCount returns
            // values().length.
            final ETypeOfConsultation type = ETypeOfConsultation.values()[position];
            holder.tvService.setText(ETypeOfConsultation.getFriendlyName(type, MyApplication.getContext()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type is captured when the row is bound, so the tap reports that constant
                    // rather than a position.
                    onTypeClick(type);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ETypeOfConsultation.values().length;
        }
    }
}
