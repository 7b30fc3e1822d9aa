package pl.valradex.ecgcore.fragments.viatom;

import com.example.Enums.EDeviceMeasurementType;
import com.viatom.azur.measurement.ECGInnerItem;

import java.util.Date;

/**
 * One exam read from a Viatom Checkme device: its kind, when it was taken on the device and the device's record.
 */
public class ViatomExamItem {
    public final EDeviceMeasurementType type;
    public final Date date;
    public final ECGInnerItem ecgInnerItem;

    public ViatomExamItem(EDeviceMeasurementType type, Date date, ECGInnerItem ecgInnerItem) {
        this.type = type;
        this.date = date;
        this.ecgInnerItem = ecgInnerItem;
    }

    /**
     * This is the list row label, because ArrayAdapter shows toString: the type and the exam time.
     */
    @Override
    public String toString() {
        return type + " " + date;
    }
}
