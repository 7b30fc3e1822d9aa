/*
 * Serializable named clinic that starts out selected, because isSelect defaults to true.
 */
package pl.valradex.ecgcore.Helper;

import java.io.Serializable;

public class Clinic implements Serializable {
    public Clinic(String name) {
        this.name = name;
    }

    public String name;
    public boolean isSelect = true;
}
