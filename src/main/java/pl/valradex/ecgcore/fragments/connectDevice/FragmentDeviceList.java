/*
 * Shows the stored measurement devices in an expandable list, one group per measurement type, and
 * lets the user pick one device per group with a radio button. Picking a device makes it the
 * default for its group. Low-energy devices need no bonding step; a classic device is checked
 * against the names of bonded Bluetooth devices, and if none matches, a pairing dialog opens and
 * reports back through onActivityResult with request code 100. Unpicking a device clears its
 * default and removes matching bonds. Each change is passed to the parent connect fragment through
 * changeIcon. In the patient app, the groups are rebuilt from the server's list of available
 * devices after a successful API event and on resume after a pause. The host activity must
 * implement IOnRefreshAvailableDevices. The fragment subscribes to EventBus in onCreateView and
 * unsubscribes in onDestroy.
 */
package pl.valradex.ecgcore.fragments.connectDevice;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.Device;
import com.example.Models.DeviceMulti;
import com.example.Models.DeviceStatus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.ApiEventsPatient;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Groups.GroupDevices;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPatientAvailableDevices;
import pl.valradex.ecgcore.dialogfragment.DialogFragmentPairingBluetooth;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;

public class FragmentDeviceList extends ASupportFragmentEKG implements DeviceAdapter.OnClickDeviceAdapter {


    /**
     * Keys for the arguments bundle and the saved-state bundle. MAC_ADDRESS is the extra that
     * onActivityResult reads from the pairing dialog's result intent.
     */
    private static String MEASUREMENT_TYPE = "MEASUREMENT_TYPE";
    private static String CONNECT_IMMEDIATELY_AFTER_SELECTED = "CONNECT_IMMEDIATELY_AFTER_SELECTED";
    private static String ASK = "ASK";
    private static String SHOW_TOOLBAR = "SHOW_TOOLBAR";
    private static String CHOSEN_DEVICE_ID = "CHOSEN_DEVICE_ID";
    private static String CURRENT_GROUP_TYPE = "CURRENT_GROUP_TYPE";
    public static final String MAC_ADDRESS = "MAC_ADDRESS";


    /**
     * Set from BluetoothAdapter.getDefaultAdapter() in onCreateView; that call returns null on
     * hardware without Bluetooth, and onClickRadio checks for this.
     */
    BluetoothAdapter bluetoothAdapter = null;
    AnimatedExpandableListView animatedList;
    DeviceAdapter adapter;
    /**
     * The same list instance is handed to DeviceAdapter, so getServerDeviceSettings clears and
     * refills it in place instead of replacing it; the adapter then only needs
     * notifyDataSetChanged.
     */
    List<GroupDevices> groups;
    List<DeviceMulti> pairedDevices = new ArrayList<>();
    List<BluetoothDevice> availableDevices = new ArrayList<>();
    Set<BluetoothDevice> bondedDevices;
    EDeviceMeasurementType fragmentType;
    boolean connectImmediately;
    boolean askForDownload;
    /**
     * Gate used by changeIcon: it is cleared on entry and set back to true one second later, so
     * the tile opens at most once per burst of selections.
     */
    boolean accessAllowed;
    /**
     * The last device and group passed to onClickRadio, kept so the asynchronous pairing result
     * can be applied to them; both are saved in onSaveInstanceState.
     */
    DeviceMulti chosenDevice;
    EDeviceMeasurementType currentGroupType;
    ProgressDialog pd;
    LinearLayout no_devices;
    String MacAddress;
    Toolbar toolbar;
    ImageView toolbarIcon;

    boolean isPaired = false;
    /**
     * Set to true once changeIcon has opened a tile on the parent; read and reset by callers
     * through the getter and setter.
     */
    boolean backPressOnResume = false;
    boolean showToolbar = false;
    List<DeviceStatus> availablePatientDevices = new ArrayList<>();
    TaskFragmentPatientAvailableDevices.IOnRefreshAvailableDevices onRefreshAvailableDevices;
    /**
     * Lets onResume tell a return from pause apart from the first resume, when onCreateView has
     * already loaded the groups.
     */
    boolean paused = false;

