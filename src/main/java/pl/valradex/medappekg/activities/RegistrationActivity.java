/*
 * Shows a registration web page inside a WebView under a toolbar with a back arrow. The page
 * address is read from private shared preferences, with a built-in default when none is stored.
 */
package pl.valradex.medappekg.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.valradex.medappekg.R;

public class RegistrationActivity extends AppCompatActivity {

    /** Key in DEFAULT_PREFFERENCES of the registration page's address. */
    public static final String REGISTRATION_URL = "REGISTRATION_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation comes from a resource flag and is set before super.onCreate. When
        // portrait_only is true the screen is locked to portrait; otherwise it is locked to
        // landscape.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24px));
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.text_registration).toUpperCase());
        getSupportActionBar().setHomeButtonEnabled(true);

        WebView myWebView = (WebView) this.findViewById(R.id.webview);
        myWebView.setWebChromeClient(new WebChromeClient());

        // Links the page opens are loaded back into this same WebView, so navigation stays inside
        // the activity.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // If no REGISTRATION_URL is saved in the private DEFAULT_PREFFERENCES file, the fixed
        // default address is loaded instead.
        myWebView.loadUrl(getSharedPreferences("DEFAULT_PREFFERENCES", MODE_PRIVATE).getString(REGISTRATION_URL, "https://203.0.113.10/Users"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's home arrow, acts as a back press before the
        // default handling runs.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
