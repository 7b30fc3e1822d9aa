/*
 * Stores exam types in the ExamType table. Each has the server's id, sent as JSON "Id", and a name
 * that getName(Context) passes to StringUtilsResource for a resource lookup.
 */
package com.example.Models;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.example.Utils.StringUtilsResource;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@Table(name = "ExamType")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamType extends Model {

    @Column(name = "IdServer")
    @JsonProperty("Id")
    private int idServer;
    @Column(name = "Name")
    @JsonProperty("Name")
    private String Name;

    /**
     * No-argument constructor, used when ActiveAndroid builds objects from rows and when Jackson
     * parses JSON.
     */
    public ExamType() {
    }

    public ExamType(int id, String name) {
        this.idServer = id;
        this.Name = name;
    }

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

    public String getName() {
        return Name;
    }

    /**
     * Passes the stored Name to StringUtilsResource as a resource name along with context, instead
     * of returning the name as stored.
     */
    public String getName(Context context) {
        return StringUtilsResource.getStringResourceByName(Name, context);
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns one row whose IdServer equals id, picked without ordering if several match.
     */
    public static ExamType getByIdServer(int id) {
        return new Select()
                .from(ExamType.class)
                .where("IdServer =?", id).executeSingle();
    }
}
