/*
 * Classifies events with codes 1 to 22 and converts them between codes, short text labels,
 * localized long names and an alert flag. Codes go through the static table filled at class load.
 * Short labels come from getShortcut, and valueOfString reverses them by scanning all constants
 * and comparing each constant's label. getLongName picks a string resource name per type and
 * resolves it with the caller's Context. The two isAlertEvent overloads decide which types count
 * as alerts; the String form first turns a label back into a type.
 */
package com.example.Enums;

import android.content.Context;

import com.example.Utils.StringUtilsResource;

import java.util.HashMap;
import java.util.Map;

public enum EventTypeEnum {
    Normalny(1),
    Nadkomorowy(2),
    Komorowy(3),
    Migotanie(4),
    PeczkaHissa(5),
    PrzedsionkowoKomorowy(6),
    Artefakt(7),
    Usuniete(8),
    BigeminiaNadkomorowa(9),
    BigeminiaKomorowa(10),
    TrigeminiaNadkomorowa(11),
    TrigeminiaKomorowa(12),
    ParaNadkomorowa(13),//SvPairs
    TrojkaNadkomorowa(14),//SVTripets
    TachykardiaNadkomorowa(15),//SVTachycardia
    ParaKomorowa(16),//VPairs
    TachykardiaKomorowa(17),//VTachycardia
    Bradykardia(18),//Bradycardia
    NullGroup(19),//NultGroup
    Nieznany(20),//UNknown
    Asystolia(21),//Asystole
    Pauza(22);//Paus


    /**
     * Codes outside 1 to 22 are absent from this table, so valueOf(int) returns null for them.
     */
    private static Map map = new HashMap<Integer, EventTypeEnum>();

    static {
        for (EventTypeEnum eventType : EventTypeEnum.values()) {
            map.put(eventType.value, eventType);
        }
    }

    private int value;

    private EventTypeEnum(int value) {
        this.value = value;
    }

    public int getInteger() {
        return value;
    }

    public static EventTypeEnum valueOf(int eventType) {
        return (EventTypeEnum) map.get(eventType);
    }

