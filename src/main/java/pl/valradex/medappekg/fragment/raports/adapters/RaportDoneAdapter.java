/*
 * Binds a two-level expandable list of finished reports, where each GroupDone supplies a header
 * and a list of PdfReport rows. A group whose header equals the exam_report string gets the root
 * layouts for both its header and its rows, and every other group gets the standard layouts. A
 * tapped row slides left by the width of its bottom_wrapper to reveal its actions, and only one
 * row is open at a time: openPositionChild, openPostionGroup and holderOpen track it, and
 * notifyDataSetChanged resets it. The show and statistic actions forward to IOnShowRaports, while
 * rows whose status is not ok are tinted red, their actions are disabled and they cannot be slid
 * open.
 */
package pl.valradex.medappekg.fragment.raports.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Models.PdfReport;

import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.Groups.GroupDone;
import pl.valradex.ecgcore.Interfaces.IOnShowRaports;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.holders.ChildHolderRaportsDone;
import pl.valradex.ecgcore.holders.RaportsHolder;
import pl.valradex.medappekg.R;

public class RaportDoneAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * The open row is identified by the child and group positions together, and -1 in both means
     * no row is open. open() sets them, while close() and notifyDataSetChanged() reset them, and
     * each binding compares them to bring back the slid state when a row is redrawn.
     */
    int openPositionChild = -1;
    int openPostionGroup = -1;

    Context context;
    List<GroupDone> items;

    /**
     * This callback may be null, and then the action clicks do nothing.
     */
    public IOnShowRaports iOnShowRaports;
    /**
     * This is the holder last passed to open(); openClose uses it to slide the previous row back
     * before another row opens.
     */
    ChildHolderRaportsDone holderOpen;

    public RaportDoneAdapter(Context context, List<GroupDone> items, IOnShowRaports iOnShowRaports) {
        this.context = context;
        this.items = items;
        this.iOnShowRaports = iOnShowRaports;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A bad group index or a group with a null list is caught here and counted as 0 children
        // instead of throwing.
        try {
            Log.e("stats", " -------- getRealChildrenCount OK");
            return items.get(groupPosition).list.size();
        }catch (Exception e){
            Log.e("stats", " -------- getRealChildrenCount exception");
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupDone getGroup(int groupPosition) {
        // An out-of-range position returns a placeholder GroupDone built from null and an empty
        // string rather than throwing.
        try {
            Log.e("stats", " -------- getGroup OK");
            return items.get(groupPosition);
        }catch (Exception e){
            Log.e("stats", " -------- getGroup exception");
            e.printStackTrace();
            return new GroupDone(null, "");
        }
    }

    /**
     * Unlike the other getters this has no guard, so a bad position throws.
     */
    @Override
    public PdfReport getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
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
        final GroupDone item = getGroup(groupPosition);
        RaportsHolder holder ;

        // The layout is picked only when no recycled view is given: the root header layout for the
        // exam_report group and the standard header otherwise.
        if (convertView == null) {
            holder = new RaportsHolder();
            if(getGroup(groupPosition).head.equals(context.getString(R.string.exam_report)))
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_raport_head_root, parent, false);
            else
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_raport_head, parent, false);

            holder.txv_dateHead = convertView.findViewById(R.id.txv_id);
            holder.arrow = convertView.findViewById(R.id.arrow);
            holder.head_section_column = convertView.findViewById(R.id.head_section_column);

            convertView.setTag(holder);
        } else {
            holder = (RaportsHolder) convertView.getTag();
        }

        holder.txv_dateHead.setText(item.head);

        // The arrow and the column header row change only for groups with children. The column
        // header is shown only while the group is expanded, and the arrow points up when expanded
        // and down when collapsed.
        if(getChildrenCount(groupPosition) > 0){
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
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        final PdfReport pdfReport = getChild(groupPosition, childPosition);
        final boolean examReport = getGroup(groupPosition).head.equals(context.getString(R.string.exam_report));

        ChildHolderRaportsDone holder;
        // initializePosionTwo never assigns txv_id, so a null txv_id marks a holder from the root
        // layout. The recycled view is reused only when that mark agrees with examReport.
        if (v == null || (((ChildHolderRaportsDone) v.getTag()).txv_id == null) != examReport) {
            holder = new ChildHolderRaportsDone();

            // The layout is chosen by comparing the group header with the exam_report string. A
            // recycled view whose layout does not match the group type is inflated again, and the
            // same head test picks the matching binder below.
            if (examReport)
                v = initializePosionTwo(v, holder, parent);
            else
                v = initializePosionOne(v, holder, parent);

            v.setTag(holder);
        } else {
            holder = (ChildHolderRaportsDone) v.getTag();
        }

        // Binding runs for new and recycled views alike, so listeners, colours, enabled flags and
        // translation are all set again for the current row.
        if (examReport)
            setVariablesPosionTwo(holder,pdfReport,groupPosition,childPosition);
        else
            setVariablesPosionOne(holder,pdfReport,groupPosition,childPosition);

        return v;
    }

    /**
     * This inflates the standard row layout and caches its views in the holder, including txv_id,
     * which the root layout version leaves unset.
     */
    private View initializePosionOne(View v, ChildHolderRaportsDone holder, ViewGroup parent) {

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raport_item_swipe, parent, false);

        holder.swipeLayout = v.findViewById(R.id.swipe);
        holder.typeTextView = v.findViewById(R.id.type);
        holder.txv_id = v.findViewById(R.id.txv_id);
        holder.txv_dataReading = v.findViewById(R.id.txv_dataReading);
        holder.txv_status = v.findViewById(R.id.txv_status);
        holder.ico_show = (SwipeItem) v.findViewById(R.id.ico_show);
        holder.ico_statistic = (SwipeItem) v.findViewById(R.id.ico_statistic);
        holder.txv_idExam = (TextView) v.findViewById(R.id.txv_idExam);
        holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);
        holder.root_layout = (LinearLayout) v.findViewById(R.id.layoutParent);
        holder.bottom_wrapper = (LinearLayout) v.findViewById(R.id.bottom_wrapper);


        return v;
    }

    /**
     * This binds a standard row: order id, order date, status glyph, reading id and type, then
     * colour, click behaviour and slide state.
     */
    private void setVariablesPosionOne(final ChildHolderRaportsDone holder, final PdfReport pdfReport, final int groupPosition, final int childPosition) {

        holder.ico_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iOnShowRaports != null)
                    iOnShowRaports.GetPdfFile(pdfReport);
            }
        });

        holder.ico_statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iOnShowRaports != null)
                    iOnShowRaports.ShowStatisticFragment(pdfReport.getReadingId(), pdfReport.getOrderId());
            }
        });


        // Each text field is written only when its source value is non-null.
        if (pdfReport.getOrderId() != null) {
            holder.txv_id.setText(String.valueOf(pdfReport.getOrderId()));
        }
        if (pdfReport.getOrderData() != null) {
            String reportsDataReading = DateTimeUtils.parseDateFinals(pdfReport.getOrderData());
            holder.txv_dataReading.setText(reportsDataReading);
        }
        if (pdfReport.getStatus() != null) {
            // The status is drawn with an icon font from assets. Any status containing "progres"
            // in any case, such as "In Progress", shows ico_time in red, and any other non-null
            // status shows ico_ok in green.
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
            holder.txv_status.setTypeface(custom_font);

            if (pdfReport.getStatus().toLowerCase().contains("progres")) {
                holder.txv_status.setText(context.getString(R.string.ico_time));
                holder.txv_status.setTextColor(ContextCompat.getColor(context, R.color.status_red_time));
            } else {
                holder.txv_status.setText(context.getString(R.string.ico_ok));
                holder.txv_status.setTextColor(ContextCompat.getColor(context, R.color.status_green_tick));
            }
        }

        holder.txv_idExam.setText(String.valueOf(pdfReport.getReadingId()));
        holder.typeTextView.setText(getExamTypeText(pdfReport));

        // The row state is read back from the status text set just above, so anything other than
        // ico_ok counts as not ready. Rows alternate between a light and a dark shade according to
        // MathUtils.isEven of the child position.
        if (!holder.txv_status.getText().toString().equals(context.getString(R.string.ico_ok))) {
            if (MathUtils.isEven(childPosition))
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_red_light));
            else
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_red_dark));

            holder.ico_show.setEnabled(false);
            holder.ico_statistic.setEnabled(false);

            // A no-op listener replaces any openClose listener left from an earlier binding of a
            // recycled view, so a row that is not ready cannot be slid open.
            holder.cell_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
        } else {
            if (MathUtils.isEven(childPosition))
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_green_light));
            else
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_green_dark));

            holder.ico_show.setEnabled(true);
            holder.ico_statistic.setEnabled(true);

            // Only rows whose status is ok can be slid open or closed by a tap.
            holder.cell_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClose(holder, childPosition, groupPosition);
                }
            });
        }

        // A recycled view may still carry the offset of another row, so every row is either opened
        // again or reset to 0.
        if (childPosition == openPositionChild && groupPosition == openPostionGroup)
            open(holder, childPosition, groupPosition);
        else
            holder.root_layout.setTranslationX(0);
    }

    /**
     * This inflates the root row layout; txv_id stays null in this holder, and getRealChildView
     * relies on that to tell the two layouts apart.
     */
    private View initializePosionTwo(View v, ChildHolderRaportsDone holder, ViewGroup parent) {

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raport_item_swipe_root, parent, false);

        holder.swipeLayout = v.findViewById(R.id.swipe);
        holder.typeTextView = v.findViewById(R.id.type);
        holder.txv_dataReading = v.findViewById(R.id.txv_dataReading);
        holder.txv_status = v.findViewById(R.id.txv_status);
        holder.ico_show = (SwipeItem) v.findViewById(R.id.ico_show);
        holder.ico_statistic = (SwipeItem) v.findViewById(R.id.ico_statistic);
        holder.txv_idExam = (TextView) v.findViewById(R.id.txv_idExam);
        holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);
        holder.root_layout = (LinearLayout) v.findViewById(R.id.layoutParent);
        holder.bottom_wrapper = (LinearLayout) v.findViewById(R.id.bottom_wrapper);

        return v;
    }

    /**
     * This binds a row of the exam_report group, which differs from a standard row in three ways:
     * its date comes from getLastUpdateDate, no order id is shown, and the statistics action stays
     * disabled whatever the status.
     */
    private void setVariablesPosionTwo(final ChildHolderRaportsDone holder,final PdfReport pdfReport,final int groupPosition,final int childPosition){

        holder.ico_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iOnShowRaports != null)
                    iOnShowRaports.GetPdfFile(pdfReport);
            }
        });

        holder.ico_statistic.setEnabled(false);
        if (pdfReport.getLastUpdateDate() != null) {
            String reportsDataReading = DateTimeUtils.parseDateFinals(pdfReport.getLastUpdateDate());
            holder.txv_dataReading.setText(reportsDataReading);
        }
        if (pdfReport.getStatus() != null) {
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "icoEkg.ttf");
            holder.txv_status.setTypeface(custom_font);

            if (pdfReport.getStatus().toLowerCase().contains("progres")) {
                holder.txv_status.setText(context.getString(R.string.ico_time));
                holder.txv_status.setTextColor(ContextCompat.getColor(context, R.color.status_red_time));
            } else {
                holder.txv_status.setText(context.getString(R.string.ico_ok));
                holder.txv_status.setTextColor(ContextCompat.getColor(context, R.color.status_green_tick));
            }
        }

        holder.txv_idExam.setText(String.valueOf(pdfReport.getReadingId()));
        holder.typeTextView.setText(getExamTypeText(pdfReport));

        // Same colour and click rules as standard rows, except that only the show action changes
        // with the status.
        if (!holder.txv_status.getText().toString().equals(context.getString(R.string.ico_ok))) {
            if (MathUtils.isEven(childPosition))
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_red_light));
            else
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_red_dark));

            holder.ico_show.setEnabled(false);

            holder.cell_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
        } else {
            if (MathUtils.isEven(childPosition))
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_green_light));
            else
                holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_green_dark));

            holder.ico_show.setEnabled(true);

            holder.cell_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClose(holder, childPosition, groupPosition);
                }
            });
        }

        // This brings back the open row or resets the offset, the same as for standard rows.
        if (childPosition == openPositionChild && groupPosition == openPostionGroup)
            open(holder, childPosition, groupPosition);
        else
            holder.root_layout.setTranslationX(0);

    }

    @Override
    public void notifyDataSetChanged() {
        // After a data change the stored positions may point at different rows, so the open state
        // is cleared before super notifies the list to redraw.
        openPostionGroup = -1;
        openPositionChild = -1;
        super.notifyDataSetChanged();
    }

    /**
     * The switch has a single branch and a default, so every report gets the type_exam_1 text
     * whatever its contents.
     */
    private String getExamTypeText(PdfReport pdfReport){
        String examType = "do zastapienia polem obiektu PdfReport?";
        switch (examType){
            case "do zastapienia polem obiektu PdfReport?":
            default:
                return context.getString(R.string.type_exam_1);
        }
    }

    /**
     * There are three cases: with nothing open the tapped row opens, tapping the open row closes
     * it, and tapping another row closes holderOpen first and then opens the new one.
     */
    private void openClose(final ChildHolderRaportsDone holder, final int positionChild, final int positionGroup) {
        if (openPositionChild == -1 && openPostionGroup == -1) {     //Nic nie jest otwarte
            open(holder, positionChild, positionGroup);
        } else if (openPositionChild == positionChild
                && openPostionGroup == positionGroup) {              //To samo otwarte
            close(holder);
        } else {
            close(holderOpen);                      //To co innego otwarte
            open(holder, positionChild, positionGroup);
        }
    }

    /**
     * The row shifts left by exactly the width of the action area; for example, a bottom_wrapper
     * 240 px wide gives a translation of -240. A view that has not been laid out yet reports width
     * 0 and does not move.
     */
    private void open(final ChildHolderRaportsDone holder, int positionChild, int positionGroup) {
        holderOpen = holder;
        openPositionChild = positionChild;
        openPostionGroup = positionGroup;
        holder.root_layout.setTranslationX(holder.bottom_wrapper.getWidth() * -1);
    }

    private void close(final ChildHolderRaportsDone holder) {
        // Only the positions are cleared here, and holderOpen keeps its reference.
        openPostionGroup = -1;
        openPositionChild = -1;
        holder.root_layout.setTranslationX(0);
    }

    /**
     * This returns the adapter's own list; changes made through it appear only after
     * notifyDataSetChanged, which also closes any open row.
     */
    public List<GroupDone> getItems() {
        return items;
    }
}
