/*
 * Binds an expandable, swipeable list of ECG readings grouped under date headers: each
 * GroupReadings supplies a header row, and its list of Readings supplies the child rows. The
 * constructor stores the groups and a click listener, and the list then calls the count and view
 * methods. getChildView recycles a ReadingsHolder through the view tag and rebinds the click
 * handlers. It then derives row colours, the status icon and swipe permission from the reading's
 * alarm flag, upload and processing state and recorded length. Taps on the swipe items go to
 * onClickReadingsAdapter, except the PDF item, which opens a local file when the reading has a
 * path.
 */
package pl.valradex.ecgcore.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Models.Readings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.quanovio.swipeexpandable.Adapter.SwipeExpandableAdapter;
import pl.quanovio.swipeexpandable.Control.SwipeView;
import pl.valradex.ecgcore.Groups.GroupReadings;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.SwipeItem;
import pl.valradex.ecgcore.holders.ReadingsHolder;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SServiceOpenFile;

public class ReadingsAdapters extends SwipeExpandableAdapter {

    List<GroupReadings> items;
    /**
     * Optional receiver of swipe-item taps; every use checks it for null first, so passing null
     * just ignores send, report and server PDF taps.
     */
    onClickReadingsAdapter onClickReadingsAdapter;
    UserItem userItem;

