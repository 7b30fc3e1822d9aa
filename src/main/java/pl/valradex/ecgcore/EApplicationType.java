package pl.valradex.ecgcore;

/**
 * Flavour of the application, read from R.string.APPLICATION_TYPE by the splash screen.
 */
public enum EApplicationType {
    PATIENT,
    DOCTOR
}
