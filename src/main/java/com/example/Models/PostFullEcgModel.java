/*
 * Carries a doctor id, float gain and speed values, a UTC offset and a list of EChannelName
 * channels as JSON. There is no property order or inclusion rule here, so all five keys are
 * written, including Channels when the list is empty.
 */
package com.example.Models;

import com.example.Enums.EChannelName;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class PostFullEcgModel implements Serializable {

    @JsonProperty("DoctorId")
    private int doctorId;
    @JsonProperty("Gain")
    private float gain;
    @JsonProperty("Speed")
    private float speed;
    @JsonProperty("UTCTimeOffset")
    private int utcTimeOffset;

    // Добавим каналы
    @JsonProperty("Channels")
    private ArrayList<EChannelName> channels = new ArrayList<>();


    @JsonProperty("DoctorId")
    public int getDoctorId() {
        return doctorId;
    }

    @JsonProperty("DoctorId")
    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    @JsonProperty("UTCTimeOffset")
    public int getUtcTimeOffset() {
        return utcTimeOffset;
    }

    @JsonProperty("UTCTimeOffset")
    public void setUtcTimeOffset(int utcTimeOffset) {
        this.utcTimeOffset = utcTimeOffset;
    }

    @JsonProperty("Gain")
    public float getGain() {
        return gain;
    }

    @JsonProperty("Gain")
    public void setGain(float gain) {
        this.gain = gain;
    }

    @JsonProperty("Speed")
    public float getSpeed() {
        return speed;
    }

    @JsonProperty("Speed")
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The list starts empty, not null, so callers can add channels through this getter right away.
     * It returns the live list, so any changes land in this object.
     */
    @JsonProperty("Channels")
    public ArrayList<EChannelName> getChannels() {
        return channels;
    }

    /**
     * Replaces the list reference. After a null is passed, getChannels returns null, and the key
     * is written as null unless the mapper is set to drop nulls.
     */
    @JsonProperty("Channels")
    public void setChannels(ArrayList<EChannelName> channels) {
        this.channels = channels;
    }
}
