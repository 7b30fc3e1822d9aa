package com.meldevex.it.livebloodpressureliblary.models;

/**
 * Head of a frame from the monitor: two 0xFD bytes, then the type byte (0xFC result, 0xFB live
 * pressure, 0xFD error, 0x06 message).
 */
public class Head {

    private int type;

    public void analysis(int[] in) {
        type = in[2];
    }

    public int getType() {
        return type;
    }
}
