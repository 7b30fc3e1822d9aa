/*
 * Defines the features the app can offer, each with a numeric code. It looks a feature up from
 * that code and turns a feature into a display name by loading a named string resource through the
 * given Context.
 */
package com.example.Enums;

import android.content.Context;

import com.example.Utils.StringUtilsResource;

import java.util.HashMap;
import java.util.Map;

public enum EAvailableFeature {
    Video(1);

    private int value;
    /**
     * Must stay declared before the static block: static initializers run in text order, so the
     * block would otherwise fill a null map. Keys are boxed Integer codes.
     */
    private static Map map = new HashMap();

    private EAvailableFeature(int value) {
        this.value = value;
    }

    static {
        for (EAvailableFeature pageType : EAvailableFeature.values()) {
            map.put(pageType.value, pageType);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 1 maps to a constant (Video); any other code, such as 0 or 2, returns null.
     */
    public static EAvailableFeature valueOf(int pageType) {
        return (EAvailableFeature) map.get(pageType);
    }

    public static String getFriendlyFeatureName(EAvailableFeature feature, Context context) {
        // A null feature throws NullPointerException at the switch; the empty string survives only
        // for a constant that has no case.
        String value = "";

        switch(feature)
        {
            case Video:
                value = StringUtilsResource.getStringResourceByName("drawer_video_call", context);
                break;

        }
        return value;
    }
}
