package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Local availability of one device for one patient: whether it is switched on, which measurement
 * types it offers and the server record it came from.
 */
@Table(name = "DeviceStatus")
public class DeviceStatus extends Model {

    @Column(name = "PatientId")
    private int patientId;
    @Column(name = "DeviceId")
    private int deviceId;
    @Column(name = "Status")
    private boolean status;
    @Column(name = "MeasurementTypes")
    private String measurementTypes;
    @Column(name = "ServerRecordId")
    private int serverRecordId;

    public DeviceStatus() {
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMeasurementTypes(String measurementTypes) {
        this.measurementTypes = measurementTypes;
    }

    public void setServerRecordId(int serverRecordId) {
        this.serverRecordId = serverRecordId;
    }
}
