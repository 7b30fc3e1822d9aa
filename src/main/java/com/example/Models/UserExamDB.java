/*
 * Stores, per user id, a named exam together with an on/off flag in the UserExamDB table. It is
 * Serializable and carries no JSON mapping, unlike the neighbouring models.
 */
package com.example.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "UserExamDB")
public class UserExamDB extends Model implements Serializable{

    @Column(name = "UserId")
    private int userId;

    @Column(name = "ExamName")
    private String examName;

    @Column(name = "Activ")
    private boolean activ;

    public UserExamDB(){

    }

    /**
     * Leaves userId at 0, so callers set it before saving when the row belongs to a specific user.
     */
    public UserExamDB(String examName, boolean activ){
        this.examName = examName;
        this.activ = activ;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public boolean isActiv() {
        return activ;
    }

    public void setActiv(boolean activ) {
        this.activ = activ;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
