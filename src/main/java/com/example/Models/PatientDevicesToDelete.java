/*
 * Wraps a list of PatientsDevice under the single JSON key "ToDelete". Because of NON_NULL, a null
 * list drops the key and the object is written as {}.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"ToDelete"})
public class PatientDevicesToDelete implements Serializable {

    @JsonProperty("ToDelete")
    private ArrayList<PatientsDevice> toDelete;

    public PatientDevicesToDelete() {
    }

    // Stores the given list itself rather than a copy, so later changes to it show up in the JSON.
    public PatientDevicesToDelete(ArrayList<PatientsDevice> patientsDevice) {
        this.toDelete = patientsDevice;
    }

    public ArrayList<PatientsDevice> getToDelete() {
        return toDelete;
    }

    public void setToDelete(ArrayList<PatientsDevice> toDelete) {
        this.toDelete = toDelete;
    }
}
