/*
 * Pairs a Doctor with a public flag saying whether that doctor is online.
 */
package pl.valradex.medappekg.fragment.videocalls;

import com.example.Models.Doctor;

public class DoctorOnline {

    public Doctor doctor;
    public boolean isOnline;

    public DoctorOnline(){}
    public DoctorOnline(Doctor d, boolean online){
        doctor = d;
        isOnline = online;
    }
}
