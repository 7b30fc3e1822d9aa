/*
 * Adds the server's CreationStatus enum to the device record. The field has no @Column, so
 * ActiveAndroid does not store it, and it exists only in JSON and in memory.
 */
package com.example.Models;

import com.activeandroid.annotation.Table;
import com.example.Enums.ECreationStatus;
import com.fasterxml.jackson.annotation.JsonProperty;

@Table(name = "PatientsDeviceResponse")
public class PatientsDeviceResponse extends PatientsDevice {

    @JsonProperty("CreationStatus")
    private ECreationStatus creationStatus;

    @JsonProperty("CreationStatus")
    public ECreationStatus getCreationStatus() {
        return creationStatus;
    }

    @JsonProperty("CreationStatus")
    public void setCreationStatus(ECreationStatus creationStatus) {
        this.creationStatus = creationStatus;
    }
}
