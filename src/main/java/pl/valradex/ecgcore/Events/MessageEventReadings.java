/*
 * Carries a readings event stage and, optionally, a doctor. The one-argument constructor leaves
 * doctor null, so receivers should handle a missing doctor for any stage.
 */
package pl.valradex.ecgcore.Events;

import com.example.Models.Doctor;

public class MessageEventReadings {

    public enum ReadingsEvent{
        start,
        save,
        continueSave,
        endSucces,
        endError,
        save_examtype;
    }

    public ReadingsEvent readingsEvent;
    public Doctor doctor;

    public MessageEventReadings(ReadingsEvent readingsEvent, Doctor doctor){
        this.readingsEvent = readingsEvent;
        this.doctor = doctor;
    }
    public MessageEventReadings(ReadingsEvent readingsEvent){
        this.readingsEvent = readingsEvent;
    }
}
