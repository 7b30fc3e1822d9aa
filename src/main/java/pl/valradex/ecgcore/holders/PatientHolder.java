/*
 * RecyclerView view holder for one patient row. The constructor looks up the id, first and last
 * name, txv_pesel and two address text views, the SwipeLayout and its action buttons in the row
 * view once. An adapter then binds patient data and click handlers through these public fields
 * instead of searching the view tree on every bind.
 */
package pl.valradex.ecgcore.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.SwipeItem;

public class PatientHolder extends RecyclerView.ViewHolder
{
    public TextView txv_id;
    public TextView txv_firstName;
    public TextView txv_lastName;
    public TextView txv_pesel;
    public TextView txv_address_upper;
    public TextView txv_address_lower;
    public SwipeLayout swipeLayout;

    public SwipeItem btn_patient_delete;
    public SwipeItem btn_patient_edit;
    public SwipeItem btn_patient_file;
    public SwipeItem btn_patient_video;

    public PatientHolder(View itemView)
    {
        super(itemView);

        // findViewById returns null for an id absent from the row layout, and a view of another
        // type fails the cast.
        txv_id = (TextView) itemView.findViewById(R.id.txv_id);
        txv_firstName = (TextView) itemView.findViewById(R.id.txv_firstName);
        txv_lastName = (TextView) itemView.findViewById(R.id.txv_lastName);
        txv_pesel = (TextView) itemView.findViewById(R.id.txv_pesel);
        txv_address_upper = (TextView) itemView.findViewById(R.id.txv_address_upper);
        txv_address_lower = (TextView) itemView.findViewById(R.id.txv_address_lower);

        // The swipe container comes from the daimajia swipe library, and the action buttons sit
        // inside it.
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        btn_patient_edit = (SwipeItem) itemView.findViewById(R.id.btn_patient_edit);
        btn_patient_file = (SwipeItem) itemView.findViewById(R.id.btn_patient_file);
        btn_patient_video = (SwipeItem) itemView.findViewById(R.id.btn_patient_video);
    }
}
