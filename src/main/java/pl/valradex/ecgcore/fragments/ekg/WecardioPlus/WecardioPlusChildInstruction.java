package pl.valradex.ecgcore.fragments.ekg.WecardioPlus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.EWecardioCommands;
import pl.valradex.ecgcore.Events.ECG.EcgSample;
import pl.valradex.ecgcore.R;

/**
 * First step of the WeCardio LTS exam: the instruction with a start button. Starting shows a
 * spinner and connects; the first live samples move the pager to the live page, a failed
 * connection brings the button back.
 */
public class WecardioPlusChildInstruction extends Fragment {
    /**
     * The spinner's visibility is the connecting state. Visible means start was pressed and
     * neither samples nor a failure have arrived yet.
     */
    private ProgressBar progress;
    private Button start;

    public static WecardioPlusChildInstruction newInstance() {
        WecardioPlusChildInstruction fragment = new WecardioPlusChildInstruction();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, so events can arrive while there is no view. The
        // null checks below cover that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.addView(inflater.inflate(R.layout.wecardio_instruction, view, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        progress = new ProgressBar(getActivity());
        progress.setVisibility(View.GONE);
        view.addView(progress);
        start = new Button(getActivity());
        start.setText(R.string.v_actionbar_start_examination);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before connecting, so samples that arrive during connect
                // already find the connecting state.
                showProgress();
                ECGWecardioPlusParent parent = (ECGWecardioPlusParent) getParentFragment();
                if (parent != null) {
                    parent.connect();
                }
            }
        });
        view.addView(start);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Does nothing before the view exists.
     */
    public void showProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            start.setVisibility(View.GONE);
        }
    }

    /**
     * False without a view, so events are then ignored.
     */
    private boolean isConnecting() {
        return progress != null && progress.getVisibility() == View.VISIBLE;
    }

    /**
     * Called only when isConnecting is true, so both views exist.
     */
    private void hideProgress() {
        progress.setVisibility(View.GONE);
        start.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EcgSample event) {
        // Only the first samples after a start move the pager; later samples leave the page as it
        // is.
        if (isConnecting()) {
            hideProgress();
            ECGWecardioPlusParent parent = (ECGWecardioPlusParent) getParentFragment();
            if (parent != null) {
                // Page 1 is the live page of the parent's pager.
                parent.setPositionTabs(1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EWecardioCommands command) {
        // Other commands, or a failure while not connecting, change nothing.
        if (command == EWecardioCommands.FAILD_CONNECT && isConnecting()) {
            hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
