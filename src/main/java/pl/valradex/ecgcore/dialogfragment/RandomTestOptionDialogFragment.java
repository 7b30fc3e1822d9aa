/*
 * Lets the user pick the occasion of a random glycemia test and returns the choice to the target
 * fragment through onActivityResult. Edit mode, read from the arguments, shows the
 * option-selection layout with the before-meal and after-meal choices. Otherwise the random-test
 * layout is shown and those two choices are hidden. Each option sets chosenOption and dismisses,
 * and both cancel icons clear it and dismiss. Only onDismiss sends a result, so each dismissal
 * sends one report, with data present only when an option was chosen.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.enums.EGlycemiaRandomTest;

public class RandomTestOptionDialogFragment extends DialogFragment {
    /**
     * Extra key that holds the chosen EGlycemiaRandomTest in the result intent.
     */
    public static final String CHOSEN_OPTION = "CHOSEN_OPTION";
    /**
     * Sent as the request code to the target's onActivityResult, whatever request code the target
     * fragment was registered with.
     */
    public static final int DIALOG_REQUEST_CODE = 999998;
    public static final String EDITMODE  = "EDITMODE";
    TextView tvMorning,tvBeforeSleep,tvActivity,tvStress,tvDrugs,tvOther,tvBeforeMeal,tvAfterMeal;
    /**
     * Null means no choice was made, and onDismiss then sends a null result intent.
     */
    EGlycemiaRandomTest chosenOption;
    ImageView cancel, cancelGeneral;
    LinearLayout layoutRandomTest,layoutSelectOption;
    boolean isEditMode=false;

    public static RandomTestOptionDialogFragment newInstance(boolean isEditMode) {
        RandomTestOptionDialogFragment df= new RandomTestOptionDialogFragment();
        Bundle b= new Bundle();
        b.putBoolean(EDITMODE, isEditMode);
        df.setArguments(b);
        return df;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.dialog_random_test_option,container,false);
        // Reset each time the view is built, so a rebuilt dialog starts with no choice.
        chosenOption=null;
        tvMorning = (TextView) v.findViewById(R.id.tvMorning) ;
        tvBeforeSleep = (TextView) v.findViewById(R.id.tvBeforeSleep) ;
        tvActivity= (TextView) v.findViewById(R.id.tvActivity) ;
        tvStress= (TextView) v.findViewById(R.id.tvStress) ;
        tvDrugs= (TextView) v.findViewById(R.id.tvDrugs) ;
        tvOther= (TextView) v.findViewById(R.id.tvOther) ;
        tvBeforeMeal= (TextView) v.findViewById(R.id.tvBeforeMeal) ;
        tvAfterMeal= (TextView) v.findViewById(R.id.tvAfterMeal) ;
        cancel= (ImageView) v.findViewById(R.id.cancel) ;
        cancelGeneral= (ImageView) v.findViewById(R.id.cancelGeneral) ;
        layoutRandomTest=(LinearLayout)v.findViewById(R.id.layoutRandomTest);
        layoutSelectOption=(LinearLayout)v.findViewById(R.id.layoutSelectOption);
        // Needs the arguments bundle that newInstance sets.
        isEditMode=getArguments().getBoolean(EDITMODE);

        // Edit mode shows the selection layout plus the two meal options. Otherwise only the
        // random-test layout shows and the meal options are hidden.
        if(isEditMode){
            layoutRandomTest.setVisibility(View.GONE);
            layoutSelectOption.setVisibility(View.VISIBLE);
            tvBeforeMeal.setVisibility(View.VISIBLE);
            tvAfterMeal.setVisibility(View.VISIBLE);
        } else {
            layoutRandomTest.setVisibility(View.VISIBLE);
            layoutSelectOption.setVisibility(View.GONE);
            tvBeforeMeal.setVisibility(View.GONE);
            tvAfterMeal.setVisibility(View.GONE);
        }
        initListeners();

        return v;
    }

    /**
     * Each listener maps one view to one enum value and then dismisses. The value is written
     * before dismiss so that onDismiss sees it.
     */
    private void initListeners(){
        tvMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=EGlycemiaRandomTest.MORNING;
                dismiss();
            }
        });

        tvBeforeSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=EGlycemiaRandomTest.BEFORE_SLEEP;
                dismiss();
            }
        });

        tvActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=EGlycemiaRandomTest.ACTIVITY;
                dismiss();
            }
        });

        tvStress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=EGlycemiaRandomTest.STRESS;
                dismiss();
            }
        });
        tvDrugs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=EGlycemiaRandomTest.DRUGS;
                dismiss();
            }
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=EGlycemiaRandomTest.OTHER;
                dismiss();
            }
        });
        tvBeforeMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=EGlycemiaRandomTest.BEFORE_MEAL;
                dismiss();
            }
        });
        tvAfterMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=EGlycemiaRandomTest.AFTER_MEAL;
                dismiss();
            }
        });
        // Both cancel icons clear the choice, which onDismiss then reports as null data.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=null;
                dismiss();
            }
        });
        cancelGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption=null;
                dismiss();
            }
        });


    }

    /**
     * Every dismissal lands here, including back press and outside touch, and each one reports to
     * the target fragment, except a teardown caused by a configuration change.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        // Java enums implement Serializable, so the chosen value is stored in the intent as a
        // Serializable extra.
        Intent intent= new Intent();
        intent.putExtra(CHOSEN_OPTION,chosenOption);
        // The result code is 200 in every case, so a cancel can only be told apart by null data.
        // For example, tapping tvStress sends an intent whose CHOSEN_OPTION is STRESS, while a
        // back press with no choice sends null. A target fragment must be set before the dialog is
        // shown.
        getTargetFragment().onActivityResult(DIALOG_REQUEST_CODE, 200, chosenOption!=null?intent:null);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; this must happen before the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Centers the window and sizes it to its content in both directions, instead of using the
        // theme's dialog width.
        wmlp.gravity = Gravity.CENTER;
        wmlp.width=WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);

        return dialog;
    }

}
