/*
 * One callback with no parameters that asks the implementer to set its logout icon.
 */
package pl.valradex.ecgcore.Interfaces;

public interface OnLogoutIconInterface {

    void setLogoutIcon();
}
