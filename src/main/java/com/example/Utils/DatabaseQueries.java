/*
 * Holds static single-row lookups against several ActiveAndroid tables, each matching one numeric
 * column. The number is concatenated straight into the where-clause text instead of being passed
 * as a bound argument, and executeSingle yields one matching row or null.
 */
package com.example.Utils;

import com.activeandroid.query.Select;
import com.example.Models.DemoPatientDoctor;
import com.example.Models.EmailExam;
import com.example.Models.MedicalFacilityDoctorMap;

public class DatabaseQueries {

    /**
     * Matches the map row by its IdServer column.
     */
    public static MedicalFacilityDoctorMap getFromDatabase(int id) {
        return new Select()
                .from(MedicalFacilityDoctorMap.class)
                .where("IdServer = " + id)
                .executeSingle();
    }

    /**
     * Matches by DoctorId; when a doctor appears in several rows, only one of them is returned.
     */
    public static MedicalFacilityDoctorMap getFromDatabaseOne(int  doctorId){
        return new Select()
                .from(MedicalFacilityDoctorMap.class)
                .where("DoctorId = "+ doctorId)
                .executeSingle();
    }

    /**
     * Filters on the idDoctor column of DemoPatientDoctor.
     */
    public static DemoPatientDoctor getFromDatabaseDemoPatientDoctor(int  idDoctor){
        return new Select()
                .from(DemoPatientDoctor.class)
                .where("idDoctor = "+ idDoctor)
                .executeSingle();
    }

    /**
     * Matches EmailExam rows by ExamId; a long id is accepted and placed directly into the clause
     * text.
     */
    public static EmailExam getFromDatabaseEmailExamById(long id){

        return new Select()
                .from(EmailExam.class)
                .where("ExamId = " + id)
                .executeSingle();
    }
}
