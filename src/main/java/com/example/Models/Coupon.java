/*
 * Plain Jackson bean for a coupon as exchanged in JSON, with its series nested as a CouponSeries
 * object. Nothing here stores it in the database. Null string and series fields are left out when
 * writing. The int ids are always written because primitives cannot be null. Keys come out in the
 * order listed in the annotation.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL leaves null values out of the written JSON, so a coupon with no UsedDate has no
 * UsedDate key at all. The order list fixes key order on output only; reading accepts any order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "CouponId",
    "CreationDate",
    "ExpiryDate",
    "UsedDate",
    "IssueDate",
    "NotBeforeDate",
    "CouponUuid",
    "CouponSeriesId",
    "CouponSeries"
})
public class Coupon {
    // The class has no JsonIgnoreProperties, so under Jackson's default settings an unknown key in
    // the input makes reading fail.
    @JsonProperty("CouponId")
    private int couponId;

    // All dates are kept as the raw strings from the JSON. They are not parsed or checked, so
    // comparing or formatting them is left to the caller.
    @JsonProperty("CreationDate")
    private String creationDate;

    @JsonProperty("ExpiryDate")
    private String expiryDate;

    @JsonProperty("UsedDate")
    private String usedDate;

    @JsonProperty("IssueDate")
    private String issueDate;

    @JsonProperty("NotBeforeDate")
    private String notBeforeDate;

    @JsonProperty("CouponUuid")
    private String couponUuid;

    // The series id and the nested series object are stored independently. Nothing here keeps
    // couponSeriesId equal to couponSeries.getCouponSeriesId().
    @JsonProperty("CouponSeriesId")
    private int couponSeriesId;

    @JsonProperty("CouponSeries")
    private CouponSeries couponSeries;


    // Each accessor repeats its field's JSON name, so field and getter or setter map to one
    // property.
    @JsonProperty("CouponId")
    public int getCouponId() {
        return couponId;
    }

    @JsonProperty("CouponId")
    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    @JsonProperty("CreationDate")
    public String getCreationDate() {
        return creationDate;
    }

    @JsonProperty("CreationDate")
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    @JsonProperty("ExpiryDate")
    public String getExpiryDate() {
        return expiryDate;
    }

    @JsonProperty("ExpiryDate")
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    @JsonProperty("UsedDate")
    public String getUsedDate() {
        return usedDate;
    }

    @JsonProperty("UsedDate")
    public void setUsedDate(String usedDate) {
        this.usedDate = usedDate;
    }

    @JsonProperty("IssueDate")
    public String getIssueDate() {
        return issueDate;
    }

    @JsonProperty("IssueDate")
    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    @JsonProperty("NotBeforeDate")
    public String getNotBeforeDate() {
        return notBeforeDate;
    }

    @JsonProperty("NotBeforeDate")
    public void setNotBeforeDate(String notBeforeDate) {
        this.notBeforeDate = notBeforeDate;
    }

    @JsonProperty("CouponUuid")
    public String getCouponUuid() {
        return couponUuid;
    }

    @JsonProperty("CouponUuid")
    public void setCouponUuid(String couponUuid) {
        this.couponUuid = couponUuid;
    }

    @JsonProperty("CouponSeriesId")
    public int getCouponSeriesId() {
        return couponSeriesId;
    }

    @JsonProperty("CouponSeriesId")
    public void setCouponSeriesId(int couponSeriesId) {
        this.couponSeriesId = couponSeriesId;
    }

    @JsonProperty("CouponSeries")
    public CouponSeries getCouponSeries() {
        return couponSeries;
    }

    @JsonProperty("CouponSeries")
    public void setCouponSeries(CouponSeries couponSeries) {
        this.couponSeries = couponSeries;
    }


}
