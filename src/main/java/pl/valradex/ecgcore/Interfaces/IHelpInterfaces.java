/*
 * Shows or hides the soft keyboard for the View passed in.
 */
package pl.valradex.ecgcore.Interfaces;

import android.view.View;

/**
 * Method launching Keyboard
 * */
public interface IHelpInterfaces {

    void showKeyboard(View editText);
    void hideKeyboard(View editText);
}
