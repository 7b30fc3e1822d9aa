/*
 * Checks what the app keeps on the device across sign-ins to two backend replacements that serve
 * the same login. The first server is the one AppRun.backend configures; the second serves a
 * patient whose last name is Nowak, so data from each can be told apart. The test signs in twice
 * against the first server to show that local rows survive. It then points the server directory at
 * the second server, signs in again, and checks that the rows are gone and the new server's data
 * is in place. Finally it reruns the application's onCreate and opens the main screen to confirm
 * that state persists.
 */
package pl.valradex.ecgcore.services;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.example.Models.TemperatureDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import pl.valradex.ecgcore.model.Unit;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.activities.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Signing in when the server directory names another server wipes what the device held from the first one. */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchTest {
    private BackendServer first, second;

    @Before
    public void setUp() throws Exception {
        first = AppRun.backend();
        second = new BackendServer(0).start();
        // This uses the same login and password hash as the first server, so a sign-in can only
        // tell the two apart by server and patient name.
        second.addUser(AppRun.LOGIN, PasswordHashService.GetApplicationHashedPasswordString(AppRun.PASSWORD, AppRun.LOGIN), AppRun.PATIENT.replace("Kowalski", "Nowak"));
    }

    @After
    public void tearDown() {
        // Both servers are stopped after each test so that neither keeps serving into the next
        // one.
        first.stop();
        second.stop();
    }

    private static String signIn() {
        return AppRun.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), AppRun.LOGIN, AppRun.PASSWORD)
                .getComponent().getClassName();
    }

    @Test
    public void anotherServerWipesTheLocalDataTheSameServerKeepsIt() throws Exception {
        signIn();
        TemperatureDO held = new TemperatureDO();
        held.setPatientId(7);
        held.setTemperature(36.6);
        held.save();
        // A second sign-in to the same server still reaches the main screen and leaves the saved
        // temperature row in place.
        assertEquals(ActivityDrawerMain.class.getName(), signIn());
        assertEquals(1, new Select().from(TemperatureDO.class).execute().size());

        RuntimeEnvironment.getApplication().getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE).edit()
                .putString("SERVER_DIRECTORY_URL", second.getApiUrl()).commit();
        assertEquals(ActivityDrawerMain.class.getName(), signIn());
        assertEquals(0, new Select().from(TemperatureDO.class).execute().size());
        assertEquals(second.getApiUrl(), SServerAddress.getURL(RuntimeEnvironment.getApplication()));
        assertNotNull(UserItem.getFromDatabase(AppRun.LOGIN));
        assertEquals(1, second.requests().stream().filter(r -> r.equals("POST /api/access")).count());

        // a restart: the process opens the database file again; the main screen opens as the splash opens it for a remembered user
        RuntimeEnvironment.getApplication().onCreate();
        AppRun.freshEventBus();
        ActivityDrawerMain main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityDrawerMain.class).putExtra("SERIALIZABLE_USER", AppRun.LOGIN));
        // The name Jan Nowak can only come from the second server's patient, so the restart loads
        // the user stored after the switch.
        assertEquals("Jan Nowak", ((TextView) main.navigationView.getHeaderView(0).findViewById(R.id.name_user)).getText().toString());
        assertEquals(7, new Select().from(Unit.class).execute().size());
    }
}
