/*
 * Shows connection progress with a status text and a break button. setMessage may be called before
 * or after the view exists: the text is kept in a field and applied in onCreateView if the view is
 * not yet built. Pressing break sends an Intent with USER_CHOICE set to true to the target
 * fragment through onActivityResult, then dismisses the dialog.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentTaidocConnect;

public class ConnectDeviceProgressDialog extends DialogFragment {

    public static String USER_CHOICE = "USER_CHOICE";
    TextView tv_status;
    Button btn_break;

    /**
     * Holds the latest status text until tv_status exists; null leaves the layout's own text in
     * place.
     */
    private String message = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_connect_device_progress, container, false);
        tv_status = (TextView) view.findViewById(R.id.tv_status);

        if (message != null) {
            tv_status.setText(message);
        }

        btn_break = (Button) view.findViewById(R.id.btn_break);
        btn_break.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBreak();
            }
        });
        // Setting a listener, even a null one, makes the root view clickable, so taps on the
        // dialog body are consumed and do not fall through.
        view.setOnClickListener(null);
        return view;
    }


    private void onBreak() {
        Intent intent = new Intent();
        intent.putExtra(USER_CHOICE, true);
        Log.i("Break button", "clicked");
        // A target fragment must be set. PROGRESS_REQUEST_CODE is passed in the result-code
        // position, and the stored target request code goes in the request position.
        getTargetFragment().onActivityResult(getTargetRequestCode(), TaskFragmentTaidocConnect.PROGRESS_REQUEST_CODE, intent);
        dismiss();
    }

    /**
     * Needs onCreateView to have run, since btn_break and tv_status are used directly. getString
     * throws IllegalStateException when the fragment is not attached, and that case only skips the
     * text change.
     */
    public void disableBreakButton() {
        btn_break.setEnabled(false);
        Log.i("Disable break button", "disabled");
        try {
            tv_status.setText(getString(R.string.bt_downloading));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (this.message != null && tv_status != null) {
            tv_status.setText(this.message);
        }
    }
}
