/*
 * Uses ActiveAndroid to fetch the first MedicalFacilities row whose IdServer column equals the
 * given id, or null when no row matches.
 */
package pl.valradex.ecgcore.Helper;

import com.activeandroid.query.Select;
import com.example.Models.MedicalFacilities;

public class MedicalFacilitiesDB {
    public static MedicalFacilities getOneMedicalFacilitys(int idServer){
        return new Select()
                .from(MedicalFacilities.class)
                .where("IdServer =?", idServer)
                .executeSingle();
    }
}
