package pl.valradex.medappekg.push;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;

/**
 * Registers the device for push notifications of the user in USER_ID: takes a token from Google Cloud
 * Messaging, registers it with the notification hub under the user's tag and keeps the registration id
 * under registrationId in the default shared preferences.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "AZURE_PUSH";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String userId = intent.getStringExtra("USER_ID");
        String token = GoogleCloudMessaging.getInstance(this).register();
        String registrationId = new NotificationHub().register(token, userId);
        Log.i(TAG, "Registered with Notification Hubs: " + registrationId);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("registrationId", registrationId).apply();
    }
}
