/*
 * Records ECG from three device kinds reached through the ECG tile's device button, all fed
 * through Robolectric's Bluetooth shadows against a local backend. fromEcgTile makes a catalogue
 * device the patient's ECG default with a fixed MAC, bonds a device of that type's name, signs in
 * and presses the button, replaying the adapter restart. WeCardio STD is connected by a scan
 * result and fed through its GATT callback. WeCardio LTS also gets its services made discoverable
 * and its memory downloaded, and M-Trace is fed through the input of its serial socket.
 * savedAndSent checks the single stored reading and drives one upload; one test checks the
 * WeCardio trace view's drawing on its own.
 */
package pl.valradex.ecgcore.fragments.ekg;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.DeviceMulti;
import com.example.Models.Readings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import pl.valradex.ecgcore.DevianceTaskFragment.Wecardio.AbstractTaskFragmentEcgWecardio;
import pl.valradex.ecgcore.DevianceTaskFragment.Wecardio.MeasurementView;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.AbstractTaskFragmentEcgWecardioPlus;
import pl.valradex.ecgcore.TaskFragments.TaidocMeter;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ECG recordings from the ECG tile's device button, fed through Robolectric's Bluetooth: WeCardio STD (LE) and M-Trace (serial). */
@RunWith(RobolectricTestRunner.class)
public class EcgDeviceRecordingTest {
    /**
     * Used for the stored device, the bonded device and every scanned device, so all of them
     * match.
     */
    private static final String MAC = "00:11:22:33:44:66";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // Bluetooth is switched on before any activity starts.
        TaidocMeter.bluetoothOn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in with this catalogue device as the default live ECG device, opens the ECG tile and taps its device button. */
    private ActivityDrawerMain fromEcgTile(int id, EEkgType symbol) throws Exception {
        // Set before signing in, so the activity starts with this device as default; 7 is the
        // patient whose device record gets the MAC.
        TaidocMeter.chosenAsDefault(EDeviceMeasurementType.EKG, id);
        DeviceMulti device = DeviceMulti.getFromDatabase(id, 7);
        device.setMac(MAC);
        device.save();
        BluetoothDevice bonded = ShadowBluetoothDevice.newInstance(MAC);
        // The bonded device carries the name this ECG type gives for a null argument.
        Shadows.shadowOf(bonded).setName(symbol.getEkgTypeStr(null));
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
        ActivityDrawerMain main = AppRun.signedIn();
        ExamSteps.tile(main, "ECG");
        deviceButton(main);
        return main;
    }

    /** Taps the ECG screen's device button. */
    private static void deviceButton(ActivityDrawerMain main) {
        main.findViewById(R.id.fb_device).performClick();
        // The button restarts Bluetooth first; the system reports the adapter off, then on.
        for (int state : new int[]{BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            AppRun.idle(2);
        }
        // A second of main-looper time lets steps posted with a delay after the restart run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.idle(5);
    }

    /** The one saved reading, after the upload timer's task has sent it with its file. */
    private Readings savedAndSent(ActivityDrawerMain main) {
        List<Readings> readings = new Select().from(Readings.class).execute();
        // Exactly one reading row must exist before the upload is driven.
        assertEquals(1, readings.size());
        // Calls the upload directly rather than waiting for the timer; the wait ends when the
        // backend marks the exam file uploaded.
        main.taskFragmentSendReadings.sendReadings();
        ExamSteps.waitFor(() -> server.rows("ExamFile").size() == 1 && server.rows("ExamFile").get(0).path("IsUploaded").asBoolean());
        assertEquals(1, server.rows("Readings").size());
        // The backend's reading keeps the local sample rate.
        assertEquals(readings.get(0).getSampleRate(), server.rows("Readings").get(0).path("SampleRate").asInt());
        assertTrue(new File(readings.get(0).getAndroidPath()).length() > 0);
        assertEquals(7, readings.get(0).getPatientId());
        return readings.get(0);
    }

    @Test
    public void weCardioRecordingIsSavedWithItsWellbeingAndSent() throws Exception {
        ActivityDrawerMain main = fromEcgTile(13, EEkgType.WECARDIO);
        BluetoothGatt gatt = weCardioConnected(main);
        Shadows.shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, twoSecondsThenTheEnd());
        // Three seconds of looper time let the end of the exam run and bring up the wellbeing
        // choice.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_state_health_new).getVisibility());
        AppRun.screen(main);
        assertTrue("the step indicator leaves the pages room", main.findViewById(R.id.container).getHeight() > 0);
        main.findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(3);

        Readings reading = savedAndSent(main);
        assertEquals(1, reading.getFettle());
        // 400 samples at 200 Hz make 00:00:02.
        assertEquals(200, reading.getSampleRate());
        assertEquals("00:00:02", reading.getLength());
        // 13 is the catalogue device made default in fromEcgTile.
        assertEquals(13, reading.getDeviceId());
    }

