/*
 * Names the one supported device and maps it to and from its display label, which the Lollipop
 * scanner also matches as the advertised device name.
 */
package com.meldevex.it.livebloodpressureliblary.Enums;

public enum EDevice {
    LIVE_BLOODPRESSURE();

    @Override
    public String toString() {
        String str = super.toString();
        switch (this) {
            case LIVE_BLOODPRESSURE:
                str = "Bluetooth BP";
                break;
        }
        return str;
    }


    /**
     * Only the exact label "Bluetooth BP" maps to LIVE_BLOODPRESSURE; any other text gives null,
     * and a null value throws from the string switch.
     */
    public static EDevice getEnum(String value) {
        EDevice o=null;
        switch (value){
            case "Bluetooth BP":
                o=EDevice.LIVE_BLOODPRESSURE;
                break;
        }
        return o;
    }

}
