/*
 * Extends Device with per-user settings stored in the DeviceMulti table: an owning UserId,
 * availability, live and storage flags, resource-name texts, and two '&'-joined strings, one
 * listing supported measurement types and one listing types the device is default for. The add and
 * remove helpers edit those strings in place, and the Context overloads turn stored names into
 * display text. The static finders query by server id, user, symbol or default type, each
 * returning the first matching row or null.
 */
package com.example.Models;

import android.content.Context;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Utils.StringUtilsResource;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "DeviceMulti")
public class DeviceMulti extends Device implements Serializable {

    /**
     * Column only, with no JSON name; getFromDatabase(id, userId) and getDefaultDeviceForUser
     * filter on it.
     */
    @Column(name = "UserId")
    private int userId;

    @Column(name = "IsAvailable")
    private boolean isAvailable;

    @Column(name = "IsLive")
    @JsonProperty("IsLive")
    private boolean isLive;

    @Column(name = "IsStorage")
    @JsonProperty("IsStorage")
    private boolean isStorage;

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    @Column(name = "IsLowEnergy")
    @JsonProperty("isLowEnergy")
    private boolean isLowEnergy;

    @Column(name = "AddPropertyKey")
    @JsonProperty("addPropertyKey")
    private String AddPropertyKey;

    public String getAddPropertyKey() {
        return AddPropertyKey;
    }

    /**
     * Treats the stored value as a resource name and resolves it through StringUtilsResource with
     * the given Context, while the one-argument getter returns the raw name; the other Context
     * overloads below work the same way.
     */
    public String getAddPropertyKey(Context context) {
        return StringUtilsResource.getStringResourceByName(AddPropertyKey, context);
    }


    public void setAddPropertyKey(String addPropertyKey) {
        AddPropertyKey = addPropertyKey;
    }

    @Column(name = "AddPropertyValue")
    @JsonProperty("addPropertyValue")
    private String AddPropertyValue;

    public String getAddPropertyValue() {
        return AddPropertyValue;
    }

    public String getAddPropertyValue(Context context) {
        return StringUtilsResource.getStringResourceByName(AddPropertyValue, context);
    }

    public void setAddPropertyValue(String addPropertyValue) {
        AddPropertyValue = addPropertyValue;
    }

    @Column(name = "LongDescription1")
    @JsonProperty("longDescription1")
    private String LongDescription1;

    public String getLongDescription1() {
        return LongDescription1;
    }

    public String getLongDescription1(Context context) {
        return StringUtilsResource.getStringResourceByName(LongDescription1, context);
    }


    public void setLongDescription1(String longDescription1) {
        LongDescription1 = longDescription1;
    }

    @Column(name = "LongDescription2")
    @JsonProperty("longDescription2")
    private String LongDescription2;

    public String getLongDescription2() {
        return LongDescription2;
    }
    public String getLongDescription2(Context context) {
        return StringUtilsResource.getStringResourceByName(LongDescription2, context);
    }

    public void setLongDescription2(String longDescription2) {
        LongDescription2 = longDescription2;
    }

    @Column(name = "MeasurementTypes")
    @JsonProperty("measurementTypes")
    private String MeasurementTypes;

    public String getMeasurementTypes() {
        return MeasurementTypes;
    }

    public boolean isLowEnergy() {
        return isLowEnergy;
    }

