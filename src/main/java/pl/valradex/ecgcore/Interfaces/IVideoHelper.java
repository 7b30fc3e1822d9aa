/*
 * Loads doctor data for video visits: the list of doctors, a doctor by id, a doctor's calendar,
 * services and work hours for a Date, and a patient's calendar; it also sends a visit Timetable
 * and loads doctors from a list of ids, and every method returns void.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Doctor;
import com.example.Models.Timetable;

import java.util.ArrayList;
import java.util.Date;

public interface IVideoHelper {

    void getDoctors();

    void getDoctorById(int doctorId);

    void getDoctorCalendar(Doctor doctor, Date date);

    void getDoctorServices(Doctor doctor);

    void getDoctorWorkHours(Doctor doctor, Date date);

    void getPatientCalendar(int patientId, Date date);

    void sendPatientVisitToDoctor(Timetable timetable);

    void downloadNotAssignedDoctors(ArrayList<Integer> notAssignedDoctorsIds);
}
