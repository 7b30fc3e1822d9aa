/*
 * Declares one callback with no parameters that an implementer runs to go back to the main menu.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IBackToMainMenu {

    void onBackToMain();
}
