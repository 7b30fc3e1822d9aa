package pl.valradex.medappekg.push;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;

import pl.valradex.medappekg.R;

/**
 * Registers the device for push notifications of the user in USER_ID: takes a token from Google Cloud
 * Messaging, registers it with the notification hub under the user's tag and keeps the registration id
 * under registrationId in the default shared preferences. While it registers it runs in the foreground,
 * as a service started with startForegroundService must; the foreground ends with the service.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "AZURE_PUSH";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Channels exist only from Android 8.0. Creating an existing channel id again changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(TAG, getString(R.string.push_registration), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // This must precede the slow work: a service started with startForegroundService has to
        // call startForeground within a few seconds.
        startForeground(1, new NotificationCompat.Builder(this, TAG)
                .setSmallIcon(R.drawable.new_lite_app_logo)
                .setContentTitle(getString(R.string.push_registration))
                .build());
        String userId = intent.getStringExtra("USER_ID");
        // These are blocking network calls. IntentService runs them off the main thread, one
        // intent at a time.
        String token = GoogleCloudMessaging.getInstance(this).register();
        String registrationId = new NotificationHub().register(token, userId);
        Log.i(TAG, "Registered with Notification Hubs: " + registrationId);
        // apply writes to disk later, but readers in this process see the new value at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("registrationId", registrationId).apply();
    }
}