    /**
     * Creates a new instance of this fragment using the provided parameters.
     *
     * @param type                   measurement type.
     * @param connectImmediately     boolean value deciding if user should be redirected to fragment with measurements choice after connecting.
     * @param askForDownload         boolean value deciding if user should be asked for data from device.
     * @param showToolbar            boolean value deciding if the toolbar is visible.
     * @return A new instance of fragment FragmentDeviceList.
     */
    public static FragmentDeviceList newInstance(EDeviceMeasurementType type, boolean askForDownload, boolean connectImmediately, boolean showToolbar) {
        // The argument order is askForDownload before connectImmediately, which differs from the
        // order of the javadoc entries; callers must pass them in the signature's order.
        FragmentDeviceList fragment = new FragmentDeviceList();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MEASUREMENT_TYPE, type);
        bundle.putBoolean(CONNECT_IMMEDIATELY_AFTER_SELECTED, connectImmediately);
        bundle.putBoolean(ASK, askForDownload);
        bundle.putBoolean(SHOW_TOOLBAR, showToolbar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No MEASUREMENT_TYPE is stored, so onCreateView reads null as the type and getGroupList
     * builds every supported group, the same as for NONE.
     */
    public static FragmentDeviceList newInstance() {
        FragmentDeviceList fragment = new FragmentDeviceList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys default to false, so the empty-argument factory gives a list that
            // neither connects right away nor asks for download.
            connectImmediately = getArguments().getBoolean(CONNECT_IMMEDIATELY_AFTER_SELECTED, false);
            askForDownload = getArguments().getBoolean(ASK, false);
            showToolbar = getArguments().getBoolean(SHOW_TOOLBAR);
        }
        if (savedInstanceState != null) {
            // The group type may be null if nothing was selected before the state was saved. The
            // chosen device is reloaded from the database by id, not taken from the bundle as an
            // object.
            currentGroupType = (EDeviceMeasurementType) savedInstanceState.getSerializable(CURRENT_GROUP_TYPE);
            if (savedInstanceState.containsKey(CHOSEN_DEVICE_ID)) {
                chosenDevice = DeviceMulti.load(DeviceMulti.class, savedInstanceState.getLong(CHOSEN_DEVICE_ID));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a device that has been persisted has an id, so an unsaved device is not carried
        // across recreation.
        if (chosenDevice != null && chosenDevice.getId() != null) {
            outState.putLong(CHOSEN_DEVICE_ID, chosenDevice.getId());
        }
        outState.putSerializable(CURRENT_GROUP_TYPE, currentGroupType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices_list, container, false);
        animatedList = (AnimatedExpandableListView) view.findViewById(R.id.animated_list);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupToolbar();
        // The check keeps a recreated view from registering the same fragment twice, because
        // registration lasts until onDestroy rather than onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both factories set an arguments bundle, so getArguments() is non-null here; a missing
        // type key gives null.
        fragmentType = (EDeviceMeasurementType) getArguments().get(MEASUREMENT_TYPE);
        groups = getGroupList(fragmentType);
        // onRefreshAvailableDevices is assigned in onAttach, which runs before this, so in the
        // patient app the local database groups are replaced right away with the server-filtered
        // ones.
        if (onRefreshAvailableDevices != null) {
            getServerDeviceSettings();
        }
        accessAllowed = true;
        // The adapter calls back into this fragment (onClickInfo, onClickRadio, setIcon) through
        // the OnClickDeviceAdapter interface.
        adapter = new DeviceAdapter(MyApplication.getContext(), groups, this);
        animatedList.setAdapter(adapter);
        animatedList.setDivider(null);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setTitle(getResources().getString(R.string.v_record_info_1));
        // Must run after setAdapter, because expandGroups reads the group count from the list's
        // adapter.
        expandGroups();

        no_devices = (LinearLayout) view.findViewById(R.id.layout_no_devices);
        // no_devices has to be looked up before this call, which sets its visibility.
        showNoDevices();
        return view;
    }

    private void showNoDevices() {
        // The placeholder shows only when there are no groups, or when there is exactly one group
        // and it is empty. With several groups that are all empty, the list stays visible and the
        // placeholder stays hidden.
        if ((groups.size() == 1 && groups.get(0).devices.isEmpty()) || groups.size() == 0) {
            no_devices.setVisibility(View.VISIBLE);
        } else {
            no_devices.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.manage_devices).toUpperCase());
        ToolbarInitialize(toolbar);
        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void getServerDeviceSettings() {
        // Outside the patient app this does nothing. A null result from the host also leaves the
        // groups built from the local database unchanged.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            availablePatientDevices = onRefreshAvailableDevices.getAvailableDevices();
            if (availablePatientDevices != null) {
                groups.clear();
                groups.addAll(applyServerVisibilitySettings(availablePatientDevices));
            }
        }
    }

    /**
     * Resolves each server DeviceStatus to a local DeviceMulti by device id, scoped to the current
     * user in the patient app, and drops ids with no local record. The survivors are then grouped
     * the same way getGroupList groups them.
     */
    private List<GroupDevices> applyServerVisibilitySettings(List<DeviceStatus> availablePatientDevices) {
        ArrayList<GroupDevices> out = new ArrayList(0);
        out.clear();
        ArrayList<DeviceMulti> forRetaining = new ArrayList<>(0);
        forRetaining.clear();
        for (DeviceStatus avdev : availablePatientDevices) {
            DeviceMulti device;
            if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
                device = DeviceMulti.getFromDatabase(avdev.getDeviceId(), userItem.getIdServera());
            } else {
                device = DeviceMulti.getFromDatabase(avdev.getDeviceId());
            }
            if (device != null) {
                forRetaining.add(device);
            }
        }

        // With no specific type, a group is built for each measurement type that a retained device
        // declares, so a device with several types appears in each of them. If device A declares
        // EKG and type T, and device B only EKG, the result is EKG holding [A, B] and T holding
        // [A]. Group order follows HashMap iteration, so it is not fixed.
        if (fragmentType == EDeviceMeasurementType.NONE || fragmentType == null) {
            HashMap<EDeviceMeasurementType, List<DeviceMulti>> newMap = new HashMap<>();
            for (DeviceMulti retained : forRetaining) {

                List<EDeviceMeasurementType> typesList = retained.getMeasurementTypesList();
                for (EDeviceMeasurementType type : typesList) {
                    // A fresh list is allocated on every pass but only stored when the type is
                    // seen for the first time; otherwise the device is appended to the existing
                    // list.
                    List<DeviceMulti> values = new ArrayList<>();
                    if (newMap.containsKey(type) == false) {
                        values.add(retained);
                        newMap.put(type, values);
                    } else {
                        newMap.get(type).add(retained);
                    }
                }
            }
            for (EDeviceMeasurementType type : newMap.keySet()) {
                out.add(new GroupDevices(newMap.get(type), type));
            }
        } else {
            // For a specific type, devices that do not declare it are removed. Exactly one group
            // is always returned, even when it is empty, which is the single-empty-group case that
            // showNoDevices checks.
            List<DeviceMulti> exclude = new ArrayList<>();
            for (DeviceMulti retained : forRetaining) {
                List<EDeviceMeasurementType> typesList = retained.getMeasurementTypesList();
                if (typesList.contains(fragmentType) == false) {
                    exclude.add(retained);
                }
            }
            forRetaining.removeAll(exclude);
            out.add(new GroupDevices(forRetaining, fragmentType));
        }
        return out;
    }

