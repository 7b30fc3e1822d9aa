/*
 * Stores a user id and its token string as one row in the Tokens table through ActiveAndroid.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "Tokens")
public class Token extends Model implements Serializable {

    @Column(name = "UserId")
    private int UserId;

    @Column(name = "Token")
    private String Token;

    public Token(){

    }

    public Token(int userId, String token)
    {
        UserId =userId;
        Token =token;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    /**
     * Returns an empty string when no token is set, so callers cannot tell an unset token from an
     * empty one.
     */
    public String getToken() {
        return this.Token ==null?"":this.Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
