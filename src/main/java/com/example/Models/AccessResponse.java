/*
 * Holds an access reply that Jackson reads and writes using the property names given in the
 * annotations. Unknown incoming properties are skipped. On output only null references are
 * dropped, so Role, Error, Token and ExpiryReason vanish when null, while the boolean and int
 * fields are always written.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"IsLoggedIn", "Role", "Id"})
public class AccessResponse implements Serializable {

    @JsonProperty("IsLoggedIn")
    private boolean IsLoggedIn;
    @JsonProperty("Role")
    private String Role;
    @JsonProperty("Id")
    private int Id;

    // Error and ChangePassword have no accessors. Jackson reads and writes them directly through
    // their field-level annotations, as it also does for Token, Expired and ExpiryReason, which
    // only have getters.
    @JsonProperty("Error")
    private String Error;
    @JsonProperty("Token")
    private String Token;
    @JsonProperty("Expired")
    private boolean expired;
    @JsonProperty("ChangePassword")
    private boolean ChangePassword;
    @JsonProperty("ExpiryReason")
    private String expiryReason;

    /**
     * @return The IsLoggedIn
     */
    @JsonProperty("IsLoggedIn")
    public boolean getIsLoggedIn() {
        return IsLoggedIn;
    }

    /**
     * @param IsLogIn The IsLoggedIn
     */
    @JsonProperty("IsLoggedIn")
    public void setIsLoggedIn(boolean IsLogIn) {
        this.IsLoggedIn = IsLogIn;
    }

    /**
     * @return The Role
     */
    @JsonProperty("Role")
    public String getRole() {
        return Role;
    }

    /**
     * @param Role The Role
     */
    @JsonProperty("Role")
    public void setRole(String Role) {
        this.Role = Role;
    }

    /**
     * @return The Id
     */
    @JsonProperty("Id")
    public int getId() {
        return Id;
    }

    /**
     * @param Id The Id
     */
    @JsonProperty("Id")
    public void setId(int Id) {
        this.Id = Id;
    }

    public String getToken() {
        return Token;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getExpiryReason() {
        return expiryReason;
    }
}
