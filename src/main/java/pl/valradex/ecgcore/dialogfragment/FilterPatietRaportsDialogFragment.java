/*
 * Shows a filter dialog for patient reports: the user filters by a date, search text, report
 * status and clinic. newInstance puts the dates, a shared FilterUtils and an edit flag into the
 * fragment arguments. onCreateView either restores earlier values or builds a status group and a
 * clinic group from filterUtils.clinics. Each tapped entry comes back through setFilterValue,
 * which flips the matching flag or clinic on that FilterUtils. Saving goes through
 * actionDefaultSave only when isDefault finds some choice made.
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

public class FilterPatietRaportsDialogFragment extends AFilterDialogFragment {

    /**
     * The four values travel as fragment arguments under these string keys, and isEdit later
     * decides whether onCreateView restores earlier values or builds the groups from scratch.
     */
    public static FilterPatietRaportsDialogFragment newInstance(Date minDate, Date maxDate, FilterUtils filterUtils, boolean isEdit) {

        FilterPatietRaportsDialogFragment frag = new FilterPatietRaportsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("TAG_MIN_DATE", minDate);
        args.putSerializable("TAG_MAX_DATE", maxDate);
        args.putSerializable("TAG_FILTER_UTILS", filterUtils);
        args.putBoolean("TAG_IS_EDIT", isEdit);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_filter_patiet_payment_done_dialog, container, false);
        initializeToolbar(view);

        initializeControls(view);

        if (isEdit) {
            setEditValue();
        } else {

            calendar.setText(getString(R.string.select_date));
            groupInitialize(getString(R.string.text_status), R.array.Status_Raports);
            // Clinic names are copied in list order; an empty clinics list yields a zero-length
            // array and so an empty clinic group.
            String[] clinics = new String[filterUtils.clinics.size()];
            for (int i = 0; i < filterUtils.clinics.size(); i++) {
                clinics[i] = filterUtils.clinics.get(i).name;
            }
            groupInitialize(getString(R.string.text_clinics), clinics);

        }

        initializeListView(view, items);
        setActionButtonAndCalendar(this);

        // Posted so the keyboard is hidden only after the view is attached; when iHelpInterfaces
        // is null nothing is hidden.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (iHelpInterfaces != null) iHelpInterfaces.hideKeyboard(view);
            }
        });

        return view;
    }

    /**
     * Labels are checked in order against localized strings, so a clinic with the same name as a
     * status label flips the status instead. Among clinics only the first with an equal name
     * flips. Tapping the same label twice restores its flag.
     */
    @Override
    public void setFilterValue(String data) {
        if (data.equals(getString(R.string.Status_Inprogress))) {
            filterUtils.isInprogress = !filterUtils.isInprogress;
        } else if (data.equals(getString(R.string.Status_Ready))) {
            filterUtils.isReady = !filterUtils.isReady;
        } else {
            for (Clinic c : filterUtils.clinics) {
                if (c.name.equals(data)) {

                    c.isSelect = !c.isSelect;
                    break;
                }
            }
        }
    }

    @Override
    public void onClickSave() {
        // Default keeps the outcome of the check; when nothing is chosen the dialog just closes
        // without saving.
        Default = isDefault();
        if (!isDefault()) {
            actionDefaultSave();
        } else {
            this.dismiss();
        }
    }

    @Override
    public boolean isDefault() {
        boolean isDefault = true;

        if (!calendar.getText().toString().equals(getString(R.string.select_date))) {
            isDefault = false;
        }

        if (!StringUtils.isEmptyOrNull(search.getText().toString())) {
            isDefault = false;
        }

        if (isDefault) {
            for (GroupFilterItem g : items) {
                if (g.isSelect) {
                    isDefault = false;
                    break;
                }
            }
        }

        return isDefault;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends result code 2 with no Intent every time the view is destroyed, whether or not
        // anything was saved, so a target fragment must be set before the dialog is shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 2, null);
    }
}
