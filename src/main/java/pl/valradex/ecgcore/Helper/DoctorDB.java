/*
 * Read-only queries over stored doctors: either all rows, or the single row whose IdServer equals
 * id, which is null when none matches.
 */
package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Select;
import com.example.Models.Doctor;

import java.util.List;

public class DoctorDB {

    public static List<Doctor> getAllDoctors(){
        return new Select().from(Doctor.class).execute();
    }

    public static Doctor getOneDoctor(int id) {
        Doctor doctorFind = new Select().from(Doctor.class).where("IdServer =?", id).executeSingle();
        return doctorFind;

    }
}