    @Test
    public void weCardioSamplesStreamedAfterTheEndAreNotSavedWithTheRecording() throws Exception {
        ActivityDrawerMain main = fromEcgTile(13, EEkgType.WECARDIO);
        BluetoothGatt gatt = weCardioConnected(main);
        BluetoothGattCallback callback = Shadows.shadowOf(gatt).getGattCallback();
        BluetoothGattCharacteristic notify = twoSecondsThenTheEnd();
        // The first notification ends the exam; a second copy is sent below only if the link is
        // still open, so it comes after the end.
        callback.onCharacteristicChanged(gatt, notify);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (!Shadows.shadowOf(gatt).isClosed())      // the recorder streams on while its link is open
            callback.onCharacteristicChanged(gatt, notify);
        main.findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(3);

        Readings reading = savedAndSent(main);
        assertEquals("00:00:02", reading.getLength());
        // Split at carriage returns, the file gives 401 pieces, as for the first 400 samples only;
        // samples from the second notification would add 400 more.
        assertEquals(401, new String(Files.readAllBytes(new File(reading.getAndroidPath()).toPath())).split("\r").length);
    }

    /** A WeCardio STD found by the scan and connected. */
    private static BluetoothGatt weCardioConnected(ActivityDrawerMain main) {
        // Same MAC as the bonded device, named WeCardio STD.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
        Shadows.shadowOf(device).setName("WeCardio STD");
        // The first registered LE scan callback receives the device with an RSSI of −50.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(0, new ScanResult(device, null, -50, 0));
        // The task fragment is found by its full class name as tag; its private mBluetoothGatt
        // holds the link opened for the scanned device.
        BluetoothGatt gatt = ReflectionHelpers.getField(main.fm.findFragmentByTag(AbstractTaskFragmentEcgWecardio.class.getName()), "mBluetoothGatt");
        // A successful connect puts the app on its connected path before any data is fed.
        Shadows.shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** A notification of 2 s at 200 Hz of 16-bit samples above 200, then a 0 that ends the exam. */
    private static BluetoothGattCharacteristic twoSecondsThenTheEnd() {
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(AbstractTaskFragmentEcgWecardio.HEART_RATE_MEASUREMENT, 0, 0);
        // 2 s × 200 Hz × 2 bytes + 2 = 802 bytes.
        byte[] samples = new byte[2 * 200 * 2 + 2];
        // Each sample is the byte pair 0x00, 0x08; the last two bytes stay 0 and form the end.
        for (int i = 0; i < samples.length - 2; i += 2)
            samples[i + 1] = 0x08;
        notify.setValue(samples);
        return notify;
    }

    @Test
    public void theWeCardioTraceViewLaysOutWithoutAGridImageAndDrawsItsSamplesAcrossIt() {
        MeasurementView trace = new MeasurementView(RuntimeEnvironment.getApplication(), null);
        // A 51 × 51 pixel view with no grid image set.
        trace.layout(0, 0, 51, 51);
        ArrayList<Float> samples = new ArrayList<>();
        for (int i = 0; i < 2000; i++)                // 10 s, more than the width holds
            samples.add(i / 2000f);
        trace.drawPoints(samples);
        Canvas canvas = new Canvas(Bitmap.createBitmap(51, 51, Bitmap.Config.ARGB_8888));
        trace.draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        // The last drawn line is kept to compare its end with the next draw.
        ShadowCanvas.LinePaintHistoryEvent last = drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 1);
        // Lines move rightwards, and the last one reaches the right edge at x = 51.
        assertTrue(drawn.getDrawnLine(1).startX > drawn.getDrawnLine(0).startX);
        assertTrue(last.stopX >= 51);

        drawn.resetCanvasHistory();
        trace.draw(canvas);                           // the samples drawn up to the edge are dropped
        // The next draw starts its first line at the height where the previous draw ended.
        assertEquals(last.stopY, drawn.getDrawnLine(0).startY, 0);
    }

