/*
 * Searches for and pairs a Bluetooth device matching the Device passed to newInstance. On create
 * it turns the adapter on if needed, lists already bonded devices that
 * SettingsFragmentPatientBluetooth.getDevice recognises, and starts discovery. EventBus events
 * then drive the work: a found BluetoothDevice may trigger a bond, a Boolean toggles the searching
 * UI, and a BluetoothEvent ends pairing. Results go to the target fragment: 100 with an Intent
 * carrying MAC_ADDRESS on success, or 404 with a null Intent when it closes with no bond under
 * way.
 */
package pl.valradex.ecgcore.dialogfragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Models.Device;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.BluetoothEvent;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.fragments.SettingsFragmentPatientBluetooth;

public class DialogFragmentPairingBluetooth extends ASupportDialogFragmentNoTitle {

    /**
     * Target device from the arguments; its symbol is what discovered devices are matched against.
     */
    private Device device;
    BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Recognised bonded devices with their MACs, rebuilt by setListBluetooth and used to skip
     * devices that are already paired.
     */
    List<Device> listDeviance = new ArrayList<>();
    private LinearLayout layout_search;
    private Intent intent;
    /**
     * True while a bond attempt is under way. It suppresses the 404 result in onDetach and keeps
     * the search item hidden when a search-stop event arrives.
     */
    boolean isPair = false;
    ImageView toolbarIcon;
    private static final String ARG_PARAM1 = "param1";
    MenuItemEcg search;
    TextView txv_search;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param Device.
     * @return A new instance of fragment DialogFragmentPairingBluetooth.
     */
    public static DialogFragmentPairingBluetooth newInstance(Device param) {
        DialogFragmentPairingBluetooth fragment = new DialogFragmentPairingBluetooth();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    public DialogFragmentPairingBluetooth() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bonded list on each resume, so a device bonded while the dialog was hidden
        // counts as paired.
        if (listDeviance != null && mBluetoothAdapter != null)
            setListBluetooth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, the bluetooth device is not supported.
        if (bluetoothAdapter != null) {
            // If the bluetooth device is supported and it is not enabled, try to enable it.
            if (bluetoothAdapter.isEnabled() == false) {
                // enable() only starts switching the adapter on, so it may not yet be ready when
                // discovery starts in onCreateView.
                bluetoothAdapter.enable();
            }
        }
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable(ARG_PARAM1);
            if (serializable != null)
                this.device = (Device) serializable;
        }
        // Reused for the success result; onEventMainThread fills in MAC_ADDRESS before it is sent.
        intent = new Intent();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_pairing_bluetooth, container, false);
        txv_search = (TextView) view.findViewById(R.id.txv_search);
        search = (MenuItemEcg) view.findViewById(R.id.search);
        layout_search = (LinearLayout) view.findViewById(R.id.layout_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search item is clickable even without an adapter; discovery only starts
                // when one exists.
                if (mBluetoothAdapter != null)
                    mBluetoothAdapter.startDiscovery();
            }
        });
        initializeToolbar(view);
        if (mBluetoothAdapter != null) {
            setListBluetooth();
            mBluetoothAdapter.startDiscovery();
        } else
            Toast.makeText(getActivity(), getString(R.string.info_bluetooth_no_deviance), Toast.LENGTH_LONG).show();
        return view;
    }

    private void initializeToolbar(View view) {
        // Assigns the toolbar field inherited from the base class; tapping anywhere on the toolbar
        // closes the dialog.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.text_paired).toUpperCase());
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    private void setListBluetooth() {
        // Cleared before refilling so that repeated resumes do not add duplicates.
        if (listDeviance.size() > 0)
            listDeviance.clear();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice de : pairedDevices) {
            // Bonded devices whose names getDevice does not recognise are left out; recognised
            // ones get their MAC so later matches can compare addresses.
            Device device = SettingsFragmentPatientBluetooth.getDevice(de.getName(), getActivity());
            if (device != null) {
                device.setMac(de.getAddress());
                listDeviance.add(device);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BluetoothDevice device) {
        // The guard keeps the bonded-list check and the bond start together as one step for this
        // instance.
        synchronized (this) {
            Device _device = SettingsFragmentPatientBluetooth.getDevice(device.getName(), getActivity());
            if (_device != null) {
                // this.device must be non-null here, so the fragment needs a Device argument.
                if (_device.getSymbol().equals(this.device.getSymbol())) {
                    _device.setMac(device.getAddress());
                    boolean isPaired = false;
                    // The MAC is recorded before the bonded check, so an already-paired match
                    // still updates the address returned on success.
                    intent.putExtra("MAC_ADDRESS", device.getAddress());
                    for (Device de : listDeviance) {
                        // Example: if the found device's address equals a MAC in listDeviance, it
                        // is treated as paired and no bond is started.
                        if (de.getMac().equals(_device.getMac())) {
                            isPaired = true;
                            break;
                        }
                    }
                    if (!isPaired) {
                        // Discovery is stopped before bonding so that the two do not run together.
                        mBluetoothAdapter.cancelDiscovery();
                        pairDevice(device);
                    }
                }
            }
        }
    }

    private void pairDevice(BluetoothDevice device) {
        try {
            isPair = true;
            search.setVisibility(View.GONE);
            layout_search.setVisibility(View.VISIBLE);
            txv_search.setText(getString(R.string.text_pair_await));
            // The dialog cannot be cancelled while bonding; the catch block and a failed
            // BluetoothEvent both restore cancelability.
            setCancelable(false);
            // createBond is looked up and called by reflection on the device. Any exception resets
            // isPair and the cancelable state, leaving the search UI as already set.
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            setCancelable(true);
            isPair = false;
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStart(Boolean start) {
        // true shows the searching layout. false restores the search item only when no bond is
        // under way, so the pairing message stays visible.
        if (start) {
            search.setVisibility(View.GONE);
            layout_search.setVisibility(View.VISIBLE);
        } else {
            if (!isPair) {
                search.setVisibility(View.VISIBLE);
                layout_search.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEndPaired(BluetoothEvent event) {
        // On success the dialog is dismissed, then the target gets result code 100 with the Intent
        // holding MAC_ADDRESS.
        if (event.bluetoothEnabled) {
            dismiss();
            getTargetFragment().onActivityResult(getTargetRequestCode(), 100, intent);
        } else {
            // On failure the dialog becomes closable again and the search item returns, with the
            // text showing search results.
            setCancelable(true);
            isPair = false;
            search.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.GONE);
            txv_search.setText(getString(R.string.text_searched));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any close without a bond in progress, other than a configuration change, reports 404
        // with a null intent; a target fragment is required.
        if (!isPair && !(getActivity() != null && getActivity().isChangingConfigurations()))
            getTargetFragment().onActivityResult(getTargetRequestCode(), 404, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
