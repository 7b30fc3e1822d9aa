/*
 * Shows static details of one device passed in the arguments. The upper-cased name goes in the
 * toolbar and the title. For the DMT symbol, an image, two info texts, the producer, the exam type
 * and a count of "1" are also filled in. The toolbar field and ToolbarInitialize come from
 * AFragmentNoDrawerMain.
 */
package pl.valradex.ecgcore.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Models.Device;

import java.io.Serializable;

import pl.valradex.ecgcore.R;

public class FragmentInfoDeviance extends AFragmentNoDrawerMain{

    TextView txv_info1, txv_info2, txv_count, txv_type, txv_producent, title ;
    ImageView image_deviance ;

    Device device ;

    //region Initialize

    public static FragmentInfoDeviance newInstance(Device device) {
        FragmentInfoDeviance fragment = new FragmentInfoDeviance();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_DEVICE" , device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            Serializable serializable = getArguments().getSerializable("SERIALIZABLE_DEVICE");
            // device stays null when the argument is missing. onCreateView then skips the title
            // and the info fields.
            if(serializable != null)
                device = (Device) serializable;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_deviance, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        image_deviance = (ImageView) view.findViewById(R.id.image_deviance);
        title = (TextView) view.findViewById(R.id.title);
        txv_info1 =(TextView) view.findViewById(R.id.txv_info1);
        txv_info2 =(TextView) view.findViewById(R.id.txv_info2);
        txv_producent =(TextView) view.findViewById(R.id.txv_producent);
        txv_type =(TextView) view.findViewById(R.id.txv_type);
        txv_count =(TextView) view.findViewById(R.id.txv_count);

        if(device != null) {
            // toUpperCase() uses the default locale, so a "dmt" name would show as "DMT".
            toolbar.setTitle(device.getName().toUpperCase());
            title.setText(device.getName().toUpperCase());
            initializeInfo();
        }

        // Called even when device is null. The toolbar then keeps whatever title the layout gives
        // it.
        ToolbarInitialize(toolbar);
        return view;
    }

    private void initializeInfo() {
        // Only DMT fills the views. Any other symbol falls to default and leaves the image and
        // texts as the layout defines them.
        switch (device.getSymbol())
        {
            case DMT:
                image_deviance.setImageDrawable(ContextCompat.getDrawable(getActivity() , R.drawable.dimetek));
                txv_info1.setText(getString(R.string.Dimetek_Info1));
                txv_info2.setText(getString(R.string.Dimetek_Info2));

                txv_producent.setText(getString(R.string.deviance_producent_dimeteke));
                txv_type.setText(getString(R.string.type_exam_1));
                txv_count.setText("1");
                break;
            default:
                break;
        }

    }

    //endregion


}