    public void setLowEnergy(boolean lowEnergy) {
        isLowEnergy = lowEnergy;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Splits on '&' and converts each piece with EDeviceMeasurementType.fromString, keeping order,
     * so 'A&B' yields two entries. MeasurementTypes must be non-null here, and an empty string
     * still yields one piece.
     */
    public ArrayList<EDeviceMeasurementType> getMeasurementTypesList() {
        String[] typStringArray = MeasurementTypes.split("&");
        ArrayList<EDeviceMeasurementType> out = new ArrayList<>();
        for (String type : typStringArray) {
            out.add(EDeviceMeasurementType.fromString(type));
        }
        return out;
    }

    public void setMeasurementType(EDeviceMeasurementType type) {
        MeasurementTypes = type.toString();
    }

    public void setMeasurementType(String type) {
        MeasurementTypes = type;
    }

    /**
     * Appends with a '&' separator when a list exists, otherwise starts it through
     * setMeasurementType; duplicates are not checked, so adding A to 'A' gives 'A&A'.
     */
    public void addMeasurementType(EDeviceMeasurementType type) {
        if (MeasurementTypes != null && MeasurementTypes.length() > 0) {
            MeasurementTypes += "&" + type.toString();
        } else {
            this.setMeasurementType(type);
        }
    }

    //region IsDefaultFor
    @Column(name = "IsDefaultFor")
    @JsonProperty("isDefaultFor")
    private String IsDefaultFor;

    public String getIsDefaultFor() {
        return IsDefaultFor;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        this.isLive = live;
    }

    public boolean isStorage() {
        return isStorage;
    }

    public void setStorage(boolean storage) {
        this.isStorage = storage;
    }


    /**
     * Substring test on the raw joined string: with IsDefaultFor 'A&B', type B gives true, and
     * null or empty gives false.
     */
    public boolean getIsDefaultForSpecificType(EDeviceMeasurementType type) {
        return getIsDefaultFor() != null && !getIsDefaultFor().isEmpty() && getIsDefaultFor().contains(type.toString());
    }

    public void setDefaultFor(EDeviceMeasurementType type) {
        IsDefaultFor = type.toString();
    }

    /**
     * Appends only when the type is not already found, so repeated calls keep one copy; a null or
     * empty list is replaced by the single type.
     */
    public void addDefaultFor(EDeviceMeasurementType type) {
        if (IsDefaultFor != null && IsDefaultFor.length() > 0) {
            if (!getIsDefaultForSpecificType(type)) {
                IsDefaultFor += "&" + type.toString();
            }
        } else {
            this.setDefaultFor(type);
        }
    }

    /**
     * Deletes every occurrence of the type text, then collapses '&&' to '&'; for 'A&B&C', removing
     * B gives 'A&&C' and then 'A&C'.
     */
    public void removeDefaultFor(EDeviceMeasurementType type) {
        if (getIsDefaultForSpecificType(type)) {
            IsDefaultFor = getIsDefaultFor().replaceAll(type.toString(), "");
            IsDefaultFor = IsDefaultFor.replaceAll("&&", "&");
        }
    }

    /**
     * Null makes getIsDefaultForSpecificType false for every type and lets addDefaultFor start a
     * new list.
     */
    public void removeDefaultForAll() {
        IsDefaultFor = null;
    }

    /**
     * Stores the string unchanged, without the duplicate check addDefaultFor does.
     */
    public void setDefaultForSafeString(String typ) {
        IsDefaultFor = typ;
    }

    //endregion

    //region get from db

    public static DeviceMulti getFromDatabase(int id) {
        // Matches IdServer alone, so when several users hold a row for the same server id the
        // first one found is returned.
        DeviceMulti device = new Select().from(DeviceMulti.class).where("IdServer = " + id).executeSingle();
        return device;
    }

    public static DeviceMulti getFromDatabase(int id, int userId) {
        DeviceMulti deviceMulti =  new Select().from(DeviceMulti.class).where("IdServer = " + id + " and UserId = " + userId).executeSingle();
        return deviceMulti;
    }

    public static DeviceMulti getDefaultDeviceOfType(EDeviceMeasurementType type) {
        // LIKE with % on both sides matches the type text anywhere in IsDefaultFor, across all
        // users.
        DeviceMulti multi =  new Select().from(DeviceMulti.class).where("IsDefaultFor LIKE '%" + type.toString() + "%'").executeSingle();
        return multi;
    }

    public static DeviceMulti getFromDatabase(EEkgType symbol) {
        // The enum is concatenated through its toString and matched as a substring of the Symbol
        // column.
        DeviceMulti multi = new Select().from(DeviceMulti.class).where("Symbol LIKE '%" + symbol + "%' ").executeSingle();
        return multi;
    }

    public static DeviceMulti getDefaultDeviceForUser(EDeviceMeasurementType type, int userId) {
        DeviceMulti multi =  new Select().from(DeviceMulti.class).where("IsDefaultFor LIKE '%" + type.toString() + "%' and UserId = " + userId).executeSingle();
        return multi;
    }
    //endregion


}
