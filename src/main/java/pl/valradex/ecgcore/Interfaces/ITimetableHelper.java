/*
 * Timetable operations: fetch a doctor's timetables by id, and delete, post or update a single
 * Timetable; every method returns void.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Timetable;

public interface ITimetableHelper {

    void getDoctorTimetables(int id);

    void deleteTimetable(Timetable timetable);

    void postTimetable(Timetable timetable);

    void updateTimetable(Timetable timetable);
}
