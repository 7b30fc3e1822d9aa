/*
 * Defines string tags named for serializable payloads such as order details, readings and clinic
 * lists. Each value equals its constant's name, so two tags collide only if their names do.
 */
package pl.valradex.ecgcore.Helper;

public class SerializableTags {

    public static final String SERIALIZABLE_ORDER_DETAILS = "SERIALIZABLE_ORDER_DETAILS";
    public static final String SERIALIZABLE_STATISTICS = "SERIALIZABLE_STATISTICS";
    public static final String SERIALIZABLE_READINGS = "SERIALIZABLE_READINGS";
    public static final String SERIALIZABLE_PROGRESS = "SERIALIZABLE_PROGRESS";
    public static final String SERIALIZABLE_DEVICE = "SERIALIZABLE_DEVICE";
    public static final String SERIALIZABLE_LIST_CLINICS = "SERIALIZABLE_LIST_CLINICS";
    public static final String SERIALIZABLE_FILTER_UTILS = "SERIALIZABLE_FILTER_UTILS";
    public static final String SERIALIZABLE_EVENT_RAPORT = "SERIALIZABLE_EVENT_RAPORT";
    public static final String SERIALIZABLE_USER_ITEM = "SERIALIZABLE_USER_ITEM";
}
