/*
 * Tests the units settings and their effect on the glucose screen against a local backend. One
 * test opens the units page from the drawer, picks mmol/L in its dialog and checks the stored
 * preference and the refreshed rows. The other two seed a reading in mg/dL and one in mmol/L on
 * both server and device, open the Glucose tile and read the screen text for the converted
 * average. The last one holds the server's lock while the screen is first read, so what it shows
 * comes before any download answer.
 */
package pl.valradex.medappekg.fragment.settings;

import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Models.SugarLevelDO;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import backend.BackendServer;
import pl.valradex.ecgcore.model.UnitsPerUser;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.sugarlevel.FragmentExamSugarLevelParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Units: the glucose and temperature units per user; the sugar screen shows values in the unit chosen. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        main = AppRun.signedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingMmolPerLitreIsStoredForTheUserAndShown() {
        open(R.id.nav_units);
        RecyclerView rows = (RecyclerView) top().getView().findViewById(R.id.rvUnits);
        // Before any choice: row 0, glucose, in mg/dL and row 1, temperature, in °C.
        assertEquals("mg/dL", value(rows, 0));
        assertEquals("°C", value(rows, 1));
        rows.getChildAt(0).findViewById(R.id.layoutParent).performClick();
        AppRun.idle(5);
        // The units dialog is found by its tag "units" after the row click.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("units");
        View window = dialog.getDialog().getWindow().getDecorView();
        // The dialog's window is measured and laid out by hand, at most 1080×1920, so the list
        // creates child views that can be clicked.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        ListView units = (ListView) window.findViewById(R.id.unitsList);
        assertEquals(2, units.getCount());
        // Child 1 of the two entries is mmol/L; after the click the stored unit for user 7 must be
        // 2.
        units.getChildAt(1).findViewById(R.id.tvUnit).performClick();
        AppRun.idle(5);
        assertTrue(UnitsPerUser.isCurrentUnit(7, 2));
        AppRun.screen(main);
        // The same rows object is read again, so the list must have been refreshed in place.
        assertEquals("mmol/L", value(rows, 0));
        assertEquals("°C", value(rows, 1));
    }

    @Test
    public void theSugarScreenConvertsMilligramsIntoTheChosenMmolPerLitre() throws Exception {
        // Unit 2 for user 7 is saved before seeding, so the screen opens in mmol/L.
        new UnitsPerUser(2, 7, false).save();
        // 90 mg/dL is 5.0 mmol/L; averaged with 6.0 it gives the 5.5 looked for below.
        sugar(90, 1);
        sugar(6.0, 2);
        openGlucose();
        assertTrue(top() instanceof FragmentExamSugarLevelParent);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("5.5") && screen.contains(main.getString(R.string.avg_sugar_mmol)));
    }

    @Test
    public void theSugarScreenShowsMmolPerLitreBeforeItsDownloadEnds() throws Exception {
        new UnitsPerUser(2, 7, false).save();
        sugar(90, 1);
        sugar(6.0, 2);
        // the backend answers under its lock: the screen's download waits while the first display is read
        synchronized (server) {
            openGlucose();
            String screen = AppRun.screen(main);
            assertTrue(screen, screen.contains("5.5") && screen.contains(main.getString(R.string.avg_sugar_mmol)));
        }
    }

    private void sugar(double level, int unit) throws Exception {
        SugarLevelDO exam = new SugarLevelDO();
        exam.setPatientId(7);
        exam.setGlucoseLevel(level);
        exam.setGlucoseUnit(unit);
        exam.setCreatedDate(new Date());
        // a row the server holds, with its server id as a download leaves it: the upload timer has nothing to send
        exam.setIdServer(server.add("SugarLevel", new ObjectMapper().writeValueAsString(exam)).get("Id").asInt());
        exam.save();
    }

    /** Taps the Glucose tile of the main screen. */
    private void openGlucose() {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_main);
        AppRun.screen(main);
        // Each child labelled "Glucose" is clicked; if none is laid out nothing opens, and the
        // caller's type check fails.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString().equals("Glucose"))
                grid.getChildAt(i).performClick();
        AppRun.idle(10);
    }

    private void open(int item) {
        // Goes through the activity's drawer handler with the menu item, as a tap on it would.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        AppRun.idle(10);
        AppRun.screen(main);
    }

    private Fragment top() {
        // The fragment in the activity's content container, where the drawer pages are placed.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Reads the tvValue text of the row at position; that row must have a view holder, so it must
     * be laid out.
     */
    private static String value(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvValue)).getText().toString();
    }
}
