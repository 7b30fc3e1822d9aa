/*
 * Caches an order for a reading exam in the ActiveAndroid table "OrderWithReadingExam" and maps it
 * from server JSON through field-level @JsonProperty names. The getters and setters are plain
 * accessors. The one static method looks up a cached row by the server id. Unlike OrderDetails
 * there is no NON_NULL rule, so null fields are written out as null.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Table( name = "OrderWithReadingExam")
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderWithReadingExam extends Model implements Serializable {

    /**
     * Server id kept in column "IdServer" and read from JSON key "Id"; the local "Id" column
     * belongs to ActiveAndroid's Model row key.
     */
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int Id;
    @Column(name = "DateTime")
    @JsonProperty("DateTime")
    private String dateTime;

    /**
     * Primitive boolean: a missing or absent JSON value leaves it false, whereas OrderDetails uses
     * a nullable Boolean for the same key.
     */
    @Column(name = "IsDuringPayment")
    @JsonProperty("IsDuringPayment")
    private boolean isDuringPayment;

    @Column(name = "LastUpdateDate")
    @JsonProperty("LastUpdateDate")
    private String lastUpdateDate;

    /**
     * Held as text here, while OrderDetails stores the same JSON key as an int.
     */
    @Column(name = "MaxDescriptionTime")
    @JsonProperty("MaxDescriptionTime")
    private String maxDescriptionTime;

    @Column(name = "MedicalFacilityId")
    @JsonProperty("MedicalFacilityId")
    private int medicalFacilityId;

    @Column(name = "OrderId")
    @JsonProperty("OrderId")
    private int orderId;

    /**
     * Column and JSON key are both "CancellationOrderDate"; only the Java field and its accessors
     * carry the extra leading "o".
     */
    @Column(name = "CancellationOrderDate")
    @JsonProperty("CancellationOrderDate")
    private String ocancellationOrderDate;

    @Column(name = "MedicalFacilityServiceTypeId")
    @JsonProperty("MedicalFacilityServiceTypeId")
    private int medicalFacilityServiceTypeId;

    @Column(name = "OrderTypeId")
    @JsonProperty("OrderTypeId")
    private int orderTypeId;

    @Column(name = "PaymentDate")
    @JsonProperty("PaymentDate")
    private String paymentDate;

    /**
     * Declared as Number, so Jackson picks the concrete type from the JSON token: for example 12
     * arrives as an Integer and 12.5 as a Double.
     */
    @Column(name = "Price")
    @JsonProperty("Price")
    private Number price;

    /**
     * Unlike OrderDetails, the nested reading is mapped to a table column here as well as read
     * from JSON.
     */
    @Column(name = "Reading")
    @JsonProperty("Reading")
    private Readings reading;


    /**
     * Exposes the server id stored under "IdServer"; named differently from Model.getId(), which
     * returns the local row key.
     */
    public int getServerId() {
        return Id;
    }

    public void setServerId(int id) {
        this.Id = id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOcancellationOrderDate() {
        return ocancellationOrderDate;
    }

    public void setOcancellationOrderDate(String ocancellationOrderDate) {
        this.ocancellationOrderDate = ocancellationOrderDate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isDuringPayment() {
        return isDuringPayment;
    }

    public void setDuringPayment(boolean duringPayment) {
        isDuringPayment = duringPayment;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getMaxDescriptionTime() {
        return maxDescriptionTime;
    }

    public void setMaxDescriptionTime(String maxDescriptionTime) {
        this.maxDescriptionTime = maxDescriptionTime;
    }

    public int getMedicalFacilityId() {
        return medicalFacilityId;
    }

    public void setMedicalFacilityId(int medicalFacilityId) {
        this.medicalFacilityId = medicalFacilityId;
    }

    public int getMedicalFacilityServiceTypeId() {
        return medicalFacilityServiceTypeId;
    }

    public void setMedicalFacilityServiceTypeId(int medicalFacilityServiceTypeId) {
        this.medicalFacilityServiceTypeId = medicalFacilityServiceTypeId;
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    public Readings getReading() {
        return reading;
    }

    public void setReading(Readings reading) {
        this.reading = reading;
    }

    /**
     * Queries the cache for the row whose "IdServer" equals the given value; the "?" placeholder
     * binds the argument instead of splicing it into SQL. executeSingle returns only the first
     * match, or null when no row has that server id.
     */
    public static OrderWithReadingExam getByIdServer(int idServer)
    {
        return new Select().from(OrderWithReadingExam.class).where("IdServer =?",idServer).executeSingle();
    }

}
