package pl.valradex.medappekg.fragment.statistics;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

/** Job 61: the statistics overview from the drawer: the patient's readings described and not, with their share. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsOverviewTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        server = AppRun.backend();
        main = AppRun.signedIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void describedShareOfThePatientsReadingsIsShown() throws Exception {
        for (int i = 0; i < 4; i++)
            server.add("Readings", "{\"PatientId\":7,\"IsDescribed\":" + (i == 0) + "}");
        server.add("Readings", "{\"PatientId\":8,\"IsDescribed\":true}");     // another patient's
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_statistics));
        AppRun.idle(20);

        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentStatisticsParent);
        assertTrue(server.requests().toString(), server.requests().toString().contains("Statistics/Patient/7"));
        String screen = AppRun.screen(main);
        int described = screen.indexOf("TextView: 1\n"), not = screen.indexOf("TextView: 3\n"), all = screen.indexOf("TextView: 4\n");
        assertTrue(screen, described >= 0 && described < not && not < all);
    }
}
