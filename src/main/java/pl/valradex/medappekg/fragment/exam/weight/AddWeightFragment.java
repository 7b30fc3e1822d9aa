/*
 * Screen for adding a weight reading or editing an existing one. The caller picks the mode through
 * the factory used: an id in the arguments loads that record, while no arguments pre-fill from the
 * patient's latest reading or 70. onCreateView binds the views, settles which WeightDO to edit and
 * then fills the picker, mood buttons, comment box and date/time labels from it. The date dialog
 * writes back through setDateTime and setIsOpened. Saving from the toolbar copies the widget
 * values into the same WeightDO, saves it and leaves the screen.
 */
package pl.valradex.medappekg.fragment.exam.weight;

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

public class AddWeightFragment extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener, IcnpOnScrollFinishedListener {


    /**
     * Weight shown in add mode when the patient has no stored reading.
     */
    private static final double WEIGHT_FIRST_SELECTED = 70;
    /**
     * Argument key for the record id; its presence is what puts the fragment in edit mode.
     */
    private final static String LOCAL_ID = "ID";


    @BindView(R.id.edit_weightHorizontalPicker)
    EditText edit_weightHorizontalPicker;
    @BindView(R.id.weightHorizontalPicker)
    CustomNumberPicker weightHorizontalPicker;
    @BindView(R.id.timeTextView)
    TextView timeTextView;
    @BindView(R.id.iconClockTextView)
    TextView iconClockTextView;
    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.iconCalendarTextView)
    TextView iconCalendarTextView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;

    /**
     * Set only by checkForArgs. It picks the toolbar title and stops getLastWeightIfPossible from
     * replacing the loaded record.
     */
    private boolean editMode;
    /**
     * Record being edited. It holds the chosen date until save. It is replaced in edit mode by the
     * loaded record, or in add mode by one built from the latest reading.
     */
    private WeightDO weightDO = new WeightDO();
    /**
     * Guards against opening more than one date dialog. The dialog resets it through setIsOpened.
     */
    boolean calendarOpened;

    private CustomRadioButtonHelper moodHelper;

    /**
     * Stores only the id, so the record is fetched again from the database in checkForArgs.
     */
    public static AddWeightFragment newInstanceEditWeight(WeightDO sugarLevelDO) {
        Bundle args = new Bundle();
        args.putLong(LOCAL_ID, sugarLevelDO.getId());

        AddWeightFragment fragment = new AddWeightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AddWeightFragment newInstance() {
        // No arguments are set, so checkForArgs leaves editMode false.
        return new AddWeightFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_weight_add_exam, container, false);
        ButterKnife.bind(this, view);
        // Must run before getLastWeightIfPossible, which reads editMode. Both must finish before
        // initializeViews reads weightDO.
        checkForArgs();
        getLastWeightIfPossible();
        initializeViews();
        return view;
    }

    private void checkForArgs() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            long id = arguments.getLong(LOCAL_ID);
            weightDO = WeightDO.getForId(id);
            editMode = true;
        }
    }


    private void getLastWeightIfPossible() {
        if (!editMode) {
            // Picks the patient's newest row by AddToBaseDate, so the form starts at the last
            // entered weight and mood.
            WeightDO tempWeightDO = new Select()
                    .from(WeightDO.class)
                    .where("PatientId = " + userItem.getIdServera())
                    .orderBy("AddToBaseDate DESC")
                    .executeSingle();

            if (tempWeightDO != null) {
                // A new WeightDO is built from the fetched row instead of editing that row itself.
                weightDO = new WeightDO(tempWeightDO);
            } else {
                weightDO.setWeight(WEIGHT_FIRST_SELECTED);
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
        if (editMode) {
            toolbar.setTitle(getString(R.string.text_edit_exam).toUpperCase());
        } else {
            toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        }
        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }

    private void initializePickers() {
        weightHorizontalPicker.initializeDataList(0d, 250d, 0.1, 1);
        weightHorizontalPicker.setEditText(edit_weightHorizontalPicker);
        // Set after the range is configured and the edit text is attached, so the stored weight is
        // applied to a ready picker.
        weightHorizontalPicker.setValue(weightDO.getWeight());
    }

    private void initializeChoosers() {
        // Buttons are added in order good, don't know, bad, giving helper indexes 0, 1 and 2.
        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        // Mood is stored 1-based and the helper is 0-based. For example, a stored mood of 3 checks
        // the bad button at index 2.
        moodHelper.setCheckedByNumber(weightDO.getMood() - 1);
    }

    @OnClick(R.id.dateTimeView)
    void showDatePickingDialog() {
        if (!calendarOpened) {
            calendarOpened = true;
            // Opens on the record's current date. The dialog reports back through setDateTime and
            // setIsOpened.
            DateTimePickerDialogFragment dialogFragment = DateTimePickerDialogFragment.newInstance(weightDO.getCreatedDate());
            dialogFragment.setUser(this);
            dialogFragment.show(getFragmentManager(), "calendar");
        }
    }

    @Override
    public void setDateTime(Date dateTime) {
        // Only the in-memory record changes; nothing is saved until the toolbar save action.
        weightDO.setCreatedDate(dateTime);
        initializeDateButtonText();
    }

    @Override
    public void setIsOpened(boolean isOpened) {
        this.calendarOpened = isOpened;
        // Null checks cover calls that arrive after the views are gone or before the helper
        // interface is set.
        if (!calendarOpened && iHelpInterfaces != null && dateTextView != null) {
            iHelpInterfaces.hideKeyboard(dateTextView);
        }
    }

    private void initializeDateButtonText() {
        // The icon font is loaded from assets on every call. This includes each date change.
        Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(customFontFromTTF);
        iconClockTextView.setTypeface(customFontFromTTF);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(weightDO.getCreatedDate());
        dateTextView.setText(formattedDate);

        SimpleDateFormat dateFormat;
        // Follows the device clock setting. For example, a 14:05 reading shows as 14:05 or as
        // 02:05 PM.
        if (android.text.format.DateFormat.is24HourFormat(getContext())) {
            dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }

        String formattedTime = dateFormat.format(weightDO.getCreatedDate());
        timeTextView.setText(formattedTime);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean eventConsumed = false;
        if (item.getItemId() == R.id.action_save) {
            persistBloodPressure();
            // Leaves the screen even when persistBloodPressure saved nothing because
            // onPersistedData was null.
            getActivity().onBackPressed();
            eventConsumed = true;
        }
        return eventConsumed;
    }

    /**
     * Writes the picker, comment and mood values into weightDO and saves it. In edit mode this is
     * the record loaded by id. Every call sets a fresh exam UUID, a server id of 0 and device type
     * 0. The patient id comes from onPersistedData rather than userItem.
     */
    private void persistBloodPressure() {
        if (onPersistedData != null) {
            weightDO.setIdServer(0);
            weightDO.setWeight(weightHorizontalPicker.getValue());
            weightDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            weightDO.setComment(commentEditText.getText().toString().trim());
            // Converts the helper's 0-based index back to the 1-based mood. For example, the good
            // button at index 0 is stored as 1.
            weightDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            weightDO.setDeviceType(0);
            weightDO.setExamUuid(UUID.randomUUID().toString());
            weightDO.save();
        }
    }

    int step = 10;

    @Override
    public void onScrollFinishedListener() {

    }
}