    public void ToolbarInitialize(Toolbar toolbar) {
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the patient app, back navigation goes to the iFragmentBackPressed callback
                // when one is set; otherwise it falls back to the activity's back handling.
                if (Finals.APPLICATION_TYPE.equals(EApplicationType.PATIENT) && iFragmentBackPressed != null) {
                    iFragmentBackPressed.onFragmentBackPressed(true);
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        // The icon view may be absent from the toolbar layout. The background is only swapped when
        // the icon is found.
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }


    private void expandGroups() {
        // Expands every group so all devices are visible; it is called again after each refresh,
        // because rebuilt groups start collapsed.
        for (int i = 0; i < animatedList.getExpandableListAdapter().getGroupCount(); i++) {
            animatedList.expandGroup(i);
        }
    }

    private GroupDevices getGroup(EDeviceMeasurementType type) {
        List<DeviceMulti> group;

        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            // The type name is matched as a substring of the stored MeasurementTypes text through
            // a LIKE pattern built by string concatenation. In the patient app the match is also
            // restricted to the current user's server id.
            group = new Select().from(DeviceMulti.class).where("MeasurementTypes LIKE '%" + type.toString() + "%' and UserId = " + userItem.getIdServera()).execute();
        } else {
            group = new Select().from(DeviceMulti.class).where("MeasurementTypes LIKE '%" + type.toString() + "%' ").execute();
        }

        boolean hideBand;
        hideBand = false;
        if (hideBand && type == EDeviceMeasurementType.EKG && group != null) {
            for (int i = 0; i < group.size(); i++) {
                if (group.get(i).getSymbol().equals(EEkgType.MITAC_MICOR_A100)) {
                    group.remove(i);
                    i--;
                }
            }
        }
        return new GroupDevices(group, type);
    }

