/*
 * Forces a user on first login to replace their password. newInstance stores the user and the old
 * password in the arguments, and onCreate reads them and registers the fragment on EventBus. A
 * button click validates both fields, shows a progress dialog and calls changePassRequest, which
 * posts a ChangePassword call through Retrofit. On success the hashed new password is saved and
 * the host is notified through OnChangedPassword. A 401 asks the host to refresh the token, and
 * the ChangePasswordUser event that follows reloads the user and retries. If the fragment is
 * destroyed before success, the local user record is deleted.
 */
package pl.valradex.ecgcore.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.Models.AccessResponse;
import com.example.Models.ChangePassword;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.InterfaceApi.onChangePassword;
import pl.valradex.ecgcore.Interfaces.OnChangedPassword;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.ecgcore.services.SServerAddress;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class FragmentFirstLogin extends Fragment {

    //region Variable
    public static final String USER = "USER", OLD_PASSWORD = "OLD_PASSWORD" ;
    EditText password, repeatPassword;
    CheckBox checkBox ;
    UserItem userItem ;
    onChangePassword.ChangePasswordCallback iChangePassCallback;
    STokenServices.OnTokenInterface onTokenInterface ;
    OnChangedPassword onChangedPassword;
    String oldPassword;
    Dialog dialog ;
    /**
     * Set only after the server confirms the change. onDestroy reads it to decide whether to
     * delete the local user.
     */
    boolean passwordChanged = false ;
    //endregion

    //region Initialize

    public static FragmentFirstLogin newInstance(UserItem userItem , String oldPassword) {
        FragmentFirstLogin fragment = new FragmentFirstLogin();
        Bundle args = new Bundle();
        args.putSerializable(USER , userItem);
        args.putString(OLD_PASSWORD, oldPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDetach, so onApiEvents receives events only in
        // between.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            userItem = (UserItem) getArguments().getSerializable(USER);
            oldPassword = getArguments().getString(OLD_PASSWORD);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_new_password, container, false);
        InitializeToolbar(view);
        repeatPassword = (EditText) view.findViewById(R.id.repeat_password);
        password =(EditText) view.findViewById(R.id.password);
        checkBox = (CheckBox) view.findViewById(R.id.chb_remember);
        TextView userName = (TextView) view.findViewById(R.id.text_user_login);
        // userItem must already be non-null here. It is set only from the arguments in onCreate.
        // The label reads as a space, the user name and "!".
        userName.setText(" " + userItem.getUserName() + "!");

        initializePasswordEditText(view);
        LinearLayout passwordButton = (LinearLayout) view.findViewById(R.id.passwordButton);
        passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(getView());
                // The request is sent only when every check passes. The progress dialog stays open
                // until one of the response paths dismisses it.
                if (PasswordValidator()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(R.layout.progress_layout_text);
                    dialog = builder.create();
                    dialog.show();
                    changePassRequest();
                }
            }
        });
        return view;
    }

    private void InitializeToolbar(View view)
    {
        Toolbar toolbar = ButterKnife.findById(view, R.id.toolbar);
        toolbar.setTitle(getString(R.string.text_login_new_password));
        toolbar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toolbar_background_drawable_no_main));
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * The old password depends on the build: patient builds decrypt the password stored on
     * userItem, and other builds send a fixed string literal. The new password is the
     * repeatPassword text hashed together with the user name. It matches password after
     * validation. The auth token is looked up by the user's server id. A new OkHttp client with 60
     * s read and connect timeouts and a new Retrofit instance are built on every call, including
     * retries.
     */
    public void changePassRequest() {
        // This local variable shadows the oldPassword field from the arguments. The field is used
        // only by isOldTheSame.
        String oldPassword ;
        if ((Finals.APPLICATION_TYPE == EApplicationType.PATIENT))
        {
            oldPassword = PasswordHashService.decryptKey(userItem.getPassword());
        }
        else
        {
            oldPassword = "CHANGE_PASSWORD_SECRET_PLACEHOLDER";

        }
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SServerAddress.getURL(MyApplication.getContext()))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();


        onChangePassword service = retrofit.create(onChangePassword.class);
        Call<AccessResponse> rest = service.changePassword(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(),
                new ChangePassword(userItem.getUserName(), oldPassword, PasswordHashService.GetApplicationHashedPasswordString(repeatPassword.getText().toString(),userItem.getUserName()), userItem.isDoctor()));


        rest.enqueue(new Callback<AccessResponse>() {

            @Override
            public void onResponse(Call<AccessResponse> call, Response<AccessResponse> response) {
                // A non-null body with getIsLoggedIn() true counts as success, and false shows an
                // error toast. A null body with code 401 starts a token refresh and leaves the
                // dialog open, because a retry follows through onApiEvents. Any other response
                // shows the error toast and closes the dialog.
                if(response.body() != null)
                {
                    if(response.body().getIsLoggedIn())
                    {
                        // The same hash sent to the server is computed again and stored locally.
                        // Hashing exceptions are only printed, and the success path continues
                        // regardless.
                        String password = PasswordHashService.GetApplicationHashedPasswordString(repeatPassword.getText().toString(),userItem.getUserName());
                        try {
                            PasswordHashService.savePassword(password,userItem);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                        // The flag is set before the host callback runs, so onDestroy keeps the
                        // user even if the host removes this fragment inside that callback.
                        passwordChanged = true ;
                        if (onChangedPassword != null)
                            onChangedPassword.onChangedPassword(userItem,checkBox.isChecked());
                    }
                    else
                    {
                        Toast.makeText(MyApplication.getContext(), R.string.settings_passwrod_info_error, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
                else if(response.code() == 401)
                {
                    // Skipped when the host reference was cleared in onDetach. In that case the
                    // dialog stays open, because this branch never dismisses it.
                    if (onTokenInterface != null)
                        onTokenInterface.onStartRefreshToken(EApiType.ChangePasswordUser);
                }
                else
                {
                    Toast.makeText(MyApplication.getContext(), R.string.settings_passwrod_info_error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AccessResponse> call, Throwable t) {
                Toast.makeText(MyApplication.getContext(), R.string.settings_passwrod_info_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }



    /**
     * The checks run in order and stop at the first failure: allowed characters in both fields,
     * then minimum length, then a difference from the old password, then equality of the two
     * fields. For example, "abc" fails the character check because it has no digit, so its length
     * is never checked.
     */
    private boolean PasswordValidator() {
        return charsOK(password)
                && charsOK(repeatPassword)
                && isLenghtOk()
                && isOldTheSame()
                && isNewTheSame();
    }
    /**
     * The text needs at least one digit and at least one ASCII letter, and no whitespace. "pass 1"
     * fails because of the space, and "1234" fails because it has no letter. On success the errors
     * on both fields are reset. On failure only the checked field gets the rule message, and a
     * toast is shown.
     */
    private boolean charsOK(EditText editText) {
        boolean isOK = false;
        String text;

        text = editText.getText().toString();

        Pattern pat1 = Pattern.compile("(.)*(\\d)(.)*");
        Matcher m1 = pat1.matcher(text);

        Pattern pat2 = Pattern.compile(".*[a-zA-Z].*");
        Matcher m2 = pat2.matcher(text);

        Pattern pat3 = Pattern.compile("(.)*(\\s)(.)*");
        Matcher m3 = pat3.matcher(text);

        if (m1.matches() && m2.matches() && !m3.matches()) {

            isOK = true;
            password.setError(null);
            repeatPassword.setError(null);

            password.setError("");
            repeatPassword.setError("");
        } else {

            if (editText.getId() == password.getId()) {
                password.setError(getString(R.string.pass_reset_rule_chars));
            } else if (editText.getId() == repeatPassword.getId()) {
                repeatPassword.setError(getString(R.string.pass_reset_rule_chars));
            }

            Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_rule_chars),
                    Toast.LENGTH_SHORT).show();
        }

        return isOK;
    }

    private boolean isNewTheSame() {
        boolean isOK ;

        if (!repeatPassword.getText().toString().equals(password.getText().toString())) {
            repeatPassword.requestFocus();
            repeatPassword.setError(getString(R.string.password_bad_new));
            isOK = false;
        } else {
            isOK = true;
            repeatPassword.setError(null);
        }
        return isOK ;
    }

    /**
     * Rejects a new password equal to the old password passed in the arguments, using an exact,
     * case-sensitive string comparison.
     */
    private boolean isOldTheSame() {

        boolean isOK ;

        if (password.getText().toString().equals(oldPassword)) {
            password.requestFocus();
            password.setError(getString(R.string.password_repeated));
            isOK = false;
        } else {
            password.setError(null);
            isOK = true;
        }

        return isOK;
    }

    /**
     * Requires at least 4 characters, checked on password only. repeatPassword gets the same
     * length indirectly, because isNewTheSame requires the two fields to be equal.
     */
    private boolean isLenghtOk() {
        boolean isOK ;

        if (password.getText().toString().length() < 4) {
            password.requestFocus();
            password.setError(getString(R.string.passwort_short));
            isOK = false;
        } else {
            password.setError(null);
            isOK = true;
        }

        return isOK;
    }

    /**
     * Touching the right-hand drawable of the password field reveals the text while pressed and
     * masks it again on release, keeping the cursor at the end. The hit test compares the raw
     * screen X with the ScrollView's left edge plus the field's right edge, minus the drawable's
     * width. A right compound drawable (index 2) must exist. Returning false leaves normal
     * EditText touch handling in place.
     */
    private void initializePasswordEditText(View view) {
        final ScrollView parent = (ScrollView) view.findViewById(R.id.scroll);
        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int len = password.getText().length();
                password.requestFocus();
                password.setLongClickable(false);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (parent.getLeft() + password.getRight() - password.getCompoundDrawables()[2].getBounds().width())) {
                        password.setTransformationMethod(null);
                        password.setSelection(len);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (parent.getLeft() + password.getRight() - password.getCompoundDrawables()[2].getBounds().width())) {

                        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        password.setSelection(len);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Throws a RuntimeException at attach time unless the host activity implements both
     * OnTokenInterface and OnChangedPassword.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof STokenServices.OnTokenInterface) {
            this.onTokenInterface = (STokenServices.OnTokenInterface) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement STokenServices.OnTokenInterface");
        }

        if(activity instanceof OnChangedPassword)
        {
            this.onChangedPassword = (OnChangedPassword) activity ;
        }else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnChangedPassword");
        }
    }

    //endregion

    public void hideSoftKeyboard(View view) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    //region API
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onApiEvents(ApiEvents apiEvents) {
        switch (apiEvents.apiType) {
            case ChangePasswordUser:
                userItem = UserItem.getFromDatabase(userItem.getIdServera());
                changePassRequest();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!passwordChanged)
        {
            UserItem userToRemove = UserItem.getFromDatabase(userItem.getIdServera());
            userToRemove.delete();
        }
    }

    //endregion

    @Override
    public void onDetach() {
        // Clearing the host references lets late network callbacks skip their null-checked host
        // calls.
        super.onDetach();
        onTokenInterface = null;
        onChangedPassword = null ;
        EventBus.getDefault().unregister(this);
    }
}
