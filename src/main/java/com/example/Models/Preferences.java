package com.example.Models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Model z numerami wersji aplikacji na poszczególne platformy, odbierany z serwera.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"Id", "ver_android", "ver_uwp", "ver_ios"})
public class Preferences implements Serializable
{
    /**
     *  na SQL Serwerze: "Id":,
     *  symbol do odebrania id obiektu Preferences z serwera
     */
    @JsonProperty("Id")
    private int id;

    /**
     *  na SQL Serwerze: "ver_android":,
     *  symbol do odebrania
     */
    @JsonProperty("ver_android")
    private String verAndroid;

    /**
     *  na SQL Serwerze: "ver_uwp":,
     *  symbol do odebrania
     */
    @JsonProperty("ver_uwp")
    private String verUwp;

    /**
     *  na SQL Serwerze: "ver_ios":,
     *  symbol do odebrania
     */
    @JsonProperty("ver_ios")
    private String verIos;


    // The JSON key "Id" maps to the server-side id. It is kept apart from any local database id,
    // so renaming the key breaks reading the server's responses.
    @JsonProperty("Id")
    public int getIdSerwer()
    {
        return id;
    }

    // Jackson uses this setter when deserializing. Without it, "Id" would be read straight into
    // the field through the field annotation.
    @JsonProperty("Id")
    public void setIdSerwer(int id)
    {
        this.id = id;
    }

    // With NON_NULL on the class, a platform version left null is left out of the serialized JSON
    // instead of being written as null.
    @JsonProperty("ver_android")
    public String getVerAndroid()
    {
        return verAndroid;
    }

    @JsonProperty("ver_android")
    public void setVerAndroid(String verAndroid)
    {
        this.verAndroid = verAndroid;
    }

    @JsonProperty("ver_uwp")
    public String getVerUwp()
    {
        return verUwp;
    }

    @JsonProperty("ver_uwp")
    public void setVerUwp(String verUwp)
    {
        this.verUwp = verUwp;
    }

    @JsonProperty("ver_ios")
    public String getVerIos()
    {
        return verIos;
    }

    @JsonProperty("ver_ios")
    public void setVerIos(String verIos)
    {
        this.verIos = verIos;
    }
}
