/*
 * Carries a measurement record together with a success flag; the record is stored as given and may
 * be null.
 */
package pl.valradex.ecgcore.Events;

import pl.valradex.ecgcore.Helper.TaidocMeasurementRecord;

public class DeviceEvents {
    public boolean success;
    public TaidocMeasurementRecord record;
    public DeviceEvents(boolean success, TaidocMeasurementRecord record){

        this.success = success;
        this.record = record;
    }


}
