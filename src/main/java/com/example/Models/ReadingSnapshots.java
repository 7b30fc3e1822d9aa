/*
 * Maps one reading-snapshot record between JSON, through Jackson, and a "ReadingSnapshots" table,
 * through ActiveAndroid column annotations. Each field carries both a column name and a JSON name.
 * Each accessor repeats that JSON name, so reading and writing use the same key. Unknown JSON keys
 * are skipped on input rather than raising an error. The class only holds data and has no queries
 * or derived values.
 */
package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Table(name = "ReadingSnapshots")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReadingSnapshots implements Serializable {

	/**
	 * The JSON key is "Id" while the field and column use IdServer, so the server's identifier is
	 * kept apart from any local row id.
	 */
	@Column(name = "IdServer")
	@JsonProperty("Id")
	private int idServer;
	@Column(name = "ReadingId")
	@JsonProperty("ReadingId")
	private int readingId;
	/**
	 * Together with toReadingIndex, this marks an index range within the reading identified by
	 * readingId. Nothing here checks that "from" is not greater than "to".
	 */
	@Column(name = "FromReadingIndex")
	@JsonProperty("FromReadingIndex")
	private int fromReadingIndex;
	@Column(name = "ToReadingIndex")
	@JsonProperty("ToReadingIndex")
	private int toReadingIndex;
	/**
	 * Held as a Java byte, so only values from -128 to 127 fit.
	 */
	@Column(name = "Speed")
	@JsonProperty("Speed")
	private byte speed;
	@Column(name = "Gain")
	@JsonProperty("Gain")
	private double gain;
	/**
	 * Kept as the raw string received, with no date parsing or format check.
	 */
	@Column(name = "LastUpdateDate")
	@JsonProperty("LastUpdateDate")
	private String lastUpdateDate;
	@Column(name = "IsDeleted")
	@JsonProperty("IsDeleted")
	private boolean isDeleted;
	@Column(name = "IsActive")
	@JsonProperty("IsActive")
	private boolean isActive;
	@Column(name = "DoctorId")
	@JsonProperty("DoctorId")
	private int doctorId;
	/**
	 * A plain int code whose meaning is not defined in this class.
	 */
	@Column(name = "EnumTitle")
	@JsonProperty("EnumTitle")
	private int enumTitle;
	@Column(name = "DoctorSurname")
	@JsonProperty("DoctorSurname")
	private String doctorSurname;
	@Column(name = "DoctorName")
	@JsonProperty("DoctorName")
	private String doctorName;
	@Column(name = "Description")
	@JsonProperty("Description")
	private String description;

	@JsonProperty("Description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("Description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("DoctorId")
	public int getDoctorId() {
		return doctorId;
	}

	@JsonProperty("DoctorId")
	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	@JsonProperty("DoctorName")
	public String getDoctorName() {
		return doctorName;
	}

	@JsonProperty("DoctorName")
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	@JsonProperty("DoctorSurname")
	public String getDoctorSurname() {
		return doctorSurname;
	}

	@JsonProperty("DoctorSurname")
	public void setDoctorSurname(String doctorSurname) {
		this.doctorSurname = doctorSurname;
	}

	@JsonProperty("EnumTitle")
	public int getEnumTitle() {
		return enumTitle;
	}

	@JsonProperty("EnumTitle")
	public void setEnumTitle(int enumTitle) {
		this.enumTitle = enumTitle;
	}

	@JsonProperty("FromReadingIndex")
	public int getFromReadingIndex() {
		return fromReadingIndex;
	}

	@JsonProperty("FromReadingIndex")
	public void setFromReadingIndex(int fromReadingIndex) {
		this.fromReadingIndex = fromReadingIndex;
	}

	@JsonProperty("Gain")
	public double getGain() {
		return gain;
	}

	@JsonProperty("Gain")
	public void setGain(double gain) {
		this.gain = gain;
	}

	@JsonProperty("Id")
	public int getIdServer() {
		return idServer;
	}

	@JsonProperty("Id")
	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}

	/**
	 * The "is" prefix makes this a boolean getter. The explicit name keeps the JSON key as
	 * "IsActive" instead of letting Jackson derive "active".
	 */
	@JsonProperty("IsActive")
	public boolean isActive() {
		return isActive;
	}

	@JsonProperty("IsActive")
	public void setActive(boolean active) {
		isActive = active;
	}

	@JsonProperty("IsDeleted")
	public boolean isDeleted() {
		return isDeleted;
	}

	@JsonProperty("IsDeleted")
	public void setDeleted(boolean deleted) {
		isDeleted = deleted;
	}

	@JsonProperty("LastUpdateDate")
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	@JsonProperty("LastUpdateDate")
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@JsonProperty("ReadingId")
	public int getReadingId() {
		return readingId;
	}

	@JsonProperty("ReadingId")
	public void setReadingId(int readingId) {
		this.readingId = readingId;
	}

	@JsonProperty("ToReadingIndex")
	public int getToReadingIndex() {
		return toReadingIndex;
	}

	@JsonProperty("ToReadingIndex")
	public void setToReadingIndex(int toReadingIndex) {
		this.toReadingIndex = toReadingIndex;
	}

	@JsonProperty("Speed")
	public byte getSpeed() {
		return speed;
	}

	@JsonProperty("Speed")
	public void setSpeed(byte speed) {
		this.speed = speed;
	}

}
