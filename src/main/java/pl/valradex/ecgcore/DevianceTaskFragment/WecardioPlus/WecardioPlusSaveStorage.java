package pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds per-channel samples until saving; the getters return the live lists, so callers can change
 * the stored data.
 */
public class WecardioPlusSaveStorage {
    private ArrayList<ECGSampleWecardioPlus> samplesChannel1 = new ArrayList<>();
    private ArrayList<ECGSampleWecardioPlus> samplesChannel2 = new ArrayList<>();
    private ArrayList<ECGSampleWecardioPlus> samplesChannel3 = new ArrayList<>();

    public WecardioPlusSaveStorage() {

    }

    public void addSampleChannel1(ECGSampleWecardioPlus sampleECG) {
        // Adds a single sample; a null argument is stored as a null element.
        samplesChannel1.addAll(Arrays.asList(sampleECG));
    }

    public void addSampleChannel2(ECGSampleWecardioPlus sampleECG) {
        samplesChannel2.addAll(Arrays.asList(sampleECG));
    }

    public void addSampleChannel3(ECGSampleWecardioPlus sampleECG) {
        samplesChannel3.addAll(Arrays.asList(sampleECG));
    }

    public ArrayList<ECGSampleWecardioPlus> getSamplesChannel1() {
        return samplesChannel1;
    }

    public ArrayList<ECGSampleWecardioPlus> getSamplesChannel2() {
        return samplesChannel2;
    }

    public ArrayList<ECGSampleWecardioPlus> getSamplesChannel3() {
        return samplesChannel3;
    }

    /**
     * Sorting must come before validation because validation compares serials by index.
     */
    public void createDataToSave(){
        sortLists();
        validateData();
    }

    //// Sortowanie na podstawsie numeru próbki
    public void sortLists() {
        Collections.sort(getSamplesChannel1(), new Comparator<ECGSampleWecardioPlus>() {
            @Override
            public int compare(ECGSampleWecardioPlus object1, ECGSampleWecardioPlus object2) {
                // Serials are shorts, so the difference cannot overflow an int.
                return object1.getSerialNumber() - object2.getSerialNumber();
            }
        });
        Collections.sort(getSamplesChannel2(), new Comparator<ECGSampleWecardioPlus>() {
            @Override
            public int compare(ECGSampleWecardioPlus object1, ECGSampleWecardioPlus object2) {
                return object1.getSerialNumber() - object2.getSerialNumber();
            }
        });
        Collections.sort(getSamplesChannel3(), new Comparator<ECGSampleWecardioPlus>() {
            @Override
            public int compare(ECGSampleWecardioPlus object1, ECGSampleWecardioPlus object2) {
                return object1.getSerialNumber() - object2.getSerialNumber();
            }
        });
    }

    /**
     * Only runs when channels 1 and 2 differ in length; then all three lists are cut to the
     * shorter length less one, but not below zero. Channel 3 must hold at least that many samples or subList throws.
     */
    public void validateData() {
        if (samplesChannel1.size() != samplesChannel2.size()) {
            int[] temp = {samplesChannel1.size(), samplesChannel2.size()};
            Arrays.sort(temp);
            for (int i = 0; i < temp[0]; ++i) {
                if (samplesChannel1.get(i).getSerialNumber() != (samplesChannel2.get(i).getSerialNumber())) {
                    // The end index of subList is exclusive, so this keeps temp[0]-1 items and
                    // drops the last common sample.
                    copyArrayListy(0, temp[0] - 1);
                    break;
                }

            }
            // After a cut the sizes match, so this does not cut a second time.
            if (samplesChannel1.size() != samplesChannel2.size()) {
                copyArrayListy(0, Math.max(temp[0] - 1, 0));
            }
        }
    }

    private void copyArrayListy(int first, int last) {
        ArrayList<ECGSampleWecardioPlus> temp1 = new ArrayList<>(samplesChannel1.subList(first, last));
        ArrayList<ECGSampleWecardioPlus> temp2 = new ArrayList<>(samplesChannel2.subList(first, last));
        ArrayList<ECGSampleWecardioPlus> temp3 = new ArrayList<>(samplesChannel3.subList(first, last));

        samplesChannel1.clear();
        samplesChannel1.addAll(temp1);

        samplesChannel2.clear();
        samplesChannel2.addAll(temp2);

        samplesChannel3.clear();
        samplesChannel3.addAll(temp3);
    }

}
