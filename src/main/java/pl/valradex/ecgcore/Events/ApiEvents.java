/*
 * Carries a result or notice tagged with an EApiType in public fields. Each constructor sets
 * apiType plus one to three other fields, and every other field keeps its Java default of null,
 * false or 0. A receiver must therefore use apiType to know which fields hold data. The fields
 * stay public and can be changed after construction.
 */
package pl.valradex.ecgcore.Events;

import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.example.Models.Doctor;
import com.example.Models.ExamFileDB;
import com.example.Models.HeartRateTimeSpan;
import com.example.Models.MedicalFacilities;
import com.example.Models.Patient;
import com.example.Models.PatientsDevice;
import com.example.Models.ReadingEvent;
import com.example.Models.Readings;

import java.util.ArrayList;

import pl.valradex.ecgcore.enums.EApiType;

public class ApiEvents {
    public int id;
    public String token;
    public boolean isChange;

    public Patient patient;
    public Doctor doctor;
    public EApiType apiType;
    public UsbDevice usbDevice;
    public Intent intent;
    public ArrayList<Readings> readings;
    public ArrayList<ReadingEvent> readingEvents;
    public ArrayList<MedicalFacilities> medicalFacilities;
    public ArrayList<PatientsDevice> patientsDevices;
    public ArrayList<Doctor> patientDoctors;

    public Readings reading;
    public ExamFileDB examFileDB;

    public HeartRateTimeSpan heartRateTimeSpan;

    /**
     * Takes the list before the type, while the medical facilities constructor takes the type
     * first. Both erase to ArrayList and EApiType, so if they used the same order they would not
     * compile; the order is what keeps them apart.
     */
    public ApiEvents(ArrayList<Readings> readings, EApiType apiType){
        this.readings = readings;
        this.apiType = apiType;
    }

    /**
     * A call with a type and a bare null literal does not compile, because the Readings,
     * UsbDevice, Doctor, Patient, Intent and ArrayList overloads all match. The null must be cast
     * to the intended type.
     */
    public ApiEvents(EApiType apiType, Readings reading){
        this.apiType = apiType;
        this.reading = reading;
    }

    /**
     * The exam file argument is stored in examFileDB; token, id and usbDevice stay at their
     * defaults.
     */
    public ApiEvents(EApiType apiType, boolean isChange, ExamFileDB eventFile){
        this.apiType = apiType;
        this.isChange = isChange;
        this.examFileDB = eventFile;
    }

    /**
     * Puts the boolean first and the type last. The reading events constructor takes the same
     * erased types in a different order; if both used one order, they would erase to the same
     * signature.
     */
    public ApiEvents(boolean isChange, ArrayList<Doctor> doctors, EApiType apiType){
        this.apiType = apiType;
        this.isChange = isChange;
        this.patientDoctors = doctors;
    }

    /**
     * Sets usbDevice to null, which equals its field default, so an event built here carries only
     * apiType and isChange.
     */
    public ApiEvents(EApiType apiType, boolean isChange){
        this.apiType = apiType;
        this.isChange = isChange;
        this.usbDevice = null;
    }

    public ApiEvents(EApiType apiType, boolean isChange, String token){
        this.apiType = apiType;
        this.isChange = isChange;
        this.token = token;
    }

    /**
     * Differs from the type-and-id constructor only by the boolean. For example, (type, 5) selects
     * that one and leaves isChange false, while (type, true, 5) selects this one.
     */
    public ApiEvents(EApiType apiType, boolean isChange, int id){
        this.apiType = apiType;
        this.isChange = isChange;
        this.id = id;
    }

    public ApiEvents(EApiType apiType, int id){
        this.apiType = apiType;
        this.id = id;
    }

    public ApiEvents(EApiType apiType, UsbDevice usbDevice){
        this.apiType = apiType;
        this.usbDevice = usbDevice;
    }

    public ApiEvents(EApiType apiType, Doctor doctor){
        this.apiType = apiType;
        this.doctor = doctor;
    }

    /**
     * Sets the patient and that patient's device list together, so a receiver gets both in one
     * event.
     */
    public ApiEvents(EApiType apiType, ArrayList<PatientsDevice> patientsDevice, Patient patient){
        this.patientsDevices = patientsDevice;
        this.apiType = apiType;
        this.patient = patient;
    }

    public ApiEvents(EApiType apiType, boolean isChange, HeartRateTimeSpan heartRateTimeSpan){
        this.apiType = apiType;
        this.isChange = isChange;
        this.heartRateTimeSpan = heartRateTimeSpan;
    }

    public ApiEvents(EApiType apiType, Patient patient){
        this.apiType = apiType;
        this.patient = patient;
    }

    public ApiEvents(EApiType apiType, Intent i){
        this.apiType = apiType;
        this.intent = i;
    }

    public ApiEvents(EApiType apiType, ArrayList<MedicalFacilities> medicalFacilities){
        this.medicalFacilities = medicalFacilities;
        this.apiType = apiType;
    }

    public ApiEvents(EApiType apiType, boolean isChange, ArrayList<ReadingEvent> readingEvents){
        this.apiType = apiType;
        this.isChange = isChange;
        this.readingEvents = readingEvents;
    }
}
