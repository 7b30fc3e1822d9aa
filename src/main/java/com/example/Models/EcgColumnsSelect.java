/*
 * Stores, as one ActiveAndroid row in the EcgColumnsSelect table, a server id string and fifteen
 * on/off flags, each named after a column. Each flag is paired by name with an in-memory integer
 * width. Only the sixteen @Column fields reach the database. The widths live only on the Java
 * object, start at 0, and come back as 0 whenever a row is loaded. Setters change nothing stored
 * until the caller saves the object through the inherited Model methods.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table name is fixed here, independent of the class name. The inherited Model supplies the
 * row's own numeric Id, which is separate from idServer.
 */
@Table(name = "EcgColumnsSelect")
public class EcgColumnsSelect extends Model {
    /**
     * Kept as text and never parsed or checked here. It is not the row key, which Model keeps in
     * its own Id column.
     */
    @Column(name = "IdServer")
    private  String idServer;
    /**
     * Like every flag below, this defaults to false on an object made with the no-argument
     * constructor.
     */
    @Column(name = "ExamUpdate")
    private  boolean examUpdate;
    /**
     * Despite its name, this column holds a boolean flag, not an id value, and its getter follows
     * the is-prefix as isOrderId.
     */
    @Column(name = "OrderId")
    private  boolean orderId;
    @Column(name = "Date")
    private  boolean date;
    @Column(name = "LastUpdateDate")
    private  boolean lastUpdateDate;
    @Column(name = "Patient")
    private  boolean patient;
    @Column(name = "MedicalFacility")
    private  boolean medicalFacility;
    @Column(name = "DescriptionTime")
    private  boolean descriptionTime;
    @Column(name = "Duration")
    private  boolean duration;
    @Column(name = "Diagnose")
    private  boolean diagnose;
    @Column(name = "Description")
    private  boolean description;
    @Column(name = "Confirmation")
    private  boolean confirmation;
    @Column(name = "Status")
    private  boolean status;
    @Column(name = "Report")
    private  boolean report;
    @Column(name = "Device")
    private  boolean device;
    @Column(name = "ConfirmDiagnose")
    private  boolean confirmDiagnose;

    public String getIdServer() {
        return idServer;
    }

    public void setIdServer(String idServer) {
        this.idServer = idServer;
    }

    /**
     * The flag accessors read and write one field each, with no cross checks. Any combination of
     * the fifteen flags can be stored, including all false.
     */
    public boolean isExamUpdate() {
        return examUpdate;
    }

    public void setExamUpdate(boolean examUpdate) {
        this.examUpdate = examUpdate;
    }

    public boolean isOrderId() {
        return orderId;
    }

    public void setOrderId(boolean orderId) {
        this.orderId = orderId;
    }

    public boolean isDate() {
        return date;
    }

    public void setDate(boolean date) {
        this.date = date;
    }

