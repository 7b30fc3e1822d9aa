/*
 * Shows a form for recording a new pulse oximetry reading or editing a stored one, covering oxygen
 * level, pulse, mood, comment and date/time, and saves it as a PulseOximetryDO. onCreateView binds
 * the views, then checkForArgs, getLastPulseOximetryIfPossible and initializeViews run in that
 * order. They fill the shared pulseOximetryDO field first and copy it into the widgets last. The
 * date dialog callback and the save path update the same object. The toolbar save action writes
 * the widget values back, stores the record, shows the host's threshold dialog for the worst of
 * the two readings, then navigates back.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.example.Models.PulseOximetryDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.Interfaces.IExamAlertDialogFDA;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DateTimePickerDialogFragment;
import pl.valradex.medappekg.fragment.exam.bloodpressure.NoNewLinesTextWatcher;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

public class AddPulseOximetryFragment extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener {

    /**
     * Bundle key holding the record's local database id; its presence in the arguments is what
     * switches the fragment into edit mode.
     */
    private static final String LOCAL_ID = "ID";
    /**
     * Starting picker values used only when the current patient has no earlier reading to prefill
     * from.
     */
    private static final int OXYGEN_LEVEL_FIRST_SELECTED = 100;
    private static final int PULSE_FIRST_SELECTED = 70;

    @BindView(R.id.pulseOximetryNumberPicker) CustomNumberPicker oxygenLevel;
    @BindView(R.id.pulseNumberPicker) CustomNumberPicker pulseNumberPicker;
    @BindView(R.id.badMoodButton) CustomRadioButton badMoodButton;
    @BindView(R.id.goodMoodButton) CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton) CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.iconCalendarTextView) TextView iconCalendarTextView;
    @BindView(R.id.iconClockTextView) TextView iconClockTextView;
    @BindView(R.id.dateTextView) TextView dateTextView;
    @BindView(R.id.timeTextView) TextView timeTextView;
    @BindView(R.id.commentEditText) EditText commentEditText;
    @BindView(R.id.edit_pulseOximetry) EditText edit_pulseOximetry;
    @BindView(R.id.edit_pulse) EditText edit_pulse;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Replaced by checkForArgs in edit mode or by the latest stored reading otherwise, so this
     * empty instance survives only in the no-history case.
     */
    private PulseOximetryDO pulseOximetryDO = new PulseOximetryDO();
    private CustomRadioButtonHelper moodHelper;
    private boolean editMode;
    /**
     * Set when the date dialog is shown and cleared through setIsOpened, so repeated taps cannot
     * stack several dialogs.
     */
    boolean calendarOpened;

    /**
     * Assigned in onAttach and cleared in onDetach, so displayAlertDialogFDA works only while the
     * fragment is attached.
     */
    IExamAlertDialogFDA examAlertDialogFDA;

    public static AddPulseOximetryFragment newInstance() {
        return new AddPulseOximetryFragment();
    }

    /**
     * Only the id goes into the arguments; the full record is reloaded from the database in
     * checkForArgs when the view is created.
     */
    public static AddPulseOximetryFragment newInstanceEditBloodPressure(PulseOximetryDO pulseOximetryDO){
        Bundle args = new Bundle();
        args.putLong(LOCAL_ID, pulseOximetryDO.getId());
        AddPulseOximetryFragment fragment = AddPulseOximetryFragment.newInstance();
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_pulse_oximetry_add_exam, container, false);
        ButterKnife.bind(this, view);
        // Must precede getLastPulseOximetryIfPossible, which relies on editMode to avoid
        // overwriting the record being edited; initializeViews comes last because it reads the
        // filled model.
        checkForArgs();
        getLastPulseOximetryIfPossible();
        initializeViews();
        return view;
    }
    private void checkForArgs(){
        Bundle bundle = getArguments();
        // Any non-null argument bundle counts as edit mode, so newInstance without arguments
        // always opens in add mode.
        if (bundle != null) {
            long localId = bundle.getLong(LOCAL_ID);
            pulseOximetryDO = PulseOximetryDO.getForId(localId);
            editMode = true;
        }
    }
    private void getLastPulseOximetryIfPossible(){
        if (!editMode){
            // Picks the newest row for the current patient by AddToBaseDate, using the patient id
            // from the inherited userItem, so a new entry starts from the last values entered.
            PulseOximetryDO tempPulseOximetryDO = new Select()
                    .from(PulseOximetryDO.class)
                    .where("PatientId = " + userItem.getIdServera())
                    .orderBy("AddToBaseDate DESC")
                    .executeSingle();
            if (tempPulseOximetryDO != null){
                // The form is built on a new PulseOximetryDO made from the loaded row, not on the
                // row object itself.
                pulseOximetryDO = new PulseOximetryDO(tempPulseOximetryDO);
            } else {
                // With no history the pickers open at 100 for oxygen and 70 for pulse.
                pulseOximetryDO.setPulse(PULSE_FIRST_SELECTED);
                pulseOximetryDO.setOxygenLevel(OXYGEN_LEVEL_FIRST_SELECTED);
            }
        }
    }
    private void initializeViews(){
        initializeToolbar();
        initializePickers();
        initializeChoosers();
        initializeDateButtonText();
        initializeCommentEditText();
    }
    private void initializeCommentEditText(){
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }
    /**
     * Called again from setDateTime, so the date and time labels always match the model's created
     * date after each dialog pick.
     */
    private void initializeDateButtonText() {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(myTypeface);
        iconClockTextView.setTypeface(myTypeface);

        SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String stringDate = formatDate.format(pulseOximetryDO.getCreatedDate());
        dateTextView.setText(stringDate);

        SimpleDateFormat formatTime;
        boolean is24HourFormat = DateFormat.is24HourFormat(getContext());
        // Follows the device's clock setting; the same instant shows as 14:05 in 24-hour mode and
        // 02:05 PM otherwise.
        if (is24HourFormat) {
            formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            formatTime = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        String stringTime = formatTime.format(pulseOximetryDO.getCreatedDate());
        timeTextView.setText(stringTime);
    }
    private void initializeToolbar() {
        toolbar.inflateMenu(R.menu.menu_add_exam);
        if (editMode) {
            toolbar.setTitle(getString(R.string.text_edit_exam).toUpperCase());
        } else {
            toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        }
        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }
    private void initializePickers() {

        // Oxygen spans 0 to 100 and pulse 0 to 350, in steps of 1 with no decimals, each linked to
        // its own EditText for typed input.
        oxygenLevel.initializeDataList(0.0, 100.0, 1.0, 0);
        oxygenLevel.setEditText(edit_pulseOximetry);
        oxygenLevel.setRates(pl.valradex.ecgcore.ExamLimits.OxygenLevel.rates());
        oxygenLevel.setValue(pulseOximetryDO.getOxygenLevel());

        pulseNumberPicker.initializeDataList(0.0, 350.0, 1.0, 0);
        pulseNumberPicker.setEditText(edit_pulse);
        pulseNumberPicker.setRates(pl.valradex.ecgcore.ExamLimits.Pulse.rates());
        pulseNumberPicker.setValue(pulseOximetryDO.getPulse());

    }
    private void initializeChoosers() {
        moodHelper = new CustomRadioButtonHelper();
        // Lets the mood group be left with no option checked.
        moodHelper.setCanBeNothing(true);
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        // stored mood is 1-based, option index is 0-based
        int mood = pulseOximetryDO.getMood();
        moodHelper.setCheckedByNumber(mood - 1);
    }

    @OnClick(R.id.dateTimeView)
    void showDatePickingDialog() {
        if (!calendarOpened) {
            calendarOpened = true;
            DateTimePickerDialogFragment newFragment = DateTimePickerDialogFragment.newInstance(pulseOximetryDO.getCreatedDate());
            // The dialog reports back through setDateTime and setIsOpened on this fragment.
            newFragment.setUser(this);
            newFragment.show(getFragmentManager(), "calendar");
        }
    }
    @Override
    public void setDateTime(Date dateTime) {
        pulseOximetryDO.setCreatedDate(dateTime);
        initializeDateButtonText();
    }
    @Override
    public void setIsOpened(boolean isOpened) {
        calendarOpened = isOpened;
        // The null checks cover the dialog closing after the views or the inherited helper are
        // gone.
        if (!calendarOpened && iHelpInterfaces != null && dateTextView != null) iHelpInterfaces.hideKeyboard(dateTextView);
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        // Steps run as save, then threshold dialog, then back navigation; the dialog reads the
        // model values that persistPulseOximetry has just written.
        if (item.getItemId() == R.id.action_save) {
            persistPulseOximetry();
            displayAlertDialogFDA();
            getActivity().onBackPressed();
            handled = true;
        }
        return handled;
    }

    private void persistPulseOximetry() {
        // Nothing is written when the inherited onPersistedData is null, yet onMenuItemClick still
        // shows the dialog and goes back.
        if (onPersistedData != null) {
            pulseOximetryDO.setIdServer(0);
            // Picker values are doubles cast to int, which drops any fraction.
            pulseOximetryDO.setOxygenLevel((int) oxygenLevel.getValue());
            pulseOximetryDO.setPulse((int)pulseNumberPicker.getValue());
            pulseOximetryDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            // Adds 1 to map the 0-based option index back to the 1-based stored mood.
            pulseOximetryDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            pulseOximetryDO.setComment(commentEditText.getText().toString().trim());
            pulseOximetryDO.setDeviceType(0);
            // Every save, edits included, gets a fresh random exam UUID along with server id 0 and
            // device type 0.
            pulseOximetryDO.setExamUuid(UUID.randomUUID().toString());
            pulseOximetryDO.save();
        }
    }
    private void displayAlertDialogFDA(){
        List<EExamThreshold> examThresholdList = new ArrayList<>();
        examThresholdList.add(
                ExamValidatorUtils.checkThreshold(pl.valradex.ecgcore.ExamLimits.OxygenLevel.oxygenLimits, pulseOximetryDO.getOxygenLevel())
        );
        examThresholdList.add(
                ExamValidatorUtils.checkThreshold(pl.valradex.ecgcore.ExamLimits.Pulse.pulseLimits, pulseOximetryDO.getPulse())
        );
        // Both readings are checked against their limits, and only the worst of the two results is
        // passed to the host's dialog.
        EExamThreshold threshold = ExamValidatorUtils.getWorstThreshold(examThresholdList.toArray(new EExamThreshold[examThresholdList.size()]));
        examAlertDialogFDA.showFDADialog(threshold);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IExamAlertDialogFDA){
            examAlertDialogFDA = (IExamAlertDialogFDA) context;
        } else {
            // Fails as soon as the fragment is attached to a host without the dialog interface,
            // not later at save time.
            throw new RuntimeException(context.toString()
                    + " must implement interface IExamAlertDialogFDA.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        examAlertDialogFDA = null;
    }

}
