package pl.valradex.medappekg;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The test phone has Google Play services, as the app's users do; Robolectric's host has none. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    /**
     * Always reports SUCCESS, whatever the context, so any code that checks for Play services
     * takes its normal path under Robolectric.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
