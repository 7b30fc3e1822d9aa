/*
 * Collects a new password twice and checks it locally. It then asks the host activity to send a
 * ChangePassword request and waits on the EventBus for the matching ApiEvents answer.
 * changePassword stores the new hash in a field that onApiEvents later saves, so an answer only
 * has a hash to save after a submit. Registration in onCreate is paired with unregistration in
 * onDestroy. Each matching answer closes the dialog and reports RESULT_OK or RESULT_CANCELED to a
 * target fragment, if one is set.
 */
package pl.valradex.medappekg.dialogfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.Models.ChangePassword;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.dialogfragment.ASupportDialogFragmentNoTitle;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.ecgcore.services.STokenServices;
import pl.valradex.medappekg.R;

/**
 * Password change from the settings: the new password is typed twice, sent hashed through the
 * host's token refresh (PUT access) and, when the server accepts it, stored as the local hash.
 */
public class ChangePasswortDialogFragment extends ASupportDialogFragmentNoTitle {

    public static final String USER_NAME = "USER_NAME", PASSWORD = "PASSWORD";
    /**
     * newHash stays null until a submit passes validation. It is kept so that the success handler
     * saves the same hash that was sent.
     */
    private String userName, storedPassword, newHash;
    private EditText password, repeatPassword;

    public static ChangePasswortDialogFragment newInstance(String userName, String password) {
        ChangePasswortDialogFragment fragment = new ChangePasswortDialogFragment();
        Bundle args = new Bundle();
        args.putString(USER_NAME, userName);
        args.putString(PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance. A fragment created another way has none, and
        // getArguments() returns null here.
        userName = getArguments().getString(USER_NAME);
        storedPassword = getArguments().getString(PASSWORD);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_new_password, container, false);
        Toolbar toolbar = ButterKnife.findById(view, R.id.toolbar);
        toolbar.setTitle(getString(R.string.text_login_new_password));
        ((TextView) view.findViewById(R.id.text_user_login)).setText(" " + userName + "!");
        // The shared layout's remember checkbox is hidden; nothing in this dialog reads it.
        view.findViewById(R.id.chb_remember).setVisibility(View.GONE);
        password = (EditText) view.findViewById(R.id.password);
        repeatPassword = (EditText) view.findViewById(R.id.repeat_password);
        view.findViewById(R.id.passwordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        return view;
    }

    /** Letters and digits both present, no white space, at least 8 characters, typed twice alike. */
    private void changePassword() {
        String text = password.getText().toString();
        // Length is checked first, so a short entry gets the short-password message even when the
        // two fields differ. Each regex must match the whole text, so any space fails both. For
        // example, "abc12345" passes, "abcdefgh" lacks a digit, and "abc 12345" fails on the
        // space.
        if (text.length() < 8) {
            Toast.makeText(MyApplication.getContext(), getString(R.string.passwort_short), Toast.LENGTH_SHORT).show();
        } else if (!text.matches("\\S*\\d\\S*") || !text.matches("\\S*[a-zA-Z]\\S*") || !text.equals(repeatPassword.getText().toString())) {
            Toast.makeText(MyApplication.getContext(), getString(R.string.password_bad_new), Toast.LENGTH_SHORT).show();
        } else {
            // The hash is built from the typed text and userName, and the old credential is the
            // stored value passed through decryptKey. The host activity must implement
            // STokenServices.OnTokenInterface, or the cast below throws.
            newHash = PasswordHashService.GetApplicationHashedPasswordString(text, userName);
            ((STokenServices.OnTokenInterface) getActivity()).onStartRefreshTokenChangePassPatient(EApiType.ChangePassPatient,
                    new ChangePassword(userName, PasswordHashService.decryptKey(storedPassword), newHash, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {
        if (apiEvents.apiType != EApiType.ChangePassPatient && apiEvents.apiType != EApiType.ChangePassPatientNoInfo)
            return;
        // Other API events are ignored. ChangePassPatientNoInfo always counts as a failure; only
        // ChangePassPatient with isChange set counts as a change.
        boolean changed = apiEvents.apiType == EApiType.ChangePassPatient && apiEvents.isChange;
        if (changed) {
            try {
                // A failure while saving is only printed. The toast and result below still follow
                // the server's answer.
                PasswordHashService.savePassword(newHash, onPersistedData.onGetUserItem());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(MyApplication.getContext(), getString(changed ? R.string.settings_passwrod_info_ok : R.string.settings_passwrod_info_error), Toast.LENGTH_SHORT).show();
        // Without a target fragment, only the toast and the dismissal happen.
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), changed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        dismiss();
    }

    @Override
    public void onDestroy() {
        // After this, ApiEvents are no longer delivered to this fragment, so an answer that
        // arrives later reaches no handler.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
