/*
 * Runs the app under Robolectric with native graphics, started from the same launcher intent the
 * home screen would send, against a backend replacement started first. Each screen it reaches has
 * its text printed and a PNG of it saved under target. The splash screen is built, then the main
 * looper's clock is moved on so it routes to the login screen, which is read from the splash's
 * next started intent. Signing in and showing the main screen happen only when the signin system
 * property is true, and the backend is stopped at the end.
 */
package pl.valradex.medappekg;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;
import pl.valradex.medappekg.activities.LoginActivity;
import pl.valradex.medappekg.activities.SplashScreenStart;

/**
 * The README's start command: the app under Robolectric, as the launcher starts it, against the backend
 * replacement. With -Dsignin=true it also signs in and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = AppRun.backend();
        System.out.println("Backend replacement at " + server.getUrl() + " with user " + AppRun.LOGIN + " / " + AppRun.PASSWORD);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("pl.valradex.medappekg", SplashScreenStart.class.getName());
        SplashScreenStart splash = Robolectric.buildActivity(SplashScreenStart.class, launcher).setup().get();
        show(splash, "splash");
        // Moving the main looper's clock four seconds lets work the splash has posted run, so it
        // starts its next activity before nextStarted reads it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity screen = AppRun.open(AppRun.nextStarted(splash));
        show(screen, "login");
        // Boolean.getBoolean reads the system property, so without -Dsignin=true this is false and
        // the run stops at the login screen.
        if (Boolean.getBoolean("signin")) {
            show(AppRun.open(AppRun.signIn((LoginActivity) screen, AppRun.LOGIN, AppRun.PASSWORD)), "main");
        }
        server.stop();
    }

    /**
     * Prints the screen through AppRun.screen and writes name.png into the target folder, resolved
     * against the working directory, so a later call with the same name overwrites the file.
     */
    private static void show(Activity activity, String name) throws Exception {
        System.out.println(AppRun.screen(activity));
        File png = new File("target", name + ".png");
        AppRun.png(activity, png);
        System.out.println("Screen saved to " + png.getAbsolutePath() + "\n");
    }
}
