package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One identity number of a person (its type and the number itself), as the server sends it.
 */
@Table(name = "IdentityNumbers")
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdentityNumbers extends Model implements Serializable {

    @Column(name = "IdentityNumberId")
    @JsonProperty("IdentityNumberId")
    private int identityNumberId;
    @Column(name = "IdentityNumberTypeId")
    @JsonProperty("IdentityNumberTypeId")
    private int identityNumberTypeId;
    @Column(name = "Number")
    @JsonProperty("Number")
    private String number;

    public IdentityNumbers() {
    }
}
