/*
 * Holds one patient as a row of the ActiveAndroid table "Patient" and as a JSON object read and
 * written by Jackson. Most fields carry both a column name and a JSON name, and the two sometimes
 * differ: the server id is stored as IdServer but sent as Id, and LastServerUpdateDate is sent as
 * LastUpdateDate. Available features are stored as one semicolon-separated string of integers and
 * converted to and from lists by their accessors. The static lookups load a patient by server id,
 * user name or emergency flag, and the first two then attach exam type settings with a second
 * query.
 */
package com.example.Models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.example.Enums.EAvailableFeature;
import com.example.Utils.StringUtilsResource;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * On read, unknown JSON keys are skipped instead of failing. On write, null reference fields are
 * omitted, but primitive int and boolean fields are always written, so an unset Age is written as
 * 0. The listed order applies only to names that match a property; other properties are written
 * after them.
 */
@Table(name = "Patient")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"DoctorPatientMap", "Readings", "Id", "FirstName", "LastName", "PESEL", "NIP", "Street", "HouseNumber", "ApartmentNumber", "PostalCode", "City", "Country", "FirstPhoneNumber", "SecondPhoneNumber", "Email", "Age", "DateOfBirth", "Sex", "Comments", "Priority", "Status", "Diseases", "Medicines", "IDCard", "CreationDate", "ModificationDate", "UserName", "UUID", "PatientExamTypeSettingsbo", "PatientUuid"})
public class Patient extends Model implements Serializable {

    // Server-side id, kept in column IdServer apart from the row id that Model manages and getId
    // returns. It is read and written as JSON "Id" through getIdSerwer and setIdSerwer, and
    // getFromDatabase(int) and the exam settings lookups key on it.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    protected int Id;

    @Column(name = "FirstName")
    @JsonProperty("FirstName")
    protected String FirstName;

    @Column(name = "LastName")
    @JsonProperty("LastName")
    protected String LastName;

    @Column(name = "MiddleName")
    @JsonProperty("MiddleName")
    protected String middleName;

    @Column(name = "PESEL")
    @JsonProperty("PESEL")
    protected String PESEL;

    @Column(name = "NIP")
    @JsonProperty("NIP")
    protected String NIP;

    @Column(name = "Street")
    @JsonProperty("Street")
    protected String Street;

    @Column(name = "HouseNumber")
    @JsonProperty("HouseNumber")
    protected String HouseNumber;

    @Column(name = "ApartmentNumber")
    @JsonProperty("ApartmentNumber")
    protected String ApartmentNumber;

    @Column(name = "PostalCode")
    @JsonProperty("PostalCode")
    protected String PostalCode;

    @Column(name = "City")
    @JsonProperty("City")
    protected String City;

    @Column(name = "Country")
    @JsonProperty("Country")
    protected String Country;

    @Column(name = "FirstPhoneNumber")
    @JsonProperty("FirstPhoneNumber")
    protected String FirstPhoneNumber;

    @Column(name = "SecondPhoneNumber")
    @JsonProperty("SecondPhoneNumber")
    protected String SecondPhoneNumber;

    @Column(name = "Email")
    @JsonProperty("Email")
    protected String Email;

    // Primitive, so NON_NULL never drops it and an absent value reads as 0.
    @Column(name = "Age")
    @JsonProperty("Age")
    protected int Age;

    @Column(name = "Height")
    @JsonProperty("Height")
    protected int height;

    @Column(name = "DateOfBirth")
    @JsonProperty("DateOfBirth")
    protected String DateOfBirth;

    @Column(name = "Sex")
    @JsonProperty("Sex")
    protected String Sex;

    @Column(name = "Comments")
    @JsonProperty("Comments")
    protected String Comments;

    @Column(name = "Priority")
    @JsonProperty("Priority")
    protected String Priority;

    @Column(name = "Status")
    @JsonProperty("Status")
    protected String Status;

    @Column(name = "Diseases")
    @JsonProperty("Diseases")
    protected String Diseases;

    @Column(name = "Medicines")
    @JsonProperty("Medicines")
    protected String Medicines;

    @Column(name = "IDCard")
    @JsonProperty("IDCard")
    protected String IDCard;

    @Column(name = "UUID")
    @JsonProperty("UUID")
    protected String UUID;

    @Column(name = "UserName")
    @JsonProperty("UserName")
    protected String UserName;

    // The column name and the JSON key differ here, so a rename must keep both annotations and the
    // accessors in step.
    @Column(name = "LastServerUpdateDate")
    @JsonProperty("LastUpdateDate")
    protected String LastServerUpdateDate;

