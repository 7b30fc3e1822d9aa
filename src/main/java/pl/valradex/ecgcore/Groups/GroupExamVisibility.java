/*
 * Pairs a measurement type with a visibility flag, both assigned by the single constructor.
 */
package pl.valradex.ecgcore.Groups;

import com.example.Enums.EDeviceMeasurementType;

public class GroupExamVisibility {
    public GroupExamVisibility(EDeviceMeasurementType type, boolean visible) {
        this.type = type;
        this.isVisible = visible;
    }

    public EDeviceMeasurementType type;
    public boolean isVisible;
}
