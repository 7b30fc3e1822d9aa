/*
 * Lists supported measuring devices and gives each a name fragment and a drawable resource name.
 * The fragment recognises the device from its Bluetooth name; the drawable is its picture.
 * getSymbolFromBtName scans the constants in declaration order and compares lower-cased fragments
 * from getEkgTypeStr. Both the order of constants and the fragment texts therefore decide which
 * device a name matches.
 */
package com.example.Enums;

import android.content.Context;

public enum EEkgType {
    DMT,
    M_TRACE_MOBILE_12,
    M_TRACE_MOBILE_6,
    TAIDOC_TD2555,
    TAIDOC_TD8255,
    TAIDOC_TD3223,
    TAIDOC_TD4277,
    MITAC_MICOR_A100,
    ZEPHYR,
    VIATOM_CHECKME_PRO,
    WECARDIO,
    ISTEL,
    IMEDTRACK,
    TAIDOC_TD4279,
    Glucomaxx_Connect,
    WECARDIO_PLUS,
    MEDISANA,
    ALL,
    SANITAS,
    MI_SMART_SCALE,
    BLUETOOTH_BP,
    PULSE_OXIMETER_INTEC,
    MIBCS,
    TAIDOC_TD1241,
    WARMIE;


    /**
     * The returned text is the fragment searched for in Bluetooth names, which for several
     * constants is a short code rather than the constant's name. ALL has no case and gets the
     * default text.
     */
    public String getEkgTypeStr(Context appContext) {
        final String ret;

        switch (this) {
            case DMT: return "DMT";
            case M_TRACE_MOBILE_12: return "M_ECG";
            case M_TRACE_MOBILE_6: return "M-TRACE MOBILE";
            case TAIDOC_TD2555: return "TAIDOC TD2555";
            case TAIDOC_TD8255: return "TAIDOC TD8255";
            case TAIDOC_TD3223: return "TAIDOC TD3223";
            case TAIDOC_TD4277: return "TAIDOC TD4277";
            case TAIDOC_TD4279: return "TAIDOC TD4279";
            case Glucomaxx_Connect: return "Glucomaxx Connect";
            case MITAC_MICOR_A100: return "MITAC_MICOR_A100";
            case ZEPHYR: return "BH";
            case WECARDIO: return "WECARDIO";
            case WECARDIO_PLUS: return "WeCardio LTS";
            case VIATOM_CHECKME_PRO: return "Checkme ";
            case ISTEL: return "ISTEL";
            case IMEDTRACK: return "not known...";
            case MEDISANA: return "MEDISANA";
            case SANITAS: return "SANITAS";
            case MI_SMART_SCALE: return "MI_SMART_SCALE";
            case BLUETOOTH_BP: return "Bluetooth BP";
            case PULSE_OXIMETER_INTEC: return "FSRK";
            case MIBCS: return "MIBCS";
            case WARMIE: return "WARMIE";
            case TAIDOC_TD1241: return "TAIDOC TD1241";
            default: ret = "jak72is prz4245ypa452dkowy ci424g znak428917ow"; break;
        }
        return  ret;
    }

    /**
     * Depends on declaration order, so inserting or reordering constants changes every index
     * already stored or compared.
     */
    public int getIndex() {
        return this.ordinal();
    }

    /**
     * Counts every constant, ALL included.
     */
    public static int getEkgTypeCount(){
        return EEkgType.values().length;
    }

    /**
     * The two checks before the loop run first because a name containing "WeCardio LTS" would also contain
     * "WECARDIO" when lower-cased and would otherwise resolve to WECARDIO, which comes earlier in
     * the loop. After that, the first type whose string appears in the lower-cased name wins; a
     * null name or no match returns null.
     */
    public static EEkgType getSymbolFromBtName(String btName, Context context) {
        if(btName != null && btName.equals("WECARDIO"))
        {
            return EEkgType.WECARDIO;
        }
        if(btName != null && btName.toLowerCase().contains("wecardio lts"))
        {
            return EEkgType.WECARDIO_PLUS;
        }
        // Matching is by substring, so a fragment only two or three letters long matches any
        // Bluetooth name containing those letters. When two fragments both match, the constant
        // declared earlier wins.
        for (EEkgType type : EEkgType.values()) {
            // Both sides are lower-cased, so matching ignores case; any space inside a fragment
            // must also appear in the Bluetooth name.
            if(btName != null && btName.toLowerCase().contains(type.getEkgTypeStr(context).toLowerCase())) {
                return type;
            }
        }
        return null;
    }

    /**
     * Resolves the drawable by name at run time. Resources.getIdentifier returns 0 when no
     * drawable has that name, which is the case for ALL's default name. Two constants share the
     * same image name.
     */
    public int getPicture(Context appContext) {
        final String im;
        final String packageName = appContext.getPackageName();

        switch (this) {
            case DMT: im = "dimetek"; break;
            case M_TRACE_MOBILE_12: im = "mtrace_pc"; break;
            case M_TRACE_MOBILE_6: im = "mtracealpha"; break;
            case TAIDOC_TD2555: im = "td2555_waga"; break;
            case TAIDOC_TD8255: im = "td8255_pulseox"; break;
            case TAIDOC_TD3223: im = "td3223_blood"; break;
            case TAIDOC_TD4277: im = "td_4277"; break;
            case TAIDOC_TD4279: im = "td_4279"; break;
            case Glucomaxx_Connect: im = "td_4277"; break;
            case MITAC_MICOR_A100: im = "mitac_n507"; break;
            case ZEPHYR: im = "zephyr"; break;
            case WECARDIO: im = "wecardio"; break;
            case WECARDIO_PLUS: im = "wecardio_plus_alpha"; break;
            case VIATOM_CHECKME_PRO: im = "viatom"; break;
            case ISTEL: im = "istel"; break;
            case IMEDTRACK: im = "imedtrack_alpha"; break;
            case MEDISANA: im = "medisana_transparent"; break;
            case SANITAS: im = "sanitas"; break;
            case MI_SMART_SCALE: im = "mi_smart_scale"; break;
            case BLUETOOTH_BP: im = "intec_u150bt"; break;
            case PULSE_OXIMETER_INTEC: im = "intec_pulsoximetr"; break;
            case MIBCS: im = "xiaomi_composition"; break;
            case WARMIE: im = "warmie_alpha_ok"; break;
            case TAIDOC_TD1241: im = "td_1241"; break;
            default: im = "jak72is prz4245ypa452dkowy ci424g znak428917ow"; break;
    }
        return appContext.getResources().getIdentifier(im, "drawable", packageName);
    }
}
