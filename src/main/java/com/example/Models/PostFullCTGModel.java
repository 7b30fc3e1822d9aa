/*
 * Carries an examination id and a UTC time offset under the JSON keys ExamId and UTCTimeOffset.
 * Both are ints, so each is always written, and both are 0 when the empty constructor is used.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PostFullCTGModel implements Serializable {

    @JsonProperty("ExamId")
    private int examId;
    @JsonProperty("UTCTimeOffset")
    private int utcTimeOffset;


    public PostFullCTGModel() {
    }

    /**
     * Takes the exam id first and the offset second. Both are plain ints, so passing them reversed
     * still compiles.
     */
    public PostFullCTGModel(int id, int offset){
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
