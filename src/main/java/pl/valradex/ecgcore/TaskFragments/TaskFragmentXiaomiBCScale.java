/*
 * Reads a Bluetooth LE body-composition scale from its advertisements by scanning only: each scan
 * result whose name matches the MIBCS device type is parsed into a WeightComposition and passed to
 * the host activity through OnWeightInterface. The first matching advertisement reports
 * START_WEIGHT once. Readings are forwarded only after a frame with load has been seen; from then
 * on, loaded frames send weight and impedance, and unloaded frames whose impedance has not
 * stabilised send null. The host must implement OnWeightInterface, and startConnecting must be
 * called to begin scanning.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;

import com.example.Enums.EEkgType;
import com.meldevex.it.weightliblary.Enums.EConnectType;
import com.meldevex.it.weightliblary.Interfaces.OnWeightInterface;
import com.meldevex.it.weightliblary.Models.Weight;

import pl.valradex.ecgcore.DevianceTaskFragment.miscale2.WeightComposition;
import pl.valradex.ecgcore.MyApplication;

public class TaskFragmentXiaomiBCScale extends Fragment {

    OnWeightInterface onWeightInterface;
    BluetoothAdapter bluetoothAdapter;

    /**
     * Ensures START_WEIGHT is reported once per attachment; onDetach resets it.
     */
    boolean startWeight = false;
    boolean noLoad;

    /**
     * Set by the first frame that carries load; that frame is not forwarded and frames before it
     * are ignored. It is reset only in onCreate, which a retained fragment does not run again on
     * reattach.
     */
    boolean beenLoaded;

    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {

                    // Names are compared case-insensitively, and devices without a name are
                    // skipped.
                    if (device.getName() != null && device.getName().toLowerCase()
                            .equals(EEkgType.MIBCS.getEkgTypeStr(MyApplication.getContext())
                                    .toLowerCase())) {
                        if (!startWeight) {
                            connected(EConnectType.START_WEIGHT);
                            startWeight = true;
                        }

                        // The measurement payload starts at byte 11 of the raw scan record, so the
                        // record must be at least 11 bytes long; for example, a 30-byte record
                        // yields a 19-byte payload copied from index 11 onward.
                        byte[] value = new byte[scanRecord.length - 11];
                        System.arraycopy(scanRecord, 11, value, 0, scanRecord.length - 11);

                        final WeightComposition weight = new WeightComposition(value);
                        noLoad = weight.isWeightRemoved();

                        if (beenLoaded) {
                            if (noLoad) {
                                // With the load removed, null is sent only while impedance is not
                                // yet stabilised; once it is, unloaded frames send nothing.
                                if (!weight.isImpedanceStabilized()) {
                                    updateTextOnProgress(null);
                                }
                            } else {
                                updateTextOnProgress(weight);
                                setImpedance(weight.impedance());

                            }
                        } else if (!noLoad) {
                            beenLoaded = true;
                        }
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startWeight = false;
        noLoad = true;
        beenLoaded = false;

        // Retained so the running scan and the weighing state survive activity recreation.
        setRetainInstance(true);
    }

    public void startConnecting() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }

        if (bluetoothAdapter != null) {
            // Stopping before starting keeps the same callback from being registered twice when
            // startConnecting is called again.
            scanLeDevices(false);
            scanLeDevices(true);
        }
    }

    private void scanLeDevices(boolean enable) {
        if (enable) {
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    public void setImpedance(double impedance) {
        if (onWeightInterface != null) {
            onWeightInterface.setImpedance(impedance);
        }
    }

    public void updateTextOnProgress(Weight weight) {
        if (onWeightInterface != null) {
            onWeightInterface.updateTextOnProgress(weight);
        }
    }

    public void connected(EConnectType connectedType) {
        if (onWeightInterface != null) {
            onWeightInterface.connected(connectedType);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads are kept because older platforms call only the Activity one;
        // each rejects a host that does not implement OnWeightInterface.
        if (context instanceof OnWeightInterface) {
            onWeightInterface = (OnWeightInterface) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnWeightInterface) {
            onWeightInterface = (OnWeightInterface) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            // The scan is stopped here rather than in onDetach, so it keeps running across a
            // retained reattach.
            scanLeDevices(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        startWeight = false;
        // Clearing the callback turns the forwarding helpers into no-ops until a new host
        // attaches.
        onWeightInterface = null;
    }
}
