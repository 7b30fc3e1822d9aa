/*
 * Dialog fragment base that shows without a title bar, using the Holo light dialog theme. On
 * attach it takes the host's onPersistedData and IHelpInterfaces callbacks, and it clears them on
 * detach. A host that implements neither interface, or only one of them, makes attach throw a
 * RuntimeException.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import pl.valradex.ecgcore.Interfaces.IHelpInterfaces;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;

public class ASupportDialogFragmentNoTitle extends android.support.v4.app.DialogFragment {

    public Toolbar toolbar;

    public pl.valradex.ecgcore.Interfaces.onPersistedData onPersistedData;
    protected IHelpInterfaces iHelpInterfaces;
    protected ApiServiceGovernorn apiService;
    public UserItem userItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate, so it is already in place when the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    /**
     * Both onAttach overloads run the same two checks, so either entry point fills both callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onPersistedData) {
            onPersistedData = (onPersistedData) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        }

        if (context instanceof IHelpInterfaces) {
            iHelpInterfaces = (IHelpInterfaces) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        }

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof onPersistedData) {
            onPersistedData = (onPersistedData) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        }

        if (context instanceof IHelpInterfaces) {
            iHelpInterfaces = (IHelpInterfaces) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolbar != null) {
        }
    }


    /**
     * Hides the soft keyboard for the window that v belongs to; context must provide the input
     * method service.
     */
    public void hideSoftKeyboard(View v, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                v.getWindowToken(), 0);
    }

    @Override
    public void onDetach() {
        // Callbacks are cleared before super.onDetach, so nothing reaches the host after
        // detaching.
        onPersistedData = null;
        this.iHelpInterfaces = null;
        super.onDetach();
    }


}
