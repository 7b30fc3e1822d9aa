/*
 * Three constants, each pairing a label string resource with an int state code of 0, 1 or 2.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import pl.valradex.medappekg.R;

public enum DrugTaken {
    NONE(R.string.none, 0),
    BEFORE(R.string.drug_not_taken, 1),
    AFTER(R.string.drug_taken, 2);

    private int stringRes;
    private final int takenState;

    DrugTaken(int res, int state) {
        stringRes = res;
        takenState = state;
    }

    /**
     * Looks up by ordinal, which equals takenState for every constant (1 gives BEFORE); an index
     * outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static DrugTaken fromIndex(int index) {
        return DrugTaken.values()[index];
    }

    public int getStringRes() {
        return stringRes;
    }

    public int getTakenState() {
        return takenState;
    }
}
