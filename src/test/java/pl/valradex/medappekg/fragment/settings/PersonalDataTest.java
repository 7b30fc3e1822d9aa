/*
 * Opens the personal data form from the drawer after sign-in and sets fields through the top
 * fragment's views. leaveAndSave taps the toolbar arrow, confirms the save dialog and idles so the
 * save can finish. The first test checks the PUT, the server and local rows, the closed form, the
 * drawer header and the birth date taken from the PESEL. The second checks that a short phone and
 * a bad PESEL set field errors and leave the stored name unchanged.
 */
package pl.valradex.medappekg.fragment.settings;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Models.Patient;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Personal data: edit the form, leave by the back arrow and answer "Yes" to saving; PUT Patients/{id}. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        main = AppRun.signedIn();
        // Idling after the drawer selection lets the form replace the home fragment before fields
        // are typed into.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_personal_data));
        AppRun.idle(10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedChangesReachTheServerTheDatabaseAndTheDrawerHeader() throws Exception {
        type(R.id.userName, "Janusz");
        type(R.id.userPhone, "600100200");
        type(R.id.userCity, "Gdansk");
        type(R.id.userPesel, "02270803624");
        leaveAndSave();
        // The request log is the failure message; each entry is the method and URI of one call.
        assertTrue(server.requests().toString(), server.requests().contains("PUT /api/Patients/7"));
        ObjectNode row = server.rows("Patients").get(0);
        assertEquals("Janusz", row.get("FirstName").asText());
        assertEquals("Gdansk", row.get("City").asText());
        assertEquals("600100200", row.get("FirstPhoneNumber").asText());
        // The local Patient row is checked as well, showing the save updated the database and not
        // only the server.
        assertEquals("Janusz", Patient.getFromDatabase(7).getFirstName());
        assertEquals("Gdansk", Patient.getFromDatabase(7).getCity());
        // An empty content area means the form closed after a successful save.
        assertEquals(null, top());
        TextView header = (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.name_user);
        assertTrue(header.getText().toString(), header.getText().toString().contains("Janusz"));
        // the birth date the PESEL gives: saved with its time part, shown again when the form reopens
        assertEquals("month + 20: born in the 2000s", "2002-07-08T00:00:00", row.get("DateOfBirth").asText());
        // Reopening the form reloads the saved data, so the date field shows whether the birth
        // date was stored and read back.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_personal_data));
        AppRun.idle(10);
        assertEquals("08.07.2002", ((EditText) top().getView().findViewById(R.id.userDateBirth)).getText().toString());
    }

    @Test
    public void aShortPhoneNumberIsRefusedAndNothingIsSent() throws Exception {
        type(R.id.userName, "Janusz");
        type(R.id.userPhone, "12345");
        type(R.id.userPesel, "44051401358");
        leaveAndSave();
        // The whole log text is searched, so a PUT to any patient id fails the test.
        assertFalse(server.requests().toString(), server.requests().toString().contains("PUT /api/Patients"));
        assertEquals(main.getString(R.string.validator_phone_number), ((EditText) top().getView().findViewById(R.id.userPhone)).getError().toString());
        assertEquals("wrong check digit", main.getString(R.string.validator_msg_error_pesel), ((EditText) top().getView().findViewById(R.id.userPesel)).getError().toString());
        // The old name in both the database and the server shows that nothing was saved.
        assertEquals("Jan", Patient.getFromDatabase(7).getFirstName());
        assertEquals("Jan", server.rows("Patients").get(0).get("FirstName").asText());
    }

    /**
     * Returns the fragment in the content area, which is null once the form has closed.
     */
    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * setText fills the field directly, without key events; text watchers on the field still run.
     */
    private void type(int field, String text) {
        ((EditText) top().getView().findViewById(field)).setText(text);
    }

    private void leaveAndSave() {
        Toolbar toolbar = (Toolbar) top().getView().findViewById(R.id.toolbar);
        // The navigation arrow has no id here, so it is found by type, and every ImageButton child
        // of the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton)
                toolbar.getChildAt(i).performClick();
        AppRun.idle(2);
        // The latest dialog must be the save question; its confirm button answers Yes.
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.confirm_button).performClick();
        // The long idle gives the save request and the screen change time to finish before the
        // checks run.
        AppRun.idle(30);
    }
}
