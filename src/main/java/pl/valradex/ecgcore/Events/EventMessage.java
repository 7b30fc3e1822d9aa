/*
 * Wraps one Bundle, stored as given, in a public field.
 */
package pl.valradex.ecgcore.Events;

import android.os.Bundle;

public class EventMessage {
    public Bundle bundle;

    public EventMessage(Bundle bundle){
        this.bundle = bundle;
    }
}
