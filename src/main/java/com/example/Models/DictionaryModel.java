/*
 * JSON envelope that brings several dictionaries in one response: lists of moods, urine colours,
 * urine dialysis drugs, exam types and doctor preferences. It does not extend Model, so the
 * envelope itself is never saved as a row. A key missing from the input leaves its list null, and
 * NON_NULL then leaves that key out when the object is written back.
 */
package com.example.Models;

import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@Table(name = "DictionaryModel")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Mood",
        "UrineColor",
        "UrineDialysisDrug",
        "ExamType",
        "DictionaryDoctorPreferences"
})
public class DictionaryModel {

    // Starts as null, not an empty list, so callers must check for null before iterating when the
    // key was absent.
    @JsonProperty("Mood")
    private List<MoodDictionary> mood = null;

    @JsonProperty("UrineColor")
    private List<UrineColor> urineColor = null;

    @JsonProperty("UrineDialysisDrug")
    private List<UrineDialysisDrug> urineDialysisDrug = null;

    @JsonProperty("ExamType")
    private List<ExamType> examType = null;

    // Its elements are DictionaryDoctorPreferences objects, each of which can be saved as a row
    // and later found with getByIdDoctor.
    @JsonProperty("DictionaryDoctorPreferences")
    private List<DictionaryDoctorPreferences> dictionaryDoctorPreferences = null;



    @JsonProperty("Mood")
    public List<MoodDictionary> getMood() {
        return mood;
    }

    @JsonProperty("Mood")
    public void setMood(List<MoodDictionary> mood) {
        this.mood = mood;
    }

    @JsonProperty("UrineColor")
    public List<UrineColor> getUrineColor() {
        return urineColor;
    }

    @JsonProperty("UrineColor")
    public void setUrineColor(List<UrineColor> urineColor) {
        this.urineColor = urineColor;
    }

    @JsonProperty("UrineDialysisDrug")
    public List<UrineDialysisDrug> getUrineDialysisDrug() {
        return urineDialysisDrug;
    }

    @JsonProperty("UrineDialysisDrug")
    public void setUrineDialysisDrug(List<UrineDialysisDrug> urineDialysisDrug) {
        this.urineDialysisDrug = urineDialysisDrug;
    }

    @JsonProperty("ExamType")
    public List<ExamType> getExamType() {
        return examType;
    }

    @JsonProperty("ExamType")
    public void setExamType(List<ExamType> examType) {
        this.examType = examType;
    }

    @JsonProperty("DoctorPreferences")
    public List<DictionaryDoctorPreferences> getDictionaryDoctorPreferences() {
        return dictionaryDoctorPreferences;
    }

    @JsonProperty("DoctorPreferences")
    public void setDictionaryDoctorPreferences(List<DictionaryDoctorPreferences> dictionaryDoctorPreferences) {
        this.dictionaryDoctorPreferences = dictionaryDoctorPreferences;
    }

}
