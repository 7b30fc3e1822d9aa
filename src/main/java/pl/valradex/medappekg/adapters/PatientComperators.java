/*
 * Supplies Comparator instances that order Patient objects by first name, last name, PESEL or a
 * composed address string, for sorting patient lists. Each factory method returns a fresh
 * comparator that holds no state. Every comparator checks its field with StringUtils.isEmptyOrNull
 * before comparing. Non-empty values are compared with String.compareTo, so the ordering is
 * case-sensitive and lexicographic.
 */
package pl.valradex.medappekg.adapters;

import com.example.Models.Patient;

import java.util.Comparator;

import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.StringUtils;

public class PatientComperators {

    public static Comparator<Patient> getPatientNameComperator() {
        return new PatientNameComperator();
    }

    public static Comparator<Patient> getPatientSurnameComperator() {
        return new PatientSurnameComperator();
    }

    public static Comparator<Patient> getPatientPeselComperator() {
        return new PatientPeselComperator();
    }

    public static Comparator<Patient> getPatientAdressComperator() {
        return new PatientAdressComperator();
    }

    /**
     * Builds one address string per patient with ECGUtils.BuildAddress and compares those strings.
     * If either string is empty or null, the pair is reported as equal (0), so it counts as a tie
     * rather than being moved to either end.
     */
    private static class PatientAdressComperator implements Comparator<Patient>{
        @Override
        public int compare(Patient patient1, Patient patient2) {
            String adres1 = ECGUtils.BuildAddress(patient1.getStreet(), patient1.getHouseNumber(),patient1.getApartmentNumber(),patient1.getPostalCode(),patient1.getCity());
            String adres2 = ECGUtils.BuildAddress(patient2.getStreet(), patient2.getHouseNumber(),patient2.getApartmentNumber(),patient2.getPostalCode(),patient2.getCity());
            int result = 0;
            if(StringUtils.isEmptyOrNull(adres1) || StringUtils.isEmptyOrNull(adres2)) {
                return result;
            }
            return (adres1.compareTo(adres2));
        }
    }

    private static class PatientPeselComperator implements Comparator<Patient>{
        @Override
        public int compare(Patient patient1, Patient patient2) {
            int result = 0;
            if(StringUtils.isEmptyOrNull(patient1.getPESEL()) || StringUtils.isEmptyOrNull(patient2.getPESEL())) {
                // Boolean.compare on the swapped flags puts empty values first: patient1 empty and
                // patient2 not gives compare(false, true) = -1, while both empty gives 0.
                result = Boolean.compare(StringUtils.isEmptyOrNull(patient2.getPESEL()), StringUtils.isEmptyOrNull(patient1.getPESEL()));
                return result;
            }
            return (patient1.getPESEL().compareTo(patient2.getPESEL()));
        }
    }

    private static class PatientSurnameComperator implements Comparator<Patient>{
        @Override
        public int compare(Patient patient1, Patient patient2) {
            int result = 0;
            if(StringUtils.isEmptyOrNull(patient1.getLastName()) || StringUtils.isEmptyOrNull(patient2.getLastName())) {
                // Uses the same rule as the PESEL comparator: patients with an empty or null last
                // name sort before those that have one.
                result = Boolean.compare(StringUtils.isEmptyOrNull(patient2.getLastName()), StringUtils.isEmptyOrNull(patient1.getLastName()));
                return result;
            }
            return (patient1.getLastName().compareTo(patient2.getLastName()));
        }
    }

    private static class PatientNameComperator implements Comparator<Patient>{
        @Override
        public int compare(Patient patient1, Patient patient2) {
            int result = 0;
            if(StringUtils.isEmptyOrNull(patient1.getFirstName()) || StringUtils.isEmptyOrNull(patient2.getFirstName())) {
                // Empty or null first names also sort first, and two empty ones compare as equal.
                result = Boolean.compare(StringUtils.isEmptyOrNull(patient2.getFirstName()), StringUtils.isEmptyOrNull(patient1.getFirstName()));
                return result;
            }
            return (patient1.getFirstName().compareTo(patient2.getFirstName()));
        }
    }
}
