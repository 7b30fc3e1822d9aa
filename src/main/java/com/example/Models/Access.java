package com.example.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Login request body posted to "access"; the user name, the password hash and whether the user
 * signs in as a doctor.
 */
public class Access implements Serializable {

    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("Password")
    private String password;
    @JsonProperty("IsDoctor")
    private boolean isDoctor;

    @JsonProperty("UserName")
    public String getUserName() {
        return userName;
    }

    @JsonProperty("UserName")
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonProperty("Password")
    public String getPassword() {
        return password;
    }

    @JsonProperty("Password")
    public void setPassword(String password) {
        this.password = password;
    }

    @JsonProperty("IsDoctor")
    public boolean isDoctor() {
        return isDoctor;
    }

    @JsonProperty("IsDoctor")
    public void setIsDoctor(boolean isDoctor) {
        this.isDoctor = isDoctor;
    }
}
