/*
 * Lets the user add a blood glucose record, or edit an existing one, and saves it for the current
 * patient. onCreateView reads the arguments, which hold either an edit id or a unit flag. In add
 * mode it then takes starting values from the patient's latest record, or from defaults when there
 * is none. Finally it fills the pickers and radio helpers from sugarLevelDO. The save menu item
 * copies picker and helper state back into sugarLevelDO, saves it, shows a threshold dialog
 * through the host activity, then navigates back. A random-test sub-option arrives from a dialog
 * through onActivityResult and is only read at save time.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

import android.content.Context;
import android.content.Intent;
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
import com.example.Models.SugarLevelDO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.ExamLimits.SugarRates;
import pl.valradex.ecgcore.Interfaces.IExamAlertDialogFDA;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.controls.DecimalRates;
import pl.valradex.ecgcore.dialogfragment.RandomTestOptionDialogFragment;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.enums.EGlycemiaRandomTest;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DateTimePickerDialogFragment;
import pl.valradex.medappekg.fragment.exam.bloodpressure.NoNewLinesTextWatcher;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

public class AddSugarLevelFragment extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener, CustomRadioButtonHelper.OnOptionSelectedListener {

    /**
     * Starting glucose value, in mg, used when the patient has no earlier record.
     */
    private static final double SUGAR_LEVEL_FIRST_SELECTED = 78.0;
    private static final double SUGAR_LEVEL_FIRST_SELECTED_MMOL = 5.0;


    /**
     * Starting insulin value used when the patient has no earlier record.
     */
    private static final double INSULINE_FIRST_SELECTED = 2d;

    /**
     * Argument key for the record id; the presence of this key alone puts the screen in edit mode.
     */
    private static final String LOCAL_ID = "ID";
    private static final String TAG = AddSugarLevelFragment.class.getSimpleName();

    /**
     * Argument key for the unit flag; when true, glucose is shown and saved in mmol.
     */
    public static final String CONVERT = "CONVERT" ;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edit_sugar)
    EditText edit_sugar;

    @BindView(R.id.sugarLevelHorizontalPicker)
    CustomNumberPicker sugarLevelHorizontalPicker;

    @BindView(R.id.edit_insuline)
    EditText edit_insuline;

    @BindView(R.id.insulineHorizontalPicker)
    CustomNumberPicker insulinePicker;

    @BindView(R.id.dateTextView)
    TextView dateTextView;

    @BindView(R.id.timeTextView)
    TextView timeTextView;

    @BindView(R.id.iconClockTextView)
    TextView iconClockTextView;

    @BindView(R.id.iconCalendarTextView)
    TextView iconCalendarTextView;

    @BindView(R.id.commentEditText)
    EditText commentEditText;

    @BindView(R.id.beforeFoodButton)
    CustomRadioButton beforeFoodButton;

    @BindView(R.id.afterFoodButton)
    CustomRadioButton afterFoodButton;

    @BindView(R.id.randomTestButton)
    CustomRadioButton randomTestButton;

    @BindView(R.id.beforeDrugsButton)
    CustomRadioButton beforeDrugsButton;

    @BindView(R.id.noDrugsButton)
    CustomRadioButton noDrugsButton;

    @BindView(R.id.afterDrugsButton)
    CustomRadioButton afterDrugsButton;

    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;

    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;

    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;

    private boolean editMode;
    /**
     * Stops a second date dialog from opening; the dialog resets it through setIsOpened.
     */
    boolean calendarOpened;
    private CustomRadioButtonHelper foodHelper;
    private CustomRadioButtonHelper drugHelper;

    private CustomRadioButtonHelper moodHelper;
    /**
     * The record being built or edited, shared by every initializer and by persistSugarLevel;
     * checkForArgs and getLastSugarLevelIfPossible may replace it.
     */
    private SugarLevelDO sugarLevelDO = new SugarLevelDO();
    /**
     * Null until the random-test dialog returns a choice; persistSugarLevel reads it to pick food
     * states 4 to 9.
     */
    EGlycemiaRandomTest randomTestOption;
    IExamAlertDialogFDA examAlertDialogFDA;
    private boolean convertToMmol = false;

    /**
     * The bundle holds no id, so this instance always opens in add mode.
     */
    public static AddSugarLevelFragment newInstance(boolean convertTommol) {
        AddSugarLevelFragment frag  = new AddSugarLevelFragment();
        Bundle b = new Bundle();
        b.putBoolean(CONVERT, convertTommol);
        frag.setArguments(b);
        return frag;
    }


    /**
     * Only the id is stored and the unit flag is absent, so convertToMmol stays false. The picker
     * therefore shows mg and converts a record saved in mmol (unit 2).
     */
    public static AddSugarLevelFragment newInstanceEditSugarLevel(SugarLevelDO sugarLevelDO) {
        Bundle args = new Bundle();
        args.putLong(LOCAL_ID, sugarLevelDO.getId());
        AddSugarLevelFragment fragment = new AddSugarLevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_sugar_level_add_exam, container, false);
        ButterKnife.bind(this, view);

        // Arguments must be read first: getLastSugarLevelIfPossible needs editMode, and the view
        // initializers need sugarLevelDO and convertToMmol.
        checkForArgs();

        getLastSugarLevelIfPossible();

        initializeViews();

        // Clears any option kept from an earlier view of this instance. A random-test index at
        // save then keeps the record's food state unless the dialog returns a new option.
        randomTestOption = null;

        return view;
    }

    /**
     * editMode is true only when the id key exists. The unit flag is read only when present, so an
     * edit bundle leaves convertToMmol at false.
     */
    private void checkForArgs() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            long id = arguments.getLong(LOCAL_ID);
            sugarLevelDO = SugarLevelDO.getForId(id);
            editMode = arguments.containsKey(LOCAL_ID);
            if (arguments.containsKey(CONVERT)){
                convertToMmol = arguments.getBoolean(CONVERT);
            }
        }

    }

    /**
     * In add mode the patient's newest record, by AddToBaseDate descending, is copied so the
     * controls start from the last values entered. When none exists, the defaults for glucose and
     * insulin are used.
     */
    private void getLastSugarLevelIfPossible() {
        if (!editMode) {
            SugarLevelDO tempSugarLevelDO = new Select()
                    .from(SugarLevelDO.class).where("PatientId = " + userItem.getIdServera())
                    .orderBy("AddToBaseDate DESC").executeSingle();

            if (tempSugarLevelDO != null) {
                sugarLevelDO = new SugarLevelDO(tempSugarLevelDO);
            } else {
                // Guards against a null record left by the lookup in checkForArgs.
                if (sugarLevelDO == null) {
                    sugarLevelDO = new SugarLevelDO();
                }

                sugarLevelDO.setGlucoseLevel(SUGAR_LEVEL_FIRST_SELECTED);
                sugarLevelDO.setInsuline(INSULINE_FIRST_SELECTED);
            }
        }
    }

    private void initializeViews() {
        initializeToolbar();
        initializePickers();
        initializeChoosers();
        initializeCommentEditText();
        initializeDateButtonText();
    }

    private void initializeCommentEditText() {
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void initializeToolbar() {
        toolbar.inflateMenu(R.menu.menu_add_exam);

        // The title depends on editMode, which is why checkForArgs must run before
        // initializeViews.
        if (editMode) {
            toolbar.setTitle(getString(R.string.text_edit_exam).toUpperCase());
        } else {
            toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        }

        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }

    private void initializePickers() {
        sugarLevelHorizontalPicker.setEditText(edit_sugar);

        // The stored glucose level is converted for display when it was saved in the other unit. The
        // mmol picker range is 0 to 83.2 in steps of 0.1.
        if (convertToMmol) {
            sugarLevelHorizontalPicker.setRates(SugarRates.foodMMOl(SugarRates.getBeforeFoodLimitsMmol()));
            sugarLevelHorizontalPicker.initializeDataList(0D, 83.2, 0.1, 1);
            // The value is rounded to one decimal to fit the 0.1 step. For example, a converted
            // 5.5509 becomes round(55.509) = 56, then 5.6.
            double sugar_mmol = sugarLevelDO.getGlucoseUnit() == 2 ? sugarLevelDO.getGlucoseLevel()
                    : Math.round(Math.pow(10, 1) * UnitCalculationUtils.glucose_mg_to_mmol(sugarLevelDO.getGlucoseLevel())) / Math.pow(10, 1);
            sugarLevelHorizontalPicker.setValue( sugar_mmol );
        } else {
            sugarLevelHorizontalPicker.setRates(SugarRates.foodMg(SugarRates.getBeforeFoodLimitsMg()));
            sugarLevelHorizontalPicker.initializeDataList(0D, 1500d, 1d, 0);
            // An mmol record (unit 2) is converted to mg and rounded to a whole number to match
            // the step of 1.
            sugarLevelHorizontalPicker.setValue(sugarLevelDO.getGlucoseUnit() == 2 ? Math.round(UnitCalculationUtils.glucose_mmol_to_mg(sugarLevelDO.getGlucoseLevel()))
                    : sugarLevelDO.getGlucoseLevel());
        }
        // The insulin picker spans 0.1 to 100 in steps of 0.1, shown with one decimal.
        insulinePicker.initializeDataList( 0.1D, 100d, 0.1d, 1);
        insulinePicker.setEditText(edit_insuline);
        insulinePicker.setValue(sugarLevelDO.getInsuline());
    }


    /**
     * Drug state is stored as the plain index. Mood is stored as the index plus 1 in
     * persistSugarLevel, so 1 is subtracted here. Only drugHelper reports to this fragment's
     * onOptionSelected.
     */
    private void initializeChoosers() {
        foodHelper();

        drugHelper = new CustomRadioButtonHelper();
        drugHelper.addOption(noDrugsButton);
        drugHelper.addOption(beforeDrugsButton);
        drugHelper.addOption(afterDrugsButton);
        drugHelper.setOnOptionSelectedListener(this);
        drugHelper.setCheckedByNumber(sugarLevelDO.getDrug());

        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        moodHelper.setCanBeNothing(true);
        moodHelper.setCheckedByNumber(sugarLevelDO.getMood() - 1);
    }

    /**
     * Choosing an option swaps the picker's colour rates. Index 1 (after food) uses after-food
     * limits, and every other index uses before-food limits, in the current unit. The edit text is
     * then recoloured for the value already shown.
     */
    private void foodHelper() {
        foodHelper = new CustomRadioButtonHelper();
        foodHelper.addOption(beforeFoodButton);
        foodHelper.addOption(afterFoodButton);
        foodHelper.addOption(randomTestButton);
        foodHelper.setOnOptionSelectedListener(new CustomRadioButtonHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int index) {
                DecimalRates decimalRates;
                if (convertToMmol) {
                    if (index == 1) decimalRates = SugarRates.foodMMOl(SugarRates.getAfterFoodLimitsMmol());
                    else  decimalRates = SugarRates.foodMMOl(SugarRates.getBeforeFoodLimitsMmol());
                } else {
                    if (index == 1) decimalRates = SugarRates.foodMg(SugarRates.getAfterFoodLimitsMg());
                    else  decimalRates = SugarRates.foodMg(SugarRates.getBeforeFoodLimitsMg());
                }

                sugarLevelHorizontalPicker.setRates(decimalRates);
                sugarLevelHorizontalPicker.updateEditTextColor(sugarLevelHorizontalPicker.getValue());

                // Choosing random test opens a sub-option dialog. Its answer comes back through
                // onActivityResult under RandomTestOptionDialogFragment.DIALOG_REQUEST_CODE.
                if (index == 2) {
                    onRandomTestClick();
                }
            }
        });
        // Food state is mapped back to its index. persistSugarLevel saves it as the index plus 1,
        // or as 4 to 9 for random test options.
        int foodState = sugarLevelDO.getFoodState();
        // For example, a stored 2 gives index 1, a stored 7 gives index 2, and a stored 0 gives
        // max(-1, 0) = 0.
        foodHelper.setCheckedByNumber(foodState >= 4 ? 2 : Math.max(foodState - 1, 0));
    }

    /**
     * The flag blocks repeat taps while the dialog is open. The dialog reports back through
     * setDateTime and setIsOpened.
     */
    @OnClick(R.id.linearLayoutDateTimeButton)
    void showDatePickingDialog() {
        if (!calendarOpened) {
            calendarOpened = true;
            DateTimePickerDialogFragment dialogFragment = DateTimePickerDialogFragment.newInstance(sugarLevelDO.getCreatedDate());
            dialogFragment.setUser(this);
            dialogFragment.show(getFragmentManager(), "calendar");
        }
    }

    /**
     * Setting this fragment as target with DIALOG_REQUEST_CODE routes the chosen option to
     * onActivityResult; dismissing it arrives there with null data.
     */
    public void onRandomTestClick() {
        RandomTestOptionDialogFragment frag = RandomTestOptionDialogFragment.newInstance(false);
        frag.setTargetFragment(this, RandomTestOptionDialogFragment.DIALOG_REQUEST_CODE);
        frag.setCancelable(true);
        frag.show(getFragmentManager(), "random_test");
    }

    @Override
    public void setDateTime(Date dateTime) {
        sugarLevelDO.setCreatedDate(dateTime);
        initializeDateButtonText();
    }

    @Override
    public void setIsOpened(boolean isOpened) {
        calendarOpened = isOpened;
        if (!calendarOpened && iHelpInterfaces != null && dateTextView != null) {
            iHelpInterfaces.hideKeyboard(dateTextView);
        }
    }

    /**
     * The icon font is loaded from assets on every call. The date uses dd.MM.yyyy. The time
     * follows the device setting, for example 14:05 in 24-hour mode or 02:05 PM otherwise.
     */
    private void initializeDateButtonText() {
        Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(customFontFromTTF);
        iconClockTextView.setTypeface(customFontFromTTF);

        String formattedDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(sugarLevelDO.getCreatedDate());
        dateTextView.setText(formattedDate);
        SimpleDateFormat dateFormat;
        if (DateFormat.is24HourFormat(getContext())) {
            dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        String formattedTime = dateFormat.format(sugarLevelDO.getCreatedDate());
        timeTextView.setText(formattedTime);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean haveClicked = false;
        if (item.getItemId() == R.id.action_save) {
            persistSugarLevel();
            displayAlertDialogFDA();

            getActivity().onBackPressed();
            haveClicked = true;
        }
        return haveClicked;

    }

    /**
     * Writes nothing unless onPersistedData is set, because the patient id comes from it.
     */
    private void persistSugarLevel() {
        if (onPersistedData != null) {
            sugarLevelDO.setIdServer(0);
            // Indexes 0 and 1 are saved as 1 and 2. Any other index takes the random-test branch
            // when randomTestOption is set, otherwise the existing food state is kept.
            if (foodHelper.getCurrentlyCheckedItemIndex() == 0 || foodHelper.getCurrentlyCheckedItemIndex() == 1){
                sugarLevelDO.setFoodState(foodHelper.getCurrentlyCheckedItemIndex() + 1);
            } else if (randomTestOption != null) {
                switch (randomTestOption) {
                    case MORNING:
                        sugarLevelDO.setFoodState(4); // 1 = before food, 2 = after food, 4-9 = random test options
                        break;
                    case BEFORE_SLEEP:
                        sugarLevelDO.setFoodState(5);
                        break;
                    case ACTIVITY:
                        sugarLevelDO.setFoodState(6);
                        break;
                    case STRESS:
                        sugarLevelDO.setFoodState(7);
                        break;
                    case DRUGS:
                        sugarLevelDO.setFoodState(8);
                        break;
                    case OTHER:
                        sugarLevelDO.setFoodState(9);
                        break;
                }
            }
            // The glucose value is saved in the unit shown. Unit 2 means mmol and unit 1 means mg,
            // which is what initializePickers uses to decide whether to convert.
            sugarLevelDO.setGlucoseLevel( sugarLevelHorizontalPicker.getValue());
            if (convertToMmol) {
                sugarLevelDO.setGlucoseUnit(2);
            } else {
                sugarLevelDO.setGlucoseUnit(1);
            }

            if (drugHelper.getCurrentlyCheckedItemIndex() == 2)
                sugarLevelDO.setInsuline(0.1);
            else sugarLevelDO.setInsuline(0d);
            sugarLevelDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            sugarLevelDO.setComment(commentEditText.getText().toString().trim());
            // A mood index of 0 is saved as 1; initializeChoosers subtracts 1 when reading it
            // back.
            sugarLevelDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            sugarLevelDO.setDrug(drugHelper.getCurrentlyCheckedItemIndex());
            sugarLevelDO.setDeviceType(0);
            // A fresh UUID is assigned on every save, including saves in edit mode.
            sugarLevelDO.setExamUuid(UUID.randomUUID().toString());
            sugarLevelDO.save();
        }
    }

    @Override
    public void onOptionSelected(int index) {
        if (index !=2){
            showInsulineView(false);
        }
    }

    private void showInsulineView(boolean show){
        insulinePicker.setVisibility( (show) ? View.VISIBLE : View.GONE);
        edit_insuline.setVisibility( (show) ? View.VISIBLE : View.GONE);
    }

    /**
     * Food state 2 selects after-food limits. Every other state, including random-test states 4 to
     * 9, selects before-food limits. The limits are in mg, so an mmol reading is converted before
     * the check.
     */
    private void displayAlertDialogFDA(){
        double [] limits ;
        if (sugarLevelDO.getFoodState() == 2){
            limits = pl.valradex.ecgcore.ExamLimits.SugarRates.afterFoodLimitsMg;
        } else {
            limits = pl.valradex.ecgcore.ExamLimits.SugarRates.beforeFoodLimitsMg;
        }
        EExamThreshold worst =  ExamValidatorUtils.checkThreshold(limits, convertToMmol ? UnitCalculationUtils.glucose_mmol_to_mg(sugarLevelDO.getGlucoseLevel()) : sugarLevelDO.getGlucoseLevel());
        examAlertDialogFDA.showFDADialog(worst);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        examAlertDialogFDA = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RandomTestOptionDialogFragment.DIALOG_REQUEST_CODE ){
            if (data == null
                    ){
                if (randomTestOption == null) {
                    foodHelper.setCheckedByNumber(0);
                    randomTestButton.setContentIcon(getResources().getString(R.string.ico_random_test));
                    randomTestButton.setContentText(getResources().getString(R.string.random_test));
                }
            } else {
                randomTestOption = (EGlycemiaRandomTest) data.getExtras().get("CHOSEN_OPTION");
                setRandomTestButtonState();
            }
        }

    }

    /**
     * Sets the icon and label of the random-test button for the current option. randomTestOption
     * must be set first, because switching on a null enum throws a NullPointerException.
     */
    public void setRandomTestButtonState(){
        switch (randomTestOption){
            case MORNING:
                randomTestButton.setContentIcon(getResources().getString(R.string.ico_random_test_morning));
                randomTestButton.setContentText(getResources().getString(R.string.random_test_morning));
                break;
            case BEFORE_SLEEP:
                randomTestButton.setContentIcon(getResources().getString(R.string.ico_random_test_beforesleep));
                randomTestButton.setContentText(getResources().getString(R.string.random_test_before_sleep));
                break;
            case ACTIVITY:
                randomTestButton.setContentIcon(getResources().getString(R.string.ico_random_test_activity));
                randomTestButton.setContentText(getResources().getString(R.string.random_test_activity));
                break;
            case STRESS:
                randomTestButton.setContentIcon(getResources().getString(R.string.ico_random_test_stress));
                randomTestButton.setContentText(getResources().getString(R.string.random_test_stress));
                break;
            case DRUGS:
                randomTestButton.setContentIcon(getResources().getString(R.string.ico_random_test_drugs));
                randomTestButton.setContentText(getResources().getString(R.string.random_test_drugs));
                break;
            case OTHER:
                randomTestButton.setContentIcon(getResources().getString(R.string.ico_random_test_other));
                randomTestButton.setContentText(getResources().getString(R.string.random_test_other));
                break;
        }
    }
}
