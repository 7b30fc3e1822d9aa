/*
 * Connects over Bluetooth to a bonded measuring device named "DMT", streams its ECG bytes,
 * forwards them over MQTT in fixed-size packages and stores them as a reading that is reported to
 * the host activity. The host must implement four interfaces, which onAttach casts into fields and
 * onDetach clears. beginExamination picks an untried device and calls startSocketThreading, whose
 * worker thread connects the socket and calls startEcgSocket to launch the GetDataECG reader task.
 * The reader flushes every 10000 bytes to MQTT and a temporary file, and on close or error hands
 * the remainder to endRecordExam, which saves the reading and ends with endExam. The socket,
 * stream and task fields are shared by the UI thread, the connect thread, the reader task and the
 * save threads; stopExamination ends a run by clearing the running flag and closing the stream.
 */
package pl.valradex.ecgcore.DevianceTaskFragment.DMT;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.example.Models.Patient;
import com.example.Models.Readings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.MQTT.IMqttServices;
import pl.valradex.ecgcore.MQTT.MqttData;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.ekgdataprocessing.DMTEcgConverter;
import pl.valradex.ecgcore.ekgdataprocessing.EcgDataGovernor;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.IAppService;
import pl.valradex.ecgcore.services.ValraDexStandard.SValraDexFileEcgStandard;
import pl.valradex.ecgcore.services.SStorageDataECG;

public class TaskFragmentEcgDimetek extends Fragment {

    //Services
    public pl.valradex.ecgcore.Interfaces.onPersistedData onPersistedData;
    /**
     * Host activity cast to IAppService in onAttach and set back to null in onDetach.
     */
    private IAppService aGavernorService;
    /**
     * Host MQTT service that opens a session per recording, receives each data package and closes
     * the session; it is null-checked before each use because onDetach clears it.
     */
    private IMqttServices iMqttServices;
    /**
     * Loaded from onPersistedData in onCreate and stamped on every reading this fragment saves.
     */
    public boolean isEmergency;
    /**
     * Host listener for device state, timer and result events; the wrapper built in
     * beginExamination forwards to this field and reads it at call time, so it sees a detach.
     */
    EcgDataGovernor.IEcgStateListener ecgStateListener;


    //ECG
    private BluetoothSocket aBluetoothSocket;
    /**
     * The one live reader task; startSocketThreading cancels a running one before a new connect,
     * and the task's finally block nulls it when it closes the stream itself.
     */
    private GetDataECG aSocketThread;
    /**
     * Written by the connect thread, read byte by byte by the reader task, and closed and nulled
     * by stopExamination; a null value is how the reader learns the user stopped.
     */
    private DataInputStream aBluetoothDataInputStream;
    /**
     * Set by stopExamination; endExam is the only other method that touches it, and only to reset
     * it.
     */
    private boolean aTerminateExplicitly;
    /**
     * Logged-in user whose server id becomes the reading's patient id when the application type is
     * PATIENT.
     */
    public pl.valradex.ecgcore.model.UserItem userItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the running socket, stream and
        // reader task survive activity recreation.
        setRetainInstance(true);

