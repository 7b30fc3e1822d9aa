package com.meldevex.it.weightliblary.Enums;

/**
 * Supported scales: the Mi Smart Scale (weight only) and the Mi Body Composition Scale.
 */
public enum EDevice {
    MISCALE,
    MIBCS
}
