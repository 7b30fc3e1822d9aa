/*
 * Links a doctor to a patient by their server ids, stored locally and exchanged as JSON. The three
 * integer ids are what gets persisted and serialised, while the Doctor and Patient object
 * references exist only in memory. Rows are found by server id through getFromDatabase.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@Table(name = "DoctorPatientMap")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "Id", "Patient", "DoctorId", "PatientId" })
public class DoctorPatientMap extends Model implements Serializable {

	// Server id in the IdServer column; the getId override below keeps the local row id out of
	// JSON.
	@Column(name = "IdServer")
	@JsonProperty("Id")
	public Integer Id;

	@Column(name = "DoctorId")
	@JsonProperty("DoctorId")
	public Integer DoctorId;

	@Column(name = "PatientId")
	@JsonProperty("PatientId")
	public Integer PatientId;

	// Marked @JsonIgnore alongside its JSON name and given no column, so this reference is only
	// set by code through setDoctor and is not stored; the Patient field below follows the same
	// rule.
	@JsonProperty("Doctor")
	@JsonIgnore
	public com.example.Models.Doctor Doctor;

	@JsonProperty("Patient")
	@JsonIgnore
	public com.example.Models.Patient Patient;

	@Override
	@JsonIgnore
	public Long getId() {
		return super.getId();
	}

	@JsonIgnore
	@JsonProperty("Doctor")
	public com.example.Models.Doctor getDoctor() {
		return Doctor;
	}

	@JsonIgnore
	@JsonProperty("Doctor")
	public void setDoctor(com.example.Models.Doctor doctor) {
		Doctor = doctor;
	}

	@JsonIgnore
	@JsonProperty("Patient")
	public com.example.Models.Patient getPatient() {
		return Patient;
	}

	@JsonIgnore
	@JsonProperty("Patient")
	public void setPatient(com.example.Models.Patient patient) {
		Patient = patient;
	}

	@JsonProperty("Id")
	public Integer getServerId() {
		return Id;
	}

	@JsonProperty("Id")
	public void setServerId(Integer id) {
		Id = id;
	}

	@JsonProperty("DoctorId")
	public Integer getDoctorId() {
		return DoctorId;
	}

	@JsonProperty("DoctorId")
	public void setDoctorId(Integer doctorId) {
		DoctorId = doctorId;
	}

	@JsonProperty("PatientId")
	public Integer getPatientId() {
		return PatientId;
	}

	@JsonProperty("PatientId")
	public void setPatientId(Integer patientId) {
		PatientId = patientId;
	}

	// Same lookup as Doctor.getFromDatabase: the int is concatenated into the IdServer where
	// clause and the first matching row is returned.
	public static DoctorPatientMap getFromDatabase(int serverId) {
		return new Select().from(DoctorPatientMap.class).where("IdServer = " + serverId).executeSingle();
	}

}
