// Stand-in for Google Cloud Messaging (play-services-gcm, not served by any registry): the code only declares a field of this type; no push.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
