/*
 * Finds a bonded Bluetooth device named "DMT", connects to it, and streams its bytes into an ECG
 * examination that is drawn live, sent over MQTT in chunks and saved when the stream ends.
 * beginExamination tries devices one at a time, and a wrapping listener retries the next device
 * whenever a connection reports NOT_AVAILABLE. startSocketThreading connects on a background
 * thread and then calls startEcgSocket, which starts a second thread that reads byte by byte. That
 * reader thread feeds DMTEcgConverter for drawing, fills the MQTT buffer, and at the end calls
 * SaveDataTest, which reshapes the bytes with CreateDataToSave. The socket, stream and
 * reader-thread fields are shared between the caller and these threads.
 */
package pl.valradex.ecgcore.ekgdataprocessing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.example.Models.Readings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.DimetekHelper.GobleParam;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.MQTT.IMqttServices;
import pl.valradex.ecgcore.MQTT.MqttData;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.IAppService;

/**
 * The type Ecg data governor.
 */
public class EcgDataGovernor {
    /**
     * Created per device in startSocketThreading and connected on the worker thread, because
     * connect() blocks.
     */
    private BluetoothSocket aBluetoothSocket;
    /**
     * Reader thread from startEcgSocket; it is interrupted when a new connection is started and
     * cleared in its own finally block.
     */
    private Thread aSocketThread;
    /**
     * When true, SaveDataTest skips the END_EXAMINATION notification once and resets the flag.
     */
    private boolean aTerminateExplicitly;
    /**
     * Read one byte at a time by the reader thread; it is closed and set to null in the reader's
     * finally block.
     */
    private DataInputStream aBluetoothDataInputStream;
    /**
     * Copied into each saved reading; in DOCTOR mode it picks sending over showing the result
     * screen.
     */
    public boolean isEmergency;
    /**
     * When null, every MQTT start, send and stop call is skipped.
     */
    private IMqttServices iMqttServices;
    /**
     * Passed to MqttData, DMTEcgConverter and AndroidUtils.getUUID when saving.
     */
    Context context;
    /**
     * Used by SaveDataTest to write the reshaped recording to internal storage.
     */
    private IAppService aGavernorService;
    public UserItem userItem;

    /**
     * To kick off examination process app activities which handle Ecg data should pass an instance of the class which implements this interface in order to
     * to get notified about some examination progress.
     */
    public interface IEcgStateListener {
        /**
         * Event which is invoked after the device connection has been initialized.
         *
         * @param newDeviceState new dimetek device state.
         */
        void onInitialized(EDeviceState newDeviceState);

        /**
         * Event which is invoked after device state has changed.
         *
         * @param newDeviceState new dimetek device state.
         * @param filir          the saved file name
         */
        void onDeviceStateChanged(EDeviceState newDeviceState, String filir);

        /**
         * Stop timer.
         */
        void stopTimer();

        /**
         * Start timer.
         */
        void startTimer();

        /**
         * Gets time reading.
         *
         * @return the time reading
         */
        String getTimeReading();

        /**
         * Start result test.
         *
         * @param path        the path
         * @param readings    the readings
         * @param isEditable  the is editable
         */
        void startResultTest(String path, Readings readings, boolean isEditable);

        /**
         * Called after saving in PATIENT mode, and in DOCTOR mode only for emergency readings.
         */
        void startSendDataTest(Readings readings);

        /**
         * Start send on server.
         *
         * @param readings the readings
         */
        void startSendOnServer(Readings readings);

        /**
         * Draws received samples on the graphs.
         *
         * @param readings         the samples to draw
         * @param sampleRateChange the examination time
         */
        void drawSignalsOnGraphs(float[] readings, String sampleRateChange);
    }

