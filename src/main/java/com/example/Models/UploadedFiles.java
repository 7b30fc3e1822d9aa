/*
 * Records, as an ActiveAndroid row in the UploadedFiles table, an uploaded file name for a user
 * together with a Readings value. Jackson ignores unknown keys when it maps JSON into this type.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@Table(name = "UploadedFiles")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadedFiles extends Model implements Serializable {

    public UploadedFiles(){}

    /**
     * The arguments go in the order user id, file name, readings. The row is not stored until the
     * caller saves it.
     */
    public UploadedFiles(int userId, String UploadedFileName, Readings readings) {
        this.userId = userId;
        this.uploadedFileName = UploadedFileName;
        this.readings = readings;
    }

    /**
     * These fields are package-private, so any class in com.example.Models can change them without
     * going through the setters.
     */
    @Column(name = "UserId")
    int userId;

    @Column(name = "UploadedFileName")
    String  uploadedFileName;

    @Column(name = "Readings")
    Readings readings;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUploadedFileName() {
        return uploadedFileName;
    }

    public void setUploadedFileName(String uploadedFileName) {
        this.uploadedFileName = uploadedFileName;
    }

    public Readings getReadings() {
        return readings;
    }

    public void setReadings(Readings readings) {
        this.readings = readings;
    }
}