    private List<GroupDevices> getGroupList(EDeviceMeasurementType type) {
        List<GroupDevices> output = new ArrayList<>();
        output.clear();
        // Without a type, one group is built per enum value in declaration order, skipping NONE
        // and the listed types that are not offered here; each group comes from its own database
        // query.
        if (type == EDeviceMeasurementType.NONE || type == null) {
            for (EDeviceMeasurementType t : EDeviceMeasurementType.values()) {
                if (t != EDeviceMeasurementType.NONE
                        && t != EDeviceMeasurementType.FOOD
                        && t != EDeviceMeasurementType.BODY_MASS_ANALYSIS
                        && t != EDeviceMeasurementType.LABORATORY
                        && t != EDeviceMeasurementType.SPIROMETRY
                        && t != EDeviceMeasurementType.KTG
                        && t != EDeviceMeasurementType.URINE_DIALYSIS
                        && t != EDeviceMeasurementType.HEARING
                        && t != EDeviceMeasurementType.MRI
                        && t != EDeviceMeasurementType.RTG
                        && t != EDeviceMeasurementType.DERMATOLOGY
                        && t != EDeviceMeasurementType.COMPUTED_TOMOGRAPHY) {
                    output.add(getGroup(t));
                }
            }
        } else {
            output.add(getGroup(type));
        }

        return output;
    }

