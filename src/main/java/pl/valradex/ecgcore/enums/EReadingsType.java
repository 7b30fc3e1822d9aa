package pl.valradex.ecgcore.enums;

/**
 * Whether a full or partial reading set is requested.
 */
public enum  EReadingsType {
    FULL,
    NOT_FULL
}
