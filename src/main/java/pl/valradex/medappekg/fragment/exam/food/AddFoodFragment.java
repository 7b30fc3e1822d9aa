/*
 * Screen for adding or editing a food diary entry: water in millilitres, meal type, mood, comment
 * and a date-time. On creation it loads the record to edit from its id argument, or otherwise uses
 * the patient's latest entry as the template for a new one, then fills the views from that record.
 * The water buttons and the water field keep waterMl current, and the date dialog writes straight
 * into the record. The toolbar's save action copies the remaining choices into the record, stores
 * it and goes back.
 */
package pl.valradex.medappekg.fragment.exam.food;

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
import butterknife.OnTextChanged;

import com.activeandroid.query.Select;
import com.example.Models.FoodDO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DateTimePickerDialogFragment;
import pl.valradex.medappekg.fragment.exam.bloodpressure.NoNewLinesTextWatcher;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

public class AddFoodFragment extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener {

    /**
     * Bundle key under which newInstanceEditFood passes the record id that checkForArgs reads
     * back.
     */
    private static final String LOCAL_ID = "ID";
    /**
     * Water value given to a new record when the patient has no earlier entry.
     */
    private static final int WATER_FIRST_SET = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iconCalendarTextView)
    TextView iconCalendarTextView;
    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.iconClockTextView)
    TextView iconClockTextView;
    @BindView(R.id.timeTextView)
    TextView timeTextView;
    @BindView(R.id.breakfastButton)
    CustomRadioButton breakfastButton;
    @BindView(R.id.secondBreakfastButton)
    CustomRadioButton secondBreakfastButton;
    /**
     * The field named dinnerButton is bound to the middayMealButton view, and supperButton to the
     * dinnerButton view; the food helper's indexes follow the order of the addOption calls, not
     * the ids.
     */
    @BindView(R.id.middayMealButton)
    CustomRadioButton dinnerButton;
    @BindView(R.id.dinnerButton)
    CustomRadioButton supperButton;
    @BindView(R.id.extraSnack)
    CustomRadioButton extraSnackButton;
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.waterLevel)
    EditText editText;
    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;
    @BindView(R.id.waterTextView)
    TextView waterTextIco;
    /**
     * True while a date-time dialog is showing, so a repeated tap cannot open a second one.
     */
    boolean calendarOpened;
    @BindView(R.id.decreaseWaterButton)
    CustomRadioButton decreaseWaterButton;
    @BindView(R.id.increaseWaterButton)
    CustomRadioButton increaseWaterButton;
    /**
     * Current water amount in ml; persistFood stores this value, not the text of the field.
     */
    public int waterMl;
    private boolean editMode;

    private CustomRadioButtonHelper foodHelper;
    private CustomRadioButtonHelper moodHelper;
    /**
     * Record shown and saved by the screen; checkForArgs or getLastFoodIfPossible replace it
     * before any view reads it.
     */
    private FoodDO foodDO = new FoodDO();

    public static AddFoodFragment newInstance() {
        return new AddFoodFragment();
    }

    /**
     * Only this factory sets arguments, so their presence is what switches the fragment into edit
     * mode.
     */
    public static AddFoodFragment newInstanceEditFood(FoodDO foodDO) {
        Bundle args = new Bundle();
        args.putLong(LOCAL_ID, foodDO.getId());
        AddFoodFragment fragment = new AddFoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_food_add_exam, container, false);
        // Binding must come first because it attaches the water field's text watcher, so the later
        // setText in setupWaterEditText also loads waterMl; the record has to be chosen before
        // initializeViews reads it.
        ButterKnife.bind(this, view);
        checkForArgs();
        getLastFoodIfPossible();
        initializeViews();
        return view;
    }

    private void checkForArgs() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            long id = arguments.getLong(LOCAL_ID);
            foodDO = FoodDO.getForId(id);
            editMode = true;
        }

    }

    private void getLastFoodIfPossible() {
        if (!editMode) {
            // Takes the entry with the newest AddToBaseDate for the current patient and uses it as
            // the template for the new entry.
            FoodDO tempFoodDO = new Select().from(FoodDO.class).where("PatientId = " + userItem.getIdServera()).orderBy("AddToBaseDate DESC").executeSingle();
            if (tempFoodDO != null) {
                foodDO = new FoodDO(tempFoodDO);
            } else {
                // Without an earlier entry the blank record keeps its defaults, except water,
                // which is set to WATER_FIRST_SET.
                foodDO.setWater(WATER_FIRST_SET);
            }
        }
    }

    private void initializeViews() {
        initializeToolbar();
        initializeChoosers();
        initializeCommentEditText();
        setupWaterEditText();
        initializeDateButtonText();
        initializeWaterIcons();
    }

    private void initializeWaterIcons() {
        Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        waterTextIco.setTypeface(customFontFromTTF);
    }

    private void initializeDateButtonText() {
        Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(customFontFromTTF);
        iconClockTextView.setTypeface(customFontFromTTF);
        String formatedDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(foodDO.getCreatedDate());
        dateTextView.setText(formatedDate);
        // Time follows the device's 24-hour setting, e.g. 14:05 is shown as "14:05" or as "02:05
        // PM", with the AM/PM marker taken from the default locale.
        SimpleDateFormat format12;
        if (DateFormat.is24HourFormat(getContext()))
            format12 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        else
            format12 = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String formatedtime = format12.format(foodDO.getCreatedDate());
        timeTextView.setText(formatedtime);
    }

    private void initializeCommentEditText() {
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void setupWaterEditText() {
        // Setting the text runs onTextChanged through the bound watcher, which copies this value
        // into waterMl.
        editText.setText(String.valueOf(foodDO.getWater()));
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

    private void initializeChoosers() {
        foodHelper = new CustomRadioButtonHelper();
        foodHelper.addOption(breakfastButton);
        foodHelper.addOption(secondBreakfastButton);
        foodHelper.addOption(dinnerButton);
        foodHelper.addOption(supperButton);
        foodHelper.addOption(extraSnackButton);
        // Stored food states and moods are numbered from 1, while the helper counts options from 0
        // in the order they were added, e.g. state 3 checks dinnerButton; persistFood adds the 1
        // back.
        foodHelper.setCheckedByNumber(foodDO.getFoodState() - 1);
        foodHelper.setCanBeNothing(true);

        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        moodHelper.setCheckedByNumber(foodDO.getMood() - 1);
        moodHelper.setCanBeNothing(true);
    }

    @OnClick(R.id.dateTimeView)
    void showDatePickingDialog() {
        if (!calendarOpened) {
            calendarOpened = true;
            // The dialog opens on the record's current date and reports back through setDateTime
            // and setIsOpened.
            DateTimePickerDialogFragment dialogFragment = DateTimePickerDialogFragment.newInstance(foodDO.getCreatedDate());
            dialogFragment.setUser(this);
            dialogFragment.show(getFragmentManager(), "calendar");
        }
    }

    @Override
    public void setDateTime(Date dateTime) {
        foodDO.setCreatedDate(dateTime);
        // Re-runs the formatting so the date and time labels show the newly picked value.
        initializeDateButtonText();

    }

    @Override
    public void setIsOpened(boolean isOpened) {
        this.calendarOpened = isOpened;
        // On close, the keyboard is hidden through dateTextView; the null checks skip this when
        // the helper or the view is not available.
        if (!this.calendarOpened && iHelpInterfaces != null && dateTextView != null) {
            iHelpInterfaces.hideKeyboard(dateTextView);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean eventConsumed = false;
        if (item.getItemId() == R.id.action_save) {
            // Saving comes before going back, so the record is stored before the screen is left.
            persistFood();
            getActivity().onBackPressed();
            eventConsumed = true;
        }
        return eventConsumed;
    }

    private void persistFood() {
        // Nothing is stored when no persistence callback is set, but the screen still closes.
        if (onPersistedData != null) {
            // Every save resets the server id to 0 and assigns a new random exam UUID, in edit
            // mode too, and takes the patient id from the callback's user.
            foodDO.setIdServer(0);
            foodDO.setWater(waterMl);
            foodDO.setFoodState(foodHelper.getCurrentlyCheckedItemIndex() + 1);
            foodDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            foodDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            foodDO.setComment(commentEditText.getText().toString().trim());
            foodDO.setDeviceType(0);
            foodDO.setExamUuid(UUID.randomUUID().toString());
            foodDO.save();
        }
    }

    @OnClick(R.id.decreaseWaterButton)
    void decreaseWaterIfPossible() {
        // Steps down by 200 ml but not below zero, e.g. 500 becomes 300 and 150 becomes 0; the
        // setText below also triggers onTextChanged, which stores the same value again.
        if (waterMl - 200 >= 0) {
            waterMl = waterMl - 200;
        } else {
            waterMl = 0;
        }
        editText.setText(String.valueOf(waterMl));
    }

    @OnClick(R.id.increaseWaterButton)
    void increaseWater() {
        waterMl = waterMl + 200;
        editText.setText(String.valueOf(waterMl));
    }

    @OnTextChanged(R.id.waterLevel)
    void onTextChanged(CharSequence charSequence) {
        String str = charSequence.toString();
        // Only strings made entirely of digits are accepted, so an empty field, a sign or any
        // other character leaves waterMl at its previous value.
        if (str.matches("^\\d+$")) {
            int value = Integer.parseInt(str);
            if (value >= 0)
                waterMl = value;
        }
    }

    @Override
    public void onDetach() {
        // Adds no behaviour beyond the base class.
        super.onDetach();
    }
}