    @Test
    public void aSubSecondWeCardioLtsRecordingLeavesTheOtherUnsentReadingInPlaceAndItIsSent() throws Exception {
        ActivityDrawerMain main = fromEcgTile(11, EEkgType.WECARDIO_PLUS);
        // 214 packets × 3 samples = 642 samples; 642 / 320 Hz ≈ 2.006 s, shown as 00:00:02.
        ltsRecording(main, 214);                      // 642 samples: 2 s
        // The device button is pressed again to start the second exam.
        deviceButton(main);
        ltsRecording(main, 1);                        // 3 samples: 00:00:00, which the ECG screen's list drops

        // Only the 2 s reading is stored, and it is the one sent.
        Readings reading = savedAndSent(main);
        assertEquals("00:00:02", reading.getLength());
        assertEquals(11, reading.getDeviceId());
    }

    @Test
    public void aWeCardioLtsRecordingKeepsItsSamplesReadLowByteFirst() throws Exception {
        ActivityDrawerMain main = fromEcgTile(11, EEkgType.WECARDIO_PLUS);
        ltsRecording(main, 214);

        // The first sample's bytes 1, 2, 3 come low byte first and fill the top 24 bits.
        String saved = new String(Files.readAllBytes(new File(savedAndSent(main).getAndroidPath()).toPath()));
        // The first packet, i = 0, carries bytes 1, 2 and 3 at positions 2 to 4, and 0x03020100 is
        // 50,462,976; the saved text must start with that value as a float.
        assertTrue(saved, saved.startsWith(String.valueOf((float) 0x03020100)));
    }

