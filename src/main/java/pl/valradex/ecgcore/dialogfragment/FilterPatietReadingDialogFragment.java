/*
 * Shows a filter dialog for patient readings: the user filters by a date, search text and a status
 * group whose labels cover send state and exam type. newInstance puts the dates, a shared
 * FilterUtils and an edit flag into the fragment arguments. onCreateView either restores earlier
 * values or builds the status group from a string array, and it also hides the keyboard when the
 * search field loses focus. Each tapped label comes back through setFilterValue, which flips
 * exactly one boolean on that FilterUtils. Save always calls actionDefaultSave, and destroying the
 * view reports result code 2 to the target fragment.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.Date;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.model.GroupFilterItem;

public class FilterPatietReadingDialogFragment extends AFilterDialogFragment {

    /**
     * The four values travel as fragment arguments under these string keys; isEdit selects between
     * restoring earlier values and starting from the select-date prompt.
     */
    public static FilterPatietReadingDialogFragment newInstance(Date minDate, Date maxDate, FilterUtils filterUtils, boolean isEdit) {
        FilterPatietReadingDialogFragment frag = new FilterPatietReadingDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("TAG_MIN_DATE", minDate);
        args.putSerializable("TAG_MAX_DATE", maxDate);
        args.putSerializable("TAG_FILTER_UTILS", filterUtils);
        args.putBoolean("TAG_IS_EDIT", isEdit);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_fragment_filter_patiet_reading, container, false);
        initializeToolbar(view);
        initializeControls(view);
        if (isEdit) {
            setEditValue();
        } else {
            calendar.setText(getString(R.string.select_date));
            groupInitialize(getString(R.string.text_status), R.array.Status_Patients);
        }


        initializeListView(view, items);
        setActionButtonAndCalendar(this);
        // Posted so the keyboard is hidden after the view is attached; when iHelpInterfaces is
        // null nothing is hidden.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (iHelpInterfaces != null) iHelpInterfaces.hideKeyboard(view);
            }
        });

        // When the search field loses focus, the keyboard is closed through hideKeyboard below,
        // using that field's window token.
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        return view;
    }

    /**
     * The fragment must be attached, because getActivity supplies the InputMethodManager; flag 0
     * asks for the keyboard to be hidden with no conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void setFilterValue(String data) {
        if (data.equals(getString(R.string.status_filter_described))) {
            filterUtils.isDescription = !filterUtils.isDescription;
        } else if (data.equals(getString(R.string.status_filter_indescribable))) {
            filterUtils.isIndescribable = !filterUtils.isIndescribable;
        } else if (data.equals(getString(R.string.status_filter_send))) {
            filterUtils.isSend = !filterUtils.isSend;
        } else if (data.equals(getString(R.string.status_filter_not_send))) {
            filterUtils.isNotSend = !filterUtils.isNotSend;
        } else if (data.equals(getString(R.string.type_exam_1))) {
            filterUtils.isEkg = !filterUtils.isEkg;
        } else if (data.equals(getString(R.string.type_exam_3))) {
            filterUtils.isSugar = !filterUtils.isSugar;
        } else if (data.equals(getString(R.string.type_exam_4))) {
            filterUtils.isSpirometry = !filterUtils.isSpirometry;
        } else if (data.equals(getString(R.string.type_exam_5))) {
            filterUtils.isWeight = !filterUtils.isWeight;
        } else if (data.equals(getString(R.string.type_exam_6))) {
            filterUtils.isPulse = !filterUtils.isPulse;
        } else if (data.equals(getString(R.string.type_exam_7))) {
            filterUtils.isPulseoximetry = !filterUtils.isPulseoximetry;
        } else if (data.equals(getString(R.string.type_exam_8))) {
            filterUtils.isTemperature = !filterUtils.isTemperature;
        } else if (data.equals(getString(R.string.type_exam_9))) {
            filterUtils.isRTG = !filterUtils.isRTG;
        } else if (data.equals(getString(R.string.type_exam_10))) {
            filterUtils.isMRI = !filterUtils.isMRI;
        } else if (data.equals(getString(R.string.type_exam_11))) {
            filterUtils.isCT = !filterUtils.isCT;
        } else if (data.equals(getString(R.string.type_exam_12))) {
            filterUtils.isMorphology = !filterUtils.isMorphology;
        }
    }

    @Override
    public void onClickSave() {
        actionDefaultSave();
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
        // Sends result code 2 with no Intent every time the view is destroyed, so a target
        // fragment must be set before the dialog is shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 2, null);
    }
}
