/*
 * Asks the user to type their password again and tells the host activity as soon as it matches,
 * without a confirm button. onAttach requires the activity to implement OnPasswordCorrected, and
 * onCreate takes the current user from onPersistedData, which this class does not declare. Each
 * text change hashes the input together with the user name and checks it through SStorageDataECG.
 * On a match the keyboard is hidden, the host is notified and the dialog closes, and every
 * dismissal hides the keyboard against the activity's content view.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.ecgcore.services.SStorageDataECG;

public class PasswordAuthorizationDialogFragment extends ASupportDialogFragmentNoTitle {

    /**
     * Set in onAttach and cleared in onDetach. While it is null, a matching password does nothing.
     */
    OnPasswordCorrected onPasswordCorrected;
    EditText password;
    ImageView toolbarIcon;
    /**
     * Implemented by the host activity and called once the typed password matches.
     */
    public interface  OnPasswordCorrected {
        void OnSuccessPasswordCorrected();
    }

    public PasswordAuthorizationDialogFragment() {
        // Required empty public constructor
    }
    /**
     * The arguments bundle is empty; nothing is read back from it.
     */
    public static PasswordAuthorizationDialogFragment newInstance() {
        PasswordAuthorizationDialogFragment fragment = new PasswordAuthorizationDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no persisted-data callback is set, userItem stays null and no input can ever pass the
        // check.
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.password_authorization_dialog, container, false);
        initializeControls(v);
        setToolbar();
        // Stops the keyboard from switching to a full-screen extract editor in landscape.
        password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Waits 100 ms before requesting the keyboard, so the request comes after the new view is
        // in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(password);
            }
        }, 100);
        return v;
    }
    private void initializeControls(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        password = (EditText) v.findViewById(R.id.password);
        password.addTextChangedListener(passwordWatcher);
    }

    /**
     * Runs the check after every edit, so the dialog accepts the password the moment it is fully
     * typed.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Hashes the typed text with the user name and checks that hash for the user
                // through readeAccesFile. Only a true result counts as a match.
                if (userItem != null && SStorageDataECG.readeAccesFile(userItem.getUserName(), PasswordHashService.GetApplicationHashedPasswordString(password.getText().toString(), userItem.getUserName()))) {
                    if (onPasswordCorrected != null) {
                        // Hides the keyboard while the view still exists, then notifies the host,
                        // then dismisses.
                        hideKeyboard();
                        onPasswordCorrected.OnSuccessPasswordCorrected();
                        dismiss();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    private void hideKeyboard() {
        if (iHelpInterfaces != null && getView() != null) {
            iHelpInterfaces.hideKeyboard(getView());
        }
    }
    /**
     * Targets the activity's R.id.content view instead of this fragment's view, so it still works
     * while the dialog is being torn down.
     */
    private void hideKeyboardContent() {
        if (iHelpInterfaces != null) iHelpInterfaces.hideKeyboard(getActivity().findViewById(R.id.content));
    }
    private void setToolbar() {
        // toUpperCase with no argument uses the device's default locale.
        toolbar.setTitle(getString(R.string.prompt_password).toUpperCase());

        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        // The icon is hidden and the background replaced only when the toolbar layout contains
        // toolbarIcon.
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host activity does not implement OnPasswordCorrected, so a missing
        // callback shows up when the fragment is attached.
        if (context instanceof OnPasswordCorrected) {
            onPasswordCorrected = (OnPasswordCorrected) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPasswordCorrected");
        }
    }
    @Override
    public void onDetach() {
        onPasswordCorrected = null;
        super.onDetach();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {

        // Hides the keyboard on every dismissal, whether it follows a match, a back press or a
        // touch outside the dialog.
        hideKeyboardContent();
        super.onDismiss(dialog);
    }

    public void showKeyboard(View view)
    {
        // Skips the request when the fragment has no context, since the delayed runnable can fire
        // after the fragment is detached.
        if (null != getContext()) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager)getContext().getSystemService(
                            Service.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, 0);
        }
    }


}
