/*
 * Writes patients that arrive with server ids into the local database and keeps their doctor links
 * in step. Each patient is flagged as sent. A patient already stored is merged into its row
 * through DBServices.saveNewPatien, and any other patient is saved new along with its exam type
 * settings. Both paths then run AddDoctorPatientMap. The remaining methods read or delete patients
 * by server id or by the isSend flag.
 */
package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.example.Models.DoctorPatientMap;
import com.example.Models.Patient;

import java.util.List;

import pl.valradex.ecgcore.services.DBServices;

public class PatientsDB {

    public static void AddPatientsToDatabase(List<Patient> patients) {
        for (Patient p : patients) {
            // The flag is set before storing, so every patient written here is returned by
            // getOnePatientSend(true).
            p.setSend(true);
            Patient updatePatient = PatientsDB.getOnePatient(p.getIdSerwer());
            if (updatePatient != null) {
                DBServices.saveNewPatien(updatePatient, p);
                AddDoctorPatientMap(p);
            } else {
                p.save();
                // Only the new-patient path saves the exam type settings directly.
                p.getPatientExamTypeSettings().save();
                AddDoctorPatientMap(p);
            }
        }
    }

    /**
     * Looks up the map row by the map entry's own server id, so each doctor link of the patient
     * updates its own stored row or is added as a new one.
     */
    public static void AddDoctorPatientMap(Patient p)
    {
        for (DoctorPatientMap dpm : p.getDoctorPatientMap()) {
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

    public static List<Patient> getAllPatient() {
        return new Select().from(Patient.class).execute();
    }

    public static Patient getOnePatient(int id) {
        return new Select().from(Patient.class).where("IdServer =?", id).executeSingle();
    }

    public static List<Patient> getOnePatientSend(boolean isSend) {
        return new Select().from(Patient.class).where("isSend =?", isSend).execute();
    }

    public static void DeleteOne(int id) {
        new Delete().from(Patient.class).where("IdServer =?", id).execute();
    }

}
