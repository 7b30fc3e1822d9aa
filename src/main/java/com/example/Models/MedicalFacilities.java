/*
 * Holds one medical facility both as an ActiveAndroid row in the MedicalFacilities table and as a
 * Jackson-mapped JSON object. The same instance can be parsed from a server response, saved
 * locally and found again with getByIdServer. Scalar fields map one-to-one to a column and a JSON
 * key. The exam and feature codes are each kept as one semicolon-joined string in a column, and
 * paired getters and setters convert them to and from lists. The related lists and the two boolean
 * flags have no @Column, so an instance loaded from the database has them at their defaults: empty
 * lists and false.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.example.Enums.EAvailableFeature;
import com.example.Enums.EExamTypes;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON keys are dropped on read, and null fields are left out on write. Primitive int
 * fields can't be null, so they are always written, as 0 when never set, and empty lists are
 * written as empty arrays. Keys named in the order list come first in the output.
 */
@Table(name = "MedicalFacilities")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "Name",
        "NIP",
        "Street",
        "HouseNumber",
        "ApartmentNumber",
        "PostalCode",
        "City",
        "Country",
        "FirstPhoneNumber",
        "SecondPhoneNumber",
        "Email",
        "MedicalFacilityUuid"
})
public class MedicalFacilities extends Model implements Serializable {


    // The server's id is kept in column IdServer, apart from the local row id that the
    // ActiveAndroid Model base class manages. Being an Integer, it stays null until set and is
    // then omitted from JSON output.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private Integer id;
    @Column(name = "Name")
    @JsonProperty("Name")
    private String name;
    // Two accessor pairs, getnIP/setnIP and getNIP/setNIP, read and write this same field.
    @Column(name = "NIP")
    @JsonProperty("NIP")
    private String nIP;
    @Column(name = "Street")
    @JsonProperty("Street")
    private String street;
    @Column(name = "HouseNumber")
    @JsonProperty("HouseNumber")
    private String houseNumber;
    @Column(name = "ApartmentNumber")
    @JsonProperty("ApartmentNumber")
    private String apartmentNumber;
    @Column(name = "PostalCode")
    @JsonProperty("PostalCode")
    private String postalCode;
    @Column(name = "City")
    @JsonProperty("City")
    private String city;
    @Column(name = "Country")
    @JsonProperty("Country")
    private String country;
    @Column(name = "FirstPhoneNumber")
    @JsonProperty("FirstPhoneNumber")
    private String firstPhoneNumber;
    @Column(name = "SecondPhoneNumber")
    @JsonProperty("SecondPhoneNumber")
    private String secondPhoneNumber;
    @Column(name = "Email")
    @JsonProperty("Email")
    private String email;
    @Column(name = "MedicalFacilityUuid")
    @JsonProperty("MedicalFacilityUuid")
    private String medicalFacilityUuid;

    // This and the registered-address, representative and REGON fields below are plain strings
    // that their accessors pass straight through, with no parsing or format checks.
    @Column(name = "KRS")
    @JsonProperty("KRS")
    private String krs;
    @Column(name = "RegisteredAddressApartmentNumber")
    @JsonProperty("RegisteredAddressApartmentNumber")
    private String registeredAddressApartmentNumber;
    @Column(name = "RegisteredAddressCity")
    @JsonProperty("RegisteredAddressCity")
    private String registeredAddressCity;
    @Column(name = "RegisteredAddressCountry")
    @JsonProperty("RegisteredAddressCountry")
    private String registeredAddressCountry;
    @Column(name = "RegisteredAddressHouseNumber")
    @JsonProperty("RegisteredAddressHouseNumber")
    private String registeredAddressHouseNumber;
    @Column(name = "RegisteredAddressPostalCode")
    @JsonProperty("RegisteredAddressPostalCode")
    private String registeredAddressPostalCode;
    @Column(name = "RegisteredAddressStreet")
    @JsonProperty("RegisteredAddressStreet")
    private String registeredAddressStreet;

