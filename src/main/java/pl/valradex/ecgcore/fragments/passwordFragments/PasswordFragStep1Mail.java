/*
 * Collects a login, an email and a third value to start a password reset in two round trips
 * through the task fragment reached via IPageChanger. In PATIENT builds that value is a date from
 * a picker; in other builds it is typed text. A click on btnSendToken validates the fields, shows
 * a blocking progress dialog and asks for the server URL for the login. The PassResetServer event
 * carries that URL back, and continueProcess stores it and sends the UserPasswordResetStart model.
 * The PassResetMail event then moves the pager to page 1 or shows an error. The host activity must
 * implement IPageChanger, and replies arrive over EventBus on the main thread.
 */
package pl.valradex.ecgcore.fragments.passwordFragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Models.UserPasswordResetStart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.Utils.UtilsPicker;
import pl.valradex.ecgcore.Utils.ValidatorClass;
import pl.valradex.ecgcore.controls.MenuItemEcg;

@SuppressWarnings("FieldCanBeLocal")
public class PasswordFragStep1Mail extends Fragment {
    /**
     * Validation flags; validateFields writes all three on each send click.
     */
    boolean validLogin;
    boolean validNumValue;
    boolean validEmail;
    EditText etEmail;
    EditText etLogin;
    EditText etNumValue;
    MenuItemEcg btnSendToken;
    MenuItemEcg cancel;
    ImageView logo;
    TextView tvNumValue;
    IPageChanger pageChanger;
    ProgressDialog progressDialog;
    /**
     * Picked date reformatted as month.day.year; only onActivityResult sets it, so it stays null
     * until a date has been picked.
     */
    String dateForServer;
    ProgressBar progressBar;
    /**
     * Date handed to the picker so it opens on the last chosen value.
     */
    private Date dateToDisplay;
    ImageView mofema_logotype;

    public static PasswordFragStep1Mail newInstance() {
        return new PasswordFragStep1Mail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDetach, so API replies reach this fragment while it is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.password_fragment_1, container, false);
        initViews(v);

