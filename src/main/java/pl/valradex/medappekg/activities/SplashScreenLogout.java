/*
 * Shows a splash screen after logout: it picks the orientation from a resource flag, shows the
 * version and hides the logo, and marks the user as logged out in the login preferences. After
 * SPLASH_TIME_OUT milliseconds a main-thread Handler opens LoginActivity and finishes this screen.
 */
package pl.valradex.medappekg.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.medappekg.R;

public class SplashScreenLogout extends Activity {
    /**
     * Delay in milliseconds before LoginActivity opens.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Intent extra key that is read into isEmergency when it is present.
     */
    public static String IS_EMERGENCY = "IS_EMERGENCY";

    public TextView txv_version;
    public TextView dotsTextView;
    private boolean isEmergency;
    ImageView logout_logotype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A portrait_only resource set to true locks the screen to portrait; any other value locks
        // it to landscape.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_splash_screen_logout);
        // The lookups below use findById directly, so the displayed views do not depend on bound
        // fields.
        ButterKnife.bind(this);

        txv_version = (TextView) ButterKnife.findById(this, R.id.txv_version);
        dotsTextView = (TextView) ButterKnife.findById(this, R.id.dots);
        logout_logotype = (ImageView) ButterKnife.findById(this, R.id.logout_splash_logotype);
        logout_logotype.setVisibility(View.GONE);

        txv_version.setText("1.0.183");

        // The stored login state is cleared at once, before the delay, so it is already false even
        // if the user leaves the splash early.
        LoginPreferences.SetIsLoginInSharedPreferences(MyApplication.getContext(), false);
        // The extra is cast to Boolean, so a value of any other type throws a ClassCastException
        // here.
        if (getIntent().hasExtra(IS_EMERGENCY)) isEmergency = (Boolean) getIntent().getExtras().get(IS_EMERGENCY);

        // The Handler posts to this thread's looper, so the runnable runs on the UI thread about
        // 3000 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent i = new Intent(SplashScreenLogout.this, LoginActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
