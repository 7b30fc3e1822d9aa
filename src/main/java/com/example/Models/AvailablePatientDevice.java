/*
 * Links a device to a patient as a Jackson-mapped JSON object holding an entry id, the two ids and
 * an on/off flag. The ids are Integer, so a missing value stays null and NON_NULL leaves it out on
 * output. TurnOn is a primitive that defaults to false and is always written.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * No ignoreUnknown is declared on this class, so how unknown incoming properties are treated
 * depends on the ObjectMapper's own setting.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "AvailableDevicesForPatientId",
        "DeviceId",
        "PatientId",
        "TurnOn"
})
public class AvailablePatientDevice implements Serializable {

    @JsonProperty("AvailableDevicesForPatientId")
    private Integer availableDevicesForPatientId;
    @JsonProperty("DeviceId")
    private Integer deviceId;
    @JsonProperty("PatientId")
    private Integer patientId;
    @JsonProperty("TurnOn")
    private boolean TurnOn;

    @JsonProperty("AvailableDevicesForPatientId")
    public Integer getAvailableDevicesForPatientId() {
        return availableDevicesForPatientId;
    }

    @JsonProperty("AvailableDevicesForPatientId")
    public void setAvailableDevicesForPatientId(Integer availableDevicesForPatientId) {
        this.availableDevicesForPatientId = availableDevicesForPatientId;
    }

    @JsonProperty("DeviceId")
    public Integer getDeviceId() {
        return deviceId;
    }

    @JsonProperty("DeviceId")
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("PatientId")
    public Integer getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("TurnOn")
    public boolean isTurnOn() {
        return TurnOn;
    }

    @JsonProperty("TurnOn")
    public void setTurnOn(boolean turnOn) {
        TurnOn = turnOn;
    }

}
