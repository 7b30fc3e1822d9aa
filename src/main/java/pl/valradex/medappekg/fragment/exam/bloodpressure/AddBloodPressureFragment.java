/*
 * Lets the user record or edit one blood pressure reading for the current patient: systole,
 * diastole and pulse pickers, a date and time, drug timing, mood and a comment. onCreateView picks
 * where the reading comes from: a stored row when an id argument is present, otherwise a copy of
 * the patient's latest reading, or fixed defaults. It then fills every view from the one shared
 * bloodPressure object. Focus changes on the systole and diastole pickers keep systole above
 * diastole. The toolbar's done click copies the form back into that object, saves it, asks the
 * host activity to show a threshold dialog for the worst value, then goes back; the back click
 * only goes back.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.example.Models.BloodPressureDO;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.ExamLimits.BloodPressureRates;
import pl.valradex.ecgcore.ExamLimits.Pulse;
import pl.valradex.ecgcore.Interfaces.IExamAlertDialogFDA;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.controls.IcnpOnFocusChangeListener;
import pl.valradex.ecgcore.controls.IcnpOnScrollFinishedListener;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.services.SDatabaseServices;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements IDateTimeUser so the date-time dialog can hand back the chosen date and its open
 * state, and the picker listener interfaces so the systole and diastole pickers can report focus
 * changes.
 */
