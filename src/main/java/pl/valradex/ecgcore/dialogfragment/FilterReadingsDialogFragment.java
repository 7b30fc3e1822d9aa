/*
 * Shows a filter dialog for readings by type, status and date range, and returns the choice to the
 * target fragment. newInstance puts a DateRangeSort, a FilterType and a FilterStatus into the
 * arguments, and onCreate reads them back. onCreateView builds a type group and a status group,
 * links the two date fields to date pickers and copies the restored filters into the checkboxes
 * through SetValueFilter. The save button reads the checkboxes by fixed position, builds new
 * FilterType and FilterStatus objects and sends them with the date range as result code 1. This
 * dialog does not use the base class's setFilterValue, onClickSave and isDefault hooks.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import pl.valradex.ecgcore.Helper.DateRangeSort;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.FilterStatus;
import pl.valradex.ecgcore.Utils.FilterType;
import pl.valradex.ecgcore.model.FilterItem;
import pl.valradex.ecgcore.model.GroupFilterItem;

public class FilterReadingsDialogFragment extends AFilterDialogFragment {

    /**
     * The same key names are used for the arguments Bundle and the result Intent, so the caller
     * can read the result with the names it gave to newInstance.
     */
    public final static String BUNDLE_ARGS = "BUNDLE_ARGS";
    public final static String DATE_RANGE_SERIALIZABLE = "DATE_RANGE_SERIALIZABLE";
    public final static String STATUS_SERIALIZABLE = "STATUS_SERIALIZABLE";
    public final static String TYPE_SERIALIZABLE = "TYPE_SERIALIZABLE";

    public static FilterReadingsDialogFragment newInstance(DateRangeSort dateRangeSort, FilterType filterType, FilterStatus filterStatus) {
        FilterReadingsDialogFragment frag = new FilterReadingsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATE_RANGE_SERIALIZABLE, dateRangeSort);
        args.putSerializable(TYPE_SERIALIZABLE, filterType);
        args.putSerializable(STATUS_SERIALIZABLE, filterStatus);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing date range becomes a new DateRangeSort, because the date listeners and
        // SetValueFilter call its getters. A missing type or status leaves that field as it was,
        // and SetValueFilter skips it when it is null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Serializable serializableDateRange = getArguments().getSerializable(DATE_RANGE_SERIALIZABLE);
            if (serializableDateRange != null) {
                this.dateRangeSort = (DateRangeSort) serializableDateRange;
            } else {
                dateRangeSort = new DateRangeSort();
            }

            Serializable serializableType = getArguments().getSerializable(TYPE_SERIALIZABLE);
            if (serializableType != null) {
                this.filterType = (FilterType) serializableType;
            }

            Serializable serializableStatus = getArguments().getSerializable(STATUS_SERIALIZABLE);
            if (serializableStatus != null) {
                this.filterStatus = (FilterStatus) serializableStatus;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_filter_readings, container, false);
        initializeToolbar(view);
        save = (Button) view.findViewById(R.id.save);


        // Group order is fixed, with type at index 0 and status at index 1. The save listener and
        // SetValueFilter read children by position, so array_type must give at least six entries
        // and status_reading at least three, in the order those methods expect.
        GroupFilterItem groupType = new GroupFilterItem();
        groupType.title = getString(R.string.text_type);
        CreateChdildArray(R.array.array_type, groupType);
        items.add(groupType);

        GroupFilterItem groupStatus = new GroupFilterItem();
        groupStatus.title = getString(R.string.text_status);
        CreateChdildArray(R.array.status_reading, groupStatus);
        items.add(groupStatus);

        InitializeDate(view);

        initializeListView(view, items);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Status children are read as 0 described, 1 new and 2 opened; type children 0 to
                // 5 are event Holter, Holter, in progress, recorded, fragmented and emergency.
                boolean descibed = items.get(1).items.get(0).select;

                boolean New = items.get(1).items.get(1).select;

                boolean Opened = items.get(1).items.get(2).select;

                boolean eventHolter = items.get(0).items.get(0).select;

                boolean holter = items.get(0).items.get(1).select;

                boolean inprogress = items.get(0).items.get(2).select;

                boolean recorded = items.get(0).items.get(3).select;

                boolean fragmented = items.get(0).items.get(4).select;

                boolean emergency = items.get(0).items.get(5).select;


                // New objects replace the restored ones, so the result holds only what is checked
                // at the moment of saving.
                filterStatus = new FilterStatus(getActivity(), descibed, New, Opened);
                filterType = new FilterType(getActivity(), eventHolter, holter, inprogress, recorded, fragmented, emergency);


                Intent i = new Intent();
                Bundle args = new Bundle();

                args.putSerializable(TYPE_SERIALIZABLE, filterType);
                args.putSerializable(STATUS_SERIALIZABLE, filterStatus);
                args.putSerializable(DATE_RANGE_SERIALIZABLE, dateRangeSort);
                i.putExtras(args);


                // Result code 1 carries type, status and date range back; a target fragment must
                // be set, and the dialog closes right after.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 1, i);
                dismiss();

            }
        });


        // Runs last, after the list is built, so the restored states are in place when it
        // refreshes the adapter.
        SetValueFilter(items);

        return view;
    }

    /**
     * Copies each restored filter into the matching checkbox children and keeps the group's hint
     * list in step through SetHint after each one. A null filter is skipped, which leaves its
     * children as they were built.
     */
    private void SetValueFilter(List<GroupFilterItem> items) {
        if (filterStatus != null) {

            items.get(1).items.get(0).select = filterStatus.described;
            SetHint(items.get(1), 0);
            items.get(1).items.get(1).select = filterStatus.New;
            SetHint(items.get(1), 1);
            items.get(1).items.get(2).select = filterStatus.Opened;
            SetHint(items.get(1), 2);


        }
        if (filterType != null) {

            items.get(0).items.get(0).select = filterType.eventHolter;
            SetHint(items.get(0), 0);
            items.get(0).items.get(1).select = filterType.Holter;
            SetHint(items.get(0), 1);
            items.get(0).items.get(2).select = filterType.inProgress;
            SetHint(items.get(0), 2);
            items.get(0).items.get(3).select = filterType.recorded;
            SetHint(items.get(0), 3);
            items.get(0).items.get(4).select = filterType.Fragmented;
            SetHint(items.get(0), 4);
            items.get(0).items.get(5).select = filterType.Emergency;
            SetHint(items.get(0), 5);
        }

        if (dateRangeSort != null) {

            // Only dates that differ from the default range are shown
            if (!dateRangeSort.getDateFrom().equals("1901-01-01 00:00:00")) {
                dateFrom.setText(dateRangeSort.getDateFrom());
            }
            if (!dateRangeSort.getDateTo().equals(DateRangeSort.defaultDateTo)) {
                dateTo.setText(dateRangeSort.getDateTo());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps hintList matched to one child: the child's title is removed when the child is
     * unselected and added when it is selected.
     */
    private void SetHint(GroupFilterItem groupFilterItem, int position) {
        FilterItem filterItem = groupFilterItem.items.get(position);


        if (!filterItem.select) {
            groupFilterItem.hintList.remove(filterItem.title);
        } else {
            groupFilterItem.hintList.add(filterItem.title);
        }
    }

    /**
     * Mode 1 edits the start date, bounded by the fixed lower default and the current end date;
     * mode 2 edits the end date, bounded by the current start date and
     * DateRangeSort.defaultDateTo. Both read dateRangeSort when they are tapped, so the bounds
     * follow earlier picks.
     */
    private void InitializeDate(View view) {
        dateFrom = (TextView) view.findViewById(R.id.dataFrom);
        dateTo = (TextView) view.findViewById(R.id.dateTo);

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDateClick(1, "1901-01-01 00:00:00", dateRangeSort.getDateTo(), dateFrom, dateTo, dateRangeSort);
            }
        });
        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDateClick(2, dateRangeSort.getDateFrom(), DateRangeSort.defaultDateTo, dateFrom, dateTo, dateRangeSort);
            }
        });

        // Gaining focus opens the same picker as a click, so reaching a date field by focus also
        // starts the date choice.
        dateFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ActionDateClick(1, "1901-01-01 00:00:00", dateRangeSort.getDateTo(), dateFrom, dateTo, dateRangeSort);
                }
            }
        });
        dateTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ActionDateClick(2, dateRangeSort.getDateFrom(), DateRangeSort.defaultDateTo, dateFrom, dateTo, dateRangeSort);
                }
            }
        });

    }


    @Override
    public void setFilterValue(String data) {

    }

    @Override
    public void onClickSave() {

    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
