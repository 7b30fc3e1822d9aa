/*
 * RecyclerView adapter that lists the given TimeSpan items as HH:mm start times and keeps at most
 * one selected row. A tap stores that row's adapter position and rebinds every row, so the old
 * highlight clears and the new one shows. Callers read the choice with getSelectedPosition or
 * reset it with clearSelectedPosition.
 */
package pl.valradex.medappekg.fragment.videocalls.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.controls.calendar.TimeSpan;
import pl.valradex.medappekg.R;

/**
 * Free visit slots of one day shown by start hour; a tap marks one slot as chosen, -1 means none.
 */
public class DoctorCalendarAdapter extends RecyclerView.Adapter<DoctorCalendarAdapter.Holder> {

    private Context context;
    /**
     * The caller's list is stored as given; changes to it appear after a notify call.
     */
    private ArrayList<TimeSpan> hours;
    /**
     * Index into hours of the chosen slot; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvHour;

        public Holder(View itemView) {
            super(itemView);
            tvHour = (TextView) itemView.findViewById(R.id.tvHour);
        }
    }

    public DoctorCalendarAdapter(Context context, ArrayList<TimeSpan> hours) {
        this.context = context;
        this.hours = hours;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelectedPosition() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_calendar_hour, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.tvHour.setText(DateTimeUtils.convertToCustomFormat(hours.get(position).start, "HH:mm"));
        // For example, with selectedPosition 2, row 2 gets white text on the active colour and
        // every other row gets black text on white.
        holder.tvHour.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.text_black));
        holder.tvHour.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.new_bottom_text_active : R.color.white));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time because the bound position can be
                // stale. It returns -1 for a row being removed, which leaves nothing selected.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }
}
