/*
 * Answers, as a boolean, whether readings may be sent right now.
 */
package pl.valradex.ecgcore.Interfaces;

public interface ISendReadingsAccess {

    boolean getAccess();
}
