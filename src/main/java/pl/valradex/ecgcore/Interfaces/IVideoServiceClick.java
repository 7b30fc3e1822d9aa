/*
 * Click callback that carries the int id of the chosen service.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IVideoServiceClick {

    void onServiceClick(int serviceId);
}
