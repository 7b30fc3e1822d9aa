/*
 * Pairs a Patient with a coupon UUID string. Without Jackson annotations, the JSON keys follow the
 * bean getters, patient and couponUuid, and the no-argument constructor lets Jackson build it when
 * reading.
 */
package com.example.Models;

import java.io.Serializable;

public class PostScreeningPatientBody implements Serializable {

    private Patient patient;
    private String couponUuid;

    public PostScreeningPatientBody() {
    }

    public PostScreeningPatientBody(Patient patient, String couponUuid) {
        this.patient = patient;
        this.couponUuid = couponUuid;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public String getCouponUuid() {
        return couponUuid;
    }

    public void setCouponUuid(String couponUuid) {
        this.couponUuid = couponUuid;
    }
}
