/*
 * Base for screens that send an examination to a medical facility. In onCreate it reads a facility
 * wrapper and Readings from the fragment arguments, fetches the user item, and turns on the
 * options menu. Subclasses call the Initialize* helpers on their views, with InitializeToolbar run
 * before the menu is created so that the inherited toolbar setup applies. onAttach additionally
 * requires the host to implement IServicesListener.
 */
package pl.valradex.ecgcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Models.Readings;

import java.io.Serializable;

import pl.valradex.ecgcore.Interfaces.IServicesListener;
import pl.valradex.ecgcore.Models.MedicalFacilitiesWrapper;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.InfoUtils;
import pl.valradex.ecgcore.controls.MenuItemEcg;

public class AFragmentSendExamination extends AFragmentNoDrawerMain {
    /**
     * Argument key under which callers put the MedicalFacilitiesWrapper that onCreate reads back.
     */
    public static final String SERIALIZABLE_MEDICAL_FALCILITIES = "SERIALIZABLE_MEDICAL_FALCILITIES";
    public MedicalFacilitiesWrapper medicalFacilities = null;
    public Readings readings;
    public TextView txv_name, txv_time, txv_address, txv_price;
    public MenuItemEcg btn_accept;
    public LinearLayout layout_info;
    public InfoUtils aInfoUtils;
    public IServicesListener iServicesListener;

    public void InitializeLinearlLayout(View view) {
        layout_info = (LinearLayout) view.findViewById(R.id.layout_info);
        // The info panel starts hidden, and its empty click listener makes it clickable, so taps
        // on it are consumed instead of reaching views beneath.
        layout_info.setVisibility(View.GONE);
        layout_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Serializable mS = getArguments().getSerializable(SERIALIZABLE_MEDICAL_FALCILITIES);
            if (mS != null)
                medicalFacilities = (MedicalFacilitiesWrapper) mS;

            Serializable sItem = getArguments().getSerializable("SERIALIZABLE_READINGS");
            // readings is set only when the argument really is a Readings object; a missing or
            // different value leaves it null.
            if (sItem instanceof Readings)
                readings = (Readings) getArguments().getSerializable("SERIALIZABLE_READINGS");
        }

        if (onPersistedData != null)
            userItem = onPersistedData.onGetUserItem();

        aInfoUtils = new InfoUtils(getActivity());
        // Turning on the options menu makes the inherited onCreateOptionsMenu run, which styles
        // toolbar if it has been assigned by then.
        setHasOptionsMenu(true);
    }


    public void InitializeToolbar(View view, String title) {
        // Must run before the options menu is created; otherwise toolbar is still null and the
        // inherited back-arrow setup is skipped.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
    }

    public void InitializeTextView(View view) {
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        txv_address = (TextView) view.findViewById(R.id.txv_address);
        txv_time = (TextView) view.findViewById(R.id.txv_time);
        txv_price = (TextView) view.findViewById(R.id.txv_price);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IServicesListener)
            iServicesListener = (IServicesListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement IServicesListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iServicesListener = null;
    }
}
