/*
 * Represents a PDF report both as a JSON payload and as an ActiveAndroid row in the PdfReport
 * table. Data holds the file bytes, alongside order id, status, order data, patient, facility and
 * reading ids, and androidPath holds a local file path. Fields marked @Column persist. isOnlyHead
 * has no column and is ignored by JSON, so it lives only in memory and is false after loading or
 * parsing. getStatus() keeps the raw status for JSON, while getStatus(Context) resolves it through
 * StringUtilsResource.
 */
package com.example.Models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.example.Utils.StringUtilsResource;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@Table(name = "PdfReport")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Data",
        "OrderId",
        "Status",
        "OrderData"
})
public class PdfReport extends Model implements Serializable {

    @Column(name = "LastUpdateDate")
    @JsonProperty("LastUpdateDate")
    private String lastUpdateDate;

    // Jackson reads and writes a byte[] as a Base64 string. The JSON Data value is therefore text,
    // while this field holds the decoded bytes, and the whole array is kept in memory and in its
    // column.
    @Column(name = "Data")
    @JsonProperty("Data")
    private byte[] data;

    // Integer rather than int, so a missing OrderId stays null and NON_NULL leaves it out on
    // writing. The int ids, by contrast, are always written, as 0 if unset.
    @Column(name = "OrderId")
    @JsonProperty("OrderId")
    private Integer orderId;

    @Column(name = "Status")
    @JsonProperty("Status")
    private String status;

    @Column(name = "OrderData")
    @JsonProperty("OrderData")
    private String orderData;

    // Путь к файлу (для локального сохранения)
    @Column(name = "androidPath")
    private String androidPath;

    @Column(name = "PatientId")
    @JsonProperty("PatientId")
    private int PatientId;

    @Column(name = "MedicalFacilityName")
    @JsonProperty("MedicalFacilityName")
    private String MedicalFacilityName;


    @JsonIgnore
    private boolean isOnlyHead = false;

    @Column(name = "ReadingId")
    @JsonProperty("ReadingId")
    private int ReadingId;

    // Boxed like OrderId, so it can be null, which is how a record without a root reading is told
    // apart from one pointing to id 0.
    @Column(name = "ReadingRootId")
    @JsonProperty("ReadingRootId")
    private Integer readingRootId;

    @JsonProperty("LastUpdateDate")
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    @JsonProperty("LastUpdateDate")
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @JsonProperty("Data")
    public byte[] getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(byte[] data) {
        this.data = data;
    }

    @JsonProperty("OrderId")
    public Integer getOrderId() {
        return orderId;
    }

    @JsonProperty("OrderId")
    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    @JsonProperty("Status")
    public String getStatus() {
        return status;
    }

    // Leaves the stored status unchanged. It passes the raw value and the context to
    // StringUtilsResource.getStringResourceByName and returns whatever that helper gives.
    public String getStatus(Context context) {
        return StringUtilsResource.getStringResourceByName (status, context);
    }

    @JsonProperty("Status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("OrderData")
    public String getOrderData() {
        return orderData;
    }

    @JsonProperty("OrderData")
    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public String getAndroidPath() {
        return androidPath;
    }

    public void setAndroidPath(String androidPath) {
        this.androidPath = androidPath;
    }

    public int getPatientId() {
        return PatientId;
    }

    public void setPatientId(int patientId) {
        PatientId = patientId;
    }

    public String getMedicalFacilityName() {
        return MedicalFacilityName;
    }

    public void setMedicalFacilityName(String medicalFacilityName) {
        MedicalFacilityName = medicalFacilityName;
    }

    public boolean isOnlyHead() {
        return isOnlyHead;
    }

    public void setOnlyHead(boolean onlyHead) {
        isOnlyHead = onlyHead;
    }

    public int getReadingId() {
        return ReadingId;
    }

    public void setReadingId(int readingId) {
        ReadingId = readingId;
    }

    /**
     * Для контрольных показаний устанавливаем ID исходного показания
     */
    public Integer getReadingRootId() {
        return readingRootId;
    }

    public void setReadingRootId(Integer readingRootId) {
        this.readingRootId = readingRootId;
    }
}
