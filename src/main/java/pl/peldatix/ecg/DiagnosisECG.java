/*
 * Drives a two-channel ECG recorder over Bluetooth LE. connect2CHECG opens a GATT link; the nested
 * callback then discovers the service, writes a settings packet, enables notifications on the data
 * characteristic and waits for a self-test packet before it reports CONNECTED. connectionState
 * moves from 0 (set by closeGatt) to 1 (link requested), 2 (link up, setup pending) and 3
 * (measuring), and states 1 and 2 each have their own 10-second CountDownTimer. Each data
 * notification holds three sample pairs; each pair is scaled, high-pass filtered, optionally notch
 * filtered, stored, and sent with four derived leads to the caller's Handler as a Bundle.
 * getFinalResult later runs the high-pass stage backwards over the stored samples and returns six
 * leads.
 */
package pl.peldatix.ecg;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class DiagnosisECG {

    //////////////////////////////// PUBLIC ENUMERATIONS AND CODES /////////////////////////////////

    public enum MessageType {
        /**
         * Receivers get ordinal() of these constants under "message_type", so reordering them
         * changes the numbers a handler sees.
         */
        CONNECTION_RESULT, // {ConnectionResultCode result code, byte[] extra_data}
        DISCONNECTED,      // {DisconnectedCode disconnection reason, byte[] extra_data}
        DATA               // { values: {double L1, double L2, double L3, double aVR, double aVL,
                           //  double aVF} or {boolean RA, boolean LA, boolean RL, boolean LL} or
                           //  {int remaining_time} }
    }

    /**
     * Sent as ordinal() under "code" with a CONNECTION_RESULT message, so the order of the
     * constants is part of the message format.
     */
    public enum ConnectionResultCode {
        CONNECTED, TIME_OUT, REQ_SPEED_NOT_SET, SELF_TEST_ERROR, PROTOCOL_ERROR
    }

    /**
     * Sent as ordinal() under "code" with a DISCONNECTED message; CLOSED_UNEXPECTEDLY is 0 and
     * LOW_BATTERY is 5.
     */
    public enum DisconnectedCode {
        CLOSED_UNEXPECTEDLY, TEST_ABORTED, TEST_END, TRANSMISSION_ERROR, DEVICE_HW_ERROR, LOW_BATTERY
    }

    /**
     * Sent as ordinal() under "code" with DATA messages; the payload keys differ per code (six
     * lead values, four electrode flags or remaining_time).
     */
    public enum DataCode {
        MEASUREMENT, LEAD_OFF, TIMER_UPDATE
    }

    /**
     * Chooses the settings bytes written to the device and the rate used for filter design and the
     * countdown.
     */
    public enum SampleRate {
        _160Hz, _320Hz, _640Hz
    }

    /**
     * NONE skips the notch stage on live samples; _60Hz centres the notch at 60 Hz, and every
     * other value centres it at 50 Hz.
     */
    public enum PowerLineFilterFreq {
        NONE, _50Hz, _60Hz
    }

    /**
     * Mapped to the third settings byte: LOW writes 10, MEDIUM 8 and HIGH 6.
     */
    public enum Sensitivity {
        LOW, MEDIUM, HIGH
    }

    //////////////////////////////////// PUBLIC METHODS ////////////////////////////////////////////

    public DiagnosisECG(Context context,
                        Handler messageHadler,
                        BluetoothAdapter bluetoothAdapter) {

        // Stores the collaborators and sets defaults; connect2CHECG overwrites every one of these
        // settings, so they only matter before the first connect.
        this.context          = context;
        messageHandler        = messageHadler;
        this.bluetoothAdapter = bluetoothAdapter;

        dataCharacteristic   = null;
        timeoutTimer         = null;
        sampleRate           = SampleRate._320Hz;
        sensitivity          = Sensitivity.MEDIUM;
        powerLineFilter      = PowerLineFilterFreq._50Hz;
    }

    // Alias for connect2CHECG()
    public boolean connect(String deviceAddress,
                           SampleRate sampleRate,
                           PowerLineFilterFreq powerLineFilter,
                           Sensitivity sensitivity,
                           int measurementTimeSec)
    {
        // Same arguments, same return value; see connect2CHECG.
        return connect2CHECG(deviceAddress, sampleRate, powerLineFilter, sensitivity, measurementTimeSec);
    }

    /**
     * Returns true only when a GATT connection attempt has started; the real outcome arrives later
     * on the handler as a CONNECTION_RESULT message. It returns false, with a log entry, for a
     * null adapter, device or gatt.
     */
    public boolean connect2CHECG(String deviceAddress,
                                 SampleRate sampleRate,
                                 PowerLineFilterFreq powerLineFilter,
                                 Sensitivity sensitivity,
                                 int measurementTimeSec)
    {
        // A leftover timer from an earlier attempt would see connectionState == 1 for this new
        // attempt and close it, so it is cancelled first.
        if( timeoutTimer != null ) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // Drops any previous link and sets connectionState to 0 before the new attempt begins.
        closeGatt();

        // Wartości stałe odpowiadające żądaniu użytkownika:
        channel1Samples.clear();
        // A new session starts with empty sample lists and allows getFinalResult to filter once
        // more.
        channel2Samples.clear();
        clearResultsPending = false;
        finalResultComputed = false;
        measurementSeconds  = measurementTimeSec;
        this.sensitivity    = sensitivity;
        this.sampleRate     = sampleRate;
        this.powerLineFilter = powerLineFilter;

        // Holds the mains frequency only until the link comes up; the connect callback reads it
        // for the notch and then overwrites it with 0.66.
        filterFreq = 50.0;
        if (this.powerLineFilter == PowerLineFilterFreq._60Hz) filterFreq = 60.0;

        // Bytes 0, 1, 3 and 4 of settingsPacket are written as given for each rate.
        // totalSampleCount is the number of samples after which onSampleTick ends the test, e.g.
        // 30 s at _640Hz gives 30 * 640 = 19200.
        switch( sampleRate ) {
            case _160Hz:
                settingsPacket[1] = -96;
                settingsPacket[0] = 0;
                settingsPacket[3] = 0x09;
                settingsPacket[4] = 0x0b;
                sampleRateHz = 160.0;
                totalSampleCount = measurementSeconds*160;
                samplesPerSecond = 160;
                break;
            case _320Hz:
                settingsPacket[1] = 64;
                settingsPacket[0] = 1;
                settingsPacket[3] = 0x09;
                settingsPacket[4] = 0x09;
                sampleRateHz = 320.0;
                totalSampleCount = measurementSeconds*320;
                samplesPerSecond = 320;
                break;
            case _640Hz:
                settingsPacket[1] = -128;
                settingsPacket[0] = 2;
                settingsPacket[3] = 0x09;
                settingsPacket[4] = 0x09;
                sampleRateHz = 640.0;
                totalSampleCount = measurementSeconds*640;
                samplesPerSecond = 640;
                break;
            default:
                logError("No 28. Error: unknown sample rate value.");
                return false;
        }

        // Byte 2 of the settings packet; the rate switch above has already filled the other four
        // bytes.
        switch( sensitivity ) {
            case  LOW: settingsPacket[2] = 10; break;
            case  MEDIUM: settingsPacket[2] = 8; break;
            case  HIGH: settingsPacket[2] = 6; break;
            default:
                logError("No 29. Error: unknown sensitivity value.");
                return false;
        }

        // Inicjuj połączenie Bluetooth:
        if( bluetoothAdapter == null ) {
            logError("No 31. Bluetooth adapter is null.");
            return false;
        }

        // The device object is only a handle; no radio traffic happens until connectGatt.
        device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        if( device == null ) {
            logError("No 32. Bluetooth device is null.");
            return false;
        }

        // autoConnect is false, so Android tries a direct connection; every later event arrives on
        // m_gattCallback, usually on a binder thread.
        gatt = device.connectGatt(context, false, m_gattCallback);
        if( gatt == null ) {
            logError("No 33. Bluetooth gatt is null.");
            return false;
        }

        // State 1 tells the timer below and onConnectionStateChange that an attempt is pending.
        synchronized(this) { connectionState = 1; }

        // 10 s timeout with empty one-second ticks; CountDownTimer runs its callbacks through a
        // Handler on the calling thread's Looper.
        timeoutTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) { }
            public void onFinish() {
                // If the link came up, state is already 2 or higher and this timer was cancelled,
                // so this branch only handles an attempt still stuck in state 1.
                if( connectionState == 1 ) {
                    closeGatt();
                    sendConnectionResult(ConnectionResultCode.TIME_OUT, null);
                    logError("No 30. Connection time out.");
                }
            }
        }.start();

        return true;
    }

    /**
     * Only acts while measuring (state 3); during connection setup it does nothing, and the
     * pending timeout or callbacks decide the outcome.
     */
    public void disconnect() {
        if( connectionState == 3 ) {
            closeGatt();
            sendDisconnected(DisconnectedCode.TEST_ABORTED, null);
        }
    }

    /**
     * Fills six caller-owned lists from the stored samples: L1 and L2 are the two channels and the
     * other four are derived from them, as in the live DATA messages.
     */
    public void getFinalResult(ArrayList<Double> L1_output,
                               ArrayList<Double> L2_output,
                               ArrayList<Double> L3_output,
                               ArrayList<Double> aVR_output,
                               ArrayList<Double> aVL_output,
                               ArrayList<Double> aVF_output)
    {
        // Output lists are emptied first, so passing the same lists twice never appends
        // duplicates.
        L1_output.clear();
        L2_output.clear();
        L3_output.clear();
        aVR_output.clear();
        aVL_output.clear();
        aVF_output.clear();

        // The reverse pass must start from zero filter history; only the lp state is used by
        // filterSecondStage, while the hp (notch) state is zeroed alongside it.
        lpCh1Input1 = 0.0;
        lpCh2Input1 = 0.0;
        lpCh1Input2 = 0.0;
        lpCh2Input2 = 0.0;
        lpCh1Output1 = 0.0;
        lpCh2Output1 = 0.0;
        lpCh1Output2 = 0.0;
        lpCh2Output2 = 0.0;
        hpCh1Input1 = 0.0;
        hpCh2Input1 = 0.0;
        hpCh1Input2 = 0.0;
        hpCh2Input2 = 0.0;
        hpCh1Output1 = 0.0;
        hpCh2Output1 = 0.0;
        hpCh1Output2 = 0.0;
        hpCh2Output2 = 0.0;

        // channel1Samples and channel2Samples are always appended together, so one size serves
        // both.
        int samplesNum = channel1Samples.size();

        // Zbiór próbek nie może być przetwarzany więcej niż jeden raz, w przeciwnym razie
        // zmiana kształtu sygnału może zależeć od ilości wywołań getFinalResult()
        if( !finalResultComputed ) {
            // Runs the same high-pass biquad from the last sample back to the first over data that
            // was already filtered forwards while live, and writes the results back in place.
            for( int sNo = samplesNum - 1; sNo >= 0; sNo-- ) {
                currentCh1 = channel1Samples.get(sNo);
                currentCh2 = channel2Samples.get(sNo);
                filterSecondStage();
                channel1Samples.set(sNo, currentCh1);
                channel2Samples.set(sNo, currentCh2);
            }
        }

        // Derived leads, e.g. ch1 = 1.0 and ch2 = 0.4 give L3 = -0.6, aVR = -0.7, aVL = 0.8 and
        // aVF = -0.1.
        for( int sNo = 0; sNo < samplesNum; sNo++ ) {
            double ch1 = channel1Samples.get(sNo);
            double ch2 = channel2Samples.get(sNo);
            L1_output.add(ch1);
            L2_output.add(ch2);
            L3_output.add( ch2 - ch1 );
            aVR_output.add( -(ch1 + ch2)/2.0 );
            aVL_output.add( ch1 - ch2/2.0 );
            aVF_output.add( ch2 - ch1/2.0 );
        }

        // Set after the lists are rewritten so a second call reuses the stored result without
        // filtering again; connect2CHECG clears it.
        finalResultComputed = true;
    }

    /**
     * Empties the stored channels; the live path also calls this when clearResultsPending is set
     * by a lead-off packet.
     */
    public void clearLastResult() {
        channel1Samples.clear();
        channel2Samples.clear();
    }

    /**
     * Off by default, so logError writes nothing until this is called with true.
     */
    public void logErrors(boolean enabled) {
        errorLogEnabled = enabled;
    }

    //////////////////////////////////// PRIVATE METHODS ///////////////////////////////////////////

    final void logError( String msg ) {
        // With logging disabled, no file access happens at all.
        if( !errorLogEnabled ) return;

        try {
            // A fresh formatter per call; SimpleDateFormat instances are not thread-safe, and this
            // runs from both caller and binder threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String timeStamp = sdf.format(new Date());

            // The log goes to the app-specific external files directory; if that is unavailable
            // the resulting exception lands in the empty catch below, and the message is lost.
            File logFile = new File(context.getExternalFilesDir(null).toString(), "ecg_error.log");
            // true opens the file in append mode, so entries build up across sessions.
            FileOutputStream attachStream = new FileOutputStream(logFile, true);
            attachStream.write((timeStamp + ":" + msg + "\n").getBytes());
            attachStream.close();
        }
        catch( Exception ex ) {
        }
    }

    /**
     * Used for every teardown: the state drops to 0 first, so timers and later callbacks that test
     * connectionState stop acting on this session. It does not touch timeoutTimer, which each
     * caller cancels on its own.
     */
    final void closeGatt() {
        synchronized (this) {connectionState = 0;}
        if( gatt != null ) {
            if( dataCharacteristic != null )
                gatt.setCharacteristicNotification(dataCharacteristic, false);
            // Cleared even when gatt is null, so a later close never disables notifications on a
            // stale characteristic.
            dataCharacteristic = null;
            // disconnect then close releases the GATT client; gatt is set to null so repeated
            // calls are harmless no-ops.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Packs one event into a Bundle; the length of leadsOnOff chooses its layout: 6 values are
     * leads, 4 are electrode flags, anything else is a single remaining-time value.
     */
    private void sendMessage(MessageType messageType, int code, double [] leadsOnOff,
                             byte [] extraData) {
       // A new Bundle per message, so values already sent are not changed by later calls.
       Bundle b = new Bundle();

       // Lets a handler that serves several sources check where a message came from.
       b.putString("source", "DiagnosisECG");
       // Enum ordinals, not names, travel in the bundle.
       b.putInt("message_type", messageType.ordinal() );
       b.putInt("code", code);

       // Pakiet typu MEASUREMENT:
       if( leadsOnOff != null ) {
           // Dane pomiarowe:
           if( leadsOnOff.length == 6 ) {
               b.putDouble("L1",  leadsOnOff[0]);
               b.putDouble("L2",  leadsOnOff[1]);
               b.putDouble("L3",  leadsOnOff[2]);
               b.putDouble("aVR", leadsOnOff[3]);
               b.putDouble("aVL", leadsOnOff[4]);
               b.putDouble("aVF", leadsOnOff[5]);
           }
           // Stan elektrod w trybie LEAD_OFF
           else
           if( leadsOnOff.length == 4 ) {
               b.putBoolean("RA", leadsOnOff[0] != 0.0);
               b.putBoolean("LA", leadsOnOff[1] != 0.0);
               b.putBoolean("RL", leadsOnOff[2] != 0.0);
               b.putBoolean("LL", leadsOnOff[3] != 0.0);
           }
           // Timer update:
           else
           {
               // Only index 0 is read and cast to int, e.g. {7.0} gives remaining_time 7.
               b.putInt("remaining_time", (int)leadsOnOff[0]);
           }
       }

       if( extraData != null ) {
           // Stan baterii
           if ( extraData.length == 1 ) {
               // & 0xFF reads the byte as unsigned, so a byte of -56 gives a battery level of 200.
               b.putInt("battery_level", extraData[0] & 0xFF);
           }
           // Inny pakiet:
           else
           {
               // Longer arrays, such as the five self-test or hardware-error bytes, are passed
               // through raw under "registers".
               b.putByteArray("registers", extraData);
           }
       }

       // Message.what stays at its default, so receivers tell event kinds apart only by the bundle
       // keys.
       Message m = new Message();
       m.setData(b);
       messageHandler.sendMessage(m);
    }

    /**
     * The result code is the ordinal of ConnectionResultCode; extraData is a one-byte battery
     * level on CONNECTED or five status bytes on SELF_TEST_ERROR.
     */
    private void sendConnectionResult( ConnectionResultCode code,
                                       byte [] extraData)
    {
        sendMessage(MessageType.CONNECTION_RESULT, code.ordinal(), null, extraData);
    }

    /**
     * The reason is sent as its ordinal; only DEVICE_HW_ERROR passes extra bytes here.
     */
    private void sendDisconnected( DisconnectedCode reason,
                                   byte [] extraData)
    {
        sendMessage(MessageType.DISCONNECTED, reason.ordinal(), null, extraData);
    }

    /**
     * data must have 6 entries for MEASUREMENT or 4 for LEAD_OFF so sendMessage picks the matching
     * layout.
     */
    private void sendData(DataCode code, double[] data) {
        // Values are copied into the message bundle, so the caller may reuse the array.
        sendMessage(MessageType.DATA, code.ordinal(), data, null);
    }

    final void filterSecondStage()
    {
        // ========================================================================================
        // *** HIGH-PASS FILTER, ORDER 2
        // ========================================================================================

        double y = lpB0 * currentCh1 + lpB1 * lpCh1Input1 + lpB2 * lpCh1Input2
                   - lpA1 * lpCh1Output1 - lpA2 * lpCh1Output2;
        // History shifts after y is computed: x[n-2] <- x[n-1], x[n-1] <- x[n], y[n-2] <- y[n-1],
        // y[n-1] <- y[n]; swapping these lines would feed the wrong samples into the next call.
        lpCh1Input2   = lpCh1Input1;
        lpCh1Input1   = currentCh1;
        lpCh1Output2  = lpCh1Output1;
        lpCh1Output1  = y;
        currentCh1    = y;

        // Channel 2 has its own history fields, so the two channels never mix.
        y = lpB0 * currentCh2 + lpB1 * lpCh2Input1 + lpB2 * lpCh2Input2
            - lpA1 * lpCh2Output1 - lpA2 * lpCh2Output2;
        lpCh2Input2   = lpCh2Input1;
        lpCh2Input1   = currentCh2;
        lpCh2Output2  = lpCh2Output1;
        lpCh2Output1  = y;
        currentCh2    = y;
    }

    /**
     * Counts one output sample and returns true when the configured duration is reached; after
     * that the caller must not process further samples from the packet.
     */
    final boolean onSampleTick()
    {
        // Stays false whenever measurementSeconds <= 0, so such a test only ends by disconnect or
        // error.
        boolean testEnded = false;

        // Przy measurementSeconds <= 0 pomiar trwa bez limitu czasu:
        if( measurementSeconds > 0 )
        {
            // Counts only samples delivered after the last reset (connect or lead-off packet).
            sampleCount++;

            // Example: 2 s at 320 Hz gives totalSampleCount 640; sample 320 sends TIMER_UPDATE
            // with 1, and sample 640 ends the test here without a TIMER_UPDATE of 0.
            if( sampleCount == totalSampleCount )
            {
                // Rozłącz urządzenie ekg
                closeGatt();

                // closeGatt has already set state 0, so any later notification is ignored by
                // onCharacteristicChanged.
                sendDisconnected(DisconnectedCode.TEST_END, null);

                // Zasygnalizuj koniec pomiaru
                testEnded = true;
            }
            else
            {
                // tickCounter counts samples within the current second and is reset at
                // samplesPerSecond.
                tickCounter++;

                if( tickCounter == samplesPerSecond )
                {
                    tickCounter = 0;
                    // remainingSeconds starts at measurementSeconds and drops once per full second
                    // of samples.
                    remainingSeconds--;

                    // A one-element array makes sendMessage choose the remaining_time layout.
                    double [] mesVal = { remainingSeconds };

                    sendMessage( MessageType.DATA, DataCode.TIMER_UPDATE.ordinal(), mesVal, null );
                }
            }
        }

        return testEnded;
    }

    /**
     * Receives all GATT events and writes straight into the enclosing object's package-private
     * fields; it holds the owner through ecg because the class is static.
     */
    private static class GattCallback extends BluetoothGattCallback {

        final DiagnosisECG ecg;

        GattCallback(DiagnosisECG ecg) { this.ecg = ecg; }

        /**
         * Lookup table indexed by a nibble value 0 to 15.
         */
        private char[] hexDigits = "0123456789ABCDEF".toCharArray();

        /**
         * Renders bytes as upper-case hex for log lines, two characters per byte, e.g. {0x0A,
         * (byte)0xF3} gives "0AF3".
         */
        private String toHex( byte [] arrayBytes )
        {
            char[] hexChars = new char[arrayBytes.length << 1];
            for( int j = 0; j < arrayBytes.length; j++ ) {
                // & 0xFF stops sign extension, so negative bytes index the table from 0 to 255
                // rather than below zero.
                int v = arrayBytes[j] & 0xFF;
                hexChars[j << 1]     = hexDigits[v >>> 4];
                hexChars[(j << 1)+1] = hexDigits[v & 0x0F];
            }
            return new String( hexChars );
        }

        /**
         * Handles link up and link down; the action depends on connectionState, which says how far
         * setup had got.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // A connected event only starts setup when the state is still 1; in any other state it
            // is ignored.
            if( newState == BluetoothProfile.STATE_CONNECTED )
            {
                // Błąd połączenia:
                if( status != BluetoothGatt.GATT_SUCCESS ) {
                    // State stays 1 here, so the first timeout timer later closes the link and
                    // reports TIME_OUT.
                    ecg.logError("No 37. Android API: onConnectionStateChange() STATE_CONNECTED, status!=GATT_SUCCESS");
                    return;
                }
                // Pamiętaj, że EKG podłączyło się do urządzenia androidowego:
                if( ecg.connectionState == 1 ) {

                    synchronized (this) {
                        ecg.connectionState = 2;
                    }

                    // The state-1 timeout is no longer needed; a new one for the setup phase is
                    // started below once discovery begins.
                    if (ecg.timeoutTimer != null) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }

                    // The first notification of a session must carry counter 0, or
                    // onCharacteristicChanged rejects it as a missing packet.
                    ecg.packetCounter = 0;

                    // Filter history from a previous session would otherwise leak into the first
                    // samples of this one.
                    ecg.lpCh1Input1 = 0.0;
                    ecg.lpCh2Input1 = 0.0;
                    ecg.lpCh1Input2 = 0.0;
                    ecg.lpCh2Input2 = 0.0;
                    ecg.lpCh1Output1 = 0.0;
                    ecg.lpCh2Output1 = 0.0;
                    ecg.lpCh1Output2 = 0.0;
                    ecg.lpCh2Output2 = 0.0;
                    ecg.hpCh1Input1 = 0.0;
                    ecg.hpCh2Input1 = 0.0;
                    ecg.hpCh1Input2 = 0.0;
                    ecg.hpCh2Input2 = 0.0;
                    ecg.hpCh1Output1 = 0.0;
                    ecg.hpCh2Output1 = 0.0;
                    ecg.hpCh1Output2 = 0.0;
                    ecg.hpCh2Output2 = 0.0;

                    // Countdown restarts from the full measurement time.
                    ecg.sampleCount = 0;
                    ecg.remainingSeconds = ecg.measurementSeconds;
                    ecg.tickCounter = 0;

                    // Współczynniki filtru NOTCH (częstotliwość sieci zasilającej):
                    double Angle = ecg.filterFreq / ecg.sampleRateHz * (2 * Math.PI);
                    // Angle is the notch centre as a fraction of a full turn per sample, e.g. 50
                    // Hz at 320 Hz gives 50 / 320 * 2π ≈ 0.9817 rad; HalfSection is 0.60 Hz on the
                    // same scale, ≈ 0.01178 rad.
                    double HalfSection = 0.60 / ecg.sampleRateHz * (2 * Math.PI);
                    // Worked for 50 Hz at 320 Hz: tan(0.00589) ≈ 0.00589, so notchCoeffB ≈ 2 *
                    // 0.5556 / 1.00589 ≈ 1.1046 and notchCoeffA ≈ 0.99411 / 1.00589 ≈ 0.9883.
                    ecg.notchCoeffB = 2 * Math.cos(Angle) / (Math.tan(HalfSection / 2) + 1);
                    ecg.notchCoeffA = (1 - Math.tan(HalfSection / 2)) / (Math.tan(HalfSection / 2) + 1);

                    // Filtr górnoprzepustowy, rząd 2:
                    ecg.filterFreq = 0.66;
                    // filterFreq is reassigned only after the notch lines have read it; moving
                    // this line up would centre the notch at 0.66 Hz. At 320 Hz, val1 = tan(π *
                    // 0.66 / 320) ≈ 0.00648.
                    double val1 = Math.tan(Math.PI * ecg.filterFreq / ecg.sampleRateHz);
                    // Continuing the 320 Hz example: val0 = 1 / (0.000042 + 0.00913 + 1) ≈ 0.9909.
                    double val0 = (1 / (Math.pow(val1, 2) + val1 / 0.71 + 1));
                    // b0 = b2 = val0 and b1 = -2 * val0 sum to zero, so a constant input decays to
                    // zero output.
                    ecg.lpB0 = val0;
                    ecg.lpB1 = -2 * val0;
                    ecg.lpB2 = val0;
                    // At 320 Hz these give lpA1 ≈ -1.9818 and lpA2 ≈ 0.9819, which
                    // filterSecondStage subtracts as feedback terms.
                    ecg.lpA1 = 2 * val0 * (Math.pow(val1, 2) - 1);
                    ecg.lpA2 = val0 * (Math.pow(val1, 2) - val1 / 0.71 + 1);

                    // If discovery cannot be started, setup ends now with PROTOCOL_ERROR, not by
                    // waiting for a timeout.
                    if (!ecg.gatt.discoverServices()) {
                        ecg.closeGatt();
                        if (ecg.timeoutTimer != null) {
                            ecg.timeoutTimer.cancel();
                            ecg.timeoutTimer = null;
                        }
                        ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                        ecg.logError("No 1. Android API method discoverServices() returned false");
                    } else {
                        // This callback runs on a binder thread without a looper, so the timer
                        // is made on the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                // A second 10 s timer covers discovery, the settings write,
                                // enabling notifications and the self-test packet; every setup
                                // step clears it on failure, and the valid self-test packet clears
                                // it on success.
                                ecg.timeoutTimer = new CountDownTimer(10000, 1000) {
                                    public void onTick(long msToFinish) {
                                    }

                                    public void onFinish() {
                                        // Only fires while setup is still in state 2; reaching
                                        // state 3 or any closeGatt call makes it do nothing.
                                        if (ecg.connectionState == 2) {
                                            ecg.closeGatt();
                                            ecg.sendConnectionResult(ConnectionResultCode.TIME_OUT, null);
                                            ecg.logError("No 35. Connection time out.");
                                        }
                                    }
                                }.start();
                            }
                        });
                    }
                }
            }
            else
            if( newState == BluetoothProfile.STATE_DISCONNECTED )
            {
                // Nieudane połączenie gatt:
                if( ecg.connectionState == 1 )
                {
                    // Nothing is closed here; the state-1 timer is still running and will close
                    // the link and report TIME_OUT.
                    ecg.logError("No 2. Android API onConnectionStateChange(): STATE_DISCONNECTED");
                }
                else
                // Nieudane wykrycie usług Bluetooth
                if( ecg.connectionState == 2 )
                {
                    // The link dropped during setup; this is reported as TIME_OUT, the same code
                    // as the setup timer uses.
                    ecg.closeGatt();
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.TIME_OUT, null);
                    ecg.logError("No 3. Android API onConnectionStateChange(): STATE_DISCONNECTED");
                }
                else
                // urządzenie rozłączone w trakcie pomiaru
                if( ecg.connectionState == 3 )
                {
                    // A link lost during measurement is reported as CLOSED_UNEXPECTEDLY; samples
                    // collected so far stay in the lists.
                    ecg.closeGatt();
                    ecg.sendDisconnected( DisconnectedCode.CLOSED_UNEXPECTEDLY, null);
                    ecg.logError("No 36. Android API onConnectionStateChange(): STATE_DISCONNECTED");
                }
                else
                {
                    // State 0, e.g. after closeGatt has already handled the session, so only a log
                    // line is written.
                    ecg.logError("No 34. Android API onConnectionStateChange(): STATE_DISCONNECTED");
                }
            }
        }

        /**
         * Validates each notification in a fixed order: state, characteristic, length, packet
         * counter. It then treats packets with bit 7 of byte 0 set as self-test or status packets
         * and all others as 20-byte sample packets.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            // Notifications before the link is up (state 0 or 1) are dropped without any message.
            if( ecg.connectionState < 2 ) return;

            // Each failure below is reported as DISCONNECTED while measuring (state 3) or as a
            // failed CONNECTION_RESULT during setup, where the setup timer must also be cancelled.
            if( !characteristic.getUuid().equals(ecg.dataCharacteristicUuid) ) {
                if( ecg.connectionState == 3 ) {
                    ecg.closeGatt();
                    ecg.sendDisconnected(DisconnectedCode.TRANSMISSION_ERROR, null);
                    ecg.logError("No 13. Message from unknown characteristic.");
                }
                else
                {
                    ecg.closeGatt();
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                    ecg.logError("No 14. Message from unknown characteristic.");
                }
                return;
            }

            byte[] pkt = characteristic.getValue();

            // Eight bytes is the minimum because the status checks below read bytes up to index 7.
            if( pkt.length < 8 ) {
                if (ecg.connectionState == 3) {
                    ecg.closeGatt();
                    ecg.sendDisconnected(DisconnectedCode.TRANSMISSION_ERROR, null);
                    ecg.logError("No 15. Bad packet size, content: " + toHex(pkt));
                }
                else
                {
                    ecg.closeGatt();
                    if (ecg.timeoutTimer != null) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                    ecg.logError("No 16. Bad packet size, content: " + toHex(pkt));
                }
                return;
            }

            // 15-bit counter: the low 7 bits of byte 0 are the high part and byte 1 the low part,
            // e.g. bytes 0x81, 0x02 give (1 << 8) + 2 = 258.
            int packetCounterNow = (pkt[0] & 0x7F) << 8;
            packetCounterNow += (pkt[1] & 0xFF);

            // Any gap or repeat in the sequence ends the session; packets are never reordered or
            // skipped.
            if( packetCounterNow != ecg.packetCounter ) {
                if (ecg.connectionState == 3) {
                    ecg.closeGatt();
                    ecg.sendDisconnected(DisconnectedCode.TRANSMISSION_ERROR, null);
                    ecg.logError("No 17. Missing packet, app counter: " +
                                 Integer.toString(ecg.packetCounter) +
                                 ", content: " + toHex(pkt));
                } else {
                    ecg.closeGatt();
                    if (ecg.timeoutTimer != null) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                    ecg.logError("No 18. Missing packet, app counter: " +
                                 Integer.toString(ecg.packetCounter) +
                                 ", content: " + toHex(pkt));
                }
                return;
            }

            // The expected counter wraps from 32767 back to 0, matching the 15 bits available in
            // the packet.
            if( 32767 == ecg.packetCounter )
                ecg.packetCounter = 0;
            else
                ecg.packetCounter++;

            // Bit 7: 0 - dane EKG, 1 - pakiet self-test lub statusu urządzenia
            if( (((int)pkt[0] & 0xFF) & 0x80) == 0x80 )
            {
                // bit 0 bajtu 2: 0 - pakiet self-test, 1 - pakiet statusu urządzenia
                int workspaceId = (int)pkt[2] & 0x01;
                // During setup, the only packet accepted is a self-test packet (bit 0 of byte 2
                // clear).
                if( ecg.connectionState == 2 ) {
                    if( workspaceId != 0 ) {
                        ecg.closeGatt();
                        if (ecg.timeoutTimer != null) {
                            ecg.timeoutTimer.cancel();
                            ecg.timeoutTimer = null;
                        }
                        ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                        ecg.logError("No 19. Selftest packet expected, content: " + toHex(pkt));
                        return;
                    }

                    // Sprawdź bit wymaganej prędkości połączenia BLE:
                    if ((pkt[3] & 0x01) == 1) {
                        // Bit 0 of byte 3 set means the link speed check failed, which is reported
                        // with its own result code.
                        ecg.closeGatt();
                        if (ecg.timeoutTimer != null) {
                            ecg.timeoutTimer.cancel();
                            ecg.timeoutTimer = null;
                        }
                        ecg.sendConnectionResult(ConnectionResultCode.REQ_SPEED_NOT_SET, null);
                        ecg.logError("No 20. Required BLE connection speed not set");
                        return;
                    }

                    // Any non-zero byte 4 is a self-test failure; bytes 3 to 7 are forwarded to
                    // the handler under "registers".
                    if( ((int)pkt[4] & 0xFF) > 0 )
                    {
                        byte [] testSuppData =
                               { pkt[3], pkt[4], pkt[5], pkt[6], pkt[7] };
                        ecg.closeGatt();
                        if( ecg.timeoutTimer != null ) {
                            ecg.timeoutTimer.cancel();
                            ecg.timeoutTimer = null;
                        }

                        ecg.sendConnectionResult(ConnectionResultCode.SELF_TEST_ERROR,
                                                 testSuppData);
                        ecg.logError("No 21. ECG device selftest error");
                        return;
                    }

                    // Sprawdź wersję protokołu:
                    double protoVer = ((int) pkt[5] & 0xFF) + ((int) pkt[6] & 0xFF) / 100.0;
                    // Version is byte 5 plus byte 6 / 100, e.g. 1 and 3 give 1.03, which passes,
                    // while 1 and 4 give 1.04, which is rejected; both bounds are inclusive.
                    if( protoVer < ecg.protocolVersionMin ||
                        protoVer > ecg.protocolVersionMax ) {
                        ecg.closeGatt();
                        if( ecg.timeoutTimer != null ) {
                            ecg.timeoutTimer.cancel();
                            ecg.timeoutTimer = null;
                        }
                        ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                        ecg.logError("No 22. Incompatible protocol version. Proto v.:" +
                                String.valueOf(protoVer));
                        return;
                    }

                    // Cancelled before state 3 is set so the setup timeout cannot close a session
                    // that has just started measuring.
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }

                    // From here on, sample packets are accepted and failures are reported as
                    // DISCONNECTED.
                    synchronized(this) { ecg.connectionState = 3; }

                    // Battery level
                    byte[] extraData = {pkt[7]};
                    // One-byte extra data makes sendMessage publish it as an unsigned
                    // battery_level.
                    ecg.sendConnectionResult(ConnectionResultCode.CONNECTED, extraData);
                }
                else
                {
                    // While measuring, only device status packets (bit 0 of byte 2 set) are
                    // accepted; a self-test packet ends the session below.
                    if( workspaceId == 1 ) {
                        // Checked in priority order: buffer overrun, then low battery, then
                        // hardware error; only when none is set is byte 3 read as electrode state.
                        if((pkt[7] & 0x01) == 1) {
                            ecg.closeGatt();
                            ecg.sendDisconnected(DisconnectedCode.TRANSMISSION_ERROR, null);
                            ecg.logError("No 23. ECG device buffer overrun");
                        }
                        else
                        if ((pkt[7] & 0x02) == 2) {
                            ecg.closeGatt();
                            ecg.sendDisconnected(DisconnectedCode.LOW_BATTERY, null);
                            ecg.logError("No 24. ECG device battery power low");
                        }
                        else
                        if ((pkt[4] & 0x04) == 4) {
                            byte[] extraData =
                                    {pkt[3], pkt[4], pkt[5], pkt[6], pkt[7]};
                            ecg.closeGatt();
                            ecg.sendDisconnected(DisconnectedCode.DEVICE_HW_ERROR, extraData);
                            ecg.logError("No 25. ECG device hardware error, content:" + toHex(pkt));
                        }
                        else
                        {
                            // 1.0 means the flag is set; sendMessage turns each value into a
                            // boolean by comparing it with 0.0.
                            double leadRA  = 0.0;
                            double leadLA  = 0.0;
                            double leadRL  = 0.0;
                            double leadLL  = 0.0;

                            // Stan elektrod zakodowany w bajcie 3:
                            switch( (int)pkt[3] & 0xFF ) {
                                // Values 0 to 7 map to the flags below; RL is only set by 7, and
                                // any other value leaves all four flags false.
                                case 0x00 : { break; }
                                case 0x01 : { leadRA = 1.0; break; }
                                case 0x02 : { leadLA = 1.0; break; }
                                case 0x03 : { leadRA = 1.0; leadLA = 1.0; break; }
                                case 0x04 : { leadLL = 1.0; break; }
                                case 0x05 : { leadLL = 1.0; leadRA = 1.0; break; }
                                case 0x06 : { leadLA = 1.0; leadLL = 1.0; break; }
                                case 0x07 : { leadRA = 1.0; leadLA = 1.0; leadRL = 1.0; leadLL = 1.0; break; }
                            }

                            double [] mesVal = { leadRA, leadLA, leadRL, leadLL };

                            // A lead-off report restarts the countdown, so the measurement time
                            // counts from the next sample.
                            ecg.sampleCount      = 0;
                            ecg.remainingSeconds = ecg.measurementSeconds;
                            ecg.tickCounter      = 0;

                            // Listy ostatniego wyniku pomiaru zostaną wyczyszczone
                            // przy następnej odebranej próbce
                            ecg.clearResultsPending = true;

                            // Clearing is deferred so the previous result stays readable until a
                            // new sample actually arrives.
                            ecg.sendData( DataCode.LEAD_OFF, mesVal );
                        }
                    }
                    // Nieznany pakiet:
                    else
                    {
                        // Includes a self-test packet received during measurement.
                        ecg.closeGatt();
                        ecg.sendDisconnected(DisconnectedCode.TRANSMISSION_ERROR, null);
                        ecg.logError("No 26. Unknown packet, content: " + toHex(pkt));
                    }
                }
            }
            else
            {
               // Packet length 20, three pairs of three-byte channel samples:
               if( pkt.length != 20 ) {
                   // 20 bytes are two counter bytes plus three sample pairs of two 3-byte channels
                   // each.
                   ecg.closeGatt();
                   ecg.sendDisconnected(DisconnectedCode.TRANSMISSION_ERROR, null);
                   ecg.logError("No 27. Bad packet size, content: " + toHex(pkt));
               }
               else
               {
                   // Big-endian unsigned 24-bit values, e.g. bytes 0x61, 0xA8, 0x00 give 0x61A800
                   // = 6,400,000.
                   double channel1Sample = ((int)pkt[2]  & 0xFF) << 16;
                   channel1Sample += ((int)pkt[3]  & 0xFF) << 8;
                   channel1Sample += (int)pkt[4]  & 0xFF;
                   double channel2Sample = ((int)pkt[5]  & 0xFF) << 16;
                   channel2Sample += ((int)pkt[6]  & 0xFF) << 8;
                   channel2Sample += (int)pkt[7]  & 0xFF;

                   // -----------------------------------------------------------------------------
                   if (true)
                   {
                       double ch1_ref;
                       double ch2_ref;

                       // Subtracting 6.4E06 and dividing by 1.28E07 centres the raw range, so
                       // 6,400,000 maps to 0 and a raw 0 maps to -0.5 * 1371.43 ≈ -685.7.
                       ch1_ref = ((channel1Sample - 6.4E06) / 1.28E07) * 1371.4285714285713;
                       ch2_ref = ((channel2Sample - 6.4E06) / 1.28E07) * 1371.4285714285713;

                       ecg.currentCh1 = ch1_ref;
                       ecg.currentCh2 = ch2_ref;
                       // The high-pass stage runs first and the notch second, each on both
                       // channels, with the result left in currentCh1 and currentCh2.
                       ecg.filterSecondStage();
                       // With NONE, the notch history in the hp fields is not updated.
                       if (ecg.powerLineFilter != PowerLineFilterFreq.NONE) {
                           // Use NOTCH fragment to filter out a powerline frequency
                           double y = 0.5 * (1.0 + ecg.notchCoeffA) * ecg.currentCh1 - 1.0 * ecg.notchCoeffB * ecg.hpCh1Input1
                                      + 0.5 * (1.0 + ecg.notchCoeffA) * ecg.hpCh1Input2 + ecg.notchCoeffB * ecg.hpCh1Output1
                                      - ecg.notchCoeffA * ecg.hpCh1Output2;
                           // Same history shift as in filterSecondStage, but on the hp fields, so
                           // the two stages keep separate state.
                           ecg.hpCh1Input2 = ecg.hpCh1Input1;
                           ecg.hpCh1Input1 = ecg.currentCh1;
                           ecg.hpCh1Output2 = ecg.hpCh1Output1;
                           ecg.hpCh1Output1 = y;
                           ecg.currentCh1 = y;

                           y = 0.5 * (1.0 + ecg.notchCoeffA) * ecg.currentCh2 - 1.0 * ecg.notchCoeffB * ecg.hpCh2Input1
                               + 0.5 * (1.0 + ecg.notchCoeffA) * ecg.hpCh2Input2 + ecg.notchCoeffB * ecg.hpCh2Output1
                               - ecg.notchCoeffA * ecg.hpCh2Output2;
                           ecg.hpCh2Input2 = ecg.hpCh2Input1;
                           ecg.hpCh2Input1 = ecg.currentCh2;
                           ecg.hpCh2Output2 = ecg.hpCh2Output1;
                           ecg.hpCh2Output1 = y;
                           ecg.currentCh2 = y;
                       }
                       // Read the current channel values as outputs
                       channel1Sample = ecg.currentCh1;
                       channel2Sample = ecg.currentCh2;
                   }
                   // ------------------------------------------------------------------------------

                   // Wyczyść listy wyniku, jeśli zażądano:
                   if( ecg.clearResultsPending ) {
                       // First sample after a lead-off packet: the old result is discarded before
                       // the new sample is stored.
                       ecg.clearLastResult();
                       ecg.clearResultsPending = false;
                   }

                   // Stored after live filtering; getFinalResult adds the reverse high-pass pass
                   // later.
                   ecg.channel1Samples.add(channel1Sample);
                   ecg.channel2Samples.add(channel2Sample);

                   double [] mesVal = {
                           channel1Sample,
                           channel2Sample,
                           channel2Sample - channel1Sample,
                           -(channel1Sample + channel2Sample)/2,
                           channel1Sample - channel2Sample/2,
                           channel2Sample - channel1Sample/2
                   };

                   // Same derivation as getFinalResult, e.g. channels 1.0 and 0.4 give L3 -0.6,
                   // aVR -0.7, aVL 0.8, aVF -0.1.
                   ecg.sendData( DataCode.MEASUREMENT, mesVal );

                   // On the last sample of the test, the link is already closed, so the remaining
                   // samples in this packet are dropped.
                   if( ecg.onSampleTick() ) return;

                   // Second pair, bytes 8 to 13, decoded and filtered exactly like the first;
                   // filter state carries over from it.
                   double channel1Sample2 = ((int)pkt[8]  & 0xFF) << 16;
                   channel1Sample2 += ((int)pkt[9]  & 0xFF) << 8;
                   channel1Sample2 += (int)pkt[10]  & 0xFF;
                   double channel2Sample2 = ((int)pkt[11]  & 0xFF) << 16;
                   channel2Sample2 +=  ((int)pkt[12]  & 0xFF) << 8;
                   channel2Sample2 +=  (int)pkt[13]  & 0xFF;

                   // -----------------------------------------------------------------------------
                   if (true)
                   {
                       double ch1_ref;
                       double ch2_ref;

                       ch1_ref = ((channel1Sample2 - 6.4E06) / 1.28E07) * 1371.4285714285713;
                       ch2_ref = ((channel2Sample2 - 6.4E06) / 1.28E07) * 1371.4285714285713;

                       ecg.currentCh1 = ch1_ref;
                       ecg.currentCh2 = ch2_ref;
                       ecg.filterSecondStage();
                       if (ecg.powerLineFilter != PowerLineFilterFreq.NONE) {
                           // Use NOTCH fragment to filter out a powerline frequency
                           double y = 0.5 * (1.0 + ecg.notchCoeffA) * ecg.currentCh1 - 1.0 * ecg.notchCoeffB * ecg.hpCh1Input1
                                      + 0.5 * (1.0 + ecg.notchCoeffA) * ecg.hpCh1Input2 + ecg.notchCoeffB * ecg.hpCh1Output1
                                      - ecg.notchCoeffA * ecg.hpCh1Output2;
                           ecg.hpCh1Input2 = ecg.hpCh1Input1;
                           ecg.hpCh1Input1 = ecg.currentCh1;
                           ecg.hpCh1Output2 = ecg.hpCh1Output1;
                           ecg.hpCh1Output1 = y;
                           ecg.currentCh1 = y;

                           y = 0.5 * (1.0 + ecg.notchCoeffA) * ecg.currentCh2 - 1.0 * ecg.notchCoeffB * ecg.hpCh2Input1
                               + 0.5 * (1.0 + ecg.notchCoeffA) * ecg.hpCh2Input2 + ecg.notchCoeffB * ecg.hpCh2Output1
                               - ecg.notchCoeffA * ecg.hpCh2Output2;
                           ecg.hpCh2Input2 = ecg.hpCh2Input1;
                           ecg.hpCh2Input1 = ecg.currentCh2;
                           ecg.hpCh2Output2 = ecg.hpCh2Output1;
                           ecg.hpCh2Output1 = y;
                           ecg.currentCh2 = y;
                       }
                       // Read the current channel values as outputs
                       channel1Sample2 = ecg.currentCh1;
                       channel2Sample2 = ecg.currentCh2;
                   }
                   // ------------------------------------------------------------------------------

                   // Wyczyść listy wyniku, jeśli zażądano:
                   if( ecg.clearResultsPending ) {
                       ecg.clearLastResult();
                       ecg.clearResultsPending = false;
                   }

                   // Each pair is stored before its DATA message, as with the first pair.
                   ecg.channel1Samples.add(channel1Sample2);
                   ecg.channel2Samples.add(channel2Sample2);

                   // Reusing mesVal is fine because sendMessage has already copied the earlier
                   // values into the bundle.
                   mesVal[0] = channel1Sample2;
                   mesVal[1] = channel2Sample2;
                   mesVal[2] = channel2Sample2 - channel1Sample2;
                   mesVal[3] = -(channel1Sample2 + channel2Sample2)/2;
                   mesVal[4] = channel1Sample2 - channel2Sample2/2;
                   mesVal[5] = channel2Sample2 - channel1Sample2/2;

                   ecg.sendData( DataCode.MEASUREMENT, mesVal );

                   // Same end-of-test check as after the first pair.
                   if( ecg.onSampleTick() ) return;

                   // Third pair, bytes 14 to 19.
                   double channel1Sample3 = ((int)pkt[14]  & 0xFF) << 16;
                   channel1Sample3 +=  ((int)pkt[15]  & 0xFF) << 8;
                   channel1Sample3 +=  (int)pkt[16]  & 0xFF;
                   double channel2Sample3 = ((int)pkt[17]  & 0xFF) << 16;
                   channel2Sample3 +=  ((int)pkt[18]  & 0xFF) << 8;
                   channel2Sample3 +=  (int)pkt[19]  & 0xFF;

                   // -----------------------------------------------------------------------------
                   if (true)
                   {
                       double ch1_ref;
                       double ch2_ref;

                       ch1_ref = ((channel1Sample3 - 6.4E06) / 1.28E07) * 1371.4285714285713;
                       ch2_ref = ((channel2Sample3 - 6.4E06) / 1.28E07) * 1371.4285714285713;

                       ecg.currentCh1 = ch1_ref;
                       ecg.currentCh2 = ch2_ref;
                       ecg.filterSecondStage();
                       if (ecg.powerLineFilter != PowerLineFilterFreq.NONE) {
                           // Use NOTCH fragment to filter out a powerline frequency
                           double y = 0.5 * (1.0 + ecg.notchCoeffA) * ecg.currentCh1 - 1.0 * ecg.notchCoeffB * ecg.hpCh1Input1
                                      + 0.5 * (1.0 + ecg.notchCoeffA) * ecg.hpCh1Input2 + ecg.notchCoeffB * ecg.hpCh1Output1
                                      - ecg.notchCoeffA * ecg.hpCh1Output2;
                           ecg.hpCh1Input2 = ecg.hpCh1Input1;
                           ecg.hpCh1Input1 = ecg.currentCh1;
                           ecg.hpCh1Output2 = ecg.hpCh1Output1;
                           ecg.hpCh1Output1 = y;
                           ecg.currentCh1 = y;

                           y = 0.5 * (1.0 + ecg.notchCoeffA) * ecg.currentCh2 - 1.0 * ecg.notchCoeffB * ecg.hpCh2Input1
                               + 0.5 * (1.0 + ecg.notchCoeffA) * ecg.hpCh2Input2 + ecg.notchCoeffB * ecg.hpCh2Output1
                               - ecg.notchCoeffA * ecg.hpCh2Output2;
                           ecg.hpCh2Input2 = ecg.hpCh2Input1;
                           ecg.hpCh2Input1 = ecg.currentCh2;
                           ecg.hpCh2Output2 = ecg.hpCh2Output1;
                           ecg.hpCh2Output1 = y;
                           ecg.currentCh2 = y;
                       }
                       // Read the current channel values as outputs
                       channel1Sample3 = ecg.currentCh1;
                       channel2Sample3 = ecg.currentCh2;
                   }
                   // ------------------------------------------------------------------------------

                   // Wyczyść listy wyniku, jeśli zażądano:
                   if( ecg.clearResultsPending ) {
                       ecg.clearLastResult();
                       ecg.clearResultsPending = false;
                   }

                   ecg.channel1Samples.add(channel1Sample3);
                   ecg.channel2Samples.add(channel2Sample3);

                   mesVal[0] = channel1Sample3;
                   mesVal[1] = channel2Sample3;
                   mesVal[2] = channel2Sample3 - channel1Sample3;
                   mesVal[3] = -(channel1Sample3 + channel2Sample3)/2;
                   mesVal[4] = channel1Sample3 - channel2Sample3/2;
                   mesVal[5] = channel2Sample3 - channel1Sample3/2;

                   ecg.sendData( DataCode.MEASUREMENT, mesVal );

                   // Nothing follows in this packet, so the end-of-test result needs no check
                   // here; closeGatt has already run if the test ended.
                   ecg.onSampleTick();
               }
            }
        }

        /**
         * Reads are never issued, so this override has nothing to handle.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic,
                                           int status) {
        }

        /**
         * Continues setup after the settings write: it looks up the data characteristic, writes
         * its CCCD to enable notifications and then enables them locally; any failure closes the
         * link and reports PROTOCOL_ERROR.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            // Writes to any other characteristic are ignored.
            if( characteristic.getUuid().equals(ecg.settingsCharacteristicUuid) ) {
                if( status != BluetoothGatt.GATT_SUCCESS )
                {
                    ecg.closeGatt();
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult( ConnectionResultCode.PROTOCOL_ERROR, null );
                    ecg.logError("No 7. Error writing to ECG Settings characteristic");
                    return;
                }

                BluetoothGattService ecgService = gatt.getService(ecg.serviceUuid);
                // Stored on the owner so closeGatt can later turn notifications off.
                ecg.dataCharacteristic = ecgService.getCharacteristic( ecg.dataCharacteristicUuid );
                if( ecg.dataCharacteristic == null )
                {
                    ecg.closeGatt();
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                    ecg.logError("No 8. ECG Data characteristic not found");
                    return;
                }

                // Enabling notifications takes both the remote descriptor write and the local
                // setCharacteristicNotification call below; without either, no data reaches
                // onCharacteristicChanged.
                BluetoothGattDescriptor cccdCharac =
                                        ecg.dataCharacteristic.getDescriptor(ecg.cccdUuid);
                if( cccdCharac == null )
                {
                    ecg.closeGatt();
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                    ecg.logError("No 9. Client characteristic not found");
                    return;
                }

                if( !cccdCharac.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ) {
                    ecg.closeGatt();
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                    ecg.logError("No 10. Enabling notification on Client characteristic failed");
                    return;
                }

                // false means the write could not be queued; the outcome of a queued write is not
                // checked afterwards.
                if( !ecg.gatt.writeDescriptor(cccdCharac) ) {
                    ecg.closeGatt();
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                    ecg.logError("No 11. Writing to Client characteristic failed");
                    return;
                }

                // After this succeeds, setup waits for the self-test packet, still under the
                // state-2 timer.
                if( !gatt.setCharacteristicNotification(ecg.dataCharacteristic, true) ) {
                    ecg.closeGatt();
                    if( ecg.timeoutTimer != null ) {
                        ecg.timeoutTimer.cancel();
                        ecg.timeoutTimer = null;
                    }
                    ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                    ecg.logError("No 12. Enabling notification on ECG Data characteristic failed");
                }
            }
        }

        /**
         * Runs after discoverServices: it finds the ECG service and settings characteristic and
         * starts the settings write, whose result arrives in onCharacteristicWrite.
         */
        @Override
        public  void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // A failed discovery is reported as TIME_OUT, not PROTOCOL_ERROR.
            if( status != BluetoothGatt.GATT_SUCCESS ) {
                ecg.closeGatt();
                if( ecg.timeoutTimer != null ) {
                    ecg.timeoutTimer.cancel();
                    ecg.timeoutTimer = null;
                }
                ecg.sendConnectionResult(ConnectionResultCode.TIME_OUT, null);
                ecg.logError("No 4. Android API onServicesDiscovered() != GATT_SUCCESS");
                return;
            }

            // Missing service or settings characteristic means the peer is not a compatible
            // device, so setup stops with PROTOCOL_ERROR.
            BluetoothGattService ecgService = gatt.getService( ecg.serviceUuid );
            if( ecgService == null ) {
                ecg.closeGatt();
                if( ecg.timeoutTimer != null ) {
                    ecg.timeoutTimer.cancel();
                    ecg.timeoutTimer = null;
                }
                ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                ecg.logError("No 5. ECG service not found");
                return;
            }

            BluetoothGattCharacteristic ecgCharac =
                    ecgService.getCharacteristic( ecg.settingsCharacteristicUuid );

            if( ecgCharac == null ) {
                ecg.closeGatt();
                if( ecg.timeoutTimer != null ) {
                    ecg.timeoutTimer.cancel();
                    ecg.timeoutTimer = null;
                }
                ecg.sendConnectionResult(ConnectionResultCode.PROTOCOL_ERROR, null);
                ecg.logError("No 6. ECG settings characteristic not found");
                return;
            }

            // settingsPacket was filled by connect2CHECG for the chosen rate and sensitivity.
            ecgCharac.setValue( ecg.settingsPacket );
            gatt.writeCharacteristic(ecgCharac);
        }
    };

    ///////////////////////////////////// PRIVATE FIELDS ///////////////////////////////////////////

    private Context           context;
    private Handler           messageHandler;
    private BluetoothAdapter  bluetoothAdapter;
    private BluetoothDevice   device;
    /**
     * Package-private so the nested callback can call discoverServices and writeDescriptor on it.
     */
    BluetoothGatt             gatt;

    final UUID serviceUuid                  = UUID.fromString("a8a61100-48f6-46f5-ac39-e99f1fa84505");
    final UUID dataCharacteristicUuid       = UUID.fromString("a8a61101-48f6-46f5-ac39-e99f1fa84505");
    final UUID settingsCharacteristicUuid   = UUID.fromString("a8a61110-48f6-46f5-ac39-e99f1fa84505");
    /**
     * The standard Client Characteristic Configuration Descriptor, written to switch on
     * notifications.
     */
    final UUID cccdUuid                     = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Inclusive range checked against byte 5 + byte 6 / 100 of the self-test packet.
     */
    double protocolVersionMin               = 1.02;
    double protocolVersionMax               = 1.03;
    /**
     * Five-byte settings packet; connect2CHECG overwrites all five bytes before any write.
     */
    byte [] settingsPacket                  = { 0x01, 0x40, 0x08, 0x06, 0x09 };

    BluetoothGattCharacteristic dataCharacteristic;
    /**
     * Shared by connect2CHECG and the callbacks; whoever ends a setup phase cancels it and sets it
     * to null.
     */
    CountDownTimer timeoutTimer;

    // Wartości stałe odpowiadające żądaniu użytkownika:
    private SampleRate        sampleRate;
    private Sensitivity       sensitivity;
    /**
     * Read on the binder thread for every sample to decide whether the notch runs.
     */
    PowerLineFilterFreq    powerLineFilter;

    int       tickCounter;
    /**
     * Test length in seconds; zero or negative means no time limit.
     */
    int       measurementSeconds;

    // Współczynniki filtru NOTCH i częstotliwość graniczna filtru
    double notchCoeffB = 0.0;
    double notchCoeffA = 0.0;
    /**
     * Holds 50 or 60 from connect2CHECG until the link comes up, then 0.66 as the high-pass
     * cutoff.
     */
    double filterFreq  = 0.0;

    // Filtr drugiego rzędu dla filtracji pomiarów
    double lpB0 = 0.0;
    /**
     * Biquad coefficients computed once per connection from sampleRateHz and the 0.66 Hz cutoff.
     */
    double lpA1 = 0.0;
    double lpB1 = 0.0;
    double lpA2 = 0.0;
    double lpB2 = 0.0;

    /**
     * Parallel lists, always the same length; index i in both is one sample pair.
     */
    ArrayList<Double> channel1Samples = new ArrayList<>();
    ArrayList<Double> channel2Samples = new ArrayList<>();

    private long      totalSampleCount; // liczba próbek całego pomiaru
    private int       samplesPerSecond; // 160, 320 lub 640

    /**
     * Set by getFinalResult so the stored samples are reverse-filtered at most once per session.
     */
    private boolean   finalResultComputed = false;
    /**
     * Set by a lead-off packet and consumed by the next stored sample.
     */
    boolean   clearResultsPending   = false;
    private boolean   errorLogEnabled       = false;

    /**
     * Used for filter design; the integer samplesPerSecond drives the countdown.
     */
    double sampleRateHz;
    /**
     * Sent in TIMER_UPDATE messages; it counts down from measurementSeconds.
     */
    int remainingSeconds;

    /**
     * Created in a field initializer with this, so it exists before the constructor body runs and
     * before connectGatt uses it.
     */
    public final BluetoothGattCallback m_gattCallback = new GattCallback(this);

    /**
     * 0 after closeGatt, 1 while the link is requested, 2 during setup, 3 while measuring.
     */
    int connectionState;
    /**
     * Next expected packet counter, 0 to 32767.
     */
    int packetCounter;
    /**
     * Samples counted since the last reset; compared with totalSampleCount.
     */
    long sampleCount;

    // Stan filtrów i bieżące próbki kanałów:
    double currentCh1, currentCh2, lpCh1Input1, lpCh1Input2, lpCh1Output1, lpCh1Output2, lpCh2Input1, lpCh2Input2, lpCh2Output1, lpCh2Output2, hpCh1Input1, hpCh1Input2, hpCh1Output1, hpCh1Output2, hpCh2Input1, hpCh2Input2, hpCh2Output1, hpCh2Output2;
}
