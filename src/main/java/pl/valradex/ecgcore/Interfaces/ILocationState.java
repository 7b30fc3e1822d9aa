/*
 * Starts and stops a timeout countdown; CONNECTION_TIMEOUT is an implicitly public static final
 * constant of 10000.
 */
package pl.valradex.ecgcore.Interfaces;

public interface ILocationState {

    int CONNECTION_TIMEOUT = 10000;

    void startTimeoutCountdown();

    void stopTimeoutCountdown();
}
