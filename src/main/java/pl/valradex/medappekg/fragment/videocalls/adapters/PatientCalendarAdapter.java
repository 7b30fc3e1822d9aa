/*
 * Renders the patient's booked visits from TimetableWrapper items, each pairing a timetable entry
 * with a possibly null doctor. The call button shows only for a Video visit whose end time has not
 * yet passed, and its tap passes the row position to an IVideoDoctorClick listener. A daemon Timer
 * started in the constructor calls IRunOnThread.runOnUI every minute. The owner gives the adapter
 * the rebuilt list through notifyChanged. stopTimer must be called when the owner is done, or the
 * callbacks keep firing.
 */
package pl.valradex.medappekg.fragment.videocalls.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Enums.EDoctorService;
import com.example.Enums.ETypeOfConsultation;
import com.example.Models.Doctor;
import com.example.Models.Timetable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import pl.valradex.ecgcore.Interfaces.IRunOnThread;
import pl.valradex.ecgcore.Interfaces.IVideoDoctorClick;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.controls.calendar.TimetableWrapper;
import pl.valradex.medappekg.R;

/**
 * The patient's visits: doctor, service, type, date and hour; a video visit that has not ended
 * offers a call button handing the row position to the listener. A timer asks the fragment every
 * minute to rebuild the tab, so ended visits move to history.
 */
public class PatientCalendarAdapter extends RecyclerView.Adapter<PatientCalendarAdapter.Holder> {

    /**
     * Both the first delay and the repeat interval: 60 * 1000 = 60000 ms.
     */
    private static final long REFRESH_MS = 60 * 1000;

    private Context context;
    private ArrayList<TimetableWrapper> visits;
    private IVideoDoctorClick listener;
    /**
     * A daemon timer runs on a background thread that does not keep the process alive.
     */
    private Timer timer = new Timer(true);

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvDoctor;
        TextView tvService;
        TextView tvType;
        TextView tvDate;
        TextView tvTime;
        ImageView btnCall;

        public Holder(View itemView) {
            super(itemView);
            tvDoctor = (TextView) itemView.findViewById(R.id.tvDoctor);
            tvService = (TextView) itemView.findViewById(R.id.tvServic);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            btnCall = (ImageView) itemView.findViewById(R.id.btnCall);
        }
    }

    public PatientCalendarAdapter(Context context, ArrayList<TimetableWrapper> visits, IVideoDoctorClick listener, final IRunOnThread runOnThread) {
        this.context = context;
        this.visits = visits;
        this.listener = listener;
        // The task runs on the timer's thread, first after one minute and then every minute. Only
        // runOnUI is called; the adapter touches no views there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnThread.runOnUI();
            }
        }, REFRESH_MS, REFRESH_MS);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void notifyChanged(ArrayList<TimetableWrapper> visits) {
        this.visits = visits;
        notifyDataSetChanged();
    }

    public void stopTimer() {
        // A cancelled Timer accepts no new tasks, so this adapter cannot refresh again after this
        // call.
        timer.cancel();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_visit, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Timetable t = visits.get(position).getTimetable();
        Doctor d = visits.get(position).getDoctor();
        // A missing doctor leaves the name empty instead of failing.
        holder.tvDoctor.setText(d != null ? d.getFirstName() + " " + d.getLastName() : "");
        EDoctorService service = EDoctorService.valueOf(t.getService());
        holder.tvService.setText(service != null ? EDoctorService.getFriendlyServiceName(service, context) : "");
        ETypeOfConsultation type = ETypeOfConsultation.valueOf(t.getTypeOfConsultation());
        holder.tvType.setText(type != null ? ETypeOfConsultation.getFriendlyName(type, context) : "");
        holder.tvDate.setText(DateTimeUtils.convertToCustomFormat(t.getAppointmentDate(), "dd MMMM yyyy"));
        holder.tvTime.setText(DateTimeUtils.convertToCustomFormat(t.getAppointmentDate(), "HH:mm"));
        // End time is start plus length in minutes. For example, a visit at 10:00 with length 30
        // ends at 10:00 + 30 * 60000 ms, which is 10:30.
        Date end = new Date(t.getAppointmentDate().getTime() + t.getAppointmentLength() * 60000L);
        // !end.before(now) keeps the button visible up to and including the end moment. In the
        // 10:30 example it disappears after 10:30, once the row is rebound. A null or non-Video
        // type hides it.
        holder.btnCall.setVisibility(type == ETypeOfConsultation.Video && !end.before(new Date()) ? View.VISIBLE : View.GONE);
        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the current adapter position, and nothing happens when it is
                // null.
                if (listener != null)
                    listener.onCallToDoctor(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return visits.size();
    }
}
