/*
 * Serializable holder that pairs a minute count with its display text and a selection flag that
 * starts as true.
 */
package pl.valradex.ecgcore.Helper;

import java.io.Serializable;

public class Time implements Serializable
{


    public int timeMinutes;

    public String value;

    public boolean isSelect = true;


    public Time(int timeMinutes, String value)
    {
        this.timeMinutes = timeMinutes;
        this.value = value;
    }
}
