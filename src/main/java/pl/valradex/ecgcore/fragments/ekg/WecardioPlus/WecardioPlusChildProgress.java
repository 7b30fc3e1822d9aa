/*
 * Shows a determinate progress bar with a percentage label that other code updates through
 * setProgress. The views are bound in onCreateView, so setProgress relies on that having run and
 * on the fragment still being attached to an activity.
 */
package pl.valradex.ecgcore.fragments.ekg.WecardioPlus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.valradex.ecgcore.R;

public class WecardioPlusChildProgress extends Fragment {
    TextView tvPercent;
    ProgressBar progressBar;

    /**
     * Creates the fragment with an empty argument bundle; no parameters are passed in.
     */
    public static WecardioPlusChildProgress newInstance() {
        WecardioPlusChildProgress fragment = new WecardioPlusChildProgress();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        if( getArguments() != null ) {
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.wecardio_plus_progress, container, false );
        progressBar = (ProgressBar) view.findViewById( R.id.wecardioProgress );
        tvPercent = (TextView) view.findViewById( R.id.tvPercent );
        progressBar.setProgress( 0 );
        // Starts at zero in determinate mode, so the first update fills the bar from empty.
        progressBar.setIndeterminate( false );

        // A click listener makes the root view clickable, so taps on it are consumed here instead
        // of reaching views underneath.
        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            }
        } );
        return view;
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. Negative inputs
     * are made positive first.
     */
    public void setProgress( int progres, int maxx ) {
        final int progress = java.lang.Math.abs( progres );
        final int max = java.lang.Math.abs( maxx );
        getActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The bar's maximum is raised to progress when progress exceeds max, so the bar
                // shows full instead of overflowing. The label still uses max, so progress 150
                // with max 100 reads 150%.
                if( max < progress ) {
                    progressBar.setMax( progress );
                } else {
                    progressBar.setMax( max );
                }
                progressBar.setProgress( progress );
                String s;
                // A zero max would divide by zero. Otherwise integer division truncates, so 1 of 3
                // gives 33%.
                if( max == 0 ) {
                    s = "0%";
                } else {
                    s = String.valueOf( progress * 100 / max ) + "%";
                }
                tvPercent.setText( s );
            }
        } );
    }
}