        // onAttach runs before onCreate, so the host's persisted data is already wired here when
        // the host implements the interface.
        if (onPersistedData != null) {
            userItem = onPersistedData.onGetUserItem();
            isEmergency = onPersistedData.onGetEmergencyMode();
        }

    }


    /**
     *
     * Rozpoczęcie obsługi badania
     *
     *  Służy do rozpoczęcia obsługi badania
     */

    public void beginExamination(final Map<BluetoothDevice, Boolean> ekgDevicesUnableToConnect, final Patient patient) {

        // Turns true whenever the candidate map is non-empty, even if every device in it has
        // already failed.
        boolean found = false;

        final BluetoothAdapter bAdapter;
        bAdapter = BluetoothAdapter.getDefaultAdapter();

        // Key is a candidate device and value is true once a connection to it has failed. On the
        // first call (null) the map holds every bonded device named exactly "DMT", each set to
        // false; failover calls pass the same map back, so earlier failures are remembered.
        Map<BluetoothDevice, Boolean> ekgDevicesUnableToConnectPrv = ekgDevicesUnableToConnect;
        if (ekgDevicesUnableToConnectPrv == null) {
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            ekgDevicesUnableToConnectPrv = new HashMap<>();

            for (BluetoothDevice device : pairedDevices) {
                if (device.getName() != null && device.getName().equals("DMT")) {                   // ***Tylko urządzenia pomiarowe (Dimetek) jako hotspoty***
                    ekgDevicesUnableToConnectPrv.put(device, false);
                }
            }
        }

        // 1-based position of the entry being tried, captured as countPrv so the callback can tell
        // whether it was the last entry.
        int count = 0;
        // Only the first untried entry is used; the break below ends the loop, so each call starts
        // at most one connection.
        for (final Map.Entry<BluetoothDevice, Boolean> pair : ekgDevicesUnableToConnectPrv.entrySet()) {
            count++;
            if (!pair.getValue()) {
                final int countPrv = count;
                // Cancels any discovery scan, since a running scan slows the Bluetooth connection
                // that follows.
                bAdapter.cancelDiscovery();
                final Map<BluetoothDevice, Boolean> temp = ekgDevicesUnableToConnectPrv;

                //Podłączanie do urządzenia pomiarowego
                startSocketThreading(pair.getKey(), new EcgDataGovernor.IEcgStateListener() {
                    @Override
                    public void startSendOnServer(Readings readings) {

                    }

                    @Override
                    public void onInitialized(EcgDataGovernor.EDeviceState initDeviceState) {

                        // Only NOT_AVAILABLE triggers failover. With two untried devices A and B,
                        // a failure on A sets A to true; countPrv 1 differs from size 2, so
                        // beginExamination retries, skips A and tries B; if B also fails, countPrv
                        // 2 equals size 2 and NOT_AVAILABLE reaches the host.
                        if (initDeviceState == EcgDataGovernor.EDeviceState.NOT_AVAILABLE) {
                            pair.setValue(true);

                            if (countPrv == temp.size()) {

                                if (ecgStateListener != null)
                                    ecgStateListener.onInitialized(initDeviceState);

                            } else {
                                beginExamination(temp, patient);
                            }
                        } else {

                            if (ecgStateListener != null)
                                ecgStateListener.onInitialized(initDeviceState);
                        }
                    }

                    @Override
                    public void onDeviceStateChanged(EcgDataGovernor.EDeviceState newDeviceState, String path) {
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
                    public void startResultTest(String path, Readings readings, boolean isFatigue) {
                        ecgStateListener.startResultTest(path, readings, isFatigue);
                    }

                    @Override
                    public void startSendDataTest(Readings readings) {
                        if (ecgStateListener != null)
                            ecgStateListener.startSendDataTest(readings);
                    }

                    @Override
                    public void drawSignalsOnGraphs(float[] temp, String time) {
                        if (ecgStateListener != null)
                            ecgStateListener.drawSignalsOnGraphs(temp, time);
                    }

                }, userItem, patient);

                // Stops after starting one connection; the next device is tried only from the
                // callback above.
                break;
            }
        }

        // If the map has entries but all are already true, no connection starts and nothing is
        // reported.
        if (ekgDevicesUnableToConnectPrv.size() > 0) {
            found = true;
        }

        // An empty map means no bonded "DMT" device. NOT_PAIRED is reported at once on the calling
        // thread, while other outcomes arrive later from the connect thread.
        if (!found && ecgStateListener != null) {
            ecgStateListener.onInitialized(EcgDataGovernor.EDeviceState.NOT_PAIRED);
        }
    }

    // ---------------------------------------------------------------------------------------------- END

    /**
     *
     * Zakończenie obsługi badania
     *
     * Przekazanie danych o zakończeniu pomiaru i przerwaniu połączenia
     */
    public void stopExamination() {
        // The flag is raised whether or not a reader is running; without a running reader nothing
        // else is done.
        aTerminateExplicitly = true;
        if (aSocketThread != null && aSocketThread.isRunning()) {
            // Called directly rather than through AsyncTask.cancel, so it only clears the task's
            // running flag and does not interrupt the read that is waiting.
            aSocketThread.onCancelled();

            // Closing the stream is what releases a blocked read. The reader then ends through its
            // IOException path or, once the field is null, through its null check; both call
            // endRecordExam.
            if (aBluetoothDataInputStream != null) {
                try {
                    aBluetoothDataInputStream.close();
                    aBluetoothDataInputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Połączenie Bloetooth ze zdefiniowanym urządzenie pomiarowym(Dimetek Mobile Tracker)
     */
    private void startSocketThreading(final BluetoothDevice aBluetoothDeviceWithEkg, final EcgDataGovernor.IEcgStateListener ecgStateListener, final UserItem userItem, final Patient patient) {
        // Ensures a new connection never runs alongside an older reader.
        if (aSocketThread != null && aSocketThread.isRunning()) {
            aSocketThread.onCancelled();
        }

        try {
            // The UUID is the standard Serial Port Profile id. The ecgStateListener used in this
            // method is the parameter, normally the failover wrapper, not the field it shadows.
            aBluetoothSocket = aBluetoothDeviceWithEkg.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            // connect() blocks until it succeeds or fails, so it runs on its own thread and its
            // results come back through the listener from that thread.
            Thread connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        aBluetoothSocket.connect();
                        aBluetoothDataInputStream = new DataInputStream(aBluetoothSocket.getInputStream());
                        // OK is reported before the reader task is created, so the host learns of
                        // the connection before any data flows.
                        ecgStateListener.onInitialized(EcgDataGovernor.EDeviceState.OK);
                        startEcgSocket(userItem, patient);

                    } catch (IllegalArgumentException e) {
                        if (ecgStateListener != null)
                            ecgStateListener.onInitialized(EcgDataGovernor.EDeviceState.UNKNOWN_ERROR);

                    } catch (IOException e) {
                        e.printStackTrace();
                        if (ecgStateListener != null)
                            ecgStateListener.onInitialized(EcgDataGovernor.EDeviceState.NOT_AVAILABLE);
                    }
                }
            });
            connectThread.setPriority(Thread.MAX_PRIORITY);
            connectThread.start();

        } catch (IllegalArgumentException e) {
            if (ecgStateListener != null)
                ecgStateListener.onInitialized(EcgDataGovernor.EDeviceState.UNKNOWN_ERROR);

        } catch (IOException e) {
            if (ecgStateListener != null)
                ecgStateListener.onInitialized(EcgDataGovernor.EDeviceState.NOT_AVAILABLE);
        }
    }

    //---------------------------------------------- END

    /**
     *
     * Rozpoczęcie połączenia socketowego
     */
    private void startEcgSocket(UserItem userItem, Patient patient) {
        // Locks the fragment's monitor, the same one SaveDataTemp uses.
        synchronized (this) {
            // A stream already closed by stopExamination between connect and here means no reader
            // is started.
            if (aBluetoothDataInputStream != null && aBluetoothSocket != null) {
                aSocketThread = new GetDataECG(patient);
                aSocketThread.execute();
            }
        }

    }

    /**
     *
     * Wątek odbierający dane
     *
     * W trakcie pomiaru nastepuje tutaj przechwytywanie sygnału
     */
    public class GetDataECG extends AsyncTask<Void, Void, Void> {

        /**
         * Raw bytes gathered since the last flush; it is emptied at every 10000 bytes, so at the
         * end it holds only the remainder.
         */
        ByteArrayOutputStream mqttArray;
        MqttData mqttData;
        /**
         * Counts the first 128 bytes and then stays at 128; from the 129th byte on, startTimer
         * fires for every byte read.
         */
        int countByte = 0;
        public Readings readings;
        DMTEcgConverter converter = null;
        /**
         * Holds the last byte read as a value from 0 to 255, or -1 at end of stream; it is a
         * value, not a count.
         */
        int bytesRead = 0;
        /**
         * Starts true and is cleared by an end marker with nothing left to read or by
         * endRecordExam when it has over 128 bytes; endExam uses it to choose END_EXAMINATION.
         */
        boolean error;
        /**
         * Makes the first byte received stamp the reading's start date.
         */
        boolean start = false;
        /**
         * Outer-loop flag of doInBackground, cleared by onCancelled and in the finally block;
         * isRunning exposes it to the fragment.
         */
        boolean running = false;
        public Patient patient;


        public GetDataECG(Patient patient) {
            this.patient = patient;
        }

        //Inicjalizacja podczas odbierania sygnału
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
            // The converter gets the fragment's own listener, not the failover wrapper, and each
            // received byte via drawEcgSampe; it also reports the sample rate used when saving.
            converter = new DMTEcgConverter(ecgStateListener, MyApplication.getContext());
            mqttArray = new ByteArrayOutputStream();
            readings = new Readings();
            error = true;
            start = true;

            // In PATIENT mode setIdPatient reads userItem, so the user is reloaded from the host
            // first if it is missing.
            if (userItem != null) {
                setIdPatient();
            } else {
                if (onPersistedData != null) {
                    userItem = onPersistedData.onGetUserItem();
                }
                setIdPatient();
            }

            readings.setFettle(0);
            // One MQTT session per recording: a random reading id, device id 1, and package ids
            // increased by SendDataMqtt on each send.
            mqttData = new MqttData(readings.getPatientId(), 0, MyApplication.getContext());
            mqttData.setReadingId(UUID.randomUUID().toString());
            mqttData.setDeviceId(1);
            if (iMqttServices != null)
                iMqttServices.onStartMqttServer(mqttData);
        }

        /**
         * In PATIENT mode the logged-in user's server id serves as both patient id and downloading
         * user id. Otherwise the patient argument supplies the id and a display name of first and
         * last name joined by a space, with a missing part skipped; a first name alone keeps its
         * trailing space.
         */
        private void setIdPatient() {

            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                readings.setPatientId(userItem.getIdServera());
                readings.setUserIdDownload(userItem.getIdServera());
            } else if (patient != null) {
                StringBuilder sb = new StringBuilder();

                if (patient.getFirstName() != null)
                    sb.append(patient.getFirstName()).append(" ");

                if (patient.getLastName() != null)
                    sb.append(patient.getLastName());

                readings.setPatientDisplayName(sb.toString());
                readings.setPatientId(patient.getIdSerwer());
            }
        }

        /**
         *
         * Odbieranie sygnału
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                while (running) {
                    // Reads one byte at a time until the stream returns -1 or is nulled by
                    // stopExamination.
                    while (aBluetoothDataInputStream != null && (bytesRead = aBluetoothDataInputStream.read()) != -1) {

                        if (start) {
                            // The reading's start time is the arrival of the first byte, not the
                            // moment of connection.
                            DateTimeUtils.SetStartReadingsDate(readings);
                            start = false;
                        }

                        if (countByte == 128) {
                            if (ecgStateListener != null)
                                ecgStateListener.startTimer();
                        } else if (countByte < 128) {
                            countByte++;
                        }

                        mqttArray.write(bytesRead);
                        converter.drawEcgSampe(bytesRead);

                        if (readings.getSampleRate() != 0) {
                            int sampleRate = converter.getSampleRate();
                            if (sampleRate != 0)
                                readings.setSampleRate(sampleRate);
                        }

                        // Flushes every 10000 bytes. For a 25000-byte recording, two full packages
                        // go out here and the last 5000 bytes go through endRecordExam.
                        if (mqttArray.size() == 10000) {

                            // Takes a snapshot before reset so the bytes handed to MQTT and the
                            // save thread are not lost when the buffer is emptied.
                            final byte[] mqtt = new byte[mqttArray.toByteArray().length];
                            System.arraycopy(mqttArray.toByteArray(), 0, mqtt, 0, mqttArray.toByteArray().length);

                            mqttArray.reset();
                            SendDataMqtt(mqttData, mqtt);
                            // Writes to disk off the reading thread; SaveDataTemp is synchronized,
                            // so chunk saves happen one at a time.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SaveDataTemp(mqtt, readings);
                                }
                            }).start();

                        }

                        //End examination
                        if (bytesRead == 85) {

                            if (aBluetoothDataInputStream != null && aBluetoothDataInputStream.available() == 0) {
                                if (ecgStateListener != null)
                                    ecgStateListener.stopTimer();

                                error = false;
                            }
                        }
                    }

                    // A null stream here means stopExamination closed it, so the recording is
                    // ended with what was gathered.
                    if (aBluetoothDataInputStream == null) {
                        if (ecgStateListener != null) {
                            ecgStateListener.stopTimer();
                        }

                        endRecordExam(mqttArray);
                    }
                }


            } catch (IOException e) {
                endRecordExam(mqttArray);
                return null;
            } finally {
                // Closes the stream only if stopExamination has not already done so.
                // Thread.interrupted() also clears the thread's interrupt status as a side effect.
                if (aBluetoothDataInputStream != null && !Thread.interrupted()) {
                    try {
                        aBluetoothDataInputStream.close();
                        aBluetoothDataInputStream = null;
                        aSocketThread = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Cleared on every exit path, so isRunning reports the task as finished and a
                // later startSocketThreading won't cancel it.
                running = false;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        //Metoda wykonywana w przypadku zakończenia przez użytkownika (Wywołana metodą stopExamination())
        @Override
        protected void onCancelled() {
            super.onCancelled();
            running = false;
        }

        /**
         *
         * Zakończenie nagrywania sygnału z pomiaru
         *
         * @param arrayOutputStream Przechwycony sygnał ekg
         *
         */
        public void endRecordExam(ByteArrayOutputStream arrayOutputStream) {
            SendDataMqtt(mqttData, arrayOutputStream.toByteArray());
            if (iMqttServices != null)
                iMqttServices.onStopMqttServer(mqttData);
            if (arrayOutputStream.toByteArray().length > 128) {
                error = false;
                SaveDataTest(arrayOutputStream, error, readings, converter.getSampleRate());
            } else {
                endExam(error, readings, true);
            }
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * Wysyłanie danych przez MQTT
     *
     * @param aData  Obiekt paczki MQTT
     * @param aData1 Dane do wysłania
     */
    private void SendDataMqtt(MqttData aData, byte[] aData1) {

        boolean sendFile = false;
        aData.setPackageId(aData.getPackageId() + 1);
        aData.setData(aData1);

        if (aData1.length == 10000) {
            sendFile = true;
        } else if (aData1.length < 10000 && aData.getPackageId() != 1) {
            sendFile = true;
        }

        if (iMqttServices != null && sendFile) {
            iMqttServices.onSendMqttData(aData);
        }
    }

    /**
     * Zapisanie danych rztwarzanego sygnału do pliku tymczasowego
     *
     * @param tmp        Dane sygnału ekg
     * @param readings Obiekt zawierający szczegóły pomiaru
     */
    private synchronized void SaveDataTemp(byte[] tmp, Readings readings) {

        if (tmp.length > 128 && StringUtils.isEmptyOrNull(readings.getAndroidPath())) {

            try {
                byte[] temp = CreateDataToSave(tmp);
                readings.setAndroidPath(SStorageDataECG.SaveFileInternalStorageECGLive(temp, readings.getReadingStartDate(), AndroidUtils.getUUID(MyApplication.getContext()), MyApplication.getContext(), readings.getIdSerwer()));
            } catch (IOException e) {
                e.printStackTrace();
            }

            readings.setIsEmergency(isEmergency);
            readings.setDeviceId(1);
            readings.setStatus("Status.New");
            readings.setSend(false);
            readings.setLength("00:00:00");
            readings.setTmp(true);

            readings.save();

        } else {
            try {
                SStorageDataECG.UpdateReadingFile(tmp, readings.getAndroidPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds or extends the reading file the same way SaveDataTest does and marks the reading
     * final (tmp false). It then rereads the whole file in the background and writes it in the
     * ValraDex standard format.
     */
    private void SaveValraDexFormat(final ByteArrayOutputStream mqttArray, final boolean error, final Readings readings, final int SampleRate)
    {
        DataTime time = new DataTime();
        byte[] temp = CreateDataToSave(mqttArray.toByteArray());
        if (StringUtils.isEmptyOrNull(readings.getAndroidPath())) {

            // The duration is the header-stripped length divided by 4 and by the sample rate, in
            // integer arithmetic; 120128 bytes at a rate of 500 give (120000 / 4) / 500 = 60.
            time.setDataTime((long) ((temp.length - 128) / 4) / SampleRate);
            try {
                readings.setAndroidPath(SStorageDataECG.SaveFileInternalStorageECGLive(temp, readings.getReadingStartDate(), AndroidUtils.getUUID(MyApplication.getContext()), MyApplication.getContext(), readings.getIdSerwer()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            readings.setData(temp);

        } else {
            try {
                SStorageDataECG.UpdateReadingFile(mqttArray.toByteArray(), readings.getAndroidPath());
                long lenght = SStorageDataECG.getSizeFile(readings.getAndroidPath());
                mqttArray.reset();
                // The appending branch divides the whole file size, header included, by 4 and by
                // the rate.
                time.setDataTime((lenght / 4) / SampleRate);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        readings.setIsEmergency(isEmergency);
        readings.setDeviceId(1);
        readings.setTmp(false);
        readings.setSend(false);
        readings.setStatus("Status.New");
        readings.setSampleRate(SampleRate);
        readings.setLength(time.getTimeToTimer());

        DateTimeUtils.SetDateInGMTEndEcgFile(readings, time);

        new AsyncTask<Void, Void, Boolean>() {
            String path = null;

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean stop = false;
                try {
                    final byte[]  allSamples = SStorageDataECG.ReadFilesByteArrat(readings.getAndroidPath(), MyApplication.getContext());

                    path = SValraDexFileEcgStandard.SaveFileValraDexStandard(new Date(), (short)SampleRate,
                            10000.0F,
                            (short) 1,
                            0.0F,
                            allSamples, MyApplication.getContext());
                    stop = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return stop;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                // The path is replaced, and the host notified, only when the standard-format save
                // succeeded; on failure nothing is reported.
                if(aBoolean)
                {
                    readings.setAndroidPath(path);
                    try {
                        if (ecgStateListener != null) {
                            // Both listed application types make the same call; any other type
                            // skips straight to endExam.
                            switch (Finals.APPLICATION_TYPE) {
                                case PATIENT:
                                    ecgStateListener.startSendDataTest(readings);
                                    break;
                                case DOCTOR:
                                    ecgStateListener.startSendDataTest(readings);
                                    break;
                            }
                        }

                        endExam(error, readings, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Zapisanie danych rztwarzanego sygnału do pliku a następnie zakończenie badania
     *
     * @param mqttArray      Przechwycony sygnał ekg
     * @param error          Wartość boolowska przekazująca czy zakończenie badania nastąpiło z błędem
     * @param readings       Obiekt zawierający szczegóły pomiaru
     * @param SampleRate     Częstotliwość próbkowania badania
     */
    private void SaveDataTest(final ByteArrayOutputStream mqttArray, final boolean error, final Readings readings, final int SampleRate) {

        if (StringUtils.isEmptyOrNull(readings.getAndroidPath())) {

            byte[] temp = CreateDataToSave(mqttArray.toByteArray());
            DataTime time = new DataTime();
            // Same duration rule as in SaveValraDexFormat: (length - 128) / 4 / SampleRate. Nothing
            // guards against a rate of 0, which throws ArithmeticException before the reading is
            // saved.
            time.setDataTime((long) ((temp.length - 128) / 4) / SampleRate);

            readings.setData(temp);
            readings.setIsEmergency(isEmergency);
            readings.setDeviceId(1);
            readings.setTmp(true);
            readings.setStatus("Status.New");
            readings.setSampleRate(SampleRate);
            readings.setLength(time.getTimeToTimer());
            DateTimeUtils.SetDateInGMTEndEcgFile(readings, time);

            if (StringUtils.isEmptyOrNull(readings.getAndroidPath())) {
                try {
                    readings.setAndroidPath(SStorageDataECG.SaveFileInternalStorageECGLive(temp, readings.getReadingStartDate(), AndroidUtils.getUUID(MyApplication.getContext()), MyApplication.getContext(), readings.getIdSerwer()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                SStorageDataECG.UpdateReadingFile(mqttArray.toByteArray(), readings.getAndroidPath());
                long lenght = SStorageDataECG.getSizeFile(readings.getAndroidPath());
                mqttArray.reset();
                DataTime time = new DataTime();
                time.setDataTime((lenght / 4) / SampleRate);

                readings.setIsEmergency(isEmergency);
                readings.setDeviceId(1);
                readings.setTmp(true);
                readings.setStatus("Status.New");
                readings.setLength(time.getTimeToTimer());
                readings.setSampleRate(SampleRate);
                DateTimeUtils.SetDateInGMTEndEcgFile(readings, time);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (ecgStateListener != null) {
                switch (Finals.APPLICATION_TYPE) {
                    case PATIENT:
                        ecgStateListener.startSendDataTest(readings);
                        break;
                    case DOCTOR:
                        ecgStateListener.startSendDataTest(readings);
                        break;
                }
            }

            endExam(error, readings, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Zakończenie obsługi badania
     *
     * @param error      Wartość boolowska przekazująca czy zakończenie badania nastąpiło z błędem
     * @param readings   Obiekt zawierający szczegóły pomiaru
     * @param manualStop Wartość boolowska przekazująca czy pomiar został przerwany
     */
    public void endExam(boolean error, Readings readings, boolean manualStop) {
        if (aTerminateExplicitly) {
            aTerminateExplicitly = false;
        }

        if (ecgStateListener != null && !error) {
            ecgStateListener.onDeviceStateChanged(EcgDataGovernor.EDeviceState.END_EXAMINATION, readings.getAndroidPath());
        } else if (ecgStateListener != null && !manualStop) {
            ecgStateListener.stopTimer();
            ecgStateListener.onDeviceStateChanged(EcgDataGovernor.EDeviceState.EXPLICITLY_STOPPED, readings.getAndroidPath());
        } else if (manualStop) {
            if (manualStop && ecgStateListener != null) {
                ecgStateListener.stopTimer();
                ecgStateListener.onDeviceStateChanged(EcgDataGovernor.EDeviceState.EXPLICITLY_STOPPED, readings.getAndroidPath());
            }
        }
    }

    //----------------------------------------------------------- END

    //Metody stałe programu
    //----------------------------------------------------------------------------------------------
    public static byte[] CreateDataToSave(final byte[] aDataWka) {
        // The output is always 56 bytes longer than the input. A 10000-byte input gives 10056
        // bytes: input bytes 6 to 63 land at 0 to 57, input bytes 64 to 9991 land from 128 on,
        // bytes 58 to 127 stay zero and the last 8 input bytes are dropped. The input must hold at
        // least 72 bytes.
        byte[] temp = new byte[(aDataWka.length - 72) + 128];    //Pierwotna dlugosc pointow rozmiar naglowka, rozmiar stopki
        System.arraycopy(aDataWka, 6, temp, 0, 58);
        System.arraycopy(aDataWka, 64, temp, 128, aDataWka.length - 72);
        // Byte 33 gives the count n. The loop moves byte 33 and the n bytes after it one place
        // left, so n = 5 moves bytes 33 to 38 into 32 to 37. A negative value runs no iterations,
        // and the minimum keeps the index inside the array.
        int namelength = Math.min(temp[33], temp.length - 34);
        for (int i = 0; i <= namelength; i++) {
            temp[i + 32] = temp[i + 33];
        }

        return temp;
    }

    /**
     *
     * Uniwersalny interfejs łączący z usługami
     */
    @Override
    public void onAttach(Context context) {
        // The host must implement all four interfaces or attaching throws. The checks run in
        // order, so a failure on a later one leaves the earlier fields already set.
        super.onAttach(context);

        if (context instanceof IAppService) {
            aGavernorService = (IAppService) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IAppService");
        }

        if (context instanceof IMqttServices) {
            iMqttServices = (IMqttServices) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IMqttServices");
        }

        if (context instanceof EcgDataGovernor.IEcgStateListener) {
            ecgStateListener = (EcgDataGovernor.IEcgStateListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EcgDataGovernor.IEcgStateListener");
        }

        if (context instanceof pl.valradex.ecgcore.Interfaces.onPersistedData) {
            onPersistedData = (pl.valradex.ecgcore.Interfaces.onPersistedData) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onPersistedData");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Older platforms call only this overload, so the same wiring is repeated here; the
        // version check keeps it from running twice where both overloads are called.
        if (android.os.Build.VERSION.SDK_INT < 23) {

            if (context instanceof IAppService) {
                aGavernorService = (IAppService) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement IAppService");
            }

            if (context instanceof IMqttServices) {
                iMqttServices = (IMqttServices) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement IMqttServices");
            }

            if (context instanceof EcgDataGovernor.IEcgStateListener) {
                ecgStateListener = (EcgDataGovernor.IEcgStateListener) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement EcgDataGovernor.IEcgStateListener");
            }

            if (context instanceof onPersistedData) {
                onPersistedData = (onPersistedData) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement onPersistedData");
            }
        }
    }

    /**
     * Odłaczenie interfejsu
     */
    @Override
    public void onDetach() {
        // Dropping the host references lets the activity be collected while the retained fragment
        // lives on; callbacks arriving afterwards from the connect or reader threads find the
        // listener null.
        super.onDetach();
        aGavernorService = null;
        iMqttServices = null;
        ecgStateListener = null;
        onPersistedData = null;
    }

    /**
     * Nested callback set with the same method names as the governor listener, except that
     * drawSignalsOnGraphs takes int samples.
     */
    public interface IEcgStateListener {
        void onInitialized(EcgDataGovernor.EDeviceState initDeviceState);
        void onDeviceStateChanged(EcgDataGovernor.EDeviceState newDeviceState, String path);
        void startTimer();
        void stopTimer();
        String getTimeReading();
        void startResultTest(String path, Readings readings, boolean isFatigue);
        void startSendDataTest(Readings readings);
        void startSendOnServer(Readings readings);
        void drawSignalsOnGraphs(int[] aEkgData, String time);
    }
}
