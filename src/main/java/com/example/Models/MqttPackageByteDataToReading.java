/*
 * Carries one package of raw bytes tied to a reading, identified by ReadingId and PackageId, as a
 * JSON object with no database table. The fields are public and are also reachable through
 * annotated getters and setters, which map to the same JSON names.
 */
package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ReadingId",
        "PackageId",
        "Data"
})
public class MqttPackageByteDataToReading  implements Serializable {

    @JsonProperty("ReadingId")
    public int ReadingId;

    @JsonProperty("PackageId")
    public int PackageId;

    // Jackson writes a byte array as a Base64 string and reads it back from one. A null array is
    // left out of output because of NON_NULL.
    @JsonProperty("Data")
    public byte[] Data;

    // Jackson builds instances from JSON through this no-argument constructor.
    public MqttPackageByteDataToReading() {}

    // Keeps the caller's array reference rather than a copy, so later changes to that array show
    // up in Data.
    public MqttPackageByteDataToReading(int ReadingId, int PackageId, byte[] Data) {
        this.ReadingId = ReadingId;
        this.PackageId = PackageId;
        this.Data = Data;

    }
    @JsonProperty("Data")
    public byte[] getData() {
        return Data;
    }

    @JsonProperty("Data")
    public void setData(byte[] data) {
        this.Data = data;
    }




    @JsonProperty("ReadingId")
    public int getReadingId() {
        return ReadingId;
    }

    @JsonProperty("ReadingId")
    public void setReadingId(int readingId) {
        this.ReadingId = readingId;
    }

    @JsonProperty("PackageId")
    public int getPackageId() {
        return PackageId;
    }

    @JsonProperty("PackageId")
    public void setPackageId(int packageId) {
        this.PackageId = packageId;
    }

}
