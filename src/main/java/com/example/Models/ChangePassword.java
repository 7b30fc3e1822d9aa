package com.example.Models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Password change body sent with PUT "access": the user, the old and the new password hash, and
 * whether the user is a doctor.
 */
public class ChangePassword implements Serializable {

    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("OldPassword")
    private String oldPassword;
    @JsonProperty("NewPassword")
    private String newPassword;
    @JsonProperty("IsDoctor")
    private boolean isDoctor;

    public ChangePassword() {
    }

    public ChangePassword(String userName, String oldPassword, String newPassword, boolean isDoctor) {
        this.userName = userName;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.isDoctor = isDoctor;
    }
}
