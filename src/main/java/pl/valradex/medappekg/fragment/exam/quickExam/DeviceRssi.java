/*
 * Pairs a detected device type with the signal strength it was seen at, so scan results can be
 * ranked strongest first.
 */
package pl.valradex.medappekg.fragment.exam.quickExam;

import com.example.Enums.EEkgType;

import java.io.Serializable;

public class DeviceRssi implements Serializable {
    public EEkgType device;
    public int rssi;

    public DeviceRssi(){
    }  public DeviceRssi(EEkgType dev,int rssi){
        device = dev;
        this.rssi  = rssi;
    }
}
