package pl.valradex.medappekg.fragment.exam;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.TimerTask;

import pl.valradex.ecgcore.TaskFragments.ATaskFragment;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

/** The steps a person takes on the exam screens, shared by the exam tests. */
public final class ExamRun {
    private ExamRun() {
    }

    /** Signs in; the alarm sounds of the threshold dialog get a stand-in media source (no audio under Robolectric). */
    public static ActivityDrawerMain signedIn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        return AppRun.signedIn();
    }

    /** Taps the main screen's tile with this title and returns the exam screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openTile(ActivityDrawerMain main, String title, String tag) {
        AppRun.screen(main);
        View tile = withText(main.findViewById(R.id.recyclerView_main), title);
        while (!(tile instanceof MenuItemEcg))
            tile = (View) tile.getParent();
        tile.performClick();
        AppRun.idle(10);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the exam's "add manually" button and returns the add screen, laid out. */
    public static Fragment openAdd(ActivityDrawerMain main, Fragment exam) {
        exam.getView().findViewById(R.id.fb_manual).performClick();
        AppRun.idle(5);
        AppRun.screen(main);
        return main.getSupportFragmentManager().findFragmentByTag("TAG");
    }

    /** Focuses a field, types the text and leaves the field, as the keyboard's done key does. */
    public static void type(Fragment fragment, int id, String text) {
        EditText edit = (EditText) fragment.getView().findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        edit.clearFocus();
        AppRun.idle(2);
    }

    public static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Taps the toolbar's save action of an add screen. */
    public static void save(Fragment add) {
        ((Toolbar) add.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        AppRun.idle(10);
    }

    /** Shows one tab of an exam screen (0 last result, 1 trends, 2 list) and taps refresh on the list. */
    public static void showTab(ActivityDrawerMain main, Fragment exam, int tab) {
        ((ViewPager) exam.getView().findViewById(R.id.viewPager)).setCurrentItem(tab);
        if (tab == 2)
            ((Toolbar) exam.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_synchronize, 0);
        AppRun.idle(20);
        AppRun.screen(main);
    }

    /** One run of an upload timer's task, as the timer starts it every 20 s. */
    public static void uploadTick(ATaskFragment taskFragment) throws Exception {
        Field task = ATaskFragment.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(taskFragment)).run();
        AppRun.idle(20);
    }

    public static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
