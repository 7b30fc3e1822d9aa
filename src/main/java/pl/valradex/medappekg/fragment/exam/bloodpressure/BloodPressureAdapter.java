/*
 * Shows a list of blood-pressure readings in a RecyclerView. Each row is inflated from
 * item_blood_pressure_exam_list, and the holder's constructor binds its views and format strings
 * through ButterKnife. onBindViewHolder then pushes the reading at that position into the holder.
 * The adapter keeps the very list object it was given, so changes to that list appear only after
 * the caller notifies the adapter.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.Models.BloodPressureDO;

import java.util.List;

import pl.valradex.medappekg.R;

public class BloodPressureAdapter extends RecyclerView.Adapter<BloodPressureAdapter.BloodPressureHolder> {

    /**
     * Positions index straight into this list, and its size is the item count, so it must not
     * change without a matching notify call.
     */
    private final List<BloodPressureDO> dataset;
    private final LayoutInflater layoutInflater;

    public BloodPressureAdapter(Context context, List<BloodPressureDO> bloodPressureDOs) {
        dataset = bloodPressureDOs;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BloodPressureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the XML root's layout params apply.
        View v = layoutInflater.inflate(R.layout.item_blood_pressure_exam_list, parent, false);
        return new BloodPressureHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BloodPressureHolder holder, int position) {
        holder.bind(dataset.get(position));
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Holds the row's views and the two format strings, looked up once per holder and reused
     * whenever the row is recycled.
     */
    class BloodPressureHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.bloodPressureTextView) TextView bloodPressureTextView;
        @BindString(R.string.blood_pressure_level) String bloodPressureLevelString;
        @BindView(R.id.pulseTextView) TextView pulseTextView;
        @BindString(R.string.pulse) String pulseString;
        @BindView(R.id.examDateTextView) TextView examDateTextView;

        public BloodPressureHolder(@NonNull View itemView) {
            super(itemView);
            // Binding here means bind only sets text and never searches the view tree again.
            ButterKnife.bind(this, itemView);
        }

        public void bind(@NonNull BloodPressureDO bloodPressureDO) {
            // The level string is used as a format that takes two arguments, systole then
            // diastole, and the pulse string takes the pulse alone, so the resources must keep
            // those argument counts.
            bloodPressureTextView.setText(String.format(bloodPressureLevelString, bloodPressureDO.getSystole(), bloodPressureDO.getDiastole()));
            pulseTextView.setText(String.format(pulseString, bloodPressureDO.getPulse()));
            // The date is shown through its own toString form, not through a locale date format.
            examDateTextView.setText(bloodPressureDO.getCreatedDate().toString());
        }
    }
}
