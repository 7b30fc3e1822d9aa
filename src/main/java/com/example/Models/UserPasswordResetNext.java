package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Later steps of a password reset: the token from the e-mail, then the token with the new
 * password hash.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPasswordResetNext {

    @JsonProperty("Token")
    private String token;
    @JsonProperty("NewPassword")
    private String newPassword;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
