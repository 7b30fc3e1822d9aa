/*
 * Reports whether a socket connection attempt succeeded or failed, each through its own callback.
 */
package pl.valradex.ecgcore.Interfaces;

public interface ViatomSocketConnectListener {

    void onConnectSuccess();

    void onConnectFailed();
}
