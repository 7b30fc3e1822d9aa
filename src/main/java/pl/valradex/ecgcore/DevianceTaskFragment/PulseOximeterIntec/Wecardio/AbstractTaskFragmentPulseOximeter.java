/*
 * Runs one pulse oximeter exam and reports it to the host activity. connectPulseOximeter starts
 * the scan from AbstractTaskFragmentLeScan. When the device is found, connectDevice opens a GATT
 * connection whose callback discovers the service and enables notifications through the CCC
 * descriptor. Each notification goes to onData, which sends valid frames to updatePulseOximeter
 * and keeps the latest one in lastReading. An empty frame or a dropped link ends the exam with
 * endPulseOximeter. disconnect and onDestroy release mBluetoothGatt.
 */
package pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.Enums.EEkgType;
import com.example.Models.PulseOximetryDO;

import java.util.Date;
import java.util.UUID;

import pl.valradex.ecgcore.DevianceTaskFragment.AbstractTaskFragmentLeScan;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MyApplication;

/**
 * Retained headless fragment driving one pulse oximeter session: scan for the "FSRK" oximeter,
 * connect, enable notifications, then decode its 5-byte frames (byte 0 has bit 7 set; pulse rate
 * is byte 3 plus bit 6 of byte 2 as its bit 7; SpO2 is byte 4; 255 and 127 mean no value).
 */
public abstract class AbstractTaskFragmentPulseOximeter extends AbstractTaskFragmentLeScan implements OnPulseOximeterConnect {
    private static final String TAG = AbstractTaskFragmentPulseOximeter.class.getSimpleName();
    public static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    public static final UUID NOTIFY = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The only open connection; it is null whenever none is open.
     */
    private BluetoothGatt mBluetoothGatt;
    private OnPulseOximeterConnect onPulseOximeterConnect;
    /**
     * Non-null only while the exam has valid data that has not yet been sent to endPulseOximeter;
     * it decides whether an empty frame or a dropped link ends the exam.
     */
    private PulseOximetryDO lastReading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    protected String deviceName() {
        return EEkgType.PULSE_OXIMETER_INTEC.getEkgTypeStr(MyApplication.getContext());
    }

    @Override
    public void connectPulseOximeter(EEkgType eEkgType) {
        // Cleared so that a reading from an earlier session is never sent as this exam's end.
        lastReading = null;
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter != null) {
            mScanning = true;
            scanLeDevice();
        }
    }

    @Override
    public void disconnect(EEkgType eEkgType) {
        // The scan is stopped first, so a result still in flight cannot open a second connection.
        // Setting the field to null makes repeated calls no-ops.
        stopScann();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    @Override
    protected void connectDevice(String address) {
        contiuneScann(address);
    }

    protected void contiuneScann(String address) {
        if (mBluetoothAdapter != null && address != null) {
            // autoConnect is false, so this makes one direct connection attempt and does not wait
            // in the background.
            mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(getActivity(), false, mGattCallback);
        }
    }

    /**
     * Decodes every frame in a notification. The first valid frames are shown live; a frame
     * without values after a valid one means the finger left, which ends the exam.
     */
    protected void onData(byte[] data) {
        Activity activity = getActivity();
        // With no activity the fragment is detached, and the whole notification is dropped because
        // the patient id comes from the activity.
        if (activity == null) {
            return;
        }
        // i + 4 < length makes sure a full five-byte frame remains. A byte without bit 7 moves
        // ahead by one to find the next frame start.
        for (int i = 0; i + 4 < data.length; i++) {
            if ((data[i] & 0x80) == 0) {
                continue;
            }
            // For example, byte 2 = 0x40 and byte 3 = 0x05 give 0x05 | 0x80 = 133.
            int pulse = (data[i + 3] & 0x7F) | ((data[i + 2] & 0x40) << 1);
            int spO2 = data[i + 4] & 0x7F;
            if (pulse != 0xFF && pulse != 0 && spO2 != 0x7F && spO2 != 0) {
                PulseOximetryDO reading = new PulseOximetryDO();
                reading.setIdServer(0);
                // The activity must implement onPersistedData, or this cast throws.
                reading.setPatientId(((onPersistedData) activity).onGetUserItem().getIdServera());
                reading.setDeviceType(23);
                reading.setPulse(pulse);
                reading.setOxygenLevel(spO2);
                reading.setCreatedDate(new Date());
                reading.setAddToBaseDate(new Date());
                reading.setExamUuid(UUID.randomUUID().toString());
                lastReading = reading;
                updatePulseOximeter(reading);
            } else if (lastReading != null) {
                endPulseOximeter(lastReading);
                lastReading = null;
                disconnect(EEkgType.PULSE_OXIMETER_INTEC);
                // Returns at once, because the connection was just closed and the rest of the
                // notification must not start a new reading.
                return;
            }
            // Together with the loop's i++ this skips a whole frame of five bytes.
            i += 4;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // onServicesDiscovered continues the setup, while the host is told about the
                // connection right away.
                gatt.discoverServices();
                connectedPulseOximeter();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clears the field only when it still holds this connection, so a late callback
                // from an old connection does not drop a newer one.
                if (mBluetoothGatt == gatt) {
                    mBluetoothGatt = null;
                }
                gatt.close();
                // A link that drops during an exam ends it with the last valid reading.
                if (lastReading != null) {
                    endPulseOximeter(lastReading);
                    lastReading = null;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE);
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(NOTIFY);
            if (characteristic == null) {
                Log.e(TAG, "oximeter service not found");
                return;
            }
            // Enabling notifications only locally is not enough; writing the descriptor tells the
            // device to start sending.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onData(characteristic.getValue());
        }
    };

    @Override
    public void connectedPulseOximeter() {
        if (onPulseOximeterConnect != null) {
            onPulseOximeterConnect.connectedPulseOximeter();
        }
    }

    @Override
    public void updatePulseOximeter(PulseOximetryDO pulseOximetryDO) {
        if (onPulseOximeterConnect != null) {
            onPulseOximeterConnect.updatePulseOximeter(pulseOximetryDO);
        }
    }

    @Override
    public void endPulseOximeter(PulseOximetryDO pulseOximetryDO) {
        if (onPulseOximeterConnect != null) {
            onPulseOximeterConnect.endPulseOximeter(pulseOximetryDO);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnPulseOximeterConnect fails with a RuntimeException, on
        // both the new and the deprecated attach path.
        if (context instanceof OnPulseOximeterConnect) {
            onPulseOximeterConnect = (OnPulseOximeterConnect) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnPulseOximeterConnect) {
            onPulseOximeterConnect = (OnPulseOximeterConnect) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity, because the retained fragment outlives it.
        onPulseOximeterConnect = null;
    }

    @Override
    public void onDestroy() {
        // The field is read into a local and cleared before closing, so the connection callback's
        // identity check no longer matches this connection.
        BluetoothGatt gatt = mBluetoothGatt;
        mBluetoothGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        super.onDestroy();
    }
}