    @Column(name = "RepresentativeEmail")
    @JsonProperty("RepresentativeEmail")
    private String representativeEmail;
    @Column(name = "RepresentativeFirstName")
    @JsonProperty("RepresentativeFirstName")
    private String representativeFirstName;
    @Column(name = "RepresentativeLastName")
    @JsonProperty("RepresentativeLastName")
    private String representativeLastName;
    @Column(name = "RepresentativePhoneNumber")
    @JsonProperty("RepresentativePhoneNumber")
    private String representativePhoneNumber;
    @Column(name = "RepresentativePosition")
    @JsonProperty("RepresentativePosition")
    private String representativePosition;

    @Column(name = "REGON")
    @JsonProperty("REGON")
    private String regon;
    // The pricing row the server chose for the asked reading length; stored in its column too.
    @JsonProperty("MedicalFacilityPricingId")
    @Column(name = "MedicalFacilityPricingId")
    private int medicalFacilityPricingId;
    // Stores the exam codes as integers, each followed by a semicolon: codes 2 and 5 become
    // "2;5;". An empty string stands for no exams, and the getters turn both null and "" into a
    // null list.
    @Column(name = "AvailableExamEnum")
    @JsonProperty("AvailableExamEnum")
    private String availableExams;

    // As an int, this reads 0 when the JSON has no CreateDoctorId key, since Jackson then leaves
    // the field at its default; the same holds for ParentMedicalFacilityId.
    @Column(name = "CreateDoctorId")
    @JsonProperty("CreateDoctorId")
    private int createDoctorId;

    // Uses the same semicolon-joined code format as availableExams, but the codes are read back
    // through EAvailableFeature instead of EExamTypes.
    @Column(name = "AvailableFeaturesEnum")
    @JsonProperty("AvailableFeaturesEnum")
    private String availableFeaturesEnum;

    // Unlike AvailableFeaturesEnum, this is stored and sent as the raw string and is never split.
    @Column(name = "AvailableFeaturesTypes")
    @JsonProperty("AvailableFeaturesTypes")
    private String availableFeaturesTypes;

    // Kept as one string; nothing in this class parses or validates it.
    @Column(name = "OpeningHours")
    @JsonProperty("OpeningHours")
    private String openingHours;

    @Column(name = "ParentMedicalFacilityId")
    @JsonProperty("ParentMedicalFacilityId")
    private int parentMedicalFacilityId;

    // Has no @Column and is @JsonIgnore, like IsChosen below, so the flag exists only in memory.
    // It is neither saved in the row nor sent, and every freshly loaded or parsed instance starts
    // with false.
    @JsonIgnore
    public boolean IsActivePatientMap;

    @JsonIgnore
    public boolean IsChosen;

    // This and the other list fields below have no @Column, so saving the facility does not store
    // them. They start as empty lists rather than null and are filled through their JSON accessors
    // or by callers.
    @JsonIgnore
    private List<MedicalFacilityDoctorMap> medicalFacilityDoctorMap = new ArrayList<>();
    @JsonIgnore
    private List<MedicalFacilityPricing> medicalFacilityPricing = new ArrayList<>();

    @JsonIgnore
    private List<String> medicalFacilitySpecializations = new ArrayList<>();

    @JsonIgnore
    private List<MedicalFacilityPatientMap> medicalFacilityPatientMap = new ArrayList<>();

    @JsonIgnore
    private List<MedicalFacilityDescriptionTime> medicalFacilityDescriptionTime = new ArrayList<>();


