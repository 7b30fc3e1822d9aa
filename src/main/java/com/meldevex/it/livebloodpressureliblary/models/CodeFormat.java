/*
 * Converts a frame's first length signed bytes into ints from 0 to 255; the array must hold at
 * least length bytes.
 */
package com.meldevex.it.livebloodpressureliblary.models;

/**
 * Byte helpers for the monitor's frames.
 */
public class CodeFormat {

    /**
     * The first length bytes as unsigned values 0..255, e.g. 0xFD gives 253.
     */
    public static int[] toUnsignedValues(byte[] bytes, int length) {
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = bytes[i] & 0xFF;
        }
        return values;
    }
}
