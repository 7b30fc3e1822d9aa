package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to a screening registration: the patient as stored by the server and the coupon used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PatientWithCouponResponse {

    @JsonProperty("Patient")
    private Patient patient;
    @JsonProperty("Coupon")
    private Coupon coupon;
}
