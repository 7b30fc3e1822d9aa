package pl.valradex.ecgcore.fragments.ekg.DMT;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.DeviceMulti;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.Collections;

import backend.BackendServer;
import pl.valradex.ecgcore.TaskFragments.TaidocMeter;
import pl.valradex.ecgcore.fragments.viatom.DownloadViatomExamsParent;
import pl.valradex.ecgcore.services.DBServices;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ECG download from the memory of the default device: the ECG screen's download button opens its download screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMemoryDownloadTest {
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
        ActivityDrawerMain main = withDefaultEcgDevice(1, "DMT 0815");
        assertTrue(String.valueOf(top(main)), top(main) instanceof DownloadDMTExamsFragmentParent);
        AppRun.screen(main);
        top(main).getView().findViewById(R.id.action_reading).performClick(); // past the instructions
        AppRun.idle(20);
        View failed = top(main).getView().findViewById(R.id.faild_connect);
        assertEquals(View.VISIBLE, failed.getVisibility());
        TextView info = (TextView) ((View) failed.getParent()).findViewById(R.id.tv_info);
        assertEquals(main.getString(R.string.mitac_connection_failed), info.getText().toString());
    }

    @Test
    public void viatomDownloadConnectsToTheDefaultDeviceAndWaitsForItsFiles() throws Exception {
        ActivityDrawerMain main = withDefaultEcgDevice(9, "Checkme 2");
        assertTrue(String.valueOf(top(main)), top(main) instanceof DownloadViatomExamsParent);
        AppRun.idle(20);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains(main.getString(R.string.mitac_connection_successful)));
    }

    /** Signs in with a paired storage ECG device as the default, opens the ECG screen and taps its download button. */
    private ActivityDrawerMain withDefaultEcgDevice(int id, String btName) throws Exception {
        server.add("AvailablePatientDevice", "{\"PatientId\":7,\"DeviceId\":" + id + ",\"TurnOn\":true}");
        // The catalogue device, paired and chosen as default.
        DBServices.copyDeviceCatalogue(7);
        DeviceMulti device = DeviceMulti.getFromDatabase(id, 7);
        device.setMac(MAC);
        device.addDefaultFor(EDeviceMeasurementType.EKG);
        device.save();
        BluetoothDevice bonded = ShadowBluetoothDevice.newInstance(MAC);
        Shadows.shadowOf(bonded).setName(btName);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
        ActivityDrawerMain main = AppRun.signedIn();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_main);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString().equals("ECG"))
                grid.getChildAt(i).performClick();
        AppRun.idle(10);
        AppRun.screen(main);
        View download = main.findViewById(R.id.fb_synchronize);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppRun.idle(5);
        return main;
    }

    private static Fragment top(ActivityDrawerMain main) {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
