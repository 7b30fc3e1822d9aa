/*
 * Serializable named city that starts out selected, because isSelect defaults to true.
 */
package pl.valradex.ecgcore.Helper;

import java.io.Serializable;

public class City implements Serializable {
    public City(String name) {
        this.name = name;
    }

    public String name;
    public boolean isSelect = true;
}
