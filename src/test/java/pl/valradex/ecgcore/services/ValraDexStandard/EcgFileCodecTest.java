/*
 * Round-trip tests of the standard ECG file: values are written with SValraDexFileEcgStandard,
 * read back with ValradexV2Reader, and compared exactly, with a delta of 0. One test writes six
 * float leads; the other first turns a DMT device frame into its saved form with CreateDataToSave
 * and then writes that.
 */
package pl.valradex.ecgcore.services.ValraDexStandard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.DevianceTaskFragment.DMT.TaskFragmentEcgDimetek;

/** The app's standard ECG file, written by SValraDexFileEcgStandard and read back by ValradexV2Reader. */
@RunWith(RobolectricTestRunner.class)
public class EcgFileCodecTest {
    /**
     * The file writer needs the Robolectric application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sixLeadsAreReadBackWithTheirHeaderNamesAndSamples() throws Exception {
        List<List<Float>> leads = new ArrayList<>();
        for (int lead = 0; lead < 6; lead++) {
            List<Float> samples = new ArrayList<>();
            for (int i = 0; i < 250; i++)
                samples.add((float) Math.sin(i / 10.0 + lead) * (lead + 1) * 100);
            leads.add(samples);
        }
        String path = SValraDexFileEcgStandard.SaveFileValraDexStandard(new Date(), (short) 500, 1000f, (short) 6, 12.5f,
                leads.get(0), leads.get(1), leads.get(2), leads.get(3), leads.get(4), leads.get(5), context);

        ValradexV2Reader file = new ValradexV2Reader(path);
        assertEquals(500, file.sampleRate);
        assertEquals(1000f, file.mv, 0f);
        assertEquals(6, file.channelsCount);
        assertEquals(250, file.lenght);
        for (int lead = 0; lead < 6; lead++) {
            Chanel channel = file.getChanels().get(lead);
            // Channel names are expected to count from 1, so lead 0 is named 1.
            assertEquals(lead + 1, channel.chanelName);
            float[] expected = new float[250];
            for (int i = 0; i < 250; i++)
                expected[i] = leads.get(lead).get(i);
            // A delta of 0 means every float must survive writing and reading unchanged.
            assertArrayEquals(expected, channel.GetSameplesForChannel(lead, path, file.lenght), 0f);
        }
    }

    /** The DMT recording is kept as the device frame (4-byte little-endian samples), then turned into the standard file. */
    @Test
    public void dmtRecordingKeepsItsSignedSamplesInTheStandardFile() throws Exception {
        // The values include negatives, values beyond 16 bits (40000, -70000) and values on both
        // sides of 127/128, so truncation or sign loss would show up.
        int[] samples = {0, 200, -300, 1000, -1, 40000, -70000, 127, 128};
        // 64 header bytes + 9 × 4 sample bytes + 8 tail bytes gives a 108-byte frame, laid out
        // like the DMT stream.
        ByteBuffer frame = ByteBuffer.allocate(64 + samples.length * 4 + 8).order(ByteOrder.LITTLE_ENDIAN);
        // Sample rate 200 goes at offset 6 in little-endian order, as in the DMT header.
        frame.putShort(6, (short) 200);
        for (int i = 0; i < samples.length; i++)
            frame.putInt(64 + 4 * i, samples[i]);
        byte[] recorded = TaskFragmentEcgDimetek.CreateDataToSave(frame.array());

        String path = SValraDexFileEcgStandard.SaveFileValraDexStandard(new Date(), (short) 200, 10000f, (short) 1, 0f, recorded, context);
        ValradexV2Reader file = new ValradexV2Reader(path);
        assertEquals(200, file.sampleRate);
        assertEquals(samples.length, file.lenght);
        float[] expected = new float[samples.length];
        for (int i = 0; i < samples.length; i++)
            expected[i] = samples[i];
        // Each int must come back as the same float, with its sign and its full magnitude.
        assertArrayEquals(expected, file.getChanels().get(0).GetSameplesForChannel(0, path, file.lenght), 0f);
    }
}
