/*
 * Checks how a patient's devices are listed, chosen as default for each exam type and paired,
 * against a local backend holding three enabled devices for patient 7. deviceList walks from a
 * home tile to that exam's device list, row picks a device row by its shown name, and top returns
 * the fragment in the activity's content container. Choosing the DMT opens a pairing dialog tagged
 * "this" and starts discovery; the device becomes the default only after the system broadcasts a
 * completed bond. The TaiDoc device is made default at once. Two tests check the device tile view
 * on its own.
 */
package pl.valradex.ecgcore.fragments.connectDevice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import pl.valradex.ecgcore.controls.MenuItemEcgImage;
import pl.valradex.ecgcore.dialogfragment.DialogFragmentPairingBluetooth;
import pl.valradex.medappekg.AppRun;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.activities.ActivityDrawerMain;
import pl.valradex.medappekg.fragment.exam.ExamSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Devices: the default device per exam type (Bluetooth Classic ones paired first), device info, the pairing screen. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private BackendServer server;
    private ActivityDrawerMain main;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Devices 1, 7 and 27 are enabled for patient 7; device 1 is the DMT in the ECG list, and
        // devices 7 and 27 are both checked for blood pressure.
        server.add("AvailablePatientDevice", "{\"PatientId\":7,\"DeviceId\":1,\"TurnOn\":true}");
        server.add("AvailablePatientDevice", "{\"PatientId\":7,\"DeviceId\":7,\"TurnOn\":true}");
        server.add("AvailablePatientDevice", "{\"PatientId\":7,\"DeviceId\":27,\"TurnOn\":true}");
        main = AppRun.signedIn();
        // Waits until all three have reached the activity, so the lists opened below are complete.
        ExamSteps.waitFor(() -> main.getAvailableDevices().size() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aClassicDeviceIsPairedBeforeItBecomesTheDefault() {
        View list = deviceList(R.string.type_exam_1);
        assertTrue(AppRun.screen(main).contains("DMT"));
        // findViewById returns the first match in the list, so this taps the first row's radio,
        // which must be the DMT's.
        list.findViewById(R.id.device_radio).performClick();
        AppRun.idle(5);
        DialogFragmentPairingBluetooth pairing = (DialogFragmentPairingBluetooth) main.getSupportFragmentManager().findFragmentByTag("this");
        // Discovery starts with the dialog; the device found below is then delivered by broadcast,
        // as the system would deliver it.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(found).setName("DMT 0815");
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        AppRun.idle(5);
        // A found "DMT 0815" moves the dialog to awaiting pairing, and device 1 is not yet the ECG
        // default.
        assertEquals(main.getString(R.string.text_pair_await), ((TextView) pairing.getView().findViewById(R.id.txv_search)).getText().toString());
        assertFalse(DeviceMulti.getFromDatabase(1, 7).getIsDefaultForSpecificType(EDeviceMeasurementType.EKG));
        // Only the change to BOND_BONDED from BOND_BONDING closes the dialog, shows the paired
        // toast, stores the found MAC on device 1 and makes it the ECG default.
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, found)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        AppRun.idle(5);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("this"));
        assertEquals(main.getString(R.string.bt_paired), ShadowToast.getTextOfLatestToast());
        DeviceMulti dmt = DeviceMulti.getFromDatabase(1, 7);
        assertEquals("00:11:22:33:44:55", dmt.getMac());
        assertTrue(dmt.getIsDefaultForSpecificType(EDeviceMeasurementType.EKG));
    }

    @Test
    public void aLowEnergyDeviceBecomesTheDefaultWithoutPairingAndShowsItsInfo() {
        View row = row(deviceList(R.string.blood_pressure), "TaiDoc TD-3223");
        row.findViewById(R.id.device_radio).performClick();
        AppRun.idle(5);
        // No pairing dialog opens for this device: device 7 becomes the blood pressure default at
        // once, while device 27 does not.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("this"));
        assertTrue(DeviceMulti.getFromDatabase(7, 7).getIsDefaultForSpecificType(EDeviceMeasurementType.BLOODPRESSURE));
        assertFalse(DeviceMulti.getFromDatabase(27, 7).getIsDefaultForSpecificType(EDeviceMeasurementType.BLOODPRESSURE));
        row.findViewById(R.id.tvInfo).performClick();
        AppRun.idle(5);
        // The info link opens FragmentInfoDeviceMulti, which shows the device name in capitals.
        assertTrue(top() instanceof FragmentInfoDeviceMulti);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("TAIDOC TD-3223"));
    }

    @Test
    public void thePairingScreenListsTheKnownDeviceTypesAndSearches() {
        // Opens the devices screen through the drawer handler, as a tap on its menu item would.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_devices));
        AppRun.idle(5);
        String screen = AppRun.screen(main);
        assertTrue(screen, screen.contains("DMT") && screen.contains("WECARDIO"));
        RecyclerView types = (RecyclerView) top().getView().findViewById(R.id.my_recycler_view);
        // Tapping the first device type's row opens the pairing dialog and starts discovery.
        types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        AppRun.idle(5);
        DialogFragment pairing = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("this");
        assertTrue(pairing instanceof DialogFragmentPairingBluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    /** A device tile takes the picture of its device in place: the tile keeps one copy of its layout. */
    @Test
    public void aDeviceTileChangesItsPictureInPlace() {
        View tiles = android.view.LayoutInflater.from(main).inflate(R.layout.fragment_connect_device_parent, null);
        MenuItemEcgImage ecgTile = (MenuItemEcgImage) tiles.findViewById(R.id.device_ekg);
        FragmentConnectDeviceParent devices = new FragmentConnectDeviceParent();
        devices.setTileImage(ecgTile, null);
        devices.setTileImage(ecgTile, null);
        assertEquals(1, ecgTile.getChildCount());
        assertEquals(R.drawable.device_plus_icon, ecgTile.getImageSource());
    }

    /** A device tile given a title size shows its title at that size on a dense screen. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void aDeviceTileShowsItsTitleAtTheGivenSize() {
        // xhdpi has density 2, so the 10dp title size becomes 10 × 2 = 20 pixels.
        MenuItemEcgImage tile = new MenuItemEcgImage(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.exampleTitle, "ECG").addAttribute(R.attr.titleSize, "10dp").build());
        assertEquals(20f, ((TextView) tile.findViewById(R.id.item_text)).getTextSize(), 0);
    }

    /** Opens the exam screen from its home tile, then its device list; returns the list. */
    private View deviceList(int tile) {
        // Only tiles laid out as children of the grid are searched; a tile that is not laid out is
        // never clicked, and the FragmentDeviceList check then fails.
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_main);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString().equals(main.getString(tile)))
                grid.getChildAt(i).performClick();
        AppRun.idle(10);
        AppRun.screen(main);
        // change_device on the exam screen opens the device list for that exam type.
        main.findViewById(R.id.change_device).performClick();
        AppRun.idle(10);
        AppRun.screen(main);
        assertTrue(top() instanceof FragmentDeviceList);
        assertFalse("one bar, the list's own", main.getSupportActionBar().isShowing());
        return top().getView();
    }

    private View row(View list, String name) {
        // Rows without a device_name view are skipped; a name not found among the laid-out rows
        // fails with the screen text as the message.
        android.widget.ExpandableListView rows = (android.widget.ExpandableListView) list.findViewById(R.id.animated_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView device = (TextView) rows.getChildAt(i).findViewById(R.id.device_name);
            if (device != null && device.getText().toString().equals(name))
                return rows.getChildAt(i);
        }
        throw new AssertionError(name + " not listed: " + AppRun.screen(main));
    }

    private Fragment top() {
        // The fragment now in the content container, which is the screen on top.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
