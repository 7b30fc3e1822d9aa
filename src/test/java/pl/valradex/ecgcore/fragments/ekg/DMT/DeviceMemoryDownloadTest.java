/*
 * Robolectric tests of the ECG memory download. withDefaultEcgDevice makes a catalogue device the
 * patient's default ECG device, pairs it under MAC with a given Bluetooth name, signs in and taps
 * the ECG screen's download button; the device chosen decides which download screen opens. The DMT
 * tests then play the recorder through a ShadowBluetoothSocket: bytes written to its input feeder
 * reach the app, and the app's commands are read from its output sink. The
 * DownloadViatomExamsParent test feeds records the same way and taps each listed one to save it.
 * Every test checks the screen, toast, Readings rows or files left behind.
 */
package pl.valradex.ecgcore.fragments.ekg.DMT;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.DeviceMulti;
import com.example.Models.Readings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import pl.valradex.ecgcore.TaskFragments.TaidocMeter;
import pl.valradex.ecgcore.fragments.viatom.DownloadViatomExamsParent;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** ECG download from the memory of the default device: the ECG screen's download button opens its download screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMemoryDownloadTest {
    /**
     * The same address goes to the DeviceMulti row and to the bonded device, so the stored device
     * and the paired one share it.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        TaidocMeter.bluetoothOn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dmtDownloadReportsThatNoDeviceAnswers() throws Exception {
        // A bonded DMT device whose socket is never fed here, so the download page gets no answer.
        ActivityDrawerMain main = withDefaultEcgDevice(1, "DMT 0815");
        assertTrue(String.valueOf(top(main)), top(main) instanceof DownloadDMTExamsFragmentParent);
        AppRun.screen(main);
        top(main).getView().findViewById(R.id.action_reading).performClick(); // past the instructions
        AppRun.idle(20);
        View failed = top(main).getView().findViewById(R.id.faild_connect);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // The info text is a sibling of the failure view, so it is found through their shared
        // parent.
        TextView info = (TextView) ((View) failed.getParent()).findViewById(R.id.tv_info);
        assertEquals(main.getString(R.string.mitac_connection_failed), info.getText().toString());
    }

    @Test
    public void dmtDownloadOfTwoFilesLeavesTwoReadings() throws Exception {
        ActivityDrawerMain main = withDefaultEcgDevice(1, "DMT");
        // Two names in the tree, each followed by two spaces.
        ShadowBluetoothSocket dmt = filesAskedFor(downloadPage(main), "05143000_24-03.ECG  05150000_24-03.ECG  ");
        OutputStream in = dmt.getInputStreamFeeder();
        InputStream commands = dmt.getOutputStreamSink();
        byte[] file = new byte[128 + 200 * 4];        // 200 Hz, one second
        // Byte 0 is the sample rate each reading later reports: 200.
        file[0] = (byte) 200;
        int answered = 0;
        // At most 200 idle steps; each pass drains every command byte, answers each 0x05 with the
        // file, and the loop stops after two answers.
        for (int i = 0; i < 200 && answered < 2; i++) {
            while (commands.available() > 0)
                if (commands.read() == 0x05) {        // a file asked for
                    in.write(reply(0x06, file));
                    answered++;
                }
            AppRun.idle(1);
        }
        // The finished toast signals that both files were handled.
        ExamSteps.waitFor(() -> main.getString(R.string.mitac_download_finished).equals(ShadowToast.getTextOfLatestToast()));
        List<Readings> readings = new Select().from(Readings.class).execute();
        assertEquals(2, readings.size());
        for (Readings reading : readings) {
            assertEquals(200, reading.getSampleRate());
            // 800 sample bytes at 4 per sample and 200 Hz make one second.
            assertEquals("00:00:01", reading.getLength());
            // Each saved file holds exactly the 928 bytes sent, header included.
            assertEquals(file.length, new File(reading.getAndroidPath()).length());
        }
    }

    @Test
    public void dmtFileWithAWrongChecksumIsNotTakenAsDownloaded() throws Exception {
        ActivityDrawerMain main = withDefaultEcgDevice(1, "DMT");
        Fragment page = downloadPage(main);
        ShadowBluetoothSocket dmt = filesAskedFor(page, "05143000_24-03.ECG  ");
        OutputStream in = dmt.getInputStreamFeeder();
        InputStream commands = dmt.getOutputStreamSink();
        byte[] file = new byte[128 + 200 * 4];
        file[0] = (byte) 200;
        // Only byte 0 is non-zero, so the sum is 200, sent as C8 00 00 00; setting the last byte
        // to 1 turns it into 16777416.
        byte[] wrong = reply(0x06, file);
        wrong[wrong.length - 1] = 1;                  // the sum does not match the data
        for (int i = 0; i < 200; i++) {
            // Only the first 0x05 is answered, then the loop stops.
            if (commands.available() > 0 && commands.read() == 0x05) {
                in.write(wrong);
                break;
            }
            AppRun.idle(1);
        }
        // The page's download task is read by reflection and awaited until it finishes.
        AsyncTask<?, ?, ?> download = ReflectionHelpers.getField(page, "fileAsyncDownload");
        ExamSteps.waitFor(() -> download.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(main.getString(R.string.mitac_download_error), ShadowToast.getTextOfLatestToast());
        // The download screen is still on top after the error.
        assertTrue(String.valueOf(top(main)), top(main) instanceof DownloadDMTExamsFragmentParent);
    }

    /** The recorder sends its serial number and this tree of files; all of them are ticked and asked for. Returns the recorder's socket. */
    private static ShadowBluetoothSocket filesAskedFor(Fragment page, String tree) throws Exception {
        View files = page.getView();
        // The page's socket is a Robolectric shadow, so the test can feed it and read from it.
        ShadowBluetoothSocket dmt = Shadow.extract(ReflectionHelpers.getField(page, "btSocket"));
        OutputStream in = dmt.getInputStreamFeeder();
        in.write(0x09);                               // the serial number, then the tree of files
        in.write(new byte[12]);
        in.write(reply(0x02, tree.getBytes()));
        // All files in the tree count as ticked once checkAll shows checked; only then is the
        // get-files button pressed.
        ExamSteps.waitFor(() -> ((CheckBox) files.findViewById(R.id.checkAll)).isChecked());
        files.findViewById(R.id.btn_getFiles).performClick();
        return dmt;
    }

    /** Past the instructions to the download page, once it holds its socket to the recorder. */
    private static Fragment downloadPage(ActivityDrawerMain main) {
        AppRun.screen(main);
        top(main).getView().findViewById(R.id.action_reading).performClick(); // past the instructions
        // Up to 100 idle steps, searching the screen's child fragments each time; a page only
        // counts once its btSocket is set, since the callers talk to the recorder through that
        // socket.
        for (int i = 0; i < 100; i++) {
            AppRun.idle(1);
            for (Fragment child : top(main).getChildFragmentManager().getFragments())
                if (child instanceof DownloadDMTExamsFragmentChild && ReflectionHelpers.getField(child, "btSocket") != null)
                    return child;
        }
        throw new AssertionError("the download page opened no socket");
    }

    /** A DMT answer: its code, a byte, the data's length, the data, then the sum of its bytes (little-endian). */
    private static byte[] reply(int code, byte[] data) {
        // Bytes are summed unsigned, so (byte) 200 adds 200, not -56.
        int sum = 0;
        for (byte b : data)
            sum += b & 0xFF;
        // Ten bytes surround the data: the code, a zero, the 4-byte length, then the 4-byte sum;
        // for data {1, 2, 3} that is 13 bytes with length 3 and sum 6.
        return ByteBuffer.allocate(data.length + 10).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) code).put((byte) 0).putInt(data.length).put(data).putInt(sum).array();
    }

    @Test
    public void viatomDownloadListsTheDeviceRecordsAndSavesEachTappedOneWithItsOwnTimeAndFile() throws Exception {
        // The device paired under this id and name must open the DownloadViatomExamsParent screen.
        ActivityDrawerMain main = withDefaultEcgDevice(4, "Checkme 2");
        assertTrue(String.valueOf(top(main)), top(main) instanceof DownloadViatomExamsParent);
        AppRun.idle(20);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains(main.getString(R.string.mitac_connection_successful)));

        // The device sends two ECG records at once, each its wave byte count, the time it was taken (ms since the
        // epoch) and 16-bit samples at 500 Hz: 2 s taken two minutes before noon, 1 s one minute before; then the end.
        long noon = 1797249600000L;
        // The socket belongs to the connecting task fragment, found by its tag.
        BluetoothSocket socket = ReflectionHelpers.getField(top(main).getChildFragmentManager().findFragmentByTag("TAG_TASK_FRAGMENT_VITOM_CONECT"), "socket");
        OutputStream in = ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder();
        for (int seconds = 2; seconds > 0; seconds--) {
            // A 12-byte little-endian header holds the wave byte count (2000, then 1000) and the
            // start time; at 500 Hz and 2 bytes a sample, 1000 bytes are one second.
            in.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(seconds * 1000).putLong(noon - seconds * 60000L).array());
            in.write(new byte[seconds * 1000]);
        }
        // Four zero bytes, a record with a zero byte count, mark the end.
        in.write(new byte[4]);
        ExamSteps.waitFor(() -> AppRun.screen(main).contains(main.getString(R.string.bt_connection_ended_success)));
        // The record list is the second child of the screen's view.
        ListView list = (ListView) ((ViewGroup) top(main).getView()).getChildAt(1);
        assertEquals(2, list.getCount());
        // The two rows differ, one for each record.
        assertNotEquals(list.getItemAtPosition(0).toString(), list.getItemAtPosition(1).toString());
        for (int i = 0; i < 2; i++) {
            // Always the first row: each tap saves that record and removes it from the list, so
            // the next record moves up.
            list.performItemClick(list.getChildAt(0), 0, 0);
            AppRun.idle(3);
        }
        assertEquals(0, list.getCount());
        // Ordered by start time, so index 0 is the 2 s record taken two minutes before noon.
        List<Readings> readings = new Select().from(Readings.class).orderBy("ReadingStartDate").execute();
        assertEquals(2, readings.size());
        for (int i = 0; i < 2; i++) {
            Readings reading = readings.get(i);
            // For i = 0 this is noon - 120000 ms and "00:00:02"; for i = 1, noon - 60000 ms and
            // "00:00:01".
            assertEquals(noon - (2 - i) * 60000L, reading.getReadingStartDate().getTime());
            assertEquals(500, reading.getSampleRate());
            assertEquals("00:00:0" + (2 - i), reading.getLength());
            // Device 4 as chosen in withDefaultEcgDevice, and patient 7 as in its server row.
            assertEquals(4, reading.getDeviceId());
            assertEquals(7, reading.getPatientId());
        }
        // Each its own file: the 2 s one holds 500 samples (4 bytes each) more.
        assertEquals(500 * 4, new File(readings.get(0).getAndroidPath()).length() - new File(readings.get(1).getAndroidPath()).length());
    }

    /** Signs in with a paired storage ECG device as the default, opens the ECG screen and taps its download button. */
    private ActivityDrawerMain withDefaultEcgDevice(int id, String btName) throws Exception {
        // The server lists this device for patient 7 with TurnOn set.
        server.add("AvailablePatientDevice", "{\"PatientId\":7,\"DeviceId\":" + id + ",\"TurnOn\":true}");
        // The catalogue device, paired and chosen as default.
        DBServices.copyDeviceCatalogue(7);
        DeviceMulti device = DeviceMulti.getFromDatabase(id, 7);
        device.setMac(MAC);
        device.addDefaultFor(EDeviceMeasurementType.EKG);
        device.save();
        // A bonded device with the same MAC; its name is what the tests vary.
        BluetoothDevice bonded = ShadowBluetoothDevice.newInstance(MAC);
        Shadows.shadowOf(bonded).setName(btName);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
        ActivityDrawerMain main = AppRun.signedIn();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_main);
        // Taps the tile labelled ECG; if no tile has that text, nothing is clicked and the
        // visibility check below fails.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString().equals("ECG"))
                grid.getChildAt(i).performClick();
        AppRun.idle(10);
        AppRun.screen(main);
        View download = main.findViewById(R.id.fb_synchronize);
        // The download button must be visible once the ECG screen is open with this default
        // device.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // Advances the main looper clock by 600 ms so delayed posts from the click run, then
        // idles.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppRun.idle(5);
        return main;
    }

    private static Fragment top(ActivityDrawerMain main) {
        // The fragment in the content container is the screen on top.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
