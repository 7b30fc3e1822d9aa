/*
 * Holds one processing-status record read from JSON: a processed file name, an integer status code
 * and an algorithm sensitivity value, with unknown keys ignored. The JSON names sit on the fields.
 * The unannotated accessors follow the same property names.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Statuses {
    @JsonProperty("ProcessedFileName")
    private String processedFileName;
    @JsonProperty("Status")
    private int status;
    @JsonProperty("AlgorithmSensitivity")
    private int algorithmSensitivity;

    public String getProcessedFileName() {
        return processedFileName;
    }

    public void setProcessedFileName(String processedFileName) {
        this.processedFileName = processedFileName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAlgorithmSensitivity() {
        return algorithmSensitivity;
    }

    public void setAlgorithmSensitivity(int algorithmSensitivity) {
        this.algorithmSensitivity = algorithmSensitivity;
    }
}