        // The second logo is hidden for both app types; only the logo chosen below is shown.
        mofema_logotype.setVisibility(View.GONE);
        // PATIENT builds label the value field with pass_reset_pesel; other builds label it with
        // pass_reset_phone.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            logo.setImageResource(R.drawable.new_lite_app_logo);
            tvNumValue.setText(getString(R.string.pass_reset_pesel));
        } else {
            logo.setImageResource(R.drawable.logo_pro_cutgrey);
            tvNumValue.setText(getString(R.string.pass_reset_phone));
        }
        // Built here because it needs the activity; it is shown on send and dismissed only by
        // continueProcess or onApiEvent.
        initProgress();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel abandons the whole reset by finishing the host activity.
                getActivity().finish();
            }
        });


        btnSendToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while detached, because onDetach nulls pageChanger.
                if (pageChanger != null) {
                    if (validateFields()) {
                        progressDialog.show();
                        // First round trip sends only the login; the answer comes back as a
                        // PassResetServer event in onApiEvent.
                        pageChanger.getTaskFragment().getServerUrl(etLogin.getText().toString());
                    } else {
                        // One generic toast covers any failing field.
                        Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_validation), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        return v;
    }

    private void initViews(View v) {
        etEmail = (EditText) v.findViewById(R.id.etEmail);
        etLogin = (EditText) v.findViewById(R.id.etLogin);
        etNumValue = (EditText) v.findViewById(R.id.etNumValue);
        btnSendToken = (MenuItemEcg) v.findViewById(R.id.btnSendToken);
        logo = (ImageView) v.findViewById(R.id.carna_logo);
        cancel = (MenuItemEcg) v.findViewById(R.id.btnCancel);
        tvNumValue = (TextView) v.findViewById(R.id.tvPesel);
        mofema_logotype = (ImageView) v.findViewById(R.id.reset_pass_mofema_logotype);


        // Picker wiring applies only to PATIENT builds; elsewhere etNumValue stays an ordinary
        // text field.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            ActionDateClick();
        }
    }


    /**
     * Makes etNumValue open a date picker instead of a keyboard, with this fragment as target and
     * request code 1, so the picked date comes back through onActivityResult.
     */
    public void ActionDateClick() {

        dateToDisplay = DateTimeUtils.convertToDate(tvNumValue.getText().toString(), "dd.MM.yyyy");

        etNumValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AndroidUtils.hideKeyboardFrom(getActivity(), v);

                // Both focus and click open the picker: the first tap on the field only gives it
                // focus, and later taps on the already focused field fire only the click listener.
                if(hasFocus) {
                    DialogFragment newFragment = UtilsPicker.DatePickerFragment.newInstance(dateToDisplay);

                    newFragment.setTargetFragment(PasswordFragStep1Mail.this, 1);

                    newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                }
            }
        });

        etNumValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideKeyboardFrom(getActivity(), v);
                DialogFragment newFragment = UtilsPicker.DatePickerFragment.newInstance(dateToDisplay);

                newFragment.setTargetFragment(PasswordFragStep1Mail.this, 1);

                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        // the date is only entered through the picker
        etNumValue.setInputType(InputType.TYPE_NULL);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 carries the picked date under SERIALIZABLE_TAG_DATE as dd.MM.yyyy text; it
        // fills the field and becomes dateToDisplay for the next picker opening.
        if (resultCode == 1) {
            String date = data.getExtras().getString("SERIALIZABLE_TAG_DATE");
            etNumValue.setText(date);

            dateToDisplay = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");

            // Swaps day and month for the server, so dd.MM.yyyy text becomes MM.dd.yyyy;
            // Locale.ROOT keeps the output independent of the device locale.
            dateForServer = new SimpleDateFormat("MM.dd.yyyy", Locale.ROOT).format(dateToDisplay);

        } else if (resultCode == Activity.RESULT_OK) {
            // Dropping focus lets the next tap on the field gain focus again, which opens the
            // picker.
            etNumValue.clearFocus();
        }
    }


    /**
     * The short-circuit && means ValidatorClass.ValidateEmail runs only when the email text is
     * non-empty.
     */
    private boolean validateFields() {
        validLogin = !StringUtils.isEmptyOrNull(etLogin.getText().toString());
        validNumValue = !StringUtils.isEmptyOrNull(etNumValue.getText().toString());
        validEmail = (!StringUtils.isEmptyOrNull(etEmail.getText().toString())) && ValidatorClass.ValidateEmail(etEmail, MyApplication.getContext());

        return validLogin && validNumValue && validEmail;
    }


    private void initProgress() {
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot leave it while a request is pending.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.pass_reset_processing);
    }


    /**
     * url is the server address from the PassResetServer event; null or empty means the login was
     * not recognised, so the dialog closes with a toast. On success the dialog stays open until
     * PassResetMail arrives.
     */
    private void continueProcess(String url) {
        if (StringUtils.isEmptyOrNull(url)) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_unrecognized), Toast.LENGTH_SHORT).show();
        } else {

            String numValue;
            // PATIENT builds send the reformatted picked date through
            // DateTimeUtils.StringToBase64; other builds send the field text as typed.
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                numValue = DateTimeUtils.StringToBase64(dateForServer);
            } else {
                numValue = etNumValue.getText().toString();
            }


            UserPasswordResetStart model = new UserPasswordResetStart(
                    etEmail.getText().toString(),
                    etLogin.getText().toString(),
                    numValue);

            // Stores the looked-up URL on the shared task fragment, then starts the second round
            // trip, which is answered by a PassResetMail event.
            pageChanger.getTaskFragment().setServerUrl(url);
            pageChanger.getTaskFragment().getAuthCodeByMail(model);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvent(ApiEvents api) {
        // Other API types are ignored here; PassResetToken is handled by the token step.
        switch (api.apiType) {
            case PassResetMail:
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (api.isChange) {
                    if (pageChanger != null) {
                        pageChanger.changePage(1);
                    }
                } else {
                    Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_error), Toast.LENGTH_SHORT).show();
                }

                break;
            case PassResetServer:
                if (api.isChange) {
                    // For this event api.token holds the server URL, not a token.
                    continueProcess(api.token);
                } else {
                    // Closing the dialog here ends the attempt; the user can press send again.
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_error), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host cannot switch pages; the deprecated Activity overload below
        // repeats the same check.
        if (context instanceof IPageChanger) {
            pageChanger = (IPageChanger) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IPageChanger");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof IPageChanger) {
            pageChanger = (IPageChanger) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IPageChanger");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With pageChanger null, clicks and events no longer change pages; unregistering stops
        // further events.
        pageChanger = null;
        EventBus.getDefault().unregister(this);
    }
}
