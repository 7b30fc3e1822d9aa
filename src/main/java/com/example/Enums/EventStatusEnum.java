/*
 * Represents whether an event is confirmed (code 2) or unconfirmed (code 1), with conversions to
 * codes and to the short text forms P and NP.
 */
package com.example.Enums;

import java.util.HashMap;
import java.util.Map;

public enum EventStatusEnum {

    Unconfirmed(1),
    Confirmed(2);

    private static Map map = new HashMap<Integer, EventStatusEnum>();

    static {
        for (EventStatusEnum eventType : EventStatusEnum.values()) {
            map.put(eventType.value, eventType);
        }
    }

    private int value;

    private EventStatusEnum(int value) {
        this.value = value;
    }

    public int getInteger() {
        return value;
    }

    public static EventStatusEnum valueOf(int eventType) {
        return (EventStatusEnum) map.get(eventType);
    }

    /**
     * Both constants have a case, so a non-null argument never yields null. A null argument throws
     * NullPointerException at the switch.
     */
    public static String getShortcut(EventStatusEnum eventTypeEnum) {
        String result = null;
        switch (eventTypeEnum) {
            case Unconfirmed:
                result = "NP";
                break;
            case Confirmed:
                result = "P";
                break;
        }

        return result;
    }


    /**
     * The match is case-insensitive, and only p or P means Confirmed. NP, an empty string or any
     * other text gives Unconfirmed, and null throws on toLowerCase.
     */
    public static EventStatusEnum valueOfString(String eventStatus) {
        String eventStatusLowerCase = eventStatus.toLowerCase();

        if (eventStatusLowerCase.equals("p")) {
            return EventStatusEnum.Confirmed;
        } else {
            return EventStatusEnum.Unconfirmed;
        }
    }
}
