/*
 * Reads stored measurements from a Bluetooth LE meter and passes each one on as an event or to a
 * helper UI. start() fills a command queue for the measurement type, then scans for a device whose
 * name contains the chosen device's type string. It connects over GATT, enables notifications on
 * one fixed characteristic, and sends the command at the queue head. Each notification is parsed
 * by packet header, handled by removing the head and possibly adding more commands, and followed
 * by the next send. When the queue empties the device is turned off or disconnected, and the
 * outcome is posted on EventBus. The timeout handler, the GATT callback and onActivityResult share
 * the flags for scanning, connection and manual interruption.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.DeviceMulti;
import com.mitac.ble.SampleGattAttributes;
import com.taidoc.pclinklibrary.constant.PCLinkLibraryEnum;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.Events.DeviceEvents;
import pl.valradex.ecgcore.Helper.TaidocCommands;
import pl.valradex.ecgcore.Helper.TaidocMeasurementRecord;
import pl.valradex.ecgcore.Interfaces.ILocationState;
import pl.valradex.ecgcore.Interfaces.IQuickExam;
import pl.valradex.ecgcore.Interfaces.IWarmieHelper;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.dialogfragment.ConnectDeviceProgressDialog;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.services.SDatabaseServices;

/**
 * Headless worker fragment: the host activity must implement both listener interfaces checked in
 * onAttach, and a caller must invoke start() before anything happens.
 */
@SuppressLint("NewApi")
public class TaskFragmentTaidocConnect extends Fragment {

    //region fields
    // klucze przechowujące stringowo mac adres urządzenia
    private static String ADDRESS_KEY = "BLE_PAIRED_METER_ADDR_0";
    private static String PROGRESS_DIALOG_TAG = "PROGRESS_DIALOG_TAG";
    IQuickExam iQuickExam;
    IWarmieHelper warmieHelper;
    int userId;
    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;
    ILocationState iLocationState;
    EDeviceMeasurementType type;
    // urządzenie wybrane do sparowania/połączenia/synchronizacji
    DeviceMulti chosenDevice;
    //lista urządzeń do sparowania
    List<BluetoothDevice> toBePaired = new ArrayList<>();
    BluetoothDevice foundDevice;
    // lista sparowanych urządzeń
    List<BluetoothDevice> paired = new ArrayList<>();
    //lista urządzeń dostępnych do parowania
    List<BluetoothDevice> availableDevices = new ArrayList<>();
    boolean foundDevices = false;
    //do parowania połączenia BT
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Passed to setTargetFragment on the progress dialog so the user's cancel choice comes back
     * through onActivityResult under this code.
     */
    public static final int PROGRESS_REQUEST_CODE = 1111;
    /**
     * Scan window in milliseconds (20 s); when it elapses without a connection, a failure event is
     * posted.
     */
    static final long LE_SCAN_TIMEOUT = 20000;
    private boolean isConnected = false;
    private boolean searchFiredByThisApp = false;
    Map<String, String> addressesLE = new HashMap<>();
    BluetoothGatt bluetoothGatt;
    BluetoothGattCharacteristic btGattCharacteristic;
    BluetoothGattDescriptor btDescriptor;
    String macAddress = null;
    /**
     * Set when the user cancels from the progress dialog; it stops the scan timeout from also
     * posting a failure event.
     */
    private boolean interruptedManually;
    /**
     * True from the GATT connected callback until the next disconnect; the scan timeout and the
     * disconnect handler read it to tell a failed attempt from a finished session.
     */
    private boolean connectionEstablished;
    ConnectDeviceProgressDialog progressDialog;
    boolean isScanning = false;
    /**
     * Incremented on every scan start; each timeout runnable captures its value, so only the
     * timeout of the newest scan can act.
     */
    private int scanGeneration = 0;
    /**
     * Pending device commands in send order. Index 0 is the command whose reply is awaited, and
     * handlers remove it only after its reply is parsed. A reply that is ignored therefore leaves
     * the same command to be resent.
     */
    List<int[]> commandQueue = new ArrayList<>();
    //endregion
    private static boolean HUAWEI_P40_SPECIAL_FLOW = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setQuickExam(IQuickExam caller){
        iQuickExam = caller;
    }