    @Column(name = "CreatedTime")
    @JsonProperty("CreatedTime")
    protected String createdTime;

    @Column(name = "PatientUuid")
    @JsonProperty("PatientUuid")
    protected String PatientUuid;

    // Flag kept only in the database and never in JSON. getFromDatabaseEmergency matches it with
    // "Emergency = 1" because SQLite stores booleans as integers.
    @Column(name = "Emergency")
    @JsonIgnore
    protected boolean isEmergency = false;

    // Feature codes joined as integers, each followed by ";", for example "3;7;". An empty string
    // and null both mean no features to the getters below.
    @Column(name = "AvailableFeaturesEnum")
    @JsonProperty("AvailableFeaturesEnum")
    private String availableFeaturesEnum;

    @Column(name = "AvailableFeaturesTypes")
    @JsonProperty("AvailableFeaturesTypes")
    private String availableFeaturesTypes;

    @Column(name = "VisibleExamTypes")
    @JsonProperty("VisibleExamTypes")
    protected String VisibleExamTypes;

    @Column(name = "CreationDate")
    @JsonProperty("CreationDate")
    protected String CreationDate;

    @Column(name = "ModificationDate")
    @JsonProperty("ModificationDate")
    protected String ModificationDate;

    // Flag kept only in the database; Jackson ignores the field and its accessors.
    @Column(name = "isSend")
    @JsonIgnore(true)
    protected boolean isSend;

    // Stored as a column but kept out of JSON, like isSend.
    @Column(name = "WhoCreate")
    @JsonIgnore(true)
    protected int WhoCreate;

    @Column(name = "PIN")
    @JsonProperty("PIN")
    protected String pin;

    // Has no Column annotation, so it travels only in JSON and is not saved with this row.
    @JsonProperty("ContactPersons")
    public List<ContactPersons> contactPersons;

    // This list and the three below have neither a column nor a JSON key, so they exist only in
    // memory and stay null until a caller sets them.
    @JsonIgnore
    protected List<Drugs> drugsList;

    @JsonIgnore
    protected List<Diseases> diseasesList;

    @JsonIgnore
    protected List<Doctor> doctorsList;

    @JsonIgnore
    protected List<MedicalFacilities> medicalFacilitiesList;

    // Starts as an empty list, so the getter returns a non-null list unless the setter is given
    // null. The JSON key is the plural "DoctorPatientMaps".
    @JsonProperty("DoctorPatientMaps")
    private List<DoctorPatientMap> DoctorPatientMap = new ArrayList<>();

    // JSON key in lower camel case, unlike most keys here; not stored as a column.
    @JsonProperty("medicalFacilityPatientMap")
    private List<MedicalFacilityPatientMap> medicalFacilityPatientMaps;

    // Exams visibility
    @JsonProperty("PatientExamTypeSettings")
    PatientExamTypeSettings patientExamTypeSettings;
    // Ignored by Jackson and not a column, so it is lost on save, load and serialization.
    @JsonIgnore
    private boolean selectedInPatient;

    @JsonProperty("Height")
    public int getHeight() {
        return height;
    }

    @JsonProperty("Height")
    public void setHeight(int height) {
        this.height = height;
    }

    @JsonProperty("PatientExamTypeSettings")
    public PatientExamTypeSettings getPatientExamTypeSettings() {
        return patientExamTypeSettings;
    }

    @JsonProperty("PatientExamTypeSettings")
    public void setPatientExamTypeSettings(PatientExamTypeSettings patientExamTypeSettings) {
        this.patientExamTypeSettings = patientExamTypeSettings;
    }

