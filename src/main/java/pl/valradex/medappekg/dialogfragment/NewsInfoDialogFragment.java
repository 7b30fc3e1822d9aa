package pl.valradex.medappekg.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import pl.valradex.medappekg.Helper.VersionApplication;
import pl.valradex.medappekg.R;

/**
 * "What's new" dialog shown once after the app version changed. Its update button hands on to a
 * host that implements UpdateInterface.
 */
public class NewsInfoDialogFragment extends DialogFragment {

    public interface UpdateInterface {
        void StartUpdateInterface();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(VersionApplication.VersionApplication())
                .setMessage(R.string.news_info)
                .setNegativeButton(R.string.ok, null);
        // The update button is added only when the host implements UpdateInterface. Otherwise only
        // OK is offered.
        if (getActivity() instanceof UpdateInterface) {
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((UpdateInterface) getActivity()).StartUpdateInterface();
                }
            });
        }
        return builder.create();
    }

    /** Closed, it stores the app's version where the host's ReadVersionFromPreferences reads it, so it shows once. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal counts as seen, whichever button closed it. The value goes into the host
        // activity's own preferences and is written synchronously by commit.
        getActivity().getPreferences(Context.MODE_PRIVATE).edit().putString("VERSION", VersionApplication.VersionApplication()).commit();
        super.onDismiss(dialog);
    }
}
