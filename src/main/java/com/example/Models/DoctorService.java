/*
 * Pairs a doctor id with one service kind, its description and a price, and exposes only the
 * service kind through a getter.
 */
package com.example.Models;

import com.example.Enums.EDoctorService;

import java.io.Serializable;

/**
 * One service a doctor offers for video consultations.
 */
public class DoctorService implements Serializable {

    private Integer doctorId;
    private EDoctorService doctorService;
    private String description;
    /**
     * The price is kept as text, so nothing here parses it or handles currency.
     */
    private String price;

    public DoctorService(Integer doctorId, EDoctorService doctorService, String description, String price) {
        this.doctorId = doctorId;
        this.doctorService = doctorService;
        this.description = description;
        this.price = price;
    }

    public EDoctorService getDoctorService() {
        return doctorService;
    }
}
