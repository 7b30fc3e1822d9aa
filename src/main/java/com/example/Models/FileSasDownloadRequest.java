/*
 * JSON request body carrying one exam file id, as {"ExamFileId": n}.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = {
        "ExamFileId"
})
public class FileSasDownloadRequest {
    // A primitive int is never null, so NON_NULL never drops it, and an unset id is sent as 0.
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
