package pl.valradex.ecgcore.Interfaces;

import com.example.Enums.EEkgType;
import com.example.Models.Patient;

/**
 * Interface between several fragments and activity
 *
 * */
public interface IEcgSettingsListener {

    /**
     * Method counting speed of exam
     * @param px - dp from resource - on 4c, 160 dp on 3c, 164 dp on 5c
     * @param dpSeconds - 4 seconds test
     * @param eEkgType - 4c, 3c, 5c
     *
     * @return speed of exam
     * */
    short getSpeed(int px, double dpSeconds, EEkgType eEkgType);

    /**
     * Starts or stops an exam for the patient and device type; one call does either depending on
     * current state.
     */
    void startStopExam(Patient patient, EEkgType eEkgType);

    /**
     * Method translating dp from resource on mV
     * @param dp - dp from resource
     * @param eEkgType - 4c, 3c, 5c
     *
     * @return mV gain of exam
     * */
    double getGain(double dp, EEkgType eEkgType);

}
