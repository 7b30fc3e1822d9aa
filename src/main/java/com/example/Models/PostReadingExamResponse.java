/*
 * Holds a parsed response made of a Readings object under ReadingExam and a SasToken string.
 * Unknown keys are ignored, so extra response fields do not break parsing.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostReadingExamResponse {
    /**
     * Either value stays null when its key is absent from the response.
     */
    @JsonProperty("ReadingExam")
    private Readings ReadingExam;
    @JsonProperty("SasToken")
    private String SasToken;


    @JsonProperty("ReadingExam")
    public Readings  getReadingExam() {return ReadingExam; }
    @JsonProperty("ReadingExam")
    public void setReadingExam(Readings readingExam) { ReadingExam = readingExam;}

    @JsonProperty("SasToken")
    public String  getSasToken() {
        return SasToken;
    }
    @JsonProperty("SasToken")
    public void setSasToken(String sasToken) {
        SasToken = sasToken;
    }

}