    /**
     * The Device state values of ecg we are able to retrieve.
     */
    public enum EDeviceState {
        /**
         * Device hasn't been paired
         */
        NOT_PAIRED,
        /**
         * Device could not be connected.
         */
        NOT_AVAILABLE,
        /**
         * Device is ready to start examination.
         */
        OK,
        /**
         * Device has experienced unexplained exception.
         */
        UNKNOWN_ERROR,
        /**
         * Examination has been explicitly stopped.
         */
        EXPLICITLY_STOPPED,
        /**
         * Examination  finish
         */
        END_EXAMINATION
    }

    /**
     * Starts connecting process to a paired dimetek device and then starts examination.
     * Devices which could not be connected are skipped on the next attempt.
     *
     * @param ecgStateListener              implementation of state listener.
     * @param ekgDevicesUnableToConnect     devices with a flag telling whether connecting has already failed, or null to use paired devices
     */
    public void beginExamination(final IEcgStateListener ecgStateListener, Map<BluetoothDevice, Boolean> ekgDevicesUnableToConnect, final UserItem userItem) {

        BluetoothAdapter bAdapter;
        Set<BluetoothDevice> pairedDevices;
        bAdapter = BluetoothAdapter.getDefaultAdapter();

        // Skip retrieving paired instance in case of recursive call.
        if (ekgDevicesUnableToConnect == null) {
            // Only bonded devices are considered; no discovery scan is run.
            pairedDevices = bAdapter.getBondedDevices();
            ekgDevicesUnableToConnect = new HashMap<>();
            for (BluetoothDevice device : pairedDevices) {
                // Each device named exactly "DMT" starts as false, meaning no connection attempt
                // has failed yet.
                if (device.getName() != null && device.getName().equals("DMT")) {
                    ekgDevicesUnableToConnect.put(device, false);
                }
            }
        }
        // count is the 1-based position in iteration order; the callback compares it with the map
        // size to tell whether this was the last device.
        int count = 0;
        for (final Map.Entry<BluetoothDevice, Boolean> pair : ekgDevicesUnableToConnect.entrySet()) {
            count++;
            // The first device whose attempt has not failed is tried, and the break below limits
            // each call to one attempt.
            if (!pair.getValue()) {
                final int countPrv = count;
                // Android discovery slows RFCOMM connections, so it is cancelled before
                // connecting.
                bAdapter.cancelDiscovery();
                final Map<BluetoothDevice, Boolean> temp = ekgDevicesUnableToConnect;
                startSocketThreading(pair.getKey(), new IEcgStateListener() {
                    @Override
                    public void onInitialized(EDeviceState newDeviceState) {
                        // A failed device is flagged, then either the caller gets NOT_AVAILABLE
                        // (it was the last entry) or the method runs again with the same map,
                        // skipping flagged entries. Example: with devices A, B and C, if A fails
                        // at count 1 then B is tried; if C fails at count 3, which equals the size
                        // of 3, the caller is told.
                        if (newDeviceState == EDeviceState.NOT_AVAILABLE) {
                            pair.setValue(true);
                            if (countPrv == temp.size()) {
                                ecgStateListener.onInitialized(newDeviceState);
                            } else {
                                beginExamination(ecgStateListener, temp, userItem);
                            }
                        } else {
                            // OK and UNKNOWN_ERROR go straight to the caller without a retry.
                            ecgStateListener.onInitialized(newDeviceState);
                        }
                    }

                    @Override
                    public void onDeviceStateChanged(EDeviceState newDeviceState, String path) {
                        ecgStateListener.onDeviceStateChanged(newDeviceState, path);
                    }

                    @Override
                    public void stopTimer() {
                        ecgStateListener.stopTimer();
                    }

                    @Override
                    public void startTimer() {
                        ecgStateListener.startTimer();
                    }

                    @Override
                    public String getTimeReading() {
                        return ecgStateListener.getTimeReading();
                    }

                    @Override
                    public void startResultTest(String readingReceivedFilePath, Readings readings, boolean isEmergency) {
                        ecgStateListener.startResultTest(readingReceivedFilePath, readings, isEmergency);

                    }

                    @Override
                    public void startSendDataTest(Readings readings) {
                        if (ecgStateListener != null) {
                            ecgStateListener.startSendDataTest(readings);
                        }
                    }

                    // Calls to this method stop here and never reach the caller's listener.
                    @Override
                    public void startSendOnServer(Readings readings) {

                    }

                    @Override
                    public void drawSignalsOnGraphs(float[] tmpDrawEcgBuffer, String sampleRateChange) {
                        if (ecgStateListener != null)
                            ecgStateListener.drawSignalsOnGraphs(tmpDrawEcgBuffer, sampleRateChange);
                    }
                },userItem);
                break;
            }
        }
        // Only an empty map, meaning no bonded "DMT" device, reports NOT_PAIRED; recursive calls
        // always pass a non-empty map.
        if (!(ekgDevicesUnableToConnect.size() > 0) && ecgStateListener != null) {
            ecgStateListener.onInitialized(EDeviceState.NOT_PAIRED);
        }
    }

