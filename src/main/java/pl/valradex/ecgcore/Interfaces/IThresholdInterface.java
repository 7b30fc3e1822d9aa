/*
 * Delivers two lists of Threshold to the implementer: the thresholds to apply and the default
 * thresholds.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Threshold;

import java.util.ArrayList;

public interface IThresholdInterface {

    void setThresholds(ArrayList<Threshold> thresholdArrayList);

    void setDefaultThresholds(ArrayList<Threshold> thresholdArrayList);
}
