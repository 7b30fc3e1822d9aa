package com.meldevex.it.livebloodpressureliblary.models;

/**
 * A message from the device (frame type 0x06); byte 3 holds its code.
 */
public class Msg extends IBean {

    private int code;

    @Override
    public void analysis(int[] in) {
        code = in[3];
    }
}
