/*
 * Medical-facility filter dialog built on AFilterDialogFragment that adds a price range. When not
 * editing, it builds clinic, city and maximum-time groups from FilterUtils and leaves out any that
 * would be empty; in edit mode it restores earlier choices, prices included. setFilterValue
 * toggles matching entries in all three lists. On save, if anything is set, the price fields are
 * written into FilterUtils as bounds, using 0.0 and 999999999.0 as the open ends, before the base
 * save runs. Destroying the view reports result code 2 to the target fragment.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Date;

import pl.valradex.ecgcore.Helper.City;
import pl.valradex.ecgcore.Helper.Clinic;
import pl.valradex.ecgcore.Helper.Time;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.model.GroupFilterItem;

public class FilterPatietMedicalFacilitiesDialogFragment extends AFilterDialogFragment {

    /**
     * Price bounds are typed as text and parsed only on save; both fields share the base
     * editorActionListener.
     */
    EditText txv_price_from,txv_price_to;

    public static FilterPatietMedicalFacilitiesDialogFragment newInstance(Date minDate, Date maxDate, FilterUtils utils,boolean isEdit) {
        FilterPatietMedicalFacilitiesDialogFragment fragment = new FilterPatietMedicalFacilitiesDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(FilterPatietMedicalFacilitiesDialogFragment.TAG_MIN_DATE, minDate);
        args.putSerializable(FilterPatietMedicalFacilitiesDialogFragment.TAG_MAX_DATE, maxDate);
        args.putSerializable(FilterPatietMedicalFacilitiesDialogFragment.TAG_FILTER_UTILS, utils);
        args.putBoolean(FilterPatietMedicalFacilitiesDialogFragment.TAG_IS_EDIT,isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    public FilterPatietMedicalFacilitiesDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialogfragment_filter_patiet_medical_facilities, container, false);
        initializeToolbar(view);
        initializeControls(view);
        if (isEdit) {
            setEditValue();
        } else {
            // One index variable is reused by all three copy loops.
            int i;
            String[] _clinics = new String[filterUtils.clinics.size()];
            for (i = 0; i < filterUtils.clinics.size(); i++) {
                _clinics[i] = filterUtils.clinics.get(i).name;
            }
            // Each group is added only when its source list is not empty, so no empty group header
            // appears.
            if (_clinics.length > 0)
                groupInitialize(getString(R.string.text_clinics), _clinics);
            String[] _citys = new String[filterUtils.citiy.size()];
            for (i = 0; i < filterUtils.citiy.size(); i++) {
                _citys[i] = filterUtils.citiy.get(i).name;
            }
            if (_citys.length > 0) groupInitialize(getString(R.string.text_city), _citys);
            String[] maxTime = new String[filterUtils.maxTime.size()];
            for (i = 0; i < filterUtils.maxTime.size(); i++) {
                maxTime[i] = filterUtils.maxTime.get(i).value;
            }
            if (maxTime.length > 0)
                groupInitialize(getString(R.string.text_time_description), maxTime);
        }
        initializeListView(view, items);

        setActionButtonAndCalendar(this);

        view.post(new Runnable() {
            @Override
            public void run() {
                if (iHelpInterfaces != null) iHelpInterfaces.hideKeyboard(view);
            }
        });

        return view;
    }

    /**
     * Extends the base control setup with the two price fields.
     */
    @Override
    public void initializeControls(View view) {
        super.initializeControls(view);
        txv_price_from = (EditText) view.findViewById(R.id.txv_price_from);
        txv_price_to = (EditText) view.findViewById(R.id.txv_price_to);

        txv_price_from.setOnEditorActionListener(editorActionListener);
        txv_price_to.setOnEditorActionListener(editorActionListener);

    }

    @Override
    public void setEditValue() {
        super.setEditValue();
        // 0.0 and 999999999.0 mean that side has no bound, so the field stays empty. Shown values
        // are cast to int, which drops decimals; for example, 12.75 is shown as "12".
        if (filterUtils.price_from != 0.0)
            txv_price_from.setText(String.valueOf((int) filterUtils.price_from));
        if (filterUtils.price_to != 0.0 && filterUtils.price_to != 999999999.0) {

            txv_price_to.setText(String.valueOf((int) filterUtils.price_to));
        }
    }

    @Override
    public void setFilterValue(String name) {
        // The label is checked against all three lists, one after another, and each loop stops at
        // its own first match. A name that appears as both a clinic and a city is therefore
        // toggled in both lists.
        for (Clinic c : filterUtils.clinics) {
            if (!c.name.equals(name)) continue;
            c.isSelect = !c.isSelect;
            break;
        }

        for (Time t : filterUtils.maxTime) {
            if (!t.value.equals(name)) continue;
            t.isSelect = !t.isSelect;
            break;
        }
        for (City c : filterUtils.citiy) {
            if (!c.name.equals(name)) continue;
            c.isSelect = !c.isSelect;
            break;
        }
    }

    @Override
    protected void actionDefaultSave() {
        // Text that cannot be parsed is treated like an empty field. An empty from field clears
        // price_from to 0.0.
        if (!StringUtils.isEmptyOrNull(txv_price_from.getText().toString())) {
            filterUtils.price_from = parsePrice(txv_price_from.getText().toString(), 0.0);
        } else {
            filterUtils.price_from = 0.0;
        }

        // An empty or unparseable to field becomes the 999999999.0 upper bound; for example, "abc"
        // gives 999999999.0 and "50" gives 50.0.
        if (!StringUtils.isEmptyOrNull(txv_price_to.getText().toString())) {
            filterUtils.price_to = parsePrice(txv_price_to.getText().toString(), 999999999.0);

        } else {
            filterUtils.price_to = 999999999.0;
        }

        // The price bounds are written before the base save runs, so that save sees the new range.
        super.actionDefaultSave();

    }

    /**
     * Double.parseDouble ignores leading and trailing whitespace; any NumberFormatException gives
     * the caller's fallback instead of an error.
     */
    private double parsePrice(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Stores the default state in the inherited Default field. When the dialog is in its default
     * state it closes without saving.
     */
    @Override
    public void onClickSave() {
        Default = isDefault();
        if (!isDefault()) {
            actionDefaultSave();
        } else {
            dismiss();
        }
    }

    /**
     * Default means both price fields and the search field are empty and no item is selected. Any
     * text in a price field counts as non-default, even unparseable text, which the save then
     * replaces with its fallback bound.
     */
    @Override
    public boolean isDefault() {
        boolean isDefault = true;

        if (!StringUtils.isEmptyOrNull(txv_price_from.getText().toString()))
            isDefault = false;
        if (!StringUtils.isEmptyOrNull(txv_price_to.getText().toString()))
            isDefault = false;
        if (!StringUtils.isEmptyOrNull(search.getText().toString()))
            isDefault = false;
        if (isDefault)
            for (GroupFilterItem i : items) {
                if (i.isSelect) {
                    isDefault = false;
                    break;
                }
            }

        return isDefault;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Result code 2 with null data is sent each time the view is destroyed, whether or not a
        // save happened.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 2,null);
    }


}
