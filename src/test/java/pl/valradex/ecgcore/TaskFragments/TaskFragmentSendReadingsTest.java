/*
 * Robolectric tests of the readings upload, driven by running the send fragment's TimerTask by
 * hand instead of waiting for its timer. Each test signs in against a fresh BackendServer and
 * keeps one ECG recording locally. It then ticks until a chosen request reaches the server.
 * assertUploaded checks the server Readings and ExamFile rows, the blob bytes, and the server id
 * copied back to the local row.
 */
package pl.valradex.ecgcore.TaskFragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.activeandroid.query.Select;
import com.example.Enums.EEkgType;
import com.example.Models.ExamFileDB;
import com.example.Models.Readings;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.TimerTask;

import backend.BackendServer;
import pl.valradex.ecgcore.DevianceTaskFragment.DMT.TaskFragmentEcgDimetek;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

/** The send timer uploads a new local ECG: POST Readings/SAS, the file to the blob, then UploadFinished. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentSendReadingsTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void start() throws Exception {
        server = AppRun.backend();
        main = ExamSteps.signedInWith(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A 200 Hz recording of one second kept locally, as the import keeps it. */
    private File localReading() throws Exception {
        // 64 header bytes, 200 samples of 4 bytes and 8 trailing bytes make 872 in all; byte 6
        // holds the 200 that the upload later reports as SampleRate.
        byte[] frame = new byte[64 + 200 * 4 + 8];
        frame[6] = (byte) 200;
        for (int i = 64; i < frame.length - 8; i++)
            frame[i] = (byte) i;
        File file = new File(Environment.getExternalStorageDirectory(), "rec.ECG");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(TaskFragmentEcgDimetek.CreateDataToSave(frame));
        }
        // The 7 passed here is the PatientId the server row is later checked for.
        SStorageDataECG.saveEcgFileFromFile(file.getPath(), EEkgType.DMT, 7, false);
        return file;
    }

    /** One run of the send timer's task, as the timer would start it, until the server has had the last request awaited. */
    private void tick(String last) {
        // Only requests made after this point are searched for last.
        int before = server.requests().size();
        ((TimerTask) ReflectionHelpers.getField(main.taskFragmentSendReadings, "timerTask")).run();
        // Up to 100 idle steps; if last never arrives the loop just ends, and the caller's
        // assertions fail instead.
        for (int i = 0; i < 100 && !server.requests().subList(before, server.requests().size()).toString().contains(last); i++)
            AppRun.idle(1);
        // Two more steps let the app handle the responses to the final requests.
        AppRun.idle(2);
    }

    private void assertUploaded(File file) throws Exception {
        assertEquals(1, server.rows("Readings").size());
        ObjectNode reading = server.rows("Readings").get(0);
        assertEquals(7, reading.path("PatientId").asInt());
        assertEquals(200, reading.path("SampleRate").asInt());
        ObjectNode exam = server.rows("ExamFile").get(0);
        assertTrue(exam.path("IsUploaded").asBoolean());
        // The blob is stored under the exam file's server Id, and its bytes must equal the local
        // file unchanged.
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.blobs.get("/blob/exams/" + exam.path("Id").asText()));
        Readings local = new Select().from(Readings.class).executeSingle();
        // The server's Readings id is written back to the local row.
        assertEquals(reading.path("Id").asInt(), local.getIdSerwer());
    }

    @Test
    public void newRecordingIsUploadedOnTheNextTick() throws Exception {
        File file = localReading();
        tick("UploadFinished");
        assertUploaded(file);
        ((TimerTask) ReflectionHelpers.getField(main.taskFragmentSendReadings, "timerTask")).run();
        AppRun.idle(5);
        // Only one Readings/SAS request in total: the second tick does not pick up the uploaded
        // row again.
        assertEquals("nothing is left to send", 1, server.requests().stream().filter(r -> r.contains("Readings/SAS")).count());
    }

    @Test
    public void aReuploadTheServerRefusesReleasesTheSendLock() throws Exception {
        localReading();
        // A local exam file with server id 999 is linked to the reading below, so the tick asks
        // for a reupload SAS instead of a new reading.
        ExamFileDB exam = new ExamFileDB();
        exam.setIdServer(999);
        exam.setExamId(999);
        exam.setSasToken(server.getUrl() + "blob/exams/999");
        exam.save();
        Readings reading = new Select().from(Readings.class).executeSingle();
        reading.setExamId(999);
        reading.save();
        tick("ExamFile/SAS/Reupload");                // 404: the server has no such exam file
        // canGainAccess being true after the 404 means the lock taken for this send was given
        // back.
        assertTrue(main.taskFragmentSendReadings.canGainAccess());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRecordingSentOnTheNextTick() throws Exception {
        File file = localReading();
        server.expireTokens();
        tick("POST /api/access");                     // 401, then the app signs in again
        // The tick that hit the 401 only signed in again; nothing reached the server's Readings
        // table.
        assertEquals(0, server.rows("Readings").size());
        tick("UploadFinished");
        assertUploaded(file);
    }
}
