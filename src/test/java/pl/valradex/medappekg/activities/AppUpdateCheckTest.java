/*
 * Checks that the login screen's update check, run as the store build, opens no dialog and that
 * signing in still reaches the drawer screen. Finals.build is a shared static, so setUp saves it
 * and tearDown puts it back, keeping the STORE value from leaking into later tests.
 */
package pl.valradex.medappekg.activities;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.enums.EBuildType;
import pl.valradex.medappekg.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The login screen's update check (the store build checks again on resume); here no update is ever found. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {
    private BackendServer server;
    private EBuildType build;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // Saved before the test changes it so tearDown can restore it.
        build = Finals.build;
    }

    @After
    public void tearDown() {
        Finals.build = build;
        server.stop();
    }

    @Test
    public void theStoreBuildChecksForAnUpdateOffersNoneAndSignsIn() {
        Finals.build = EBuildType.STORE;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Gives the update check time to finish before the dialog assertion.
        AppRun.idle(5);
        // No latest dialog means no update was offered.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = AppRun.signIn(login, AppRun.LOGIN, AppRun.PASSWORD);
        assertEquals(ActivityDrawerMain.class.getName(), next.getComponent().getClassName());
    }
}
