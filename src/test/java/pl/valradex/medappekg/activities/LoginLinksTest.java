/*
 * Checks where each link on the login screen leads, without any backend. follow builds a
 * LoginActivity, clicks the view with the given id and opens the activity that the click starts
 * through AppRun. Each test then inspects the real destination: its class, the last URL or data
 * loaded into its WebView, or its visible text from AppRun.screen.
 */
package pl.valradex.medappekg.activities;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import pl.valradex.ecgcore.activity.AboutActivity;
import pl.valradex.ecgcore.activity.PrivacyPolicyWebViewActivity;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The login screen's links: registration page, privacy policy, about. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

    /**
     * Returns the started activity rather than the intent, so callers can look up its views.
     */
    private static Activity follow(int link) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        return AppRun.open(AppRun.nextStarted(login));
    }

    @Test
    public void newUserOpensTheRegistrationPageOfTheSetting() throws Exception {
        // RegistrationActivity reads its page address from the DEFAULT_PREFFERENCES shared
        // preferences under REGISTRATION_URL; commit writes synchronously, so the value is in
        // place before the click.
        RuntimeEnvironment.getApplication().getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE).edit()
                .putString(RegistrationActivity.REGISTRATION_URL, "http://127.0.0.1:9/Users").commit();
        Activity page = follow(R.id.new_user);
        assertTrue(page instanceof RegistrationActivity);
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:9/Users", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withNoSettingTheRegistrationPageIsAskedForOverHttps() throws Exception {
        // When no address is stored, only the scheme is checked: whatever default is loaded must
        // use https.
        Activity page = follow(R.id.new_user);
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://"));
    }

    @Test
    public void privacyPolicyShowsThePolicyText() throws Exception {
        Activity page = follow(R.id.privacypolicy);
        assertTrue(page instanceof PrivacyPolicyWebViewActivity);
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The policy is loaded as data with a base URL, not as a URL, so the check reads the
        // shadow's last loadDataWithBaseURL call.
        assertEquals(page.getString(R.string.privacy_policy), Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The title is compared in upper case because that is the form in which it appears in the
        // screen text.
        assertTrue(AppRun.screen(page), AppRun.screen(page).contains(page.getString(R.string.privacy_policy_title).toUpperCase()));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        Activity page = follow(R.id.contact_about);
        assertTrue(page instanceof AboutActivity);
        String screen = AppRun.screen(page);
        assertTrue(screen, screen.contains(page.getString(R.string.app_name)));
        // The version shown must equal the versionName that the package manager reports for the
        // app's own package.
        assertTrue(screen, screen.contains(page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName));
    }
}
