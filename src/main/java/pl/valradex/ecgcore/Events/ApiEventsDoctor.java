/*
 * Carries doctor-related results tagged with an EApiType. Each constructor fills apiType plus a
 * few public fields and leaves the rest null or false, so isError and ok mean something only on
 * events built by constructors that set them.
 */
package pl.valradex.ecgcore.Events;

import com.example.Models.Doctor;
import com.example.Models.DoctorWorkHours;
import com.example.Models.Timetable;

import java.util.ArrayList;

import pl.valradex.ecgcore.enums.EApiType;

public class ApiEventsDoctor {
    public EApiType apiType;
    public ArrayList<Doctor> doctors;
    public ArrayList<Timetable> timetables;
    public ArrayList<DoctorWorkHours> doctorWorkHours;
    public String password;
    public String uuid;
    public boolean isError;
    public boolean ok;

    public ApiEventsDoctor(EApiType apiType, boolean isError){
        this.apiType = apiType;
        this.isError = isError;
    }

    public ApiEventsDoctor(EApiType apiType, boolean isError, ArrayList<Doctor> doctors){
        this.apiType = apiType;
        this.isError = isError;
        this.doctors = doctors;
    }

    public ApiEventsDoctor(EApiType apiType, String password){
        this.apiType = apiType;
        this.password = password;
    }

    /**
     * Timetables and work hours both arrive as an ArrayList. The argument counts differ (four
     * here, three below), so overloading resolves by count even when a null list is passed.
     */
    public ApiEventsDoctor(ArrayList<Timetable> timetables, String uuid, boolean ok, EApiType apiType){
        this.apiType = apiType;
        this.ok = ok;
        this.timetables = timetables;
        this.uuid = uuid;
    }

    public ApiEventsDoctor(ArrayList<DoctorWorkHours> d, boolean ok, EApiType apiType){
        this.apiType = apiType;
        this.ok = ok;
        this.doctorWorkHours = d;
    }
}
