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
            // Doctors with an empty or null phone number count as equal to each other and are
            // placed after those that have one.
            if(!StringUtils.isEmptyOrNull(doc1.getPhoneNumber()) && !StringUtils.isEmptyOrNull(doc2.getPhoneNumber())) {
                return doc1.getPhoneNumber().compareTo(doc2.getPhoneNumber());
            }
            return Boolean.compare(StringUtils.isEmptyOrNull(doc1.getPhoneNumber()), StringUtils.isEmptyOrNull(doc2.getPhoneNumber()));
        }
    }
    private static class DoctorEmailComperator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor doc1, Doctor doc2) {
            // Empty or null emails compare equal to each other and sort after non-empty ones;
            // two non-empty emails are ordered by text.
            if(!StringUtils.isEmptyOrNull(doc1.getEmail()) && !StringUtils.isEmptyOrNull(doc2.getEmail())) {
                return doc1.getEmail().compareTo(doc2.getEmail());
            }
            return Boolean.compare(StringUtils.isEmptyOrNull(doc1.getEmail()), StringUtils.isEmptyOrNull(doc2.getEmail()));
        }
    }
    private static class DoctorSurnameComperator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor doc1, Doctor doc2) {
            // Surnames are compared when both are non-empty; empty or null ones sort last.
            if(!StringUtils.isEmptyOrNull(doc1.getLastName()) && !StringUtils.isEmptyOrNull(doc2.getLastName())) {
                return doc1.getLastName().compareTo(doc2.getLastName());
            }
            return Boolean.compare(StringUtils.isEmptyOrNull(doc1.getLastName()), StringUtils.isEmptyOrNull(doc2.getLastName()));
        }
    }
    private static class DoctorNameComperator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor doc1, Doctor doc2) {
            // First names are compared when both are non-empty; empty or null ones sort last.
            if(!StringUtils.isEmptyOrNull(doc1.getFirstName()) && !StringUtils.isEmptyOrNull(doc2.getFirstName())) {
                return doc1.getFirstName().compareTo(doc2.getFirstName());
            }

            return Boolean.compare(StringUtils.isEmptyOrNull(doc1.getFirstName()), StringUtils.isEmptyOrNull(doc2.getFirstName()));
        }
    }


}
