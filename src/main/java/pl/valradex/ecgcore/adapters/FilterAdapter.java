package pl.valradex.ecgcore.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.model.FilterItem;
import pl.valradex.ecgcore.model.GroupFilterItem;

/**
 * Filter groups for the filter dialogs: each group row shows its title and the options chosen so
 * far, each child row one option with a check mark for its selected state.
 */
public class FilterAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private final LayoutInflater inflater;
    /**
     * Kept by reference, so the dialog's changes to the groups show on the next notify.
     */
    private List<GroupFilterItem> items;

    public FilterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<GroupFilterItem> items) {
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).items.size();
    }

    @Override
    public GroupFilterItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public FilterItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).items.get(childPosition);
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
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        }
        GroupFilterItem group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(group.title);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(TextUtils.join(", ", group.hintList));
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        FilterItem item = getChild(groupPosition, childPosition);
        CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        text.setText(item.title);
        text.setChecked(item.select);
        return convertView;
    }
}
