/*
 * Carries an order that ties a reading and a facility pricing entry to a patient, as a JSON object
 * built in code and written by Jackson. It has no table and is not Serializable. Every id is a
 * boxed Integer, so an unset id is null and NON_NULL drops it from output; readingDataTime is
 * likewise left out when null.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "MedicalFacilityId",
        "ReadingId",
        "MedicalFacilityPricingId",
        "PatientId",
        "ReadingDataTime"
})
public class Order {

    // Boxed, so an id never set is null and is omitted instead of being sent as 0.
    @JsonProperty("MedicalFacilityId")
    private Integer medicalFacilityId;
    @JsonProperty("ReadingId")
    private Integer readingId;
    @JsonProperty("MedicalFacilityPricingId")
    private Integer medicalFacilityPricingId;
    @JsonProperty("PatientId")
    private Integer patientId;
    // Written as a string with the date and time joined by 'T', with no zone and no milliseconds.
    // It uses the mapper's time zone, which in Jackson is UTC unless configured otherwise, and
    // parsing incoming JSON expects the same pattern.
    @JsonProperty("ReadingDataTime")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss")
    private Date readingDataTime;

    @JsonProperty("MedicalFacilityId")
    public Integer getMedicalFacilityId() {
        return medicalFacilityId;
    }

    @JsonProperty("MedicalFacilityId")
    public void setMedicalFacilityId(Integer medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    @JsonProperty("ReadingId")
    public Integer getReadingId() {
        return readingId;
    }

    @JsonProperty("ReadingId")
    public void setReadingId(Integer readingId) {
        this.readingId = readingId;
    }

    @JsonProperty("MedicalFacilityPricingId")
    public Integer getMedicalFacilityPricingId() {
        return medicalFacilityPricingId;
    }

    @JsonProperty("MedicalFacilityPricingId")
    public void setMedicalFacilityPricingId(Integer medicalFacilityPricingId) {
        this.medicalFacilityPricingId = medicalFacilityPricingId;
    }

    @JsonProperty("PatientId")
    public Integer getPatientId() {
        return patientId;
    }

    @JsonProperty("PatientId")
    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    // Has no JsonProperty of its own, but it shares the implicit name readingDataTime with the
    // field, so the field's name and format annotations govern this property.
    public Date getReadingDataTime() {
        return readingDataTime;
    }

    public void setReadingDataTime(Date readingDataTime) {
        this.readingDataTime = readingDataTime;
    }
}
