/*
 * A key/value preference entry for one doctor, read from JSON and saved as its own row.
 * getByIdServer and getByIdDoctor load entries back by server id, or by doctor and key.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@Table(name = "DictionaryDoctorPreferences")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DictionaryDoctorPreferences extends Model {

    /**
     * Server id kept in IdServer and exposed to JSON as Id, apart from the local ActiveAndroid row
     * id.
     */
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int idServer;

    @Column(name = "IdDoctor")
    @JsonProperty("IdDoctor")
    private int idDoctor;

    @Column(name = "Key")
    @JsonProperty("Key")
    private String key;

    @Column(name = "Value")
    @JsonProperty("Value")
    private String value;


    public DictionaryDoctorPreferences() {
    }

    public DictionaryDoctorPreferences(int id, int idDoctor, String key, String value) {
        this.idServer = id;
        this.idDoctor = idDoctor;
        this.key = key;
        this.value = value;
    }

    @Override
    @JsonIgnore
    public Long getId() {
        return super.getId();
    }


    @JsonProperty("Id")
    public int getIdServer() {
        return idServer;
    }

    @JsonProperty("Id")
    public void setIdServer(int idServer) {
        this.idServer = idServer;
    }

    @JsonProperty("IdDoctor")
    public int getIdDoctor() {
        return idDoctor;
    }

    @JsonProperty("IdDoctor")
    public void setIdDoctor(int idDoctor) {
        this.idDoctor = idDoctor;
    }

    @JsonProperty("Key")
    public String getKey() {
        return key;
    }

    @JsonProperty("Key")
    public void setKey(String key) {
        this.key = key;
    }

    @JsonProperty("Value")
    public String getValue() {
        return value;
    }

    @JsonProperty("Value")
    public void setValue(String value) {
        this.value = value;
    }

    public static DictionaryDoctorPreferences getByIdServer(int id) {
        // Passes id as a bound argument and returns the first matching row, or null when none
        // exists.
        return new Select().from(DictionaryDoctorPreferences.class).where("IdServer =?", id).executeSingle();
    }

    public static DictionaryDoctorPreferences getByIdDoctor(int id, String key) {
        // Looks up a single entry by doctor id and key, each passed as a bound argument rather
        // than joined into the text.
        return new Select().from(DictionaryDoctorPreferences.class).where("IdDoctor =?", id).where("Key=?",key).executeSingle();
    }
}
