package pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.Enums.EEkgType;
import com.example.Models.Patient;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

import pl.valradex.ecgcore.Events.ECG.EcgSample;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;

/**
 * Retained headless fragment for the WeCardio LTS recorder. After connecting it asks for the live
 * signal (START_LIVE) and posts each packet's samples as EcgSample events. END_LIVE stops the live
 * signal; the recording is then read from the device memory: NUMBER_OFFLINE_DATA answers with the
 * command code and the number of packets (little-endian 32 bits), GET_OFFLINE_DATA sends the
 * packets, two channels each, until the end marker. The sorted channels go to the host to save.
 */
public abstract class AbstractTaskFragmentEcgWecardioPlus extends Fragment {
    private static final String TAG = AbstractTaskFragmentEcgWecardioPlus.class.getSimpleName();
    /**
     * Commands go out on CHARACTERISTIC_WRITE; answers and samples come back as notifications of
     * CHARACTERISTIC_NOTIFY.
     */
    public static final UUID HRP_SERVICE_GET = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * LIVE: live packets are posted. COUNT: waiting for the packet-count answer. DOWNLOAD: memory
     * packets are stored until the end marker.
     */
    private enum EState { LIVE, COUNT, DOWNLOAD }

    protected BluetoothAdapter mBluetoothAdapter;
    protected boolean mScanning;
    protected Patient patient;
    private OnEcgConnect onEcgConnect;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Replaced on each connect, so a new exam never adds to the previous recording.
     */
    private WecardioPlusSaveStorage storage = new WecardioPlusSaveStorage();
    private EState state = EState.LIVE;
    /**
     * packets only feeds the progress display; the download ends on the end marker, not when
     * received reaches packets.
     */
    private int packets;
    private int received;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    public abstract void scanLeDevice();

    public abstract void stopScann();

    /**
     * Keeps the patient and takes the Bluetooth adapter from the activity; the activity gets the
     * progress and the recording when it implements OnEcgConnect.
     */
    public boolean initialize(Patient patient, Activity activity) {
        this.patient = patient;
        if (activity instanceof OnEcgConnect) {
            onEcgConnect = (OnEcgConnect) activity;
        }
        // activity must not be null. An adapter from the BluetoothManager replaces the default
        // one.
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    public boolean connect() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        storage = new WecardioPlusSaveStorage();
        state = EState.LIVE;
        // Resets the shared graph baseline for the new signal.
        DynamicGraph.baseLine = 0;
        mScanning = true;
        scanLeDevice();
        return true;
    }

    protected void contiuneScann(String address) {
        if (mBluetoothAdapter != null && address != null) {
            mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(getActivity(), false, mGattCallback);
        }
    }

    public void disconnect() {
        stopScann();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Writes the 20-byte command frame; END_LIVE also starts reading the device memory.
     */
    public boolean sendCommand(EWecardioCommands command) {
        // COUNT is set before the write, so notifications after END_LIVE are no longer taken as
        // live samples.
        if (command == EWecardioCommands.END_LIVE) {
            state = EState.COUNT;
        }
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(HRP_SERVICE_GET);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_WRITE);
        byte[] frame = WecardioPlusReadServices.sendCommand(command);
        // Returns false when there is no connection, the service or characteristic is missing, or
        // the command has no frame.
        if (characteristic == null || frame == null) {
            return false;
        }
        characteristic.setValue(frame);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    protected void onData(byte[] data) {
        switch (state) {
            case LIVE:
                // Live packets shorter than 20 bytes are ignored.
                if (data.length >= 20) {
                    for (ECGSampleWecardioPlus sample : WecardioPlusReadServices.calculateLiveSample(data)) {
                        EventBus.getDefault().post(new EcgSample(sample.getSamples()));
                    }
                }
                break;
            case COUNT:
                // The answer starts with the command code 0x10 0x10, followed by the count; bytes
                // 0x10 0x27 0x00 0x00 give 10000 packets.
                if (data.length >= 6 && data[0] == 0x10 && data[1] == 0x10) {
                    packets = (data[2] & 0xFF) | ((data[3] & 0xFF) << 8) | ((data[4] & 0xFF) << 16) | ((data[5] & 0xFF) << 24);
                    received = 0;
                    // DOWNLOAD is set before GET_OFFLINE_DATA goes out, so the first memory packet
                    // is stored.
                    state = EState.DOWNLOAD;
                    if (onEcgConnect != null) {
                        onEcgConnect.showProgressScreen(EEkgType.WECARDIO_PLUS);
                    }
                    sendCommand(EWecardioCommands.GET_OFFLINE_DATA);
                }
                break;
            case DOWNLOAD:
                // The end marker is checked first, so it is never stored as a sample packet.
                if (data.length >= 10 && WecardioPlusReadServices.isEndData(data)) {
                    finishDownload();
                } else if (data.length >= 20) {
                    ECGSampleWecardioPlus[] channels = WecardioPlusReadServices.calculateLiveSampleEnd(data);
                    storage.addSampleChannel1(channels[0]);
                    storage.addSampleChannel2(channels[1]);
                    received++;
                    if (onEcgConnect != null) {
                        onEcgConnect.updateProgress(received, packets);
                    }
                }
                break;
        }
    }

    private void finishDownload() {
        // LIVE is set before disconnect, so the STATE_DISCONNECTED callback does not report a
        // range or battery failure.
        state = EState.LIVE;
        disconnect();
        storage.createDataToSave();
        if (onEcgConnect != null) {
            onEcgConnect.startSaveWecardioReading(storage);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && state != EState.LIVE && onEcgConnect != null) {
                onEcgConnect.outOfRangeOrBatteryFailure(EEkgType.WECARDIO_PLUS);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(HRP_SERVICE_GET);
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_NOTIFY);
            if (characteristic == null) {
                Log.e(TAG, "notify characteristic not found");
                // The link stays open; listeners learn of the failure through the bus.
                EventBus.getDefault().post(EWecardioCommands.FAILD_CONNECT);
                return;
            }
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Android GATT runs one operation at a time, so START_LIVE waits until the CCC write
            // has finished. Its status is not checked.
            sendCommand(EWecardioCommands.START_LIVE);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // In the same way, NUMBER_OFFLINE_DATA goes out only when the write of a frame
            // beginning with 0x22 has finished while in COUNT.
            if (state == EState.COUNT && (characteristic.getValue()[0] == 0x22)) {
                sendCommand(EWecardioCommands.NUMBER_OFFLINE_DATA);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onData(characteristic.getValue());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEcgConnect) {
            onEcgConnect = (OnEcgConnect) context;
        }
    }

    /**
     * Before API 23 only onAttach(Activity) is called; from API 23 both run and set the same
     * listener.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnEcgConnect) {
            onEcgConnect = (OnEcgConnect) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The retained fragment outlives the activity, so the listener is dropped here; every call
        // checks it for null.
        onEcgConnect = null;
    }
}
