package pl.valradex.ecgcore.enums;

/**
 * Distinguishes a patient update coming from settings from one coming from edit.
 */
public enum EPatientPutInfo {
    SETTINGS,
    EDIT
}
