/*
 * Pairs a list of available patient devices with the EApiType that produced it, both public and
 * set once by the constructor.
 */
package pl.valradex.ecgcore.Events;

import com.example.Models.AvailablePatientDevice;

import java.util.ArrayList;

import pl.valradex.ecgcore.enums.EApiType;

public class ApiEventsDevices {
    public ArrayList<AvailablePatientDevice> devices;
    public EApiType apiType;

    public ApiEventsDevices(ArrayList<AvailablePatientDevice> devices, EApiType apiType){
        this.apiType = apiType;
        this.devices = devices;
    }
}
