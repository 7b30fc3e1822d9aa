/*
 * Shows a list of colors as tinted swatches and lets the user pick one. Binding tints each swatch
 * and lowers any item tagged "open" whose color is no longer the selected one, sliding it back to
 * its resting position. A tap reports the color to the listener, slides that item up by 22.5
 * pixels, tags it "open", stores the color as selected and rebinds every item, so the previously
 * raised swatch drops back in the same pass.
 */
package pl.valradex.ecgcore.PhotoEdit.Adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import pl.valradex.ecgcore.R;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ViewHolder> {
    private List<Integer> mViewColors;
    private LayoutInflater mInflater;
    private ItemClickListener itemClickListener;
    /**
     * Color of the last tapped swatch; each bound color is compared against it to decide which
     * raised items to lower.
     */
    private int selectedColor;
    private Context context;

    public ColorsAdapter(Context context, List<Integer> viewColors, ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mViewColors = viewColors;
        this.itemClickListener = itemClickListener;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.photo_editor_color_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final int color = mViewColors.get(position);
        holder.myView.setColorFilter(color);
        // Lowers only swatches that a tap raised and that are no longer the selection; the tapped
        // item keeps its offset because its color equals selectedColor.
        if (selectedColor != color && holder.myView.getTag() != null && holder.myView.getTag().equals("open")) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(holder.item, "translationY", 0f);
            animation.setDuration(300);
            animation.start();
        }
        holder.myView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(color);
                }
                ObjectAnimator animation = ObjectAnimator.ofFloat(holder.item, "translationY", -22.5f);
                animation.setDuration(300);
                animation.start();
                holder.myView.setTag("open");
                selectedColor = color;
                // Rebinding everything is what lowers the previously raised swatch, because only
                // onBindViewHolder animates items down.
                notifyDataSetChanged();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView myView;
        RelativeLayout item;

        ViewHolder(View itemView) {
            super(itemView);
            myView = itemView.findViewById(R.id.color_view);
            item = itemView.findViewById(R.id.item);
        }
    }

    @Override
    public int getItemCount() {
        return mViewColors.size();
    }

    /**
     * Resets the selection without notifying the adapter, so raised swatches drop only at the next
     * bind.
     */
    public void clearSelectedColor() {
        selectedColor = 0;
    }

    public interface ItemClickListener {
        void onItemClick(int color);
    }
}
