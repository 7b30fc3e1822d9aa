/*
 * Plain JSON holder for the figures of one month. Month and Year name the period, and three
 * Integer counts plus a Double percentage carry the values. It is not a database model: Jackson
 * fills it through the annotated setters, writes it back through the getters and skips unknown
 * keys on input.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Month",
        "Year",
        "ReadingCout",
        "ReadingDescribedCount",
        "ReadingInescribedCount",
        "PercentageTermsOfTotal"
})
public class Detail implements Serializable {

    // Wrapper types let a missing key stay null, and NON_NULL then leaves that key out on output,
    // whereas a primitive would always be written as 0.
    @JsonProperty("Month")
    private Integer month;
    @JsonProperty("Year")
    private Integer year;
    // Jackson binds only the exact key ReadingCout, so the annotation value, not the field name,
    // decides what is read; renaming it would leave the field unfilled.
    @JsonProperty("ReadingCout")
    private Integer readingCout;
    @JsonProperty("ReadingDescribedCount")
    private Integer readingDescribedCount;
    @JsonProperty("ReadingInescribedCount")
    private Integer readingInescribedCount;
    // Kept as the number received; nothing in this class computes it from the counts.
    @JsonProperty("PercentageTermsOfTotal")
    private Double percentageTermsOfTotal;


    @JsonProperty("Month")
    public Integer getMonth() {
        return month;
    }

    @JsonProperty("Month")
    public void setMonth(Integer month) {
        this.month = month;
    }

    @JsonProperty("Year")
    public Integer getYear() {
        return year;
    }

    @JsonProperty("Year")
    public void setYear(Integer year) {
        this.year = year;
    }

    @JsonProperty("ReadingCout")
    public Integer getReadingCout() {
        return readingCout;
    }

    @JsonProperty("ReadingCout")
    public void setReadingCout(Integer readingCout) {
        this.readingCout = readingCout;
    }

    @JsonProperty("ReadingDescribedCount")
    public Integer getReadingDescribedCount() {
        return readingDescribedCount;
    }

    @JsonProperty("ReadingDescribedCount")
    public void setReadingDescribedCount(Integer readingDescribedCount) {
        this.readingDescribedCount = readingDescribedCount;
    }

    @JsonProperty("ReadingInescribedCount")
    public Integer getReadingInescribedCount() {
        return readingInescribedCount;
    }

    @JsonProperty("ReadingInescribedCount")
    public void setReadingInescribedCount(Integer readingInescribedCount) {
        this.readingInescribedCount = readingInescribedCount;
    }

    @JsonProperty("PercentageTermsOfTotal")
    public Double getPercentageTermsOfTotal() {
        return percentageTermsOfTotal;
    }

    @JsonProperty("PercentageTermsOfTotal")
    public void setPercentageTermsOfTotal(Double percentageTermsOfTotal) {
        this.percentageTermsOfTotal = percentageTermsOfTotal;
    }
}
