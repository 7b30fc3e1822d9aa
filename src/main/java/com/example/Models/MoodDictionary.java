/*
 * Dictionary entry that pairs a server id with a name, stored through ActiveAndroid and read from
 * JSON as "Id" and "Name". all loads every stored entry, and getByIdServer finds one by its server
 * id.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * There is no JsonIgnoreProperties here, so with Jackson's default settings an unknown key in
 * incoming JSON makes deserialization fail instead of being skipped.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "Name"
})
public class MoodDictionary extends Model {

    // Server-assigned id, exchanged as JSON "Id"; the local row id from getId is kept out of JSON
    // so the two never collide.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int idServer;
    @Column(name = "Name")
    @JsonProperty("Name")
    private String name;

    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }

    public int getIdServer() {
        return idServer;
    }

    public void setIdServer(int idServer) {
        this.idServer = idServer;
    }

    @JsonProperty("Name")
    public String getName() {
        return name;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }


    public static List<MoodDictionary> all() {
        return new Select().from(MoodDictionary.class).execute();
    }


    // Returns one row whose IdServer equals the argument, or null when none does.
    public static MoodDictionary getByIdServer(int idServer) {
        return (MoodDictionary) new Select().from(MoodDictionary.class).where("IdServer =?", idServer).executeSingle();
    }



}
