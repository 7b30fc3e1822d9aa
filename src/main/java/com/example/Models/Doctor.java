/*
 * Doctor record shared between the server's JSON and a local ActiveAndroid table; most stored
 * fields pair a column with a JSON key of the same name. Lists of exam, feature and opened-exam
 * codes are held as semicolon-joined strings in single columns, and the list getters and setters
 * convert them on the way in and out. The related map lists and facility list carry no column, so
 * they either travel only in JSON or stay in memory. Rows are looked up by server id in the
 * IdServer column through getFromDatabase.
 */
package com.example.Models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.example.Enums.EAvailableFeature;
import com.example.Enums.EExamTypes;
import com.example.Utils.StringUtilsResource;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * NON_NULL leaves every null field out when serialising, so unset Boolean flags and Double
 * settings drop out of the output; unknown incoming keys are ignored instead of failing the parse.
 */
@Table(name = "Doctor")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Doctor extends Model implements Serializable {

	/**
	 * Semicolon-separated exam codes kept only locally: the field has a column but no JSON key,
	 * and is read and written through getOpenedExams and setOpenedExams.
	 */
	@Column(name = "OpenedExams")
	@JsonIgnore
	private String openedExams;

	/**
	 * Server id, stored in the IdServer column and the JSON key Id, kept apart from the local row
	 * id that getId returns.
	 */
	@Column(name = "IdServer")
	@JsonProperty("Id")
	private Integer Id;

	@Column(name = "FirstName")
	@JsonProperty("FirstName")
	private String FirstName;

	@Column(name = "LastName")
	@JsonProperty("LastName")
	private String LastName;

	@Column(name = "CreatedTime")
	@JsonProperty("CreatedTime")
	private String CreatedTime;

	@Column(name = "LicenseNumber")
	@JsonProperty("LicenseNumber")
	private String licenseNumber;

	@Column(name = "PESEL")
	@JsonProperty("PESEL")
	private String PESEL;

	@Column(name = "DoctorUuid")
	@JsonProperty("DoctorUuid")
	private String doctorUuid;

	@Column(name = "PhoneNumber")
	@JsonProperty("PhoneNumber")
	private String PhoneNumber;

	@Column(name = "Email")
	@JsonProperty("Email")
	private String Email;

	@Column(name = "Role")
	@JsonProperty("Role")
	private String Role;

	@Column(name = "UserName")
	@JsonProperty("UserName")
	private String UserName;

	@Column(name = "PIN")
	@JsonProperty("PIN")
	private String PIN;

	@Column(name = "LanguageCode")
	@JsonProperty("LanguageCode")
	private String LanguageCode;

	/**
	 * These flags are nullable Boolean, so a missing JSON key leaves them null; callers that unbox
	 * one must check for null first.
	 */
	@Column(name = "Is07FilterEnabled")
	@JsonProperty("Is07FilterEnabled")
	private Boolean Is07FilterEnabled;

	@Column(name = "Is30FilterEnabled")
	@JsonProperty("Is30FilterEnabled")
	private Boolean Is30FilterEnabled;

	@Column(name = "Is50FilterEnabled")
	@JsonProperty("Is50FilterEnabled")
	private Boolean Is50FilterEnabled;

	@Column(name = "Is60FilterEnabled")
	@JsonProperty("Is60FilterEnabled")
	private Boolean Is60FilterEnabled;

	@Column(name = "IsSeesEmergencyReading")
	@JsonProperty("IsSeesEmergencyReading")
	private Boolean IsSeesEmergencyReading;

	/**
	 * Primitive int, so an absent UserRoleId reads as 0 instead of null, and it is still written
	 * out despite NON_NULL.
	 */
	@Column(name = "UserRoleId")
	@JsonProperty("UserRoleId")
	private int userRoleId;

	@Column(name = "Speed")
	@JsonProperty("Speed")
	private Double Speed;

	@Column(name = "Gain")
	@JsonProperty("Gain")
	private Double Gain;

	@Column(name = "IsDefault")
	@JsonProperty("IsDefault")
	private Boolean IsDefault;

	@Column(name = "IsDefaultAddToAllPatient")
	@JsonProperty("IsDefaultAddToAllPatient")
	private Boolean IsDefaultAddToAllPatient;

	/**
	 * Column name and JSON key differ: stored as LastServerUpdateDate, exchanged as
	 * LastUpdateDate.
	 */
	@Column(name = "LastServerUpdateDate")
	@JsonProperty("LastUpdateDate")
	private String LastServerUpdateDate;

	/**
	 * Raw codes joined by semicolons, for example "3;5;" as written by setAvailableExams; the JSON
	 * accessors below expose this string as a list.
	 */
	@Column(name = "AvailableExamEnum")
	@JsonProperty("AvailableExamEnum")
	private String availableExams;

	@Column(name = "AvailableFeaturesEnum")
	@JsonProperty("AvailableFeaturesEnum")
	private String availableFeaturesEnum;

	@Column(name = "AvailableFeaturesTypes")
	@JsonProperty("AvailableFeaturesTypes")
	private String availableFeaturesTypes;

	@JsonProperty("AvailableExamEnum")
	public ArrayList<EExamTypes> getAvailableExams() {
		// Null or empty storage gives null here, not an empty list, unlike stringToArrayList.
		if (availableExams != null && !availableExams.isEmpty()) {
			ArrayList<EExamTypes> list = new ArrayList<EExamTypes>();
			// split drops trailing empty strings, so the trailing separator left by
			// setAvailableExams adds no entry: "3;5;" gives ["3", "5"].
			String[] enums = availableExams.split(";");
			for (String data : enums) {
				try {
					// Entries that are not integers are skipped after printing the stack trace;
					// only NumberFormatException is caught, so anything thrown by
					// EExamTypes.valueOf propagates to the caller.
					list.add(EExamTypes.valueOf(Integer.parseInt(data)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return list;
		} else
			return null;
	}

	@JsonProperty("AvailableFeaturesEnum")
	public ArrayList<EAvailableFeature> getAvailableFeaturesEnum() {
		// Same parsing as getAvailableExams, applied to the feature codes and mapped through
		// EAvailableFeature.valueOf.
		if (availableFeaturesEnum != null && !availableFeaturesEnum.isEmpty()) {
			ArrayList<EAvailableFeature> list = new ArrayList<EAvailableFeature>();
			String[] enums = availableFeaturesEnum.split(";");
			for (String data : enums) {
				try {
					list.add(EAvailableFeature.valueOf(Integer.parseInt(data)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return list;
		} else
			return null;
	}

	/**
	 * Returns the stored exam codes as plain integers, skipping entries that do not parse; null
	 * when nothing is stored.
	 */
	public ArrayList<Integer> getAvailableExamsInt() {
		if (availableExams != null && !availableExams.isEmpty()) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			String[] enums = availableExams.split(";");
			for (String data : enums) {
				try {
					list.add(Integer.parseInt(data));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return list;
		} else
			return null;
	}

	/**
	 * Integer form of the feature codes, with the same null and skipping rules as
	 * getAvailableExamsInt.
	 */
	public ArrayList<Integer> getAvailableFeaturesInt() {
		if (availableFeaturesEnum != null && !availableFeaturesEnum.isEmpty()) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			String[] enums = availableFeaturesEnum.split(";");
			for (String data : enums) {
				try {
					list.add(Integer.parseInt(data));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return list;
		} else
			return null;
	}

	/**
	 * JSON delivers the codes as integers, and each is appended with a trailing semicolon, so [3,
	 * 5] becomes "3;5;"; a null or empty list stores an empty string, which the getters turn back
	 * into null.
	 */
	@JsonProperty("AvailableExamEnum")
	public void setAvailableExams(ArrayList<Integer> availableExams) {
		if (availableExams != null && !availableExams.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Integer i : availableExams) {
				sb.append(i).append(";");
			}
			this.availableExams = sb.toString();
		} else
			this.availableExams = "";
	}

	/**
	 * Same encoding as setAvailableExams, for the feature codes.
	 */
	@JsonProperty("AvailableFeaturesEnum")
	public void setAvailableFeaturesEnum(ArrayList<Integer> availableFeatures) {
		if (availableFeatures != null && !availableFeatures.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Integer i : availableFeatures) {
				sb.append(i).append(";");
			}
			this.availableFeaturesEnum = sb.toString();
		} else
			this.availableFeaturesEnum = "";
	}

	@JsonProperty("AvailableFeaturesTypes")
	public String getAvailableFeaturesTypes() {
		return availableFeaturesTypes;
	}

	@JsonProperty("AvailableFeaturesTypes")
	public void setAvailableFeaturesTypes(String availableFeaturesTypes) {
		this.availableFeaturesTypes = availableFeaturesTypes;
	}

	public String getDoctorUuid() {
		return doctorUuid;
	}

	public void setDoctorUuid(String doctorUuid) {
		this.doctorUuid = doctorUuid;
	}

	@JsonProperty("DoctorPatientMaps")
	public List<DoctorPatientMap> getDoctorPatientMap() {
		return DoctorPatientMap;
	}

	@JsonProperty("DoctorPatientMaps")
	public void setDoctorPatientMap(List<DoctorPatientMap> doctorPatientMap) {
		DoctorPatientMap = doctorPatientMap;
	}

	/**
	 * No column, so this list reaches the object only from JSON and is not saved in the Doctor
	 * table; it starts empty until the setter replaces it, possibly with null.
	 */
	@JsonProperty("DoctorPatientMaps")
	private List<DoctorPatientMap> DoctorPatientMap = new ArrayList<DoctorPatientMap>();

	/**
	 * Hidden from JSON so that the local ActiveAndroid row id never competes with the server id
	 * under the Id key.
	 */
	@Override
	@JsonIgnore
	public Long getId() {
		return super.getId();
	}

	@JsonProperty("Id")
	public Integer getServerId() {
		return Id;
	}

	@JsonProperty("Id")
	public void setServerId(Integer id) {
		Id = id;
	}

	@JsonProperty("FirstName")
	public String getFirstName() {
		return FirstName;
	}

	@JsonProperty("FirstName")
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	@JsonProperty("LastName")
	public String getLastName() {
		return LastName;
	}

	@JsonProperty("LastName")
	public void setLastName(String lastName) {
		LastName = lastName;
	}

	@JsonProperty("PESEL")
	public String getPESEL() {
		return PESEL;
	}

	@JsonProperty("PESEL")
	public void setPESEL(String pESEL) {
		PESEL = pESEL;
	}

	@JsonProperty("PhoneNumber")
	public String getPhoneNumber() {
		return PhoneNumber;
	}

	@JsonProperty("PhoneNumber")
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	@JsonProperty("Email")
	public String getEmail() {
		return Email;
	}

	@JsonProperty("Email")
	public void setEmail(String email) {
		Email = email;
	}

	@JsonProperty("Role")
	public String getRole() {
		return Role;
	}

	/**
	 * Passes the stored Role value as a resource name, together with the context, to
	 * StringUtilsResource and returns what it finds.
	 */
	public String getRole(Context context) {
		return StringUtilsResource.getStringResourceByName(Role, context);
	}

	@JsonProperty("Role")
	public void setRole(String role) {
		Role = role;
	}

	@JsonProperty("UserName")
	public String getUserName() {
		return UserName;
	}

	@JsonProperty("UserName")
	public void setUserName(String userName) {
		UserName = userName;
	}

	@JsonProperty("PIN")
	public String getPIN() {
		return PIN;
	}

	@JsonProperty("PIN")
	public void setPIN(String pIN) {
		PIN = pIN;
	}

	
	@JsonProperty("LanguageCode")
	public String getLanguageCode() {
		return LanguageCode;
	}

	@JsonProperty("LanguageCode")
	public void setLanguageCode(String languageCode) {
		LanguageCode = languageCode;
	}
	@JsonProperty("Is07FilterEnabled")
	public Boolean getIs07FilterEnabled() {
		return Is07FilterEnabled;
	}

	@JsonProperty("Is07FilterEnabled")
	public void setIs07FilterEnabled(Boolean is07FilterEnabled) {
		Is07FilterEnabled = is07FilterEnabled;
	}

	@JsonProperty("Is30FilterEnabled")
	public Boolean getIs30FilterEnabled() {
		return Is30FilterEnabled;
	}

	@JsonProperty("Is30FilterEnabled")
	public void setIs30FilterEnabled(Boolean is30FilterEnabled) {
		Is30FilterEnabled = is30FilterEnabled;
	}

	@JsonProperty("Is50FilterEnabled")
	public Boolean getIs50FilterEnabled() {
		return Is50FilterEnabled;
	}

	@JsonProperty("Is50FilterEnabled")
	public void setIs50FilterEnabled(Boolean is50FilterEnabled) {
		Is50FilterEnabled = is50FilterEnabled;
	}

	@JsonProperty("Is60FilterEnabled")
	public Boolean getIs60FilterEnabled() {
		return Is60FilterEnabled;
	}

	@JsonProperty("Is60FilterEnabled")
	public void setIs60FilterEnabled(Boolean is60FilterEnabled) {
		Is60FilterEnabled = is60FilterEnabled;
	}

	@JsonProperty("IsSeesEmergencyReading")
	public Boolean getIsSeesEmergencyReading() {
		return IsSeesEmergencyReading;
	}

	@JsonProperty("IsSeesEmergencyReading")
	public void setIsSeesEmergencyReading(Boolean isSeesEmergencyReading) {
		IsSeesEmergencyReading = isSeesEmergencyReading;
	}

	@JsonProperty("Speed")
	public Double getSpeed() {
		return Speed;
	}

	@JsonProperty("Speed")
	public void setSpeed(Double speed) {
		Speed = speed;
	}

	@JsonProperty("Gain")
	public Double getGain() {
		return Gain;
	}

	@JsonProperty("Gain")
	public void setGain(Double gain) {
		Gain = gain;
	}

	@JsonProperty("IsDefault")
	public Boolean getIsDefault() {
		return IsDefault;
	}

	@JsonProperty("IsDefault")
	public void setIsDefault(Boolean isDefault) {
		IsDefault = isDefault;
	}
	@JsonProperty("IsDefaultAddToAllPatient")
	public Boolean getIsDefaultAddToAllPatient() {
		return IsDefaultAddToAllPatient;
	}

	@JsonProperty("IsDefaultAddToAllPatient")
	public void setIsDefaultAddToAllPatient(Boolean isDefaultAddToAllPatient) {
		IsDefaultAddToAllPatient = isDefaultAddToAllPatient;
	}

	@JsonProperty("LastUpdateDate")
	public String getLastServerUpdateDate() {
		return LastServerUpdateDate;
	}

	@JsonProperty("LastUpdateDate")
	public void setLastServerUpdateDate(String lastServerUpdateDate) {
		LastServerUpdateDate = lastServerUpdateDate;
	}

	@JsonProperty("MedicalFacilityDoctorMap")
	public List<MedicalFacilityDoctorMap> getMedicalFacilityDoctorMap() {
		return MedicalFacilityDoctorMap;
	}

	@JsonProperty("MedicalFacilityDoctorMap")
	public void setMedicalFacilityDoctorMap(List<MedicalFacilityDoctorMap> medicalFacilityDoctorMap) {
		MedicalFacilityDoctorMap = medicalFacilityDoctorMap;
	}

	/**
	 * Like the doctor-patient maps, held only for JSON: no column, empty by default.
	 */
	@JsonProperty("MedicalFacilityDoctorMap")
	private List<MedicalFacilityDoctorMap> MedicalFacilityDoctorMap = new ArrayList<MedicalFacilityDoctorMap>();

	@JsonProperty("MedicalFacilityPatientMaps")
	public List<MedicalFacilityPatientMap> getMedicalFacilityPatientMaps() {
		return medicalFacilityPatientMaps;
	}

	@JsonProperty("MedicalFacilityPatientMaps")
	public void setMedicalFacilityPatientMaps(List<MedicalFacilityPatientMap> medicalFacilityPatientMaps) {
		this.medicalFacilityPatientMaps = medicalFacilityPatientMaps;
	}

	@JsonProperty("MedicalFacilityPatientMaps")
	private List<MedicalFacilityPatientMap> medicalFacilityPatientMaps = new ArrayList<MedicalFacilityPatientMap>();

	@JsonProperty("CreatedTime")
	public String getCreatedTime() {
		return CreatedTime;
	}

	@JsonProperty("CreatedTime")
	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	/**
	 * The int is concatenated straight into the where clause on the IdServer column, and the first
	 * matching row is returned.
	 */
	public static Doctor getFromDatabase(int serverId) {
		return new Select().from(Doctor.class).where("IdServer = " + serverId).executeSingle();
	}

	@JsonProperty("UserRoleId")
	public int getUserRoleId() {
		return userRoleId;
	}

	@JsonProperty("UserRoleId")
	public void setUserRoleId(int userRoleId) {
		this.userRoleId = userRoleId;
	}

	/**
	 * Kept in memory only: ignored by JSON and lacking a column, so it is unset on freshly loaded
	 * or parsed objects until the setter is called.
	 */
	@JsonIgnore
	protected List<MedicalFacilities> medicalFacilitiesList;

	@JsonIgnore
	public List<MedicalFacilities> getDoctorMedicalFacilitiesList() {
		return medicalFacilitiesList;
	}

	@JsonIgnore
	public void setDoctorMedicalFacilitiesList(List<MedicalFacilities> medicalFacilitiesList) {
		this.medicalFacilitiesList = medicalFacilitiesList;
	}

	/**
	 * Selection state with no column or JSON key; false on every new instance.
	 */
	@JsonIgnore
	private boolean selectedInPatient;

	@JsonIgnore
	public boolean isSelectedInPatient() {
		return selectedInPatient;
	}

	@JsonIgnore
	public void setSelectedInPatient(boolean selectedInPatient) {
		this.selectedInPatient = selectedInPatient;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	/**
	 * Returns a fresh list on each call, so edits to it do not reach the stored string until the
	 * list is passed back through setOpenedExams.
	 */
	public List<Integer> getOpenedExams(){
		List<Integer> list;
		// A null field is replaced by an empty string in memory only; nothing is saved to the
		// table here.
		if(openedExams==null){
			openedExams = new String();
			list = new ArrayList<>();
		}else{
			list = stringToArrayList(openedExams);
		}
		return list;
	}

	public void setOpenedExams(List<Integer> list){
		// Stored without a trailing separator, so [2, 7] becomes "2;7"; a null or empty list gives
		// an empty string.
		openedExams = arrayListToString(list);
	}

	/**
	 * Null or empty input gives an empty list, never null; any entry that fails to parse is
	 * skipped, including blanks, so "2;;7" yields [2, 7].
	 */
	public static List<Integer> stringToArrayList(String data){
		List<Integer> d = new ArrayList<>();
		if(data!=null && !data.isEmpty()){
			String [] split = data.split(";");
			for(String s: split){
				try {
					int v = Integer.parseInt(s);
					d.add(v);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return d;
	}

	public static String arrayListToString(List<Integer> data){
		String newData;
		if(data==null){
			newData = new String();
		}else if(data.isEmpty()) {
			newData = new String();
		}else {
			StringBuilder sb = new StringBuilder();
			for (Integer it : data) {
				sb.append(it).append(";");
			}
			// Removes the separator appended after the last value; the empty-list branch above
			// ensures the builder holds at least one character here.
			sb.deleteCharAt(sb.length() - 1);
			newData = sb.toString();
		}
		return newData;
	}
}
