/*
 * Records an ECG from the recorder and builds its reading. initialize stores the patient and the
 * adapter. connect clears the earlier samples, stamps startDate and scans; the superclass then
 * passes the found address to connectDevice, which opens the GATT connection. Notifications go to
 * onData, which fills samples and posts EcgSample events. EventEnd builds a Readings and hands it
 * to ECGWecardioParent. Any of the host's three hand-back methods then calls saveSamples, which
 * writes the file. The fragment is registered on EventBus from onCreate to onDestroy.
 */
package pl.valradex.ecgcore.DevianceTaskFragment.Wecardio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.example.Enums.EEkgType;
import com.example.Models.Patient;
import com.example.Models.Readings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import pl.valradex.ecgcore.DevianceTaskFragment.AbstractTaskFragmentLeScan;
import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.Events.ECG.EcgSample;
import pl.valradex.ecgcore.Events.EventEnd;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.fragments.ekg.Wecardio.ECGWecardioParent;
import pl.valradex.ecgcore.services.SStorageDataECG;

/**
 * Retained headless fragment for the WeCardio STD recorder: scan, connect, enable notifications
 * of the measurement characteristic, then post every sample (little-endian 16 bits) as an
 * EcgSample. A dropped link posts a 0 sample, which ends the exam on the screen. When the screen
 * posts EventEnd, the reading goes to its wellbeing step; the samples are kept and written to the
 * reading's CSV file when the reading is handed back.
 */
public abstract class AbstractTaskFragmentEcgWecardio extends AbstractTaskFragmentLeScan implements OnEcgConnect {
    private static final String TAG = AbstractTaskFragmentEcgWecardio.class.getSimpleName();
    public static final UUID HRP_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Stored by initialize; it is not read in this class.
     */
    protected Patient patient;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set by connect; it becomes the reading's start and the fallback in saveSamples.
     */
    private Date startDate;
    /**
     * One entry per sample with "\r" appended, ready to be written as the CSV rows. A failed save
     * keeps the list, so a later hand-back can try again.
     */
    private final List<String> samples = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Registered once per retained instance; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The recording has ended: its reading, as the WeCardio LTS reading is made, goes to the wellbeing step of the screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnd(EventEnd event) {
        // Disconnects first, so no sample is added after the length below is computed from the
        // list.
        disconnect(EEkgType.WECARDIO);
        Readings readings = new Readings();
        readings.setReadingStartDate(startDate);
        readings.setSampleRate(SignalSettings.FS_WECARDIO);
        DataTime time = new DataTime();
        // The sample count divided by FS_WECARDIO gives the length passed to DataTime.
        time.setDataTime(samples.size() / SignalSettings.FS_WECARDIO);
        readings.setLength(time.getTimeToTimer());
        readings.setDeviceId(13);// WeCardio 13
        readings.setStatus("Status.New");
        readings.setTmp(false);
        // The parent is found by its class's simple name as its tag. If it is missing, the reading
        // is dropped but the samples are kept.
        ECGWecardioParent parent = (ECGWecardioParent) ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentByTag(ECGWecardioParent.class.getSimpleName());
        if (parent != null)
            parent.setFeetel(readings);
    }

    @Override
    protected String deviceName() {
        return "WeCardio STD";
    }

    @Override
    public boolean initialize(EEkgType ekgType, Patient patient) {
        this.patient = patient;
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter != null;
    }

    @Override
    public boolean connect(EEkgType ekgType) {
        if (mBluetoothAdapter == null) {
            return false;
        }
        // Cleared before the scan starts, so no sample from an earlier exam mixes into this one.
        samples.clear();
        startDate = new Date();
        mScanning = true;
        scanLeDevice();
        return true;
    }

    @Override
    protected void connectDevice(String address) {
        contiuneScann(address);
    }

    protected void contiuneScann(String address) {
        if (mBluetoothAdapter != null && address != null) {
            // autoConnect is false, so this makes one direct connection attempt.
            mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(getActivity(), false, mGattCallback);
        }
    }

    @Override
    public void disconnect(EEkgType ekgType) {
        // Stops the scan before closing, so a late result cannot reconnect. Setting the field to
        // null makes repeated calls no-ops.
        stopScann();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    @Override
    public void destroy(EEkgType ekgType) {
        // Also discards the samples, unlike disconnect.
        disconnect(ekgType);
        samples.clear();
    }

    protected void onData(byte[] data) {
        // Samples are 16-bit little-endian pairs, and an odd trailing byte is ignored. For
        // example, 0x34 0x12 gives 0x1234 = 4660.
        for (int i = 0; i + 1 < data.length; i += 2) {
            int sample = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8);
            samples.add(sample + "\r");
            EventBus.getDefault().post(new EcgSample(sample));
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // onServicesDiscovered continues the setup once the services are known.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                EventBus.getDefault().post(new EcgSample(0));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(HRP_SERVICE);
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(HEART_RATE_MEASUREMENT);
            if (characteristic == null) {
                Log.e(TAG, "measurement characteristic not found");
                return;
            }
            // Writing the CCC descriptor is what makes the device start sending; enabling
            // notifications only locally is not enough.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC);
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

    /**
     * Writes the samples of the finished exam to a CSV file and sets its path on the reading.
     */
    private void saveSamples(Readings readings) {
        // The list is cleared after a successful write, so only the first of several hand-backs
        // writes a file and the others return here.
        disconnect(EEkgType.WECARDIO);
        if (readings == null || samples.isEmpty()) {
            return;
        }
        if (readings.getReadingStartDate() == null) {
            // Falls back to the time connect was called when the reading has no start date.
            readings.setReadingStartDate(startDate);
        }
        readings.setIdSerwer(0);
        try {
            readings.setAndroidPath(SStorageDataECG.createCSVFileZephyr(readings.getReadingStartDate(), samples, MyApplication.getContext()));
            // Cleared only after the file was created; on IOException the samples stay for a
            // retry.
            samples.clear();
        } catch (IOException e) {
            Log.e(TAG, "saving samples failed", e);
        }
    }

    @Override
    public void AddToDatabaseReadings(Readings result) {
        saveSamples(result);
    }

    @Override
    public void endConnect(EEkgType ekgType, Readings result) {
        saveSamples(result);
    }

    @Override
    public void setEcgFettel(EEkgType eEkgType, Readings readings) {
        saveSamples(readings);
    }

    @Override
    public void tooShort(EEkgType eEkgType) {
        // Discards a recording the host judged too short, so no file is ever written for it.
        disconnect(eEkgType);
        samples.clear();
    }
}
