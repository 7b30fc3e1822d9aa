package com.meldevex.it.livebloodpressureliblary.models;

/**
 * A device error (frame type 0xFD); byte 3 holds the error code.
 */
public class ErrorPressure extends IBean {

    private int error;

    @Override
    public void analysis(int[] in) {
        error = in[3];
    }
}
