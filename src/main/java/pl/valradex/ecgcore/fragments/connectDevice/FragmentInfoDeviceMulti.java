/*
 * Shows the details of one DeviceMulti. newInstance stores the device in the argument bundle,
 * onCreate reads it back, and onCreateView fills the toolbar title, heading, text fields and
 * picture from it. When no device arrives, only the toolbar setup runs and every view keeps what
 * the layout gives it. Each text field is set only when its raw value is non-empty, so empty
 * values also leave the layout's content in place.
 */
package pl.valradex.ecgcore.fragments.connectDevice;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Models.DeviceMulti;

import java.io.Serializable;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

public class FragmentInfoDeviceMulti extends AFragmentNoDrawerMain {
    DeviceMulti device;
    ImageView image_deviance;
    TextView title;
    TextView txv_info1, txv_info2, txv_producent, txv_type;
    TextView txv_add_key, txv_add_val;

    /**
     * The device travels as a Serializable under the key SERIALIZABLE_DEVICE, and onCreate must
     * read it with the same key. The framework keeps the arguments bundle when it recreates the
     * fragment.
     */
    public static FragmentInfoDeviceMulti newInstance(DeviceMulti device) {
        FragmentInfoDeviceMulti fragment = new FragmentInfoDeviceMulti();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_DEVICE", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key or a null device leaves the device field null, and onCreateView checks
            // for that before using it.
            Serializable test = getArguments().getSerializable("SERIALIZABLE_DEVICE");
            if (test != null) {
                device = (DeviceMulti) test;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_deviance, container, false);

        // toolbar is the inherited field. It is assigned here so that ToolbarInitialize at the end
        // can use it whether or not a device was passed.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        image_deviance = (ImageView) view.findViewById(R.id.image_deviance);
        title = (TextView) view.findViewById(R.id.title);
        txv_info1 = (TextView) view.findViewById(R.id.txv_info1);
        txv_info2 = (TextView) view.findViewById(R.id.txv_info2);
        txv_producent = (TextView) view.findViewById(R.id.txv_producent);
        txv_type = (TextView) view.findViewById(R.id.txv_type);

        txv_add_key = (TextView) view.findViewById(R.id.additional_property_key);
        txv_add_val = (TextView) view.findViewById(R.id.additional_property_value);

        // initializeInfo and setDeviceImage dereference device without checking it, so they are
        // only reached through this guard.
        if (device != null) {
            toolbar.setTitle(device.getName().toUpperCase());
            title.setText(device.getName().toUpperCase());
            initializeInfo();
        }
        ToolbarInitialize(toolbar);
        return view;
    }

    private void initializeInfo() {
        // Each check uses the no-argument getter. The displayed descriptions and extra property
        // come from the overload that takes the activity, while producer and type are shown
        // exactly as stored.
        if (!StringUtils.isEmptyOrNull(device.getLongDescription1()))
            txv_info1.setText(device.getLongDescription1(getActivity()));

        if (!StringUtils.isEmptyOrNull(device.getLongDescription2()))
            txv_info2.setText(device.getLongDescription2(getActivity()));

        if (!StringUtils.isEmptyOrNull(device.getProducent()))
            txv_producent.setText(device.getProducent());

        if (!StringUtils.isEmptyOrNull(device.getType()))
            txv_type.setText(device.getType());

        if (!StringUtils.isEmptyOrNull(device.getAddPropertyKey()))
            txv_add_key.setText(device.getAddPropertyKey(getActivity()));

        if (!StringUtils.isEmptyOrNull(device.getAddPropertyValue()))
            txv_add_val.setText(device.getAddPropertyValue(getActivity()));

        setDeviceImage(image_deviance);
    }

    public void setDeviceImage(ImageView imageView) {
        // getPicture yields a drawable resource id, and 0 means there is no resource, so the
        // generic devices icon is used instead. This method needs a non-null device even though it
        // is public.
        int resIdLocal = device.getSymbol().getPicture(MyApplication.getContext());
        if (resIdLocal != 0) {
            imageView.setImageResource(resIdLocal);
        } else {
            imageView.setImageResource(R.drawable.ic_devices_other_black_18dp);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
