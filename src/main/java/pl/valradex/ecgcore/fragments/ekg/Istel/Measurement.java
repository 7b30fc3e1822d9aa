/*
 * Holds one Istel ECG measurement: patient first and last name, social id, sample rate, recording
 * time, and six float sample lists named L1, L2, L3, AVR, AVL and AVF. The fields are
 * package-private and have getters only, so their values are set by code in this package.
 */
package pl.valradex.ecgcore.fragments.ekg.Istel;

import java.util.ArrayList;
import java.util.Date;

public class Measurement {

    String firstName;
    String lastName;
    String socialId;
    int sampleRate;
    Date dateTime;

    /**
     * Lists start empty rather than null, and the getters return these same lists, so a caller
     * that adds to them changes the measurement itself.
     */
    ArrayList<Float> pointsL1 = new ArrayList<>();
    ArrayList<Float> pointsL2 = new ArrayList<>();
    ArrayList<Float> pointsL3 = new ArrayList<>();

    ArrayList<Float> pointsAVR = new ArrayList<>();
    ArrayList<Float> pointsAVL = new ArrayList<>();
    ArrayList<Float> pointsAVF = new ArrayList<>();

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSocialId() {
        return socialId;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public ArrayList<Float> getPointsL1() {
        return pointsL1;
    }

    public ArrayList<Float> getPointsL2() {
        return pointsL2;
    }

    public ArrayList<Float> getPointsL3() {
        return pointsL3;
    }

    public ArrayList<Float> getPointsAVR() {
        return pointsAVR;
    }

    public ArrayList<Float> getPointsAVL() {
        return pointsAVL;
    }

    public ArrayList<Float> getPointsAVF() {
        return pointsAVF;
    }
}
