/*
 * Shared steps for the exam tests: signing in with chosen exam types enabled on the server,
 * tapping home tiles, toolbar items and fields, switching tabs and finding text in laid-out views.
 * Most steps end by running the app for a while through AppRun.idle, and waitFor repeats that
 * until a condition holds or gives up with an AssertionError. Several steps reach private fields
 * by reflection, timerTask, isDownload and asyncTaskSynchronize, to run or watch the upload timers
 * and background loads directly. DeviceExam holds the common @Before/@After of the Bluetooth
 * device tests, which extend it.
 */
package pl.valradex.medappekg.fragment.exam;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.example.Enums.EDeviceMeasurementType;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import pl.valradex.ecgcore.TaskFragments.ATaskFragment;
import pl.valradex.ecgcore.TaskFragments.TaidocMeter;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentSendReadings;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.activities.SplashScreenStart;

/** The steps a person takes on the exam screens, shared by the exam tests. */
public final class ExamSteps {
    /**
     * Only static members; never instantiated.
     */
    private ExamSteps() {
    }

    /** Signs in; the alarm sounds of the threshold dialog get a stand-in media source (no audio under Robolectric). */
    public static ActivityDrawerMain signedIn() throws Exception {
        // The provider is set before the main screen exists and answers for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        return AppRun.signedIn();
    }

    /**
     * Signs in with these PatientExamTypeSettings flags turned on in the server's patient row, after the dictionary
     * the splash screen stores at every start.
     */
    public static ActivityDrawerMain signedInWith(BackendServer server, String... flags) throws Exception {
        // Stored before sign-in so the dictionary is there when the main screen reads it.
        SplashScreenStart.saveDictionary();
        // The first patient row's settings node is edited in place, so the server's next answer
        // carries the flags; flags not named keep their row values.
        ObjectNode settings = (ObjectNode) server.rows("Patients").get(0).get("PatientExamTypeSettings");
        for (String flag : flags)
            settings.put(flag, true);
        ActivityDrawerMain main = signedIn();
        // The upload timers tick 1 s after the main screen starts, then every 20 s: past the first tick, exams
        // go up only when a test runs the tick itself, never in the middle of a list download.
        waitFor(() -> main.getFragmentManager().getFragments().stream().allMatch(ExamSteps::ticked));
        return main;
    }

    /**
     * Whether the task fragment's timer has run its first tick and no request of it is under way: until its
     * first run a timer task's scheduled time is the first run's less the 20 s period.
     */
    private static boolean ticked(android.app.Fragment fragment) {
        // Worked numbers: a timer started at t with a 1 s delay and a 20 s period reports
        // t+1000-20000 = t-19000 before its first run, which is never above now-19000; after the
        // run at t+1000 it reports t+1000, above now-19000 until t+20000.
        boolean task = fragment instanceof ATaskFragment;
        // Fragments of other types have no timer read and count as ticked.
        TimerTask timer = task || fragment instanceof TaskFragmentSendReadings ? ReflectionHelpers.getField(fragment, "timerTask") : null;
        return (timer == null || timer.scheduledExecutionTime() > System.currentTimeMillis() - 19000)
                && !(task && ReflectionHelpers.<Boolean>getField(fragment, "isDownload"));
    }

    /**
     * The opening of the Bluetooth device tests: Bluetooth on, the server makes these catalogue devices available
     * to the patient, signed in, the first device the person's default for the measurement.
     */
    public abstract static class DeviceExam {
        protected BackendServer server;
        protected ActivityDrawerMain main;
        private final EDeviceMeasurementType type;
        /**
         * The catalogue device ids the server offers; the first becomes the default, so at least
         * one is needed.
         */
        private final int[] devices;

        protected DeviceExam(EDeviceMeasurementType type, int... devices) {
            this.type = type;
            this.devices = devices;
        }

        @Before
        public void start() throws Exception {
            server = AppRun.backend();
            // Bluetooth is switched on before the main screen starts.
            TaidocMeter.bluetoothOn();
            // Each device is offered to patient 7, turned on.
            for (int device : devices)
                server.add("AvailablePatientDevice", "{\"PatientId\":7,\"DeviceId\":" + device + ",\"TurnOn\":true}");
            main = signedIn();
            // The default can be chosen only after the main screen has loaded every offered
            // device.
            waitFor(() -> main.getAvailableDevices().size() == devices.length);
            TaidocMeter.chosenAsDefault(type, devices[0]);
        }

        @After
        public void stop() {
            server.stop();
        }
    }

    /** Taps the home tile with this title and returns the screen it opens. */
    public static Fragment tile(ActivityDrawerMain main, String title) {
        // The tile is matched by its exact text, not by a part of it.
        AppRun.screen(main);
        View tile = withText(main.findViewById(R.id.recyclerView_main), title);
        // The error lists every visible text of the home list, to show which tiles there were.
        if (tile == null)
            throw new AssertionError("no tile " + title + " in " + texts(main.findViewById(R.id.recyclerView_main)));
        // The match is a text view inside the tile; the click goes to its enclosing MenuItemEcg.
        while (!(tile instanceof MenuItemEcg))
            tile = (View) tile.getParent();
        tile.performClick();
        AppRun.idle(7);
        return top(main);
    }

