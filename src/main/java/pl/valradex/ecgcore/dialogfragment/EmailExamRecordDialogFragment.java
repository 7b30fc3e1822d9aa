/*
 * Collects an email address and a checked acceptance box before an exam recording is started.
 * newInstance stores an EEkgType in the arguments, and onCreate reads it back into tagDeviance.
 * onAttach requires the host context to implement OnEmailAddressInterface. When accept is tapped
 * with the box checked and an address that EmailValidator accepts, the host first receives the
 * address and then gets startRecordExam with the stored type; the keyboard is then hidden and the
 * dialog dismissed. In every other case a toast says what is missing and the dialog stays open.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.Enums.EEkgType;

import org.apache.commons.validator.routines.EmailValidator;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.MenuItemEcg;

public class EmailExamRecordDialogFragment extends ASupportDialogFragmentNoTitle {

    /**
     * Bundle key shared by newInstance, which writes the exam type, and onCreate, which reads it
     * back.
     */
    public static final String SERIALIZABLE_DEVIANCE_TAG = "SERIALIZABLE_DEVIANCE_TAG";

    EditText emailAddress;
    MenuItemEcg btn_accept;


    /**
     * Passed unchanged to startRecordExam; it stays null when the arguments lack the key.
     */
    private EEkgType tagDeviance;

    ImageView toolbarIcon;

    /**
     * Set in onAttach and cleared in onDetach, so the accept handler must check it for null before
     * calling the host.
     */
    OnEmailAddressInterface onEmailAddressInterface;

    /**
     * Host callbacks; the accept handler calls setEmailAdress before startRecordExam, so the host
     * already holds the address when recording starts.
     */
    public interface OnEmailAddressInterface {
        public void startRecordExam(EEkgType eEkgType);
        String getEmailAddress();
        void setEmailAdress(String email);
    }




    /**
     * The type goes into the arguments bundle instead of a field so that it is restored when the
     * system re-creates the fragment.
     */
    public static EmailExamRecordDialogFragment newInstance(EEkgType eEkgType) {
        EmailExamRecordDialogFragment fragment = new EmailExamRecordDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable(SERIALIZABLE_DEVIANCE_TAG, eEkgType);
        fragment.setArguments(args);

        return fragment;
    }

    public EmailExamRecordDialogFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null&&getArguments().containsKey(SERIALIZABLE_DEVIANCE_TAG)){
            tagDeviance = (EEkgType) getArguments().getSerializable(SERIALIZABLE_DEVIANCE_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_email_exam_record, container, false);

        initializeToolbar(view);

        final CheckedTextView ctv = view.findViewById(R.id.checkedTextView1);

        emailAddress = view.findViewById(R.id.emailAddress);

        btn_accept = view.findViewById(R.id.accept);


        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ctv.isChecked()){
                    if(onEmailAddressInterface!=null
                            && EmailValidator.getInstance().isValid(emailAddress.getText().toString())) {

                        onEmailAddressInterface.setEmailAdress(emailAddress.getText().toString());
                        onEmailAddressInterface.startRecordExam(tagDeviance);
                        // Runs before dismiss so that getView() still supplies a window token for
                        // hiding the keyboard.
                        hideSoftKeyboard(getView(), MyApplication.getContext());
                        dismiss();
                    } else {
                        Toast toast = Toast.makeText(MyApplication.getContext(), getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT);
                        toast.show();
                        hideSoftKeyboard(getView(), MyApplication.getContext());
                    }
                }else{
                    if(!EmailValidator.getInstance().isValid(emailAddress.getText().toString())) {
                        Toast toast = Toast.makeText(MyApplication.getContext(), getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(MyApplication.getContext(), getString(R.string.must_accept_regulations), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });

        // Each tap flips the checked state by hand; the accept handler reads only this state.
        ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ctv.isChecked()){
                    ctv.setChecked(false);
                }else{
                    ctv.setChecked(true);
                }
            }
        });

        return view;
    }

    /**
     * Asks the input method service to hide the keyboard for the window that holds the given view;
     * flag 0 sets no extra hide conditions.
     */
    @Override
    public void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Fills the inherited toolbar field; tapping anywhere on the toolbar dismisses the dialog. The
     * icon is hidden and the background replaced only when the layout contains a toolbarIcon view.
     */
    public void initializeToolbar(View view){

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.regulations).toUpperCase());
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        toolbarIcon = (ImageView)toolbar.findViewById(R.id.toolbarIcon);
        if(toolbarIcon!=null){
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    /**
     * Fails at attach time with a RuntimeException if the host does not implement the callbacks,
     * instead of failing later on the first tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEmailAddressInterface) {
            onEmailAddressInterface = (OnEmailAddressInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEmailAddressInterface");
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps a detached fragment from calling back into its former host.
        onEmailAddressInterface = null;
        super.onDetach();
    }
}
