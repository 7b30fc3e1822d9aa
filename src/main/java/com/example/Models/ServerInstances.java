package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server directory's answer for one user: the address of the server instance that holds the
 * account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerInstances {

    @JsonProperty("Url")
    private String url;

    public String getUrl() {
        return url;
    }
}
