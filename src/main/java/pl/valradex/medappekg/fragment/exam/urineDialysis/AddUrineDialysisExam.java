/*
 * Lets the user record one urine and dialysis exam for the current patient and save it as a
 * database row. On view creation it binds the layout and prefills a shared UrineDialysisDO from
 * the patient's newest stored record, or from fixed blood-pressure and weight defaults when there
 * is none. It then pushes that object's values into the number pickers, mood buttons, spinners and
 * date labels. The date-time dialog writes the chosen moment back into the same object. Saving
 * from the toolbar copies the widget values into it, stores it, shows a dialog rated by the worse
 * blood-pressure reading and leaves the screen.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.example.Models.UrineColor;
import com.example.Models.UrineDialysisDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.ExamLimits.BloodPressureRates;
import pl.valradex.ecgcore.Helper.ResourceDictionaryMap;
import pl.valradex.ecgcore.Interfaces.IExamAlertDialogFDA;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.controls.IcnpOnFocusChangeListener;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DateTimePickerDialogFragment;
import pl.valradex.medappekg.fragment.exam.bloodpressure.NoNewLinesTextWatcher;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

public class AddUrineDialysisExam extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener, IcnpOnFocusChangeListener {

    @BindView(R.id.commentEditText)
    EditText commentEditText;

    @BindView(R.id.spinner_urineColor)
    Spinner spinner_urineColor;

    @BindView(R.id.spinner_urineDrug)
    Spinner spinner_urineDrug;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;

    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;

    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;


    @BindView(R.id.iconCalendarTextView)
    TextView iconCalendarTextView;

    @BindView(R.id.iconClockTextView)
    TextView iconClockTextView;

    @BindView(R.id.dateTextView)
    TextView dateTextView;

    @BindView(R.id.timeTextView)
    TextView timeTextView;

    @BindView(R.id.weight)
    CustomNumberPicker weight;

    @BindView(R.id.bloodPressureSystolic)
    CustomNumberPicker bloodPressureSystolic;

    @BindView(R.id.bloodPressureDiasystolic)
    CustomNumberPicker bloodPressureDiasystolic;

    @BindView(R.id.urineDrugQuantity)
    CustomNumberPicker urineDrugQuantity;

    @BindView(R.id.ultrafiltration)
    CustomNumberPicker ultrafiltration;

    @BindView(R.id.diuresis)
    CustomNumberPicker diuresis;

    @BindView(R.id.glucose)
    CustomNumberPicker glucose;

    @BindView(R.id.oralLiquidVolume)
    CustomNumberPicker oralLiquidVolume;

    @BindView(R.id.edit_weight)
    EditText edit_weight;

    @BindView(R.id.edit_bloodPressureSystolic)
    EditText edit_bloodPressureSystolic;

    @BindView(R.id.edit_bloodPressureDiasystolic)
    EditText edit_bloodPressureDiasystolic;

    @BindView(R.id.edit_urineDrugQuantity)
    EditText edit_urineDrugQuantity;

    @BindView(R.id.edit_ultrafiltration)
    EditText edit_ultrafiltration;

    @BindView(R.id.edit_diuresis)
    EditText edit_diuresis;

    @BindView(R.id.edit_glucose)
    EditText edit_glucose;

    @BindView(R.id.edit_oralLiquidVolume)
    EditText edit_oralLiquidVolume;
    private CustomRadioButtonHelper moodHelper;

    /**
     * Starting values used only when the patient has no earlier record, giving 120 over 80 and a
     * weight of 70.
     */
    private static final int SYSTOLE_FIRST_SELECTED = 120;
    private static final int DIASTOLE_FIRST_SELECTED = 80;
    private static final float WEIGHT_FIRST_SELECTED = 70;

    /**
     * The record being edited, shared by every step of the screen. getLastUrineIfPossible may
     * replace it, and the save writes the widget values back into it.
     */
    private UrineDialysisDO urineDialysisDO = new UrineDialysisDO();
    IExamAlertDialogFDA examAlertDialogFDA;

    ArrayAdapter<String> adapterColor;
    ArrayAdapter<String> adapterDrug;

    public static AddUrineDialysisExam newInstance() {
        return new AddUrineDialysisExam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind before initializeViews touches any view. The record must be loaded
        // before it too, because the pickers, mood helper and date labels read their starting
        // values from urineDialysisDO.
        View view = inflater.inflate(R.layout.frag_exam_urine_dialysis_add, container, false);
        ButterKnife.bind(this, view);
        getLastUrineIfPossible();
        initializeViews();
        return view;
    }

    private void initializeViews() {
        initializeToolbar();
        initializeChoosers();
        initializeCommentEditText();
        initializeDateButtonText();
        initializeColorSpinner();
        initializePickers();
    }

    private void getLastUrineIfPossible() {
        // Picks this patient's most recently added record, ordered by AddToBaseDate newest first,
        // so the form starts from the last values entered.
        UrineDialysisDO tempUrineDialysisDO = new Select().from(UrineDialysisDO.class).
                where("PatientId = "+userItem.getIdServera()).orderBy("AddToBaseDate DESC").
                executeSingle();
        if(tempUrineDialysisDO != null){
            urineDialysisDO = new UrineDialysisDO(tempUrineDialysisDO);

        }
        else{
            urineDialysisDO.setBloodPressureDiasystolic(DIASTOLE_FIRST_SELECTED);
            urineDialysisDO.setBloodPressureSystolic(SYSTOLE_FIRST_SELECTED);
            urineDialysisDO.setWeight(WEIGHT_FIRST_SELECTED);
        }
    }

    private void initializeDateButtonText() {
        // The calendar and clock labels show glyphs from the bundled icon font, so the font is set
        // before any text is drawn.
        Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(iconFont);
        iconClockTextView.setTypeface(iconFont);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // Shows the created date of the record, which starts at the current time until the user
        // picks a new one.
        String visibleText = simpleDateFormat.format(urineDialysisDO.getCreatedDate());
        dateTextView.setText(visibleText);

        // Follows the device's 12/24-hour setting, so 14:05 shows as "14:05" in 24-hour mode and
        // as "02:05 PM" otherwise.
        simpleDateFormat = DateFormat.is24HourFormat(getContext()) ? new SimpleDateFormat("HH:mm", Locale.getDefault())
                : new SimpleDateFormat("hh:mm a", Locale.getDefault());

        visibleText = simpleDateFormat.format(urineDialysisDO.getCreatedDate());
        timeTextView.setText(visibleText);
    }

    private void initializeCommentEditText() {
        // Keeps the comment on a single line and reports focus changes to the inherited
        // onFocusChangeListener.
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);

    }

    private void initializeToolbar() {
        toolbar.inflateMenu(R.menu.menu_add_exam);
        toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }

    private void initializeColorSpinner() {

        // Spinner entries are localized display strings; getColorId later maps the selected one
        // back to a database row.
        String[] urinecolors = getResources().getStringArray(R.array.urineColorArray);
        adapterColor = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                urinecolors);

        adapterColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterColor.notifyDataSetChanged();

        spinner_urineColor.setAdapter(adapterColor);

        String spinnerDefaultValue = getResources().getString(R.string.spinner_no_drug);
        // The drug spinner holds only the "no drug" entry, and its selection is not read when
        // saving.
        String[] urineDrugs = {spinnerDefaultValue};

        adapterDrug = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                urineDrugs);

        adapterDrug.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterDrug.notifyDataSetChanged();

        spinner_urineDrug.setAdapter(adapterDrug);
    }

    private void setupMoreComplexObserving() {
        // Registered only at the end of initializePickers, after the starting values are set, so
        // that the ordering check below works on loaded values.
        bloodPressureSystolic.setCnpOnFocusChangeListener(this);
        bloodPressureDiasystolic.setCnpOnFocusChangeListener(this);
    }

    private void showToastIncorrectInput() {
        Toast.makeText(getContext(), R.string.systole_smaller_than_diastole, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFocusChangeCustomNumberPicker(boolean hasFocus, double value, CustomNumberPicker customNumberPicker) {

        // Keeps systolic strictly above diastolic when either picker reports a focus change. For
        // example, systolic 80 against diastolic 80 fails the check, so systolic becomes 81 and
        // the toast is shown.
        switch (customNumberPicker.getId()) {
            case R.id.bloodPressureSystolic:{
                if (!(value > bloodPressureDiasystolic.getValue())) {
                    bloodPressureSystolic.setValueInternal(bloodPressureDiasystolic.getValue() + 1);
                    showToastIncorrectInput();
                    bloodPressureSystolic.updateEditTextColor(bloodPressureSystolic.getValue());
                }
                break;
            }
            case R.id.bloodPressureDiasystolic:{
                // For diastolic the target is systolic minus one, clamped to the diastolic
                // picker's getMin() and getMax(). For example, systolic 120 with diastolic 130
                // gives 119.
                if (!(bloodPressureSystolic.getValue() > value)) {
                    double valueDistole = bloodPressureSystolic.getValue() - 1;
                    if(valueDistole>bloodPressureDiasystolic.getMax()){
                        bloodPressureDiasystolic.setValueInternal(bloodPressureDiasystolic.getMax());
                    } else if(valueDistole<bloodPressureDiasystolic.getMin()){
                        bloodPressureDiasystolic.setValueInternal(bloodPressureDiasystolic.getMin());
                    } else{
                        bloodPressureDiasystolic.setValueInternal(bloodPressureSystolic.getValue()-1);
                    }
                    showToastIncorrectInput();
                    bloodPressureDiasystolic.updateEditTextColor(bloodPressureDiasystolic.getValue());
                }
                break;
            }
        }
    }

    private void initializePickers(){

        // Weight, ultrafiltration and glucose are set up with a 0.1 step, matching the float
        // fields they are saved to. The other pickers use a step of 1 and are saved as ints.
        weight.initializeDataList(0, 250, 0.1,1);
        weight.setEditText(edit_weight);

        bloodPressureSystolic.initializeDataList(0.0, 300, 1, 0);
        bloodPressureSystolic.setEditText(edit_bloodPressureSystolic);
        bloodPressureSystolic.setRates(BloodPressureRates.systoleRates());

        bloodPressureDiasystolic.initializeDataList(0.0, 250, 1, 0);
        bloodPressureDiasystolic.setEditText(edit_bloodPressureDiasystolic);
        bloodPressureDiasystolic.setRates(BloodPressureRates.diastoleRates());

        ultrafiltration.initializeDataList(0, 50, 0.1,1);
        ultrafiltration.setEditText(edit_ultrafiltration);

        glucose.initializeDataList(0,50, 0.1,1);
        glucose.setEditText(edit_glucose);

        oralLiquidVolume.initializeDataList(0,50, 1,0);
        oralLiquidVolume.setEditText(edit_oralLiquidVolume);

        urineDrugQuantity.initializeDataList(0,50, 1,0);
        urineDrugQuantity.setEditText(edit_urineDrugQuantity);

        diuresis.initializeDataList(0,50, 1,0);
        diuresis.setEditText(edit_diuresis);

        // Values are pushed into the pickers only after every picker has its range and edit text.
        weight.setValue(urineDialysisDO.getWeight());
        bloodPressureSystolic.setValue(urineDialysisDO.getBloodPressureSystolic());
        bloodPressureDiasystolic.setValue(urineDialysisDO.getBloodPressureDiasystolic());
        ultrafiltration.setValue(urineDialysisDO.getUltrafiltration());
        glucose.setValue(urineDialysisDO.getGlucose());
        oralLiquidVolume.setValue(urineDialysisDO.getOralLiquidVolume());
        urineDrugQuantity.setValue(urineDialysisDO.getUrineDrugQuantity());
        diuresis.setValue(urineDialysisDO.getDiuresis());
        setupMoreComplexObserving();
    }


    private void initializeChoosers() {
        //Mood
        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        moodHelper.setCanBeNothing(true);
        // Mood is stored one higher than the helper's option index. The save adds one to the
        // checked index, and this line subtracts one, so a value round-trips to the same button.
        moodHelper.setCheckedByNumber(urineDialysisDO.getMood()-1);
    }

    private void setupEnterDateButtonText(Date updatedDate) {
        // Updates the record's date, then redraws both date and time labels from it.
        urineDialysisDO.setCreatedDate(updatedDate);
        initializeDateButtonText();
    }

    /**
     * Set while the date-time dialog is showing, so repeated taps on the date row don't stack
     * several dialogs. The dialog clears it again through setIsOpened.
     */
    boolean calendarOpened;

    @OnClick(R.id.dateLayout)
    void showDatePickingDialog() {
        if (!calendarOpened) {
            calendarOpened = true;
            // The dialog opens on the record's current date and reports back through setDateTime
            // and setIsOpened, because this fragment is its IDateTimeUser.
            DateTimePickerDialogFragment dateTimePickerDialogFragment = DateTimePickerDialogFragment.newInstance(urineDialysisDO.getCreatedDate());
            dateTimePickerDialogFragment.setUser(this);
            dateTimePickerDialogFragment.show(getFragmentManager(), "calendar");
        }
    }

    @Override
    public void setDateTime(Date dateTime) {
        setupEnterDateButtonText(dateTime);
        urineDialysisDO.setCreatedDate(dateTime);
    }

    @Override
    public void setIsOpened(boolean isOpened) {
        calendarOpened = isOpened;
        // The views are checked for null because the dialog can report closing when the fragment's
        // view is not present.
        if (!calendarOpened && iHelpInterfaces != null && dateTextView != null) {
            iHelpInterfaces.hideKeyboard(dateTextView);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_save:{
                // The order matters. The threshold dialog reads its blood-pressure values from
                // urineDialysisDO, which is only filled from the pickers inside
                // persistUrineDialysisExam.
                persistUrineDialysisExam();
                displayAlertDialogFDA();
                getActivity().onBackPressed();
                result = true;
            }
        }
        return result;
    }

    private void persistUrineDialysisExam() {
        // Nothing is written unless the host has provided onPersistedData, which also supplies the
        // patient id.
        if (onPersistedData != null) {

            // Server id 0 and a fresh random exam UUID mark the saved row as a new local exam,
            // even when the fields were prefilled from an earlier record.
            urineDialysisDO.setIdServer(0);

            // Picker values are doubles and are cast to each field's type. For example, a systolic
            // of 120.0 is stored as 120, and the int casts drop any fraction.
            urineDialysisDO.setWeight((float)weight.getValue());
            urineDialysisDO.setBloodPressureSystolic((int)bloodPressureSystolic.getValue());
            urineDialysisDO.setBloodPressureDiasystolic((int)bloodPressureDiasystolic.getValue());
            urineDialysisDO.setUltrafiltration((float)ultrafiltration.getValue());

            String urineColor = adapterColor.getItem(spinner_urineColor.getSelectedItemPosition());
            int urineColorId = getColorId(urineColor);

            urineDialysisDO.setUrineColorDOId(urineColorId);
            urineDialysisDO.setUrineDrugDOId(0);
            urineDialysisDO.setGlucose((float)glucose.getValue());
            urineDialysisDO.setUrineDrugQuantity((int)urineDrugQuantity.getValue());
            // Oral liquid volume and diuresis are stored as ints, so their pickers step by whole
            // numbers.
            urineDialysisDO.setOralLiquidVolume((int)oralLiquidVolume.getValue());
            urineDialysisDO.setDiuresis((int)diuresis.getValue());
            urineDialysisDO.setUrineDialysisDrugId(1);
            urineDialysisDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());

            //General
            urineDialysisDO.setComment(commentEditText.getText().toString().trim());
            // Stored one-based; see the matching subtraction in initializeChoosers.
            urineDialysisDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            urineDialysisDO.setDeviceType(0);
            urineDialysisDO.setExamUuid(UUID.randomUUID().toString());
            urineDialysisDO.save();
        }

    }

    /**
     * Turns the spinner's display string into a dictionary key with ResourceDictionaryMap, finds
     * the UrineColor row whose Color column equals that key, and returns the row's server id.
     */
    private int getColorId(String spinnerValue) {
        String stringColor = ResourceDictionaryMap.GetKeyUrineColor(spinnerValue);
        UrineColor color = getByColorName(stringColor);
        return color.getIdServer();
    }

    private UrineColor getByColorName(String colorName){

        return new Select().from(UrineColor.class).
                where("Color =?", colorName).
                executeSingle();

    }

    private void displayAlertDialogFDA() {
        List<EExamThreshold> threshold = new ArrayList<>();
        // Each pressure is rated separately against its own limits. The dialog shows only the
        // worst of the two ratings, so one out-of-range reading is enough to raise it.
        threshold.add(ExamValidatorUtils.checkThreshold(BloodPressureRates.systoleLimits, urineDialysisDO.getBloodPressureSystolic()));
        threshold.add(ExamValidatorUtils.checkThreshold(BloodPressureRates.diastoleLimits, urineDialysisDO.getBloodPressureDiasystolic()));
        EExamThreshold worstThreshold = ExamValidatorUtils.getWorstThreshold(threshold.toArray(new EExamThreshold[threshold.size()]));
        examAlertDialogFDA.showFDADialog(worstThreshold);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host activity must implement IExamAlertDialogFDA; any other host fails at attach
        // time with a RuntimeException.
        if (context instanceof IExamAlertDialogFDA) {
            examAlertDialogFDA = (IExamAlertDialogFDA) context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement interface IExamAlertDialogFDA.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment does not keep a reference to the activity.
        this.examAlertDialogFDA = null;
    }

}
