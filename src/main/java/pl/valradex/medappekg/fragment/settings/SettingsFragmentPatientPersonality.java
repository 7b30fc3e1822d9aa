/*
 * Shows the logged-in user's stored patient record in a settings form, lets the user edit it and
 * sends the edited record to the server. onCreate loads the patient from the local database and
 * registers the fragment on the EventBus. onCreateView fills the fields and spinners, but only
 * when a patient was found. The toolbar save item posts a start event that this fragment receives
 * itself; it validates the form, copies the patient through JSON, writes the form values into the
 * copy and hands it to the host's TaskPatientCallbacks. The reply arrives as a PatientsUpdate
 * ApiEvents, which merges the server patient into the local record and notifies the host, while
 * the areChanges flag decides whether leaving asks to save first.
 */
package pl.valradex.medappekg.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.Models.Patient;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Events.MessageEventReadings;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.InterfaceApi.onPatientsApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.Utils.UtilsPicker;
import pl.valradex.ecgcore.Utils.ValidatorClass;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

/**
 * The host activity is expected to implement both onPatientsApi.TaskPatientCallbacks and
 * OnPatientUpdatedCallBack, since sending a patient and reporting the saved result both go through
 * those two callbacks.
 */
public class SettingsFragmentPatientPersonality extends AFragmentNoDrawerMain implements Toolbar.OnMenuItemClickListener
{
    ImageView toolbarIcon;
    EditText userName, userSurname, userDateBirth, userAge, userPesel, userPhone, userHeight, userEmail, userHouseNumber, userApartmentNumber, userStreet, userPostalCode, userCity;
    Spinner userSex,userCountry;
    /**
     * Null when there is no user item or no database record for it; in that case onCreateView
     * leaves every field and spinner unset.
     */
    Patient userPatient;

    public OnPatientUpdatedCallBack patientUpdatedCallback;
    public onPatientsApi.TaskPatientCallbacks taskPatientCallbacks;
    ObjectMapper objectMapper = new ObjectMapper();
    /**
     * JSON-form birth date copied into the patient at save time; it is set from the stored date,
     * replaced by the picker result, and re-derived from the date field when a pesel is present.
     */
    private String birthDateReadyForJson = "";
    /**
     * Reset to false in every onCreateView and set to true by the text and spinner watchers; the
     * back arrow reads it to decide whether to offer saving.
     */
    private boolean areChanges;
    /**
     * Date the picker opens on; parsed from the date field in ActionDateClick and replaced after
     * each pick.
     */
    private Date dateToDisplay;

    public boolean getAreChanges() {
        return areChanges;
    }

