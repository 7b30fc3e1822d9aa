package com.meldevex.it.livebloodpressureliblary.models;

/**
 * A decoded frame from the monitor: its head plus the values read from the bytes after it.
 */
public abstract class IBean {

    private Head head;

    public abstract void analysis(int[] in);

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }
}