    @Override
    public void onClickInfo(DeviceMulti deviceMulti) {
        // Replaces the whole activity content with the device's info screen and adds it to the
        // back stack, so Back returns to this list.
        FragmentInfoDeviceMulti fr = FragmentInfoDeviceMulti.newInstance(deviceMulti);
        getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fr, "this").addToBackStack(null).commit();
    }


    @Override
    public void onClickRadio(DeviceMulti deviceMulti, boolean isChecked, EDeviceMeasurementType groupType) {
        // The selection is recorded before any branch so that onActivityResult can apply the
        // pairing result to the same device and group later.
        chosenDevice = deviceMulti;
        currentGroupType = groupType;
        isPaired = false;
        if (isChecked) {
            // With no Bluetooth hardware, only a toast is shown; no default is changed and the
            // radio state is not updated here.
            if (bluetoothAdapter == null) {
                Toast.makeText(MyApplication.getContext(), getString(R.string.info_bluetooth_no_deviance), Toast.LENGTH_SHORT).show();
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    // enable() only asks the system to turn Bluetooth on and returns before it is
                    // on, so the bonded-device lookup below may run while the adapter is still
                    // starting.
                    bluetoothAdapter.enable();
                }

                // Low-energy devices are treated as paired at once, with no bond lookup and no
                // pairing dialog.
                if (deviceMulti.isLowEnergy()) {
                    handleIconAndRadios(groupType, deviceMulti);
                    isPaired = true;
                    adapter.notifyDataSetChanged();
                } else {

                    // For classic devices, the names of bonded devices are mapped to device
                    // symbols, and a match on symbol counts as already paired.
                    generatePairedDevicesList(deviceMulti);
                    if (!pairedDevices.isEmpty()) {
                        for (DeviceMulti dm : pairedDevices) {
                            if (dm.getSymbol().equals(deviceMulti.getSymbol())) {
                                handleIconAndRadios(groupType, deviceMulti);
                                isPaired = true;
                                break;
                            }
                            // This refresh runs once for each non-matching entry that comes before
                            // a match, and not at all for the matching one.
                            adapter.notifyDataSetChanged();
                        }
                        // If no bonded device has the same symbol, or nothing is bonded at all,
                        // the pairing dialog takes over, and the outcome arrives in
                        // onActivityResult.
                        if (!isPaired) {
                            startDiscaveryDeviance(deviceMulti);
                        }
                    } else {
                        startDiscaveryDeviance(deviceMulti);
                    }
                }
            }
        } else {
            // Deselecting clears this device's default in its group, then removes every bonded
            // device whose name contains the device's type string, compared without case.
            clearIconAndRadios(groupType, deviceMulti);
            if (bluetoothAdapter != null) {
                bondedDevices = bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice bd : bondedDevices) {
                    if (bd.getName() != null && bd.getName().toLowerCase().contains(deviceMulti.getSymbol().getEkgTypeStr(MyApplication.getContext()).toLowerCase())) {
                        unpairDeviceSilently(bd);
                    }
                }
            }
            isPaired = false;
            adapter.notifyDataSetChanged();
        }
    }

    private void startDiscaveryDeviance(DeviceMulti deviceMulti) {
        // The dialog gets a transient Device holding only the upper-cased name and the symbol; it
        // is not saved.
        Device device = new Device();
        device.setName(deviceMulti.getName().toUpperCase());
        device.setSymbol(deviceMulti.getSymbol());
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && getActivity() != null) {
            DialogFragmentPairingBluetooth df = DialogFragmentPairingBluetooth.newInstance(device);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Request code 100 must match the check in onActivityResult, which is how the dialog's
            // result is routed back to this fragment.
            df.setTargetFragment(this, 100);
            df.show(ft, "this");

        } else if (getView() != null) {
            // Reached when there is no adapter or the fragment is detached; the snackbar only
            // shows if the view still exists.
            Snackbar.make(getView(), getString(R.string.info_bluetooth_no_deviance), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Result code 100 means pairing succeeded. The device is made the default even when no
            // MAC extra came back; in that case the stored MAC is left as it was. Result 404, any
            // other code and any other request code all clear the selection.
            if (resultCode == 100) {
                if (data != null) {
                    if (data.hasExtra(MAC_ADDRESS)) {
                        MacAddress = data.getStringExtra(MAC_ADDRESS);
                        // chosenDevice and currentGroupType come from the latest onClickRadio
                        // call, restored from saved state after recreation; they are read here
                        // without a null check.
                        chosenDevice.setMac(MacAddress);
                        chosenDevice.save();
                    }
                }
                handleIconAndRadios(currentGroupType, chosenDevice);
                isPaired = true;
                adapter.notifyDataSetChanged();
            } else if (resultCode == 404) {
                clearIconAndRadios(currentGroupType, chosenDevice);
                adapter.notifyDataSetChanged();
                isPaired = false;
            } else {
                clearIconAndRadios(currentGroupType, chosenDevice);
                adapter.notifyDataSetChanged();
                isPaired = false;
            }
        } else {
            clearIconAndRadios(currentGroupType, chosenDevice);
            adapter.notifyDataSetChanged();
            isPaired = false;
        }
        if (isPaired) {
            Toast.makeText(MyApplication.getContext(), getString(R.string.bt_paired), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This method will be triggered when user select device from list
     *
     * @param groupType
     * @param deviceMulti
     */
    private void handleIconAndRadios(EDeviceMeasurementType groupType, DeviceMulti deviceMulti) {
        // Forwards the choice to the parent first. Then, in the first group of the given type
        // only, each device with the same symbol becomes the default and every other device loses
        // it, and every device is saved. Symbols are compared by reference.
        changeIcon(groupType, deviceMulti);
        for (GroupDevices gd : groups) {
            if (gd.type == groupType) {
                for (DeviceMulti dm1 : gd.devices) {
                    if (dm1.getSymbol() != deviceMulti.getSymbol()) {
                        dm1.removeDefaultFor(groupType);
                    } else {
                        dm1.addDefaultFor(groupType);
                    }
                    dm1.save();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private void clearIconAndRadios(EDeviceMeasurementType groupType, DeviceMulti deviceMulti) {
        // Passing null records that the type no longer has a chosen device in the parent's map.
        changeIcon(groupType, null);
        for (GroupDevices gd : groups) {
            if (gd.type == groupType) {
                for (DeviceMulti dm1 : gd.devices) {
                    // Only devices with the clicked symbol lose the default; the others keep their
                    // state, although all of them are saved again.
                    if (dm1.getSymbol() == deviceMulti.getSymbol()) {
                        dm1.removeDefaultFor(groupType);
                    }
                    dm1.save();
                    adapter.notifyDataSetChanged();

                }
                break;
            }
        }
    }

    @Override
    public void setIcon(DeviceMulti deviceMulti, EDeviceMeasurementType groupType) {
        // Called by the adapter to push a device to the parent without touching defaults or
        // Bluetooth.
        changeIcon(groupType, deviceMulti);
    }

    public void generatePairedDevicesList(DeviceMulti deviceMulti) {
        // Rebuilt from scratch on every call from the current bond list; if the adapter is null,
        // the list stays empty.
        pairedDevices.clear();
        if (bluetoothAdapter != null) {
            bondedDevices = bluetoothAdapter.getBondedDevices();
            // A LinkedHashSet drops duplicate bonded names while keeping the order they were
            // bonded in; unnamed devices are skipped.
            Set<String> set = new LinkedHashSet<>();
            for (BluetoothDevice bd : bondedDevices) {
                if (bd.getName() != null) {
                    set.add(bd.getName());
                }
            }
            for (String s : set
                    ) {
                // Only names that map to a known symbol produce an entry, and each entry is an
                // unsaved DeviceMulti holding just that symbol, which is enough for the symbol
                // comparison in onClickRadio.
                DeviceMulti device = getDevice(s, MyApplication.getContext());
                if (device != null) {
                    pairedDevices.add(device);
                }
            }

        }
    }

    public static DeviceMulti getDevice(String name, Context context) {
        // Returns a bare unsaved DeviceMulti when the Bluetooth name maps to a symbol, and null
        // otherwise.
        DeviceMulti device = new DeviceMulti();
        EEkgType symbol = EEkgType.getSymbolFromBtName(name, context);
        if (symbol != null) {
            device.setSymbol(symbol);
        } else {
            device = null;
        }
        return device;
    }

    private void pairDevice(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
            isPaired = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPaired = false;
        }
    }

    private void unpairDeviceSilently(BluetoothDevice device) {
        try {
            // Calls the hidden removeBond method through reflection; any failure is printed and
            // otherwise ignored, so the caller continues with the next device.
            Method method = device.getClass().getMethod("removeBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BluetoothDevice device) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStart(Boolean start) {
    }


    /**
     * Passes the device chosen for the given type to the parent connect fragment
     * and, if requested, opens that type's tile right away.
     *
     * @param type
     * @param device
     */
    private void changeIcon(EDeviceMeasurementType type, DeviceMulti device) {
        // The parent is looked up by tag in the activity's fragment manager; if it is absent, the
        // choice is not forwarded and no tile opens.
        FragmentConnectDeviceParent frag = (FragmentConnectDeviceParent) (getActivity().getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONNECT_TO_DEVICE"));
        if (frag != null) {
            frag.addMapEntry(type, device);
            // Debounce: the first call opens the tile, and further calls within the next 1000 ms
            // only update the parent's map. For example, two selections 200 ms apart open one tile
            // and record both entries.
            if (accessAllowed) {
                accessAllowed = false;
                if (connectImmediately) {
                    // Only the EKG tile honours askForDownload; every other type opens without
                    // asking.
                    if (type == EDeviceMeasurementType.EKG)
                        frag.onClickTile(type, askForDownload, true);
                    else
                        frag.onClickTile(type, false, true);
                    // Cleared so the automatic tile opens at most once per fragment instance, and
                    // the flag tells the caller that this screen was passed through on the way to
                    // the tile.
                    connectImmediately = false;
                    backPressOnResume = true;
                }
                // The Handler is bound to the calling thread's looper, so the gate is reopened on
                // that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accessAllowed = true;
                    }
                }, 1000);
            }
        }
    }

    public boolean getBackPressOnResume() {
        return backPressOnResume;
    }

    public void setBackPressOnResume(boolean backPressOnResume) {
        this.backPressOnResume = backPressOnResume;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void SetActionBar() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatientApiEvent(ApiEventsPatient event) {
        // Only a successful PatientAvailableDevices response triggers a reload, and only while a
        // host listener is attached.
        if (event.apiType == EApiType.PatientAvailableDevices) {
            if (!event.isError) {
                if (onRefreshAvailableDevices != null) {
                    getServerDeviceSettings();
                    adapter.notifyDataSetChanged();
                    showNoDevices();
                    expandGroups();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once with an exception rather than
        // later with a null listener.
        if (context instanceof TaskFragmentPatientAvailableDevices.IOnRefreshAvailableDevices) {
            onRefreshAvailableDevices = (TaskFragmentPatientAvailableDevices.IOnRefreshAvailableDevices) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IOnRefreshAvailableDevices");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment no longer calls into its former host; the refresh paths
        // check for null.
        onRefreshAvailableDevices = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when coming back from a pause, because the first resume follows
        // onCreateView, which has already loaded the groups.
        if(paused && onRefreshAvailableDevices != null) {
            getServerDeviceSettings();
            adapter.notifyDataSetChanged();
            showNoDevices();
            expandGroups();
        }
        paused = false;
    }
}
