/*
 * Notification subscription of a doctor, stored locally through ActiveAndroid and exchanged with
 * the server as JSON. The email flag, subject and both uuids go to both the table and JSON, the
 * facility name goes only to the table, and the push flag goes only to JSON. Rows are found by
 * subscription uuid through getByIdServer.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Table(name = "DoctorNotificationSubscription")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DoctorNotificationSubscription extends Model implements Serializable {

    @JsonIgnore
    private long id;

    /**
     * Stored in the local table but never read from or written to JSON.
     */
    @Column(name = "MedicalFacilityName")
    @JsonIgnore
    private String medicalFacilityName;

    /**
     * JSON only, with no column, so it reads false again once a row is reloaded from the table.
     */
    @JsonProperty("SendPush")
    private boolean sendPush = false;

    /**
     * No-argument constructor that ActiveAndroid and Jackson use to create instances before
     * filling in fields.
     */
    public DoctorNotificationSubscription() {}

    /**
     * Sets every persisted field except medicalFacilityName, which stays null.
     */
    public DoctorNotificationSubscription(String doctorNotificationSubscriptionUuid, String doctorUuid, boolean sendEmail, String subject, boolean sendPush) {
        this.doctorNotificationSubscriptionUuid = doctorNotificationSubscriptionUuid;
        this.doctorUuid = doctorUuid;
        this.sendEmail = sendEmail;
        this.subject = subject;
        this.sendPush = sendPush;
    }

    public boolean isSendPush() {
        return sendPush;
    }

    public void setSendPush(boolean sendPush) {
        this.sendPush = sendPush;
    }

    @Column(name = "DoctorNotificationSubscriptionUuid")
    @JsonProperty("DoctorNotificationSubscriptionUuid")
    private String doctorNotificationSubscriptionUuid;

    @Column(name = "DoctorUuid")
    @JsonProperty("DoctorUuid")
    private String doctorUuid;


    @Column(name = "SendEmail")
    @JsonProperty("SendEmail")
    private boolean sendEmail;

    public String getDoctorNotificationSubscriptionUuid() {
        return doctorNotificationSubscriptionUuid;
    }

    public void setDoctorNotificationSubscriptionUuid(String doctorNotificationSubscriptionUuid) {
        this.doctorNotificationSubscriptionUuid = doctorNotificationSubscriptionUuid;
    }

    public String getDoctorUuid() {
        return doctorUuid;
    }

    public void setDoctorUuid(String doctorUuid) {
        this.doctorUuid = doctorUuid;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMedicalFacilityName() {
        return medicalFacilityName;
    }

    public void setMedicalFacilityName(String medicalFacilityName) {
        this.medicalFacilityName = medicalFacilityName;
    }

    @Column(name = "Subject")
    @JsonProperty("Subject")
    private String subject;

    /**
     * Despite the parameter name, this matches the DoctorNotificationSubscriptionUuid column,
     * binding the value through the ? placeholder instead of concatenating it.
     */
    public static DoctorNotificationSubscription getByIdServer(String IdServer) {
        return new Select().from(DoctorNotificationSubscription.class).where("DoctorNotificationSubscriptionUuid =?", IdServer).executeSingle();
    }

}
