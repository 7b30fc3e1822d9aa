/*
 * Runs one blood-pressure reading over Bluetooth LE inside a retained fragment that both raises
 * and relays OnBloodPressureLive events. connectLivePressure starts a subclass scan, and a found
 * address goes to contiuneScann, which opens GATT with mGattCallback. On connect, the callback
 * discovers services. characteristicNT then reads the notify characteristic's configuration
 * descriptor, and onDescriptorRead enables notifications. Each notification of six or more bytes
 * is parsed by doWithData into a model and dispatched by onReceive. A final reading or an error
 * closes the connection through disconnect before the host activity, captured in onAttach, is
 * told.
 */
package com.meldevex.it.livebloodpressureliblary.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.meldevex.it.livebloodpressureliblary.Enums.EDevice;
import com.meldevex.it.livebloodpressureliblary.Enums.EStatusConnect;
import com.meldevex.it.livebloodpressureliblary.Interfaces.OnBloodPressureLive;
import com.meldevex.it.livebloodpressureliblary.models.CodeFormat;
import com.meldevex.it.livebloodpressureliblary.models.Data;
import com.meldevex.it.livebloodpressureliblary.models.ErrorPressure;
import com.meldevex.it.livebloodpressureliblary.models.Head;
import com.meldevex.it.livebloodpressureliblary.models.IBean;
import com.meldevex.it.livebloodpressureliblary.models.Msg;
import com.meldevex.it.livebloodpressureliblary.models.Pressure;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import pl.valradex.ecgcore.DevianceTaskFragment.AbstractTaskFragmentLeScan;

/**
 * A subclass supplies scanLeDevice and stopScann, and hands the found device address to
 * contiuneScann.
 */
public abstract  class AbstractTaskFragmentLiveBloodPressure extends AbstractTaskFragmentLeScan implements OnBloodPressureLive {
    private static final String TAG =AbstractTaskFragmentLiveBloodPressure.class.getSimpleName()  ;
    public boolean androidTV = false;

    /**
     * Set from the EDevice label in connectLivePressure and returned by deviceName(); the subclass
     * scan filter uses it, so it is null until a connection is requested.
     */
    String deviceName;

    /**
     * Event labels used only by the private broadcastUpdate(String), where they are compared as
     * strings; in this class they are never sent as intents.
     */
    public final static String ACTION_GATT_CONNECTED ="ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED ="ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED ="ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE ="ACTION_DATA_AVAILABLE";
    public final static String ACTION_GATT_WRITE_SUCCESS ="ACTION_GATT_WRITE_SUCCESS";

