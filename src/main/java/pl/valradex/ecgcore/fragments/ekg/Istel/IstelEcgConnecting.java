package pl.valradex.ecgcore.fragments.ekg.Istel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

/**
 * Pager step shown while IstelEcgConnect links the device: a spinner and a connecting message.
 */
public class IstelEcgConnecting extends Fragment {

    /**
     * Given an empty arguments bundle so getArguments is not null for this fragment.
     */
    public static IstelEcgConnecting newInstance() {
        IstelEcgConnecting fragment = new IstelEcgConnecting();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code, without a layout file. The spinner and text are centred both ways.
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // A default ProgressBar spins without a progress value.
        view.addView(new ProgressBar(getActivity()));
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.bt_connecting_with_device);
        view.addView(text);
        // Consumes clicks so they do not reach the pages underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
}
