/*
 * Connection stages reported with progress values to updatePressureProgress.
 */
package com.meldevex.it.livebloodpressureliblary.Enums;

public enum EStatusConnect {
    CONNECTED,
    DOWLOAD_DATA
}
