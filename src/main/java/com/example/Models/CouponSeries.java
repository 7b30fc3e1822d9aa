/*
 * Jackson bean for a coupon series, read and written as the nested CouponSeries value of a Coupon.
 * It follows the same output rules as Coupon: null strings are left out, ints are always written,
 * and keys come out in the listed order.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "CouponSeriesId",
    "JsonPayload",
    "CouponTypeId",
    "CouponType",
    "CouponSeriesName"
})

public class CouponSeries {

    @JsonProperty("CouponSeriesId")
    private int couponSeriesId;

    // The payload is held as a plain string even though its name says JSON. It is never parsed
    // here, so any caller that needs its contents must parse it separately.
    @JsonProperty("JsonPayload")
    private String jsonPayload;

    // The type is carried both as a numeric id and as a string. This class does not check that the
    // two agree.
    @JsonProperty("CouponTypeId")
    private int couponTypeId;

    @JsonProperty("CouponType")
    private String couponType;

    @JsonProperty("CouponSeriesName")
    private String couponSeriesName;

    @JsonProperty("CouponSeriesId")
    public int getCouponSeriesId() {
        return couponSeriesId;
    }

    @JsonProperty("CouponSeriesId")
    public void setCouponSeriesId(int couponSeriesId) {
        this.couponSeriesId = couponSeriesId;
    }

    @JsonProperty("JsonPayload")
    public String getJsonPayload() {
        return jsonPayload;
    }

    @JsonProperty("JsonPayload")
    public void setJsonPayload(String jsonPayload) {
        this.jsonPayload = jsonPayload;
    }

    @JsonProperty("CouponTypeId")
    public int getCouponTypeId() {
        return couponTypeId;
    }

    @JsonProperty("CouponTypeId")
    public void setCouponTypeId(int couponTypeId) {
        this.couponTypeId = couponTypeId;
    }

    @JsonProperty("CouponType")
    public String getCouponType() {
        return couponType;
    }

    @JsonProperty("CouponType")
    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    @JsonProperty("CouponSeriesName")
    public String getCouponSeriesName() {
        return couponSeriesName;
    }

    @JsonProperty("CouponSeriesName")
    public void setCouponSeriesName(String couponSeriesName) {
        this.couponSeriesName = couponSeriesName;
    }
}
