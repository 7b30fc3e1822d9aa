/*
 * Queries doctor-patient links by patient id, doctor id or server id, and upserts a link matched
 * by server id.
 */
package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Select;
import com.example.Models.DoctorPatientMap;

import java.util.List;

public class DoctorPatientMapDB {
    public static List<DoctorPatientMap> getAllElementPatient(int id){
        return new Select().from(DoctorPatientMap.class).where("PatientId =?", id).execute();
    }

    public static List<DoctorPatientMap> getAllElementDoctor(int id){
        return new Select().from(DoctorPatientMap.class).where("DoctorId =?", id).execute();
    }

    /**
     * Returns only the first matching link when a patient has several, or null when there is none.
     */
    public static DoctorPatientMap getOneElementPatientId(int id) {
        DoctorPatientMap patientFind = new Select().from(DoctorPatientMap.class).where("PatientId =?", id).executeSingle();
        return patientFind;
    }

    public static DoctorPatientMap getOneElement(int id) {
        DoctorPatientMap element = new Select().from(DoctorPatientMap.class).where("IdServer =?", id).executeSingle();
        return element;

    }

    /**
     * Copies every field of dpm onto the stored row with the same server id and saves it, so that
     * row keeps its local identity. When there is no match, dpm itself is inserted.
     */
    public static void UpdateDoctorPatientMap(DoctorPatientMap dpm) {
        DoctorPatientMap update = DoctorPatientMapDB.getOneElement(dpm.getServerId());
        if (update != null) {
            update.setDoctor(dpm.getDoctor());
            update.setPatient(dpm.getPatient());
            update.setServerId(dpm.getServerId());
            update.setDoctorId(dpm.getDoctorId());
            update.setPatientId(dpm.getPatientId());
            update.save();
        } else {
            dpm.save();
        }
    }
}
