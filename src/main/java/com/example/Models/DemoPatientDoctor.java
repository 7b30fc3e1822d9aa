package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The demo patient kept locally for a doctor, looked up by the doctor's id.
 */
@Table(name = "DemoPatientDoctor")
public class DemoPatientDoctor extends Model {

    @Column(name = "idDoctor")
    private int idDoctor;
    @Column(name = "idPatient")
    private int idPatient;

    public DemoPatientDoctor() {
    }
}
