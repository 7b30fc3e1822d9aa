package com.example.Models;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * One heart rate reading of a day, as the server sends it: the value in beats per minute and when
 * it was taken.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HeartRate implements Serializable {

    @JsonProperty("Value")
    private int value;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("CreatedDate")
    private Date createdDate;

    public int getValue() {
        return value;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}
