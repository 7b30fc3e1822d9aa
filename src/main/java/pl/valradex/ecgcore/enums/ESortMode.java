package pl.valradex.ecgcore.enums;

/**
 * Sort direction for lists; NONE keeps the source order.
 */
public enum ESortMode {
    ASC,
    DESC,
    NONE
}
