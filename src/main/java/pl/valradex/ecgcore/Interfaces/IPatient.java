package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Patient;

/**
 *
 * Interface between fragment and activity
 * */
public interface IPatient {

    /**
     * @return patient, downloaded from session
     * */
    Patient getPatient();
}
