package pl.valradex.medappekg.adapters;

import com.example.Models.Doctor;

import java.util.Comparator;

import pl.valradex.ecgcore.Utils.StringUtils;

/**
 * Factory for comparators that order Doctor objects by a single text field, each using
 * case-sensitive String.compareTo.
 */
public class DoctorComparators {
    public static Comparator<Doctor> getDoctorNameComperator(){
        return new DoctorNameComperator();
    }

    public static Comparator<Doctor> getDoctorSurnameComperator(){
        return new DoctorSurnameComperator();
    }

    public static Comparator<Doctor> getDoctorEmailComperator(){
        return new DoctorEmailComperator();
    }

    public static Comparator<Doctor> getDoctorPhoneComperator(){
        return new DoctorPhoneComperator();
    }

    private static class DoctorPhoneComperator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor doc1, Doctor doc2) {
            // If either phone number is empty or null the pair counts as equal, so a sort keeps
            // such doctors where they were rather than moving them to one end.
            if(!StringUtils.isEmptyOrNull(doc1.getPhoneNumber()) && !StringUtils.isEmptyOrNull(doc2.getPhoneNumber())) {
                return doc1.getPhoneNumber().compareTo(doc2.getPhoneNumber());
            }
            return 0;
        }
    }
    private static class DoctorEmailComperator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor doc1, Doctor doc2) {
            // An empty or null email on either side makes the pair compare equal; only two
            // non-empty emails are ordered.
            if(!StringUtils.isEmptyOrNull(doc1.getEmail()) && !StringUtils.isEmptyOrNull(doc2.getEmail())) {
                return doc1.getEmail().compareTo(doc2.getEmail());
            }
            return 0;
        }
    }
    private static class DoctorSurnameComperator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor doc1, Doctor doc2) {
            // Surnames are compared only when both are non-empty; otherwise the result is 0.
            if(!StringUtils.isEmptyOrNull(doc1.getLastName()) && !StringUtils.isEmptyOrNull(doc2.getLastName())) {
                return doc1.getLastName().compareTo(doc2.getLastName());
            }
            return 0;
        }
    }
    private static class DoctorNameComperator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor doc1, Doctor doc2) {
            // First names are compared only when both are non-empty; otherwise the result is 0.
            if(!StringUtils.isEmptyOrNull(doc1.getFirstName()) && !StringUtils.isEmptyOrNull(doc2.getFirstName())) {
                return doc1.getFirstName().compareTo(doc2.getFirstName());
            }

            return 0;
        }
    }


}
