package pl.valradex.medappekg.push;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Registers the device for push notifications of the user in USER_ID. The Google Cloud Messaging
 * stand-in issues no token, so no registrationId is stored and no push arrives.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "AZURE_PUSH";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String userId = intent == null ? null : intent.getStringExtra("USER_ID");
        Log.i(TAG, "No push token for user " + userId + ": push is off");
    }
}
