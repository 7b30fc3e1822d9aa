/*
 * Reports whether a save succeeded, optionally with the saved Readings; the one-argument
 * constructor leaves reading null.
 */
package pl.valradex.ecgcore.Events.ECG;

import com.example.Models.Readings;

public class EEcgEndSave {
    public boolean success;
    public Readings reading;

    public EEcgEndSave(boolean success) {
        this.success = success;
    }

    public EEcgEndSave(boolean success, Readings readings) {
        this.success = success;
        this.reading = readings;
    }
}
