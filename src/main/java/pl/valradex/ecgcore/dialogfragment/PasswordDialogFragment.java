/*
 * Full-screen login screen for a known user. The typed password is hashed with the user name and
 * handed to the host activity, which performs the login. The host must implement OnStartLogin and
 * receives startLogin with that hash. The progress dialog shown on each attempt can't be
 * cancelled, so it stays up until dismissProgress is called. Logout starts the splash activity
 * class given to newInstance and finishes the current activity.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.services.PasswordHashService;

public class PasswordDialogFragment extends ASupportDialogFragmentNoTitle {
    MenuItemEcg login;
    MenuItemEcg logout;
    /**
     * Bundle key for the user name. SPLASH below is the key for the splash activity class.
     */
    public static final String UserNameTage = "UserNameTage";
    String userName;
    public static final String SPLASH = "SPLASH";
    public static final String LOGIN = "LOGIN";

    Class<?> splashClass;
    ProgressDialog pd;
    OnStartLogin onStartLogin;
    Class<?> loginClass;


    EditText password;

    public interface OnStartLogin {
        void startLogin(String password);
        void endLogin(boolean inputPasswordContent);

    }

    public PasswordDialogFragment(){}

    /**
     * The class is stored with putSerializable, which works because Class implements Serializable;
     * onCreate casts it back.
     */
    public static PasswordDialogFragment newInstance(String userName, Class<?> splashClass) {
        PasswordDialogFragment fragment = new PasswordDialogFragment();
        Bundle args = new Bundle();
        args.putString(UserNameTage, userName);
        args.putSerializable(SPLASH, splashClass);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is read only if it is present. A missing user name leaves userName null,
        // and that null is passed to the hash as it is.
        if (getArguments() != null && getArguments().containsKey(UserNameTage)) {
            userName = getArguments().getString(UserNameTage);
        }
        if (getArguments() != null && getArguments().containsKey(SPLASH)) {
            splashClass = (Class<?>)getArguments().getSerializable(SPLASH);

        }


        // Uses no frame and a full-screen light theme. onStart then stretches the window to fill
        // the parent in both directions.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // Created once and reused for every login attempt. setCancelable(false) means neither back
        // nor an outside touch closes it.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.action_login));
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the dialog's content is set, so it runs here on the
        // newly built dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Setting the size after the base onStart overrides whatever window size the theme
            // would give.
            dialog.getWindow().setLayout(width, height);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_password_dialog, container, false);
        login = (MenuItemEcg)v.findViewById(R.id.login_start);
        logout = (MenuItemEcg)v.findViewById(R.id.logout);
        password = (EditText) v.findViewById(R.id.password);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the host is checked, so it appears even when
                // no host is attached.
                pd.show();
                if (onStartLogin != null) {
                    // Only the hash is handed to the host; the plain text stays in the EditText.
                    onStartLogin.startLogin(PasswordHashService.GetApplicationHashedPasswordString(password.getText().toString(), userName));
                }
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the splash activity with IS_EMERGENCY set to false and finishes the
                // hosting activity, so pressing back does not return to it.
                Intent i = new Intent(getActivity(), splashClass);
                i.putExtra("IS_EMERGENCY", false);
                startActivity(i);
                getActivity().finish();
            }
        });

        return v;
    }
    /**
     * Called from outside this class to close the progress dialog when a login attempt ends. pd is
     * null only before onCreate has run.
     */
    public void dismissProgress() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host activity does not implement OnStartLogin.
        if (context instanceof OnStartLogin) {
            onStartLogin = (OnStartLogin) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnStartLogin");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        onStartLogin = null;
    }

}
