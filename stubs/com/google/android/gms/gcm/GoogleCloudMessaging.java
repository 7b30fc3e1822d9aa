// Stand-in for Google Cloud Messaging (play-services-gcm, not served by any registry): hands out a registration token; no push.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register() {
        // Takes no sender ids and never throws, unlike the library's blocking network call.
        return UUID.randomUUID().toString();
    }
}
