/*
 * Pairs a coupon UUID string with a reading id for JSON. They are written as couponUuid then
 * readingId, in lower camel case unlike the capitalised keys of the other models.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "couponUuid",
        "readingId"
})
public class PostCouponOrderBody {

    @JsonProperty("couponUuid")
    private String couponUuid;
    @JsonProperty("readingId")
    private int readingId;

   // This is the only constructor, so both values are given at once. A null couponUuid is omitted
   // by NON_NULL, while readingId is always written.
   public PostCouponOrderBody(String couponUuid, int readingId){
        this.couponUuid = couponUuid;
        this.readingId = readingId;
    }

    @JsonProperty("couponUuid")
    public String getCouponUuid() {
        return couponUuid;
    }

    @JsonProperty("couponUuid")
    public void setCouponUuid(String couponUuid) {
        this.couponUuid = couponUuid;
    }

    @JsonProperty("readingId")
    public int getReadingId() {
        return readingId;
    }

    @JsonProperty("readingId")
    public void setReadingId(int readingId) {
        this.readingId = readingId;
    }

}
