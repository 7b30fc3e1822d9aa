package pl.valradex.ecgcore.TaskFragments;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.DeviceMulti;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

import pl.valradex.ecgcore.services.DBServices;

/** A Taidoc-protocol meter on Robolectric's Bluetooth, for the device tests: answers the LE scan, opens the GATT link, sends notifications. */
public final class TaidocMeter {
    /**
     * The link objects are kept so that later replies reach the callback the app registered for
     * this meter.
     */
    private final BluetoothGatt gatt;
    private final BluetoothGattCallback callback;
    private final BluetoothGattCharacteristic characteristic;

    /** Bluetooth switched on, the app allowed to scan and connect. */
    public static void bluetoothOn() {
        // Both runtime permissions are granted, so the app's scan and connect calls go ahead
        // without a permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The catalogue device the person set as default for the measurement in the device list, as FragmentDeviceList stores it (the others lose it). */
    public static void chosenAsDefault(EDeviceMeasurementType type, int idServer) {
        DBServices.copyDeviceCatalogue(7);
        // Every other catalogue device of user 7 loses the default first, so afterwards exactly
        // one device holds it for this type.
        for (DeviceMulti other : new Select().from(DeviceMulti.class).where("UserId = 7").<DeviceMulti>execute()) {
            other.removeDefaultFor(type);
            other.save();
        }
        DeviceMulti device = DeviceMulti.getFromDatabase(idServer, 7);
        device.setDefaultFor(type);
        device.save();
    }

    /** Answers the running LE scan as a device with this name and sets up the link the way the task fragment asks for it. */
    public TaidocMeter(String name) {
        // The address is fixed, and the first GATT opened on this device is taken as the link, so
        // only one meter is simulated per test.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77");
        Shadows.shadowOf(device).setName(name);
        // The app must already have exactly one LE scan running. Handling this result has to open
        // the GATT link at once, or the get(0) on the next line fails.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        gatt = Shadows.shadowOf(device).getBluetoothGatts().get(0);
        callback = Shadows.shadowOf(gatt).getGattCallback();
        // The service and characteristic UUIDs must match the ones the task fragment looks up
        // after discovery, or it never finds the characteristic.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("00001523-1212-efde-1523-785feabcd123"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(UUID.fromString("00001524-1212-efde-1523-785feabcd123"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        // This is the standard Client Characteristic Configuration descriptor, which the app
        // writes to switch on notifications.
        BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0);
        characteristic.addDescriptor(ccc);
        service.addCharacteristic(characteristic);
        Shadows.shadowOf(gatt).addDiscoverableService(service);
        // The callbacks follow a real link's order: connected, services found, then the descriptor
        // read and write. Replies are only sent once this has finished.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        callback.onDescriptorRead(gatt, ccc, BluetoothGatt.GATT_SUCCESS);
        callback.onDescriptorWrite(gatt, ccc, BluetoothGatt.GATT_SUCCESS);
    }

    /** The last command the app wrote, as bytes 0..255. */
    public int command() {
        // Byte 1 of a frame is the command, after the start byte. Masking stops sign extension, so
        // a byte 0xA3 reads 163, not -93.
        return characteristic.getValue()[1] & 0xFF;
    }

    /** One notification: 0x51, the command it answers, then the data bytes; padded to the 8 bytes of a Taidoc frame. */
    public void reply(int... values) {
        // A frame is always 8 bytes. Missing values are zero, so reply(0x51, 0x52) sends 51 52 00
        // 00 00 00 00 00, and more than 8 values throw.
        byte[] frame = new byte[8];
        for (int i = 0; i < values.length; i++)
            frame[i] = (byte) values[i];
        // The reply overwrites the characteristic's value, so command() returns the reply's own
        // command byte until the app writes again.
        characteristic.setValue(frame);
        callback.onCharacteristicChanged(gatt, characteristic);
    }
}
