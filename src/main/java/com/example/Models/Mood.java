/*
 * Carries a count, a mood value and a percentage of the total as a JSON object read and written by
 * Jackson. Unlike the models around it, it has no database table.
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
        "Count",
        "Mood",
        "PercentageTermsOfTotal"
})
public class Mood implements Serializable {

    // Boxed Integer, like mood, so a missing "Count" stays null and NON_NULL then leaves it out on
    // output. The primitive percentageTermsOfTotal is always written, as 0.0 when absent.
    @JsonProperty("Count")
    private Integer count;

    @JsonProperty("Mood")
    private Integer mood;

    @JsonProperty("PercentageTermsOfTotal")
    private double percentageTermsOfTotal;

    @JsonProperty("Count")
    public Integer getCount() {
        return count;
    }

    @JsonProperty("Count")
    public void setCount(Integer count) {
        this.count = count;
    }

    @JsonProperty("Mood")
    public Integer getMood() {
        return mood;
    }

    @JsonProperty("Mood")
    public void setMood(Integer mood) {
        this.mood = mood;
    }

    @JsonProperty("PercentageTermsOfTotal")
    public double getPercentageTermsOfTotal() {
        return percentageTermsOfTotal;
    }

    @JsonProperty("PercentageTermsOfTotal")
    public void setPercentageTermsOfTotal(double percentageTermsOfTotal) {
        this.percentageTermsOfTotal = percentageTermsOfTotal;
    }
}