    // Returns null, not an empty list, when the stored string is null or empty. Otherwise it
    // splits on ";" and maps each integer through EAvailableFeature.valueOf. For "3;;7;" split
    // yields "3", "", "7" (the trailing empty piece is dropped), and the empty token throws
    // NumberFormatException, which is printed and skipped. Jackson writes this enum list as
    // AvailableFeaturesEnum, while reading goes through the integer setter.
    @JsonProperty("AvailableFeaturesEnum")
    public ArrayList<EAvailableFeature> getAvailableFeaturesEnum() {
        ArrayList<EAvailableFeature> list = null;
        if (availableFeaturesEnum != null && !availableFeaturesEnum.isEmpty()) {
            list = new ArrayList<>();
            String[] enums = availableFeaturesEnum.split(";");
            for (String e : enums) {
                try {
                    list.add(EAvailableFeature.valueOf(Integer.parseInt(e)));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return list;
    }

    // Same parsing as getAvailableFeaturesEnum, but it keeps the raw integers, so "3;abc;7;" gives
    // [3, 7]. It returns null when nothing is stored.
    public ArrayList<Integer> getAvailableFeaturesInt() {
        ArrayList<Integer> list = null;
        if (availableFeaturesEnum != null && !availableFeaturesEnum.isEmpty()) {
            list = new ArrayList<>();
            String[] enums = availableFeaturesEnum.split(";");
            for (String e : enums) {
                try {
                    list.add(Integer.parseInt(e));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return list;
    }

    // Joins each value followed by ";", so [3, 7] becomes "3;7;". A null or empty list stores "",
    // which the getters turn back into null. A null element is appended as "null;" and is dropped
    // later as unparsable.
    @JsonProperty("AvailableFeaturesEnum")
    public void setAvailableFeaturesEnum(ArrayList<Integer> availableFeatures) {
        if (availableFeatures != null && !availableFeatures.isEmpty()) {
            StringBuilder out = new StringBuilder();
            for (Integer e : availableFeatures) {
                out.append(e).append(";");
            }
            this.availableFeaturesEnum = out.toString();
        } else {
            this.availableFeaturesEnum = "";
        }
    }

    @JsonProperty("AvailableFeaturesTypes")
    public String getAvailableFeaturesTypes() {
        return availableFeaturesTypes;
    }

    @JsonProperty("AvailableFeaturesTypes")
    public void setAvailableFeaturesTypes(String availableFeaturesTypes) {
        this.availableFeaturesTypes = availableFeaturesTypes;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    @JsonIgnore
    public List<Drugs> getDrugsList() {
        return drugsList;
    }

    @JsonIgnore
    public void setDrugsList(List<Drugs> drugsList) {
        this.drugsList = drugsList;
    }

    @JsonIgnore
    public List<Diseases> getDiseasesList() {
        return diseasesList;
    }

    @JsonIgnore
    public void setDiseasesList(List<Diseases> diseasesList) {
        this.diseasesList = diseasesList;
    }

    @JsonIgnore
    public List<Doctor> getDoctorsList() {
        return doctorsList;
    }

    @JsonIgnore
    public void setDoctorsList(List<Doctor> doctorsList) {
        this.doctorsList = doctorsList;
    }

    @JsonIgnore
    public List<MedicalFacilities> getMedicalFacilitiesList() {
        return medicalFacilitiesList;
    }

    @JsonIgnore
    public void setMedicalFacilitiesList(List<MedicalFacilities> medicalFacilitiesList) {
        this.medicalFacilitiesList = medicalFacilitiesList;
    }

    public boolean isSelectedInPatient() {
        return selectedInPatient;
    }

    public void setSelectedInPatient(boolean selectedInPatient) {
        this.selectedInPatient = selectedInPatient;
    }


    @JsonProperty("DoctorPatientMaps")
    public List<DoctorPatientMap> getDoctorPatientMap() {
        return DoctorPatientMap;
    }

    @JsonProperty("DoctorPatientMaps")
    public void setDoctorPatientMap(List<DoctorPatientMap> DoctorPatientMap) {
        this.DoctorPatientMap = DoctorPatientMap;
    }

    // Kept out of JSON so the local row id cannot collide with the "Id" key, which carries the
    // server id.
    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }

    @JsonProperty("Id")
    public int getIdSerwer() {
        return Id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(int Id) {
        this.Id = Id;
    }

    @JsonProperty("FirstName")
    public String getFirstName() {
        return FirstName;
    }

    @JsonProperty("FirstName")
    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    @JsonProperty("LastName")
    public String getLastName() {
        return LastName;
    }

    @JsonProperty("LastName")
    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    @JsonProperty("PESEL")
    public String getPESEL() {
        return PESEL;
    }

    @JsonProperty("PESEL")
    public void setPESEL(String PESEL) {
        this.PESEL = PESEL;
    }

    @JsonProperty("NIP")
    public String getNIP() {
        return NIP;
    }

    @JsonProperty("NIP")
    public void setNIP(String NIP) {
        this.NIP = NIP;
    }

    @JsonProperty("Street")
    public String getStreet() {
        return Street;
    }

    @JsonProperty("Street")
    public void setStreet(String Street) {
        this.Street = Street;
    }

    @JsonProperty("HouseNumber")
    public String getHouseNumber() {
        return HouseNumber;
    }

    @JsonProperty("HouseNumber")
    public void setHouseNumber(String HouseNumber) {
        this.HouseNumber = HouseNumber;
    }

    @JsonProperty("ApartmentNumber")
    public String getApartmentNumber() {
        return ApartmentNumber;
    }

    @JsonProperty("ApartmentNumber")
    public void setApartmentNumber(String ApartmentNumber) {
        this.ApartmentNumber = ApartmentNumber;
    }

    @JsonProperty("PostalCode")
    public String getPostalCode() {
        return PostalCode;
    }

    @JsonProperty("PostalCode")
    public void setPostalCode(String PostalCode) {
        this.PostalCode = PostalCode;
    }

    @JsonProperty("City")
    public String getCity() {
        return City;
    }

    @JsonProperty("City")
    public void setCity(String City) {
        this.City = City;
    }

    @JsonProperty("Country")
    public String getCountry() {
        return Country;
    }

    // Passes the stored value and the context to StringUtilsResource.getStringResourceByName,
    // which treats it as a resource name. It takes a parameter, so Jackson does not treat it as a
    // property getter.
    public String getCountry(Context context) {
        return StringUtilsResource.getStringResourceByName(Country, context);
    }

    @JsonProperty("Country")
    public void setCountry(String Country) {
        this.Country = Country;
    }

    @JsonProperty("FirstPhoneNumber")
    public String getFirstPhoneNumber() {
        return FirstPhoneNumber;
    }

    @JsonProperty("FirstPhoneNumber")
    public void setFirstPhoneNumber(String FirstPhoneNumber) {
        this.FirstPhoneNumber = FirstPhoneNumber;
    }

    @JsonProperty("SecondPhoneNumber")
    public String getSecondPhoneNumber() {
        return SecondPhoneNumber;
    }

    @JsonProperty("SecondPhoneNumber")
    public void setSecondPhoneNumber(String SecondPhoneNumber) {
        this.SecondPhoneNumber = SecondPhoneNumber;
    }

    @JsonProperty("Email")
    public String getEmail() {
        return Email;
    }

    @JsonProperty("Email")
    public void setEmail(String Email) {
        this.Email = Email;
    }

    @JsonProperty("Age")
    public int getAge() {
        return Age;
    }

    @JsonProperty("Age")
    public void setAge(int Age) {
        this.Age = Age;
    }

    @JsonProperty("DateOfBirth")
    public String getDateOfBirth() {
        return DateOfBirth;
    }

    @JsonProperty("DateOfBirth")
    public void setDateOfBirth(String DateOfBirth) {
        this.DateOfBirth = DateOfBirth;
    }

    @JsonProperty("Sex")
    public String getSex() {
        return Sex;
    }

    // Same resource-name lookup as getCountry(Context), applied to Sex.
    public String getSex(Context context) {
        return StringUtilsResource.getStringResourceByName(Sex, context);
    }

    @JsonProperty("Sex")
    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    @JsonProperty("Comments")
    public String getComments() {
        return Comments;
    }

    @JsonProperty("Comments")
    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    @JsonProperty("Priority")
    public String getPriority() {
        return Priority;
    }

    // Same resource-name lookup, applied to Priority.
    public String getPriority(Context context) {
        return StringUtilsResource.getStringResourceByName(Priority, context);
    }

    @JsonProperty("Priority")
    public void setPriority(String Priority) {
        this.Priority = Priority;
    }

    @JsonProperty("Status")
    public String getStatus() {
        return Status;
    }

    // Same resource-name lookup, applied to Status.
    public String getStatus(Context context) {
        return StringUtilsResource.getStringResourceByName(Status, context);
    }

    @JsonProperty("Status")
    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @JsonProperty("Diseases")
    public String getDiseases() {
        return Diseases;
    }

    @JsonProperty("Diseases")
    public void setDiseases(String Diseases) {
        this.Diseases = Diseases;
    }

    @JsonProperty("Medicines")
    public String getMedicines() {
        return Medicines;
    }

    @JsonProperty("Medicines")
    public void setMedicines(String Medicines) {
        this.Medicines = Medicines;
    }

    @JsonProperty("IDCard")
    public String getIDCard() {
        return IDCard;
    }

    @JsonProperty("IDCard")
    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    @JsonProperty("CreationDate")
    public String getCreationDate() {
        return CreationDate;
    }

    @JsonProperty("CreationDate")
    public void setCreationDate(String CreationDate) {
        this.CreationDate = CreationDate;
    }

    @JsonProperty("ModificationDate")
    public String getModificationDate() {
        return ModificationDate;
    }

    @JsonProperty("ModificationDate")
    public void setModificationDate(String ModificationDate) {
        this.ModificationDate = ModificationDate;
    }

    @JsonProperty("UUID")
    public String getUUID() {
        return UUID;
    }

    @JsonProperty("UUID")
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    @JsonProperty("UserName")
    public String getUserName() {
        return UserName;
    }

    @JsonProperty("UserName")
    public void setUserName(String userName) {
        UserName = userName;
    }

    // Local-only flag; the JsonIgnore on the accessors and on the field keeps it out of JSON both
    // ways.
    @JsonIgnore(true)
    public boolean isSend() {
        return isSend;
    }

    @JsonIgnore(true)
    public void setSend(boolean send) {
        isSend = send;
    }

    @JsonIgnore(true)
    public int getWhoCreate() {
        return WhoCreate;
    }

    @JsonIgnore(true)
    public void setWhoCreate(int whoCreate) {
        WhoCreate = whoCreate;
    }

    @JsonProperty("LastUpdateDate")
    public String getLastServerUpdateDate() {
        return LastServerUpdateDate;
    }

    @JsonProperty("LastUpdateDate")
    public void setLastServerUpdateDate(String lastServerUpdateDate) {
        LastServerUpdateDate = lastServerUpdateDate;
    }

    @JsonProperty("VisibleExamTypes")
    public String getVisibleExamTypes() {
        return VisibleExamTypes;
    }

    @JsonProperty("VisibleExamTypes")
    public void setVisibleExamTypes(String visibleExamTypes) {
        VisibleExamTypes = visibleExamTypes;
    }

    public List<ContactPersons> getContactPersons() {
        return contactPersons;
    }

    public void setContactPersons(List<ContactPersons> contactPersons) {
        this.contactPersons = contactPersons;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    @JsonProperty("PatientUuid")
    public String getPatientUuid() {
        return PatientUuid;
    }

    @JsonProperty("PatientUuid")
    public void setPatientUuid(String patientUuid) {
        PatientUuid = patientUuid;
    }

    public boolean isEmergency() {
        return isEmergency;
    }

    public void setEmergency(boolean emergency) {
        isEmergency = emergency;
    }

    // Returns the first row with the flag set, or null if none. With several flagged rows the
    // query gives no ordering, so which one comes back is not fixed. Unlike the other lookups, it
    // does not attach PatientExamTypeSettings.
    public static Patient getFromDatabaseEmergency() {
        return new Select().from(Patient.class).where("Emergency = 1").executeSingle();
    }

    // Finds the row by server id through a bound parameter, then looks up settings whose PatientId
    // equals that same server id. The settings field has no column, so it is null after the first
    // query and is set only when a settings row exists. For id 42, both queries use 42, and null
    // is returned if no patient has IdServer 42.
    public static Patient getFromDatabase(int id) {
        Patient p = new Select().from(Patient.class).where("IdServer = ?", id).executeSingle();
        if (p != null) {
            // The id is concatenated into the SQL rather than bound; being an int, it can only add
            // digits and a sign.
            PatientExamTypeSettings patientExamTypeSettings = new Select().from(PatientExamTypeSettings.class).where("PatientId = " + id).executeSingle();
            if (patientExamTypeSettings != null) {
                p.setPatientExamTypeSettings(patientExamTypeSettings);
            }
        }
        return p;
    }

    // SQLite LIKE ignores ASCII case and treats "%" and "_" as wildcards, so "Anna" also matches
    // "anna". String.valueOf turns a null argument into the text "null". The settings are then
    // looked up by the found patient's server id, not by the user name.
    public static Patient getFromDatabase(String userName) {
        Patient p = new Select().from(Patient.class).where("UserName LIKE ?", String.valueOf(userName)).executeSingle();
        if (p != null) {
            PatientExamTypeSettings patientExamTypeSettings = new Select().from(PatientExamTypeSettings.class).where("PatientId = " + p.getIdSerwer()).executeSingle();
            if (patientExamTypeSettings != null) {
                p.setPatientExamTypeSettings(patientExamTypeSettings);
            }
        }
        return p;
    }

    // JSON key is the singular "medicalFacilityPatientMap" while the accessors are plural; not
    // stored as a column.
    @JsonProperty("medicalFacilityPatientMap")
    public List<MedicalFacilityPatientMap> getMedicalFacilityPatientMaps() {
        return medicalFacilityPatientMaps;
    }

    @JsonProperty("medicalFacilityPatientMap")
    public void setMedicalFacilityPatientMaps(List<MedicalFacilityPatientMap> medicalFacilityPatientMaps) {
        this.medicalFacilityPatientMaps = medicalFacilityPatientMaps;
    }
}
