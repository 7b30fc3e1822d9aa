/*
 * Enumerates consultation types with integer codes 1 to 5 and turns each into a localized label.
 * The static table filled at class load lets valueOf(int) go from a code back to a constant.
 * getFriendlyName looks up a string resource whose name is fixed per constant, through
 * StringUtilsResource and the caller's Context.
 */
package com.example.Enums;

import android.content.Context;

import com.example.Utils.StringUtilsResource;

import java.util.HashMap;
import java.util.Map;

public enum ETypeOfConsultation {
    InTheOffice(1),
    Video(2),
    Telephone(3),
    Chat(4),
    HomeVisit(5);

    /**
     * Code 0 or anything above 5 has no entry, so valueOf(int) returns null for it.
     */
    private static Map map = new HashMap<Integer, ETypeOfConsultation>();

    static {
        for (ETypeOfConsultation type : ETypeOfConsultation.values()) {
            map.put(type.value, type);
        }
    }

    private int value;

    private ETypeOfConsultation(int value) {

        this.value = value;

    }

    public int getValue() {
        return value;
    }

    public static ETypeOfConsultation valueOf(int index) {
        return (ETypeOfConsultation) map.get(index);
    }

    /**
     * Every constant has its own case, so no constant reaches the empty-string default. A null
     * feature throws NullPointerException at the switch.
     */
    public static String getFriendlyName(ETypeOfConsultation feature, Context context) {
        String result = null;
        switch (feature) {

            case InTheOffice:
                result = StringUtilsResource.getStringResourceByName("doctor_consult_office", context);
                break;
            case Video:
                result = StringUtilsResource.getStringResourceByName("doctor_consult_video", context);
                break;
            case Telephone:
                result = StringUtilsResource.getStringResourceByName("doctor_consult_phone", context);
                break;
            case Chat:
                result = StringUtilsResource.getStringResourceByName("doctor_consult_chat", context);
                break;
            case HomeVisit:
                result = StringUtilsResource.getStringResourceByName("doctor_consult_home", context);
                break;
            default:
                result = "";
                break;
        }
        return result;
    }
}
