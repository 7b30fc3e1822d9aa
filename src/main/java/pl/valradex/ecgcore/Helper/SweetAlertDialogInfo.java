/*
 * Factory helpers that build SweetAlertDialog instances for a given Context without showing them,
 * so the caller must call show(). Every dialog is made non-cancelable, so the back button and taps
 * outside do not close it; it closes only through its buttons or through code. The first three
 * methods set only text. The button variants also set button labels and click listeners.
 */
package pl.valradex.ecgcore.Helper;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import pl.valradex.ecgcore.R;

public class SweetAlertDialogInfo
{
    public static SweetAlertDialog errorMessage(String info, Context context)
    {
        // Error-type dialog with the fixed title "Info" and the given text as its body.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("Info").setContentText(info);
        dialog.setCancelable(false);
        return dialog;
    }

    public static SweetAlertDialog successMessage(String info, Context context)
    {
        // Built the same way as errorMessage, but with the success type.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText("Info").setContentText(info);
        dialog.setCancelable(false);
        return dialog;
    }

    public static SweetAlertDialog basicMessage(String info, Context context)
    {
        // No alert type is passed and no title is set, so only the library's default style and the
        // body text appear.
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setContentText(info);
        dialog.setCancelable(false);
        return dialog;
    }

    public static SweetAlertDialog infoOneButton(String infoMessage, String info, Context context,
                                                 int alertType,
                                                 SweetAlertDialog.OnSweetClickListener confirmClickListener)
    {
        // Mind the order: infoMessage becomes the body and info becomes the title; the confirm
        // label comes from the ok string resource.
        SweetAlertDialog dialog = new SweetAlertDialog(context, alertType)
                .setContentText(infoMessage).setTitleText(info).setConfirmText(context.getString(R.string.ok));
        dialog.setConfirmClickListener(confirmClickListener);
        dialog.setCancelable(false);

        return dialog;
    }

    public static SweetAlertDialog infoTwoButton(String infoMessage, String info, Context context,
                                                 int alertType,
                                                 SweetAlertDialog.OnSweetClickListener cancelClickListener,
                                                 SweetAlertDialog.OnSweetClickListener confirmClickListener)
    {
        // Adds a cancel button labelled from R.string.v_not, and each listener is attached to its
        // own button; cancelClickListener comes first in the parameters but is attached second.
        SweetAlertDialog dialog = new SweetAlertDialog(context, alertType)
                .setContentText(infoMessage).setTitleText(info)
                .setConfirmText(context.getString(R.string.ok))
                .setCancelText(context.getString(R.string.v_not));
        dialog.setConfirmClickListener(confirmClickListener);
        dialog.setCancelClickListener(cancelClickListener);
        dialog.setCancelable(false);

        return dialog;
    }

    public static SweetAlertDialog infoTwoButtonWithTextButton(String infoMessage, String info, Context context,
                                                               int alertType,
                                                               String cancelText,
                                                               SweetAlertDialog.OnSweetClickListener cancelClickListener,
                                                               String confirmText,
                                                               SweetAlertDialog.OnSweetClickListener confirmClickListener)
    {
        // Same layout as infoTwoButton, but both button labels come from the caller instead of
        // string resources.
        SweetAlertDialog dialog = new SweetAlertDialog(context, alertType)
                .setContentText(infoMessage).setTitleText(info)
                .setConfirmText(confirmText)
                .setCancelText(cancelText);
        dialog.setConfirmClickListener(confirmClickListener);
        dialog.setCancelClickListener(cancelClickListener);
        dialog.setCancelable(false);

        return dialog;
    }
}
