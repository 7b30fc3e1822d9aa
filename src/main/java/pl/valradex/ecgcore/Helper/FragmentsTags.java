/*
 * Declares string tag constants only. Each constant's value is identical to its own identifier, so
 * a tag seen at runtime maps straight back to the constant that produced it.
 */
package pl.valradex.ecgcore.Helper;

/**
 * Code that compares against these tags with equals depends on every value being distinct. Two
 * constants holding the same string could not be told apart.
 */
public class FragmentsTags {

    public static final String TAG_FRAGMENT_LABORATORY_EXAMS = "TAG_FRAGMENT_LABORATORY_EXAMS";
    public static final String TAG_FRAGMENT_WEIGHT_EXAM = "TAG_FRAGMENT_WEIGHT_EXAM";
    public static final String TAG_FRAGMENT_BLOOD_PRESSURE_EXAM = "TAG_FRAGMENT_BLOOD_PRESSURE_EXAM";
    public static final String TAG_FRAGMENT_TEMPERATURE_EXAM = "TAG_FRAGMENT_TEMPERATURE_EXAM";
    public static final String TAG_FRAGMENT_HEARING_EXAM = "TAG_FRAGMENT_HEARING_EXAM";
    public static final String TAG_FRAGMENT_SUGAR_LEVEL_EXAM = "TAG_FRAGMENT_SUGAR_LEVEL_EXAM";
    public static final String TAG_FRAGMENT_MOOD_EXAM = "TAG_FRAGMENT_MOOD_EXAM";
    public static final String TAG_FRAGMENT_FOOD_EXAM = "TAG_FRAGMENT_FOOD_EXAM";
    public static final String TAG_FRAGMENT_IMAGERY_EXAM = "TAG_FRAGMENT_IMAGERY_EXAM";
    public static final String TAG_FRAGMENT_HR_EXAM = "TAG_FRAGMENT_HR_EXAM";
    public static final String TAG_FRAGMENT_EKG_EXAM = "TAG_FRAGMENT_EKG_EXAM";
    public static final String TAG_FRAGMENT_QUICK_EXAM = "TAG_FRAGMENT_QUICK_EXAM";
    public static final String TAG_FRAGMENT_DIALYSIS_MONITOR = "TAG_FRAGMENT_DIALYSIS_MONITOR";
    public static final String TAG_FRAGMENT_CONNECT_TO_DEVICE = "TAG_FRAGMENT_CONNECT_TO_DEVICE";
    public static final String TAG_FRAGMENT_MI_CORE = "TAG_FRAGMENT_MI_CORE";
    public static final String TAG_FRAGMENT_BODY_CONTENT_ANALYSIS = "TAG_FRAGMENT_BODY_CONTENT_ANALYSIS";
    public static final String TAG_FRAGMENT_SPIROMETRY = "TAG_FRAGMENT_SPIROMETRY";
    public static final String TAG_FRAGMENT_VIDEO_CALENDAR = "TAG_FRAGMENT_VIDEO_CALENDAR";
    public static final String TAG_FRAGMENT_VIDEO_DOCTORS_LIST = "TAG_FRAGMENT_VIDEO_DOCTORS_LIST";
    public static final String TAG_FRAGMENT_VIDEO_WEBVIEW = "TAG_FRAGMENT_VIDEO_WEBVIEW";
    public static final String TAG_FRAGMENT_DEVICES_LIST = "TAG_FRAGMENT_DEVICES_LIST";
    public static final String TAG_FRAGMENT_PULSE_OXIMETRY_EXAM = "TAG_FRAGMENT_PULSE_OXIMETRY_EXAM";
    public static final String TAG_FRAGMENT_KTG = "TAG_FRAGMENT_KTG";
    /**
     * New tags should follow the same pattern, with the value equal to the name and prefixed with
     * TAG_FRAGMENT_. That keeps tags unique and readable.
     */
    public static final String TAG_FRAGMENT_VIATOM_DOWNLOAD = "TAG_FRAGMENT_VIATOM_DOWNLOAD";
    public static final String TAG_FRAGMENT_DMT_DOWNLOAD = "TAG_FRAGMENT_DMT_DOWNLOAD";
}
