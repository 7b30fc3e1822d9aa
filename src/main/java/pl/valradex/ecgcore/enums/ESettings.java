package pl.valradex.ecgcore.enums;

/**
 * Sections of the settings screen.
 */
public enum  ESettings {
    Settings,
    PersonalData,
    Devices,
    ExamTypes,
    About,
    Units
}
