/*
 * Backs an animated expandable list in which each group has a head text and a list of ExamFileDB
 * children. Group rows show the head and an up or down arrow. Child rows show mood, device, server
 * id, time and type, and are coloured by id, PDF flag and position. Tapping a child may show a
 * status toast, pass the item to onClickLayout, or slide the cell left to reveal a report item
 * whose tap goes to onClickReport. Views are reused through AttachFileHolder tags, and
 * clickedHolder lets only one cell stay slid open at a time.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.Models.ExamFileDB;

import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.medappekg.R;

class AttachFileAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private final List<GroupAttachExamDOs> items;
    private final Context context;
    private final OnAttachFileAdapterClick onAttachFileAdapterClick;
    /**
     * The child cell last opened by openHolder, or null. closeHolder does not clear it, so it may
     * point at a cell that is already closed, which only makes a later close a no-op animation to
     * x 0.
     */
    private AttachFileHolder clickedHolder;


    public AttachFileAdapter(Context context, List<GroupAttachExamDOs> items, OnAttachFileAdapterClick onAttachFileAdapterClick) {
        this.context = context;
        this.items = items;
        this.onAttachFileAdapterClick = onAttachFileAdapterClick;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).examFileDOs.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupAttachExamDOs getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ExamFileDB getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).examFileDOs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids start again at 0 in every group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupAttachExamDOs item = getGroup(groupPosition);
        AttachFileHolder holder;
        if (convertView == null) {
            holder = new AttachFileHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.examfile_head_list, parent, false);
            holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView);
            holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

            convertView.setTag(holder);
        } else {
            holder = (AttachFileHolder) convertView.getTag();
        }

        holder.headDateTextView.setText(item.head);

        // For a group with no children neither the arrow nor the head column is changed, so a
        // reused view keeps the state it last had.
        if (getChildrenCount(groupPosition) > 0) {
            if (isExpanded) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.head_section_column.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            } else {
                holder.head_section_column.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            }
        }
        return convertView;
    }


    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View v,
                                 ViewGroup parent) {
        final ExamFileDB examFileDB = getChild(groupPosition, childPosition);
        final AttachFileHolder holder;
        if (v == null) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.examfile_cell_wrapper, parent, false);
            holder = new AttachFileHolder();

            holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);
            holder.txv_dataReading = (TextView) v.findViewById(R.id.readingTimeTextView);
            holder.idTextView = (TextView) v.findViewById(R.id.idTextView);
            holder.swipeLayout = (FrameLayout) v.findViewById(R.id.swipe);
            holder.headDateTextView = (TextView) v.findViewById(R.id.headDateTextView);
            holder.bottom_wrapper = (LinearLayout) v.findViewById(R.id.bottom_wrapper);
            holder.fileTypeTextView = (TextView) v.findViewById(R.id.fileTypeTextView);
            holder.moodTextView = ButterKnife.findById(v, R.id.moodTextView);
            holder.typeExam = ButterKnife.findById(v, R.id.typeExam);
            holder.swipeReport = (SwipeItem) v.findViewById(R.id.tvRaports);
            holder.llRaports = (LinearLayout) v.findViewById(R.id.llRaports);
            holder.zuzaStatus = (TextView) v.findViewById(R.id.zuza_status);
            v.setTag(holder);

        } else {
            holder = (AttachFileHolder) v.getTag();
            // A reused view may still be slid left from the item it showed before. Cancelling the
            // running animation and setting x to 0 makes the new item start closed.
            if (holder.opened) {
                holder.cell_layout.animate().cancel();
                holder.cell_layout.setX(0);
                holder.opened = false;
            }
            // Drops the reference if this reused view was the open one, so a later tap on another
            // row does not slide a cell that now shows a different item.
            if (clickedHolder == holder) {
                clickedHolder = null;
            }
        }

        ECGUtils.setMoodIco(examFileDB.getMood(), holder.moodTextView, context);
        ECGUtils.setDeviceIco(examFileDB.getDeviceType(), holder.typeExam, context);
        // device type 28 carries a processing status that is shown next to the row
        if (examFileDB.getDeviceType() == 28) {
            ECGUtils.setZuzaStatus(examFileDB.getZuzaSatatus(), holder.zuzaStatus, context);
        } else {
            holder.zuzaStatus.setText("");
        }

        holder.idTextView.setText(String.valueOf(examFileDB.getIdServer()));

        // Only the time of day is shown, formatted as hours, minutes and seconds, for example
        // 14:05:09.
        if (!StringUtils.isEmptyOrNull(examFileDB.getCreatedDate().toString())) {
            holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(examFileDB.getCreatedDate(), "HH:mm:ss"));
        } else {
            holder.txv_dataReading.setText("");
        }

        // A missing type shows a dash, unlike the empty text used for the other fields.
        if (!StringUtils.isEmptyOrNull(String.valueOf(examFileDB.getType()))) {
            holder.fileTypeTextView.setText(String.valueOf(examFileDB.getType()));
        } else {
            holder.fileTypeTextView.setText("-");

        }


        // Both listeners below are set again on every bind, so they always act on the item and
        // holder of the current binding.
        final AttachFileHolder holderRef = holder;
        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 3 means processing finished, 4 means it failed
                if (examFileDB.getDeviceType() == 28 && examFileDB.getZuzaSatatus() != 3) {
                    switch (examFileDB.getZuzaSatatus()) {
                        case 4:
                            Toast.makeText(context, context.getString(R.string.msg_zuza_status_fail), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(context, context.getString(R.string.msg_zuza_status_process), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {

                    // Without a PDF the tap goes straight to the callback. With a PDF it toggles
                    // the slide-out instead. For example, tapping A opens A and clickedHolder
                    // becomes A; tapping B then closes A and opens B; tapping B again closes B.
                    if (!examFileDB.isPdfEnable()) {
                        if (onAttachFileAdapterClick != null) {
                            onAttachFileAdapterClick.onClickLayout(examFileDB);
                        }
                    } else {
                        if (holderRef.opened) {
                            closeHolder(holderRef);
                        } else {
                            if (clickedHolder != null) {
                                closeHolder(clickedHolder);
                            }
                            openHolder(holderRef);
                        }
                    }
                }
            }
        });

        holder.swipeReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, and then the cell slides back if it is open, so the
                // list returns to its resting state after a report is requested.
                if (onAttachFileAdapterClick != null) {
                    onAttachFileAdapterClick.onClickReport(examFileDB);
                }
                if (holderRef.opened) {
                    closeHolder(holderRef);
                }
            }
        });

        // Id 0 always gets the strong dark grey background. Any other id gets green if PDF is
        // enabled and grey if not, alternating light and dark by child position: child 0 is light,
        // child 1 dark, child 2 light.
        switch (examFileDB.getIdServer()) {
            case 0:
                ECGUtils.setStatusIco(holder.idTextView, context, false);
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
                break;
            default:
                ECGUtils.setStatusIco(holder.idTextView, context, true);
                if (examFileDB.isPdfEnable()) {
                    if (MathUtils.isEven(childPosition)) {
                        holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_green_light));
                    } else {
                        holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_green_dark));
                    }
                } else {
                    if (MathUtils.isEven(childPosition)) {
                        holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                    } else {
                        holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                    }
                }
                break;
        }

        return v;
    }

    /**
     * Slides the cell left by exactly the report item's width over 100 ms to expose it. The opened
     * flag is set at once, before the animation ends, so a quick second tap already sees the cell
     * as open.
     */
    private void openHolder(AttachFileHolder holder) {
        clickedHolder = holder;

        holder.cell_layout.animate().setDuration(100).x(-holder.swipeReport.getWidth()).start();
        holder.opened = true;
    }

    private void closeHolder(AttachFileHolder holder) {
        // Moves the cell back to x 0 over 100 ms without touching clickedHolder.
        holder.cell_layout.animate().setDuration(100).x(0).start();
        holder.opened = false;
    }

    /**
     * Receives the two child-row actions: a plain tap on a row without a PDF, and a tap on the
     * revealed report item.
     */
    interface OnAttachFileAdapterClick {
        void onClickLayout(ExamFileDB item);

        void onClickReport(ExamFileDB item);
    }
}
