/*
 * Carries patient query results tagged with an EApiType. Each constructor sets apiType and one or
 * two fields, and the remaining lists and patient stay null.
 */
package pl.valradex.ecgcore.Events;

import com.example.Models.AvailablePatientDevice;
import com.example.Models.Disease;
import com.example.Models.Drug;
import com.example.Models.Patient;

import java.util.ArrayList;

import pl.valradex.ecgcore.enums.EApiType;

public class ApiEventsPatient {
    public EApiType apiType;
    public ArrayList<Drug> queryDrugs;
    public ArrayList<Disease> queryDiseases;
    public ArrayList<Patient> queryPatient;
    public boolean isError;
    public Patient patient;
    public ArrayList<AvailablePatientDevice> devices;

    public ApiEventsPatient(EApiType apiType, boolean isError){
        this.apiType = apiType;
        this.isError = isError;
    }

    public ApiEventsPatient(EApiType apiType, boolean isError, Patient patient){
        this.apiType = apiType;
        this.isError = isError;
        this.patient = patient;
    }

    public ApiEventsPatient(EApiType apiType, boolean isError,ArrayList<Patient> patient){
        this.apiType = apiType;
        this.isError = isError;
        this.queryPatient = patient;
    }

    /**
     * The disease and drug lists erase to the same ArrayList type. Putting the list first here and
     * second in the drug constructor is what keeps the two signatures distinct.
     */
    public ApiEventsPatient(ArrayList<Disease> d, EApiType apiType){
        this.apiType = apiType;
        queryDiseases = d;
    }

    public ApiEventsPatient(EApiType apiType, ArrayList<Drug> d){
        this.apiType = apiType;
        queryDrugs = d;
    }
}
