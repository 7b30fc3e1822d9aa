/*
 * A plain Jackson-mapped JSON object, not a database model, that describes one time window as a
 * day-of-week value plus a from and to time, each split into hour and minute fields. Instances
 * travel inside MedicalFacilities in its MedicalFacilityDescriptionTime list, which is not saved
 * as a column.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Every field is a boxed Integer, so a key missing from the JSON stays null and, under NON_NULL,
 * is left out again when written. Unknown keys are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "DayOfWeek",
        "FromHour",
        "FromMinutes",
        "ToHour",
        "ToMinutes"
})
public class MedicalFacilityDescriptionTime implements Serializable {

    @JsonProperty("Id")
    private Integer id;
    // Values are taken as sent, with no range check on the day, hours or minutes, and no check
    // that the from time precedes the to time.
    @JsonProperty("DayOfWeek")
    private Integer dayOfWeek;
    @JsonProperty("FromHour")
    private Integer fromHour;
    @JsonProperty("FromMinutes")
    private Integer fromMinutes;
    @JsonProperty("ToHour")
    private Integer toHour;
    @JsonProperty("ToMinutes")
    private Integer toMinutes;


    @JsonProperty("Id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("Id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("DayOfWeek")
    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    @JsonProperty("DayOfWeek")
    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    @JsonProperty("FromHour")
    public Integer getFromHour() {
        return fromHour;
    }

    @JsonProperty("FromHour")
    public void setFromHour(Integer fromHour) {
        this.fromHour = fromHour;
    }

    @JsonProperty("FromMinutes")
    public Integer getFromMinutes() {
        return fromMinutes;
    }

    @JsonProperty("FromMinutes")
    public void setFromMinutes(Integer fromMinutes) {
        this.fromMinutes = fromMinutes;
    }

    @JsonProperty("ToHour")
    public Integer getToHour() {
        return toHour;
    }

    @JsonProperty("ToHour")
    public void setToHour(Integer toHour) {
        this.toHour = toHour;
    }

    @JsonProperty("ToMinutes")
    public Integer getToMinutes() {
        return toMinutes;
    }

    @JsonProperty("ToMinutes")
    public void setToMinutes(Integer toMinutes) {
        this.toMinutes = toMinutes;
    }

}