    public boolean isLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(boolean lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public boolean isPatient() {
        return patient;
    }

    public void setPatient(boolean patient) {
        this.patient = patient;
    }

    public boolean isMedicalFacility() {
        return medicalFacility;
    }

    public void setMedicalFacility(boolean medicalFacility) {
        this.medicalFacility = medicalFacility;
    }

    public boolean isDescriptionTime() {
        return descriptionTime;
    }

    public void setDescriptionTime(boolean descriptionTime) {
        this.descriptionTime = descriptionTime;
    }

    public boolean isDuration() {
        return duration;
    }

    public void setDuration(boolean duration) {
        this.duration = duration;
    }

    public boolean isDiagnose() {
        return diagnose;
    }

    public void setDiagnose(boolean diagnose) {
        this.diagnose = diagnose;
    }

    public boolean isDescription() {
        return description;
    }

    public void setDescription(boolean description) {
        this.description = description;
    }

    public boolean isConfirmation() {
        return confirmation;
    }

    public void setConfirmation(boolean confirmation) {
        this.confirmation = confirmation;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public boolean isDevice() {
        return device;
    }

    public void setDevice(boolean device) {
        this.device = device;
    }

    public boolean isConfirmDiagnose() {
        return confirmDiagnose;
    }

    public void setConfirmDiagnose(boolean confirmDiagnose) {
        this.confirmDiagnose = confirmDiagnose;
    }

    /**
     * Needed so that ActiveAndroid can build objects when it reads rows. super() lets Model
     * prepare its own state before the fields are filled in.
     */
    public EcgColumnsSelect() {
        super();
    }

    /**
     * Fills every stored column at once, in field declaration order. Because all fifteen flags are
     * boolean, two swapped arguments still compile and silently store the wrong flags. The widths
     * are not parameters and stay 0, and the object is not saved here.
     */
    public EcgColumnsSelect(String idServer, boolean examUpdate, boolean orderId, boolean date, boolean lastUpdateDate, boolean patient, boolean medicalFacility, boolean descriptionTime, boolean duration, boolean diagnose, boolean description, boolean confirmation, boolean status, boolean report, boolean device, boolean confirmDiagnose){
        super();
        this.idServer = idServer;
        this.examUpdate = examUpdate;
        this.orderId = orderId;
        this.date = date;
        this.lastUpdateDate = lastUpdateDate;
        this.patient = patient;
        this.medicalFacility = medicalFacility;
        this.descriptionTime = descriptionTime;
        this.duration = duration;
        this.diagnose = diagnose;
        this.description = description;
        this.confirmation = confirmation;
        this.status = status;
        this.report = report;
        this.device = device;
        this.confirmDiagnose = confirmDiagnose;

    }
    private  int examUpdateWidth;
    private  int orderIdWidth;
    private  int dateWidth;
    private  int lastUpdateDateWidth;
    private  int patientWidth;
    private  int medicalFacilityWidth;
    private  int descriptionTimeWidth;
    private  int durationWidth;
    /**
     * Declared in a different order from the flags: confirmDiagnoseWidth comes right after
     * diagnoseWidth here, while confirmDiagnose is the last flag. Pair widths with flags by name,
     * not by position.
     */
    private int diagnoseWidth;
    private  int confirmDiagnoseWidth;
    private  int descriptionWidth;
    private  int confirmationWidth;
    private  int statusWidth;
    private  int reportWidth;
    private  int deviceWidth;

    /**
     * Like every width setter below, this accepts any int, including negative values, with no
     * range check.
     */
    public int getExamUpdateWidth() {
        return examUpdateWidth;
    }

    public void setExamUpdateWidth(int examUpdateWidth) {
        this.examUpdateWidth = examUpdateWidth;
    }

    public int getOrderIdWidth() {
        return orderIdWidth;
    }

    public void setOrderIdWidth(int orderIdWidth) {
        this.orderIdWidth = orderIdWidth;
    }

    public int getDateWidth() {
        return dateWidth;
    }

    public void setDateWidth(int dateWidth) {
        this.dateWidth = dateWidth;
    }

    public int getLastUpdateDateWidth() {
        return lastUpdateDateWidth;
    }

    public void setLastUpdateDateWidth(int lastUpdateDateWidth) {
        this.lastUpdateDateWidth = lastUpdateDateWidth;
    }

    public int getPatientWidth() {
        return patientWidth;
    }

    public void setPatientWidth(int patientWidth) {
        this.patientWidth = patientWidth;
    }

    public int getMedicalFacilityWidth() {
        return medicalFacilityWidth;
    }

    public void setMedicalFacilityWidth(int medicalFacilityWidth) {
        this.medicalFacilityWidth = medicalFacilityWidth;
    }

    public int getDescriptionTimeWidth() {
        return descriptionTimeWidth;
    }

    public void setDescriptionTimeWidth(int descriptionTimeWidth) {
        this.descriptionTimeWidth = descriptionTimeWidth;
    }

    public int getDurationWidth() {
        return durationWidth;
    }

    public void setDurationWidth(int durationWidth) {
        this.durationWidth = durationWidth;
    }

    public int getDiagnoseWidth() {
        return diagnoseWidth;
    }

    public void setDiagnoseWidth(int diagnoseWidth) {
        this.diagnoseWidth = diagnoseWidth;
    }

    public int getConfirmDiagnoseWidth() {
        return confirmDiagnoseWidth;
    }

    public void setConfirmDiagnoseWidth(int confirmDiagnoseWidth) {
        this.confirmDiagnoseWidth = confirmDiagnoseWidth;
    }

    public int getDescriptionWidth() {
        return descriptionWidth;
    }

    public void setDescriptionWidth(int descriptionWidth) {
        this.descriptionWidth = descriptionWidth;
    }

    public int getConfirmationWidth() {
        return confirmationWidth;
    }

    public void setConfirmationWidth(int confirmationWidth) {
        this.confirmationWidth = confirmationWidth;
    }

    public int getStatusWidth() {
        return statusWidth;
    }

    public void setStatusWidth(int statusWidth) {
        this.statusWidth = statusWidth;
    }

    public int getReportWidth() {
        return reportWidth;
    }

    public void setReportWidth(int reportWidth) {
        this.reportWidth = reportWidth;
    }

    public int getDeviceWidth() {
        return deviceWidth;
    }

    /**
     * Changes only this object's in-memory width, never the table, even if the row is saved
     * afterwards.
     */
    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }
}
