/*
 * Maps a currency code to JSON (keys Id and Value) and to an ActiveAndroid row in the CurrencyCode
 * table, so one object can be parsed from a response, saved, and later loaded again by its server
 * id through getFromDatabase.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@Table(name = "CurrencyCode")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "Value"
})

public class CurrencyCode extends Model implements Serializable {

    // Stored in the IdServer column, apart from the local row id that Model.getId returns, while
    // JSON still calls it Id.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int Id;

    @Column(name = "Value")
    @JsonProperty("Value")
    private String value;


    @JsonProperty("Id")
    public int getIdSerwer() {
        return Id;
    }

    @JsonProperty("Id")
    public void setIdSerwer(int id) {
        this.Id = id;
    }

    @JsonProperty("Value")
    public String getValue() {
        return value;
    }

    @JsonProperty("Value")
    public void setValue(String value) {
        this.value = value;
    }

    public static CurrencyCode getFromDatabase(int id){
        // Appends id as a plain number to the where text and returns the first row whose IdServer
        // matches, or null when none does.
        return new Select().from(CurrencyCode.class).where("IdServer = " + id).executeSingle();
    }
}
