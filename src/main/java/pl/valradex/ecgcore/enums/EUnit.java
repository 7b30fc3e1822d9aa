/*
 * Maps unit constants to fixed codes from 0 to 7 and back through a static map; valueOf(int)
 * returns null for any code without a constant.
 */
package pl.valradex.ecgcore.enums;

import java.util.HashMap;
import java.util.Map;

public enum EUnit {
    other(0),
    mg_dl(1),
    mmol_l(2),
    kg(3),
    ml(4),
    Celsius(5),
    Fahrenheit(6),
    Kelvin(7);

    private int value;
    private static Map map = new HashMap<>();

    private EUnit(int value) {
        this.value = value;
    }

    static {
        for (EUnit unit : EUnit.values()) {
            map.put(unit.value, unit);
        }
    }

    public int getValue() {
        return value;
    }

    public static EUnit valueOf(int e) {
        return (EUnit) map.get(e);
    }
}
