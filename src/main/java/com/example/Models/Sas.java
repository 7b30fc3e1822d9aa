/*
 * Holds a single SasToken string, read from or written to JSON under the key "SasToken".
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Sas {
    @JsonProperty("SasToken")
    private String sasToken;

    @JsonProperty("SasToken")
    public String getSasToken() {
        return sasToken;
    }

    @JsonProperty("SasToken")
    public void setSasToken(String sasToken) {
        this.sasToken = sasToken;
    }
}
