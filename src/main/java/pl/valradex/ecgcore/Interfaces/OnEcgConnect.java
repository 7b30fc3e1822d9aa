/*
 * Handles an ECG device connection for each EEkgType: initialize it with a Patient, connect,
 * disconnect and destroy, report progress as a value and a max, hand results back as Readings,
 * signal recordings that are too short or out-of-range/battery failures, and start saving a
 * WecardioPlus reading.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Enums.EEkgType;
import com.example.Models.Patient;
import com.example.Models.Readings;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.WecardioPlusSaveStorage;

public interface OnEcgConnect {

    void AddToDatabaseReadings(Readings result);

    void updateProgress(int progress, int max);

    boolean initialize(EEkgType ekgType, Patient patient);

    boolean connect(EEkgType ekgType);

    void disconnect(EEkgType ekgType);

    void destroy(EEkgType ekgType);

    void setEcgFettel(EEkgType eEkgType, Readings readings);

    void endConnect(EEkgType ekgType, Readings result);

    void showProgressScreen(EEkgType eEkg);

    void tooShort(EEkgType eEkgType);

    void outOfRangeOrBatteryFailure(EEkgType eEkgType);

    void startSaveWecardioReading(WecardioPlusSaveStorage wecardioReading);

}
