/*
 * Lets the user enter a blood count result for the current patient. When the view is created it
 * loads the patient's latest stored morphology record, or a fixed set of starting values if there
 * is none. It then sets up fifteen number pickers, each linked to its text field and rate table,
 * and shows the record's date, time and mood. The date/time dialog reports back through
 * setDateTime and setIsOpened. Saving copies every picker value into the record and stores it. It
 * then rates each value against its limits, passes the worst rating to the host's alert dialog and
 * navigates back.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.morphology;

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
import com.example.Models.MorphologyDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.ExamLimits.MorphologyRates;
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

/**
 * Fragment dodawania badania Morfologia
 */
public class AddMorphologyExam extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener {


    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.iconCalendarTextView)
    TextView iconCalendarTextView;
    @BindView(R.id.iconClockTextView)
    TextView iconClockTextView;
    @BindView(R.id.timeTextView)
    TextView timeTextView;
    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.decimalPicker_rbc)
    CustomNumberPicker rbcCustomPicker;
    @BindView(R.id.decimalPicker_wbc)
    CustomNumberPicker wbcCustomPicker;
    @BindView(R.id.decimalPicker_hct)
    CustomNumberPicker hctCustomPicker;
    @BindView(R.id.decimalPicker_hgb)
    CustomNumberPicker hgbCustomPicker;

    @BindView(R.id.decimalPicker_mcv)
    CustomNumberPicker mcvCustomPicker;
    @BindView(R.id.decimalPicker_mchc)
    CustomNumberPicker mchcCustomPicker;
    @BindView(R.id.decimalPicker_mch)
    CustomNumberPicker mchCustomPicker;
    @BindView(R.id.decimalPicker_plt)
    CustomNumberPicker pltCustomPicker;
    @BindView(R.id.decimalPicker_mono)
    CustomNumberPicker monoCustomPicker;
    @BindView(R.id.decimalPicker_lym)
    CustomNumberPicker lymCustomPicker;
    @BindView(R.id.decimalPicker_neut)
    CustomNumberPicker neutCustomPicker;
    @BindView(R.id.decimalPicker_eos)
    CustomNumberPicker eosCustomPicker;
    @BindView(R.id.decimalPicker_baso)
    CustomNumberPicker basoCustomPicker;
    @BindView(R.id.decimalPicker_ob)
    CustomNumberPicker obCustomPicker;
    @BindView(R.id.decimalPicker_crp)
    CustomNumberPicker crpCustomPicker;


    @BindView(R.id.edit_rbc)
    EditText edit_rbc;
    @BindView(R.id.edit_wbc)
    EditText edit_wbc;
    @BindView(R.id.edit_hct)
    EditText edit_hct;
    @BindView(R.id.edit_hgb)
    EditText edit_hgb;
    @BindView(R.id.edit_mcv)
    EditText edit_mcv;
    @BindView(R.id.edit_mch)
    EditText edit_mch;
    @BindView(R.id.edit_mchc)
    EditText edit_mchc;
    @BindView(R.id.edit_plt)
    EditText edit_plt;
    @BindView(R.id.edit_mono)
    EditText edit_mono;
    @BindView(R.id.edit_lym)
    EditText edit_lym;
    @BindView(R.id.edit_neut)
    EditText edit_neut;
    @BindView(R.id.edit_eos)
    EditText edit_eos;
    @BindView(R.id.edit_baso)
    EditText edit_baso;
    @BindView(R.id.edit_ob)
    EditText edit_ob;
    @BindView(R.id.edit_crp)
    EditText edit_crp;

    /**
     * Record edited by this screen. Before any view reads it, getLastMorphologyIfPossible either
     * replaces it with one built from the latest stored record or fills it with default values.
     */
    private MorphologyDO morphologyDO = new MorphologyDO();

    /**
     * Host callback that shows the rating dialog. It is set in onAttach and cleared in onDetach,
     * and displayAlertDialogFDA calls it without a null check, so saving relies on the fragment
     * being attached.
     */
    IExamAlertDialogFDA examAlertDialogFDA;

    /**
     * Set to true when the date/time dialog is shown and reset through setIsOpened, so repeated
     * taps on the date row open only one dialog.
     */
    boolean calendarOpened;
    /**
     * Maps the three mood buttons to a 0-based index. The stored mood is that index plus one.
     */
    private CustomRadioButtonHelper moodHelper;


    /**
     * Takes no arguments. The patient and the starting values come from the database in
     * onCreateView.
     */
    public static AddMorphologyExam newInstance() {
        return new AddMorphologyExam();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Butter Knife must bind the views before the initializers run, because they all use the
        // bound fields.
        final View view = inflater.inflate(R.layout.frag_exam_morphology_add, container, false);
        ButterKnife.bind(this, view);

        // Must run before initializeViews, since the pickers, date labels and mood selection all
        // read morphologyDO.
        getLastMorphologyIfPossible();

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
     * Picks the newest row by AddToBaseDate for the patient whose id is concatenated into the
     * where clause. executeSingle returns that first row or null. On a hit, a new MorphologyDO is
     * built from it, so the screen opens with the previous result's values.
     */
    private void getLastMorphologyIfPossible() {

        MorphologyDO tempMorphologyDO = new Select().from(MorphologyDO.class)
                .where("PatientId = " + userItem.getIdServera())
                .orderBy("AddToBaseDate DESC")
                .executeSingle();

        if (tempMorphologyDO != null) {
            morphologyDO = new MorphologyDO(tempMorphologyDO);
        } else {
            // No earlier result for this patient, so each measurement starts at a fixed value.
            // Date and mood keep whatever a new MorphologyDO holds.
            morphologyDO.setRBC(5f);
            morphologyDO.setWBC(7.0f);
            morphologyDO.setHGB(13.0f);
            morphologyDO.setHCT(42.0f);
            morphologyDO.setMCV(90.0f);
            morphologyDO.setMCH(29.0f);
            morphologyDO.setMCHC(35.0f);
            morphologyDO.setPLT(290.0f);
            morphologyDO.setMONO(0.4f);
            morphologyDO.setLYM(3.0f);
            morphologyDO.setNeut(5.0f);
            morphologyDO.setEOS(0.2f);
            morphologyDO.setBASO(0.1f);
            morphologyDO.setOB(9.0f);
            morphologyDO.setCRP(2.0f);
        }
    }

    /**
     * Also called after every date change, so it reloads the icon font and reformats both labels
     * from morphologyDO's created date.
     */
    private void initializeDateButtonText() {
        final Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(customFontFromTTF);
        iconClockTextView.setTypeface(customFontFromTTF);

        // The date is always day.month.year, e.g. 05.03.2020, whatever the locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String dateTxt = sdf.format(morphologyDO.getCreatedDate());
        dateTextView.setText(dateTxt);

        // The time follows the device's 24-hour setting: 14:05 prints as "14:05" or as "02:05 PM".
        sdf = DateFormat.is24HourFormat(getContext()) ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String timeTxt = sdf.format(morphologyDO.getCreatedDate());
        timeTextView.setText(timeTxt);
    }

    private void initializeCommentEditText() {
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        // onFocusChangeListener is inherited and not set up in this class.
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void initializeToolbar() {
        toolbar.inflateMenu(R.menu.menu_add_exam);
        toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        toolbar.setOnMenuItemClickListener(this);
        // Hands the toolbar to the inherited setup after the menu, title and click listener are in
        // place.
        this.ToolbarInitialize(toolbar);
    }

    /**
     * Gives every picker a range from 0 to a per-measurement maximum with a step of 0.1, plus its
     * paired EditText and its rate table from MorphologyRates. The maximum is 15 for RBC, 600 for
     * PLT and 300 for CRP.
     */
    private void initializePickers() {

        rbcCustomPicker.initializeDataList(0d, 15d, 0.1d, 1);
        rbcCustomPicker.setEditText(edit_rbc);
        rbcCustomPicker.setRates(MorphologyRates.rbcRates());

        wbcCustomPicker.initializeDataList(0d, 20d, 0.1d, 1);
        wbcCustomPicker.setEditText(edit_wbc);
        wbcCustomPicker.setRates(MorphologyRates.wbcRates());

        hctCustomPicker.initializeDataList(0d, 50d, 0.1d, 1);
        hctCustomPicker.setEditText(edit_hct);
        hctCustomPicker.setRates(MorphologyRates.hctRates());

        hgbCustomPicker.initializeDataList(0d, 30d, 0.1d, 1);
        hgbCustomPicker.setEditText(edit_hgb);
        hgbCustomPicker.setRates(MorphologyRates.hgbRates());

        mcvCustomPicker.initializeDataList(0d, 200d, 0.1d, 1);
        mcvCustomPicker.setEditText(edit_mcv);
        mcvCustomPicker.setRates(MorphologyRates.mcvRates());

        mchcCustomPicker.initializeDataList(0d, 50d, 0.1d, 1);
        mchcCustomPicker.setEditText(edit_mchc);
        mchcCustomPicker.setRates(MorphologyRates.mchcRates());

        mchCustomPicker.initializeDataList(0d, 50d, 0.1d, 1);
        mchCustomPicker.setEditText(edit_mch);
        mchCustomPicker.setRates(MorphologyRates.mchRates());

        pltCustomPicker.initializeDataList(0d, 600d, 0.1d, 1);
        pltCustomPicker.setEditText(edit_plt);
        pltCustomPicker.setRates(MorphologyRates.pltRates());

        monoCustomPicker.initializeDataList(0d, 5d, 0.1d, 1);
        monoCustomPicker.setEditText(edit_mono);
        monoCustomPicker.setRates(MorphologyRates.monoRates());

        lymCustomPicker.initializeDataList(0d, 10d, 0.1d, 1);
        lymCustomPicker.setEditText(edit_lym);
        lymCustomPicker.setRates(MorphologyRates.lymRates());

        neutCustomPicker.initializeDataList(0d, 10d, 0.1d, 1);
        neutCustomPicker.setEditText(edit_neut);
        neutCustomPicker.setRates(MorphologyRates.neutRates());

        basoCustomPicker.initializeDataList(0d, 2d, 0.1d, 1);
        basoCustomPicker.setEditText(edit_baso);
        basoCustomPicker.setRates(MorphologyRates.basoRates());

        eosCustomPicker.initializeDataList(0d, 2d, 0.1d, 1);
        eosCustomPicker.setEditText(edit_eos);
        eosCustomPicker.setRates(MorphologyRates.eosRates());

        obCustomPicker.initializeDataList(0d, 13d, 0.1d, 1);
        obCustomPicker.setEditText(edit_ob);
        obCustomPicker.setRates(MorphologyRates.obRates());

        crpCustomPicker.initializeDataList(0d, 300d, 0.1d, 1);
        crpCustomPicker.setEditText(edit_crp);
        crpCustomPicker.setRates(MorphologyRates.crpRates());

        // Initial values are applied only after all ranges and rates have been configured. The
        // EXTRA getters feed doubles widened from the record's floats.
        rbcCustomPicker.setValue(morphologyDO.getRBC());
        wbcCustomPicker.setValue(morphologyDO.getWBC());
        hctCustomPicker.setValue(morphologyDO.getHCT());
        hgbCustomPicker.setValue(morphologyDO.getHGB());
        mcvCustomPicker.setValue(morphologyDO.getMCV());
        mchcCustomPicker.setValue(morphologyDO.getMCHC());
        mchCustomPicker.setValue(morphologyDO.getMCH());
        pltCustomPicker.setValue(morphologyDO.getPLT());
        monoCustomPicker.setValue(morphologyDO.getMONO());
        lymCustomPicker.setValue(morphologyDO.getLYM());
        neutCustomPicker.setValue(morphologyDO.getNeut());
        basoCustomPicker.setValue(morphologyDO.getBASO());
        eosCustomPicker.setValue(morphologyDO.getEOS());
        obCustomPicker.setValue(morphologyDO.getOB());
        crpCustomPicker.setValue(morphologyDO.getCRP());
    }

    /**
     * Mood is stored 1-based and the helper is 0-based. For example, a stored mood of 2 gives
     * index 1, which selects dontKnowMoodButton. Because the helper allows no selection, a stored
     * value of 0 gives index -1. Saving adds 1 back to the helper's index.
     */
    private void initializeChoosers() {
        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);

        moodHelper.setCanBeNothing(true);
        moodHelper.setCheckedByNumber(morphologyDO.getMood() - 1);
    }

    /**
     * Stores the chosen date first, because initializeDateButtonText reads it from morphologyDO.
     */
    private void setupEnterDateButtonText(Date date) {
        morphologyDO.setCreatedDate(date);
        initializeDateButtonText();
    }

    /**
     * calendarOpened keeps a second tap from showing another dialog while one is open. The dialog
     * gets the current created date as its start value and this fragment as the receiver of the
     * result.
     */
    @OnClick(R.id.dateDividedLayout)
    void showDatePickingDialog() {
        if (!calendarOpened) {
            calendarOpened = true;
            final DateTimePickerDialogFragment fragment = DateTimePickerDialogFragment.newInstance(morphologyDO.getCreatedDate());
            fragment.setUser(this);
            fragment.show(getFragmentManager(), "calendar");
        }
    }

    /**
     * Callback from DateTimePickerDialogFragment with the picked date. It updates both the record
     * and the labels.
     */
    @Override
    public void setDateTime(Date date) {
        setupEnterDateButtonText(date);
        morphologyDO.setCreatedDate(date);
    }

    /**
     * Called by the dialog when it opens or closes. On close, the keyboard is hidden through
     * dateTextView, but only if the inherited helper and the view both exist.
     */
    @Override
    public void setIsOpened(boolean isOpened) {
        calendarOpened = isOpened;
        if (!calendarOpened && iHelpInterfaces != null && dateTextView != null) {
            iHelpInterfaces.hideKeyboard(dateTextView);
        }
    }

    /**
     * The order matters. Persisting copies the picker values into morphologyDO, the rating then
     * reads those values back from morphologyDO, and only then does the screen close. Any other
     * menu item returns false so the toolbar can handle it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == R.id.action_save) {
            persistMorphologyExam();
            displayAlertDialogFDA();
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Runs only when the inherited onPersistedData is set. The patient id is taken from
     * onPersistedData.onGetUserItem() here, while the load path uses userItem.
     */
    private void persistMorphologyExam() {


        if (onPersistedData != null) {

            // The server id is reset to 0 on every save. The record built from the previous exam
            // therefore carries none of that exam's server id.
            morphologyDO.setIdServer(0);

            // Picker values are doubles and are narrowed to float to match the record's fields.
            morphologyDO.setRBC((float) rbcCustomPicker.getValue());
            morphologyDO.setWBC((float) wbcCustomPicker.getValue());
            morphologyDO.setHCT((float) hctCustomPicker.getValue());

            morphologyDO.setHGB((float) hgbCustomPicker.getValue());

            morphologyDO.setMCV((float) mcvCustomPicker.getValue());
            morphologyDO.setMCH((float) mchCustomPicker.getValue());
            morphologyDO.setMCHC((float) mchcCustomPicker.getValue());

            morphologyDO.setPLT((float) pltCustomPicker.getValue());

            morphologyDO.setMONO((float) monoCustomPicker.getValue());
            morphologyDO.setLYM((float) lymCustomPicker.getValue());
            morphologyDO.setNeut((float) neutCustomPicker.getValue());
            morphologyDO.setBASO((float) basoCustomPicker.getValue());
            morphologyDO.setEOS((float) eosCustomPicker.getValue());

            morphologyDO.setOB((float) obCustomPicker.getValue());
            morphologyDO.setCRP((float) crpCustomPicker.getValue());


            morphologyDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            morphologyDO.setComment(commentEditText.getText().toString().trim());
            // Turns the helper's 0-based index back into the stored 1-based mood. For example,
            // badMoodButton at index 2 is saved as 3, and no selection (-1) is saved as 0.
            morphologyDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            morphologyDO.setDeviceType(0);
            // A fresh random UUID on every save gives each stored exam its own identifier, even
            // when the values are copied from the previous one.
            morphologyDO.setExamUuid(UUID.randomUUID().toString());
            // Save stores the record. The next getLastMorphologyIfPossible for this patient will
            // find it, ordered by AddToBaseDate.
            morphologyDO.save();
        }
    }

    /**
     * Builds one EExamThreshold for each of the fifteen measurements by checking its value against
     * the matching MorphologyRates limits. getWorstThreshold reduces the array to a single rating,
     * so the host's dialog shows one result for the whole exam.
     */
    private void displayAlertDialogFDA() {

        List<EExamThreshold> thresholds = new ArrayList<>();
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.rbcLimits, morphologyDO.getRBC()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.wbcLimits, morphologyDO.getWBC()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.hgbLimits, morphologyDO.getHGB()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.hctLimits, morphologyDO.getHCT()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.mcvLimits, morphologyDO.getMCV()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.mchLimits, morphologyDO.getMCH()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.mchcLimits, morphologyDO.getMCHC()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.pltLimits, morphologyDO.getPLT()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.monoLimits, morphologyDO.getMONO()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.lymLimits, morphologyDO.getLYM()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.neutLimits, morphologyDO.getNeut()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.eosLimits, morphologyDO.getEOS()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.basoLimits, morphologyDO.getBASO()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.obLimits, morphologyDO.getOB()));
        thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.crpLimits, morphologyDO.getCRP()));

        EExamThreshold examThreshold = ExamValidatorUtils.getWorstThreshold(thresholds.toArray(new EExamThreshold[thresholds.size()]));

        examAlertDialogFDA.showFDADialog(examThreshold);
    }

    /**
     * Fails fast with a RuntimeException if the hosting context does not implement
     * IExamAlertDialogFDA, because saving needs that callback.
     */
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
        // Drops the reference to the host so the fragment does not keep it after detaching.
        examAlertDialogFDA = null;
    }
}
