/*
 * Wraps a single facility id as a JSON object under the lowercase key medicalFacilityId, unlike
 * the PascalCase keys of the other models. Being a primitive int, the id is always written, as 0
 * when unset.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "medicalFacilityId"
})
public class MedicalFacilityId {

    @JsonProperty("medicalFacilityId")
    private int medicalFacilityId;

    @JsonProperty("medicalFacilityId")
    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    @JsonProperty("medicalFacilityId")
    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

}
