package com.example.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * First step of a password reset: the e-mail and login of the account plus the value that
 * confirms it (the encoded birth date for patients, the phone number for others).
 */
public class UserPasswordResetStart {

    @JsonProperty("Email")
    private String email;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("NumValue")
    private String numValue;

    public UserPasswordResetStart(String email, String userName, String numValue) {
        this.email = email;
        this.userName = userName;
        this.numValue = numValue;
    }
}