    private static String TAGS = "PRESSURE_NEW";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance, and with it the open GATT connection and its handles,
        // across host configuration changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    protected String deviceName() {
        return deviceName;
    }
    /**
     * Notifications need two steps: setCharacteristicNotification turns on local delivery to
     * onCharacteristicChanged, then the CCC descriptor write tells the device to send. Returns
     * true only when the descriptor write was accepted; it stays false with no GATT, a refused
     * local switch, or a characteristic without that descriptor.
     */
    public boolean enableNotification(boolean enable, BluetoothGattCharacteristic chara, UUID CCC) {
        boolean success = false;
        Log.e("taskFragmentEcgWecardio" ,"Bluetooth    8  "+chara.getUuid());
        if(mBluetoothGatt!=null){
            //第二步打开接收通知的开关
            if (mBluetoothGatt.setCharacteristicNotification(chara, enable)) {
                BluetoothGattDescriptor clientConfig = null;
                clientConfig = chara.getDescriptor(CCC);
                if (clientConfig != null) {
                    try {
                        if (enable) {
                            Log.i(TAG, "enable notification");
                            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else {
                            Log.i(TAG, "disable notification");
                            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // The write completes later in onDescriptorWrite; this return value only says
                    // whether the request was queued.
                    success = mBluetoothGatt.writeDescriptor(clientConfig);
                }
            }
        }
        return success;
    }

    /**
     * A disconnect becomes error(), which closes GATT and informs the host. A connect needs no
     * action here, because the callback itself starts service discovery. Any other label is only
     * logged.
     */
    private void broadcastUpdate(final String action) {
        if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            Log.i(TAGS, "ACTION_GATT_SERVICES_DISCOVERED");
        } else if (ACTION_GATT_DISCONNECTED.equals(action)) {
            error("ACTION_GATT_DISCONNECTED");
            Log.e(TAGS, "ACTION_GATT_DISCONNECTED");
        }
        else if(ACTION_GATT_CONNECTED.equals(action)){
            // nothing to do on connect
        }
        else {
            Log.e(TAGS, action);
            if(ACTION_GATT_WRITE_SUCCESS.equals(action)){
                Log.e(TAGS, "ACTION_GATT_WRITE_SUCCESS");
            }
        }
    }


    /**
     * Walks service SERVICE_UU, characteristic NOTIFY_UU and its CCC descriptor. When any level is
     * absent it logs and stops, so no notifications arrive and the host gets no callback.
     * Exceptions are caught, so a null mBluetoothGatt also ends quietly.
     */
    public  void characteristicNT(){
        try {

            mGattServiceGet = mBluetoothGatt.getService(UUID.fromString(SampleGattAttributes.SERVICE_UU));


            if (mGattServiceGet == null) {
                Log.e(TAG, "enableHRNotification    HRP service not found!         sert             ");

            }else {

                // read the CCC descriptor; notification is enabled in onDescriptorRead
                mCharacteristicGet = mGattServiceGet
                        .getCharacteristic(UUID.fromString(SampleGattAttributes.NOTIFY_UU));
                if (mCharacteristicGet == null) {
                    Log.e(TAG, "HEART RATE MEASUREMENT charateristic not found!");


                }else {
                    Log.e("taskFragmentEcgWecardio" ,"Bluetooth    10  "+mCharacteristicGet.getUuid());
                    mGattDescriptorGet = mCharacteristicGet.getDescriptor(UUID
                            .fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                    if (mGattDescriptorGet == null) {
                        Log.e(TAG, "CCC for HEART RATE MEASUREMENT charateristic not found!");

                    }else {
                        // readDescriptor returns before the value is read; onDescriptorRead
                        // continues the chain with the enabling write.
                        boolean isStart=  mBluetoothGatt.readDescriptor(mGattDescriptorGet);
                          Log.e("taskFragmentEcgWecardio" ,"Bluetooth    10  "+isStart+"  ");
                    }
                }
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

    }
    private byte[]  startMessage(){
        byte[] bytes=new byte[]{(byte)0xfd,(byte)0xfd,(byte)0xfa,0x05,0x0D,0x0A};
        return bytes;
    }


    /**
     * Handles for the notify path, filled by characteristicNT; disconnect leaves them as they are.
     */
    BluetoothGattService mGattServiceGet;
    BluetoothGattCharacteristic mCharacteristicGet;
    BluetoothGattDescriptor mGattDescriptorGet;
    /**
     * Writes bytes to the WRITE_UU characteristic of the given service with the default
     * (acknowledged) write type; the outcome arrives later in onCharacteristicWrite. Nothing is
     * sent without a GATT or that characteristic, and a null service is absorbed by the catch.
     */
    public  void characteristicNTSet(byte[] bytes,BluetoothGattService mHRP){
        try {


            if(mBluetoothGatt!=null){
                BluetoothGattCharacteristic mHRMcharac = mHRP.getCharacteristic(UUID.fromString(SampleGattAttributes.WRITE_UU));
                if (mHRMcharac == null) {
                    Log.e(TAG, "HEART RATE MEASUREMENT3 charateristic not found!  characteristicNT1");

                }else {
                    mHRMcharac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    mBluetoothGatt.setCharacteristicNotification(mHRMcharac, true);
                    mHRMcharac.setValue(bytes);
                    mBluetoothGatt.writeCharacteristic(mHRMcharac);

                }
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

    }
    /**
     * Frames shorter than six bytes, including empty ones, never reach doWithData.
     */
    private void broadcastUpdate(final BluetoothGattCharacteristic characteristic) {
        final byte[] data = characteristic.getValue();
        if(data.length>=6){
            doWithData(data);
        }


    }
    /**
     * Converts the frame with CodeFormat.toUnsignedValues, reads the Head, then builds the model
     * for its type: 0xFD ErrorPressure, 0xFC Data, 0x06 Msg, 0xFB Pressure. Each model parses the
     * same int array and carries the head so onReceive can switch on its type. A type matches at
     * most one of the separate ifs, and any other type is dropped.
     */
    protected void  doWithData(byte[] newdata) {
        Head head = new Head();
        int [] in=   CodeFormat.toUnsignedValues(newdata, 6);
        head.analysis(in);

        if (head.getType() == 0xFD) {
            ErrorPressure error = new ErrorPressure();
            error.analysis(in);
            error.setHead(head);
            onReceive(error);
        }



        if (head.getType() == 0xFC) {
            Data data = new Data();
            data.analysis(in);
            data.setHead(head);
            onReceive(data);
        }

        if (head.getType() == 0x06) {
            Msg msg = new Msg();
            msg.analysis(in);
            msg.setHead(head);
            onReceive(msg);
        }

        if (head.getType() == 0xFB) {
            Pressure pressure = new Pressure();
            pressure.analysis(in);
            pressure.setHead(head);
            onReceive(pressure);
        }



    }
    private BluetoothManager mBluetoothManager;
    /**
     * Only 0xFC, 0xFD and 0xFB lead to action; a Msg (0x06) reaches here and falls through the
     * switch. Each cast relies on doWithData having paired that type with that class.
     */
    public  void onReceive(final IBean msgBase) {

        switch (msgBase.getHead().getType()) {

            case 0xFC:

                final Data data = (Data) msgBase;

                new ContentValues();
                data.getSys();
                data.getDia();
                data.getPul();


                // The reading is stamped with the phone's clock at arrival, in the fixed
                // Africa/Abidjan zone rather than the phone's default zone.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Africa/Abidjan"));
                cal.setTimeInMillis(System.currentTimeMillis());


                data.setDay(cal.get(Calendar.DATE));
                // Calendar.MONTH counts from 0, so a reading taken in March stores 2 + 1 = 3.
                data.setMonth((cal.get(Calendar.MONTH)+1));
                data.setYear(cal.get(Calendar.YEAR));
                data.setHour(cal.get(Calendar.HOUR_OF_DAY));
                data.setMinutes(cal.get(Calendar.MINUTE));
                data.setSeconds(cal.get(Calendar.SECOND));

                Log.i(TAGS, "END CONNECTION !!!!!!");
                // A complete reading ends the session: GATT is closed and the host receives the
                // filled Data.
                disconnectLivePressure(data);
                break;
            case 0xFD:
                Log.e(TAGS, "ERRORR IN LIVE PRESSURE ERROR");
              // On an error frame, scanning stops and error() closes GATT and reports the message.
              // disconnectLivePressure(null) then tells the host again with no data, so the host
              // gets both an error and a null-data disconnect.
              stopScann();
                error("Error type_error");
                disconnectLivePressure(null);
                break;
            case 0xFB:
                Pressure pressure = (Pressure) msgBase;
                // Intermediate pressure values are forwarded as progress while the connection
                // stays open.
                updatePressureProgress(EStatusConnect.CONNECTED,pressure.getPressure());
                System.out.println(pressure.getPressure());
                System.out.println(pressure.getPressureHL());
                break;
        }
    }
    /**
     * Connection stage, one of the STATE_* values 0 to 2; written by contiuneScann and the GATT
     * callback.
     */
    private int mConnectionState = STATE_DISCONNECTED;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Caches the BluetoothManager on the first call and refreshes mBluetoothAdapter on every call.
     * False means no manager or no adapter; while no adapter is set, connectLivePressure and
     * contiuneScann refuse to start.
     */
    public boolean initialize(Activity activity) {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.

        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    private BluetoothGatt mBluetoothGatt;
    /**
     * Address of the last device connectGatt was attempted for; together with a non-null
     * mBluetoothGatt it selects the reconnect path.
     */
    private String mBluetoothDeviceAddress;

    @Override
    protected void connectDevice(String address) {
        // The scan flow enters the GATT stage here; the boolean outcome is dropped.
        contiuneScann(address);
    }

    /**
     * Returns false for a missing adapter or a null address, a refused reconnect, or an unknown
     * device; otherwise returns true once an attempt is made. Example: after a first call with
     * address A, a second call with A while mBluetoothGatt is set calls connect() on it. After
     * disconnect() nulls mBluetoothGatt, the same A opens a new GATT instead.
     */
    protected boolean contiuneScann(String address) {

        boolean value =true;
        try {

            if (mBluetoothAdapter == null || address == null) {
                Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
                return false;
            }

            // Previously connected device.  Try to reconnect.
            if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                    && mBluetoothGatt != null) {
                Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                System.out.println("mBluetoothGatt.connect()");
                if (mBluetoothGatt.connect()) {

                    System.out.println("mBluetoothGatt.connect()  true");
                    mConnectionState = STATE_CONNECTING;

                }else {
                    System.out.println("mBluetoothGatt.connect()  false");
                    value= false;
                }
            }else {
                if (mBluetoothGatt == null) {
                    System.out.println("mBluetoothGatt == null   1");
                }

                if (mGattCallback == null) {
                    System.out.println("mGattCallback == null");
                }
                final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                if (device == null) {
                    Log.w(TAG, "Device not found.  Unable to connect.");
                    value= false;
                }else {

                    try {
                        // autoConnect false makes a direct attempt; the result arrives on
                        // mGattCallback, not in this method.
                        mBluetoothGatt = device.connectGatt(getActivity(), false, mGattCallback);

                        if (mBluetoothGatt == null) {
                            System.out.println("mBluetoothGatt == null   2");
                        }
                    }catch (Exception e){
                        System.out.println("mBluetoothGatt == null   3"+ "        "+e.getMessage());
                    }

                    Log.d(TAG, "Trying to create a new connection.");

                    // Stored even if connectGatt threw; a later call with this address reuses GATT
                    // only when mBluetoothGatt is non-null.
                    mBluetoothDeviceAddress = address;


                    mConnectionState = STATE_CONNECTING;
                    System.out.println("device.getBondState=="+device.getBondState());
                }



            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

        return value;
    }
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(intentAction);
                // discoverServices() is called inside the log message, and that call is what
                // starts discovery, so removing this log line would stop the setup chain.
                Log.i(TAG, "Connected to GATT server." + mBluetoothGatt.discoverServices());
            }else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
                mConnectionState = STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server.");
                // A drop at any stage, including mid-measurement, reaches the host as an error.
                broadcastUpdate(intentAction);

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Setup continues only on GATT_SUCCESS; any other status is just logged, and the host
            // gets no callback.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService mHRP = gatt.getService(UUID.fromString(SampleGattAttributes.SERVICE_UU));
                characteristicNT();
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {

            List<BluetoothGattDescriptor> descriptorList;
            descriptorList = characteristic.getDescriptors();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Every notification from the notify characteristic enters parsing here.
            broadcastUpdate(characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            // Neither the status nor the value read is checked; any completed descriptor read
            // leads to enabling notifications on its characteristic.
            BluetoothGattCharacteristic mHRMcharac = descriptor.getCharacteristic();
            enableNotification(true, mHRMcharac, UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {

        }
    };


    @Override
    public boolean connectLivePressure(EDevice eDEvice) {
        boolean value=false;
        if (mBluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
        }else {
            if(eDEvice!=null){
                deviceName =eDEvice.toString();

                mScanning= true;
                scanLeDevice();
                value = true;
            }
        }
        return value;
    }

    /**
     * disconnect() then close() releases the GATT client. Nulling the field and clearing mScanning
     * makes the next request start with a fresh scan and a new connection.
     */
    private void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        mBluetoothGatt = null;
        mScanning = false;
    }
    @Override
    public void disconnectLivePressure(Data data) {
        disconnect();
        if(onBloodPressure!=null){
            onBloodPressure.disconnectLivePressure(data);
        }
    }

    @Override
    public void error(String error) {
        disconnect();
        if(onBloodPressure!=null){
            onBloodPressure.error(error);
        }
    }

    @Override
    public void updatePressureProgress(EStatusConnect eStatusConnect, int value) {
        Log.w(TAG, "status "+eStatusConnect.toString()+" value  "+value);
        if(onBloodPressure!=null){
            onBloodPressure.updatePressureProgress(eStatusConnect, value);
        }
    }


    /**
     * Host set in onAttach and cleared in onDetach; each forwarder checks it for null, so events
     * after detach reach no one.
     */
    OnBloodPressureLive onBloodPressure;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBloodPressureLive) {
            onBloodPressure = (OnBloodPressureLive) context;
        } else {
            throw new RuntimeException(context.toString());
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnBloodPressureLive) {
            onBloodPressure = (OnBloodPressureLive) context;
        } else {
            throw new RuntimeException(context.toString());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        onBloodPressure = null;
    }

    @Override
    public void connectedLiveBP() {

    }

}
