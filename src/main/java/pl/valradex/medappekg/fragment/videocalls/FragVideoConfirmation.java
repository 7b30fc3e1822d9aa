/*
 * Shows a read-only summary of a booked visit: doctor name, service, consultation type, date, hour
 * and length, taken from the Timetable and Doctor passed through newInstance. The arguments are
 * read in onCreate and the views are filled in onCreateView. The confirm button only asks the host
 * activity, held as IBackToMainMenu between onAttach and onDetach, to return to the main menu.
 */
package pl.valradex.medappekg.fragment.videocalls;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.Enums.EDoctorService;
import com.example.Enums.ETypeOfConsultation;
import com.example.Models.Doctor;
import com.example.Models.DoctorService;
import com.example.Models.Timetable;

import pl.valradex.ecgcore.Interfaces.IBackToMainMenu;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;

public class FragVideoConfirmation extends AFragmentNoDrawerMain{

    /**
     * Bundle keys under which newInstance stores the three arguments and onCreate reads them back,
     * so both sides must use the same keys.
     */
    public final static String THIS_VISIT = "THIS_VISIT";
    public final static String THIS_SERVICE = "THIS_SERVICE";
    public final static String THIS_DOCTOR = "THIS_DOCTOR";

    IBackToMainMenu backToMainMenu;
    Timetable visit;
    Doctor doctor;
    DoctorService service;

    TextView tvDoctor;
    TextView tvService;
    TextView tvType;
    TextView tvDate;
    TextView tvHour;
    TextView tvLength;
    Button btnConfirm;

    /**
     * Puts the data into the arguments Bundle, so all three objects must be Serializable;
     * FragVideoDoctorCalendar calls this after its visit post succeeds.
     */
    public static FragVideoConfirmation newInstance(Timetable timetable, Doctor doctor, DoctorService service){
        FragVideoConfirmation f = new FragVideoConfirmation();
        Bundle b = new Bundle();
        b.putSerializable(THIS_VISIT, timetable);
        b.putSerializable(THIS_SERVICE, service);
        b.putSerializable(THIS_DOCTOR, doctor);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects all three arguments from newInstance; fillViews dereferences doctor and visit
        // directly.
        visit = (Timetable) getArguments().get(THIS_VISIT);
        doctor = (Doctor) getArguments().get(THIS_DOCTOR);
        service = (DoctorService) getArguments().get(THIS_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  getActivity().getLayoutInflater().inflate(R.layout.frag_video_confirmation, container, false);
        initViews(view);
        fillViews();
        return view;
    }

    private void initViews(View v){
        tvDoctor = v.findViewById(R.id.tvDoctor);
        tvService = v.findViewById(R.id.tvServic);
        tvType = v.findViewById(R.id.tvType);
        tvDate = v.findViewById(R.id.tvDate);
        tvHour = v.findViewById(R.id.tvTime);
        tvLength = v.findViewById(R.id.tvLength);
        btnConfirm = v.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is cleared in onDetach, so a click after detachment does nothing.
                if (backToMainMenu!= null){
                    backToMainMenu.onBackToMain();
                }
            }
        });

        toolbar = v.findViewById(R.id.doctors_toolbar);
        toolbar.setTitle(getString(R.string.visit_confirmation));
    }

    private void fillViews(){
        String name = doctor.getFirstName()+" "+doctor.getLastName();
        tvDoctor.setText(name);
        // Service and consultation type are turned back into enum constants with valueOf, then
        // into localized labels through the application context.
        tvService.setText(EDoctorService.getFriendlyServiceName(EDoctorService.valueOf(visit.getService()), MyApplication.getContext()));
        tvType.setText(ETypeOfConsultation.getFriendlyName(ETypeOfConsultation.valueOf(visit.getTypeOfConsultation()), MyApplication.getContext()));
        // The same appointment date feeds both fields, with one pattern for the calendar day and
        // another for hour and minute.
        tvDate.setText(DateTimeUtils.convertToCustomFormat(visit.getAppointmentDate(), "dd MMMM yyyy"));
        tvHour.setText(DateTimeUtils.convertToCustomFormat(visit.getAppointmentDate(), "HH:mm"));
        // Length is in minutes followed by a localized unit; for example, a length of 15 shows as
        // 15 followed by the minutes string.
        String len = String.valueOf(visit.getAppointmentLength())+" "+getString(R.string.minutes);
        tvLength.setText(len);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement IBackToMainMenu, attaching fails at once with a
        // RuntimeException naming the context.
        if (!(context instanceof IBackToMainMenu)) {
            throw new RuntimeException(context.toString()
                    + " must implement IBackToMainMenu");
        }

        backToMainMenu = (IBackToMainMenu) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        backToMainMenu = null;
    }
}
