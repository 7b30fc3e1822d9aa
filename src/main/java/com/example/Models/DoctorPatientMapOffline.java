/*
 * Keeps DoctorPatientMap rows in a separate DoctorPatientMapOffline table, adding no fields.
 */
package com.example.Models;

import com.activeandroid.annotation.Table;

@Table(name = "DoctorPatientMapOffline")
public class DoctorPatientMapOffline extends DoctorPatientMap {

}
