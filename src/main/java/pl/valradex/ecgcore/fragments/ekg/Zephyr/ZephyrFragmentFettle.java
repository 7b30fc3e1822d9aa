/*
 * Final wizard step where the user rates how they feel after the measurement. The Readings passed
 * through newInstance is restored in onCreate, and when the view is inflated setClick resets its
 * fettle to 0 and assigns a new exam UUID. Each of the three buttons stores a rating of 1, 2 or 3,
 * then closeFragment saves the readings, reports pager position 0 to the host, shows a toast and
 * triggers back navigation. The host activity must implement three listener interfaces, checked in
 * onAttach.
 */
package pl.valradex.ecgcore.fragments.ekg.Zephyr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.Models.Readings;

import java.util.UUID;

import pl.valradex.ecgcore.Interfaces.IServicesListener;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.SmileButton;
import pl.valradex.ecgcore.ekgdataprocessing.EcgDataGovernor;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

public class ZephyrFragmentFettle extends AFragmentNoDrawerMain {


    EcgDataGovernor.IEcgStateListener iEcgStateListener;
    IServicesListener iServicesListener;

    public static final String ARG_READINGS = "ARG_READINGS";
    Readings readings;

    /**
     * Readings is stored as a Serializable argument so it is available again when the framework
     * re-creates the fragment from its arguments.
     */
    public static ZephyrFragmentFettle newInstance(Readings readings) {
        ZephyrFragmentFettle fragment = new ZephyrFragmentFettle();
        Bundle args = new Bundle();
        args.putSerializable(ZephyrFragmentFettle.ARG_READINGS, readings);
        fragment.setArguments(args);
        return fragment;
    }

    public ZephyrFragmentFettle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_READINGS)) {
            readings = (Readings) getArguments().getSerializable(ARG_READINGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zephyr_fettle, container, false);
        InitializeLayoutFettle(view);
        return view;
    }

    private SmileButton btn_state_bad;
    private SmileButton btn_state_normal;
    private SmileButton btn_state_ok;

    /**
     * Must run after inflation, since setClick needs all three buttons found in the layout.
     */
    private void InitializeLayoutFettle(View view) {
        btn_state_bad = (SmileButton) view.findViewById(R.id.btn_state_bad);
        btn_state_normal = (SmileButton) view.findViewById(R.id.btn_state_normal);
        btn_state_ok = (SmileButton) view.findViewById(R.id.btn_state_ok);
        setClick();
    }

    ZephyrFragmentParent.ZephyrOnBackClick zephyrOnBackClick;

    /**
     * Runs on every view creation, so re-creating the view resets the rating to 0 and replaces the
     * exam UUID before any button is pressed.
     */
    public void setClick() {
        readings.setFettle(0);
        readings.setExamUuid(UUID.randomUUID().toString());
        btn_state_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readings.setFettle(1);
                closeFragment();
            }
        });
        btn_state_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readings.setFettle(2);
                closeFragment();
            }
        });
        btn_state_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readings.setFettle(3);
                closeFragment();
            }
        });
    }

    /**
     * The rating is saved first, then the host is told the pager is back at position 0; the back
     * press runs only while the fragment is still attached to an activity.
     */
    private void closeFragment() {
        readings.save();
        zephyrOnBackClick.getZephyrViewPagerPosition(0);
        Toast.makeText(MyApplication.getContext(), getString(R.string.v_send_exam_end), Toast.LENGTH_SHORT).show();
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * Throws a RuntimeException if the host activity lacks any of the three callbacks;
     * closeFragment relies on zephyrOnBackClick being set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EcgDataGovernor.IEcgStateListener) {
            iEcgStateListener = (EcgDataGovernor.IEcgStateListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }

        if (context instanceof IServicesListener) {
            iServicesListener = (IServicesListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IServicesListener");
        }

        if (context instanceof ZephyrFragmentParent.ZephyrOnBackClick) {
            zephyrOnBackClick = (ZephyrFragmentParent.ZephyrOnBackClick) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ZephyrOnBackClick");
        }
    }

    /**
     * Clears the activity references so the detached fragment no longer holds the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        iEcgStateListener = null;
        iServicesListener = null;
        zephyrOnBackClick = null;
    }
}
