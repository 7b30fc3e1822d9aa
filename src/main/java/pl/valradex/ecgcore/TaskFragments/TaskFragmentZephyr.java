/*
 * Streams heart rate and ECG samples from a BioHarness chest strap over classic Bluetooth using
 * the Zephyr BTClient library. start picks a bonded device by name prefix, connects, and registers
 * a NewConnectedListener that delivers readings to Newhandler. The handler posts each heart rate
 * and each ECG sample on the EventBus and appends the samples to the static csvFile.
 * disconnectDeviance closes the link and fills a Readings object with the CSV file path and with
 * an end date and duration derived from the sample count, so it only acts after a successful
 * start.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.example.Models.Readings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.ECG.ECGHr;
import pl.valradex.ecgcore.Events.ECG.ECGStatusConnectEvent;
import pl.valradex.ecgcore.Events.ECG.EcgSample;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.enums.EStatusConnect;
import pl.valradex.ecgcore.fragments.ekg.Zephyr.NewConnectedListener;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.SStorageDataECG;

import zephyr.android.BioHarnessBT.BTClient;
import zephyr.android.BioHarnessBT.ZephyrProtocol;

public class TaskFragmentZephyr extends ATaskFragment {

    /**
     * Used as is when no bonded device name matches the prefix checked in start.
     */
    String BhMacID = "00:07:80:9D:8A:E8";
    BluetoothAdapter adapter = null;

    boolean isConnect = false;

    BTClient _bt;
    ZephyrProtocol _protocol;
    NewConnectedListener _NConnListener;
    /**
     * Static, so the buffer is shared by all instances; start clears it and saveEcgData writes it
     * out.
     */
    public static List<String> csvFile = new ArrayList<>();

    private final int HEART_RATE = 0x100;
    private final int ECG_SAMPLE = 0x105;
    final int SUMMARY_MSG_ID = 0x2B;

    int currentMessagePacket = 0;
    int laterMessagePacket = 0;


    /**
     * The what codes below must match the ones the listener sends; any other code is ignored.
     */
    final Handler Newhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUMMARY_MSG_ID:
                    currentMessagePacket = msg.getData().getInt("MessagePacket");
                    break;

                case HEART_RATE:
                    int HeartRatetext = msg.getData().getInt("HR", 0);
                    EventBus.getDefault().post(new ECGHr(HeartRatetext));
                    break;

                case ECG_SAMPLE:
                    short[] ECGData = msg.getData().getShortArray("ECGData");
                    if (ECGData != null){
                        for (int i = 0; i < ECGData.length; i++) {
                            // Each sample becomes one line ending in a carriage return, kept in
                            // arrival order, and is also posted on its own.
                            csvFile.add(String.valueOf(ECGData[i] + "\r"));
                            EventBus.getDefault().post(new EcgSample(ECGData[i]));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void start(UserItem userItem) {

        // isConnect blocks a second start while connected, and it is cleared again if the
        // connection fails.
        if (!isConnect) {
            csvFile.clear();
            isConnect = true;
            setDefaultMessageValue();
            adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            adapter.startDiscovery();
            // The first bonded device whose name starts with the prefix supplies the MAC address
            // used below.
            if (pairedDevices.size() > 0) {                           //Check if there are any paired devices
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName() != null && device.getName().startsWith("BH BHT500706")) {   //To connect Only to BH devices
                        BluetoothDevice btDevice = device;
                        BhMacID = btDevice.getAddress();              //get the device's MAC address
                        break;
                    }
                }
            }
            BluetoothDevice Device = adapter.getRemoteDevice(BhMacID);

            Device.getName();
            _bt = new BTClient(adapter, BhMacID);                          //Connects a paired device using its BlueTooth Address
            _NConnListener = new NewConnectedListener(Newhandler, Newhandler);
            _bt.addConnectedEventListener(_NConnListener);                 //Adds listener to the object
            // The connection state is checked right after the client is built; if it is not
            // connected, UNABLE is posted and isConnect is cleared so a later start can retry.
            if (_bt.IsConnected()) {
                _bt.start();
                EventBus.getDefault().post(new ECGStatusConnectEvent(EStatusConnect.CONNECT));
            } else {
                isConnect = false;
                EventBus.getDefault().post(new ECGStatusConnectEvent(EStatusConnect.UNABLE));
            }
        }
    }


    public void disconnectDeviance(Readings readings) {
        // Does nothing unless start set up a connection.
        if (isConnect) {
            setDefaultMessageValue();
            _bt.removeConnectedEventListener(_NConnListener);
            _bt.Close();
            _bt = null;
            isConnect = false;
            // Runs after the link is closed, so the buffer no longer grows while it is written.
            saveEcgData(readings);
        }
    }

    private void saveEcgData(Readings readings) {

        setEndDate(readings);
        // Only fields on readings are set here, with the server id reset to 0; nothing in this
        // method saves it.
        readings.setIdSerwer(0);

        try {
            // If writing the CSV fails, the error is printed and the path stays unset, while the
            // end date and length have already been set.
            readings.setAndroidPath(SStorageDataECG.createCSVFileZephyr(readings.getReadingStartDate(), csvFile, MyApplication.getContext()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setEndDate(Readings readings) {
        // Integer division drops a partial second: at a rate of 250 samples per second, for
        // example, 2,600 samples give 10 seconds.
        int seconds = csvFile.size() / SignalSettings.FS_ZEPHIR;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(readings.getReadingStartDate());
        calendar.add(Calendar.SECOND, seconds);

        // The end date uses the default time zone and carries no zone suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        readings.setReadingEndDate(sdf.format(calendar.getTime()));
        readings.setLength(getDateFromMillis(seconds * 1000));
    }

    public static String getDateFromMillis(long millis) {
        // Formatting epoch millis in UTC turns them into a clock-style duration, so 75,000 ms
        // gives "00:01:15"; the hour field wraps after 24 hours.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(millis));
    }


    /**
     * Called on start and on disconnect so that each session's packet counters begin fresh.
     */
    private void setDefaultMessageValue() {
        currentMessagePacket = 1;
        laterMessagePacket = 0;
    }
}
