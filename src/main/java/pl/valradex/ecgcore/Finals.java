package pl.valradex.ecgcore;

import pl.valradex.ecgcore.enums.EBuildType;

/**
 * Application-wide settings: the flavour (set by the splash screen), the build type and the
 * default network timeouts in seconds.
 */
public class Finals {
    public static EApplicationType APPLICATION_TYPE = EApplicationType.PATIENT;
    public static EBuildType build = EBuildType.RELEASE;
    public static final int defaultTimeoutSecond = 30;
    public static final int defaultTimeoutReadings = 60;
}
