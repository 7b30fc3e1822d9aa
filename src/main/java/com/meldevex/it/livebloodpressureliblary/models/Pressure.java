package com.meldevex.it.livebloodpressureliblary.models;

/**
 * Live cuff pressure while measuring (frame type 0xFB): a high and a low byte.
 */
public class Pressure extends IBean {

    private int pressureH;
    private int pressureL;

    @Override
    public void analysis(int[] in) {
        pressureH = in[3];
        pressureL = in[4];
    }

    /** The pressure in mmHg, high byte * 256 + low byte. */
    public int getPressure() {
        return pressureH * 256 + pressureL;
    }

    /** The two bytes as received, e.g. "0 120". */
    public String getPressureHL() {
        return pressureH + " " + pressureL;
    }
}
