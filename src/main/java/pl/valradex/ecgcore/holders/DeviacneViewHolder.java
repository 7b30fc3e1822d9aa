/*
 * RecyclerView view holder that finds six child views of the row once, at construction, so binding
 * can set name, producer, count, type, image and layout without repeated view lookups.
 */
package pl.valradex.ecgcore.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

public class DeviacneViewHolder extends RecyclerView.ViewHolder
{
    public TextView txv_name;
    public TextView txv_producent;
    public TextView txv_count;
    public TextView txv_type;
    public ImageView img_image;
    public LinearLayout linearLayout;

    public DeviacneViewHolder(View v)
    {
        super(v);
        // Each cast assumes the view with that id has the matching type; an id missing from the
        // layout leaves the field null.
        txv_name = (TextView) v.findViewById(R.id.name);
        txv_producent = (TextView) v.findViewById(R.id.txv_producent);
        txv_count = (TextView) v.findViewById(R.id.txv_count);
        txv_type = (TextView) v.findViewById(R.id.txv_type);
        img_image = (ImageView) v.findViewById(R.id.image);
        linearLayout = (LinearLayout) v.findViewById(R.id.layout);
    }
}
