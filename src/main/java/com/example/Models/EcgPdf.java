/*
 * Describes settings sent as JSON: a UTC time offset, a float speed, an int gain and an array of
 * channel names, with no database mapping. Unknown keys are ignored when reading, and null members
 * are left out when writing.
 */
package com.example.Models;

import com.example.Enums.EChannelName;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "UTCTimeOffset",
        "Speed",
        "Gain",
        "Channels",

        "ClientEmail",
        "FacilityEmail"


})
public class EcgPdf implements Serializable {

    public EcgPdf() {
    }

    // Sets only the three numeric fields. Channels stays null, so NON_NULL drops the Channels key
    // unless setChannels is called before writing.
    public EcgPdf(int uTCTimeOffset, float speed, int gain) {
        this.uTCTimeOffset = uTCTimeOffset;
        this.speed = speed;
        this.gain = gain;
    }

    // The explicit UTCTimeOffset key on the field and accessors fixes the JSON name, whatever the
    // field's own spelling.
    @JsonProperty("UTCTimeOffset")
    private int uTCTimeOffset;
    @JsonProperty("Speed")
    private float speed;
    @JsonProperty("Gain")
    private int gain;
    @JsonProperty("Channels")
    private EChannelName[] channels;



    @JsonProperty("UTCTimeOffset")
    public int getUTCTimeOffset() {
        return uTCTimeOffset;
    }

    @JsonProperty("UTCTimeOffset")
    public void setUTCTimeOffset(int uTCTimeOffset) {
        this.uTCTimeOffset = uTCTimeOffset;
    }

    @JsonProperty("Speed")
    public float getSpeed() {
        return speed;
    }

    @JsonProperty("Speed")
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @JsonProperty("Gain")
    public int getGain() {
        return gain;
    }

    @JsonProperty("Gain")
    public void setGain(int gain) {
        this.gain = gain;
    }

    @JsonProperty("Channels")
    public EChannelName[] getChannels() {
        return channels;
    }

    // Stores the caller's array itself, so changing that array afterwards changes what this object
    // serialises.
    @JsonProperty("Channels")
    public void setChannels(EChannelName[] channels) {
        this.channels = channels;
    }


}
