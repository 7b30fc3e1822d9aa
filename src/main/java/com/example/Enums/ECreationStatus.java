/*
 * Gives each status constant an integer code from -1 to 5 and maps a code back to its constant
 * through a map built once when the enum loads.
 */
package com.example.Enums;

import java.util.HashMap;
import java.util.Map;

public enum ECreationStatus {
    Undefined(-1),
    Ok(0),
    AlreadyTaken(1),
    AlreadyTakenNotAvailable(2),
    NotFound(3),
    Error(4),
    Updated(5);

    private int value;
    private static Map map = new HashMap();

    private ECreationStatus(int value) {
        this.value = value;
    }

    static {
        for (ECreationStatus pageType : ECreationStatus.values()) {
            map.put(pageType.value, pageType);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Only -1 yields Undefined; an unknown code such as 6 returns null.
     */
    public static ECreationStatus valueOf(int pageType) {
        return (ECreationStatus) map.get(pageType);
    }
}
