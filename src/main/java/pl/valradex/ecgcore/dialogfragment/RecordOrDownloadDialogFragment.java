/*
 * Asks whether to record or download and passes the answer to the target fragment as a boolean.
 * Each of the two text views sets userChoiceIsDownload and calls closeAndReturn. closeAndReturn
 * reports to the target fragment first and then dismisses, and closing the dialog any other way
 * reports nothing.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

public class RecordOrDownloadDialogFragment extends DialogFragment {

    /**
     * Passed as the resultCode argument, not as the request code. The target gets its own request
     * code back, with 1234 as the result code.
     */
    public static int REQUEST_CODE = 1234;
    public static String USER_CHOICE = "USER_CHOICE";

    TextView tv_record,tv_download;
    /**
     * True means download and false means record. It is set by a click just before closeAndReturn
     * reads it.
     */
    boolean userChoiceIsDownload;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_record_or_download_choose_dialog, container, false);

        tv_record = (TextView) view.findViewById(R.id.tv_record);
        tv_download = (TextView) view.findViewById(R.id.tv_download);
        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userChoiceIsDownload = false;
                closeAndReturn();
            }
        });
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userChoiceIsDownload = true;
                closeAndReturn();
            }
        });
        return view;
    }

    /**
     * Needs a target fragment set with setTargetFragment before the dialog is shown. For example,
     * with request code 5, tapping download calls onActivityResult(5, 1234, intent) with
     * USER_CHOICE set to true.
     */
    private void closeAndReturn() {
        Intent intent = new Intent();
        intent.putExtra(USER_CHOICE, userChoiceIsDownload);
        getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_CODE, intent);

        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the title bar is removed and the window centered; width and height keep the theme's
        // values.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);

        return dialog;
    }
}
