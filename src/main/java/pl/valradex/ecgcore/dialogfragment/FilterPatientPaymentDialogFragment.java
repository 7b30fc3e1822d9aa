/*
 * Payment filter dialog built on AFilterDialogFragment. newInstance packs the date range, the
 * FilterUtils and an edit flag into the arguments. onCreateView either restores earlier choices
 * through setEditValue or builds a payment-status group and a clinic group, then hands the items
 * to the list. setFilterValue toggles the FilterUtils flag whose label matches. Saving applies the
 * filter only when something differs from the default state. Destroying the view always reports
 * result code 2 to the target fragment.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import pl.valradex.ecgcore.Helper.Clinic;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.model.GroupFilterItem;

public class FilterPatientPaymentDialogFragment extends AFilterDialogFragment {




    /**
     * The argument keys are defined in the base class, which reads these values back.
     */
    public static FilterPatientPaymentDialogFragment newInstance(Date minDate, Date maxDate, FilterUtils utils,boolean isEdit) {
        FilterPatientPaymentDialogFragment fragment = new FilterPatientPaymentDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(FilterPatientPaymentDialogFragment.TAG_MIN_DATE, minDate);
        args.putSerializable(FilterPatientPaymentDialogFragment.TAG_MAX_DATE, maxDate);
        args.putSerializable(FilterPatientPaymentDialogFragment.TAG_FILTER_UTILS, utils);
        args.putBoolean(FilterPatientPaymentDialogFragment.TAG_IS_EDIT,isEdit);
        fragment.setArguments(args);
        return fragment;
    }
    public FilterPatientPaymentDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_fragment_filter_patiet_payment, container, false);
        initializeToolbar(view);
        initializeControls(view);

        // Edit mode restores earlier choices. Otherwise the status group comes from a string-array
        // resource and the clinic group from clinic names, copied in list order.
        if (isEdit) {
            setEditValue();
        } else {
            calendar.setText(getString(R.string.select_date));
            groupInitialize(getString(R.string.text_status), R.array.Status_Payments);
            String[] _clinics = new String[filterUtils.clinics.size()];
            for (int i = 0; i < filterUtils.clinics.size(); i++) {
                _clinics[i] = filterUtils.clinics.get(i).name;
            }
            groupInitialize(getString(R.string.text_clinics), _clinics);
        }
        initializeListView(view, items);
        setActionButtonAndCalendar(this);

        // Posted so that the keyboard is hidden only after the view is attached to its window.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (iHelpInterfaces != null) iHelpInterfaces.hideKeyboard(view);
            }
        });

        return view;
    }

    @Override
    public void setFilterValue(String name) {
        // The three status labels are checked first. Any other label is treated as a clinic name,
        // and only the first clinic with exactly that name is toggled. A label that matches
        // nothing changes nothing.
        if (name.equals(getString(R.string.text_pay_status_processing))) {

            filterUtils.isProcessing = !filterUtils.isProcessing;
        } else if (name.equals(getString(R.string.text_pay_status_paid))) {

            filterUtils.isPaid = !filterUtils.isPaid;
        } else if (name.equals(getString(R.string.text_pay_status_rejected))) {

            filterUtils.isRejected = !filterUtils.isRejected;
        } else {
            for (Clinic c : filterUtils.clinics) {
                if (!c.name.equals(name)) continue;
                c.isSelect = !c.isSelect;
                break;

            }
        }
    }

    @Override
    public void onClickSave() {
        // Stores the default state in the inherited Default field. When the dialog is in its
        // default state it closes without saving.
        Default = isDefault();
        if (!isDefault()) {
            actionDefaultSave();
        } else {
            dismiss();
        }
    }

    /**
     * Default means the calendar still shows the select_date placeholder, the search field is
     * empty and no list item is selected. The item loop runs only if the first two checks passed.
     */
    @Override
    public boolean isDefault() {
        boolean isDefault = true;

        if (!calendar.getText().toString().equals(getString(R.string.select_date)))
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