    /**
     * Any previous reader thread is interrupted first, but the old socket field is simply
     * replaced.
     */
    private void startSocketThreading(BluetoothDevice device, final IEcgStateListener ecgStateListener, final UserItem  userItem) {
        if (aSocketThread != null) {
            aSocketThread.interrupt();
        }
        try {
            // The standard Serial Port Profile UUID, used for serial-style RFCOMM links.
            aBluetoothSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        aBluetoothSocket.connect();
                        aBluetoothDataInputStream = new DataInputStream(aBluetoothSocket.getInputStream());
                        // OK is reported before any data arrives; startEcgSocket then runs on this
                        // connecting thread and starts the separate reader thread.
                        ecgStateListener.onInitialized(EDeviceState.OK);
                        startEcgSocket(ecgStateListener,userItem);

                    } catch (IllegalArgumentException e) {
                        if (ecgStateListener != null) {
                            ecgStateListener.onInitialized((EDeviceState.UNKNOWN_ERROR));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (ecgStateListener != null) {
                            ecgStateListener.onInitialized((EDeviceState.NOT_AVAILABLE));
                        }
                    }
                }
            });
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } catch (IllegalArgumentException e) {
            if (ecgStateListener != null) {
                ecgStateListener.onInitialized((EDeviceState.UNKNOWN_ERROR));
            }
        } catch (IOException e) {
            if (ecgStateListener != null) {
                ecgStateListener.onInitialized((EDeviceState.NOT_AVAILABLE));
            }
        }
    }

    /**
     * Does nothing unless a connect has set both the stream and the socket. The Runnable's fields
     * below are set up on the calling thread when it is constructed.
     */
    private void startEcgSocket(final IEcgStateListener ecgStateListener,final UserItem userItem) {
        if (aBluetoothDataInputStream != null && aBluetoothSocket != null) {

            aSocketThread = new Thread(new Runnable() {

                MqttData mqttData = new MqttData(userItem.getIdServera(), 0, context);
                DMTEcgConverter converter = new DMTEcgConverter(ecgStateListener, context);
                int bytesRead = 0;
                boolean start = false;
                // bytesArray keeps every received byte for saving, while mqttArray holds at most
                // 10000 bytes and is reset after each send.
                ByteArrayOutputStream bytesArray = new ByteArrayOutputStream();
                ByteArrayOutputStream mqttArray = new ByteArrayOutputStream();
                public Readings readings = new Readings();
                // Starts true and is cleared when the stream ends; SaveDataTest sends
                // END_EXAMINATION only when it is false.
                boolean error = true;

                @Override
                public void run() {
                    try {
                        // The outer loop ends once the stream has ended and the reading has been
                        // saved.
                        while (!Thread.interrupted()) {

                            start = true;
                            readings.setPatientId(userItem.getIdServera());
                            readings.setUserIdDownload(userItem.getIdServera());
                            // Each pass gets a fresh random reading id before the MQTT session
                            // starts.
                            mqttData.setReadingId(UUID.randomUUID().toString());
                            mqttData.setDeviceId(1);
                           if (iMqttServices != null)
                               iMqttServices.onStartMqttServer(mqttData);
                            // read() blocks and returns one unsigned byte from 0 to 255, or -1 at
                            // end of stream.
                            while (aBluetoothDataInputStream != null && (bytesRead = aBluetoothDataInputStream.read()) != -1) {
                                if (start) {
                                    // The start date is stamped at the first byte, while the end
                                    // date is overwritten on every byte, so it ends up as the time
                                    // of the last one.
                                    SetStartReadingsDate(readings);
                                    start = false;
                                }
                                SetEndReadingsDate(readings);
                                bytesArray.write(bytesRead);
                                mqttArray.write(bytesRead);
                                converter.drawEcgSampe(bytesRead);
                                // Each full 10000-byte chunk is sent at once, and SendDataMqtt
                                // resets the buffer.
                                if (mqttArray.size() == 10000) {
                                    SendDataMqtt(mqttData, mqttArray);
                                }
                                //When receiving is finished
                                if (bytesRead == 85 && aBluetoothDataInputStream.available() == 0) {
                                    if (ecgStateListener != null) {
                                        ecgStateListener.stopTimer();
                                    }
                                    error = false;

                                }
                            }

                            // Saving and the final MQTT send happen here once the stream has
                            // ended or the stream field has been cleared to null.
                            if (aBluetoothDataInputStream == null || bytesRead == -1) {
                                if (ecgStateListener != null) {
                                    ecgStateListener.stopTimer();
                                }
                                error = false;
                                // getSampleRate returns 0 if no valid header was decoded, and then
                                // SaveDataTest leaves the duration unset.
                                SaveDataTest(bytesArray,ecgStateListener,error,readings,converter.getSampleRate());
                                if (iMqttServices != null) {

                                    // Sends the leftover bytes, which can be fewer than 10000,
                                    // before the session is stopped.
                                    SendDataMqtt(mqttData, mqttArray);
                                    iMqttServices.onStopMqttServer(mqttData);
                                }
                                break;
                            }

                        }
                    } catch (IOException e) {
                        // On a read failure the recording is saved only if more than 128 bytes
                        // arrived. error stays true unless value 85 had been seen, so
                        // END_EXAMINATION is not sent.
                        if (bytesArray.toByteArray().length > 128) {
                            SaveDataTest(bytesArray,ecgStateListener,error,readings,converter.getSampleRate());
                            if (iMqttServices != null) {
                                SendDataMqtt(mqttData, mqttArray);
                                iMqttServices.onStopMqttServer(mqttData);
                            }
                        }
                    } finally {
                        // Thread.interrupted() also clears the interrupt flag. If the thread was
                        // interrupted, the stream stays open and the fields are not cleared.
                        if (aBluetoothDataInputStream != null && !Thread.interrupted()) {
                            try {
                                aBluetoothDataInputStream.close();
                                aBluetoothDataInputStream = null;
                                aSocketThread = null;
                            } catch (IOException E) {
                                E.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

            aSocketThread.start();
        }

    }

    /**
     * The package id goes up before every attempt, even one that is not sent. A full 10000-byte
     * buffer is always sent, and a shorter one is sent unless the new id is 1. Example: 25000
     * bytes go out as 10000, 10000 and 5000, but a 4000-byte recording is never sent. The buffer
     * is reset either way.
     */
    private void SendDataMqtt(MqttData mqttData, ByteArrayOutputStream bytesArray) {

        mqttData.setPackageId(mqttData.getPackageId() + 1);
        mqttData.setData(bytesArray.toByteArray());
        boolean isSend = false;
        if (bytesArray.size() == 10000) {
            isSend = true;
        } else if (bytesArray.size() < 10000 && mqttData.getPackageId() != 1) {
            isSend = true;
        }
        if (iMqttServices != null && isSend)
            iMqttServices.onSendMqttData(mqttData);
        bytesArray.reset();

    }

    /**
     * Sets end readings date.
     *
     * @param readings the readings
     */
    public static void SetEndReadingsDate(Readings readings) {
        // The current GMT time is stored as a string like 2000-01-01T12:00:00, with no zone
        // suffix.
        Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date dateEnd = endDate.getTime();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format1.setTimeZone(TimeZone.getTimeZone("GMT"));
        readings.setReadingEndDate(format1.format(dateEnd));
    }

    /**
     * Sets start readings date.
     *
     * @param readings the readings
     */
    public static void SetStartReadingsDate(Readings readings) {
        Calendar startDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date dateStart = startDate.getTime();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format1.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Unlike the end date, the start date is stored as a Date object, not as a formatted
        // string.
        readings.setReadingStartDate(dateStart);
    }

    private void SaveDataTest(ByteArrayOutputStream bytesArray, IEcgStateListener ecgStateListener, boolean error, Readings    readings, int SampleRate) {
        byte[] temp = CreateDataToSave(bytesArray.toByteArray());
        // Each sample is 4 bytes after a 128-byte header. Example: 4128 bytes gives 1000 samples,
        // which at 200 Hz makes 5 seconds after integer division.
        GobleParam.SetTotalDataLen((temp.length - 128) / 4);
        DataTime time = new DataTime();
        if (SampleRate != 0) {
            time.setDataTime(GobleParam.GetTotalDataLen() / SampleRate);
        }
        readings.setData(temp);
        readings.setIsEmergency(isEmergency);
        readings.setDeviceId(1);
        readings.setStatus("Status.New");
        readings.setLength(time.time);
        String filename = null;
        // If saving throws IOException, filename stays null and the listeners below still receive
        // that null.
        try {
            filename = aGavernorService.SaveFileInternalStorage(temp, readings.getReadingStartDate(), AndroidUtils.getUUID(context), readings.getIdSerwer());
            readings.setAndroidPath(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (ecgStateListener != null) {
                // PATIENT always sends. DOCTOR sends only emergency readings and otherwise opens
                // the result screen as editable. Any other type does nothing here.
                switch (Finals.APPLICATION_TYPE) {
                    case PATIENT:
                        ecgStateListener.startSendDataTest( readings);
                        break;
                    case DOCTOR:
                        if(isEmergency) {
                            ecgStateListener.startSendDataTest( readings);
                        } else {
                            ecgStateListener.startResultTest(filename, readings, true);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Any exception from the listener callbacks is printed and swallowed.
            if (aTerminateExplicitly) {
                aTerminateExplicitly = false;
            } else if (ecgStateListener != null && !error) {
                ecgStateListener.onDeviceStateChanged(EDeviceState.END_EXAMINATION, filename);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a 128-byte header followed by the samples. Input bytes 6 to 63 become header bytes 0
     * to 57, and bytes from 64 on go to offset 128, but the last 8 input bytes are dropped.
     * Example: 1000 input bytes give 928 payload bytes and a 1056-byte result. Inputs shorter than
     * 7 bytes give 128 zero bytes.
     */
    private byte[] CreateDataToSave(byte[] data) {
        int lenght = data.length;
        int payloadLength = Math.max(lenght - 72, 0);
        byte[] temp = new byte[payloadLength + 128];
        int headerLength = Math.min(58, lenght - 6);
        if (headerLength > 0) {
            System.arraycopy(data, 6, temp, 0, headerLength);
        }
        if (payloadLength > 0) {
            System.arraycopy(data, 64, temp, 128, payloadLength);
        }

        // temp[33] is read as a signed length n, and bytes 33 to 33+n move down one place.
        // Example: n=5 copies indices 33–38 to 32–37. A negative n copies nothing.
        int namelength = temp[33];
        for (int i = 0; i <= namelength && i + 33 < temp.length; i++) {
            temp[i + 32] = temp[i + 33];
        }
        return temp;
    }
}