    /**
     * All the labels are distinct, which is what lets valueOfString invert this method. No
     * constant reaches the empty-string default, and NullGroup is the one constant mapped to an
     * empty string. Note that TachykardiaKomorowa yields 3V while ParaKomorowa yields 2V.
     */
    public static String getShortcut(EventTypeEnum eventTypeEnum) {
        String result;
        switch (eventTypeEnum) {
            case Normalny:
                result = "N";
                break;
            case Nadkomorowy:
                result = "S";
                break;
            case Komorowy:
                result = "V";
                break;
            case Migotanie:
                result = "A";
                break;
            case PeczkaHissa:
                result = "BBB";
                break;
            case PrzedsionkowoKomorowy:
                result = "AV";
                break;
            case Artefakt:
                result = "ART";
                break;
            case Usuniete:
                result = "X";
                break;
            case BigeminiaNadkomorowa:
                result = "BSv";
                break;
            case BigeminiaKomorowa:
                result = "BV";
                break;
            case TrigeminiaNadkomorowa:
                result = "TSv";
                break;
            case TrigeminiaKomorowa:
                result = "TV";
                break;
            case ParaNadkomorowa:
                result = "2Sv";
                break;
            case TrojkaNadkomorowa:
                result = "3Sv";
                break;
            case TachykardiaNadkomorowa:
                result = "SvT";
                break;
            case ParaKomorowa:
                result = "2V";
                break;
            case TachykardiaKomorowa:
                result = "3V";
                break;
            case Bradykardia:
                result = "Brady";
                break;
            case NullGroup:
                result = "";
                break;
            case Nieznany:
                result = "NN";
                break;
            case Asystolia:
                result = "Asyst";
                break;
            case Pauza:
                result = "Paus";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Compares against getShortcut with case-sensitive exact matching, in declaration order. For
     * example, 2Sv gives ParaNadkomorowa, 2sv gives null and an empty string gives NullGroup. A
     * null argument returns null, because equals(null) is false for every label.
     */
    public static EventTypeEnum valueOfString(String eventStatus) {
        for (EventTypeEnum eventType : EventTypeEnum.values()) {
            if (getShortcut(eventType).equals(eventStatus)) {
                return eventType;
            }
        }
        return null;
    }

    /**
     * Builds a resource name and then resolves it; index only matters for the supraventricular and
     * ventricular groups. In the supraventricular group, index 1 and 2 each pick their own
     * resource, 3 and 4 share Tree.Nadkomorowy3, and any other value, including 0 or negatives,
     * picks Tree.NadkomorowyT. In the ventricular group, anything other than 1 or 2 picks
     * Tree.KomorowyT, so ParaKomorowa with index 5 resolves Tree.KomorowyT. The type alone does
     * not decide the name: Nadkomorowy and TachykardiaNadkomorowa with index 2 resolve the same
     * resource.
     */
    public String getLongName(Context context, int index) {
        String result;
        switch (this) {
            case Normalny:
                result = "Tree.SN";
                break;
            case Nadkomorowy:
            case ParaNadkomorowa:
            case TrojkaNadkomorowa:
            case TachykardiaNadkomorowa:
                if (index == 1) {
                    result = "Tree.Nadkomorowy1";
                } else if (index == 2) {
                    result = "Tree.Nadkomorowy2";
                } else if ((index == 3) || (index == 4)) {
                    result = "Tree.Nadkomorowy3";
                } else {
                    result = "Tree.NadkomorowyT";
                }
                break;
            case Komorowy:
            case ParaKomorowa:
            case TachykardiaKomorowa:
                if (index == 1) {
                    result = "Tree.Komorowy1";
                } else if (index == 2) {
                    result = "Tree.Komorowy2";
                } else {
                    result = "Tree.KomorowyT";
                }
                break;
            case Migotanie:
                result = "Tree.AF";
                break;
            case PeczkaHissa:
                result = "Tree.BBB2";
                break;
            case PrzedsionkowoKomorowy:
                result = "Tree.Atrioventricular";
                break;
            case Artefakt:
                result = "Tree.Artifact";
                break;
            case Usuniete:
                result = "Tree.Deleted";
                break;
            case BigeminiaNadkomorowa:
                result = "Tree.SVBigeminy";
                break;
            case BigeminiaKomorowa:
                result = "Tree.VBigeminy";
                break;
            case TrigeminiaNadkomorowa:
                result = "Tree.SVTrigeminy";
                break;
            case TrigeminiaKomorowa:
                result = "Tree.VTrigeminy";
                break;
            case Bradykardia:
                result = "Tree.Bradycardia";
                break;
            // NullGroup passes an empty name on to the resource lookup rather than returning
            // early.
            case NullGroup:
                result = "";
                break;
            case Nieznany:
                result = "EventType.NN";
                break;
            case Asystolia:
                result = "Tree.Asystole";
                break;
            case Pauza:
                result = "Tree.Pause";
                break;
            default:
                result = "";
                break;
        }

        return StringUtilsResource.getStringResourceByName(result, context);
    }

    /**
     * Only Migotanie, TachykardiaNadkomorowa, TachykardiaKomorowa, Asystolia and Pauza count as
     * alerts. Every other type, including Nieznany and Artefakt, returns false.
     */
    public static boolean isAlertEvent(EventTypeEnum eventTypeEnum) {
        boolean result;
        switch (eventTypeEnum) {
            case Migotanie:
                result = true;
                break;
            case TachykardiaNadkomorowa:
                result = true;
                break;
            case TachykardiaKomorowa:
                result = true;
                break;
            case Asystolia:
                result = true;
                break;
            case Pauza:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Unknown or null labels return false here instead of reaching the switch, which would throw
     * on null. For example, Paus and A return true, while P returns false because no constant has
     * that label.
     */
    public static boolean isAlertEvent(String eventStatus) {
        EventTypeEnum eventType = EventTypeEnum.valueOfString(eventStatus);

        if (eventType == null) return false;
        return isAlertEvent(EventTypeEnum.valueOfString(eventStatus));
    }
}
