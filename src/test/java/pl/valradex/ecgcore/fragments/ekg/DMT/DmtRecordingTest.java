/*
 * Runs the DMT ECG recording against a local backend and an in-process Moquette MQTT broker. setUp
 * starts the broker on a free port and stores its address under MQTT_BROKER in the app's
 * preferences before any activity starts, so the app publishes there. openReadingWindow makes
 * device 1 the patient's ECG default and opens the DMT recording screen from the device tile. The
 * tests cover a missing bonded DMT, the doctor build's screen scale and an exam ending while that
 * screen is stopped. A final test feeds a full recording through a shadow RFCOMM socket, then
 * checks it is saved, uploaded by the timer task and streamed live in chunks that a test MQTT
 * client collects.
 */
package pl.valradex.ecgcore.fragments.ekg.DMT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.DeviceMulti;
import com.example.Models.Readings;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.EventDynamicGraph;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.services.DBServices;
import io.moquette.broker.Server;
import pl.valradex.ecgcore.MQTT.MqttPreferences;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.activities.LoginActivity;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

/**
 * The DMT recording from the device tile, fed by a bonded "DMT" device over RFCOMM; its chunks
 * go live through the host's IMqttServices to the broker named by MQTT_BROKER.
 */
@RunWith(RobolectricTestRunner.class)
public class DmtRecordingTest {
    private BackendServer server;
    /**
     * One broker for each test instance; it is started in setUp and stopped in tearDown.
     */
    private final Server broker = new Server();
    private String url;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // broker can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        // A live packet carries up to 10,000 samples as JSON, so the broker's message size limit
        // is raised to let it through.
        config.setProperty("netty.mqtt.message_size", "1000000");
        broker.startServer(config);
        url = "tcp://127.0.0.1:" + port;
        // Written with commit before any sign-in, so the app finds this broker address when it
        // connects.
        RuntimeEnvironment.getApplication().getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE).edit()
                .putString(ActivityDrawerMain.MQTT_BROKER, url).commit();
    }

    @After
    public void tearDown() {
        broker.stopServer();
        server.stop();
    }

    /** The user's default ECG device is a DMT: the device tile, then "record" in the choice it offers. */
    private static void openReadingWindow(ActivityDrawerMain main) {
        // Copies the device catalogue for patient 7, so that device 1 exists in the local database
        // before it is made the ECG default.
        DBServices.copyDeviceCatalogue(7);
        DeviceMulti dmt = DeviceMulti.getFromDatabase(1, 7);
        dmt.addDefaultFor(EDeviceMeasurementType.EKG);
        dmt.save();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_connect_device));
        AppRun.idle(3);
        main.findViewById(R.id.device_ekg).performClick();
        AppRun.idle(3);
        // The device tile offers a choice dialog tagged "dialog"; its record option opens the DMT
        // recording screen.
        DialogFragment choice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        choice.getView().findViewById(R.id.tv_record).performClick();
        AppRun.idle(3);
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DynamiGraphDMTFragment);
    }

    @Test
    public void withoutAPairedDmtTheScreenSaysSoAndWaitsAgain() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        openReadingWindow(main);
        // No bonded device is set in this test, so tapping record finds no DMT.
        main.findViewById(R.id.action_reading).performClick();
        AppRun.idle(5);
        assertEquals(main.getString(R.string.info_bluetooth_no_deviance), ShadowToast.getTextOfLatestToast());
        // The record button stays visible for another try, and no reading is stored.
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_reading).getVisibility());
        assertTrue(!new Select().from(Readings.class).exists());
    }

    @Test
    public void theDoctorBuildsScreenDrawsAtTheScaleItsSpinnersShowOnceTheExamStarts() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        // APPLICATION_TYPE is a static setting shared by all tests; the finally block restores
        // PATIENT, so a failure here does not change the build seen by later tests.
        Finals.APPLICATION_TYPE = EApplicationType.DOCTOR;
        try {
            main.startReadingWindow(null, EEkgType.DMT);
            AppRun.idle(3);
            assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DynamicGraphDMTProFragment);
            // The setFilter event with the sample rate FS is posted as the start of the exam,
            // after which the graph takes its scale.
            EventBus.getDefault().post(new EventDynamicGraph(EventDynamicGraph.GraphEvent.setFilter, SignalSettings.FS));
            AppRun.idle(1);
        } finally {
            Finals.APPLICATION_TYPE = EApplicationType.PATIENT;
        }
        View screen = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        DynamicGraph graph = (DynamicGraph) screen.findViewById(R.id.ekg_dynamic_graph);
        String speed = (String) ((Spinner) screen.findViewById(R.id.speed_spinner)).getSelectedItem();
        String gain = (String) ((Spinner) screen.findViewById(R.id.gain_spinner)).getSelectedItem();
        // Reckoned as the patient build does, where the speed follows the mm/s named.
        assertEquals(main.getSpeed(SignalSettings.FS, Double.parseDouble(speed.split(" ")[0]), EEkgType.DMT), graph.speedConst);
        assertEquals(main.getGain(Double.parseDouble(gain.split(" ")[0]), EEkgType.DMT), graph.gain, 0);
    }

    /** The doctor's DMT screen is hidden when an exam ends: no new exam starts behind it, and its countdown runs again once it is back. */
    @Test
    public void anExamEndingWhileTheDoctorsScreenIsHiddenStartsNoNewExam() throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName("DMT");
        // A bonded device named DMT is present, so the screen has a device to work with.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // The login activity's result intent starts the main activity through a controller, so the
        // test can stop the activity and later restart it.
        Intent signedIn = AppRun.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), AppRun.LOGIN, AppRun.PASSWORD);
        ActivityController<ActivityDrawerMain> app = Robolectric.buildActivity(ActivityDrawerMain.class, signedIn).setup();
        ActivityDrawerMain main = app.get();
        AppRun.idle(10);
        Finals.APPLICATION_TYPE = EApplicationType.DOCTOR;
        try {
            main.startReadingWindow(null, EEkgType.DMT);
            AppRun.idle(3);
            assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DynamicGraphDMTProFragment);
            app.pause().stop();                                        // the user goes Home
            // The end event reaches the screen while the activity is stopped; 12 s of looper time
            // give any delayed new exam the chance to start.
            EventBus.getDefault().post(new EventDynamicGraph(EventDynamicGraph.GraphEvent.end));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            assertEquals(View.VISIBLE, main.findViewById(R.id.action_reading).getVisibility());   // no exam was started

            // Restarting and resuming the activity brings the screen back; after 2 s of looper
            // time its instruction must read text_instruction_2.
            app.start().resume();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(main.getString(R.string.text_instruction_2), ((TextView) main.findViewById(R.id.istructionText)).getText().toString());
        } finally {
            Finals.APPLICATION_TYPE = EApplicationType.PATIENT;
        }
    }

    @Test
    public void recordsSevenSecondsStreamedLiveAndUploadedByTheTimer() throws Exception {
        final List<JsonObject> got = new CopyOnWriteArrayList<>();
        // The listener subscribes before the app signs in, so no packet published to
        // MqttPreferences.topic is missed; each payload is parsed into a list that the broker's
        // callback thread can add to.
        MqttClient listener = new MqttClient(url, "listener", new MemoryPersistence());
        listener.connect();
        listener.subscribe(MqttPreferences.topic, (topic, message) -> got.add(new JsonParser().parse(new String(message.getPayload())).getAsJsonObject()));
        ActivityDrawerMain main = AppRun.signedIn();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName("DMT");
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));

        openReadingWindow(main);

        main.findViewById(R.id.action_reading).performClick();
        BluetoothSocket socket = null;
        // The app opens its RFCOMM socket on its own thread; up to 100 idle rounds wait for
        // aBluetoothSocket to be set.
        for (int i = 0; i < 100 && socket == null; i++) {
            AppRun.idle(1);
            socket = ReflectionHelpers.getField(main.taskFragmentBluetooth, "aBluetoothSocket");
        }
        OutputStream in = ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder();
        // 64 header bytes, plus 7 s × 400 Hz × 4 bytes (11,200), plus 8 closing bytes, make 11,272
        // bytes.
        byte[] stream = new byte[64 + 7 * 400 * 4 + 8];   // one 10,000-byte chunk and the rest
        stream[6] = (byte) 400;                       // header: sample rate 400 Hz, little-endian
        // 400 is 0x0190, so byte 6 holds 0x90 and byte 7 holds 0x01.
        stream[7] = (byte) (400 >> 8);
        // The first byte of every 4-byte sample gets i % 40, so the samples are not all zero.
        for (int i = 64; i < stream.length - 8; i += 4)
            stream[i] = (byte) (i % 40);
        stream[stream.length - 1] = 85;
        in.write(stream);
        in.flush();
        // Idles, at most 100 rounds, until the app has read every fed byte, and only then stops
        // the recording.
        for (int i = 0; i < 100 && socket.getInputStream().available() > 0; i++)
            AppRun.idle(1);
        main.findViewById(R.id.action_reading).performClick();   // stop
        in.close();                                   // the link drops, as closing the socket does on a phone
        ExamSteps.waitFor(() -> main.findViewById(R.id.layout_exam_finished_new).getVisibility() == View.VISIBLE);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));   // then the wellbeing is asked
        // The OK button stores wellbeing 1, which is checked as fettle below.
        main.findViewById(R.id.btn_state_ok).performClick();

        List<Readings> readings = new Select().from(Readings.class).execute();
        assertEquals(1, readings.size());
        Readings reading = readings.get(0);
        assertEquals(1, reading.getFettle());
        assertEquals(400, reading.getSampleRate());
        // 7 s is 2,800 samples at 400 Hz.
        assertEquals("00:00:07", reading.getLength());
        assertEquals(7, reading.getPatientId());
        // The saved file is the stream without its 64 header and 8 closing bytes, plus 128 bytes:
        // 11,272 − 72 + 128 = 11,328.
        assertEquals(stream.length - 72 + 128, new File(reading.getAndroidPath()).length());

        ((TimerTask) ReflectionHelpers.getField(main.taskFragmentSendReadings, "timerTask")).run();
        // The upload timer's task is run directly rather than waited for; the wait ends when the
        // backend marks the one exam file uploaded.
        ExamSteps.waitFor(() -> server.rows("ExamFile").size() == 1 && server.rows("ExamFile").get(0).path("IsUploaded").asBoolean());
        ObjectNode exam = server.rows("ExamFile").get(0);
        assertEquals(400, server.rows("Readings").get(0).path("SampleRate").asInt());
        // The blob stored under /blob/exams/ plus the exam file's Id holds the same bytes as the
        // local file.
        assertArrayEquals(Files.readAllBytes(new File(reading.getAndroidPath()).toPath()), server.blobs.get("/blob/exams/" + exam.path("Id").asText()));

        // Live packets arrive on the MQTT client's thread; the wait ends when the last collected
        // packet has IsEnded set.
        ExamSteps.waitFor(() -> got.size() > 0 && got.get(got.size() - 1).get("IsEnded").getAsBoolean());
        listener.disconnect();
        assertEquals(1, got.get(0).get("PackageId").getAsInt());
        // The 11,272 streamed bytes went out as a first packet of 10,000 entries and a last one of
        // 1,272; packet ids start at 1.
        assertEquals(10000, got.get(0).getAsJsonArray("Data").size());
        assertEquals(stream.length - 10000, got.get(got.size() - 1).getAsJsonArray("Data").size());
        for (JsonObject packet : got) {
            // Every packet carries the first packet's ReadingId and patient 7 under the key
            // SererPatientId.
            assertEquals(got.get(0).get("ReadingId"), packet.get("ReadingId"));
            assertEquals(7, packet.get("SererPatientId").getAsInt());
        }
    }
}
