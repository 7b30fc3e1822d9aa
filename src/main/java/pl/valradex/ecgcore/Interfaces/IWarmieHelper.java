/*
 * Callbacks for a Taidoc measurement: show a record, report that no data came, create a
 * temperature exam from a double, or interrupt.
 */
package pl.valradex.ecgcore.Interfaces;

import pl.valradex.ecgcore.Helper.TaidocMeasurementRecord;

public interface IWarmieHelper {

    void setUIText(TaidocMeasurementRecord measurementRecord);

    void noData();

    void createTemperatureExam(double temp);

    void interrupt();
}