public class AddBloodPressureFragment extends AFragmentNoDrawerMain
        implements IDateTimeUser, Toolbar.OnMenuItemClickListener, IcnpOnFocusChangeListener, IcnpOnScrollFinishedListener{

    // region Injected views
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * Not bound by Butter Knife; looked up by id in initializeToolbar.
     */
    ImageView toolbarIcon;

    @BindView(R.id.iconCalendarTextView) TextView iconCalendarTextView;
    @BindView(R.id.dateTextView) TextView dateTextView;
    @BindView(R.id.iconClockTextView) TextView iconClockTextView;
    @BindView(R.id.timeTextView) TextView timeTextView;

    @BindView(R.id.systoleNumberPicker) CustomNumberPicker systoleCustomPicker;
    @BindView(R.id.diastoleNumberPicker) CustomNumberPicker diastoleCustomPicker;
    @BindView(R.id.pulseNumberPicker) CustomNumberPicker pulseCustomPicker;

    @BindView(R.id.edit_systole) EditText edit_systole;
    @BindView(R.id.edit_diastole) EditText edit_diastole;
    @BindView(R.id.edit_pulse) EditText edit_pulse;

    @BindView(R.id.commentEditText) EditText commentEditText;

    @BindView(R.id.noDrugsButton) CustomRadioButton noDrugsButton;
    @BindView(R.id.beforeDrugsButton) CustomRadioButton beforeDrugsButton;
    @BindView(R.id.afterDrugsButton) CustomRadioButton afterDrugsButton;

    @BindView(R.id.optionsContainer) ViewGroup optionsContainer;

    @BindView(R.id.goodMoodButton) CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton) CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton) CustomRadioButton badMoodButton;
    // endregion Injected views

    private static final String LOCAL_ID = "ID";

    /**
     * Map the drug and mood radio groups to 0-based option indexes; the drug index is stored as
     * is, the mood shifted by one.
     */
    private CustomRadioButtonHelper drugHelper;
    private CustomRadioButtonHelper moodHelper;

    /**
     * Starting picker values, used only when not editing and the patient has no stored reading.
     */
    private static final int SYSTOLE_FIRST_SELECTED = 120;
    private static final int DIASTOLE_FIRST_SELECTED = 80;
    private static final int PULSE_FIRST_SELECTED = 70;

    /**
     * Holds the toolbar click subscriptions; cleared in onDetach.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    IExamAlertDialogFDA examAlertDialogFDA;

    /**
     * The reading the form edits; onCreateView replaces it with the stored row or a copy of the
     * latest one, and the done click writes the form back into it.
     */
    private BloodPressureDO bloodPressure = new BloodPressureDO();
    /**
     * Set while the date-time dialog is shown so a second tap does not open another; reset through
     * setIsOpened.
     */
    boolean calendarOpened;


    private boolean editMode;

    public AddBloodPressureFragment() {
        // Required empty public constructor
    }

    public static AddBloodPressureFragment newInstance() {
        return new AddBloodPressureFragment();
    }

    /**
     * Only the local id goes into the arguments; checkForArgs reloads the row from the database.
     */
    public static AddBloodPressureFragment newInstanceEditBloodPressure(BloodPressureDO bloodPressureDO) {
        Bundle args = new Bundle();
        args.putLong(LOCAL_ID, bloodPressureDO.getId());

        AddBloodPressureFragment fragment = newInstance();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_blood_pressure_add_exam, container, false);
        ButterKnife.bind(this, view);

        // Order matters: checkForArgs sets editMode, which getLastBloodPressureIfPossible reads,
        // and both must finish before initializeViews copies bloodPressure into the views.
        checkForArgs();
        getLastBloodPressureIfPossible();
        initializeViews();

        return view;
    }

    private void checkForArgs() {
        Bundle arguments = getArguments();
        // Any non-null arguments bundle counts as edit mode; a bundle without the key gives id 0
        // from getLong.
        if (arguments != null) {
            long id = getArguments().getLong(LOCAL_ID);
            bloodPressure = SDatabaseServices.getByLocalId(id, BloodPressureDO.class);
            editMode = true;
        }
    }

    private void getLastBloodPressureIfPossible() {
        if (!editMode) {
            // Newest reading of the current patient by AddToBaseDate, or null when there is none.
            BloodPressureDO tempBloodPressureDO = new Select()
                    .from(BloodPressureDO.class)
                    .where("PatientId = " + userItem.getIdServera())
                    .orderBy("AddToBaseDate DESC")
                    .executeSingle();

            if (tempBloodPressureDO != null) {
                // The latest reading is copied into a new object, so the form starts from the
                // previous values.
                bloodPressure = new BloodPressureDO(tempBloodPressureDO);
            } else {
                bloodPressure.setSystole(SYSTOLE_FIRST_SELECTED);
                bloodPressure.setDiastole(DIASTOLE_FIRST_SELECTED);
                bloodPressure.setPulse(PULSE_FIRST_SELECTED);
            }
        }
    }

    private void initializeViews() {
        initializePickers();
        initializeChoosers();
        initializeToolbar();
        initializeDateButtonText();
        initializeCommentEditText();
    }

    private void initializeCommentEditText() {
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Also called from setDateTime to refresh both texts after a new date is chosen.
     */
    private void initializeDateButtonText() {
        Typeface customFontFromTTF = Typeface.createFromAsset(this.getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(customFontFromTTF);
        iconClockTextView.setTypeface(customFontFromTTF);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(bloodPressure.getCreatedDate());
        dateTextView.setText(formattedDate);

        SimpleDateFormat dateFormat;
        // A time of 14:05 shows as 14:05 on a device set to 24-hour time and as 02:05 PM
        // otherwise.
        if (DateFormat.is24HourFormat(this.getContext()))
            dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        else
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        String formattedTime = dateFormat.format(bloodPressure.getCreatedDate());
        timeTextView.setText(formattedTime);
    }

    private void initializeToolbar() {
        toolbar.inflateMenu(R.menu.menu_add_exam);

        if (editMode)
            toolbar.setTitle(getString(R.string.text_edit_exam).toUpperCase());
        else
            toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
        // The order is needed: displayAlertDialogFDA reads the values that persistBloodPressure
        // has just copied from the pickers. If persisting is skipped, the dialog sees the values
        // loaded at start.
        subscriptions.add(RxToolbar.itemClicks(toolbar).subscribe(new Action1<MenuItem>() {
            @Override
            public void call(MenuItem menuItem) {
                // Done
                persistBloodPressure();
                displayAlertDialogFDA();
                AddBloodPressureFragment.this.getActivity().onBackPressed();
            }
        }));
        subscriptions.add(RxToolbar.navigationClicks(toolbar).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Back
                AddBloodPressureFragment.this.getActivity().onBackPressed();
            }
        }));

        if (toolbar != null) {
        }

        // The icon is hidden and the background swapped only when the toolbar layout contains
        // toolbarIcon.
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    private void initializePickers() {
        // Ranges with step 1: systole 1 to 300, diastole 0 to 250, pulse 0 to 350.
        systoleCustomPicker.initializeDataList(1., 300., 1., 0);
        systoleCustomPicker.setEditText(edit_systole);
        systoleCustomPicker.setRates(BloodPressureRates.systoleRates());

        diastoleCustomPicker.initializeDataList(0., 250., 1., 0);
        diastoleCustomPicker.setEditText(edit_diastole);
        diastoleCustomPicker.setRates(BloodPressureRates.diastoleRates());

        pulseCustomPicker.initializeDataList(0., 350., 1., 0);
        pulseCustomPicker.setEditText(edit_pulse);
        // Pulse limits are shared static state, switched here to the blood pressure set while the
        // pulse rates are read, then back to the pulse-oximetry set.
        Pulse.pulseLimits = Pulse.getBPPulseLimits();
        pulseCustomPicker.setRates(Pulse.rates());
        Pulse.pulseLimits = Pulse.getPulseLimits();

        // Values are applied only after ranges and rates exist, taken from bloodPressure as chosen
        // in onCreateView.
        systoleCustomPicker.setValue(bloodPressure.getSystole());
        diastoleCustomPicker.setValue(bloodPressure.getDiastole());
        pulseCustomPicker.setValue(bloodPressure.getPulse());

        setupMoreComplexObserving();
    }

    private void initializeChoosers() {
        drugHelper = new CustomRadioButtonHelper();
        drugHelper.addOption(noDrugsButton);
        drugHelper.addOption(beforeDrugsButton);
        drugHelper.addOption(afterDrugsButton);
        // The drug is stored 0-based, so the stored number is the option index in the order added:
        // none, before, after.
        drugHelper.setCheckedByNumber(bloodPressure.getDrug());

        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        // Mood is stored from 1 to 3, so 1 is subtracted to get the option index; setCanBeNothing
        // lets the group have no option chosen.
        moodHelper.setCanBeNothing(true);
        moodHelper.setCheckedByNumber(bloodPressure.getMood() - 1);
    }

    private void setupMoreComplexObserving() {
        // Only systole and diastole report focus changes; the pulse picker takes part in no
        // cross-check.
        systoleCustomPicker.setCnpOnFocusChangeListener(this);
        diastoleCustomPicker.setCnpOnFocusChangeListener(this);
    }

    @OnClick(R.id.dateTimeView)
    void showDatePickingDialog() {
        if (!calendarOpened) {
            calendarOpened = true;
            DateTimePickerDialogFragment dialogFragment = DateTimePickerDialogFragment.newInstance(bloodPressure.getCreatedDate());
            dialogFragment.setUser(this);
            dialogFragment.show(getFragmentManager(), "calendar");
        }
    }

    @Override
    public void setDateTime(Date dateTime) {
        bloodPressure.setCreatedDate(dateTime);
        initializeDateButtonText();
    }

    @Override
    public void setIsOpened(boolean isOpened) {
        this.calendarOpened = isOpened;
        // Hides the keyboard once the dialog closes; the null checks cover the helper or the views
        // not being available.
        if (!calendarOpened && iHelpInterfaces != null && dateTextView != null)
            iHelpInterfaces.hideKeyboard(dateTextView);
    }

    // region Database operations
    private void persistBloodPressure() {
        // Nothing is saved without onPersistedData, which supplies the patient id.
        if (onPersistedData != null) {
            // Each save resets the server id to 0 and sets a new exam UUID and fresh add and
            // modified dates, also when editing an existing row.
            bloodPressure.setIdServer(0);
            bloodPressure.setSystole((int) systoleCustomPicker.getValue());
            bloodPressure.setDiastole((int) diastoleCustomPicker.getValue());
            bloodPressure.setPulse((int) pulseCustomPicker.getValue());
            bloodPressure.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            bloodPressure.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1); // To persist from 1 to 3, not from 0 to 2
            bloodPressure.setComment(commentEditText.getText().toString().trim());
            // The drug index is stored 0-based, unlike the mood.
            bloodPressure.setDrug(drugHelper.getCurrentlyCheckedItemIndex());
            bloodPressure.setAddToBaseDate(new Date());
            bloodPressure.setModifiedDate(new Date());
            bloodPressure.setDeviceType(0);
            bloodPressure.setExamUuid(UUID.randomUUID().toString());

            // ActiveAndroid save: in edit mode the object was loaded from the database, so its row
            // is updated rather than a new one inserted.
            bloodPressure.save();
        }
    }
    // endregion Database operations

    private void showToastIncorrectInput() {
        Toast.makeText(getContext(), R.string.systole_smaller_than_diastole, Toast.LENGTH_SHORT).show();
    }

    // region Life cycle, attaching
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IExamAlertDialogFDA; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof IExamAlertDialogFDA) {
            this.examAlertDialogFDA = (IExamAlertDialogFDA) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement interface IExamAlertDialogFDA.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing unsubscribes the toolbar click handlers, so they no longer call into a detached
        // fragment.
        subscriptions.clear();
        examAlertDialogFDA = null;
    }

    // endregion Life cycle, attaching

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Not registered on the toolbar here; item clicks arrive through RxToolbar.itemClicks
        // instead.
        return false;
    }

    @Override
    public void onFocusChangeCustomNumberPicker(boolean hasFocus, double value, CustomNumberPicker customNumberPicker) {
        // Runs on every focus change, whatever hasFocus is, and keeps systole strictly above
        // diastole.
        switch (customNumberPicker.getId()) {
            case R.id.systoleNumberPicker:
                // Example: diastole 80 and systole entered as 80 or 75. Systole becomes 81 and a
                // toast is shown.
                if (!(value > diastoleCustomPicker.getValue())) {
                    systoleCustomPicker.setValueInternal(diastoleCustomPicker.getValue() + 1);
                    showToastIncorrectInput();
                    systoleCustomPicker.updateEditTextColor(systoleCustomPicker.getValue());
                }
                break;
            case R.id.diastoleNumberPicker:
                if (!(systoleCustomPicker.getValue() > value)) {
                    // The corrected diastole is systole minus one, clamped to the diastole
                    // picker's range. Example: systole 120 and diastole entered as 130 gives 119.
                    double valueDistole = systoleCustomPicker.getValue() - 1;

                    if (valueDistole > diastoleCustomPicker.getMax()) {
                        diastoleCustomPicker.setValueInternal(diastoleCustomPicker.getMax());
                    } else if (valueDistole < diastoleCustomPicker.getMin()) {
                        diastoleCustomPicker.setValueInternal(diastoleCustomPicker.getMin());
                    } else {
                        diastoleCustomPicker.setValueInternal(systoleCustomPicker.getValue() - 1);
                    }

                    showToastIncorrectInput();
                    diastoleCustomPicker.updateEditTextColor(diastoleCustomPicker.getValue());
                }
                break;
        }
    }

    @Override
    public void onScrollFinishedListener() {

    }

    /**
     * Rates each stored value against its limits and passes only the worst result to the host
     * activity. Pulse is rated against the blood pressure pulse limits directly, not the shared
     * Pulse.pulseLimits.
     */
    private void displayAlertDialogFDA() {
        List<EExamThreshold> thresholds = new ArrayList<>();
        thresholds.add(ExamValidatorUtils.checkThreshold(BloodPressureRates.systoleLimits, bloodPressure.getSystole()));
        thresholds.add(ExamValidatorUtils.checkThreshold(BloodPressureRates.diastoleLimits, bloodPressure.getDiastole()));
        thresholds.add(ExamValidatorUtils.checkThreshold(Pulse.getBPPulseLimits(), bloodPressure.getPulse()));

        EExamThreshold worst = ExamValidatorUtils.getWorstThreshold(thresholds.toArray(new EExamThreshold[thresholds.size()]));
        examAlertDialogFDA.showFDADialog(worst);
    }
}