    // This is also the JSON getter for AvailableExamEnum, so output is this list of EExamTypes
    // values, while input arrives as integers through setAvailableExams.
    @JsonProperty("AvailableExamEnum")
    public ArrayList<EExamTypes> getAvailableExams() {
        // Null or empty storage returns null rather than an empty list, so callers must
        // null-check. A setter call with an empty list therefore reads back as null.
        if (availableExams == null || availableExams.isEmpty())
            return null;
        ArrayList<EExamTypes> list = new ArrayList<>();
        // String.split drops trailing empty strings, so "2;5;" gives ["2","5"]. An inner gap, as
        // in "2;;5", yields an empty token that fails parseInt.
        String[] enums = availableExams.split(";");
        for (String e : enums)
            try {
                // Only NumberFormatException is caught, so a non-numeric token is logged and
                // skipped ("2;x;5" yields two entries). Any other exception from
                // EExamTypes.valueOf propagates to the caller.
                list.add(EExamTypes.valueOf(Integer.parseInt(e)));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        return list;
    }

    // Uses the same parsing as getAvailableExams but returns the raw integer codes without the
    // enum lookup. It is null for null or "" storage and skips non-numeric tokens.
    public ArrayList<Integer> getAvailableExamsInt() {
        if (availableExams == null || availableExams.isEmpty())
            return null;
        ArrayList<Integer> list = new ArrayList<>();
        String[] enums = availableExams.split(";");
        for (String e : enums)
            try {
                list.add(Integer.parseInt(e));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        return list;
    }

    // This is the JSON setter for AvailableExamEnum. It joins the integers, each followed by ";",
    // so [2,5] gives "2;5;".
    @JsonProperty("AvailableExamEnum")
    public void setAvailableExams(ArrayList<Integer> availableExams) {

        // Null and empty input both store "" rather than null, so the column is written as an
        // empty string.
        if (availableExams == null || availableExams.isEmpty()) {
            this.availableExams = "";
            return;
        }
        StringBuilder out = new StringBuilder();
        // A null element is appended as the text "null", which later fails parseInt in the getters
        // and is skipped.
        for (Integer e : availableExams)
            out.append(e).append(";");

        this.availableExams = out.toString();

    }

    // Mirrors getAvailableExams over availableFeaturesEnum and maps codes through
    // EAvailableFeature.valueOf. Null or "" gives null, and non-numeric tokens are logged and
    // skipped.
    @JsonProperty("AvailableFeaturesEnum")
    public ArrayList<EAvailableFeature> getAvailableFeaturesEnum() {
        if (availableFeaturesEnum == null || availableFeaturesEnum.isEmpty())
            return null;
        ArrayList<EAvailableFeature> list = new ArrayList<>();
        String[] enums = availableFeaturesEnum.split(";");
        for (String e : enums)
            try {
                list.add(EAvailableFeature.valueOf(Integer.parseInt(e)));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        return list;
    }

    // Returns the raw integer feature codes, parsed as in getAvailableExamsInt, with null for null
    // or "" storage.
    public ArrayList<Integer> getAvailableFeaturesInt() {
        if (availableFeaturesEnum == null || availableFeaturesEnum.isEmpty())
            return null;
        ArrayList<Integer> list = new ArrayList<>();
        String[] enums = availableFeaturesEnum.split(";");
        for (String e : enums)
            try {
                list.add(Integer.parseInt(e));
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        return list;
    }

    // Joins the feature codes as setAvailableExams does, so [1,3] gives "1;3;", and stores "" for
    // null or empty input.
    @JsonProperty("AvailableFeaturesEnum")
    public void setAvailableFeaturesEnum(ArrayList<Integer> availableFeatures) {
        if (availableFeatures == null || availableFeatures.isEmpty()) {
            this.availableFeaturesEnum = "";
            return;
        }
        StringBuilder out = new StringBuilder();
        for (Integer e : availableFeatures)
            out.append(e).append(";");

        this.availableFeaturesEnum = out.toString();
    }

    @JsonProperty("AvailableFeaturesTypes")
    public String getAvailableFeaturesTypes() {
        return this.availableFeaturesTypes;
    }

    @JsonProperty("AvailableFeaturesTypes")
    public void setAvailableFeaturesTypes(String availableFeaturesTypes) {
        this.availableFeaturesTypes = availableFeaturesTypes;
    }

    public int getParentMedicalFacilityId() {
        return parentMedicalFacilityId;
    }

    public void setParentMedicalFacilityId(int value) {
        this.parentMedicalFacilityId = value;
    }

    public String getKrs() {
        return krs;
    }

    public void setKrs(String krs) {
        this.krs = krs;
    }

    public String getRegisteredAddressApartmentNumber() {
        return registeredAddressApartmentNumber;
    }

    public void setRegisteredAddressApartmentNumber(String value) {
        this.registeredAddressApartmentNumber = value;
    }

    public String getRegisteredAddressCity() {
        return registeredAddressCity;
    }

    public void setRegisteredAddressCity(String value) {
        this.registeredAddressCity = value;
    }

    public String getRegisteredAddressCountry() {
        return registeredAddressCountry;
    }

    public void setRegisteredAddressCountry(String value) {
        this.registeredAddressCountry = value;
    }

    public String getRegisteredAddressHouseNumber() {
        return registeredAddressHouseNumber;
    }

    public void setRegisteredAddressHouseNumber(String value) {
        this.registeredAddressHouseNumber = value;
    }

    public String getRegisteredAddressPostalCode() {
        return registeredAddressPostalCode;
    }

    public void setRegisteredAddressPostalCode(String value) {
        this.registeredAddressPostalCode = value;
    }

    public String getRegisteredAddressStreet() {
        return registeredAddressStreet;
    }

    public void setRegisteredAddressStreet(String value) {
        this.registeredAddressStreet = value;
    }

    public String getRepresentativeEmail() {
        return representativeEmail;
    }

    public void setRepresentativeEmail(String value) {
        this.representativeEmail = value;
    }

    public String getRepresentativeFirstName() {
        return representativeFirstName;
    }

    public void setRepresentativeFirstName(String value) {
        this.representativeFirstName = value;
    }

    public String getRepresentativeLastName() {
        return representativeLastName;
    }

    public void setRepresentativeLastName(String value) {
        this.representativeLastName = value;
    }

    public String getRepresentativePhoneNumber() {
        return representativePhoneNumber;
    }

    public void setRepresentativePhoneNumber(String value) {
        this.representativePhoneNumber = value;
    }

    public String getRepresentativePosition() {
        return representativePosition;
    }

    public void setRepresentativePosition(String value) {
        this.representativePosition = value;
    }

    public int getCreateDoctorId() {
        return createDoctorId;
    }

    public void setCreateDoctorId(int value) {
        this.createDoctorId = value;
    }

    public String getnIP() {
        return nIP;
    }

    public void setnIP(String value) {
        this.nIP = value;
    }

    public String getRegon() {
        return regon;
    }

    public void setRegon(String regon) {
        this.regon = regon;
    }


    // Maps to the JSON key Id and returns the server id from column IdServer. Use this, not the
    // inherited Model id, when matching server ids or calling getByIdServer.
    @JsonProperty("Id")
    public Integer getIdSerwer() {
        return id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(Integer id) {
        this.id = id;
    }

    @JsonProperty("Name")
    public String getName() {
        return name;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("NIP")
    public String getNIP() {
        return nIP;
    }

    @JsonProperty("NIP")
    public void setNIP(String nIP) {
        this.nIP = nIP;
    }

    @JsonProperty("Street")
    public String getStreet() {
        return street;
    }

    @JsonProperty("Street")
    public void setStreet(String street) {
        this.street = street;
    }

    @JsonProperty("HouseNumber")
    public String getHouseNumber() {
        return houseNumber;
    }

    @JsonProperty("HouseNumber")
    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    @JsonProperty("ApartmentNumber")
    public String getApartmentNumber() {
        return apartmentNumber;
    }

    @JsonProperty("ApartmentNumber")
    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    @JsonProperty("PostalCode")
    public String getPostalCode() {
        return postalCode;
    }

    @JsonProperty("PostalCode")
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @JsonProperty("City")
    public String getCity() {
        return city;
    }

    @JsonProperty("City")
    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("Country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("Country")
    public void setCountry(String country) {
        this.country = country;
    }

    @JsonProperty("FirstPhoneNumber")
    public String getFirstPhoneNumber() {
        return firstPhoneNumber;
    }

    @JsonProperty("FirstPhoneNumber")
    public void setFirstPhoneNumber(String firstPhoneNumber) {
        this.firstPhoneNumber = firstPhoneNumber;
    }

    @JsonProperty("SecondPhoneNumber")
    public String getSecondPhoneNumber() {
        return secondPhoneNumber;
    }

    @JsonProperty("SecondPhoneNumber")
    public void setSecondPhoneNumber(String secondPhoneNumber) {
        this.secondPhoneNumber = secondPhoneNumber;
    }

    @JsonProperty("Email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("Email")
    public void setEmail(String email) {
        this.email = email;
    }

    // Returns the live list, not a copy, so changes made by callers alter this facility's list
    // directly.
    @JsonProperty("MedicalFacilityDoctorMap")
    public List<MedicalFacilityDoctorMap> getMedicalFacilityDoctorMap() {
        return medicalFacilityDoctorMap;
    }

    // Replaces the list reference. Passing null makes the getter return null, and NON_NULL then
    // leaves the key out of JSON output.
    @JsonProperty("MedicalFacilityDoctorMap")
    public void setMedicalFacilityDoctorMap(List<MedicalFacilityDoctorMap> medicalFacilityDoctorMap) {
        this.medicalFacilityDoctorMap = medicalFacilityDoctorMap;
    }

    @JsonProperty("MedicalFacilityPricing")
    public List<MedicalFacilityPricing> getMedicalFacilityPricing() {
        return medicalFacilityPricing;
    }

    @JsonProperty("MedicalFacilityPricing")
    public void setMedicalFacilityPricing(List<MedicalFacilityPricing> medicalFacilityPricing) {
        this.medicalFacilityPricing = medicalFacilityPricing;
    }

    @JsonProperty("MedicalFacilitySpecializations")
    public List<String> getMedicalFacilitySpecializations() {
        return medicalFacilitySpecializations;
    }

    @JsonProperty("MedicalFacilitySpecializations")
    public void setMedicalFacilitySpecializations(List<String> medicalFacilitySpecialization) {
        this.medicalFacilitySpecializations = medicalFacilitySpecialization;
    }

    // Has no @JsonProperty, so JSON reaches this value through the annotated field instead.
    public int getMedicalFacilityPricingId() {
        return medicalFacilityPricingId;
    }

    public void setMedicalFacilityPricingId(int medicalFacilityPricingId) {
        this.medicalFacilityPricingId = medicalFacilityPricingId;
    }

    @JsonProperty("MedicalFacilityDescriptionTime")
    public List<MedicalFacilityDescriptionTime> getMedicalFacilityDescriptionTime() {
        return medicalFacilityDescriptionTime;
    }

    @JsonProperty("MedicalFacilityDescriptionTime")
    public void setMedicalFacilityDescriptionTime(List<MedicalFacilityDescriptionTime> medicalFacilityDescriptionTime) {
        this.medicalFacilityDescriptionTime = medicalFacilityDescriptionTime;
    }


    @JsonProperty("OpeningHours")
    public String getOpeningHours() {
        return openingHours;
    }

    @JsonProperty("OpeningHours")
    public void setOpeningHours(String value) {
        this.openingHours = value;
    }

    @JsonIgnore
    public void setIsActivePatientMap(boolean setIsActive) {
        IsActivePatientMap = setIsActive;
    }

    @JsonIgnore
    public boolean getIsActivePatientMap() {
        return IsActivePatientMap;
    }

    @JsonIgnore
    public void setIsChosen(boolean setIsActive) {
        IsChosen = setIsActive;
    }

    @JsonIgnore
    public boolean getIsChosen() {
        return IsChosen;
    }

    public String getMedicalFacilityUuid() {
        return medicalFacilityUuid;
    }

    public void setMedicalFacilityUuid(String medicalFacilityUuid) {
        this.medicalFacilityUuid = medicalFacilityUuid;
    }

      // Queries the local table by column IdServer, not by the local row id. It returns the first
      // matching row, or null when none has that server id, and runs the database query on the
      // calling thread.
      public static MedicalFacilities getByIdServer(int id) {
        return new Select()
                .from(MedicalFacilities.class)
                .where("IdServer =?", id)
                .executeSingle();

    }

}