    /**
     * A WeCardio LTS exam on its screen: started, its live signal stopped, its memory downloaded (packets of three
     * samples of each channel at 320 Hz), the wellbeing chosen, the screen left.
     */
    private void ltsRecording(ActivityDrawerMain main, int packets) {
        View screen = ExamSteps.top(main).getView();
        // The start examination button is found by its label.
        ExamSteps.withText(screen, main.getString(R.string.v_actionbar_start_examination)).performClick();
        AppRun.idle(2);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
        Shadows.shadowOf(device).setName("WeCardio LTS");
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(0, new ScanResult(device, null, -50, 0));
        BluetoothGatt gatt = ReflectionHelpers.getField(main.fm.findFragmentByTag(AbstractTaskFragmentEcgWecardioPlus.class.getName()), "mBluetoothGatt");
        // The service carries a notify characteristic with its CCC descriptor and a write
        // characteristic; it is made discoverable so that the app's service discovery finds both.
        BluetoothGattService service = new BluetoothGattService(AbstractTaskFragmentEcgWecardioPlus.HRP_SERVICE_GET, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(AbstractTaskFragmentEcgWecardioPlus.CHARACTERISTIC_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(AbstractTaskFragmentEcgWecardioPlus.CCC, 0));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(AbstractTaskFragmentEcgWecardioPlus.CHARACTERISTIC_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        Shadows.shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback callback = Shadows.shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        notify.setValue(new byte[20]);                // a live packet
        callback.onCharacteristicChanged(gatt, notify);
        AppRun.idle(2);
        // The disconnect button stops the live signal before the memory download.
        screen.findViewById(R.id.disconnect).performClick();
        // Header frame whose third byte is the packet count; as a signed Java byte, 214 is −42, so
        // it reads as 214 only when taken as unsigned.
        notify.setValue(new byte[]{0x10, 0x10, (byte) packets, 0, 0, 0});
        callback.onCharacteristicChanged(gatt, notify);
        for (int i = 0; i < packets; i++) {
            // Byte 1 holds the packet index; the other bytes are the same fixed pattern in every
            // packet.
            notify.setValue(new byte[]{0, (byte) i, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18});
            callback.onCharacteristicChanged(gatt, notify);
        }
        notify.setValue(new byte[]{0, 0, (byte) 0xFF, (byte) 0xFF, 1, 0, (byte) 0xFE, (byte) 0xFF, 0, 0});  // the end of the memory
        callback.onCharacteristicChanged(gatt, notify);
        // Three seconds of looper time let the download finish and the wellbeing choice appear.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(3);
        // Back leaves the LTS screen.
        main.onBackPressed();
        AppRun.idle(3);
    }

    /** Starts an M-Trace recording on the ECG screen and feeds 2 s of it over the link; returns the link's feeder. */
    private static OutputStream mTraceRecording(ActivityDrawerMain main) throws Exception {
        // Starts the recording; the app opens its serial socket on another thread.
        main.findViewById(R.id.action_reading).performClick();
        BluetoothSocket socket = null;
        // Up to 100 idle rounds wait for the private socket field to be set.
        for (int i = 0; i < 100 && socket == null; i++) {
            AppRun.idle(1);
            socket = ReflectionHelpers.getField(main.m4medicalTaskFragment, "socket");
        }
        OutputStream in = ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder();
        byte[] stream = new byte[2 * 250 * 4];        // 2 s at 250 Hz, two 16-bit channels
        // 2 s × 250 Hz × 4 bytes = 2,000 bytes in 500 frames; the first byte of every frame gets i
        // % 60.
        for (int i = 0; i < stream.length; i += 4)
            stream[i] = (byte) (i % 60);
        in.write(stream);
        AppRun.idle(5);
        // The feeder is returned open, so each test decides when the link ends.
        return in;
    }

    @Test
    public void mTraceRecordingIsSavedWithItsWellbeingAndSent() throws Exception {
        ActivityDrawerMain main = fromEcgTile(2, EEkgType.M_TRACE_MOBILE_12);
        OutputStream in = mTraceRecording(main);
        // The wellbeing buttons stay hidden while the link is open.
        assertFalse("no wellbeing choice while recording", main.findViewById(R.id.btn_state_ok).isShown());
        in.close();                                   // the link ends
        // The info layout appears once the closed stream has ended the recording.
        ExamSteps.waitFor(() -> main.findViewById(R.id.layout_info).getVisibility() == View.VISIBLE);
        main.taskFragmentSendReadings.sendReadings();  // an upload tick before the wellbeing is chosen sends nothing
        AppRun.idle(10);
        assertEquals(0, server.rows("Readings").size());
        main.findViewById(R.id.btn_state_ok).performClick();
        AppRun.idle(3);

        Readings reading = savedAndSent(main);
        assertEquals(1, reading.getFettle());
        // 2 s at 250 Hz, as fed in mTraceRecording; device 2 is the M-Trace default.
        assertEquals(250, reading.getSampleRate());
        assertEquals("00:00:02", reading.getLength());
        assertEquals(2, reading.getDeviceId());
    }

    @Test
    public void leavingTheAppDuringAnMTraceRecordingEndsItsReadingWithoutACrash() throws Exception {
        ActivityDrawerMain main = fromEcgTile(2, EEkgType.M_TRACE_MOBILE_12);
        OutputStream in = mTraceRecording(main);
        // The app's reader thread is taken from its private field; any uncaught exception it
        // throws is stored in crash[0].
        Thread reader = ReflectionHelpers.getField(main.m4medicalTaskFragment, "readThread");
        Throwable[] crash = new Throwable[1];
        reader.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        main.onBackPressed();                         // the recording goes on behind the screens left
        AppRun.idle(3);
        main.finish();
        // The activity's controller, held privately by its shadow, takes the activity through
        // pause, stop and destroy.
        ReflectionHelpers.<ActivityController<ActivityDrawerMain>>getField(Shadows.shadowOf(main), "controller").pause().stop().destroy();
        // Destroying the activity clears the task fragment's socket field.
        assertNull(ReflectionHelpers.getField(main.m4medicalTaskFragment, "socket"));
        in.close();                                   // the closed link's stream ends, as a device's does
        // The reader must end within 10 s of its stream ending, with no uncaught exception; that
        // exception's text is the failure message.
        reader.join(10000);
        assertFalse(reader.isAlive());
        assertNull(String.valueOf(crash[0]), crash[0]);
    }
}
