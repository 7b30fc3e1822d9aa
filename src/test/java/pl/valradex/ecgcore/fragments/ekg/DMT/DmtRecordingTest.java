package pl.valradex.ecgcore.fragments.ekg.DMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;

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
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

/** Job 22: the DMT recording from the device tile, fed by a bonded "DMT" device over RFCOMM. */
@RunWith(RobolectricTestRunner.class)
public class DmtRecordingTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user's default ECG device is a DMT: the device tile, then "record" in the choice it offers. */
    private static void openReadingWindow(ActivityDrawerMain main) {
        DBServices.copyDeviceCatalogue(7);
        DeviceMulti dmt = DeviceMulti.getFromDatabase(1, 7);
        dmt.addDefaultFor(EDeviceMeasurementType.EKG);
        dmt.save();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_connect_device));
        AppRun.idle(3);
        main.findViewById(R.id.device_ekg).performClick();
        AppRun.idle(3);
        DialogFragment choice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        choice.getView().findViewById(R.id.tv_record).performClick();
        AppRun.idle(3);
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DynamiGraphDMTFragment);
    }

    @Test
    public void withoutAPairedDmtTheScreenSaysSoAndWaitsAgain() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        openReadingWindow(main);
        main.findViewById(R.id.action_reading).performClick();
        AppRun.idle(5);
        assertEquals(main.getString(R.string.info_bluetooth_no_deviance), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_reading).getVisibility());
        assertTrue(!new Select().from(Readings.class).exists());
    }

    @Test
    public void recordsTwoSecondsFromTheDeviceTile() throws Exception {
        ActivityDrawerMain main = AppRun.signedIn();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName("DMT");
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));

        openReadingWindow(main);

        main.findViewById(R.id.action_reading).performClick();
        BluetoothSocket socket = null;
        for (int i = 0; i < 100 && socket == null; i++) {
            AppRun.idle(1);
            socket = ReflectionHelpers.getField(main.taskFragmentBluetooth, "aBluetoothSocket");
        }
        OutputStream in = ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder();
        byte[] stream = new byte[64 + 2 * 200 * 4 + 8];
        stream[6] = (byte) 200;                       // header: sample rate 200 Hz, little-endian
        for (int i = 64; i < stream.length - 8; i += 4)
            stream[i] = (byte) (i % 40);
        stream[stream.length - 1] = 85;
        in.write(stream);
        in.flush();
        for (int i = 0; i < 100 && socket.getInputStream().available() > 0; i++)
            AppRun.idle(1);
        main.findViewById(R.id.action_reading).performClick();   // stop
        in.close();                                   // the link drops, as closing the socket does on a phone
        for (int i = 0; i < 100 && !new Select().from(Readings.class).exists(); i++)
            AppRun.idle(1);
        AppRun.idle(1);
        main.findViewById(R.id.btn_state_ok).performClick();

        List<Readings> readings = new Select().from(Readings.class).execute();
        assertEquals(1, readings.size());
        Readings reading = readings.get(0);
        assertEquals(1, reading.getFettle());
        assertEquals(200, reading.getSampleRate());
        assertEquals(7, reading.getPatientId());
        assertEquals(stream.length - 72 + 128, new File(reading.getAndroidPath()).length());
    }
}
