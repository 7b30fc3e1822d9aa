/*
 * Records one device linked to a patient, with its device id, IMEI, serial number and server id,
 * stored in the PatientsDevice table and mapped to JSON. The ids are Integer wrappers, so a key
 * that is absent or null in JSON leaves them null rather than 0.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Table(name = "PatientsDevice")
@JsonIgnoreProperties(ignoreUnknown = true)
public class PatientsDevice extends Model implements Serializable {

    @Column(name = "DeviceIMIE")
    @JsonIgnore
    private String deviceIMIE;
    @Column(name = "DeviceId")
    @JsonProperty("DeviceId")
    private Integer deviceId;
    @Column(name = "DeviceIMEI")
    @JsonProperty("DeviceIMEI")
    private String deviceImei;
    @Column(name = "DeviceSN")
    @JsonProperty("DeviceSN")
    private String deviceSN;
    /**
     * The server id sits in the ServerId column, apart from the Model row id, and travels as JSON
     * "Id" through getServerId and setServerId.
     */
    @Column(name = "ServerId")
    @JsonProperty("Id")
    private Integer id;
    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private Integer patientId;

    @JsonProperty("Id")
    public Integer getServerId() {
        return id;
    }

    @JsonProperty("Id")
    public void setServerId(Integer id) {
        this.id = id;
    }

    @JsonProperty("DeviceId")
    public Integer getDeviceId() {
        return deviceId;
    }

    @JsonProperty("DeviceId")
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("DeviceSN")
    public String getDeviceSN() {
        return deviceSN;
    }

    @JsonProperty("DeviceSN")
    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    /**
     * Local-only accessors; the JSON IMEI value arrives through setDeviceImei instead.
     */
    @JsonIgnore
    public String getDeviceIMIE() {
        return deviceIMIE;
    }

    @JsonIgnore
    public void setDeviceIMIE(String deviceIMIE) {
        this.deviceIMIE = deviceIMIE;
    }

    @JsonProperty("PatientId")
    public Integer getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    @JsonProperty("DeviceIMEI")
    public String getDeviceImei() {
        return deviceImei;
    }

    @JsonProperty("DeviceIMEI")
    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }
}
