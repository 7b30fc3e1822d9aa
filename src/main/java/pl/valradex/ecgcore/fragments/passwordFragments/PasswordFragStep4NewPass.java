/*
 * Final step of the password reset flow: the user types a new password twice, and the code checks
 * it before handing it on. verifyPasswords first requires the two entries to match, then
 * checkOnePassword applies the length and character rules. A valid password goes to the task
 * fragment reached through the host's IPageChanger, with a blocking progress dialog shown
 * meanwhile. The fragment registers on EventBus in onCreate, and the PassResetFinish event later
 * closes the dialog. On success it finishes the activity; on failure it clears both fields and
 * sends the pager back to page 0.
 */
package pl.valradex.ecgcore.fragments.passwordFragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.enums.EApiType;

public class PasswordFragStep4NewPass extends Fragment {

    EditText etNewPass, etRetype;
    MenuItemEcg btnFinish;
    ImageView logo;
    /**
     * Host activity, set in onAttach and cleared in onDetach; the finish button and the failure
     * path both check it for null before use.
     */
    IPageChanger pageChanger;
    MenuItemEcg cancel;
    /**
     * Opened when a new password is submitted and closed only in onApiEvent.
     */
    ProgressDialog progressDialog;

    public static PasswordFragStep4NewPass newInstance() {
        PasswordFragStep4NewPass fragment = new PasswordFragStep4NewPass();
        return fragment;
    }

    public PasswordFragStep4NewPass() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration stays in effect until onDetach, so onApiEvent can receive the reset result
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.password_fragment_4, container, false);
        initializeControls(v);
        return v;
    }

    private void initializeControls(View v) {
        etNewPass = (EditText) v.findViewById(R.id.etNewPass);
        etRetype = (EditText) v.findViewById(R.id.etRetype);
        btnFinish = (MenuItemEcg) v.findViewById(R.id.btnFinish);
        logo = (ImageView) v.findViewById(R.id.carna_logo);
        cancel = (MenuItemEcg) v.findViewById(R.id.btnCancel);

        progressDialog = new ProgressDialog(getActivity());
        // Non-cancellable, so the user can't close the dialog while the request runs; only the
        // PassResetFinish event closes it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.pass_reset_processing);

        // The patient app type gets one logo; every other application type gets the other.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT)
            logo.setImageResource(R.drawable.new_lite_app_logo);
        else
            logo.setImageResource(R.drawable.logo_pro_cutgrey);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends the whole host activity, not just this page, so the flow's other
                // steps close as well.
                getActivity().finish();
            }
        });

        initializePasswordEditText(etNewPass);
        initializePasswordEditText(etRetype);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when both entries pass and a host is attached, so a failed
                // check shows its toast and leaves no dialog waiting for an event.
                if (verifyPasswords())
                    if (pageChanger != null) {
                        progressDialog.show();
                        pageChanger.getTaskFragment().setNewPassword(etNewPass.getText()
                                .toString());
                    }
            }
        });

    }

    /**
     * Returns true only when both fields hold the same text and that text meets the rules; each
     * failure shows one toast and returns false.
     */
    private boolean verifyPasswords() {
        boolean valid = false;
        String pass1 = etNewPass.getText().toString();
        String pass2 = etRetype.getText().toString();

        // The match check runs first, so two entries that differ get the mismatch message even if
        // both also break the rules.
        if (!pass1.equals(pass2)) {
            Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_mismatch),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Both strings are equal here, and && stops after a failed first call, so at most one
            // rule toast appears.
            if (checkOnePassword(pass1) && checkOnePassword(pass2)) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Accepts four or more characters with at least one digit, at least one ASCII letter and no
     * whitespace. For example, "abc1" passes; "a1" fails on length, "abcd" and "1234" fail on
     * characters, and "ab 12" fails on whitespace.
     */
    private boolean checkOnePassword(String text) {
        boolean valid = false;
        // Empty and null input get the same length message as a too-short password.
        if (StringUtils.isEmptyOrNull(text)) {
            Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_rule_len),
                    Toast.LENGTH_SHORT).show();
        } else if (text.length() < 4) {
            Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_rule_len),
                    Toast.LENGTH_SHORT).show();
        } else {
            // matches() must cover the whole string, so the patterns wrap the required character
            // in .* to find a digit, a letter or a whitespace character anywhere.
            Pattern pat1 = Pattern.compile("(.)*(\\d)(.)*");
            Matcher m1 = pat1.matcher(text);
            Pattern pat2 = Pattern.compile(".*[a-zA-Z].*");
            Matcher m2 = pat2.matcher(text);
            Pattern pat3 = Pattern.compile("(.)*(\\s)(.)*");
            Matcher m3 = pat3.matcher(text);

            if (!m1.matches() || !m2.matches() || m3.matches()) {
                Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_rule_chars),
                        Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }

        }

        return valid;
    }

    /**
     * Shows the password as plain text while a finger is held down on the field's right-hand
     * compound drawable, and masks it again when the finger lifts there.
     */
    private void initializePasswordEditText(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int len = editText.getText().length();
                editText.requestFocus();
                // Turning off long click stops the long-press menu from opening on a password
                // field.
                editText.setLongClickable(false);
                //Show Password
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Counts only presses that reach into the right-hand drawable's width,
                    // measured in from the field's right edge; presses elsewhere leave the masking
                    // as it is.
                    if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        editText.setTransformationMethod(null);
                        // Changing the transformation method resets the cursor, so it is put back
                        // at the end of the text.
                        editText.setSelection(len);
                    }
                }
                //Hide Password
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (editText.getRight() - editText.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        editText.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        editText.setSelection(len);
                    }
                }
                // Returning false passes the event on to the EditText's own handling, so normal
                // focus and cursor placement still happen.
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvent(ApiEvents event) {
        // Only the password-reset result is handled; every other API event is ignored.
        if (event.apiType == EApiType.PassResetFinish) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // isChange carries the server's answer: true ends the flow, false restarts it.
            if (event.isChange == true) {
                Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_success),
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                Toast.makeText(MyApplication.getContext(), getString(R.string.pass_reset_error),
                        Toast.LENGTH_SHORT).show();
                // Both fields are cleared so that the old entries are not left on the page if the
                // user reaches this step again.
                etNewPass.setText("");
                etRetype.setText("");
                if (pageChanger != null)
                    pageChanger.changePage(0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IPageChanger; any other host throws at once instead of failing
        // later on the finish button.
        if (context instanceof IPageChanger) {
            pageChanger = (IPageChanger) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IPageChanger");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Runs the same check for the Activity-typed callback, so pageChanger is set whichever
        // overload the host invokes.
        if (context instanceof IPageChanger) {
            pageChanger = (IPageChanger) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IPageChanger");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pageChanger = null;
        // Pairs with the registration in onCreate, so the fragment gets no more events after it
        // leaves its host.
        EventBus.getDefault().unregister(this);
    }

}