    /**
     * The arguments bundle stays empty; all data comes from onPersistedData in onCreate.
     */
    public static SettingsFragmentPatientPersonality newInstance()
    {
        SettingsFragmentPatientPersonality fragment = new SettingsFragmentPatientPersonality();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (onPersistedData != null)
        {
            userItem = onPersistedData.onGetUserItem();
        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded; it
        // is undone in onDestroy, not when the view goes away.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        if (userItem!=null)
        {
            userPatient = Patient.getFromDatabase(userItem.getIdServera());
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        apiService = new ApiServiceGovernorn(MyApplication.getContext());

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Reset before the fields are filled; SetTextPersonality sets the initial text before it
        // attaches the watcher, so loading values does not count as a change.
        areChanges = false;

        setupToolbar();

        if (userPatient != null) {
            InitializeEditText(view);
            InitializeLabelledSpinner(view);
            ActionPeselButton(userPesel, userDateBirth, userAge, userSex);
            actionEmailPhoneButton(userEmail, userPhone);
            lockButton();

            // A pesel already stored on the patient can no longer be edited here.
            if (!StringUtils.isEmptyOrNull(userPatient.getPESEL()))
            {
                userPesel.setEnabled(false);
            }
        }

        // Posted so it runs once the view is attached; the null check covers a fragment detached
        // before the runnable fires.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                {
                    ((ActivityDrawerMain)getActivity()).hideSoftKeyboard(view);
                }
            }
        });

        // The spinner listeners are attached after a 500 ms delay so that the selection callbacks
        // fired by the initial setSelection calls do not mark the form as changed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Spinners are only set up when a patient was loaded
                if (userSex != null && userCountry != null)
                {
                    userSex.setOnItemSelectedListener(changesSpinnerWatcher);
                    userCountry.setOnItemSelectedListener(changesSpinnerWatcher);
                }
            }
        }, 500);

        return view;
    }

    private void setupToolbar()
    {
        toolbar.setTitle(getString(R.string.tab_settings_patient).toUpperCase());
        ToolbarInitialize(toolbar);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar)
    {
        // Show back arrow icon
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With unsaved edits the user is asked whether to save; otherwise the screen is
                // left at once.
                if (areChanges)
                {
                    showSaveChangesDialog();
                }
                else
                {
                    backPress();
                }
            }
        });

        toolbarIcon = (ImageView)toolbar.findViewById(R.id.toolbarIcon);
        // The layout may lack the icon view, so the background swap happens only when it exists.
        if (toolbarIcon != null)
        {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Saving is started through the EventBus instead of a direct call;
            // onMessageEventReadings picks the event up on the main thread, as would any other
            // subscriber to it. Returning false reports the click as not consumed.
            case R.id.save: // Save
            {
                EventBus.getDefault().post(new MessageEventReadings(MessageEventReadings.ReadingsEvent.start));
            } break;
        }
        return false;
    }

    private void InitializeEditText(View view)
    {
        userName = (EditText) view.findViewById(R.id.userName);
        userSurname = (EditText) view.findViewById(R.id.userSurname);
        userPesel = (EditText) view.findViewById(R.id.userPesel);
        userDateBirth = (EditText) view.findViewById(R.id.userDateBirth);
        //Need for DateDialog
        userDateBirth.setFocusableInTouchMode(true);
        userAge = (EditText) view.findViewById(R.id.userAge);
        userStreet = (EditText) view.findViewById(R.id.userStreet);
        userHouseNumber = (EditText) view.findViewById(R.id.userHouseNumber);
        userApartmentNumber = (EditText) view.findViewById(R.id.userApartmentNumber);
        userPostalCode = (EditText) view.findViewById(R.id.userPostalCode);
        userCity = (EditText) view.findViewById(R.id.userCity);
        userPhone = (EditText) view.findViewById(R.id.userPhone);
        userEmail = (EditText) view.findViewById(R.id.userEmail);
        userHeight = (EditText) view.findViewById(R.id.userHeight);


        if (userPatient  !=null)
        {
            SetTextPersonality(userPatient.getFirstName(),userName);
            SetTextPersonality(userPatient.getLastName(), userSurname);
            SetTextPersonality(userPatient.getPESEL(),userPesel);

            // The stored date is converted to display form, and the JSON form is then derived back
            // from the displayed text.
            if (!StringUtils.isEmptyOrNull(userPatient.getDateOfBirth())) {
                String dateBirth = userPatient.getDateOfBirth();
                SetTextPersonality(DateTimeUtils.parseDateFinals(dateBirth), userDateBirth);
                birthDateReadyForJson = DateTimeUtils.parseDateForJson(userDateBirth.getText().toString());
            }
            // String.valueOf of a number is never empty, so age and height are always written,
            // including 0.
            SetTextPersonality(String.valueOf(userPatient.getAge()), userAge);

            SetTextPersonality(userPatient.getStreet(),userStreet);
            SetTextPersonality(userPatient.getHouseNumber(),userHouseNumber);
            SetTextPersonality(userPatient.getApartmentNumber(),userApartmentNumber);
            SetTextPersonality(userPatient.getPostalCode(),userPostalCode);
            SetTextPersonality(userPatient.getCity(),userCity);

            SetTextPersonality(userPatient.getFirstPhoneNumber(),userPhone);
            SetTextPersonality(userPatient.getEmail(),userEmail);
            SetTextPersonality(String.valueOf(userPatient.getHeight()),userHeight);
        }

        // In portrait the pesel field's margins are cleared to zero.
        if(this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0,0,0,0);
            userPesel.setLayoutParams(params);
        }

        // Runs after the date field is filled, because it parses that text into dateToDisplay.
        ActionDateClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 carries the picked date: display text under SERIALIZABLE_TAG_DATE in
        // dd.MM.yyyy and its JSON form under SERIALIZABLE_TAG_DATE_JSON. Calendar months start at
        // 0, hence the +1: for 05.03.1990, MONTH is 2 and calculateAge receives 1990, 3, 5.
        if(resultCode == 1)
        {
            Bundle bundle = data.getExtras();
            String date = bundle.getString("SERIALIZABLE_TAG_DATE");
            userDateBirth.setText(date);
            birthDateReadyForJson = bundle.getString("SERIALIZABLE_TAG_DATE_JSON");

            Date dateBirth = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
            dateToDisplay = dateBirth;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateBirth);

            String age = ECGUtils.calculateAge(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));

            userAge.setText(age);
        }
        else if(resultCode == Activity.RESULT_OK)
        {
            // Dropping focus lets the next tap fire the focus listener and open the picker again.
            userDateBirth.clearFocus();
        }
    }

    public void ActionDateClick()
    {
        dateToDisplay = DateTimeUtils.convertToDate(userDateBirth.getText().toString(), "dd.MM.yyyy");

        userDateBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                AndroidUtils.hideKeyboardFrom(getActivity(), v);

                // Date is picked by hand only when there is no pesel
                if(hasFocus && StringUtils.isEmptyOrNull(userPesel.getText().toString()))
                {
                    DialogFragment newFragment = UtilsPicker.DatePickerFragment.newInstance(dateToDisplay);
                    // Target request code 1; the picker's answer comes back through
                    // onActivityResult.
                    newFragment.setTargetFragment(SettingsFragmentPatientPersonality.this, 1);
                    newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                }
            }
        });

        userDateBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AndroidUtils.hideKeyboardFrom(getActivity(), v);

                // Date is picked by hand only when there is no pesel
                if (StringUtils.isEmptyOrNull(userPesel.getText().toString()))
                {
                    DialogFragment newFragment = UtilsPicker.DatePickerFragment.newInstance(dateToDisplay);
                    newFragment.setTargetFragment(SettingsFragmentPatientPersonality.this, 1);
                    newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                }
            }
        });

        //Not enable Keyboard on this row
        userDateBirth.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Null or empty values leave the field as it is. Each field goes through here once, so each
     * gets the change watcher once.
     */
    private void SetTextPersonality(String value, EditText editText)
    {
        if (userPatient!=null)
        {
            if (!StringUtils.isEmptyOrNull(value))
            {
                editText.setText(value);
            }
        }

        // Track changes
        editText.addTextChangedListener(changesTextWatcher);
    }

    /**
     * With a pesel present, birth date, sex and age are locked along with the pesel itself, since
     * these are the fields passed with it to ActionPeselButton and ValidatePesel; an empty pesel
     * unlocks the first three. It runs again after a successful save.
     */
    private void lockButton()
    {

        if (StringUtils.isEmptyOrNull(userPesel.getText().toString()))
        {
            userDateBirth.setEnabled(true);
            userAge.setEnabled(true);
            userSex.setEnabled(true);
        }
        else
        {
            userDateBirth.setEnabled(false);
            userSex.setEnabled(false);
            userAge.setEnabled(false);
            userPesel.setEnabled(false);
        }
    }

    private void InitializeLabelledSpinner(View view)
    {
        userSex = (Spinner) view.findViewById(R.id.userSex);
        userCountry = (Spinner) view.findViewById(R.id.userCountry);

        SetAdapter(userSex, R.array.sex);
        SetAdapter(userCountry, R.array.country);
        // The stored value is turned into a localized label by getSex(getActivity()), and
        // SetPosition finds that label's position in the spinner.
        if(!StringUtils.isEmptyOrNull(userPatient.getSex())) {
            userSex.setSelection(SetPosition(userSex, userPatient.getSex(getActivity())));
        }
        if(!StringUtils.isEmptyOrNull(userPatient.getCountry()))
        {
            userCountry.setSelection(SetPosition(userCountry, userPatient.getCountry(getActivity())));
        }
    }

    /**
     * Overwrites every form-backed property of the given patient and returns the same object. An
     * empty age field is first written back as "0", so Integer.valueOf gets "0"; Integer.valueOf
     * throws NumberFormatException for text that is not a whole number.
     */
    private Patient CreatePatien(Patient patient)
    {
        patient.setFirstName(userName.getText().toString());
        patient.setLastName(userSurname.getText().toString());
        patient.setPESEL(userPesel.getText().toString());
        patient.setFirstPhoneNumber(userPhone.getText().toString());
        patient.setDateOfBirth(birthDateReadyForJson);
        if (StringUtils.isEmptyOrNull(userAge.getText().toString()))
        {
            userAge.setText("0");
        }
        patient.setAge(Integer.valueOf(userAge.getText().toString()));
        patient.setEmail(userEmail.getText().toString());
        patient.setHouseNumber(userHouseNumber.getText().toString());
        patient.setApartmentNumber(userApartmentNumber.getText().toString());
        patient.setStreet(userStreet.getText().toString());
        patient.setPostalCode(userPostalCode.getText().toString());
        patient.setCity(userCity.getText().toString());
        // Sex and country are stored as keys mapped back from the selected label, the reverse of
        // the lookup in InitializeLabelledSpinner.
        patient.setSex(resourceDictionaryMap.GetKeySex(userSex.getSelectedItem().toString()));
        patient.setCountry(resourceDictionaryMap.GetKeyCountry(userCountry.getSelectedItem().toString()));

        if (StringUtils.isEmptyOrNull(userHeight.getText().toString()))
        {
            patient.setHeight(0);
        }
        else
        {
            patient.setHeight(Integer.valueOf(userHeight.getText().toString()));
        }

        return patient;
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registration in onCreate, so events keep arriving until the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventReadings(MessageEventReadings event){
        switch (event.readingsEvent)
        {
            case start: {
                // The save menu item and the "yes" button in showSaveChangesDialog both end up in
                // StartSaveUserPersonality.
                StartSaveUserPersonality();
            } break;
        }
    }

    private void StartSaveUserPersonality()
    {
        // Validate user personality data
        boolean validPesel = ValidatorClass.ValidatePesel(userPesel, userDateBirth, userAge, userSex, getActivity());
        // Each validator runs before the results are combined, so all three fields are checked
        // even when the first one fails.
        boolean validEmail = ValidatorClass.ValidateEmail(userEmail, getActivity());
        boolean validPhone = ValidatorClass.ValidatePhone(userPhone, getActivity());

        // Pesel not empty and all fields valid
        if (!StringUtils.isEmptyOrNull(userPesel.getText().toString()) && validPesel && validEmail && validPhone)
        {
            // Take the birth date from the date field, which follows the pesel
            birthDateReadyForJson = DateTimeUtils.parseDateForJson(userDateBirth.getText().toString());
        }

        // Network available and all fields valid
        if (ECGUtils.IsNetwork(getActivity(), userItem) && validPesel && validEmail && validPhone)
        {
            try
            {
                //Send to API
                pd.setMessage(getString(R.string.msg_progress_dialog_save));
                pd.show();
                // Writing userPatient to JSON and reading it back gives a separate Patient, so the
                // local record is untouched until the server answers; an IOException in either
                // step ends in EndError.
                String json = objectMapper.writeValueAsString(userPatient);
                Patient serializable = objectMapper.readValue(json, Patient.class);
                StartSendPatien(CreatePatien(serializable));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                EndError();
            }
        }
        else
        {
            // With network but invalid fields nothing happens and the user stays to correct them;
            // without network the screen is left without saving.
            if (!ECGUtils.IsNetwork(getActivity(), userItem))
            {
                Toast.makeText(getActivity(), getString(R.string.msg_progress_need_internet_edit), Toast.LENGTH_SHORT).show();
                backPress();
            }
        }
    }

    public void StartSendPatien(Patient patient)
    {
        // The timeout is set before the request goes out through the host; without a host callback
        // nothing is sent.
        apiService.SetTimeout(Finals.defaultTimeoutSecond, MyApplication.getContext());
        if (taskPatientCallbacks !=null)
        {
            taskPatientCallbacks.onPatientPost(patient);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents event)
    {
        // Only PatientsUpdate replies are handled; a reply without a patient counts as failure.
        if(event.apiType == EApiType.PatientsUpdate) {
            if (event.patient!=null)
            {
                // The server's patient is merged into the local userPatient record, and that local
                // record, not event.patient, is what the host is given.
                DBServices.updateNewPatient(userPatient, event.patient);
                EndSucces(event.patient);
            }
            else
            {
                EndError();
            }
        }
    }

    /**
     * On success the progress dialog closes, the pesel-bound fields are locked again, and the
     * screen is left.
     */
    public void EndSucces(Patient newPatient)
    {
        if (newPatient!=null)
        {
            pd.dismiss();
            lockButton();
            Toast.makeText(getActivity(), getString(R.string.msg_progress_save_success), Toast.LENGTH_SHORT).show();
            patientUpdatedCallback.onPatientUpdated(userPatient);
            backPress();
        }
    }

    /**
     * Leaves the screen after a failure as well, so the edits in the form are dropped.
     */
    public void EndError()
    {
        pd.dismiss();
        Toast.makeText(getActivity(), getString(R.string.msg_progress_save_error), Toast.LENGTH_SHORT).show();
        backPress();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement TaskPatientCallbacks, the ClassCastException is caught
        // and ignored, and the second cast is not attempted.
        try
        {
            taskPatientCallbacks = (onPatientsApi.TaskPatientCallbacks) context;
            patientUpdatedCallback = (OnPatientUpdatedCallBack) context;
        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Both onAttach overloads assign the same two callbacks, so it does not matter which one
        // the platform calls or whether both run.
        super.onAttach(activity);
        try
        {
            taskPatientCallbacks = (onPatientsApi.TaskPatientCallbacks) activity;
            patientUpdatedCallback = (OnPatientUpdatedCallBack) activity;
        }
        catch (Exception ex)
        {
            ex.toString();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment neither sends through nor reports to its former
        // host.
        taskPatientCallbacks = null;
        patientUpdatedCallback = null;
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    private void hideKeyboard()
    {
        if ((getActivity() != null) && (getView() != null))
        {
            ((ActivityDrawerMain)getActivity()).hideKeyboard(getView());
        }
    }

    /**
     * One watcher instance is shared by every text field; any edit, even one restoring the
     * original text, sets the flag.
     */
    TextWatcher changesTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            areChanges = true;
        }
    };

    AdapterView.OnItemSelectedListener changesSpinnerWatcher = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            areChanges = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    public void showSaveChangesDialog()
    {
        // "No" discards the edits and leaves; "yes" runs the same save path as the toolbar item
        // and leaves only when the save ends.
        SweetAlertDialogInfo.infoTwoButtonWithTextButton(getString(R.string.save_changes_question), getString(R.string.unsaved_changes), getActivity(), SweetAlertDialog.WARNING_TYPE, getString(R.string.v_not), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                sweetAlertDialog.dismissWithAnimation();
                backPress();
                areChanges = false;
            }
        }, getString(R.string.v_yes), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                sweetAlertDialog.dismissWithAnimation();
                StartSaveUserPersonality();
            }
        }).show();
    }

    private void backPress() {
        // In the patient application type with a back-press listener present, leaving is reported
        // through iFragmentBackPressed; otherwise the activity's own back handling runs.
        if (Finals.APPLICATION_TYPE.equals(EApplicationType.PATIENT) && iFragmentBackPressed != null) {
            iFragmentBackPressed.onFragmentBackPressed(true);
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Implemented by the host to receive the local patient record after the server has confirmed
     * the update.
     */
    public interface OnPatientUpdatedCallBack
    {
        void onPatientUpdated(Patient patient);
    }
}
