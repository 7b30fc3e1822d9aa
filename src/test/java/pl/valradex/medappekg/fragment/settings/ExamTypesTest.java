/*
 * Before each test, signs in, opens the exam types screen from the drawer and keeps the top
 * fragment's view. One test clicks the Weight row. It checks that user 7's WEIGHT row turns
 * inactive, that the all box clears and that home no longer names Weight. The other clicks the all
 * box and checks that the five named types turn inactive and that home shows the empty state.
 */
package pl.valradex.medappekg.fragment.settings;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.example.Models.UserExamDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exam types: a switch per type the patient may use; the home grid shows only the types left on. */
@RunWith(RobolectricTestRunner.class)
public class ExamTypesTest {
    private BackendServer server;
    private ActivityDrawerMain main;
    private View screen;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        main = AppRun.signedIn();
        // The drawer item is selected as a tap would; idling lets the fragment transaction finish
        // before the view is looked up.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_exam_types));
        AppRun.idle(10);
        AppRun.screen(main);
        // The content area holds the fragment the drawer just placed on top.
        screen = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTypeSwitchedOffLeavesTheHomeGrid() {
        RecyclerView types = (RecyclerView) screen.findViewById(R.id.recyclerview_exam_types);
        // The adapter is expected to list five types for this patient.
        assertEquals(5, types.getAdapter().getItemCount());
        // Only laid-out rows are children of the RecyclerView, so Weight is clicked only if its
        // row is on screen; otherwise the checks that follow fail.
        for (int i = 0; i < types.getChildCount(); i++)
            if (((TextView) types.getChildAt(i).findViewById(R.id.tv_type_name)).getText().toString().equals("Weight"))
                types.getChildAt(i).performClick();
        // The click is expected to write the switch state straight into the database row that exam
        // reads back.
        assertFalse(exam("WEIGHT").isActiv());
        assertFalse(((CheckBox) screen.findViewById(R.id.chbx_all)).isChecked());
        // Back returns to home; idling lets it rebuild before its text is read.
        main.onBackPressed();
        AppRun.idle(10);
        String home = AppRun.screen(main);
        assertFalse(home, home.contains("Weight"));
        assertTrue(home, home.contains("Blood pressure") && home.contains("Glucose"));
    }

    @Test
    public void theAllBoxTurnsEveryTypeOffAndTheHomeGridShowsTheEmptyState() {
        ((CheckBox) screen.findViewById(R.id.chbx_all)).performClick();
        // Only rows named as one of the five types are checked; other rows of user 7 are skipped.
        List<UserExamDB> rows = new Select().from(UserExamDB.class).where("UserId = ?", 7).execute();
        for (UserExamDB row : rows)
            if (row.getExamName().matches("EKG|SUGAR|WEIGHT|TEMPERATURE|BLOODPRESSURE"))
                assertFalse(row.getExamName(), row.isActiv());
        main.onBackPressed();
        AppRun.idle(10);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_no_exam_types_chosen).getVisibility());
        // With every type off, the home list still holds one item alongside the empty-state
        // layout.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerView_main)).getAdapter().getItemCount());
    }

    private static UserExamDB exam(String name) {
        return new Select().from(UserExamDB.class).where("UserId = ?", 7).and("ExamName = ?", name).executeSingle();
    }
}
