package com.meldevex.it.weightliblary.Interfaces;

import com.meldevex.it.weightliblary.Enums.EConnectType;
import com.meldevex.it.weightliblary.Enums.EDevice;
import com.meldevex.it.weightliblary.Models.Weight;

/**
 * Callbacks between a scale task fragment, its host activity and the weight screen.
 */
public interface OnWeightInterface {

    void connectWeight(EDevice eDevice);

    void connected(EConnectType eConnectType);

    void disconnect();

    void setImpedance(double impedance);

    /**
     * Receives null when the weight was taken off before the reading finished.
     */
    void updateTextOnProgress(Weight weight);
}
