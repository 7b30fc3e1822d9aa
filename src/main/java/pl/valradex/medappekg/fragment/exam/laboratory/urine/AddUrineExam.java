/*
 * Screen for entering one urine test result. It prefills eight numeric readings, the date, mood
 * and comment from the patient's most recent saved urine exam, or starts the readings from fixed
 * values when none exists, and shows them in number pickers, a color spinner and a mood chooser.
 * Choosing a date opens a date-time dialog that reports back through setDateTime and setIsOpened.
 * The save menu item copies the widgets back into the shared urineDO, stores it as a new record,
 * asks the host activity to show an alert for the worst threshold among the readings, then leaves
 * the screen. The host activity must implement IExamAlertDialogFDA.
 */
package pl.valradex.medappekg.fragment.exam.laboratory.urine;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.example.Models.UrineColor;
import com.example.Models.UrineDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.ExamLimits.UrineRates;
import pl.valradex.ecgcore.Helper.ResourceDictionaryMap;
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

public class AddUrineExam extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener{

    /**
     * Set while the date-time dialog is showing, so a second tap on the date row does not open
     * another one; cleared through setIsOpened.
     */
    boolean calendarOpened;

    /**
     * Single exam record shared by every step: prefilled on creation, read to fill the views,
     * updated by the date dialog and overwritten from the widgets on save.
     */
    private UrineDO urineDO = new UrineDO();
    /**
     * Groups the three mood buttons; its 0-based checked index maps to the 1-based mood stored in
     * urineDO.
     */
    private CustomRadioButtonHelper moodHelper;

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.iconCalendarTextView) TextView iconCalendarTextView;
    @BindView(R.id.dateTextView) TextView dateTextView;

    @BindView(R.id.iconClockTextView) TextView iconClockTextView;
    @BindView(R.id.timeTextView) TextView timeTextView;

    @BindView(R.id.cnp_leukocytes)  CustomNumberPicker leukocytesCustomPicker;
    @BindView(R.id.cnp_nitrite) CustomNumberPicker nitriteCustomPicker;
    @BindView(R.id.cnp_protein) CustomNumberPicker proteinCustomPicker;
    @BindView(R.id.cnp_blood) CustomNumberPicker bloodCustomPicker;
    @BindView(R.id.cnp_gravity) CustomNumberPicker gravityCustomPicker;
    @BindView(R.id.cnp_bilirubin) CustomNumberPicker bilirubinCustomPicker;
    @BindView(R.id.cnp_uro) CustomNumberPicker uroBilinogenCustomPicker;
    @BindView(R.id.cnp_glucose) CustomNumberPicker glucoseCustomPicker;

    @BindView(R.id.edit_leukocytes) EditText edit_leukocytes;
    @BindView(R.id.edit_nitrite) EditText edit_nitrite;
    @BindView(R.id.edit_protein) EditText edit_protein;
    @BindView(R.id.edit_blood) EditText edit_blood;
    @BindView(R.id.edit_gravity) EditText edit_gravity;
    @BindView(R.id.edit_bilirubin) EditText edit_bilirubin;
    @BindView(R.id.edit_uro) EditText edit_uro;
    @BindView(R.id.edit_glucose) EditText edit_glucose;

    @BindView(R.id.spinner_urineColor) Spinner spinner_urineColor;

    @BindView(R.id.commentEditText)
    EditText commentEditText;

    @BindView(R.id.goodMoodButton)CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton)CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton)CustomRadioButton badMoodButton;

    public static AddUrineExam newInstance() {
        return new AddUrineExam();
    }

    /**
     * Host activity as cast in onAttach; null after onDetach.
     */
    IExamAlertDialogFDA examAlertDialogFDA;

    /**
     * Kept as a field so the save step can read the selected color string by spinner position.
     */
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first so every @BindView field is set, and the last exam is loaded
        // before initializeViews because the views are filled from urineDO.
        View view = inflater.inflate(R.layout.frag_exam_urine_add, container, false);
        ButterKnife.bind(this, view);
        getLastUrineIfPossible();
        initializeViews();
        return view;
    }

    private void initializeViews(){
        initializeToolbar();
        initializeChoosers();
        initializeCommentEditText();
        initializeDateButtonText();
        initializeColorSpinner();
        initializePickers();
    }

    private void getLastUrineIfPossible(){
        // Newest exam of this patient: rows are sorted by AddToBaseDate descending and
        // executeSingle takes the first, or null when the patient has none.
        UrineDO tempUrineDO = new Select().from(UrineDO.class)
                .where("PatientId = "+userItem.getIdServera())
                .orderBy("AddToBaseDate DESC")
                .executeSingle();

        if(tempUrineDO != null){
            urineDO = new UrineDO(tempUrineDO);
        }else{
            // No earlier exam, so the readings the pickers start from are seeded here; mood, date
            // and comment keep whatever a new UrineDO holds.
            urineDO.setLeukocytes(2F);
            urineDO.setNitrite(0F);
            urineDO.setProtein(0F);
            urineDO.setBlood(2F);
            urineDO.setGravity(1024F);
            urineDO.setBilirubin(0F);
            urineDO.setUroBilinogen(0F);
            urineDO.setGlucose(0F);
        }
    }

    private void initializeDateButtonText(){
        // Both icon labels draw their text with the icoEkg.ttf asset font.
        Typeface fTypeface = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(fTypeface);
        iconClockTextView.setTypeface(fTypeface);

        // Re-run after each date pick, so both labels always show urineDO's created date.
        String formatedDateString = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(urineDO.getCreatedDate());
        dateTextView.setText(formatedDateString);

        SimpleDateFormat timeFormat;

        // Follows the device clock setting: a time of 14:05 shows as 14:05 in 24-hour mode and as
        // 02:05 PM otherwise, with the AM/PM marker taken from the default locale.
        if(DateFormat.is24HourFormat(getContext())){
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }else {
            timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }

        String formatedTimeString = timeFormat.format(urineDO.getCreatedDate());
        timeTextView.setText(formatedTimeString);
    }

    private void initializeCommentEditText() {
        // Comment text is passed through NoNewLinesTextWatcher; the focus listener is the one
        // inherited from the base fragment.
        commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void initializeToolbar() {
        toolbar.inflateMenu(R.menu.menu_add_exam);
        toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        // Menu clicks come back to onMenuItemClick in this fragment.
        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }

    private void initializeColorSpinner(){
        // Spinner entries are the display strings of urineColorArray; on save, getColorId turns
        // the selected string back into a color id.
        String[] urinecolors =  getResources().getStringArray(R.array.urineColorArray);
        adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, urinecolors);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.notifyDataSetChanged();
        spinner_urineColor.setAdapter(adapter);
    }

    private void initializePickers(){
        // Each picker gets its value list, the EditText it pairs with and its rate set; the second
        // list argument is 20 for most readings, 2000 for gravity and 50 for glucose.
        leukocytesCustomPicker.initializeDataList(0, 20, 0.1, 1);
        leukocytesCustomPicker.setEditText(edit_leukocytes);
        leukocytesCustomPicker.setRates(UrineRates.leukocytesRates());

        nitriteCustomPicker.initializeDataList(0, 20, 0.1, 1);
        nitriteCustomPicker.setEditText(edit_nitrite);
        nitriteCustomPicker.setRates(UrineRates.nitrineRates());

        proteinCustomPicker.initializeDataList(0, 20, 0.1, 1);
        proteinCustomPicker.setEditText(edit_protein);
        proteinCustomPicker.setRates(UrineRates.proteinRates());

        bloodCustomPicker.initializeDataList(0, 20, 0.1, 1);
        bloodCustomPicker.setEditText(edit_blood);
        bloodCustomPicker.setRates(UrineRates.bloodRates());

        gravityCustomPicker.initializeDataList(0, 2000, 0.1, 1);
        gravityCustomPicker.setEditText(edit_gravity);
        gravityCustomPicker.setRates(UrineRates.gravityRates());

        bilirubinCustomPicker.initializeDataList(0, 20, 0.1, 1);
        bilirubinCustomPicker.setEditText(edit_bilirubin);
        bilirubinCustomPicker.setRates(UrineRates.bilirubinRates());

        uroBilinogenCustomPicker.initializeDataList(0, 20, 0.1, 1);
        uroBilinogenCustomPicker.setEditText(edit_uro);
        uroBilinogenCustomPicker.setRates(UrineRates.urobilinogenRates());

        glucoseCustomPicker.initializeDataList(0, 50, 0.1, 1);
        glucoseCustomPicker.setEditText(edit_glucose);
        glucoseCustomPicker.setRates(UrineRates.glucoseRates());

        // Starting values are applied only after every picker is fully set up; each comes from
        // urineDO, so a first exam starts at the seeded values, for example gravity 1024.
        leukocytesCustomPicker.setValue(urineDO.getLeukocytes());
        nitriteCustomPicker.setValue(urineDO.getNitrite());
        proteinCustomPicker.setValue(urineDO.getProtein());
        bloodCustomPicker.setValue(urineDO.getBlood());
        gravityCustomPicker.setValue(urineDO.getGravity());
        bilirubinCustomPicker.setValue(urineDO.getBilirubin());
        uroBilinogenCustomPicker.setValue(urineDO.getUroBilinogen());
        glucoseCustomPicker.setValue(urineDO.getGlucose());
    }

    private void initializeChoosers(){
        moodHelper = new CustomRadioButtonHelper();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        moodHelper.setCanBeNothing(true);
        // Stored mood is 1-based and the helper index is 0-based, so a stored 2 checks the second
        // button, dontKnowMoodButton.
        moodHelper.setCheckedByNumber(urineDO.getMood()-1);
    }

    /**
     * Stores the chosen date in urineDO and redraws both the date and time labels from it.
     */
    private void setupEnterDateButtonText(Date selectedDate){
        urineDO.setCreatedDate(selectedDate);
        initializeDateButtonText();
    }

    @OnClick(R.id.dateTimeView) void showDatePickingDialog(){
        // Ignored while a dialog from an earlier tap is still showing.
        if(!calendarOpened) {
            calendarOpened = true;
            // The dialog starts at the exam's current date and gets this fragment as its
            // IDateTimeUser for the callbacks below.
            DateTimePickerDialogFragment dialog = DateTimePickerDialogFragment.newInstance(urineDO.getCreatedDate());
            dialog.setUser(this);
            dialog.show(getFragmentManager(), "calendar");
        }
    }

    /**
     * Callback from the date-time dialog with the picked moment.
     */
    @Override
    public void setDateTime(Date value) {
        setupEnterDateButtonText(value);
        urineDO.setCreatedDate(value);
    }

    /**
     * Open-state callback from the dialog; when it closes, the keyboard is hidden if the helper
     * and the date label are available.
     */
    @Override
    public void setIsOpened(boolean value) {
        this.calendarOpened = value;

        if(!calendarOpened && iHelpInterfaces != null && dateTextView != null)
            iHelpInterfaces.hideKeyboard(dateTextView);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Save runs in a fixed order: widgets are written into urineDO first because the alert
        // checks urineDO's values, and the screen is left last. Other items return false and are
        // not handled here.
        int itemId = item.getItemId();

        if (itemId == R.id.action_save) {
            persistUrineExam();
            displayAlertDialogFDA();
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }


    private void persistUrineExam(){
        // Nothing is written when no persistence callback is attached; that callback also supplies
        // the patient id.
        if(onPersistedData != null) {
            // Server id 0 and a fresh UUID make each save a new exam, even when urineDO was built
            // from an earlier record.
            urineDO.setIdServer(0);
            urineDO.setLeukocytes((float)leukocytesCustomPicker.getValue());
            urineDO.setNitrite((float)nitriteCustomPicker.getValue());
            urineDO.setProtein((float)proteinCustomPicker.getValue());
            urineDO.setBlood((float)bloodCustomPicker.getValue());
            urineDO.setGravity((float)gravityCustomPicker.getValue());
            urineDO.setBilirubin((float)bilirubinCustomPicker.getValue());
            urineDO.setUroBilinogen((float)uroBilinogenCustomPicker.getValue());

            // Selected display string, then dictionary key, then UrineColor row, then that row's
            // server id.
            String color = adapter.getItem(spinner_urineColor.getSelectedItemPosition());
            int id = getColorId(color);
            urineDO.setUrineColorDOId(id);

            urineDO.setGlucose((float)glucoseCustomPicker.getValue());

            urineDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());

            urineDO.setComment(commentEditText.getText().toString().trim());
            // Converts back to the 1-based mood: checked index 0 (goodMoodButton) is stored as 1.
            urineDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
            urineDO.setDeviceType(0);
            urineDO.setExamUuid(UUID.randomUUID().toString());
            urineDO.save();
        }
    }

    /**
     * Looks up the resource key for a displayed color name, then the UrineColor row whose Color
     * column equals that key.
     */
    private int getColorId(String value){
        String keyValue = ResourceDictionaryMap.GetKeyUrineColor(value);

        UrineColor colorItem = getByColorName(keyValue);
        return colorItem.getIdServer();
    }

    private UrineColor getByColorName(String colorName){
        // Parameterised query; executeSingle returns the first matching row, or null when none
        // matches.
        return  new Select().from(UrineColor.class)
                .where("Color =?", colorName)
                .executeSingle();
    }

    private void displayAlertDialogFDA()
    {
        // One threshold per reading, each checked against that reading's limits from UrineRates.
        List<EExamThreshold> thrHolders = new ArrayList<>();

        thrHolders.add(ExamValidatorUtils.checkThreshold(UrineRates.leukocytesLimits, urineDO.getLeukocytes()));
        thrHolders.add(ExamValidatorUtils.checkThreshold(UrineRates.nitrineLimits, urineDO.getNitrite()));
        thrHolders.add(ExamValidatorUtils.checkThreshold(UrineRates.proteinLimits, urineDO.getProtein()));
        thrHolders.add(ExamValidatorUtils.checkThreshold(UrineRates.bloodLimits, urineDO.getBlood()));
        thrHolders.add(ExamValidatorUtils.checkThreshold(UrineRates.bilirubinLimits, urineDO.getBilirubin()));
        thrHolders.add(ExamValidatorUtils.checkThreshold(UrineRates.urobilinogenLimits, urineDO.getUroBilinogen()));
        thrHolders.add(ExamValidatorUtils.checkThreshold(UrineRates.gravityLimits, urineDO.getGravity()));
        thrHolders.add(ExamValidatorUtils.checkThreshold(UrineRates.glucoseLimits, urineDO.getGlucose()));

        // Only the worst of the eight results is passed on to the host activity's dialog.
        EExamThreshold maxThr= ExamValidatorUtils.getWorstThreshold(thrHolders.toArray(new EExamThreshold[thrHolders.size()]));

        examAlertDialogFDA.showFDADialog(maxThr);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks IExamAlertDialogFDA fails at once with a
        // RuntimeException, not later at save time.
        if (context instanceof IExamAlertDialogFDA) {
            examAlertDialogFDA =(IExamAlertDialogFDA) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement interface IExamAlertDialogFDA.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment is detached.
        examAlertDialogFDA = null;
    }
}
