/*
 * Builds the screen for entering one cholesterol exam around a single shared CholesterolDO record.
 * The record is filled from the patient's newest stored exam, or from fixed starting values when
 * there is none. It then seeds six number pickers, the mood buttons and the date and time labels.
 * The date dialog writes its choice back into the record through the IDateTimeUser callbacks, and
 * calendarOpened stops a second dialog from opening meanwhile. On the toolbar save action the
 * picker values, comment and mood are copied into the record and saved, the worst threshold goes
 * to the host activity's alert dialog, and the screen closes.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.cholesterol;

import android.content.Context;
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
import com.example.Models.CholesterolDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.ExamLimits.CholesterolRates;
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

public class AddCholesterolExam extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.toolbar) Toolbar toolbar;
    //date
    @BindView(R.id.iconCalendarTextView) TextView iconCalendarTextView;
    @BindView(R.id.dateTextView) TextView dateTextView;
    @BindView(R.id.iconClockTextView) TextView iconClockTextView;
    @BindView(R.id.timeTextView) TextView timeTextView;
    //date
    //pickers
    @BindView(R.id.totalCholesterol) CustomNumberPicker totalCholesterol;
    @BindView(R.id.nonHdlCholesterol) CustomNumberPicker nonHdlCholesterol;
    @BindView(R.id.ldlCholesterol) CustomNumberPicker ldlCholesterol;
    @BindView(R.id.hdlCholesterol) CustomNumberPicker hdlCholesterol;
    @BindView(R.id.tcHdlRatio) CustomNumberPicker tcHdlRatio;
    @BindView(R.id.triglyceride) CustomNumberPicker triglyceride;

    @BindView(R.id.edit_totalCholesterol) EditText edit_totalCholesterol;
    @BindView(R.id.edit_nonHdlCholesterol) EditText edit_nonHdlCholesterol;
    @BindView(R.id.edit_ldlCholesterol) EditText edit_ldlCholesterol;
    @BindView(R.id.edit_hdlCholesterol) EditText edit_hdlCholesterol;
    @BindView(R.id.edit_tcHdlRatio) EditText edit_tcHdlRatio;
    @BindView(R.id.edit_triglyceride) EditText edit_triglyceride;
    //pickers
    //mood
    @BindView(R.id.goodMoodButton) pl.valradex.ecgcore.controls.CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton) pl.valradex.ecgcore.controls.CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton) pl.valradex.ecgcore.controls.CustomRadioButton badMoodButton;
    //mood

    @BindView(R.id.commentEditText) EditText commentEditText;

    /**
     * The one record this screen edits: filled by getLastCholesterolIfPossible, read by every
     * initializer, updated by the date callbacks, written in persistChlesterolExam and read again
     * for the threshold check.
     */
    private CholesterolDO cholesterolDO = new CholesterolDO();
    /**
     * The host activity, cast in onAttach and cleared in onDetach; displayAlertDialogFDA
     * dereferences it, so it is only set while the fragment is attached.
     */
    IExamAlertDialogFDA examAlertDialogFDA;


    /**
     * Groups the three mood buttons; its zero-based checked index maps to the one-based mood
     * stored on the record.
     */
    private pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper moodHelper;
    //date
    boolean calendarOpened;


    /**
     * Takes no arguments; all state is loaded in onCreateView rather than passed in.
     */
    public static AddCholesterolExam newInstance() {
        return new AddCholesterolExam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.frag_exam_cholesterol_add, container, false
        );
        // Binding must come before the initializers below, since they all touch the annotated
        // views.
        ButterKnife.bind(this, view);

        // Must run before initializeViews because every initializer reads cholesterolDO.
        getLastCholesterolIfPossible();
        initializeViews();

        return view;
    }

    private void initializeViews() {
        initializeToolbar();
        initializeChoosers();
        initializeCommentEditText();
        initializeDateButtonText();
        initializePickers();

    }

    /**
     * Queries the rows of the current patient (userItem comes from the base fragment), ordered by
     * AddToBaseDate descending so executeSingle yields the latest one; the match is copied into a
     * new CholesterolDO rather than edited in place.
     */
    private void getLastCholesterolIfPossible() {
        CholesterolDO tempCholesterolDO = new Select()
                .from(CholesterolDO.class)
                .where("PatientId = " + userItem.getIdServera())
                .orderBy("AddToBaseDate DESC")
                .executeSingle();
        if (tempCholesterolDO != null) {
            cholesterolDO = new CholesterolDO(tempCholesterolDO);
        } else {
            // With no stored exam the record keeps its freshly constructed state and only the six
            // values get starting numbers, e.g. 100 for total cholesterol and 0.1 for the ratio.
            cholesterolDO.setTotalCholesterol(100f);
            cholesterolDO.setNonHdlCholesterol(60f);
            cholesterolDO.setLdlCholesterol(65f);
            cholesterolDO.setHdlCholesterol(50f);
            cholesterolDO.setTcHdlRatio(0.1f);
            cholesterolDO.setTriglyceride(75f);
        }
    }

    private void initializeDateButtonText() {
        // The asset font is applied only to the two icon views; the date and time views keep their
        // own font.
        Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(customFontFromTTF);
        iconClockTextView.setTypeface(customFontFromTTF);
        //DATE
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // Both labels are formatted from the record's created date, so calling this method again
        // after a date change refreshes them.
        String currentDateString = sdf.format(cholesterolDO.getCreatedDate());
        dateTextView.setText(currentDateString);
        //TIME
        if (DateFormat.is24HourFormat(getContext())) {
            sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        String currentTimeString = sdf.format(cholesterolDO.getCreatedDate());
        timeTextView.setText(currentTimeString);
    }

    private void initializeCommentEditText() {
        // Attaches a NoNewLinesTextWatcher and the focus listener inherited from the base
        // fragment.
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void initializeToolbar() {
        // The inflated menu supplies the action_save item handled in onMenuItemClick.
        toolbar.inflateMenu(R.menu.menu_add_exam);
        toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        toolbar.setOnMenuItemClickListener(this);
        // Hands the toolbar on to the base fragment's ToolbarInitialize.
        ToolbarInitialize(toolbar);
    }

    /**
     * Each picker gets its own bounds, is tied to its EditText and is given its rate table from
     * CholesterolRates; only the ratio picker starts its list at 0.1 instead of 0.0, which matches
     * its 0.1 fallback value.
     */
    private void initializePickers() {
        totalCholesterol.initializeDataList(0.0,350.0,0.1,1);
        totalCholesterol.setEditText(edit_totalCholesterol);
        totalCholesterol.setRates(CholesterolRates.totalRates());

        nonHdlCholesterol.initializeDataList(0.0,200.0,0.1,1);
        nonHdlCholesterol.setEditText(edit_nonHdlCholesterol);
        nonHdlCholesterol.setRates(CholesterolRates.nonHdlRates());

        ldlCholesterol.initializeDataList(0.0,300.0,0.1,1);
        ldlCholesterol.setEditText(edit_ldlCholesterol);
        ldlCholesterol.setRates(CholesterolRates.ldlRates());

        hdlCholesterol.initializeDataList(0.0,200.0,0.1,1);
        hdlCholesterol.setEditText(edit_hdlCholesterol);
        hdlCholesterol.setRates(CholesterolRates.hdlRates());

        tcHdlRatio.initializeDataList(0.1,3.0,0.1,1);
        tcHdlRatio.setEditText(edit_tcHdlRatio);
        tcHdlRatio.setRates(CholesterolRates.tcHdlRatioRates());

        triglyceride.initializeDataList(0.0,300.0,0.1,1);
        triglyceride.setEditText(edit_triglyceride);
        triglyceride.setRates(CholesterolRates.triglicerydeRates());

        //set defaults
        totalCholesterol.setValue(cholesterolDO.getTotalCholesterol());
        // These pickers and the total picker above take their starting values from cholesterolDO,
        // so they show either the last exam or the fallback numbers.
        nonHdlCholesterol.setValue(cholesterolDO.getNonHdlCholesterol());
        ldlCholesterol.setValue(cholesterolDO.getLdlCholesterol());
        hdlCholesterol.setValue(cholesterolDO.getHdlCholesterol());
        tcHdlRatio.setValue(cholesterolDO.getTcHdlRatio());
        triglyceride.setValue(cholesterolDO.getTriglyceride());
    }

    private void initializeChoosers() {
        // Buttons are registered in the order good, don't-know, bad, so they take indexes 0, 1 and
        // 2.
        moodHelper = new pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        // Allows none of the three buttons to be checked.
        moodHelper.setCanBeNothing(true);
        // Stored mood is one-based: mood 1 becomes index 0 and checks goodMoodButton, and mood 3
        // becomes index 2 and checks badMoodButton.
        moodHelper.setCheckedByNumber(cholesterolDO.getMood() - 1);
    }

    /**
     * Stores the date first, since initializeDateButtonText formats the labels from the record.
     */
    private void setupEnterDateButtonText(Date mydate) {
        cholesterolDO.setCreatedDate(mydate);
        initializeDateButtonText();
    }

    @OnClick(R.id.dateTimeView)
    void showDatePickingDialog() {
        // calendarOpened blocks a second dialog until setIsOpened(false) comes back; it is set
        // before showing so a repeated tap cannot open another.
        if (!calendarOpened) {
            calendarOpened = true;
            // The dialog starts at the record's current created date.
            DateTimePickerDialogFragment date = DateTimePickerDialogFragment.newInstance(cholesterolDO.getCreatedDate());
            // Registers this fragment as the dialog's IDateTimeUser, the route by which
            // setDateTime and setIsOpened are reached.
            date.setUser(this);
            date.show(getFragmentManager(), "calendar");
        }
    }

    @Override
    public void setDateTime(Date datetime) {
        // Updates the record's created date and both labels.
        setupEnterDateButtonText(datetime);
        cholesterolDO.setCreatedDate(datetime);
    }

    @Override
    public void setIsOpened(boolean opened) {
        calendarOpened = opened;
        // On close, hides the keyboard; the null checks cover a callback arriving when the base
        // fragment's helper or the bound views are not available.
        if (!calendarOpened && iHelpInterfaces != null && dateTextView != null) {
            iHelpInterfaces.hideKeyboard(dateTextView);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the save item is handled; returning false leaves other items to other handlers.
        if (item.getItemId() == R.id.action_save) {
            // Order matters: the record must hold the picker values before the threshold check
            // reads them, and the screen closes last. If onPersistedData is null nothing is
            // copied, and the check sees the values loaded at start.
            persistChlesterolExam();
            displayAlertDialogFDA();
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Persist exam if possible
     */
    private void persistChlesterolExam() {
        // Nothing is written when the base fragment's onPersistedData is absent.
        if (onPersistedData != null) {
            // The server id is reset to 0 for this entry, and each value is read back from its
            // picker at save time and cast to float.
            cholesterolDO.setIdServer(0);
            cholesterolDO.setTotalCholesterol((float)totalCholesterol.getValue());
            cholesterolDO.setNonHdlCholesterol((float)nonHdlCholesterol.getValue());
            cholesterolDO.setHdlCholesterol((float)hdlCholesterol.getValue());
            cholesterolDO.setLdlCholesterol((float)ldlCholesterol.getValue());
            cholesterolDO.setTcHdlRatio((float)tcHdlRatio.getValue());
            cholesterolDO.setTriglyceride((float)triglyceride.getValue());
            // The patient id comes from onPersistedData's user item, not from the userItem used in
            // the query.
            cholesterolDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            cholesterolDO.setComment(commentEditText.getText().toString().trim());
            // Converts the zero-based helper index back to the one-based stored mood.
            cholesterolDO.setMood(moodHelper.getCurrentlyCheckedItemIndex()+1);
            cholesterolDO.setDeviceType(0);
            // A fresh random UUID is drawn on each save, so every saved exam gets its own
            // identifier.
            cholesterolDO.setExamUuid(UUID.randomUUID().toString());
            cholesterolDO.save();
        }
    }

    /**
     * Pass the worst threshold of the exam values to the activity's FDA alert dialog
     */
    private void displayAlertDialogFDA() {
        // Each of the six values is checked against its own limits table from CholesterolRates.
        List<EExamThreshold> thresholds = new ArrayList<>();
        thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.totalLimits, cholesterolDO.getTotalCholesterol()));
        thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.nonHdlLimits, cholesterolDO.getNonHdlCholesterol()));
        thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.ldlLimits, cholesterolDO.getLdlCholesterol()));
        thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.hdlLimits, cholesterolDO.getHdlCholesterol()));
        thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.tcRatioLimits, cholesterolDO.getTcHdlRatio()));
        thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.triglicerydeLimits, cholesterolDO.getTriglyceride()));

        // getWorstThreshold reduces the six results to one; the sized array gives toArray exactly
        // enough room.
        EExamThreshold worst = ExamValidatorUtils.getWorstThreshold(thresholds.toArray(new EExamThreshold[thresholds.size()]));

        examAlertDialogFDA.showFDADialog(worst);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IExamAlertDialogFDA; otherwise attaching fails with a
        // RuntimeException naming the context.
        if (!(context instanceof IExamAlertDialogFDA)) {
            throw new RuntimeException(context.toString() + " must implement interface IExamAlertDialogFDA.");
        }
        examAlertDialogFDA = (IExamAlertDialogFDA) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the fragment does not hold it after detaching.
        examAlertDialogFDA = null;
    }
}
