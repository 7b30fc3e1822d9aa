/*
 * Form for adding a new mood entry or editing a stored one. newInstance passes no arguments;
 * newInstanceEditMood stores only the record id, so any non-null arguments switch on edit mode,
 * and checkForArgs loads that record before initializeViews fills the toolbar, mood buttons,
 * comment box and date and time labels. Tapping the date area opens a DateTimePickerDialogFragment
 * with this fragment as its IDateTimeUser. The calendarOpened flag blocks a second dialog until
 * setIsOpened(false) arrives, and setDateTime writes the chosen date and redraws the labels. The
 * save menu item builds the record in persistMood and then leaves the screen.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.Models.MoodDO;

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

public class AddMoodFragment extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener {

    /**
     * A fresh record for adding, replaced by the loaded one in edit mode; the date labels and mood
     * buttons are filled from it.
     */
    private MoodDO moodDO = new MoodDO();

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
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;

    /**
     * Set when the picker is shown and reset through setIsOpened, so repeated taps while the
     * dialog is up open nothing.
     */
    boolean calendarOpened;
    private boolean editMode;

    /**
     * Bundle key shared by newInstanceEditMood and checkForArgs.
     */
    private static final String LOCAL_ID = "ID";


    public static AddMoodFragment newInstance() {
        return new AddMoodFragment();
    }

    public static AddMoodFragment newInstanceEditMood(MoodDO mdo) {
        Bundle args = new Bundle();
        // Only the local id is passed; the full record is reloaded by id in checkForArgs.
        args.putLong(LOCAL_ID, mdo.getId());
        AddMoodFragment fragment = new AddMoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exam_mood_add_exam, container, false);
        ButterKnife.bind(this, v);

        checkForArgs();
        initializeViews();
        return v;
    }

    private void checkForArgs() {
        Bundle b = getArguments();
        if (b != null) {
            long id = b.getLong(LOCAL_ID);
            // getForId is called on the current instance and its result replaces moodDO; a missing
            // key makes getLong return 0.
            moodDO = moodDO.getForId(id);
            editMode = true;
        }
    }

    private void getLastMoodIfPossible() {
    }

    private void initializeViews() {
        initializeToolbar();
        initializeChoosers();
        initializeCommentEditText();
        initializeDateButtonText();
    }

    private void initializeDateButtonText() {
        // Both icon text views take their glyphs from the icoEkg.ttf asset; the font is read again
        // each time setDateTime calls this method.
        Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(customFontFromTTF);
        iconClockTextView.setTypeface(customFontFromTTF);

        String dateFormatted = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(moodDO.getCreatedDate());
        dateTextView.setText(dateFormatted);

        SimpleDateFormat sdf;
        // The time follows the device clock setting: a record at 14:05 shows 14:05 in 24-hour mode
        // and 02:05 with the locale's afternoon marker otherwise.
        if (android.text.format.DateFormat.is24HourFormat(getContext())) {
            sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        String timeFormatted = sdf.format(moodDO.getCreatedDate());
        timeTextView.setText(timeFormatted);
    }

    private void initializeCommentEditText() {
        // NoNewLinesTextWatcher is attached to the comment so it stays on one line;
        // onFocusChangeListener comes from the base class.
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    public int waterMl;
    private final static int WATER_FIRST_SET = 0;

    private void setupWaterEditText() {
    }

    private CustomRadioButtonHelper moodHelper;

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
        // Buttons are added in order good, don't know, bad, so their indexes are 0, 1 and 2.
        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);

        // Stored moods are one-based: a stored 2 checks index 1, the don't know button.
        moodHelper.setCheckedByNumber(moodDO.getMood() - 1);
        // Allows no button to be checked; persistMood treats that case as mood 0 and refuses to
        // save.
        moodHelper.setCanBeNothing(true);
    }

    @OnClick(R.id.dateTimeView)
    void showDatePickingDialog() {
        if (!calendarOpened) {
            calendarOpened = true;

            // The picker opens at the record's current date, and setUser routes its results back
            // to setDateTime and setIsOpened.
            DateTimePickerDialogFragment dateTimePickerDialogFragment = DateTimePickerDialogFragment.newInstance(moodDO.getCreatedDate());
            dateTimePickerDialogFragment.setUser(this);
            dateTimePickerDialogFragment.show(getFragmentManager(), "calendar");
        }
    }

    @Override
    public void setDateTime(Date dateTime) {
        // The chosen date is kept only in moodDO until save; the labels are redrawn from it.
        this.moodDO.setCreatedDate(dateTime);
        initializeDateButtonText();
    }

    @Override
    public void setIsOpened(boolean isOpened) {
        this.calendarOpened = isOpened;

        // On close the keyboard is hidden, using dateTextView as the anchor view, only when both
        // the helper and the view exist.
        if (!isOpened) {
            if (iHelpInterfaces != null) {
                if (dateTextView != null) {
                    iHelpInterfaces.hideKeyboard(dateTextView);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // The screen is left through onBackPressed right after persistMood runs.
                persistMood();
                getActivity().onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Nothing is saved when onPersistedData is null, since it supplies the patient id.
     */
    private void persistMood() {
        if (onPersistedData != null) {
            // Every save, in edit mode as well, resets the server id to 0, sets device type 0 and
            // assigns a new random exam UUID.
            moodDO.setIdServer(0);
            moodDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            // The checked index is converted back to the one-based mood, so index 0 saves 1 and
            // index 2 saves 3.
            moodDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            moodDO.setComment(commentEditText.getText().toString().trim());

            moodDO.setDeviceType(0);
            moodDO.setExamUuid(UUID.randomUUID().toString());

            // A mood of 0 means no button was checked (index -1 plus one); the user sees a toast
            // and the record is not saved.
            if (moodDO.getMood() == 0)
                Toast.makeText(getActivity(), getString(R.string.info_mood_empty), Toast.LENGTH_SHORT).show();
            else
                moodDO.save();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