    public void setTempHelper(IWarmieHelper caller){
        warmieHelper = caller;
    }


    public void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isVisible()){
            progressDialog.dismiss();
        }
    }

    /**
     * Resets per-session state, enables the adapter and queues the first command for the requested
     * type. It then restarts the scan and shows the progress dialog. A type missing from the
     * switch leaves the queue empty, so the session ends as soon as notifications are enabled.
     */
    public void start(EDeviceMeasurementType type, DeviceMulti deviceMulti, int userId)
    {
        this.userId = userId;
        foundDevices = false;
        toBePaired.clear();
        chosenDevice = deviceMulti;
        //pobieramy adapter blueTooth
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //włączamy go jeśli nie ma włączonego
        if(!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        interruptedManually = false;
        connectionEstablished = false;
        availableDevices.clear();
        commandQueue.clear();
        // Blood pressure, sugar and weight start by asking for the record count, and the count
        // reply then queues the per-record reads. Pulse oximetry reads the current data directly.
        switch (type)
        {
            case PULSEOXIMETRY:
                commandQueue.add(TaidocCommands.PULSEOXYMETER_8255_READ_DATA);
                break;
            case BLOODPRESSURE:
            case SUGAR:
                commandQueue.add(TaidocCommands.BLOODPRESSURE_3223_READ_NUMBER_OF_RECORDS_CURRENT_USER);
                break;
            case TEMPERATURE:
                // With the flag set, the count step is skipped and the value of record 0 is
                // requested at once.
                if (HUAWEI_P40_SPECIAL_FLOW){
                    commandQueue.add(TaidocCommands.createTemperature1241ReadDataPart2DataCommand(0));
                }else {
                    commandQueue.add(TaidocCommands.THERMOMETER_1241_READ_STORAGE_NUMBER_OF_DATA);
                }

                break;
            case WEIGHT:
                commandQueue.add(TaidocCommands.WEIGHT_2555_READ_NUMBER_OF_RECORDS_CURRENT_USER);
                break;
        }
        // Stopping first clears any scan still running from an earlier start() before a new scan
        // and a new timeout generation begin.
        scanLeDevices(false);
        scanLeDevices(true);
        showProgress();
        this.type = type;
    }

    /**
     * The dialog is shown 500 ms later on the thread that calls this method; the target fragment
     * link lets its cancel result come back here.
     */
    private void showProgress() {
        // show progressDialog
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog = new ConnectDeviceProgressDialog();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                progressDialog.setTargetFragment(TaskFragmentTaidocConnect.this, PROGRESS_REQUEST_CODE);
                progressDialog.setCancelable(false);
                progressDialog.show(ft, PROGRESS_DIALOG_TAG);
            }
        }, 500);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the progress dialog's result is handled. A true USER_CHOICE extra stops the scan,
        // disconnects GATT and notifies the quick-exam caller, which is then dropped so it is
        // notified only once. If no such caller is set, the host activity is notified instead.
        if (requestCode == PROGRESS_REQUEST_CODE) {
            boolean decisionToBreak = false;
            if (data.hasExtra(ConnectDeviceProgressDialog.USER_CHOICE))
                decisionToBreak = data.getBooleanExtra(ConnectDeviceProgressDialog.USER_CHOICE, false);

            //USER CHOSE TO BREAK PAIRING
            if (decisionToBreak) {
                isConnected = false;
                interruptedManually = true;
                this.scanLeDevices(false);
                if (bluetoothGatt != null)
                    bluetoothGatt.disconnect();
                if (iQuickExam != null)
                {
                    iQuickExam.onExamBreak();
                    iQuickExam = null;
                }
                else if (onBackFromDevicesListToExam != null)
                    onBackFromDevicesListToExam.backFromDevicesListToExam(type);
            }
        }
    }



    /**
     * blokuje przycisk przerwania w oknie postępu
     */
    private void disableBreakPossibility() {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.disableBreakButton();
                }
            });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are required of the host, and a missing one throws immediately; the
        // countdown stop in the GATT callback and in onDetach depends on the second one.
        if (context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam)
            this.onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam) context;
        else  throw new RuntimeException(context.toString()
                + " must implement OnBackFromDevicesListToExam");
        if (context instanceof ILocationState) {
            iLocationState = (ILocationState) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ILocationState");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes GATT and clears the connection references so that no callback can reach this
        // fragment's activity after it is detached.
        if (this.bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        btGattCharacteristic = null;
        macAddress = null;
        if (iLocationState != null) {
            iLocationState.stopTimeoutCountdown();
        }
        iLocationState = null;
    }



    //parowanie BLE
    private void scanLeDevices(boolean bool) {
        // true starts a scan plus a timeout tied to the new generation; false only stops the scan
        // and flips the flag that makes any pending timeout do nothing.
        if(bool) {
            isScanning = true;
            final int generation = ++scanGeneration;
            bluetoothAdapter.startLeScan(leScanCallback);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timeout does nothing if scanning already stopped, e.g. because a device
                    // was found. It reports a failure only if no connection was made and the user
                    // did not cancel. A timeout left over from an earlier scan does nothing.
                    if(isScanning && generation == scanGeneration) {
                        isScanning = false;
                        bluetoothAdapter.stopLeScan(leScanCallback);
                        dismissProgress();

                        // The failure event carries no record. It is suppressed once a GATT
                        // connection has been reported, or when the user has already cancelled.
                        if (!connectionEstablished && !interruptedManually) // wyłączone jeśli nie udało się połączyć
                        {
                            EventBus.getDefault().post(new DeviceEvents(false, null));
                            interruptedManually = false;
                        }
                    }
                }
            }, LE_SCAN_TIMEOUT);
        }
        else {
            isScanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Matches only the first advertised device whose lowercase name contains the lowercase
            // type string of the chosen device symbol; foundDevices blocks later matches until a
            // disconnect resets it.
            if(!foundDevices && device.getName() != null && device.getName().toLowerCase().contains(chosenDevice.getSymbol().getEkgTypeStr(MyApplication.getContext()).toLowerCase()))
            {
                foundDevices = true;
                foundDevice = device;
                macAddress = device.getAddress();
                // The scan is stopped before connecting, which also turns the pending timeout into
                // a no-op through isScanning.
                scanLeDevices(false);
                try {
                    // Waits two seconds on the scan callback's thread before opening the GATT
                    // connection.
                    Thread.sleep(2000);
                }catch (InterruptedException ex){
                    ex.printStackTrace();
                }
                // autoConnect is false, so a single direct connection attempt is made; its result
                // arrives in onConnectionStateChange.
                bluetoothGatt = device.connectGatt(MyApplication.getContext(), false, btLeGattCallback);
            }
        }
    };

    private final BluetoothGattCallback btLeGattCallback = new BluetoothGattCallback() {
        // Timestamp decoded from a time packet and kept until the matching value packet has been
        // turned into a record.
        Calendar date;
        // Whether the last compound time packet described a sugar or a blood-pressure record; the
        // value packet that follows is parsed by it.
        private EDeviceMeasurementType td3223RecordType;
        // Keeps onServicesDiscovered from running its setup twice for one connection; it is reset
        // on disconnect and before the reconnect made for power-off.
        private boolean locked = false;
        // Collects weight packets from the header packet up to the closing packet, so byte offsets
        // can be read across packet boundaries.
        private List<Integer> valuesList = new ArrayList<>();
        // jednostka z pakietu czasu, używana przy pakiecie wartości
        private byte outUnit = 0;

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications from any other characteristic are ignored.
            if(characteristic.equals(btGattCharacteristic))
            {
                byte[] bytesReceived = characteristic.getValue();
                // Bytes become unsigned values 0–255 so that header comparisons such as 0x51
                // match; a signed byte would read as -81 and never match.
                Integer[] valuesReceived = convertByteArrayToIntArray(bytesReceived);
                //region PULSEOXYMETER
                if(valuesReceived.length>7 && valuesReceived[0] == 0x51 && valuesReceived[1]== 0x49)
                {
                    // Packets starting 0x51 0x49 carry SpO2 in byte 2 and pulse in byte 5.
                    TaidocMeasurementRecord spo2 = new TaidocMeasurementRecord(EDeviceMeasurementType.PULSEOXIMETRY);
                    spo2.setSpO2(valuesReceived[2]);
                    spo2.setPulse(valuesReceived[5]);
                    // A zero reading does not remove the queue head, so the same read is sent
                    // again until both values are non-zero.
                    if(valuesReceived[2] == 0 || valuesReceived[5] == 0)
                    {
                        processMessageFromQueueTop();
                    }
                    else
                    {
                        SendRecordAndGoNext(spo2);
                    }

                }
                //endregion
                //region numberOfRecords
                if(valuesReceived.length>7 && valuesReceived[0] == 0x51 && valuesReceived[1]== 0x2B)
                {
                    // Record count reply: the binary strings of bytes 3 and 2 are concatenated and
                    // parsed base 2; for example byte 2 = 5 and byte 3 = 0 gives "0"+"101" = 5.
                    String Data_0 = Integer.toBinaryString(valuesReceived[2]);
                    String Data_1 = Integer.toBinaryString(valuesReceived[3]);
                    int numberOfRecords = Integer.valueOf(Data_1 + Data_0, 2);
                    // The count command is answered, so it is removed before the read commands are
                    // queued behind whatever remains.
                    removeFirstElementFromQueue(commandQueue);
                    // With no records, the session ends here: GATT disconnects, the dialog closes
                    // and the helper is told there is no data. Nothing further is sent.
                    if(numberOfRecords <=0)
                    {
                        bluetoothGatt.disconnect();
                        dismissProgress();
                        if (warmieHelper != null)
                            warmieHelper.noData();
                    }
                    else //we have any records to download
                    {
                        switch (type)
                        {
                            case BLOODPRESSURE:
                            case SUGAR:
                                // Queues a time read and then a value read for each index from
                                // count-1 down to 0. For a count of 2 the order is time(1),
                                // value(1), time(0), value(0), and a memory delete follows.
                                for(int i = numberOfRecords; i > 0; --i) {
                                    commandQueue.add(TaidocCommands.createBloodPressure3223ReadDataCommandPartOne_Time(i - 1,TaidocCommands.TaidocUsers.CURRENT));
                                    commandQueue.add(TaidocCommands.createBloodPressure3223ReadDataCommandPartTwo_Values(i-1, TaidocCommands.TaidocUsers.CURRENT));
                                }
                                commandQueue.add(TaidocCommands.BLOODPRESSURE_3223_DELETE_MEMORY_CURRENT_USER);

                                break;
                            // Only record 0 is read, whatever the count, followed by the memory
                            // delete.
                            case TEMPERATURE:
                                commandQueue.add(TaidocCommands.createTemperature1241ReadDataPart1TimeCommand(0));
                                commandQueue.add(TaidocCommands.createTemperature1241ReadDataPart2DataCommand(0));
                                commandQueue.add(TaidocCommands.THERMOMETER_1241_DELETE_MEMORY_CURRENT_USER);
                                break;
                            case WEIGHT:
                                // Weight reads use indices 0 to count-1, each answered by one
                                // multi-packet record.
                                for(int i = 0; i < numberOfRecords; ++i) {
                                    commandQueue.add(TaidocCommands.createWeight2555ReadDataCommand(i));
                                }
                                commandQueue.add(TaidocCommands.WEIGHT_2555_DELETE_MEMORY_CURRENT_USER);
                                break;
                        }
                        processMessageFromQueueTop();
                    }
                }
                //endregion numberOfRecords
                if(type == EDeviceMeasurementType.WEIGHT)
                {
                    // Every packet received while the type is weight passes through here. A packet
                    // with bytes 1–2 equal to 0x71 0x1D restarts the buffer, and any other packet
                    // is appended.
                    if(valuesReceived[1] == 0x71 && valuesReceived[2] == 0x1D)
                    {
                        valuesList.clear();
                        valuesList.addAll(Arrays.asList(valuesReceived));
                    }
                    else
                    {
                        valuesList.addAll(Arrays.asList(valuesReceived));
                        // A two-byte packet starting with 0xA5 closes the record; the weight is
                        // then read from bytes 16–17 of the whole buffer.
                        if(valuesReceived.length == 2 && valuesReceived[0] == 0xA5) {
                            Integer[] wholeMessage = valuesList.toArray(new Integer[0]);
                            // Big-endian tenths: bytes 0x02 0x9A give 666, which becomes 66.6.
                            double weight = ((wholeMessage[16] << 8) + wholeMessage[17]) * 0.1;
                            TaidocMeasurementRecord waga = new TaidocMeasurementRecord(EDeviceMeasurementType.WEIGHT);
                            waga.setWeight(weight);
                            SendRecordAndGoNext(waga);
                        }
                    }
                }
                else if (type == EDeviceMeasurementType.TEMPERATURE){
                    //----------------------TEMPERATURE----------------------------------------------
                    //region temperature
                    if(valuesReceived.length>7 && valuesReceived[0] == 0x51 && valuesReceived[1]== 0x25){

                        if(date == null)
                            date =  Calendar.getInstance(TimeZone.getDefault());

                        // Bytes 2–3 form a little-endian word: day is bits 0–4, month is bits 5–8,
                        // and the year is the top 7 bits of byte 3, counted from 2000. Minute is
                        // the low 6 bits of byte 4 and hour is the low 5 bits of byte 5.
                        short dateValue =  ByteBuffer.wrap(new byte[]{bytesReceived[2],bytesReceived[3]})
                                .order(ByteOrder.LITTLE_ENDIAN).getShort();

                        byte year = (byte)((bytesReceived[3] >> 1) & 0x7F);
                        byte month = (byte)((dateValue >> 5) & 0x0F);
                        byte day = (byte)(dateValue & 0x1F);
                        byte hour = (byte)(bytesReceived[5] & 0x1F);
                        byte minute = (byte)(bytesReceived[4] & 0x3F);
                         // Top bit of byte 5 is the unit flag, stored for the value packet that
                         // follows.
                         outUnit = (byte)((bytesReceived[5] >> 7) & 0x01);

                        byte objectCode = (byte) ((bytesReceived[4] >> 6) & 0x03);
                        byte flag = (byte) ((bytesReceived[5]  >> 5) & 0x01);
                        PCLinkLibraryEnum.ObjectType type = PCLinkLibraryEnum.ObjectType.Ear;
                        switch (bytesReceived[4] >> 6) {
                            case 0x00:
                                type = PCLinkLibraryEnum.ObjectType.Ear;
                                break;
                            case 0x01:
                                type = PCLinkLibraryEnum.ObjectType.ForeHead;
                                break;
                            case 0x04:
                                type = PCLinkLibraryEnum.ObjectType.Body;
                                break;
                        }

                        String wzor = "yyyy/MM/dd HH:mm:ss";

                        SimpleDateFormat sdf = new SimpleDateFormat(wzor);
                        sdf.setTimeZone(TimeZone.getTimeZone("Africa/Abidjan"));
                        // Calendar months are zero-based, so the decoded month is reduced by one;
                        // seconds are fixed at 0.
                        date.set(year + 2000, month-1, day, hour, minute, 0);


                        String date_short = DateTimeUtils.convertToCustomFormat(date.getTime(), "dd.MM.yyyy");
                        String date_long = DateTimeUtils.convertToCustomFormat(date.getTime(), "dd.MM.yyyy' 'HH:mm:ss");

                        // Checks by day and by full timestamp whether this temperature is already
                        // stored for the user.
                        boolean taken = SDatabaseServices.getDateTemperature(date_short,date_long, userId);

                        // An existing record empties the queue, so the calls below fall through to
                        // the end-of-session path instead of reading the value.
                        if(taken)
                        {
                            commandQueue.clear();
                            dismissProgress();

                        }


                        // Otherwise the time command is dropped and the value read that was queued
                        // right after it is sent.
                        removeFirstElementFromQueue(commandQueue);
                        processMessageFromQueueTop();

                    }

                    if(valuesReceived.length>7 && valuesReceived[0] == 0x51 && valuesReceived[1]== 0x26) {
                        TaidocMeasurementRecord hybridRecord = new TaidocMeasurementRecord(EDeviceMeasurementType.TEMPERATURE);

                        // Little-endian tenths of a degree: bytes 0x6D 0x01 give 365, which
                        // becomes 36.5.
                        short value =  ByteBuffer.wrap(new byte[]{bytesReceived[2],bytesReceived[3]})
                                .order(ByteOrder.LITTLE_ENDIAN).getShort();

                        double value2 = (double) value/10;

                        hybridRecord.setTemperature(value2);

                        // If no time packet came first (as in the special flow, which starts with
                        // the value read), the current time is used.
                        if(date == null)
                            date =  Calendar.getInstance(TimeZone.getDefault());

                        hybridRecord.setDate(date.getTime());

                        if(outUnit==1){hybridRecord.setUnit(EUnit.Fahrenheit);}else{hybridRecord.setUnit(EUnit.Celsius);};

                        // Both are cleared so the next record cannot reuse this timestamp or unit.
                        date = null;
                        outUnit = 0;
                        dismissProgress();
                        SendRecordAndGoNext(hybridRecord);
                    }
                }
                else {
                    //----------------------Other----------------------------------------------
                    //endregion
                    //region Compound
                    if(valuesReceived.length>7 && valuesReceived[0] == 0x51 && valuesReceived[1]== 0x25)
                    {
                        if(date == null)
                            date =  Calendar.getInstance(TimeZone.getDefault());

                        // Record kind comes from the top bit of byte 4. For 0x85 the binary string
                        // "10000101" starts with '1', giving blood pressure. For 0x25 the string
                        // "100101" is shorter than 8 characters, so '0' is used, giving sugar.
                        String Data_2 = Integer.toBinaryString(valuesReceived[4]);
                        char firstOfData2 = (Data_2.length() < 8) ? '0' :Data_2.charAt(0);
                        td3223RecordType = (firstOfData2 == 0x30) ? EDeviceMeasurementType.SUGAR : EDeviceMeasurementType.BLOODPRESSURE;
                        short dateValue =  ByteBuffer.wrap(new byte[]{bytesReceived[2],bytesReceived[3]})
                                .order(ByteOrder.LITTLE_ENDIAN).getShort();

                        byte year = (byte)((bytesReceived[3] >> 1) & 0x7F);
                        byte month = (byte)((dateValue >> 5) & 0x0F);
                        byte day = (byte)(dateValue & 0x1F);
                        byte hour = (byte)(bytesReceived[5] & 0x1F);
                        byte minute = (byte)(bytesReceived[4] & 0x3F);

                        String wzor = "yyyy/MM/dd HH:mm:ss";

                        SimpleDateFormat sdf = new SimpleDateFormat(wzor);
                        sdf.setTimeZone(TimeZone.getTimeZone("Africa/Abidjan"));
                        date.set(year + 2000, month-1, day, hour, minute, 0);


                        String date_short = DateTimeUtils.convertToCustomFormat(date.getTime(), "dd.MM.yyyy");
                        String date_long = DateTimeUtils.convertToCustomFormat(date.getTime(), "dd.MM.yyyy' 'HH:mm:ss");

                        // Same duplicate check as for temperature, run against the general
                        // measurement records; a hit ends the session through the empty queue.
                        boolean taken = SDatabaseServices.getDate(date_short,date_long, userId);

                        if(taken)
                        {
                            commandQueue.clear();
                            dismissProgress();

                        }


                        removeFirstElementFromQueue(commandQueue);
                        processMessageFromQueueTop();

                    }


                    if(valuesReceived.length>7 && valuesReceived[0] == 0x51 && valuesReceived[1]== 0x26) {
                        // The kind saved from the preceding time packet selects how the value
                        // bytes are read.
                        TaidocMeasurementRecord hybridRecord = new TaidocMeasurementRecord(td3223RecordType);
                        switch (td3223RecordType)
                        {
                            case SUGAR:
                                // Glucose is a little-endian 16-bit value from bytes 2–3, and the
                                // top two bits of byte 5 give the type code.
                                short value = ByteBuffer.wrap(new byte[]{bytesReceived[2], bytesReceived[3]})
                                        .order(ByteOrder.LITTLE_ENDIAN).getShort();
                                byte type = (byte) ((bytesReceived[5] >> 6) & 0x03);
                                hybridRecord.setGlucose(value);
                                hybridRecord.setTypeI(type);
                                hybridRecord.setDate(date.getTime());
                                date = null;
                                //glucose
                                break;
                            // Blood pressure values are single bytes: systolic in byte 2,
                            // diastolic in byte 4, pulse in byte 5. No date is attached in this
                            // branch.
                            case BLOODPRESSURE: default:
                                int systolic = valuesReceived[2];
                                int diastolic = valuesReceived[4];
                                int pulse = valuesReceived[5];
                                hybridRecord.setSystolic(systolic);
                                hybridRecord.setDiastolic(diastolic);
                                hybridRecord.setPulse(pulse);
                                break;
                        }
                        dismissProgress();
                        SendRecordAndGoNext(hybridRecord);

                    }
                }
                // Reply to a memory-delete command: the delete is removed, and the next call
                // normally finds the queue empty and ends the session.
                if(valuesReceived.length>7 && valuesReceived[0] == 0x51 && valuesReceived[1]== 0x52)
                {
                    Log.i("Memory cleared", "ok");
                    removeFirstElementFromQueue(commandQueue);
                    processMessageFromQueueTop();
                }
                //endregion Compound
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect, discovery starts the notification setup. On disconnect, a session that
            // had connected just clears its flag. A disconnect with no prior connect counts as a
            // failed attempt and is reported only while the dialog is visible. Both disconnect
            // paths then reset the guards so that another connection can be made.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Log.i("onConnectionStateChange", "connected");
                    if (iLocationState != null) {
                        iLocationState.stopTimeoutCountdown();
                    }
                    connectionEstablished = true;
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Log.i("onConnectionStateChange", "disconnected");
                    if (connectionEstablished == true)
                        connectionEstablished = false;
                    else {// nie udało się uzyskać połączenia
                        if (progressDialog != null && progressDialog.isVisible()) {
                            progressDialog.dismiss();
                            EventBus.getDefault().post(new DeviceEvents(false, null));
                        }
                    }
                    locked = false;
                    foundDevices = false;
                    bluetoothGatt.close();
                    break;
                default:
                    Log.i("onConnectionStateChange", "newState: " + String.valueOf(newState));
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Finds the characteristic under the fixed service and characteristic UUIDs, then
            // reads its client configuration descriptor; the write that enables notifications
            // follows in onDescriptorRead.
            if(!locked) {
                locked = true;
                List<BluetoothGattService> services = gatt.getServices();
                Log.i("onServicesDiscovered", services.toString());
                UUID serviceUUID = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
                UUID charactersticUUID = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
                UUID descriptorUUID = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);

                for(BluetoothGattService s : services){
                    if(s.getUuid().equals(serviceUUID)) {
                        for(BluetoothGattCharacteristic ch : s.getCharacteristics()) {
                            if(ch.getUuid().equals(charactersticUUID))
                            {
                                btGattCharacteristic = ch;
                                btDescriptor = btGattCharacteristic.getDescriptor(descriptorUUID);
                                if(btDescriptor != null)
                                    bluetoothGatt.readDescriptor(btDescriptor);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            // Writes the standard notification-enable value to the descriptor, and
            // onDescriptorWrite continues once the write completes.
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i("onDescriptorWrite", "status: " + status);
            // Enables local delivery of notifications and then sends the first queued command, so
            // no command goes out before replies can be received.
            bluetoothGatt.setCharacteristicNotification(btGattCharacteristic, true);
            Log.i("Notification set to", "true");
            processMessageFromQueueTop();
        }

        //used to leave or send commands
        private void processMessageFromQueueTop()
        {
            // With commands left, sends the head. Otherwise the session ends: most devices
            // disconnect, while the device symbol checked below gets a power-off command. When the
            // queue empties, the helper is asked to create its temperature exam.
            if (commandQueue.size()>0)
            {
                sendCommand(commandQueue.get(0));
            }
            else
            {
                //turn off device
                if(chosenDevice.getSymbol().equals(EEkgType.TAIDOC_TD1241))
                {
                    // The power-off command is queued, and the link is closed and reopened after
                    // two seconds. The reconnect repeats the notification setup, whose final step
                    // sends the queue head, here the power-off command. locked is cleared so that
                    // setup can run again.
                    if (HUAWEI_P40_SPECIAL_FLOW){
                        commandQueue.add(TaidocCommands.TURN_OFF_DEVICE);
                        locked = false;
                        bluetoothGatt.close();
                        //sleep
                        try {
                            Thread.sleep(2000);
                        }catch (InterruptedException ex){
                            ex.printStackTrace();
                        }
                        bluetoothGatt = foundDevice.connectGatt(MyApplication.getContext(), false, btLeGattCallback);

                    } else {
                        sendCommand(TaidocCommands.TURN_OFF_DEVICE);
                    }

                }else {
                    bluetoothGatt.disconnect();
                }

                // For these device types (each has its own exam screen) no end event is posted
                // from here and the progress dialog stays open.
                if (!chosenDevice.getSymbol().equals(EEkgType.TAIDOC_TD1241) &&!chosenDevice.getSymbol().equals(EEkgType.Glucomaxx_Connect) && !chosenDevice.getSymbol().equals(EEkgType.WARMIE)) {
                    EventBus.getDefault().post(new DeviceEvents(true, null));

                    dismissProgress();
                }

                // Called with 0.0 whenever the queue runs empty and a helper is set, including
                // after a duplicate was found.
                if (warmieHelper!=null) warmieHelper.createTemperatureExam(0.0);
            }
        }
        //used to send real command
        private void sendCommand(int[] command)
        {
            // Sends the command with its checksum byte appended; the reply arrives as a
            // notification handled in onCharacteristicChanged.
            Log.w("going to send:",String.valueOf(command[1]));
            byte[] commandWithSum = convertIntArrayToByteArray(appendOneByteCheckSumToCmd(command));
            btGattCharacteristic.setValue(commandWithSum);
            bluetoothGatt.writeCharacteristic(btGattCharacteristic);
        }

        private void SendRecordAndGoNext(TaidocMeasurementRecord record)
        {
            // The three excluded device symbols get no per-record event, and their progress dialog
            // stays open; for all others each record is posted and the dialog is closed.
            if (!chosenDevice.getSymbol().equals(EEkgType.TAIDOC_TD1241) && !chosenDevice.getSymbol().equals(EEkgType.Glucomaxx_Connect) && !chosenDevice.getSymbol().equals(EEkgType.WARMIE)) {
                EventBus.getDefault().post(new DeviceEvents(true, record));
                dismissProgress();
            }

            if (warmieHelper!=null) warmieHelper.setUIText(record);
            // The command that produced this record is dropped before the next one is sent.
            removeFirstElementFromQueue(commandQueue);
            processMessageFromQueueTop();

        }
    };

    //methods used in creating commands
    public static int[] appendOneByteCheckSumToCmd(int[] sourceCmd) {
        // Checksum of every command byte, appended as the last element; for {1, 2, 0xFF} the sum
        // 0x102 gives 0x02.
        int checkSum = calculateOneByteCheckSum(sourceCmd, 0, sourceCmd.length - 1);
        int[] cmdWithCheckSum = new int[sourceCmd.length + 1];
        System.arraycopy(sourceCmd, 0, cmdWithCheckSum, 0, sourceCmd.length);
        cmdWithCheckSum[cmdWithCheckSum.length - 1] = checkSum;
        return cmdWithCheckSum;
    }
    public static int calculateOneByteCheckSum(int[] cmd, int startIndex, int endIndex) {
        int checkSum = 0;
        // Both indices are inclusive, and only the low 8 bits of the sum are kept.
        for (int i = startIndex; i <= endIndex; i++) {
            checkSum += cmd[i];
        }
        return checkSum & 0xFF;
    }

    public byte[] convertIntArrayToByteArray(int[] input)
    {
        byte[] output = new byte[input.length];
        for (int i = 0; i < input.length; i++)
        {
            // Keeps the low 8 bits of each value; for example 0x1A5 becomes byte 0xA5.
            output[i] = ((byte) (input[i] & 0x000000FF));
        }
        return output;
    }
    public Integer[] convertByteArrayToIntArray(byte[] input)
    {
        Integer[] output = new Integer[input.length];
        for (int i = 0; i < input.length; i++)
        {
            // Adds 256 to negative bytes so each becomes 0–255; for example -1 becomes 255.
            output[i] = input[i] < 0 ? input[i] + 256 : (int) input[i];
        }
        return output;
    }

    private void removeFirstElementFromQueue(List<int[]> queue)
    {
        // An empty or null queue is left unchanged, so repeated removals after the queue has been
        // cleared cannot throw.
        if (queue != null)
            if (queue.size() > 0)
                queue.remove(0);
    }
}
