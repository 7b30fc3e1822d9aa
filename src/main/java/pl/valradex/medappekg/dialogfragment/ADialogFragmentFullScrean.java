/*
 * Base class for dialog fragments that fill the whole screen with no frame or title. onCreate
 * picks a frameless theme, and onCreateDialog removes the title before any content is attached.
 * onStart then stretches the window to the parent's size. The host activity must implement
 * onPersistedData: the reference is taken in onAttach and cleared in onDetach, so subclasses can
 * use it only while attached. Helpers give subclasses a toolbar whose back arrow dismisses the
 * dialog, an origin badge, and value coloring against thresholds.
 */
package pl.valradex.medappekg.dialogfragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;

import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.medappekg.R;

public abstract class ADialogFragmentFullScrean extends DialogFragment {

    public onPersistedData onPersistedData;
    ImageView toolbarIcon;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The back arrow always dismisses the dialog. Hiding toolbarIcon and swapping the background
     * happen only when the toolbar layout contains that view.
     */
    protected void initializeToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content view is set, so it is
        // done right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the resize is skipped
        // then.
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement onPersistedData, so subclasses can rely on
        // the field while attached.
        if (context instanceof onPersistedData) {
            onPersistedData = (onPersistedData) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onPersistedData");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the activity it is leaving.
        onPersistedData = null;
        super.onDetach();
    }

    /**
     * Reads the separator for the default locale on each call, for example '.' under English and
     * ',' under Polish.
     */
    public static char getDecimalSeparator() {
        DecimalFormatSymbols symb = new DecimalFormatSymbols();
        return symb.getDecimalSeparator();
    }


    protected void setOriginImage(Context context, TextView tv, ImageView iv,int origin){
        // Only 0 counts as manual. Any other value, negatives included, shows the device icon and
        // text.
        if(origin==0){
            iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_touch_app_black_18dp));
            tv.setText(getString(R.string.origin_manual));
        }else{
            iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_devices_other_black_18dp));
            tv.setText(getString(R.string.origin_device));
        }
    }

    protected void setTextColors(TextView tv, double[] thresholds, double value){
        // LOW and HIGH share one color and ALERT gets another. Any other result leaves the current
        // text color unchanged.
        switch(ExamValidatorUtils.checkThreshold(thresholds, value)){
            case LOW: tv.setTextColor(getResources().getColor(R.color.ekg_color_9)); break;
            case ALERT: tv.setTextColor(getResources().getColor(R.color.ekg_color_7)); break;
            case HIGH: tv.setTextColor(getResources().getColor(R.color.ekg_color_9)); break;
            default: break;
        }
    }

    /**
     * Same color mapping as the double[] overload, for integer thresholds.
     */
    protected void setTextColors(TextView tv, int[] thresholds, double value){
        switch(ExamValidatorUtils.checkThreshold(thresholds, value)){
            case LOW: tv.setTextColor(getResources().getColor(R.color.ekg_color_9)); break;
            case ALERT: tv.setTextColor(getResources().getColor(R.color.ekg_color_7)); break;
            case HIGH: tv.setTextColor(getResources().getColor(R.color.ekg_color_9)); break;
            default: break;
        }
    }
}
