package pl.valradex.medappekg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import io.moquette.broker.Server;
import pl.valradex.ecgcore.MQTT.MqttData;
import pl.valradex.ecgcore.MQTT.MqttPreferences;
import pl.valradex.medappekg.AppRun;

/** Job 24: live ECG packets go through the host's IMqttServices to the broker named by MQTT_BROKER. */
@RunWith(RobolectricTestRunner.class)
public class EcgMqttStreamingTest {
    private BackendServer server;
    private final Server broker = new Server();
    private String url;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("netty.mqtt.message_size", "1000000");
        broker.startServer(config);
        url = "tcp://127.0.0.1:" + port;
        RuntimeEnvironment.getApplication().getSharedPreferences("DEFAULT_PREFFERENCES", Context.MODE_PRIVATE).edit()
                .putString(ActivityDrawerMain.MQTT_BROKER, url).commit();
    }

    @After
    public void tearDown() {
        broker.stopServer();
        server.stop();
    }

    @Test
    public void packetsOfOneReadingReachTheBrokerInOrder() throws Exception {
        final List<JsonObject> got = new CopyOnWriteArrayList<>();
        MqttClient listener = new MqttClient(url, "listener", new MemoryPersistence());
        listener.connect();
        listener.subscribe(MqttPreferences.topic, (topic, message) -> got.add(new JsonParser().parse(new String(message.getPayload())).getAsJsonObject()));
        ActivityDrawerMain main = AppRun.signedIn();

        // As the DMT reader (EcgDataGovernor) calls it: start, packages of one reused MqttData, then the end.
        MqttData data = new MqttData(7, 0, main);
        data.setReadingId("reading-1");
        main.onStartMqttServer(data);
        for (int p = 1; p <= 2; p++) {
            data.setPackageId(p);
            data.setData(new byte[]{(byte) p, 2, 3});
            main.onSendMqttData(data);
        }
        data.setPackageId(3);
        data.setData(new byte[]{9});
        main.onStopMqttServer(data);
        for (int i = 0; i < 100 && got.size() < 3; i++)
            AppRun.idle(1);
        listener.disconnect();

        assertEquals(3, got.size());
        for (int p = 1; p <= 3; p++) {
            assertEquals(p, got.get(p - 1).get("PackageId").getAsInt());
            assertEquals("reading-1", got.get(p - 1).get("ReadingId").getAsString());
            assertEquals(7, got.get(p - 1).get("SererPatientId").getAsInt());
        }
        assertEquals(1, got.get(0).getAsJsonArray("Data").get(0).getAsInt());
        assertFalse(got.get(1).get("IsEnded").getAsBoolean());
        assertTrue(got.get(2).get("IsEnded").getAsBoolean());
        assertEquals(9, got.get(2).getAsJsonArray("Data").get(0).getAsInt());
    }
}
