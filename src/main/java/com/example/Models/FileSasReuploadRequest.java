/*
 * Has the same shape as FileSasDownloadRequest: a single ExamFileId key in the JSON body.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ExamFileId"
})
public class FileSasReuploadRequest {
    // Because it is a primitive int, the id is always written despite the NON_NULL rule, as 0 if
    // never set.
    @JsonProperty("ExamFileId")
    private int ExamFileId;

        @JsonProperty("ExamFileId")
    public int getExamFileId() {
        return ExamFileId;
    }

    @JsonProperty("ExamFileId")
    public void setExamFileId(int ExamFileId) {
        this.ExamFileId = ExamFileId;
    }

}
