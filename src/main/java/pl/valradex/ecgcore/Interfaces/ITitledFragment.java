/*
 * Exposes a fragment's title as an Android string resource id rather than as a literal string.
 */
package pl.valradex.ecgcore.Interfaces;

public interface ITitledFragment {

    int getTitleStringRes();
}
