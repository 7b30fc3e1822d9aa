/*
 * Carries whether an internet connection is present; the value is fixed at construction and
 * exposed only through a getter.
 */
package pl.valradex.ecgcore.Events;

public class NetworkEvent {
    private boolean mIsInternetConnected;
    public NetworkEvent(boolean isInternetConnected){
        mIsInternetConnected = isInternetConnected;
    }

    public boolean isInternetConnected() { return mIsInternetConnected; }
}
