/*
 * Binds a list of doctor services to rows of item_doctor_service, each showing the service's
 * friendly name. The holder is public and static, so the consultation-type list in
 * FragVideoDoctorTypeOfConsult reuses it with the same row layout. Taps are passed to an
 * IVideoServiceClick listener as row positions.
 */
package pl.valradex.medappekg.fragment.videocalls.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.Enums.EDoctorService;
import com.example.Models.DoctorService;

import java.util.ArrayList;

import pl.valradex.ecgcore.Interfaces.IVideoServiceClick;
import pl.valradex.medappekg.R;

/**
 * One row per doctor service with its friendly name; a tap hands the row position to the listener.
 */
public class DoctorServicesAdapter extends RecyclerView.Adapter<DoctorServicesAdapter.Holder> {

    private Context context;
    private ArrayList<DoctorService> services;
    private IVideoServiceClick listener;

    /**
     * Static, so it can be built outside this adapter; TypesAdapter in
     * FragVideoDoctorTypeOfConsult creates it directly.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView tvService;

        public Holder(View itemView) {
            super(itemView);
            tvService = (TextView) itemView.findViewById(R.id.tvService);
        }
    }

    public DoctorServicesAdapter(Context context, ArrayList<DoctorService> services, IVideoServiceClick listener) {
        this.context = context;
        this.services = services;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_service, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The friendly name is resolved through EDoctorService using the context given to the
        // constructor.
        holder.tvService.setText(EDoctorService.getFriendlyServiceName(services.get(position).getDoctorService(), context));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time through getAdapterPosition, not the position
                // passed at bind time, so it matches the row's current place in the list. A null
                // listener makes taps do nothing.
                if (listener != null)
                    listener.onServiceClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so its size is read again on each call.
        return services.size();
    }
}
