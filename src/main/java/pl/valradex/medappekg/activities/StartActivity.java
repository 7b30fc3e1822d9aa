/*
 * Shows the remembered user's name and sends the user on to LoginActivity, either keeping that
 * stored login or clearing it first through the second tap target. Both paths close this activity
 * once the login screen has been started.
 */
package pl.valradex.medappekg.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pl.valradex.ecgcore.Helper.LoginPreferences;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.medappekg.R;

/**
 * Start screen for a known user: log in again as the remembered user, or as a different user.
 * The login screen it opens comes back here on back.
 */
public class StartActivity extends AppCompatActivity {

    @BindView(R.id.text_login_again)
    TextView text_login_again;
    @BindView(R.id.login_button)
    FloatingActionButton login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        // The name is read once, at creation. A later change to the preferences does not show
        // until this screen is created again.
        text_login_again.setText(LoginPreferences.ReadAllParameters(MyApplication.getContext()).userName);
    }

    @OnClick(R.id.login_button)
    public void onClickLogin() {
        Intent i = new Intent(this, LoginActivity.class);
        i.putExtra(LoginActivity.LOGGED_FROM_NEW_SCREEN, true);
        startActivity(i);
        // finish() closes this activity, so getting back here means starting it again.
        finish();
    }

    @OnClick(R.id.text_login_as_different_user)
    public void onClickText() {
        // Overwrites the stored login with an empty name and both flags set to false, then takes
        // the same path as the login button.
        LoginPreferences.SetAllPreferences(MyApplication.getContext(), "", false, false);
        onClickLogin();
    }
}
