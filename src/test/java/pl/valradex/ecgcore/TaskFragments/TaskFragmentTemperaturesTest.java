/*
 * Robolectric tests of the temperature task fragment, each against a fresh BackendServer. The
 * first test checks that a locally saved row without a server id is posted and gets the server id
 * back. It then checks that a download updates rows with a known server id, adds new ones for the
 * signed-in patient, and on the next run sends the patient and a Base64 since-date. The other
 * tests check that repeated starts during an upload post only once, and that a 401 leads to a new
 * sign-in and a second GET.
 */
package pl.valradex.ecgcore.TaskFragments;

import com.activeandroid.query.Select;
import com.example.Models.TemperatureDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import backend.BackendServer;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.valradex.medappekg.fragment.exam.ExamSteps.waitFor;

/** The temperature task fragment as the main screen runs it: upload of unsent rows, download merged by server id, 401 refresh. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTemperaturesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<TemperatureDO> local() {
        // Ordered by server id, so index 0 is the row uploaded first, whose id is lower than those
        // of rows the server adds later.
        return new Select().from(TemperatureDO.class).orderBy("IdServer ASC").execute();
    }

    private int count(String request) {
        int n = 0;
        for (String r : server.requests()) if (r.startsWith(request)) n++;
        return n;
    }

    @Test
    public void uploadsAnUnsentRowAndMergesTheDownloadByServerId() throws Exception {
        TemperatureDO unsent = new TemperatureDO();
        unsent.setPatientId(7);
        unsent.setTemperature(36.6);
        unsent.setExamUuid(UUID.randomUUID().toString());
        unsent.save();
        ActivityDrawerMain main = AppRun.signedIn();
        // Waits for both sides: the server row, and the id copied back to the local row.
        waitFor(() -> server.rows("Temperature").size() == 1 && local().get(0).getIdServer() != 0);
        assertEquals(36.6, server.rows("Temperature").get(0).get("Temperature").asDouble(), 0.001);
        int id = server.rows("Temperature").get(0).get("Id").asInt();
        assertEquals(id, local().get(0).getIdServer());

        server.rows("Temperature").get(0).put("Temperature", 37.2);
        // Three server rows but two local ones are expected: the patient 8 row is left out, and
        // the first row is updated, not duplicated.
        server.add("Temperature", "{\"PatientId\":7,\"Temperature\":38.5}");
        server.add("Temperature", "{\"PatientId\":8,\"Temperature\":35.0}");
        main.startDownloadData(EFragmentType.TemperatureDO);
        waitFor(() -> local().size() == 2 && local().get(0).getTemperature() == 37.2);
        List<TemperatureDO> rows = local();
        assertEquals(2, rows.size());
        assertEquals(id, rows.get(0).getIdServer());
        assertEquals(37.2, rows.get(0).getTemperature(), 0.001);
        assertEquals(38.5, rows.get(1).getTemperature(), 0.001);

        // The expected since parameter: the first ten characters of the first row's
        // LastUpdateDate, Base64-encoded.
        String since = Base64.getEncoder().encodeToString(server.rows("Temperature").get(0).get("LastUpdateDate").asText().substring(0, 10).getBytes());
        main.startDownloadData(EFragmentType.TemperatureDO);
        waitFor(() -> count("GET /api/Temperature") == 2);
        String last = "";
        // Requests are URL-decoded because Base64 text may hold characters such as '=' or '+' that
        // are escaped in a query.
        for (String r : server.requests()) if (r.startsWith("GET /api/Temperature")) last = URLDecoder.decode(r, "UTF-8");
        assertTrue(last, last.contains("PatientId=7") && last.contains(since));
        // The repeated download adds no rows.
        assertEquals(2, local().size());
    }

    @Test
    public void startsMadeWhileTheUploadRunsDoNotSendTheRowAgain() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        AppRun.idle(20);
        TemperatureDO unsent = new TemperatureDO();
        unsent.setPatientId(7);
        unsent.setTemperature(36.6);
        unsent.setExamUuid(UUID.randomUUID().toString());
        unsent.save();
        // Three starts in quick succession, before the first upload can finish.
        for (int i = 0; i < 3; i++)
            main.taskFragmentTemperatures.start(main.taskFragmentTemperatures.userItem);
        waitFor(() -> local().get(0).getIdServer() != 0);
        AppRun.idle(10);
        // One POST and one server row: the later starts did not send the unsent row again.
        assertEquals(1, count("POST /api/Temperature"));
        assertEquals(1, server.rows("Temperature").size());
    }

    @Test
    public void aCallWithAnExpiredTokenIsRetriedAfterTheTokenRefresh() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        AppRun.idle(20);
        server.add("Temperature", "{\"PatientId\":7,\"Temperature\":37.9}");
        server.expireTokens();
        int logins = count("POST /api/access");
        main.startDownloadData(EFragmentType.TemperatureDO);
        waitFor(() -> local().size() == 1);
        assertEquals(37.9, local().get(0).getTemperature(), 0.001);
        // The 401 led to a new sign-in, and at least two GETs were made: the refused one and its
        // retry.
        assertTrue(count("POST /api/access") > logins);
        assertTrue(count("GET /api/Temperature") >= 2);
    }
}
