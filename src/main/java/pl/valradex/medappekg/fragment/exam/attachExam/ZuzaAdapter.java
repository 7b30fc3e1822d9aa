/*
 * Shows grouped CTG exams in a RecyclerView, one row per exam with its start and end time. The
 * list is held by reference and replaced as a whole through notifyChanged, which redraws every
 * row.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pl.valradex.ecgcore.Models.ZuzaFile;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.medappekg.R;

public class ZuzaAdapter extends RecyclerView.Adapter<ZuzaViewHolder> {


    private Context context;
    private List<ZuzaFile> data;

    public ZuzaAdapter(Context c, List<ZuzaFile> files) {
        this.context = c;
        this.data = files;
    }

    @Override
    public ZuzaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.zuza_item, parent, false);
        return new ZuzaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ZuzaViewHolder holder, int position) {
        ZuzaFile examFileZuza = data.get(position);
        if (examFileZuza != null) {
                // Both times use the pattern yyyy-MM-dd HH:mm:ss and are joined by a dash into one
                // line of the form start - end.
                StringBuilder stringBuilder = new StringBuilder(DateTimeUtils.convertToCustomFormat(examFileZuza.getStartExamDate(), "yyyy-MM-dd' 'HH:mm:ss")).append(" - ").append(DateTimeUtils.convertToCustomFormat(examFileZuza.getEndExamDate(), "yyyy-MM-dd' 'HH:mm:ss"));
                holder.tvName.setText(stringBuilder.toString());
        }
    }

    /**
     * Stores the given list reference and refreshes all rows; no diffing is done.
     */
    public void notifyChanged(List<ZuzaFile> newdata) {
        this.data = newdata;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, which covers the adapter created before any scan.
        return data == null ? 0 : data.size();
    }
}
