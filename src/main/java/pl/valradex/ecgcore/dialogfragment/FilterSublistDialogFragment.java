/*
 * Shows a single filter group as its own expanded list and passes each toggle on to the dialog
 * that opened it. newInstance puts the group and a FilterUtils into the arguments, and onCreate
 * wraps the group in a one-element list for the list view. setCaller must be called before use,
 * because setFilterValue forwards every label to that caller. On every dismissal, the FilterUtils
 * from the arguments is returned to the target fragment.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.model.GroupFilterItem;

public class FilterSublistDialogFragment extends AFilterDialogFragment {

    public static String TAG_ITEMS = "TAG_ITEMS";
    AFilterDialogFragment caller;
    /**
     * Always holds exactly one group, the one from the arguments, so the expandable list has only
     * index 0.
     */
    List<GroupFilterItem> group = new ArrayList<>();

    public static FilterSublistDialogFragment newInstance(GroupFilterItem items, FilterUtils filterUtils) {
        FilterSublistDialogFragment frag = new FilterSublistDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAG_ITEMS, items);
        args.putSerializable("TAG_FILTER_UTILS", filterUtils);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been set by newInstance; the group read here is the one expanded
        // at index 0 in onCreateView.
        group.add((GroupFilterItem) getArguments().get(TAG_ITEMS));
        filterUtils = (FilterUtils) getArguments().get("TAG_FILTER_UTILS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_sublist_dialog_fragment, container, false);

        initializeListView(view, group);
        // Opens the only group at once, so its entries are visible without a tap.
        listView.expandGroupWithAnimation(0);

        return view;
    }

    /**
     * Must be called before any entry is toggled, because setFilterValue calls caller directly.
     */
    public void setCaller(AFilterDialogFragment frag) {
        this.caller = frag;
    }

    @Override
    public void setFilterValue(String data) {
        caller.setFilterValue(data);
    }

    @Override
    public void onClickSave() {
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The filterUtils loaded from arguments goes back to the target with result code
        // REQUEST_SUB_FILTER on every dismissal, whatever was changed.
        Intent i = new Intent();
        i.putExtra("TAG_FILTER_UTILS", filterUtils);
        getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_SUB_FILTER, i);

    }
}
