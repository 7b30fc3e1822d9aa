/*
 * Has the same two fields and JSON keys as PostFullCTGModel, ExamId and UTCTimeOffset, as a
 * separate type. Both ints are always written and are 0 until set.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PostFullDermoModel implements Serializable {

    @JsonProperty("ExamId")
    private int examId;
    @JsonProperty("UTCTimeOffset")
    private int utcTimeOffset;


    public PostFullDermoModel() {
    }

    /**
     * Argument order is exam id, then offset. Both are plain ints, so passing them reversed still
     * compiles.
     */
    public PostFullDermoModel(int id, int offset){
        examId = id;
        utcTimeOffset = offset;
    }

    @JsonProperty("ExamId")
    public int getExamId() {
        return examId;
    }

    @JsonProperty("ExamId")
    public void setExamId(int examId) {
        this.examId = examId;
    }

    @JsonProperty("UTCTimeOffset")
    public int getUtcTimeOffset() {
        return utcTimeOffset;
    }

    @JsonProperty("UTCTimeOffset")
    public void setUtcTimeOffset(int utcTimeOffset) {
        this.utcTimeOffset = utcTimeOffset;
    }

}
