/*
 * Carries either a file message with a success flag or one ECG item, depending on the constructor
 * used. Fields that a constructor does not set stay null or false. For example, the item
 * constructor leaves message null, so receivers must check which fields are filled.
 */
package pl.valradex.ecgcore.Events;

import com.viatom.azur.measurement.ECGInnerItem;

public class ViatomEvent {
    public boolean success;
    public ECGInnerItem ecgInnerItem;
    public enum ViatomEcgMessages {
        FILES_LIST,
        NEXT_FILE,
        LAST_FILE
    }
    public ViatomEcgMessages message;

    public ViatomEvent(){}

    public ViatomEvent(ViatomEcgMessages message, boolean success){
        this.success = success;
        this.message = message;
    }

    public ViatomEvent(ECGInnerItem item){
        this.ecgInnerItem = item;
    }

    public ViatomEvent(ViatomEcgMessages message){
        this.message = message;
    }
}
