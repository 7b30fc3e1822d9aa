/*
 * Wraps an exam file and a SAS token into one JSON object with keys in the order ExamWithFile,
 * SasToken, leaving out any null member. ExamFileDB keeps its own token out of JSON, so here the
 * token travels beside it.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ExamWithFile",
        "SasToken"
})
public class ExamWithFileIO {

    @JsonProperty("ExamWithFile")
    private ExamFileDB examWithFile;
    @JsonProperty("SasToken")
    private String SasToken;


    @JsonProperty("ExamWithFile")
    public ExamFileDB getExamWithFile() {
        return examWithFile;
    }

    @JsonProperty("ExamWithFile")
    public void setExamWithFile(ExamFileDB examWithFile) {
        this.examWithFile = examWithFile;
    }

    @JsonProperty("SasToken")
    public String getSasToken() {
        return SasToken;
    }

    @JsonProperty("SasToken")
    public void setSasToken(String sasToken) {
        this.SasToken = sasToken;
    }


}
