/*
 * Drives a paired Bluetooth printer over an RFCOMM socket as a single shared instance. Each public
 * print method first closes any open connection and reconnects through InitPrinter. It then writes
 * a header, body lines and a footer through printCustom and printNewLine. Exceptions while
 * printing, including a write to a null stream after a failed connect, are caught and logged. The
 * connection fields, the cached device and the optional reader thread started by
 * beginListenForData are shared by every caller of getInstance.
 */
package pl.valradex.ecgcore.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

public class SPrintService {

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Found once by name and then reused; resetConnection keeps it, so later reconnects skip the
     * pairing scan.
     */
    private BluetoothDevice bluetoothDevice;
    private BluetoothSocket socket;

    /**
     * Null until a connect succeeds, and null again after resetConnection.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    private Thread workerThread;
    private byte[] readBuffer;
    private int readBufferPosition;
    /**
     * Volatile so the reader thread sees a stop set from another thread; true means no reader is
     * running.
     */
    private volatile boolean stopWorker = true;

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SPrintServiceHolder {
        private final static SPrintService INSTANCE = new SPrintService();
    }

    /**
     * A connection is only attempted on devices that have a Bluetooth adapter.
     */
    private SPrintService() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            InitPrinter();
        }
    }

    public static SPrintService getInstance() {
        return SPrintServiceHolder.INSTANCE;
    }

    public void printBloodPressure(String bloodPressure, String pulse, String numberExam) {
        // Reset then reconnect, so every print runs on a freshly opened socket.
        resetConnection();
        InitPrinter();
        try {
            // The title string is printed centered below the header.
            prinetHeader(numberExam, "Cisnienie tetnicze");
            printCustom(bloodPressure, 3, 1);
            printCustom(pulse, 3, 1);
            printNewLine();
            printFuture();
        } catch (Exception ex) {
            Log.e("PRINTER", "Bluetooth enabled", ex);
        }
    }

    public void printWeight(String weight, String numberExam) {
        resetConnection();
        InitPrinter();
        try {
            prinetHeader(numberExam, "Masa ciala");
            printCustom(weight, 3, 1);
            printFuture();
        } catch (Exception ex) {
            Log.e("PRINTER", "Bluetooth enabled", ex);
        }
    }

    public void printECG(String numberExam) {
        resetConnection();
        InitPrinter();
        try {
            outputStream.write(new byte[]{});
            printNewLine();
            printCustom("EXAMPLEMED", 3, 1);
            // With an empty right part, the timestamp line is padded by leftRightAlign and printed
            // left-aligned.
            printCustom(leftRightAlign(GetNowTimeString("HH:mm:ss dd/MM/yyyy"), ""), 0, 0);
            printNewLine();
            printCustom("Badanie EKG", 1, 1);
            printNewLine();
            printCustom(numberExam, 3, 1);
            printFuture();
        } catch (Exception ex) {
            Log.e("PRINTER", "Bluetooth enabled", ex);
        }
    }

    /**
     * Layout: centered name, then the timestamp with the label, left-aligned, then the exam number
     * right-aligned, the centered title and a blank line.
     */
    private void prinetHeader(String numberExam, String title) throws IOException {
        outputStream.write(new byte[]{});
        printNewLine();
        printCustom("EXAMPLEMED", 3, 1);
        printCustom(leftRightAlign(GetNowTimeString("HH:mm:ss dd/MM/yyyy"), "Badanie nr"), 0, 0);
        printCustom(numberExam, 0, 2);
        printCustom(title, 1, 1);
        printNewLine();
    }

    private void printFuture() throws IOException {
        // The two feeds after the footer line advance the paper past the printed text.
        printCustom("www.examplemed.example", 1, 1);
        printNewLine();
        printNewLine();
    }

    /**
     * Reuses the cached adapter, and only logs when the adapter is missing or Bluetooth is off.
     * Otherwise it finds the device once and opens a socket only when none is connected. Any
     * failure is logged and leaves the streams as they were, which is null after a reset.
     */
    public void InitPrinter() {
        if (bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Log.e("PRINTER", "Bluetooth enabled");
        } else {
            try {
                // znajdz drukarke po nazwie
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    if (bluetoothDevice == null)
                        for (BluetoothDevice device : pairedDevices) {
                            // The first bonded device whose name equals the literal here is
                            // cached; break stops at that first match.
                            if (device.getName().equals("")) {
                                bluetoothDevice = device;
                                // Discovery is cancelled because an ongoing scan slows an RFCOMM
                                // connect.
                                bluetoothAdapter.cancelDiscovery();
                                break;
                            }
                        }
                    // polacz z drukarka
                    if (bluetoothDevice != null) {
                        if (socket == null || !socket.isConnected()) {
                            socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(""));
                            try {
                                // One-second pause before connecting; an interrupt is only
                                // printed, and connect still runs.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Blocks until connected or throws; the streams are taken only after
                            // success.
                            socket.connect();
                            outputStream = socket.getOutputStream();
                            inputStream = socket.getInputStream();
                        }
                    }
                } else {
                    Log.e("PRINTER", "No Devices found");
                }
            } catch (Exception ex) {
                Log.e("PRINTER", "No Devices found", ex);
            }
        }

    }

    /**
     * Closes input, output, then the socket, ignoring close errors, and nulls each one so
     * InitPrinter must open a new socket.
     */
    private void resetConnection() {
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (Exception ex) {

            }
        inputStream = null;

        if (outputStream != null)
            try {
                outputStream.close();
            } catch (Exception ex) {
            }
        outputStream = null;

        if (socket != null)
            try {
                socket.close();
            } catch (Exception ex) {
            }
        socket = null;
    }

    /**
     * Starts at most one reader: workerThread stays set once created, so later calls do nothing.
     * new Handler() binds to the calling thread's Looper, so call this from a thread that has one,
     * such as the main thread; received lines are logged on that thread.
     */
    void beginListenForData() {
        try {
            if (stopWorker && workerThread == null) {
                stopWorker = false;
                readBufferPosition = 0;
                readBuffer = new byte[1024];
                final Handler handler = new Handler();
                workerThread = new Thread(new Runnable() {
                    public void run() {
                        // The loop exits on an interrupt, on the stop flag, or when
                        // resetConnection has cleared inputStream.
                        while (!Thread.currentThread().isInterrupted() && !stopWorker && inputStream != null) {
                            try {
                                int bytesAvailable = inputStream.available();
                                if (bytesAvailable > 0) {
                                    byte[] packetBytes = new byte[bytesAvailable];
                                    inputStream.read(packetBytes);
                                    for (int i = 0; i < bytesAvailable; i++) {
                                        byte b = packetBytes[i];
                                        // Bytes gather in readBuffer until a newline, which is
                                        // dropped. The line is then decoded as ISO-8859-1 and the
                                        // position reset. Example: bytes 'O','K','\n' log "OK".
                                        if (b == '\n') {
                                            byte[] encodedBytes = new byte[readBufferPosition];
                                            System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                    encodedBytes.length);
                                            final String data = new String(encodedBytes, "ISO-8859-1");
                                            readBufferPosition = 0;
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    Log.d("", data);
                                                }
                                            });
                                        } else {
                                            readBuffer[readBufferPosition++] = b;
                                        }
                                    }
                                }
                            } catch (IOException ex) {
                                Log.e("PRINTER", "Stop worker", ex);
                                // Any read error stops the loop and drops the whole connection.
                                stopWorker = true;
                                resetConnection();
                            }
                        }
                    }
                });
                workerThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // print custom
    private void printCustom(String msg, int size, int align) throws IOException {
        //Print config "mode"
        byte[] cc = new byte[]{};
        byte[] bb = new byte[]{};
        byte[] bb2 = new byte[]{};
        byte[] bb3 = new byte[]{};
        byte[] bbb4 = new byte[]{};
        // Size codes 0 to 4 each pick a prefix array; any other code writes no prefix.
        switch (size) {
            case 0:
                outputStream.write(cc);
                break;
            case 1:
                outputStream.write(bb);
                break;
            case 2:
                outputStream.write(bb2);
                break;
            case 3:
                outputStream.write(bb3);
                break;
            case 4:
                outputStream.write(bbb4);
                break;
        }

        // align 0, 1 and 2 select left, center and right; other values write no alignment command.
        switch (align) {
            case 0:
                    //left align
                outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                break;
            case 1:
                    //center align
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                break;
            case 2:
                    //right align
                outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                break;
        }
        // getBytes uses the platform default charset; the following byte 10, an ASCII line feed,
        // ends the line.
        outputStream.write(msg.getBytes());
        outputStream.write(10);
    }

    // print new line
    private void printNewLine() throws IOException {
        outputStream.write(PrinterCommands.FEED_LINE);
    }

    /**
     * Pads only when the two strings total under 31 characters; the gap count n is (22 - str1
     * length) + str2 length. Example: the 19-character timestamp with the 10-character label
     * totals 29, so n = 13; with an empty right part, n = 3. Longer pairs are returned joined as
     * they are.
     */
    private String leftRightAlign(String str1, String str2) {
        String ans = str1 + str2;
        if (ans.length() < 31) {
            int n = (22 - str1.length()) + str2.length();
            ans = str1 + new String(new char[n]).replace("", " ") + str2;
        }
        return ans;
    }

    /**
     * Formats the current time in the default time zone and locale. A fresh SimpleDateFormat per
     * call avoids sharing that non-thread-safe class. The pattern used in this class yields 19
     * characters.
     */
    public static String GetNowTimeString(String formatData) {
        Calendar calendar = Calendar.getInstance();
        Date dateEnd = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatData);
        return simpleDateFormat.format(dateEnd);
    }
}
