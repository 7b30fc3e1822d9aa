/*
 * Dialog that asks for an email address for one exam and reports the outcome to the host Activity.
 * The exam id arrives in the arguments, and onAttach captures the host as the callback. The accept
 * button hands a validated address to startSendEmail, while the cancel button reports closeWindow;
 * both then dismiss. Because the dialog is not cancelable, these two buttons are the only way out.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.commons.validator.routines.EmailValidator;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;

public class SendEmailExam extends ASupportDialogFragmentNoTitle{

    public interface OnEmailAddressInterface {
        void startSendEmail(String adress ,long examId);
        void closeWindow(long examId);
    }

    /**
     * Holds the host Activity from onAttach until onDetach and is null outside that span, which is
     * why both click handlers check it.
     */
    OnEmailAddressInterface onEmailAddressInterface;
    public static final String SERIALIZABLE_DEVIANCE_TAG = "SERIALIZABLE_DEVIANCE_TAG";

    EditText emailAddress;
    Button btn_accept;
    long examId;

    /**
     * Stores the id under SERIALIZABLE_DEVIANCE_TAG so it survives recreation of the fragment;
     * onCreate reads it back.
     */
    public static SendEmailExam newInstance(long id){

        SendEmailExam fragment = new SendEmailExam();
        Bundle args = new Bundle();
        args.putLong(SERIALIZABLE_DEVIANCE_TAG, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no key, examId keeps its default of 0.
        if(getArguments() != null) {
            if(getArguments().containsKey(SERIALIZABLE_DEVIANCE_TAG)){
                examId = getArguments().getLong(SERIALIZABLE_DEVIANCE_TAG);
            }
        }
        // Back press and outside touches no longer dismiss the dialog, so the host always hears
        // back through one of the two buttons.
        setCancelable(false);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_email_exam, container, false);
        emailAddress = (EditText) view.findViewById(R.id.emailAddress);

        btn_accept = (Button)view.findViewById(R.id.accept);

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address must pass EmailValidator and a host must be attached; otherwise a
                // toast asks for a valid address and the dialog stays open.
                if(onEmailAddressInterface != null && EmailValidator.getInstance().isValid(emailAddress.getText().toString())){
                    onEmailAddressInterface.startSendEmail(emailAddress.getText().toString(),examId);

                    closeWindow();
                }else{
                    Toast.makeText(MyApplication.getContext(),
                            getString(R.string.please_enter_valid_email),Toast.LENGTH_SHORT).show();
                    hideSoftKeyboard(getView(),MyApplication.getContext());
                }

            }
        });


        Button btn_cancel = (Button) view.findViewById(R.id.cancel_button);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onEmailAddressInterface != null ) {
                    // The host gets the exam id even though no email is sent.
                    onEmailAddressInterface.closeWindow(examId);
                }
                closeWindow();
            }
        });
        return view;
    }


    private void closeWindow(){
        hideSoftKeyboard(getView(),MyApplication.getContext());
        dismiss();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast when the host cannot receive the callbacks.
        if (context instanceof OnEmailAddressInterface) {
            onEmailAddressInterface = (OnEmailAddressInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEmailAddressInterface");
        }
    }

    @Override
    public void onDetach() {
        onEmailAddressInterface = null;
        super.onDetach();
    }

}
