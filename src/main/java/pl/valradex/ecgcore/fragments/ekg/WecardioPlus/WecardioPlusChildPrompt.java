/*
 * Builds the closing prompt of the recording in code, with no layout file: a centred message above
 * a retry button and a close button. Both buttons hand the choice to the enclosing
 * ECGWecardioPlusParent, so this fragment works only when it is added as that fragment's child.
 */
package pl.valradex.ecgcore.fragments.ekg.WecardioPlus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

/**
 * Last step of the WeCardio LTS exam: the recording is finished; the user records again or
 * closes the exam.
 */
public class WecardioPlusChildPrompt extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.info_end_record);
        view.addView(text);
        Button again = new Button(getActivity());
        again.setText(R.string.mitac_error_try_again);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParentFragment is null when this fragment is not nested, and the null check
                // then turns the tap into a no-op; a parent of another class would make the cast
                // throw.
                ECGWecardioPlusParent parent = (ECGWecardioPlusParent) getParentFragment();
                if (parent != null) {
                    parent.restartExam();
                }
            }
        });
        view.addView(again);
        Button close = new Button(getActivity());
        close.setText(R.string.close_text);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ECGWecardioPlusParent parent = (ECGWecardioPlusParent) getParentFragment();
                if (parent != null) {
                    parent.closeExam();
                }
            }
        });
        view.addView(close);
        // The empty listener makes the root clickable, so taps on its blank area are consumed here
        // instead of reaching any view under this screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
}