    /** Taps the exam's tile, then its device button, and lets pass the second the app waits before it looks for the default device. */
    public static void openDevice(ActivityDrawerMain main, String title) {
        // Opens the exam screen through tile(), then taps its device button.
        tile(main, title).getView().findViewById(R.id.fb_device).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The screen on top of the home screen, after pending work has run. */
    public static Fragment top(ActivityDrawerMain main) {
        // Committed fragment transactions are run first, so a screen just added is found.
        main.getSupportFragmentManager().executePendingTransactions();
        AppRun.idle(3);
        // Screens sit in android.R.id.content, not in R.id.content.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the exam's "add manually" button and returns the add screen, laid out. */
    public static Fragment openAdd(ActivityDrawerMain main, Fragment exam) {
        click(exam, R.id.fb_manual);
        AppRun.screen(main);
        return top(main);
    }

    /** Taps a toolbar menu item of the screen (e.g. save) and returns the screen on top afterwards. */
    public static Fragment menu(ActivityDrawerMain main, Fragment screen, int item) {
        // The item runs as if tapped; the screen returned may be a different one, e.g. the one
        // below after a save.
        tapMenu(screen, item);
        return top(main);
    }

    /** Taps the toolbar's save action of an add screen. */
    public static void save(Fragment add) {
        tapMenu(add, R.id.action_save);
        // Ten idle rounds let the save's work finish before the caller checks.
        AppRun.idle(10);
    }

    /**
     * performIdentifierAction runs the item's handler; 0 passes no flags.
     */
    private static void tapMenu(Fragment screen, int item) {
        ((Toolbar) screen.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** Shows one tab of an exam screen (0 last result, 1 trends, 2 list, refreshed) and waits until it shows what it should. */
    public static void showTab(ActivityDrawerMain main, Fragment exam, int tab, BooleanSupplier shown) {
        ((ViewPager) exam.getView().findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Only the list tab also taps synchronize, to reload the list.
        if (tab == 2)
            tapMenu(exam, R.id.action_synchronize);
        waitFor(shown);
        AppRun.screen(main);
    }

    /** Whether the exam's list, laid out, has a row showing exactly this text. */
    public static boolean listed(Fragment exam, String text) {
        View list = exam.getView().findViewById(R.id.list);
        // Called for its layout only: without it the rows may not exist yet when withText
        // searches.
        texts(list);
        return withText(list, text) != null;
    }

    /**
     * One run of an upload timer's task, as the timer starts it every 20 s. A transfer already under way (the screen's
     * download, or the timer's own tick) ends first, as the task does nothing while one runs.
     */
    public static void uploadTick(ATaskFragment taskFragment) throws Exception {
        // The task does nothing while a transfer runs, so it is waited out first.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(taskFragment, "isDownload"));
        // run() is called on the test thread, without waiting for the Timer.
        ReflectionHelpers.<TimerTask>getField(taskFragment, "timerTask").run();
        // The tick's own transfer is waited out before the looper runs on.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(taskFragment, "isDownload"));
        AppRun.idle(20);
    }

    /**
     * Goes Home from the drawer, then loads the left screen's trends once more, as their delayed reload does when it
     * comes after the screen has gone: whether that load ended without an exception.
     */
    public static boolean trendsLoadAfterHome(ActivityDrawerMain main, Fragment exam) {
        FragmentExamTrendsBaseClass trends = null;
        // The last child that is a trends fragment is the one used.
        for (Fragment child : exam.getChildFragmentManager().getFragments())
            if (child instanceof FragmentExamTrendsBaseClass)
                trends = (FragmentExamTrendsBaseClass) child;
        // Calls the drawer's handler with the Home item, as a tap on it would.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home));
        AppRun.idle(3);
        trends.generateLineData();
        // Read after generateLineData, so the task in the field is the one that call left there.
        AsyncTask<?, ?, ?> load = ReflectionHelpers.getField(trends, "asyncTaskSynchronize");
        waitFor(() -> load.getStatus() == AsyncTask.Status.FINISHED || load.isCancelled());
        // True only if the load finished without being cancelled.
        return !load.isCancelled();
    }

    /** Lets the app run (network threads, the main looper) until the condition holds, for up to thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 600 rounds of AppRun.idle(1), checking before each round.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
            AppRun.idle(1);
        // A final check, so a condition met in the last round still passes.
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    /** The text of a view of the screen. */
    public static String text(Fragment screen, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /**
     * Types into a field of the screen laid out as on the phone (the number pickers read their visible rows):
     * focuses it, types the text and leaves the field, as the keyboard's done key does.
     */
    public static void type(Fragment screen, int id, String text) {
        AppRun.screen(screen.getActivity());
        EditText edit = (EditText) screen.getView().findViewById(id);
        // Focus, then leaving the field, runs its focus-change listeners, which read the new text.
        edit.requestFocus();
        edit.setText(text);
        edit.clearFocus();
        // Lets the listeners' posted work run.
        AppRun.idle(2);
    }

    /** Taps a view; the looper then runs, so that ButterKnife takes the next tap too. */
    public static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        // One idle round after each tap; without it ButterKnife may drop a second tap.
        AppRun.idle(1);
    }

    /** The first text view under a view showing exactly this text. */
    public static TextView withText(View view, String text) {
        // contentEquals compares the whole CharSequence, so styled text matches too, but a partial
        // text never does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        // Depth-first in child order; the first match wins.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The visible texts under a view, one a line (the view laid out on a tall screen first, so long lists show whole). */
    public static String texts(View view) {
        // Laid out 1080 wide and 6000 tall, exactly, whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out; each kept text ends with a newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
