/*
 * Shows a small dialog where the user picks one of three laboratory exam subtypes (cholesterol,
 * morphology or urine) and hands that choice back to its target fragment. Tapping one of the three
 * text views stores the matching enum in chosenType and calls closeAndReturn. That method puts the
 * value in an Intent under USER_CHOICE, calls the target fragment's onActivityResult directly and
 * then dismisses the dialog. The caller must set a target fragment before any tap, because
 * closeAndReturn dereferences getTargetFragment().
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import pl.valradex.ecgcore.enums.ELaboratoryExamSubtype;
import pl.valradex.medappekg.R;

public class ChooseExamTypeDialogFragment extends DialogFragment {
    TextView tv_cholesterol, tv_mocz, tv_morfologia;
    /**
     * Stays null until a text view is tapped; each click listener assigns it just before
     * closeAndReturn reads it.
     */
    ELaboratoryExamSubtype chosenType;

    public static String USER_CHOICE = "USER_CHOICE";
    /**
     * Sent as the result code of the onActivityResult call, while the request code comes from
     * getTargetRequestCode().
     */
    public static int REQUEST_CODE = 1234;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_exam_laboratory_choose_dialog, container, false);

        tv_cholesterol = (TextView) view.findViewById(R.id.tv_cholesterol);
        tv_mocz = (TextView) view.findViewById(R.id.tv_mocz);
        tv_morfologia = (TextView) view.findViewById(R.id.tv_morfologia);

        tv_cholesterol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenType = ELaboratoryExamSubtype.CHOLESTEROL;
                closeAndReturn();
            }
        });

        tv_morfologia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenType = ELaboratoryExamSubtype.MORPHOLOGY;
                closeAndReturn();
            }
        });

        tv_mocz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenType = ELaboratoryExamSubtype.URINE;
                closeAndReturn();
            }
        });

        return view;
    }

    private void closeAndReturn() {
        Intent intent = new Intent();
        intent.putExtra(USER_CHOICE, chosenType);
        // The result is delivered by calling the target's method directly, not through the
        // activity result mechanism, so the target sees it synchronously before the dismiss on the
        // next line.
        this.getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_CODE, intent);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets its content, which is why it is called
        // here on the freshly created dialog and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // The OR combines both gravity flags, so the window is anchored to the bottom-right corner
        // of the screen.
        wmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        dialog.getWindow().setAttributes(wmlp);
        return dialog;
    }
}
