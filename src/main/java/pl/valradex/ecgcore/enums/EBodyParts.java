/*
 * Gives each of 41 body regions a fixed integer code from 1 to 41 and maps that code two ways:
 * back to the constant, and to a localized display string from Android resources. A static map
 * built once at class load serves the integer lookup in valueOf(int). The friendly-name lookup
 * goes straight from the integer through a switch and never touches the map. So a new constant
 * needs three changes that stay in step: a unique code, a matching switch case, and a string
 * resource.
 */
package pl.valradex.ecgcore.enums;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import pl.valradex.ecgcore.R;

/**
 * Codes run 1 to 41 in declaration order with no gaps, but lookups use the explicit value, never
 * ordinal(), so reordering constants does not change any code.
 */
public enum EBodyParts {
    HeadFront(1),
    HeadBack(2),
    EarLeft(3),
    EarRight(4),
    NeckFront(5),
    NeckBack(6),
    Chest(7),
    Back(8),
    Stomach(9),
    GenitalAreaFront(10),
    GenitalAreaBack(11),
    ArmpitLeft(12),
    ArmpitRight(13),
    ArmLeft(14),
    ArmRight(15),
    CubitalLeft(16),
    CubitalRight(17),
    ForeArmLeft(18),
    ForeArmRight(19),
    ElbowLeft(20),
    ElbowRight(21),
    HandLeft(22),
    HandRight(23),
    FingersHandLeft(24),
    FingersHandRight(25),
    ThighLeftFront(26),
    ThighRightFront(27),
    ThighLeftBack(28),
    ThighRightBack(29),
    KneeLeft(30),
    KneeRight(31),
    PoplitealLeft(32),
    PoplitealRight(33),
    LegLeftFront(34),
    LegRightFront(35),
    LegLeftBack(36),
    LegRightBack(37),
    FootLeft(38),
    FootRight(39),
    ToesLeft(40),
    ToesRight(41);

    /**
     * Stable integer code used for storage or transfer; it must stay unique, because the map keeps
     * only the last constant put under a given key.
     */
    private int value;
    /**
     * Raw map from the boxed Integer code to its constant, filled once by the static block;
     * valueOf(int) casts its results back to EBodyParts.
     */
    private static Map map = new HashMap<>();

    private EBodyParts(int value) {
        this.value = value;
    }

    static {
        // This runs after every constant has been constructed, so values() already holds all 41
        // entries; with all codes distinct the map ends with 41 keys.
        for (EBodyParts bodypart : EBodyParts.values()) {
            map.put(bodypart.value, bodypart);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the compiler-made valueOf(String), which looks up by name. Here the int is boxed
     * and looked up by code, so valueOf(7) gives Chest and an unknown code such as 0 or 42 gives
     * null, not an exception.
     */
    public static EBodyParts valueOf(int e) {
        return (EBodyParts) map.get(e);
    }

    /**
     * Each case number matches a constant's code and picks the resource with the same suffix. For
     * example, 7 (Chest) resolves R.string.dermatology_bodypart_7 in the context's current locale.
     * Any code outside 1 to 41 falls through every case and returns the empty string from the
     * initializer. The context must be non-null whenever a case matches.
     */
    public static String getFriendlyName(int e, Context context){
        String result = "";
        switch (e) {
            case 1:  result = context.getString(R.string.dermatology_bodypart_1);
                break;
            case 2:  result = context.getString(R.string.dermatology_bodypart_2);
                break;
            case 3:  result = context.getString(R.string.dermatology_bodypart_3);
                break;
            case 4:  result = context.getString(R.string.dermatology_bodypart_4);
                break;
            case 5:  result = context.getString(R.string.dermatology_bodypart_5);
                break;
            case 6:  result = context.getString(R.string.dermatology_bodypart_6);
                break;
            case 7:  result = context.getString(R.string.dermatology_bodypart_7);
                break;
            case 8:  result = context.getString(R.string.dermatology_bodypart_8);
                break;
            case 9:  result = context.getString(R.string.dermatology_bodypart_9);
                break;
            case 10: result = context.getString(R.string.dermatology_bodypart_10);
                break;
            case 11: result = context.getString(R.string.dermatology_bodypart_11);
                break;
            case 12: result = context.getString(R.string.dermatology_bodypart_12);
                break;
            case 13: result = context.getString(R.string.dermatology_bodypart_13);
                break;
            case 14: result = context.getString(R.string.dermatology_bodypart_14);
                break;
            case 15: result = context.getString(R.string.dermatology_bodypart_15);
                break;
            case 16: result = context.getString(R.string.dermatology_bodypart_16);
                break;
            case 17: result = context.getString(R.string.dermatology_bodypart_17);
                break;
            case 18: result = context.getString(R.string.dermatology_bodypart_18);
                break;
            case 19: result = context.getString(R.string.dermatology_bodypart_19);
                break;
            case 20: result = context.getString(R.string.dermatology_bodypart_20);
                break;
            case 21: result = context.getString(R.string.dermatology_bodypart_21);
                break;
            case 22: result = context.getString(R.string.dermatology_bodypart_22);
                break;
            case 23: result = context.getString(R.string.dermatology_bodypart_23);
                break;
            case 24: result = context.getString(R.string.dermatology_bodypart_24);
                break;
            case 25: result = context.getString(R.string.dermatology_bodypart_25);
                break;
            case 26: result = context.getString(R.string.dermatology_bodypart_26);
                break;
            case 27: result = context.getString(R.string.dermatology_bodypart_27);
                break;
            case 28: result = context.getString(R.string.dermatology_bodypart_28);
                break;
            case 29: result = context.getString(R.string.dermatology_bodypart_29);
                break;
            case 30: result = context.getString(R.string.dermatology_bodypart_30);
                break;
            case 31: result = context.getString(R.string.dermatology_bodypart_31);
                break;
            case 32: result = context.getString(R.string.dermatology_bodypart_32);
                break;
            case 33: result = context.getString(R.string.dermatology_bodypart_33);
                break;
            case 34: result = context.getString(R.string.dermatology_bodypart_34);
                break;
            case 35: result = context.getString(R.string.dermatology_bodypart_35);
                break;
            case 36: result = context.getString(R.string.dermatology_bodypart_36);
                break;
            case 37: result = context.getString(R.string.dermatology_bodypart_37);
                break;
            case 38: result = context.getString(R.string.dermatology_bodypart_38);
                break;
            case 39: result = context.getString(R.string.dermatology_bodypart_39);
                break;
            case 40: result = context.getString(R.string.dermatology_bodypart_40);
                break;
            case 41: result = context.getString(R.string.dermatology_bodypart_41);
                break;
        }
        return result;
    }
    /**
     * Uses the constant's code rather than its name, so both overloads return the same string; a
     * null constant throws NullPointerException at getValue().
     */
    public static String getFriendlyName(EBodyParts e, Context context) {
        return getFriendlyName(e.getValue(), context);
    }
}
