package pl.valradex.medappekg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.BackendServer;
import pl.valradex.ecgcore.services.PasswordHashService;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.activities.LoginActivity;

/** Runs the app as Android would under Robolectric, against the backend replacement on loopback. */
public final class AppRun {
    public static final String LOGIN = "jan";
    public static final String PASSWORD = "Secret123";
    /**
     * Patient Id 7 is the patient id every saved row is checked against.
     */
    public static final String PATIENT = "{\"Id\":7,\"FirstName\":\"Jan\",\"LastName\":\"Kowalski\",\"Email\":\"jan@example.org\","
            + "\"PatientExamTypeSettings\":{\"Id\":1,\"PatientId\":7,\"ECG\":true,\"BloodPressure\":true,\"Sugar\":true,\"Weight\":true,\"Temperature\":true}}";

    private AppRun() {
    }

    /** Starts the backend replacement with the patient user and points the app's settings at it. */
    public static BackendServer backend() throws IOException {
        // This has to run before anything posts, so that no stale bus from an earlier test is
        // used.
        freshEventBus();
        // Port 0 picks a free port, and the actual URLs are read back from the server.
        BackendServer server = new BackendServer(0).start();
        // The user's password is stored as PasswordHashService hashes it from the password and
        // login.
        server.addUser(LOGIN, PasswordHashService.GetApplicationHashedPasswordString(PASSWORD, LOGIN), PATIENT);
        // commit() writes synchronously, so the app reads these addresses on its first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE).edit()
                .putString("URL", server.getApiUrl())
                .putString("SERVER_DIRECTORY_URL", server.getApiUrl())
                .putString("REGISTRATION_URL", server.getUrl() + "Users")
                .putString("MQTT_BROKER", "tcp://127.0.0.1:1883")
                .commit();
        // Granting these up front means no permission request interrupts the flows.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        return server;
    }

    /**
     * A new default EventBus, as a new process has: the one of an earlier test in the same JVM may keep its
     * main-thread poster marked busy by a message that test's looper reset dropped, and then delivers nothing.
     */
    public static void freshEventBus() {
        // With the static instance cleared, the next EventBus.getDefault() builds a new bus.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /** Lets the main looper run while background work (network threads, timers) goes on. */
    public static void idle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 50 ms pause gives background threads time to post their results before the
                // next idle.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that this one starts, waiting up to ten seconds for it. */
    public static Intent nextStarted(Activity activity) {
        // 200 rounds of 50 ms each is about ten seconds.
        for (int i = 0; i < 200; i++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(1);
        }
        // This is null if nothing was started in time.
        return null;
    }

    /** Creates the activity an intent names, as Android would, and brings it to the screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Ten rounds let the activity's startup network calls and posts settle.
        idle(10);
        return activity;
    }

    /** Types the user and password into the login screen and taps sign in. */
    public static Intent signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return nextStarted(login);
    }

    public static ActivityDrawerMain signedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This opens the activity that the sign-in started. That activity is null if the sign-in
        // never finished.
        return open(signIn(login, LOGIN, PASSWORD));
    }

    /** The texts a person sees on the screen, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        View root = activity.getWindow().getDecorView();
        // Views are measured and laid out at 1080 × 1920 first, so the texts listed are those of a
        // laid-out screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        texts(root, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
