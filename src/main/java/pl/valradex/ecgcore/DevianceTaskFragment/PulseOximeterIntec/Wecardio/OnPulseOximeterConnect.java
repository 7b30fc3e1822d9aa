package pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio;

import com.example.Enums.EEkgType;
import com.example.Models.PulseOximetryDO;

/**
 * Callbacks a host Activity implements for the pulse oximeter: the screen asks it to connect and
 * disconnect, the task fragment reports the link and the readings through it.
 */
public interface OnPulseOximeterConnect {

    void connectPulseOximeter(EEkgType eEkgType);

    void disconnect(EEkgType eEkgType);

    void connectedPulseOximeter();

    /**
     * A live reading while the finger is in the sensor.
     */
    void updatePulseOximeter(PulseOximetryDO pulseOximetryDO);

    /**
     * The last reading before the finger left the sensor; the exam is over.
     */
    void endPulseOximeter(PulseOximetryDO pulseOximetryDO);
}
