/*
 * Callbacks to refresh a menu by its resource ID and to set the toolbar title.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IActionBarListener {

    void SetMenuRefresh(int menuID);

    void OnSetTooblarTitle(String title);

}
