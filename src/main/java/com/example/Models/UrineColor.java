/*
 * Holds one urine colour entry as an ActiveAndroid model and as JSON with the keys Id and Color,
 * in that order, leaving out null values. The server id is kept apart from the ORM's local row id,
 * and lookups go through the server id.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Id",
        "Color"
})
public class UrineColor extends Model{

    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int idServer;


    @Column(name = "Color")
    @JsonProperty("Color")
    private String color;


    // Overridden only to attach @JsonIgnore. This keeps the local row id out of JSON, so the Id
    // key carries only the server id.
    @JsonIgnore
    @Override
    public Long getId() {
        return super.getId();
    }

    public int getIdServer() {
        return idServer;
    }

    public void setIdServer(int idServer) {
        this.idServer = idServer;
    }

    @JsonProperty("Color")
    public String getColor() {
        return color;
    }

    @JsonProperty("Color")
    public void setColor(String color) {
        this.color = color;
    }


    public static List<UrineColor> all() {
        return new Select().from(UrineColor.class).execute();
    }


    // Returns the first row with this IdServer, or null when none has it.
    public static UrineColor getByIdServer(int id){
        return new Select().from(UrineColor.class).where("IdServer =?", id).executeSingle();
    }


}
