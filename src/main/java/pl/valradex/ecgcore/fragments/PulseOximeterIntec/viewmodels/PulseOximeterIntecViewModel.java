/*
 * Data-binding view model for a pulse oximeter screen. It keeps its own PulseOximetryDO, copies
 * single fields from incoming readings into it and calls notifyPropertyChanged with the matching
 * BR id so bound views read the getter again. Two flags choose which layout shows, starting with
 * the connect layout visible and the end-connect layout hidden.
 */
package pl.valradex.ecgcore.fragments.PulseOximeterIntec.viewmodels;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.example.Models.PulseOximetryDO;

import pl.valradex.ecgcore.BR;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.fragments.PulseOximeterIntec.interfaces.OnPulseOximeterIntecViewModel;

public class PulseOximeterIntecViewModel extends BaseObservable {

    /**
     * Owned instance; the setters copy one field each from the caller's object, so later changes
     * to that object show only after the setter runs again.
     */
    private PulseOximetryDO pulseOximetryDO;
    private OnPulseOximeterIntecViewModel onPulseOximeterIntecViewModel;
    private boolean connectLayoutVisible = true;
    private boolean endConnectLayoutVisible = false;

    public PulseOximeterIntecViewModel() {
        this.pulseOximetryDO = new PulseOximetryDO();
    }

    /**
     * Only the pulse is copied; every other field of the argument is ignored.
     */
    public void setPulseValue(PulseOximetryDO pulseOximetryDO) {
        this.pulseOximetryDO.setPulse(pulseOximetryDO.getPulse());
        notifyPropertyChanged(BR.pulseValue);
    }

    @Bindable
    public String getPulseValue() {
        // Zero counts as no reading and shows "- -"; a pulse of 72 shows "72". The oxygen getter
        // follows the same rule.
        return pulseOximetryDO.getPulse() == 0 ? "- -" : String.valueOf(pulseOximetryDO.getPulse());
    }

    public void setOxygenValue(PulseOximetryDO pulseOximetryDO) {
        this.pulseOximetryDO.setOxygenLevel(pulseOximetryDO.getOxygenLevel());
        notifyPropertyChanged(BR.oxygenValue);
    }

    @Bindable
    public String getOxygenValue() {
        return pulseOximetryDO.getOxygenLevel() == 0 ? "- -" : String.valueOf(pulseOximetryDO.getOxygenLevel());
    }

    public void setCreatedDate(PulseOximetryDO pulseOximetryDO) {
        this.pulseOximetryDO.setCreatedDate(pulseOximetryDO.getCreatedDate());
        notifyPropertyChanged(BR.createdDate);
    }

    @Bindable
    public String getCreatedDate() {
        // Time comes first, in 24-hour form, followed by the date.
        return DateTimeUtils.convertToCustomFormat(pulseOximetryDO.getCreatedDate(), "HH:mm:ss yyyy-MM-dd");
    }

    @Bindable
    public boolean getConnectLayoutVisible() {
        return connectLayoutVisible;
    }

    public void setConnectLayoutVisible(boolean connectLayoutVisible) {
        this.connectLayoutVisible = connectLayoutVisible;
        notifyPropertyChanged(BR.connectLayoutVisible);
    }

    @Bindable
    public boolean getEndConnectLayoutVisible() {
        return endConnectLayoutVisible;
    }

    public void setEndConnectLayoutVisible(boolean endConnectLayoutVisible) {
        this.endConnectLayoutVisible = endConnectLayoutVisible;
        notifyPropertyChanged(BR.endConnectLayoutVisible);
    }
}
