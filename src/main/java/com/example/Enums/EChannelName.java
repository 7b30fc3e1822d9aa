package com.example.Enums;

import java.util.HashMap;
import java.util.Map;

public enum EChannelName {
    NONE(0),
    I(1),
    II(2),
    III(3),
    aVR(4),
    aVL(5),
    aVF(6),
    V1(7),
    V2(8),
    V3(9),
    V4(10),
    V5(11),
    V6(12);

    private int value;
    /**
     * Declared ahead of the static block so the map exists when the block fills it; keys are boxed
     * codes.
     */
    private static Map map = new HashMap();

    private EChannelName(int value) {
        this.value = value;
    }

    static {
        for (EChannelName pageType : EChannelName.values()) {
            map.put(pageType.value, pageType);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Code 0 gives NONE, while codes outside 0..12 return null.
     */
    public static EChannelName valueOf(int pageType) {
        return (EChannelName) map.get(pageType);
    }

    /**
     * Matching is case-sensitive, so "avr" or "v1" return NONE, as do "NONE" itself and any other
     * unknown label. A null label throws NullPointerException at the string switch.
     */
    public static EChannelName fromString(String channelName) {
        switch(channelName) {
            case "I":
                return EChannelName.I;
            case "II":
                return EChannelName.II;
            case "III":
                return EChannelName.III;
            case "aVR":
                return EChannelName.aVR;
            case "aVL":
                return EChannelName.aVL;
            case "aVF":
                return EChannelName.aVF;
            case "V1":
                return EChannelName.V1;
            case "V2":
                return EChannelName.V2;
            case "V3":
                return EChannelName.V3;
            case "V4":
                return EChannelName.V4;
            case "V5":
                return EChannelName.V5;
            case "V6":
                return EChannelName.V6;
            default:
                return EChannelName.NONE;
        }
    }
}
