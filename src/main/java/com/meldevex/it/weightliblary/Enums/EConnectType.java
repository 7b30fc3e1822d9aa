package com.meldevex.it.weightliblary.Enums;

/**
 * Connection stages reported to the host: the scale was found, or it started sending weights.
 */
public enum EConnectType {
    CONNECTED_DEVICE,
    START_WEIGHT
}
