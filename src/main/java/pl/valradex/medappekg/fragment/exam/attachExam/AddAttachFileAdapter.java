/*
 * Shows a list of FileModel entries as swipeable rows, each with the file's name and type. Tapping
 * a row's surface pulls out the view under it from the right edge, and tapping its delete view
 * passes that item to the OnClickAddAttachFileAdapter callback and closes the row. The adapter
 * reads the list it was given in place, so whoever owns that list edits it and then calls refesh
 * to redraw. The swipe library's item manager keeps each row's open or closed state by position.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

import pl.valradex.ecgcore.Models.FileModel;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.medappekg.R;

class AddAttachFileAdapter extends RecyclerSwipeAdapter<ViewHolderAddAttachFile> {


    /**
     * The same list object the caller passed in, not a copy, so item count and binding always
     * reflect its current contents.
     */
    private final ArrayList<FileModel> listFiles;
    private final OnClickAddAttachFileAdapter onClickAddAttachFileAdapter;

    public AddAttachFileAdapter(ArrayList<FileModel> listFiles, OnClickAddAttachFileAdapter onClickAddAttachFileAdapter, Context context) {
        this.listFiles = listFiles;
        this.onClickAddAttachFileAdapter = onClickAddAttachFileAdapter;
    }

    @Override
    public ViewHolderAddAttachFile onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_attach_file_item_swipe, parent, false);
        ViewHolderAddAttachFile vh = new ViewHolderAddAttachFile(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolderAddAttachFile viewHolder, final int position) {

        final FileModel fileModel = this.listFiles.get(position);
        InitializeElementItem(viewHolder, position, fileModel);

    }

    /**
     * Runs on every bind because rows are recycled, so listeners and text are reset each time to
     * the item now at this position.
     */
    private void InitializeElementItem(final ViewHolderAddAttachFile holder, final int position, final FileModel examFileModel) {
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper));
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.setClickToClose(true);
                holder.swipeLayout.open();
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the tap does nothing and the row stays open.
                if (onClickAddAttachFileAdapter != null) {
                    onClickAddAttachFileAdapter.clickDelete(examFileModel);
                    holder.swipeLayout.close();
                }
            }
        });

        // Ties this view's swipe state to the position, so a recycled view shows the open or
        // closed state of its new item rather than its old one.
        mItemManger.bindView(holder.itemView, position);

        // Empty or null values still set empty text, so a reused row never keeps the name or type
        // of a previous item.
        if (!StringUtils.isEmptyOrNull(examFileModel.getName())) {
            holder.fileName.setText(examFileModel.getName());
        } else {
            holder.fileName.setText("");
        }

        if (!StringUtils.isEmptyOrNull(examFileModel.getType())) {
            holder.typeFile.setText(examFileModel.getType());
        } else {
            holder.typeFile.setText("");
        }
    }

    public void refesh(){
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.listFiles.size();
    }

    /**
     * Every row looks up the same swipe view id, whatever its position.
     */
    @Override
    public int getSwipeLayoutResourceId(final int position) {
        return R.id.swipe;
    }

    interface OnClickAddAttachFileAdapter {
        void clickDelete(final FileModel file);
    }

}
