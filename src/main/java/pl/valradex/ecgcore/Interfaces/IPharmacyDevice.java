/*
 * Sets the chosen ECG device type and the MAC address string of that ECG device.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Enums.EEkgType;

public interface IPharmacyDevice {

    void setPharmacyDevice(EEkgType eEkgType);

    void setMacAddressEkg(String macAddressEkg);
}
