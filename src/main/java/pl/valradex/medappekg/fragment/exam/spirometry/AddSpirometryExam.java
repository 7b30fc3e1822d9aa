/*
 * Form fragment for entering one spirometry exam for the current patient. On creation it binds the
 * views and prefills a SpirometryDO from the patient's most recently added record, if one exists.
 * It then pushes that object's date, mood and six measurement values into the toolbar, text views,
 * radio helper and number pickers. Tapping the date area opens a date-time dialog that reports
 * back through setDateTime and setIsOpened. The toolbar's save item copies the picker, comment and
 * mood state back into the same object, saves it and leaves the screen.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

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
import com.example.Models.SpirometryDO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DateTimePickerDialogFragment;
import pl.valradex.medappekg.fragment.exam.bloodpressure.NoNewLinesTextWatcher;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

public class AddSpirometryExam extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener {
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

    @BindView(R.id.decimalPicker_fev1)
    CustomNumberPicker fev1CustomPicker;
    @BindView(R.id.decimalPicker_fvc)
    CustomNumberPicker fvcCustomPicker;
    @BindView(R.id.decimalPicker_hct)
    CustomNumberPicker hctCustomPicker;
    @BindView(R.id.decimalPicker_mef)
    CustomNumberPicker mefCustomPicker;
    @BindView(R.id.decimalPicker_fef)
    CustomNumberPicker fefCustomPicker;
    @BindView(R.id.decimalPicker_pef)
    CustomNumberPicker pefCustomPicker;

    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;

    @BindView(R.id.edit_fev1) EditText edit_fev1;
    @BindView(R.id.edit_fvc) EditText edit_fvc;
    @BindView(R.id.edit_hct) EditText edit_hct;
    @BindView(R.id.edit_mef) EditText edit_mef;
    @BindView(R.id.edit_fef) EditText edit_fef;
    @BindView(R.id.edit_pef) EditText edit_pef;

    @BindView(R.id.commentEditText) EditText commentEditText;

    /**
     * The single record the form edits. It starts empty, may be replaced in
     * getLastSpiroIfPossible, and is the object that gets saved.
     */
    private SpirometryDO spirometryDO = new SpirometryDO();
    private CustomRadioButtonHelper moodHelper;
    /**
     * Set while the date-time dialog is showing so that repeated taps do not open a second one. It
     * is cleared through setIsOpened.
     */
    boolean calendarOpened;

    public static AddSpirometryExam newInstance (){
        return new AddSpirometryExam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.frag_exam_spirometry_add, container, false);
        ButterKnife.bind(this, mainView);
        // Must run before initializeViews, because every initializer reads its starting values
        // from spirometryDO.
        getLastSpiroIfPossible();
        initializeViews();
        return mainView;
    }

    private void initializeViews() {
        initializeToolbar();
        initializeChoosers();
        initializeCommentEditText();
        initializeDateButtonText();
        initializePickers();
    }

    private void getLastSpiroIfPossible() {
        // Fetches the newest row for this patient by AddToBaseDate. executeSingle yields null when
        // the patient has none, which leaves the empty object in place.
        SpirometryDO tempSpirometryDO = new Select()
                .from(SpirometryDO .class).where("PatientId = " + userItem.getIdServera())
                .orderBy("AddToBaseDate DESC").executeSingle();
        if(tempSpirometryDO != null) {
            spirometryDO = new SpirometryDO(tempSpirometryDO);
        }
    }

    private void initializeDateButtonText() {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(font);
        iconClockTextView.setTypeface(font);

        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String date = dateFormatter.format(spirometryDO.getCreatedDate());
        dateTextView.setText(date);

        SimpleDateFormat timeFormatter;
        // Follows the device clock setting. For example, 14:05 stays 14:05 in 24-hour mode and
        // becomes 02:05 with an AM/PM marker otherwise, where the marker text depends on the
        // locale.
        if (DateFormat.is24HourFormat(getContext())) {
            timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            timeFormatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        String time = timeFormatter.format(spirometryDO.getCreatedDate());
        timeTextView.setText(time);
    }

    private void initializeCommentEditText() {
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void initializeToolbar() {
        toolbar.inflateMenu(R.menu.menu_add_exam);
        toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }

    private void initializePickers() {
        // Each picker gets its range, a 0.1 step and its text field before any value is set, so
        // the values below are applied to configured pickers. FEV1 goes up to 200, HCT up to 3,
        // and the rest up to 50.
        fev1CustomPicker.initializeDataList(0.0, 200.0, 0.1, 1);
        fev1CustomPicker.setEditText(edit_fev1);
        fvcCustomPicker.initializeDataList(0.0, 50.0, 0.1, 1);
        fvcCustomPicker.setEditText(edit_fvc);
        hctCustomPicker.initializeDataList(0.0, 3.0, 0.1, 1);
        hctCustomPicker.setEditText(edit_hct);
        mefCustomPicker.initializeDataList(0.0, 50.0, 0.1, 1);
        mefCustomPicker.setEditText(edit_mef);
        pefCustomPicker.initializeDataList(0.0, 50.0, 0.1, 1);
        pefCustomPicker.setEditText(edit_pef);
        fefCustomPicker.initializeDataList(0.0, 50.0, 0.1, 1);
        fefCustomPicker.setEditText(edit_fef);

        fev1CustomPicker.setValue(spirometryDO.getFEV1());
        fvcCustomPicker.setValue(spirometryDO.getFVC());
        hctCustomPicker.setValue(spirometryDO.getHCT());
        mefCustomPicker.setValue(spirometryDO.getMEF());
        pefCustomPicker.setValue(spirometryDO.getPEF());
        fefCustomPicker.setValue(spirometryDO.getFEF());
    }

    private void initializeChoosers() {
        // Buttons are indexed in the order they are added, starting at 0.
        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        moodHelper.setCanBeNothing(true);
        // Mood is stored 1-based but the helper is 0-based: a stored mood of 2 checks index 1,
        // dontKnowMoodButton. setCanBeNothing allows no button to be checked.
        moodHelper.setCheckedByNumber(spirometryDO.getMood() - 1);
    }

    private void setupEnterDateButtonText(Date dateTime) {
        // Updates the record first, since initializeDateButtonText reads the date from it.
        spirometryDO.setCreatedDate(dateTime);
        initializeDateButtonText();
    }

    @OnClick(R.id.dateTimeView)
    void showDatePickingDialog(){
        if(!calendarOpened) {
            calendarOpened = true;
            DateTimePickerDialogFragment datePickerFragment = DateTimePickerDialogFragment.newInstance(spirometryDO.getCreatedDate());
            datePickerFragment.setUser(this);
            datePickerFragment.show(getFragmentManager(), "calendar");
        }
    }
    @Override
    public void setDateTime(Date dateTime) {
        setupEnterDateButtonText(dateTime);
        spirometryDO.setCreatedDate(dateTime);
    }
    @Override
    public void setIsOpened(boolean opened) {
        calendarOpened = opened;
        // Hides the keyboard only once the dialog reports that it has closed, and only while both
        // the helper and the date view are present.
        if(!calendarOpened) if(iHelpInterfaces!=null) if(dateTextView!=null) iHelpInterfaces.hideKeyboard(dateTextView);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Save writes the record and then pops this screen. Any other item returns false so it is
        // left to other handlers.
        if(item.getItemId() == R.id.action_save) {
            persistSpirometryExam();
            getActivity().onBackPressed();
            return true;
        }

        return false;
    }

    private void persistSpirometryExam() {
        // Nothing is written when onPersistedData is null, but onMenuItemClick still leaves the
        // screen.
        if(onPersistedData != null) {
            // Resetting the server id to 0 and assigning a fresh random UUID below give this exam
            // its own identity, even when the values were prefilled from an earlier record.
            spirometryDO.setIdServer(0);
            // Picker values come back as double and are narrowed to float for the model.
            spirometryDO.setFEV1((float) fev1CustomPicker.getValue());
            spirometryDO.setFVC((float) fvcCustomPicker.getValue());
            spirometryDO.setHCT((float) hctCustomPicker.getValue());
            spirometryDO.setMEF((float) mefCustomPicker.getValue());
            spirometryDO.setFEF((float) fefCustomPicker.getValue());
            spirometryDO.setPEF((float) pefCustomPicker.getValue());
            // The patient id comes from onPersistedData here, while the prefill lookup used
            // userItem.
            spirometryDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            spirometryDO.setComment(commentEditText.getText().toString().trim());
            // Converts the helper's 0-based index back to the 1-based stored mood; for example,
            // index 2 (badMoodButton) saves 3.
            spirometryDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            spirometryDO.setDeviceType(0);
            spirometryDO.setExamUuid(UUID.randomUUID().toString());
            spirometryDO.save();
        }
    }
}
