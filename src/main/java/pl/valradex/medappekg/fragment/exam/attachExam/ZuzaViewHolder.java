/*
 * Holds the views of one exam row; tvName receives the time range from ZuzaAdapter and is looked
 * up once when the row is created.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.medappekg.R;

public class ZuzaViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView tvIcon;
    public LinearLayout wrapper;
    public TextView tvSubdescription;

    public ZuzaViewHolder(View itemView) {

        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        wrapper = (LinearLayout) itemView.findViewById(R.id.wrapper);
    }
}
