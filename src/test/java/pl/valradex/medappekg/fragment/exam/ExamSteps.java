package pl.valradex.medappekg.fragment.exam;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.activities.SplashScreenStart;

/** Steps the tests of the body-mass, spirometry, mood, food, laboratory, dialysis and attached-exam screens share. */
public final class ExamSteps {
    private ExamSteps() {
    }

    /**
     * Signs in with these PatientExamTypeSettings flags turned on in the server's patient row, after the dictionary
     * the splash screen stores at every start; alarm sounds get a stand-in source.
     */
    public static ActivityDrawerMain signedInWith(BackendServer server, String... flags) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        freshEventBus();
        SplashScreenStart.saveDictionary();
        ObjectNode settings = (ObjectNode) server.rows("Patients").get(0).get("PatientExamTypeSettings");
        for (String flag : flags)
            settings.put(flag, true);
        ActivityDrawerMain main = AppRun.signedIn();
        // The upload timers tick 1 s after the main screen starts, then every 20 s: past the first tick, exams
        // go up only when a test runs the tick itself, never in the middle of a list download.
        AppRun.idle(30);
        return main;
    }

    /**
     * A new default EventBus for this run of the app. The one of an earlier test in the same JVM may have had a
     * main-thread delivery queued when Robolectric cleared the looper; it then never posts to the main thread again.
     */
    private static void freshEventBus() throws ReflectiveOperationException {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps the home tile with this title and returns the screen it opens. */
    public static Fragment tile(ActivityDrawerMain main, String title) {
        AppRun.screen(main);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_main);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (texts(grid.getChildAt(i)).contains(title)) {
                grid.getChildAt(i).performClick();
                return top(main);
            }
        throw new AssertionError("no tile " + title + " in " + texts(grid));
    }

    /** The screen on top of the home screen, after pending work has run. */
    public static Fragment top(ActivityDrawerMain main) {
        main.getSupportFragmentManager().executePendingTransactions();
        AppRun.idle(3);
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps a toolbar menu item of the screen (e.g. save) and returns the screen on top afterwards. */
    public static Fragment menu(ActivityDrawerMain main, Fragment screen, int item) {
        ((Toolbar) screen.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return top(main);
    }

    /** Lets the app run (network threads, the main looper) until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            AppRun.idle(1);
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    /** The text of a view of the screen. */
    public static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** Types into a field of the screen laid out as on the phone (the number pickers read their visible rows). */
    public static void type(Fragment screen, int id, String text) {
        AppRun.screen(screen.getActivity());
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    /** Taps a view; the looper then runs, so that ButterKnife takes the next tap too. */
    public static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        AppRun.idle(1);
    }

    /** The visible texts under a view, one a line (the view laid out on a tall screen first, so long lists show whole). */
    public static String texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
