package pl.valradex.ecgcore.DevianceTaskFragment.miscale2;

import com.meldevex.it.weightliblary.Models.Weight;
import com.meldevex.it.weightliblary.bluetooth.AbstractTaskFragmentWeight;

/**
 * Listens to the Mi Body Composition Scale, which sends weight and impedance as service data of
 * the Body Composition service; the impedance goes to the host before each weight.
 */
public abstract class AbstractTaskFragmentMiScale2 extends AbstractTaskFragmentWeight {
    /** 16-bit UUID of the Bluetooth SIG Body Composition service. */
    public static final int BODY_COMPOSITION_SERVICE = 0x181B;

    protected AbstractTaskFragmentMiScale2(boolean leScanner) {
        super(leScanner);
    }

    @Override
    protected int serviceUuid() {
        return BODY_COMPOSITION_SERVICE;
    }

    @Override
    protected Weight readWeight(byte[] data) {
        return new WeightComposition(data);
    }

    @Override
    protected void onWeight(Weight weight) {
        // The cast relies on every weight coming from readWeight, which only builds
        // WeightComposition.
        WeightComposition composition = (WeightComposition) weight;
        // The impedance reaches the host only when it was measured, and before super.onWeight
        // passes the weight on.
        if (composition.isImpedanceStabilized()) {
            setImpedance(composition.impedance());
        }
        super.onWeight(weight);
    }
}
