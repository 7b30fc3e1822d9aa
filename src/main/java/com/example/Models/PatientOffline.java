/*
 * A Patient subclass saved in its own PatientOffline table, adding a link to a
 * DoctorPatientMapOffline row that is kept out of JSON.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;

@Table(name = "PatientOffline")
public class PatientOffline extends Patient {

    @Column(name = "DoctorPatientMapOffline")
    @JsonIgnore
    protected
    DoctorPatientMapOffline doctorPatientMapOffline;

    public DoctorPatientMapOffline getDoctorPatientMapOffline() {
        return doctorPatientMapOffline;
    }

    @JsonIgnore
    public void setDoctorPatientMapOffline(DoctorPatientMapOffline doctorPatientMap) {
        this.doctorPatientMapOffline = doctorPatientMap;
    }


    /**
     * Finds a PatientOffline row by its local row id. Because id is a long, concatenating it into
     * the clause gives a plain number. The result is returned typed as the Patient base class.
     */
    @JsonIgnore
    public static Patient getIdPatient(long id) {
        return new Select()
                .from(PatientOffline.class)
                .where("Id = " + id)
                .executeSingle();
    }

    @JsonIgnore
    @Override
    public Long getId()
    {
        return super.getId();
    }
}
