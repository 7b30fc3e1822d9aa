/*
 * Lists the devices stored for each ECG type and lets the user start pairing one. onCreateView
 * fills the device list field before it builds the RecyclerView, so the adapter shows the filled
 * list from the first layout. The inner adapter keeps a reference to that list and sends taps back
 * through IInteractionEKG to onClickItem(Device). That method shows a pairing dialog that targets
 * this fragment with request code 100, or a Snackbar when the device has no Bluetooth adapter.
 */
package pl.valradex.ecgcore.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.Enums.EEkgType;
import com.example.Models.Device;
import com.example.Models.OrderDetails;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Interfaces.IInteractionEKG;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.decoration.DividerItemDecoration;
import pl.valradex.ecgcore.dialogfragment.DialogFragmentPairingBluetooth;
import pl.valradex.ecgcore.holders.DeviacneViewHolder;

/**
 * Implements IInteractionEKG so the adapter can call back into this fragment without depending on
 * its class.
 */
public class FragmentAddDevianceBluetooth extends AFragmentNoDrawerMain implements IInteractionEKG {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Shared with the adapter by reference, so clearing and refilling it changes what the adapter
     * shows.
     */
    List<Device> listDeviance=new ArrayList<>();

    /**
     * Arguments are an empty Bundle; no device or other data is passed in.
     */
    public static FragmentAddDevianceBluetooth newInstance() {
        FragmentAddDevianceBluetooth fragment = new FragmentAddDevianceBluetooth();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentAddDevianceBluetooth() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_deviance_bluetooth, container, false);
        // toolbar is declared in the parent class and assigned here before ToolbarInitialize uses
        // it.
        toolbar = (Toolbar)view.findViewById( R.id.toolbar);
        toolbar.setTitle(getString(R.string.bluetooth_title).toUpperCase());
        // Runs before the adapter is made, so the first layout already has the devices.
        createListDeviances();
        ToolbarInitialize(toolbar);
        initializeRecyclerView(view);
        return view;
    }

    private void createListDeviances() {
        // The list is a field that outlives the view, so without clearing, rebuilding the view
        // after returning from the back stack would add every device a second time.
        if(listDeviance.size()>0){
            listDeviance.clear();
        }
        // Adds at most one device per EEkgType value; types with no stored device (null) are
        // skipped.
        for(EEkgType t: EEkgType.values()){
            Device device = SettingsFragmentPatientBluetooth.getDevice(t.getEkgTypeStr(getActivity()),getActivity());
            if (device != null) {
                listDeviance.add(device);
            }
        }
    }

    private void initializeRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // A grid with one vertical column acts as a plain vertical list.
        mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getActivity(),R.drawable.divider)));
        mAdapter = new DeviancesAdapter(listDeviance,getActivity(),(IInteractionEKG)this);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void ToolbarInitialize(Toolbar toolbar2) {
        super.ToolbarInitialize(toolbar2);

    }

    @Override
    public void SetActionBar() {

    }

    @Override
    public void onClickItem(OrderDetails orderDetails) {

    }

    @Override
    public void onClickItem(Device device) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth hardware.
        if(mBluetoothAdapter!=null) {
                DialogFragmentPairingBluetooth df = DialogFragmentPairingBluetooth.newInstance(device);
                // The dialog is shown by this fragment's own manager, which its target fragment
                // (request code 100) must belong to for the dialog to report back.
                FragmentTransaction ft = this.getFragmentManager().beginTransaction();
                df.setTargetFragment(this, 100);
                df.show(ft, "this");
        }else if(getView()!=null){
            Snackbar.make(this.getView(),getString(R.string.info_bluetooth_no_deviance),Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Kept as an inner class so onBindViewHolder can use the fragment's getString.
     */
    public class DeviancesAdapter extends RecyclerView.Adapter<DeviacneViewHolder> {
        private List<Device> listDeviance;
        private Context context;
        private IInteractionEKG iInteractionEKG;

        public DeviancesAdapter(List<Device> listDeviance, Context context,IInteractionEKG iInteractionEKG) {
            this.listDeviance = listDeviance;
            this.context = context;
            this.iInteractionEKG=iInteractionEKG;
        }

        @Override
        public DeviacneViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deviance_item, parent, false);
            DeviacneViewHolder vh = new DeviacneViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(DeviacneViewHolder holder, int position) {
            final Device device = listDeviance.get(position);
            holder.txv_name.setText(device.getName());
            // Only the DMT symbol fills the image, producer, type and count. Other symbols leave
            // those views as inflated, or as a recycled holder last set them.
            switch (device.getSymbol()){
                case DMT:
                    holder.img_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dimetek));
                    holder.txv_producent.setText(getString(R.string.deviance_producent_dimeteke));
                    holder.txv_type.setText(getString(R.string.type_exam_1));
                    holder.txv_count.setText("1");
                    break;
            }

            // The whole row takes the tap, and the captured device is forwarded when a listener
            // was given.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(iInteractionEKG!=null){
                        iInteractionEKG.onClickItem(device);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so after the list is refilled the adapter must be notified
            // before the count it reports matches what is drawn.
            return listDeviance.size();
        }
    }

}
