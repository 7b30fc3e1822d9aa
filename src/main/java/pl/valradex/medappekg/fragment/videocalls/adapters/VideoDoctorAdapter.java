/*
 * Shows doctors wrapped in DoctorOnline, each row giving the full name, the first medical facility
 * and an online marker. A row tap passes the current adapter position to
 * IVideoDoctorClick.onCallToDoctor, the same callback PatientCalendarAdapter uses for its call
 * button. The owner maps the position back to its own list.
 */
package pl.valradex.medappekg.fragment.videocalls.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Models.Doctor;

import java.util.ArrayList;

import pl.valradex.ecgcore.Interfaces.IVideoDoctorClick;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.videocalls.DoctorOnline;

/**
 * One row per doctor: name, first medical facility and online mark; a tap hands the row position
 * to the listener.
 */
public class VideoDoctorAdapter extends RecyclerView.Adapter<VideoDoctorAdapter.Holder> {

    private Context context;
    /**
     * Kept by reference, so the list the owner passes in is the one bound and counted.
     */
    private ArrayList<DoctorOnline> doctors;
    private IVideoDoctorClick listener;

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvFacility;
        ImageView ivOnline;

        public Holder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvDoctorName);
            tvFacility = (TextView) itemView.findViewById(R.id.tvFacility);
            ivOnline = (ImageView) itemView.findViewById(R.id.ivOnline);
        }
    }

    public VideoDoctorAdapter(Context context, ArrayList<DoctorOnline> doctors, IVideoDoctorClick listener) {
        this.context = context;
        this.doctors = doctors;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_doctor, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        DoctorOnline item = doctors.get(position);
        Doctor d = item.doctor;
        holder.tvName.setText(d.getFirstName() + " " + d.getLastName());
        // The facility text is empty when the list is null or empty. Otherwise it is the name of
        // the element at index 0.
        holder.tvFacility.setText(d.getDoctorMedicalFacilitiesList() != null && !d.getDoctorMedicalFacilitiesList().isEmpty()
                ? d.getDoctorMedicalFacilitiesList().get(0).getName() : "");
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // when a doctor goes offline.
        holder.ivOnline.setVisibility(item.isOnline ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time. A null listener makes the row inert.
                if (listener != null)
                    listener.onCallToDoctor(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return doctors.size();
    }
}
