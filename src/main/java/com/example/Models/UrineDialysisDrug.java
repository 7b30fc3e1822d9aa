/*
 * Maps server-supplied urine dialysis drug entries onto a local ActiveAndroid table and onto JSON
 * through Jackson, so one object serves as both the database row and the wire format. The server's
 * identifier is held apart from the local row id: it travels as JSON "Id" and is what lookups
 * match. Static queries read back either every stored row or the one row with a given server id.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * Unknown JSON keys are dropped rather than failing the parse, null fields are left out when
 * writing, and output always lists Id before Name.
 */
@Table(name = "UrineDialysisDrug")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"Id", "Name"})
public class UrineDialysisDrug extends Model {

    // Server-side identifier, read from and written as JSON "Id"; it stays 0 until set.
    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int idServer;

    @Column(name = "Name")
    @JsonProperty("Name")
    private String name;

    // Hidden from JSON so the local row id never collides with the server's "Id".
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

    @JsonProperty("Name")
    public String getName() {
        return name;
    }
    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    // Returns every stored drug row.
    public static List<UrineDialysisDrug> all(){

        return new Select()
                .from(UrineDialysisDrug.class)
                .execute();

    }

    // Binds the id as a query argument and returns one row whose IdServer matches, or null when
    // none does.
    public static UrineDialysisDrug getByIdServer(int id){

        return new Select()
                .from(UrineDialysisDrug.class)
                .where("IdServer =?",id)
                .executeSingle();

    }
}
