package com.example.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One food diary entry: the meal state and the water drunk, in ml. The common exam columns come
 * from ExamDO.
 */
@Table(name = "FoodDO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class FoodDO extends ExamDO implements HasCreatedDate, Serializable {

    @Column(name = "FoodState")
    @JsonProperty("FoodState")
    private int foodState;

    @Column(name = "Water")
    @JsonProperty("Water")
    private int water;

    public FoodDO() {
    }

    /**
     * Copies the food values only; the ExamDO fields, including the local id, are not copied, so
     * saving the copy inserts a new row.
     */
    public FoodDO(FoodDO tempFoodDO) {
        this.foodState = tempFoodDO.foodState;
        this.water = tempFoodDO.water;
    }

    public static FoodDO getForId(long id) {
        return load(FoodDO.class, id);
    }

    /**
     * Matches on the server-assigned id; IdServer 0 marks a row not sent yet. Null when none match.
     */
    public static FoodDO getByIdServer(int idServer) {
        return new Select().from(FoodDO.class).where("IdServer = ?", idServer).executeSingle();
    }

    public int getFoodState() {
        return foodState;
    }

    public void setFoodState(int foodState) {
        this.foodState = foodState;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }
}
