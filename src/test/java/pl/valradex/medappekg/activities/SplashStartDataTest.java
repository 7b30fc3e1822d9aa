/*
 * Checks the splash screen's work before routing. The screen is started twice, and the dictionary
 * tables must still hold 4 moods and 11 urine colours, so loading them adds no duplicates. A
 * temporary Readings row pointing at a 96000-byte file is then finished: no longer temporary,
 * status set to new, device 1, with length and end date derived from the file. The expected
 * 00:01:00 from 96000 bytes at sample rate 400 means 1600 bytes per second of recording, 4 per
 * sample.
 */
package pl.valradex.medappekg.activities;

import com.activeandroid.query.Select;
import com.example.Models.MoodDictionary;
import com.example.Models.Readings;
import com.example.Models.UrineColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** What the splash screen does before routing: the bundled dictionary and the recovery of a recording cut off. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartDataTest {

    @Test
    public void theDictionaryIsLoadedOnceAndABrokenRecordingIsFinished() throws Exception {
        File ecg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut.ecg");
        // Sets the file's size without writing samples; only its length feeds the recovered
        // duration.
        try (RandomAccessFile f = new RandomAccessFile(ecg, "rw")) {
            f.setLength(96000);
        }
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Parsing in GMT pins the start instant, so the expected end string does not depend on the
        // host's zone.
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        Readings cut = new Readings();
        cut.setPatientId(7);
        cut.setAndroidPath(ecg.getAbsolutePath());
        cut.setSampleRate(400);
        cut.setReadingStartDate(gmt.parse("2026-01-05T10:00:00"));
        // A temporary flag set to true is what marks this recording as cut off for the splash to
        // finish.
        cut.setTmp(true);
        cut.save();

        Robolectric.buildActivity(SplashScreenStart.class).setup();
        // A second splash start checks that the bundled dictionary is not inserted again.
        Robolectric.buildActivity(SplashScreenStart.class).setup();
        assertEquals(4, new Select().from(MoodDictionary.class).execute().size());
        assertEquals(11, new Select().from(UrineColor.class).execute().size());

        Readings finished = new Select().from(Readings.class).executeSingle();
        assertFalse(finished.isTmp());
        assertEquals("Status.New", finished.getStatus());
        assertEquals(1, finished.getDeviceId());
        assertEquals("00:01:00", finished.getLength());
        // End equals start plus the computed length: 10:00:00 plus one minute.
        assertEquals("2026-01-05T10:01:00", finished.getReadingEndDate());
    }
}