    public ReadingsAdapters(Context activity, UserItem userItem, List<GroupReadings> listNotifyItems, onClickReadingsAdapter onClickReadingsAdapter, ViewPager viewPager) {
        // context and viewPager are not declared in this class; they are fields inherited from
        // SwipeExpandableAdapter, and context is used below for assets, colours and opening files.
        this.context = activity;
        this.userItem = userItem;
        this.items = listNotifyItems;
        this.onClickReadingsAdapter = onClickReadingsAdapter;
        this.viewPager = viewPager;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).readings.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public GroupReadings getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Readings getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).readings.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so getChildId yields the same values in every group.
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
        ReadingsHolder holder;
        // A position past the list returns convertView unbound, which is null when no view was
        // recycled.
        if (items.size() > groupPosition) {
            final GroupReadings item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new ReadingsHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.date_head_list, parent, false);
                holder.txv_dateHead = (TextView) convertView.findViewById(R.id.txv_dateHead);
                holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

                // The holder travels with the view as its tag, so a recycled view skips the
                // findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ReadingsHolder) convertView.getTag();
            }

            holder.txv_dateHead.setText(item.head);
            int count = getChildrenCount(groupPosition);


            // Arrow and column header are only touched for non-empty groups: expanded shows the
            // column header and an up arrow, while collapsed hides the header and shows a down
            // arrow.
            if (count > 0) {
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
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ReadingsHolder holder;
        // Both indices are checked before getChild; out-of-range positions return convertView
        // without binding.
        if (items.size() > groupPosition && items.get(groupPosition).readings.size() > childPosition) {

            final Readings readings = getChild(groupPosition, childPosition);

            if (convertView == null) {
                holder = new ReadingsHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.reading_test_item, parent, false);
                holder.swipeView = (SwipeView) convertView.findViewById(R.id.swipe);

                holder.txv_timeReading = (TextView) convertView.findViewById(R.id.txv_timeReading);
                holder.cell_layout = (LinearLayout) convertView.findViewById(R.id.cell_layout);
                holder.txv_dataReading = (TextView) convertView.findViewById(R.id.txv_dataReading);
                holder.txv_id = (TextView) convertView.findViewById(R.id.txv_id);
                Typeface.createFromAsset(
                        context.getAssets(),
                        "icoEkg.ttf");
                holder.tvRaports = (SwipeItem) convertView.findViewById(R.id.tvRaports);
                holder.tvSend = (SwipeItem) convertView.findViewById(R.id.tvSend);
                holder.tvPdf = (SwipeItem) convertView.findViewById(R.id.tvPdf);

                holder.txv_dateHead = (TextView) convertView.findViewById(R.id.txv_dateHead);
                holder.bottom_wrapper = (LinearLayout) convertView.findViewById(R.id.bottom_wrapper);
                holder.layoutParent = (LinearLayout) convertView.findViewById(R.id.top);
                holder.moodTextView = (TextView) convertView.findViewById(R.id.moodTextView);
                holder.typeExam = (TextView) convertView.findViewById(R.id.typeExam);
                convertView.setTag(holder);
            } else {
                holder = (ReadingsHolder) convertView.getTag();
            }

            // Listeners are set again on each bind because the view may be recycled from another
            // row; the captured readings makes every tap act on this row's reading.
            holder.tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ReadingsAdapters.this.onClickReadingsAdapter != null) {
                        ReadingsAdapters.this.onClickReadingsAdapter.onClickSend(readings);
                    }
                }
            });

            holder.tvRaports.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ReadingsAdapters.this.onClickReadingsAdapter != null) {
                        ReadingsAdapters.this.onClickReadingsAdapter.onClickReport(readings.getIdSerwer());
                    }
                }
            });

            holder.tvPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A local PDF path wins: the file opens directly and the listener is not
                    // called. Only without a path is the server id passed to onClickPdfExam.
                    if (!StringUtils.isEmptyOrNull(readings.getPdfPath())) {
                        SServiceOpenFile.OpenFile(readings.getPdfPath(), context);
                    } else if (ReadingsAdapters.this.onClickReadingsAdapter != null) {
                        ReadingsAdapters.this.onClickReadingsAdapter.onClickPdfExam(readings.getIdSerwer());
                    }
                }
            });


            if (!StringUtils.isEmptyOrNull(readings.getReadingStartDate().toString()))
                holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(readings.getReadingStartDate(), "HH:mm:ss").toUpperCase());
            else
                holder.txv_dataReading.setText("");

            // Reset to black first, because a recycled view may still carry the red set below for
            // a zero-length row.
            setRowTextColors(holder, R.color.text_black);

            // A non-empty length is shown as stored. An empty or null length is written back to
            // the reading as 00:00:00, so examLength below parses 00:00:00 and treats the exam as
            // short.
            if (!StringUtils.isEmptyOrNull(readings.getLength())) {
                holder.txv_timeReading.setText(readings.getLength());
            } else if (!StringUtils.isEmptyOrNull(readings.getLength()) && readings.getLength().equals("00:00:00")) {
                holder.txv_timeReading.setText(ECGUtils.caluclateTimeDifferent(readings));
            } else {
                if (StringUtils.isNullOrEmpty(readings.getLength())) {
                    readings.setLength("00:00:00");
                } else {
                    holder.txv_timeReading.setText("");
                }
            }

            // Rows whose shown length is exactly 00:00:00 get red text in all four text columns.
            if (holder.txv_timeReading.getText().equals("00:00:00")) {
                setRowTextColors(holder, R.color.status_red_time);
            }

            ECGUtils.setMoodIco(readings.getFettle(), holder.moodTextView, context);
            ECGUtils.setDeviceIco(readings.getDeviceId(), holder.typeExam, context);

            boolean isSynchronize;
            boolean canISwipe = false;
            // The enabled state that isSynchronize sets on the reports item is set again by the
            // status block below, which decides its final value.
            isSynchronize = isSynchronize(readings, holder.tvRaports);

            // Alarm rows are red and swipeable whatever their sync state. Other rows are grey and
            // swipeable only when synchronized, with unsynchronized rows in one stronger grey.
            // Light and dark shades alternate using MathUtils.isEven on childPosition.
            if (readings.getContainsAnyAlarmEvent()) {
                canISwipe = true;
                if (MathUtils.isEven(childPosition))
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_red_light));
                else
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_red_dark));
            } else {
                if (isSynchronize) {
                    canISwipe = true;
                    if (MathUtils.isEven(childPosition))
                        holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
                    else
                        holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
                } else
                    holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
            }


            // Short exams show the exam-length icon for their sync state, in red at 26dip with
            // 12px left padding, and always disable the reports item.
            if (examLength(readings)) {
                if (isSynchronize) {
                    ECGUtils.setStatusExamLengthIco(holder.txv_id, context, true);
                } else {
                    ECGUtils.setStatusExamLengthIco(holder.txv_id, context, false);
                }
                holder.tvRaports.setEnabled(false);
                holder.txv_id.setTextColor(ContextCompat.getColor(context, R.color.status_red_time));
                holder.txv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                holder.txv_id.setPadding(12, 0, 0, 0);
            } else {

                // Unprocessed readings show status 0 and keep reports disabled; processed ones
                // show the sync-dependent status icon and enable reports.
                if (!readings.isIsProcessed()) {
                    ECGUtils.setZuzaStatus(0, holder.txv_id, context);
                    holder.tvRaports.setEnabled(false);
                } else {
                    if (isSynchronize) {
                        ECGUtils.setStatusIco(holder.txv_id, context, true);
                    } else {
                        ECGUtils.setStatusIco(holder.txv_id, context, false);
                    }

                    holder.tvRaports.setEnabled(true);
                }
                // Size and padding are reset here because a recycled view may keep the 26dip size
                // and left padding from a short-exam row.
                holder.txv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                holder.txv_id.setPadding(0, 0, 0, 0);
            }

            // Swipe setup from the base class runs last, after every field of the row is bound,
            // and receives the computed canISwipe.
            initializeActionSwipe(holder, childPosition, groupPosition, canISwipe);
            setPositionSwipe(holder, childPosition, groupPosition);
        }


        return convertView;
    }

    /**
     * Returns true when the length is at most eight seconds. Both strings parse as times on the
     * same day, so 00:00:05 gives d2 - d1 = 8000 - 5000 = 3000 ms and counts as short. 00:00:08
     * gives 0 and is also short, while 00:01:00 gives -52000 and is not.
     */
    private boolean examLength(Readings readings) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        boolean examIsShort = false;
        try {
            d1 = format.parse(readings.getLength());
            d2 = format.parse("00:00:8");
            long diff = d2.getTime() - d1.getTime();

            if (diff >= 0) examIsShort = true;

        } catch (ParseException e) {
            // An unparseable length is not treated as a short exam.
        }

        return examIsShort;
    }

    /**
     * False only when an exam file exists but is not uploaded, or when there is no exam file and
     * the server id is 0. The passed item is enabled for an uploaded, processed file and disabled
     * for an uploaded unprocessed file or for a file-less reading with a server id. Both
     * not-synchronized paths leave it unchanged.
     */
    private boolean isSynchronize(Readings readings, SwipeItem tvSend) {
        boolean isSynchronize = true;
        if (readings.getExamFile() != null) {
            if (readings.getExamFile().isIsUploaded()) {
                if (readings.isIsProcessed()) {
                    tvSend.setEnabled(true);
                } else
                    tvSend.setEnabled(false);
            } else {
                isSynchronize = false;
            }
        } else {
            // With no exam file, a reading that has a server id counts as synchronized but the
            // item is disabled.
            if (readings.getIdSerwer() == 0) {
                isSynchronize = false;
            } else {
                tvSend.setEnabled(false);
            }
        }

        return isSynchronize;
    }

    /**
     * Applies one colour resource to the time, status, start-date and exam-type columns; the mood
     * view is not included.
     */
    private void setRowTextColors(ReadingsHolder holder, int id) {
        holder.txv_timeReading.setTextColor(ContextCompat.getColor(context, id));
        holder.txv_id.setTextColor(ContextCompat.getColor(context, id));
        holder.txv_dataReading.setTextColor(ContextCompat.getColor(context, id));
        holder.typeExam.setTextColor(ContextCompat.getColor(context, id));
    }

    /**
     * Callbacks for the swipe items: onClickReport and onClickPdfExam receive the reading's server
     * id, while onClickSend receives the whole reading.
     */
    public interface onClickReadingsAdapter {
        void onClickReport(int id);

        void onClickSend(Readings readings);

        void onClickPdfExam(int pdfToDonwload);
    }


}
