// Stand-in for Azure Notification Hubs (the hub service can't be had here): hands out a registration id for the tags; no push.
package com.microsoft.windowsazure.messaging;

import java.util.UUID;

public class NotificationHub {

    /** Registers the push token for the tags and returns the registration id, which starts with the tags. */
    public String register(String pnsHandle, String... tags) {
        // Gives a plain string; the real call returns a registration object and can throw.
        return String.join(",", tags) + "/" + UUID.randomUUID();
    }
}
