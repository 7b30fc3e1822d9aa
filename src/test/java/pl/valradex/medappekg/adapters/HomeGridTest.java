/*
 * Robolectric tests of the main screen's grid. Each test edits the first patient's exam-type
 * settings on a local backend, then signs in and checks the tiles, the empty-state layout and
 * where a tile leads. The settings node is taken in setUp and changed before AppRun.signedIn, so
 * the app loads the grid from the edited values.
 */
package pl.valradex.medappekg.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.pulseoximetry.FragmentExamPulseOximetryParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home grid: the quick-exam tile, then one tile per exam type the patient's settings turn on; the empty state. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    private BackendServer server;
    private ObjectNode settings;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // The tests edit this node before signing in and expect the app to load these settings
        // from the server at sign-in.
        settings = (ObjectNode) server.rows("Patients").get(0).get("PatientExamTypeSettings");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tilesFollowTheExamTypeSettingsAndOpenTheirScreens() throws Exception {
        settings.put("Sugar", false).put("ECG", false).put("PulseOximetry", true);
        ActivityDrawerMain main = AppRun.signedIn();
        String screen = AppRun.screen(main);
        // The screen text is the assertion message, so a failure shows what was on screen.
        assertTrue(screen, screen.contains("Quick exam") && screen.contains("Pulse oximetry") && screen.contains("Blood pressure"));
        // ": ECG\n" matches only a line ending in ": ECG", so other text that merely contains
        // "ECG" does not trip the check.
        assertFalse(screen, screen.contains("Glucose") || screen.contains(": ECG\n"));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_main);
        // Five items: the quick-exam tile plus the exam-type tiles these settings leave on.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.layout_no_exam_types_chosen).getVisibility());
        // Only children currently attached to the RecyclerView are searched, and every matching
        // tile is clicked.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (textOf(grid.getChildAt(i)).contains("Pulse oximetry"))
                grid.getChildAt(i).performClick();
        // Lets the click's fragment change run before the content fragment is checked.
        AppRun.idle(10);
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentExamPulseOximetryParent);
    }

    @Test
    public void withNoExamTypeOnOnlyTheQuickExamAndTheEmptyStateShow() throws Exception {
        settings.put("Sugar", false).put("ECG", false).put("BloodPressure", false).put("Weight", false).put("Temperature", false);
        ActivityDrawerMain main = AppRun.signedIn();
        // A count of one means only the quick-exam tile remains once these five types are off.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerView_main)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_no_exam_types_chosen).getVisibility());
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("Quick exam") && screen.contains("No exam types chosen"));
    }

    /** A font-button tile declared without a title size shows its glyph at the icon size. */
    @Test
    public void fontButtonTileWithoutTitleSizeShowsItsGlyph() {
        MenuItemEcg tile = new MenuItemEcg(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.icoButton, "true").addAttribute(R.attr.stringIco, "a").build());
        // getTextSize is in pixels, so the glyph in R.id.image is expected at 40 px when no title
        // size is given.
        assertEquals(40f, ((TextView) tile.findViewById(R.id.image)).getTextSize(), 0);
    }

    /**
     * Joins the text of a view and all its descendants depth first, with no separator. Views that
     * are not TextViews add nothing of their own.
     */
    private static String textOf(View tile) {
        StringBuilder out = new StringBuilder();
        if (tile instanceof android.widget.TextView)
            out.append(((android.widget.TextView) tile).getText());
        if (tile instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) tile).getChildCount(); i++)
                out.append(textOf(((android.view.ViewGroup) tile).getChildAt(i)));
        return out.toString();
    }
}
