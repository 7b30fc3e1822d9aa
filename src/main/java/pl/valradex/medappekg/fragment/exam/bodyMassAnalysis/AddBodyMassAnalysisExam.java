/*
 * A form screen for adding a body mass analysis exam, or for showing an existing one. onCreateView
 * picks the record the form works on. With an id argument it loads that record and turns on view
 * mode; otherwise it copies the patient's latest analysis, or keeps a fresh default object. The
 * pickers, mood buttons and date labels all read from bodyMassAnalysisDO. The record must be
 * chosen before initializeViews runs, so the controls show the right values. Save writes the
 * picker values back into the same object, stores it, also stores a separate weight exam, and then
 * navigates back.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import android.graphics.Typeface;
import android.os.Bundle;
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
import com.example.Models.BodyMassAnalysisDO;
import com.example.Models.WeightDO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.controls.IcnpOnScrollFinishedListener;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DateTimePickerDialogFragment;
import pl.valradex.medappekg.fragment.exam.bloodpressure.NoNewLinesTextWatcher;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

public class AddBodyMassAnalysisExam extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener,
        IcnpOnScrollFinishedListener {

    private static final String TAG = AddBodyMassAnalysisExam.class.getSimpleName();
    /**
     * Bundle key under which newInstanceEditBodyMass passes the record id to onCreateView.
     */
    private static final String LOCAL_ID = "ID";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edit_weight)
    EditText edit_weight;
    @BindView(R.id.decimalPicker_weight)
    CustomNumberPicker weightCustomPicker;

    @BindView(R.id.edit_bmi)
    EditText edit_bmi;
    @BindView(R.id.decimalPicker_bmi)
    CustomNumberPicker bmiCustomPicker;

    @BindView(R.id.edit_abdominalCircumference)
    EditText edit_abdominalCircumference;
    @BindView(R.id.decimalPicker_abdominalCircumference)
    CustomNumberPicker abdominalCircumferenceCustomPicker;

    @BindView(R.id.edit_ageMatchedOfBody)
    EditText edit_ageMatchedOfBody;
    @BindView(R.id.decimalPicker_ageMatchedOfBody)
    CustomNumberPicker ageMatchedOfBodyCustomPicker;

    @BindView(R.id.edit_basalMetabolicRate)
    EditText edit_basalMetabolicRate;
    @BindView(R.id.decimalPicker_basalMetabolicRate)
    CustomNumberPicker basalMetabolicRateCustomPicker;

    @BindView(R.id.edit_fatFreeMass)
    EditText edit_fatFreeMass;
    @BindView(R.id.decimalPicker_fatFreeMass)
    CustomNumberPicker fatFreeMassCustomPicker;

    @BindView(R.id.edit_leanBodyMass)
    EditText edit_leanBodyMass;
    @BindView(R.id.decimalPicker_leanBodyMass)
    CustomNumberPicker leanBodyMassCustomPicker;
    @BindView(R.id.leanBodyMassDivider)
    View leanBodyMassDivider;
    @BindView(R.id.leanBodyMassText)
    TextView leanBodyMassText;

    @BindView(R.id.edit_massOfBodyFat)
    EditText edit_massOfBodyFat;
    @BindView(R.id.decimalPicker_massOfBodyFat)
    CustomNumberPicker massOfBodyFatCustomPicker;

    @BindView(R.id.edit_percentOfBodyFat)
    EditText edit_percentOfBodyFat;
    @BindView(R.id.decimalPicker_percentOfBodyFat)
    CustomNumberPicker percentOfBodyFatCustomPicker;

    @BindView(R.id.edit_softLeanMass)
    EditText edit_softLeanMass;
    @BindView(R.id.decimalPicker_softLeanMass)
    CustomNumberPicker softLeanMassCustomPicker;

    @BindView(R.id.edit_totalBodyWater)
    EditText edit_totalBodyWater;
    @BindView(R.id.decimalPicker_totalBodyWater)
    CustomNumberPicker totalBodyWaterCustomPicker;

    @BindView(R.id.edit_totalEnergyExpenditure)
    EditText edit_totalEnergyExpenditure;
    @BindView(R.id.decimalPicker_totalEnergyExpenditure)
    CustomNumberPicker totalEnergyExpenditureCustomPicker;

    @BindView(R.id.edit_waistHipRatio)
    EditText edit_waistHipRatio;
    @BindView(R.id.decimalPicker_waistHipRatio)
    CustomNumberPicker waistHipRatioCustomPicker;

    @BindView(R.id.edit_visceralFatLevel)
    EditText edit_visceralFatLevel;
    @BindView(R.id.decimalPicker_visceralFatLevel)
    CustomNumberPicker visceralFatLevelCustomPicker;

    @BindView(R.id.edit_visceralFatArea)
    EditText edit_visceralFatArea;
    @BindView(R.id.decimalPicker_visceralFatArea)
    CustomNumberPicker visceralFatAreaCustomPicker;

    @BindView(R.id.edit_idealWeight)
    EditText edit_idealWeight;
    @BindView(R.id.decimalPicker_idealWeight)
    CustomNumberPicker idealWeightCustomPicker;

    @BindView(R.id.edit_proteinPercentage)
    EditText edit_proteinPercentage;
    @BindView(R.id.decimalPicker_proteinPercentage)
    CustomNumberPicker proteinPercentageCustomPicker;

    @BindView(R.id.edit_muscleMass)
    EditText edit_muscleMass;
    @BindView(R.id.decimalPicker_muscleMass)
    CustomNumberPicker muscleMassCustomPicker;

    @BindView(R.id.edit_boneMass)
    EditText edit_boneMass;
    @BindView(R.id.decimalPicker_boneMass)
    CustomNumberPicker boneMassCustomPicker;

    @BindView(R.id.iconClockTextView)
    TextView iconClockTextView;
    @BindView(R.id.timeTextView)
    TextView timeTextView;
    @BindView(R.id.iconCalendarTextView)
    TextView iconCalendarTextView;
    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;


    private CustomRadioButtonHelper moodHelper;

    /**
     * Blocks a second date dialog from opening while one is showing; setIsOpened sets it and
     * clears it.
     */
    boolean calendarOpened;


    /**
     * True only when the id argument loaded a row; a missing row leaves the form in add mode.
     */
    private boolean viewMode;
    /**
     * Starts as a default object, so the form has a record to read even with no argument and no
     * earlier exam.
     */
    private BodyMassAnalysisDO bodyMassAnalysisDO = new BodyMassAnalysisDO();





    /**
     * Has no arguments, so onCreateView skips the load and the form opens in add mode, pre-filled
     * from the latest exam when one exists.
     */
    public static AddBodyMassAnalysisExam newInstance() {
        return new AddBodyMassAnalysisExam();
    }

    /**
     * Passes only the record id, and onCreateView loads the row again; param must therefore
     * already have an id.
     */
    public static AddBodyMassAnalysisExam newInstanceEditBodyMass(BodyMassAnalysisDO param) {
        Bundle args = new Bundle();
        args.putLong(LOCAL_ID, param.getId());
        AddBodyMassAnalysisExam fragment = new AddBodyMassAnalysisExam();
        fragment.setArguments(args);
        return fragment;
    }







    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_exam_body_mass_add, container, false);
        ButterKnife.bind(this, view);

        // Both parts of the check are needed: plain newInstance sets no arguments at all.
        if (getArguments() != null && getArguments().containsKey(LOCAL_ID)) {
            BodyMassAnalysisDO loaded = BodyMassAnalysisDO.load(BodyMassAnalysisDO.class, getArguments().getLong(LOCAL_ID));
            if (loaded != null) {
                viewMode = true;
                bodyMassAnalysisDO = loaded;
            }
        }

        // The pre-fill runs after the load, and it checks viewMode so it cannot replace a record
        // loaded from the argument.
        getLastBodyMassAnalysisIfPossible();
        initializeViews();
        return view;
    }

    // Pre-fills the form with the patient's most recent body mass analysis
    private void getLastBodyMassAnalysisIfPossible() {
        if (!viewMode) {
            // Sorts by AddToBaseDate descending and takes one row, so the newest analysis for the
            // current patient wins; the patient id is joined into the where text.
            BodyMassAnalysisDO tempBodyMassAnalysisDO = new Select().from(BodyMassAnalysisDO.class).where("PatientId = " + userItem.getIdServera()).orderBy("AddToBaseDate DESC").executeSingle();
            if (tempBodyMassAnalysisDO != null) {
                // The form edits a new instance built from the found row, not the queried instance
                // itself.
                bodyMassAnalysisDO = new BodyMassAnalysisDO(tempBodyMassAnalysisDO);
            }
        }
    }

    private void initializeViews() {
        // Six picker and text pairs are hidden: abdominal circumference, fat free mass, soft lean
        // mass, total energy expenditure, waist hip ratio and visceral fat area. initializePickers
        // gives them no value, and the save step does not read them.
        waistHipRatioCustomPicker.setVisibility(View.GONE);
        edit_waistHipRatio.setVisibility(View.GONE);
        visceralFatAreaCustomPicker.setVisibility(View.GONE);
        edit_visceralFatArea.setVisibility(View.GONE);
        totalEnergyExpenditureCustomPicker.setVisibility(View.GONE);
        edit_totalEnergyExpenditure.setVisibility(View.GONE);
        softLeanMassCustomPicker.setVisibility(View.GONE);
        edit_softLeanMass.setVisibility(View.GONE);
        fatFreeMassCustomPicker.setVisibility(View.GONE);
        edit_fatFreeMass.setVisibility(View.GONE);
        abdominalCircumferenceCustomPicker.setVisibility(View.GONE);
        edit_abdominalCircumference.setVisibility(View.GONE);

        // initializeDateButtonText is also called again after each date change, so it must be safe
        // to run more than once.
        initializeToolbar();
        initializeChoosers();
        initializeCommentEditText();
        initializeDateButtonText();
        initializePickers();
    }

    private void initializeDateButtonText() {
        // The icon font is loaded from assets each time this runs, including on every date change.
        // Both icon labels share it.
        Typeface font200 = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(font200);
        iconClockTextView.setTypeface(font200);

        // The date and the time come from the same createdDate, so one setCreatedDate call
        // refreshes both labels.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String formattedDate = formatter.format(bodyMassAnalysisDO.getCreatedDate());
        dateTextView.setText(formattedDate);

        // Follows the device's 24-hour setting: 14:05 shows as "14:05", or as "02:05 PM" in the
        // 12-hour format, where the AM/PM marker depends on the locale.
        formatter = DateFormat.is24HourFormat(getContext()) ?
                new SimpleDateFormat("HH:mm", Locale.getDefault()) :
                new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String formattedTime = formatter.format(bodyMassAnalysisDO.getCreatedDate());
        timeTextView.setText(formattedTime);
    }

    private void initializeCommentEditText() {
        // The focus listener is the inherited onFocusChangeListener field.
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void initializeToolbar() {
        // The same menu is used in both modes; only the title tells viewing from adding.
        toolbar.inflateMenu(R.menu.menu_add_exam);
        if(viewMode)
            toolbar.setTitle(getString(R.string.text_view_exam).toUpperCase());
        else
            toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        toolbar.setOnMenuItemClickListener(this);
        this.ToolbarInitialize(toolbar);
    }

    private void initializePickers() {
        // Every picker is set up with the same 0.1 step and decimal setting, and only the upper
        // bound changes (weight 250, BMI 50, body fat percent 99, basal metabolic rate 5000). Each
        // picker is then linked to its text field.
        int decimal = 1;

        weightCustomPicker.initializeDataList(0, 250, 0.1, decimal);
        weightCustomPicker.setEditText(edit_weight);

        bmiCustomPicker.initializeDataList(0, 50, 0.1, decimal);
        bmiCustomPicker.setEditText(edit_bmi);

        abdominalCircumferenceCustomPicker.initializeDataList(0, 350, 0.1, decimal);
        abdominalCircumferenceCustomPicker.setEditText(edit_abdominalCircumference);

        ageMatchedOfBodyCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        ageMatchedOfBodyCustomPicker.setEditText(edit_ageMatchedOfBody);

        basalMetabolicRateCustomPicker.initializeDataList(0, 5000, 0.1, decimal);
        basalMetabolicRateCustomPicker.setEditText(edit_basalMetabolicRate);

        fatFreeMassCustomPicker.initializeDataList(0, 200, 0.1, decimal);
        fatFreeMassCustomPicker.setEditText(edit_fatFreeMass);

        leanBodyMassCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        leanBodyMassCustomPicker.setEditText(edit_leanBodyMass);

        massOfBodyFatCustomPicker.initializeDataList(0, 300, 0.1, decimal);
        massOfBodyFatCustomPicker.setEditText(edit_massOfBodyFat);

        percentOfBodyFatCustomPicker.initializeDataList(0, 99, 0.1, decimal);
        percentOfBodyFatCustomPicker.setEditText(edit_percentOfBodyFat);

        softLeanMassCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        softLeanMassCustomPicker.setEditText(edit_softLeanMass);

        totalBodyWaterCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        totalBodyWaterCustomPicker.setEditText(edit_totalBodyWater);

        totalEnergyExpenditureCustomPicker.initializeDataList(0, 5000, 0.1, decimal);
        totalEnergyExpenditureCustomPicker.setEditText(edit_totalEnergyExpenditure);

        waistHipRatioCustomPicker.initializeDataList(0, 10, 0.1, decimal);
        waistHipRatioCustomPicker.setEditText(edit_waistHipRatio);

        visceralFatLevelCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        visceralFatLevelCustomPicker.setEditText(edit_visceralFatLevel);

        visceralFatAreaCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        visceralFatAreaCustomPicker.setEditText(edit_visceralFatArea);

        idealWeightCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        idealWeightCustomPicker.setEditText(edit_idealWeight);

        proteinPercentageCustomPicker.initializeDataList(0, 100, 0.1, decimal);
        proteinPercentageCustomPicker.setEditText(edit_proteinPercentage);

        muscleMassCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        muscleMassCustomPicker.setEditText(edit_muscleMass);

        boneMassCustomPicker.initializeDataList(0, 150, 0.1, decimal);
        boneMassCustomPicker.setEditText(edit_boneMass);


        // Values are set only after every picker has its data list and text field. Only the 13
        // visible fields are seeded, from the loaded record, the copied latest one, or the
        // defaults.
        weightCustomPicker.setValue(bodyMassAnalysisDO.getWeight());
        bmiCustomPicker.setValue(bodyMassAnalysisDO.getBodyMassIndex());
        ageMatchedOfBodyCustomPicker.setValue(bodyMassAnalysisDO.getAgeMatchedOfBody());
        basalMetabolicRateCustomPicker.setValue(bodyMassAnalysisDO.getBasalMetabolicRate());
        leanBodyMassCustomPicker.setValue(bodyMassAnalysisDO.getLeanBodyMass());
        massOfBodyFatCustomPicker.setValue(bodyMassAnalysisDO.getMassOfBodyFat());
        percentOfBodyFatCustomPicker.setValue(bodyMassAnalysisDO.getPercentOfBodyFat());
        totalBodyWaterCustomPicker.setValue(bodyMassAnalysisDO.getTotalBodyWater());
        visceralFatLevelCustomPicker.setValue(bodyMassAnalysisDO.getVisceralFatLevel());
        idealWeightCustomPicker.setValue(bodyMassAnalysisDO.getIdealWeight());
        proteinPercentageCustomPicker.setValue(bodyMassAnalysisDO.getProteinPercentage());
        muscleMassCustomPicker.setValue(bodyMassAnalysisDO.getMuscleMass());
        boneMassCustomPicker.setValue(bodyMassAnalysisDO.getBoneMass());
    }

    private void initializeChoosers() {
        // The order in which options are added fixes the indexes: good is 0, don't know is 1, bad
        // is 2.
        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        moodHelper.setCanBeNothing(true);

        // The stored mood is 1-based, so it is shifted down: a stored 2 selects index 1, the don't
        // know button, and a stored 0 passes -1.
        moodHelper.setCheckedByNumber(bodyMassAnalysisDO.getMood() - 1);
    }

    private void setupEnterDateButtonText(Date date) {
        // The date is stored before the labels are redrawn, because initializeDateButtonText reads
        // the date back from the record.
        bodyMassAnalysisDO.setCreatedDate(date);
        initializeDateButtonText();
    }

    @OnClick(R.id.dateLinearLayout)
    void showDatePickingDialog() {
        // Repeated taps open only one dialog until setIsOpened(false) clears the flag. The dialog
        // starts at the record's current created date and calls back into this fragment through
        // setUser.
        if(!calendarOpened) {
            calendarOpened = true;
            DateTimePickerDialogFragment dialogFragment = DateTimePickerDialogFragment.newInstance(bodyMassAnalysisDO.getCreatedDate());
            dialogFragment.setUser(this);
            dialogFragment.show(getFragmentManager(), "calendar");
        }
    }

    @Override
    public void setDateTime(Date dateTime) {
        setupEnterDateButtonText(dateTime);
        bodyMassAnalysisDO.setCreatedDate(dateTime);
    }

    @Override
    public void setIsOpened(boolean isOpened) {
        this.calendarOpened = isOpened;

        // The keyboard is hidden only on close, and only when both the helper interface and the
        // date label are present.
        if (!calendarOpened && this.iHelpInterfaces != null && this.dateTextView != null)
            this.iHelpInterfaces.hideKeyboard(dateTextView);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Save is followed by going back, even when onPersistedData is missing and nothing was
        // stored. Returning true consumes the click; other items return false.
        if (item.getItemId() == R.id.action_save) {
            persistBodyMassExam();
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Nothing is stored without onPersistedData. IdServer 0 and a fresh random exam UUID are set
     * on every save, so a save is never an edit of a server record. Mood
     * is converted back to 1-based, so no selection stores 0.
     */
    private void persistBodyMassExam() {
        if (this.onPersistedData != null) {
            bodyMassAnalysisDO.setIdServer(0);
            bodyMassAnalysisDO.setWeight((float)weightCustomPicker.getValue());
            bodyMassAnalysisDO.setBodyMassIndex((float)bmiCustomPicker.getValue());
            bodyMassAnalysisDO.setAgeMatchedOfBody((float)ageMatchedOfBodyCustomPicker.getValue());
            bodyMassAnalysisDO.setBasalMetabolicRate((float)basalMetabolicRateCustomPicker.getValue());
            bodyMassAnalysisDO.setLeanBodyMass((float)leanBodyMassCustomPicker.getValue());
            bodyMassAnalysisDO.setMassOfBodyFat((float)massOfBodyFatCustomPicker.getValue());
            bodyMassAnalysisDO.setPercentOfBodyFat((float)percentOfBodyFatCustomPicker.getValue());
            bodyMassAnalysisDO.setTotalBodyWater((float)totalBodyWaterCustomPicker.getValue());
            bodyMassAnalysisDO.setVisceralFatLevel((float)visceralFatLevelCustomPicker.getValue());
            bodyMassAnalysisDO.setIdealWeight((float)idealWeightCustomPicker.getValue());
            bodyMassAnalysisDO.setProteinPercentage((float)proteinPercentageCustomPicker.getValue());
            bodyMassAnalysisDO.setMuscleMass((float)muscleMassCustomPicker.getValue());
            bodyMassAnalysisDO.setBoneMass((float)boneMassCustomPicker.getValue());
            // The patient id comes from onPersistedData's user item, while the pre-fill query used
            // the inherited userItem.
            bodyMassAnalysisDO.setPatientId(this.onPersistedData.onGetUserItem().getIdServera());
            bodyMassAnalysisDO.setComment(commentEditText.getText().toString().trim());
            // Uses the same shift as the weight exam, so both records get the same mood number.
            bodyMassAnalysisDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            bodyMassAnalysisDO.setDeviceType(0);
            bodyMassAnalysisDO.setExamUuid(UUID.randomUUID().toString());
            bodyMassAnalysisDO.save();

            // Runs only after the analysis has been saved, under the same onPersistedData check.
            persistWeightExam();
        }
    }

    // Also stores the entered weight as a separate weight exam
    private void persistWeightExam() {
        // A weight of 0 creates no weight exam; a weight of 72.5, for example, stores a weight
        // exam of 72.5.
        if(this.onPersistedData != null && weightCustomPicker.getValue() > 0) {
            WeightDO weightDO = new WeightDO();
            weightDO.setIdServer(0);
            weightDO.setWeight((float)weightCustomPicker.getValue());
            weightDO.setPatientId(this.onPersistedData.onGetUserItem().getIdServera());
            weightDO.setComment(commentEditText.getText().toString().trim());
            weightDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            weightDO.setDeviceType(0);
            weightDO.setExamUuid(UUID.randomUUID().toString());
            // Takes the analysis record's created date, comment and mood, but gets its own random
            // exam UUID.
            weightDO.setCreatedDate(bodyMassAnalysisDO.getCreatedDate());
            weightDO.save();
        }
    }

    /**
     * Empty, so picker scroll-finished events change nothing on this screen.
     */
    @Override
    public void onScrollFinishedListener() {

    }
}
