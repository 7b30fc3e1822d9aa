/*
 * Runs a live WecardioPlus recording screen that plots incoming ECG sample packets on a
 * DynamicGraph, shows elapsed recording time and lets the user end the live stream. The hosting
 * activity must implement IEcgSettingsListener, OnEcgConnect and ILocationState, and onAttach
 * checks this. The graph's speed and gain come from IEcgSettingsListener. Samples arrive as
 * EcgSample events on the main thread between EventBus registration in onCreate and unregistration
 * in onDetach. connect() resets the counters and the graph before asking the host to initialize
 * and open the device link.
 */
package pl.valradex.ecgcore.fragments.ekg.WecardioPlus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Enums.EEkgType;
import com.example.Models.Patient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.AbstractTaskFragmentEcgWecardioPlus;
import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.EWecardioCommands;
import pl.valradex.ecgcore.DimetekHelper.DataTime;
import pl.valradex.ecgcore.Events.ECG.EcgSample;
import pl.valradex.ecgcore.Interfaces.IEcgSettingsListener;
import pl.valradex.ecgcore.Interfaces.ILocationState;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;

public class WecardioPlusEcgConnect extends Fragment {
    Patient patient;
    private DynamicGraph aEkgGraph;
    private TextView chronometer;
    private FloatingActionButton disconnect;
    //region settings
    IEcgSettingsListener iEcgSettingsListener;
    //endregion
    OnEcgConnect onWecardioConnect;
    LinearLayout background_info;
    TextView info_exam;
    ILocationState iLocationState;
    /**
     * Gain choices indexed by setGraphsGain; index 3 picks 20.
     */
    double[] gains = { 2.5, 5, 10, 20, 50 };
    /**
     * Speed choices indexed by setGraphsSpeed; index 1 picks 25.
     */
    double[] speeds = { 50, 25, 12.5 };
    /**
     * Looked up by tag in onCreateView. It is null when no such fragment is registered, and the
     * disconnect button then does nothing.
     */
    AbstractTaskFragmentEcgWecardioPlus taskFragmentEcgWecardioPlus;
    int i = 0; // number of received sample packets
    boolean end = false; // is ending exam
    /* Informs whether the save exam tab has already been shown */
    private boolean setWindow = false;

    /**
     * The patient is stored in the arguments under the class's simple name, which is the key
     * onCreate reads back.
     */
    public static WecardioPlusEcgConnect newInstance( Patient patient ) {
        WecardioPlusEcgConnect fragment = new WecardioPlusEcgConnect();
        Bundle args = new Bundle();
        args.putSerializable( Patient.class.getSimpleName(), patient );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        if( getArguments() != null ) {
            if( getArguments().containsKey( Patient.class.getSimpleName() ) ) {
                patient = (Patient) getArguments().getSerializable( Patient.class.getSimpleName() );
            }
        }
        // Registration happens before the view exists, so events can arrive before onCreateView
        // has created the graph; onMessageEvent checks aEkgGraph for null.
        EventBus.getDefault().register( this );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        final View view = inflater.inflate( R.layout.wecardio_plus_ecg_connect, container, false );

        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            }
        } );
        chronometer = (TextView) view.findViewById( R.id.chronometer );
        disconnect = (FloatingActionButton) view.findViewById( R.id.disconnect );
        background_info = (LinearLayout) view.findViewById( R.id.background_info );
        info_exam = (TextView) view.findViewById( R.id.info_exam );

        // Uses the activity's platform fragment manager, not the support manager this fragment
        // belongs to, and finds the task fragment by its class name used as a tag.
        taskFragmentEcgWecardioPlus = (AbstractTaskFragmentEcgWecardioPlus) getActivity()
                .getFragmentManager()
                .findFragmentByTag( AbstractTaskFragmentEcgWecardioPlus.class.getName() );

        // The info banner starts hidden; setTextAndColorInfo changes only its text and color, not
        // its visibility.
        background_info.setVisibility( View.GONE );

        disconnect.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if( taskFragmentEcgWecardioPlus != null ) {
                    // Asks the device task to end the live stream; the screen itself is not
                    // changed here.
                    taskFragmentEcgWecardioPlus.sendCommand( EWecardioCommands.END_LIVE );
                }
            }
        } );
        initializeDrawControl( view );
        return view;
    }

    private void setTextAndColorInfo( String info, @ColorRes int color ) {
        // The color resource is resolved against the application context, not this fragment's
        // activity.
        background_info.setBackgroundColor( ContextCompat.getColor( MyApplication.getContext(), color ) );
        info_exam.setText( info );
    }

    /**
     * Converts a sample count into elapsed time for the chronometer text.
     */
    private void setTimeReading( int lenght ) {
        DataTime time = new DataTime();
        // The division has integer operands, so the seconds are truncated to a whole number before
        // being stored as a float. A count just short of two seconds' worth of samples shows one
        // second.
        float timeAll = (long) lenght / SignalSettings.FS_WECARDIO_PLUS;
        time.setDataTime( timeAll );
        chronometer.setText( time.getTimeToTimer() );
    }

    private void initializeDrawControl( View view ) {
        aEkgGraph = (DynamicGraph) view.findViewById( R.id.ekg_dynamic_graph );
        // Speed index 1 (25) and gain index 3 (20) are the starting settings. Both need
        // iEcgSettingsListener, which onAttach sets before the view is created.
        setGraphsSpeed( 1, SignalSettings.FS_WECARDIO_PLUS, EEkgType.WECARDIO_PLUS );
        setGraphsGain( 3, EEkgType.WECARDIO_PLUS );
        aEkgGraph.setFilter( SignalSettings.FS_WECARDIO_PLUS );
        aEkgGraph.setEkgType( EEkgType.WECARDIO_PLUS );
    }

    /**
     * position must be a valid index into speeds (0 to 2). The listener converts the chosen speed
     * for the given sample rate and device type.
     */
    public void setGraphsSpeed( int position, int sampleRate, EEkgType type ) {
        aEkgGraph.setSpeed( iEcgSettingsListener.getSpeed( sampleRate, speeds[ position ], type ) );
    }

    /**
     * position must be a valid index into gains (0 to 4). The listener converts the chosen gain
     * for the device type.
     */
    public void setGraphsGain( int position, EEkgType type ) {
        aEkgGraph.setGain( iEcgSettingsListener.getGain( gains[ position ], type ) );
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        if( context instanceof IEcgSettingsListener ) {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        } else {
            throw new RuntimeException( context.toString() );
        }
        if( context instanceof OnEcgConnect ) {
            onWecardioConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException( context.toString() );
        }
        if( context instanceof ILocationState ) {
            iLocationState = (ILocationState) context;
        } else {
            throw new RuntimeException( context.toString() + " must implement ILocationState" );
        }
    }

    @Override
    public void onAttach( Activity context ) {
        super.onAttach( context );
        if( context instanceof IEcgSettingsListener ) {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        } else {
            throw new RuntimeException( context.toString() );
        }
        if( context instanceof OnEcgConnect ) {
            onWecardioConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException( context.toString() );
        }
        if( context instanceof ILocationState ) {
            iLocationState = (ILocationState) context;
        } else {
            throw new RuntimeException( context.toString() + " must implement ILocationState" );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister( this );
        iEcgSettingsListener = null;
        onWecardioConnect = null;
        // Stops the host's timeout countdown before the reference is dropped.
        if( iLocationState != null ) {
            iLocationState.stopTimeoutCountdown();
        }
        iLocationState = null;
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageEvent( final EcgSample event ) {
        // Elapsed time counts the packets received before this one and assumes equal packet
        // lengths. The third packet (i = 2) of 50 samples shows the time for 100 samples.
        setTimeReading( i * event.sample2.length );
        i++;
        if( aEkgGraph != null ) {
            // This loop variable shadows the packet counter field i.
            for( int i = 0; i < event.sample2.length; i++ ) {
                final float[] value = { event.sample2[ i ] };
                // Each sample is drawn on its own and followed by an invalidate. Because this
                // handler already runs on the UI thread, runOnUiThread performs the invalidate
                // immediately.
                aEkgGraph.drawSignals( value, 0, 0, true );
            
                getActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        aEkgGraph.invalidate();
                    }
                } );
            }
        }
    }

    /**
     * Shows the save tab only once: setWindow blocks later calls until connect() clears it, and
     * the timeout countdown is stopped first.
     */
    private void setWindowSaveExam() {
        if( !setWindow ) {
            if( iLocationState != null ) {
                iLocationState.stopTimeoutCountdown();
            }
            setPositionTabs( 1 );
            setWindow = true;
        }
    }

    /**
     * Forwards the tab index to the parent fragment, which must be an ECGWecardioPlusParent. With
     * no parent, nothing happens.
     */
    public void setPositionTabs( int positionTabs ) {
        ECGWecardioPlusParent fragment = (ECGWecardioPlusParent) getParentFragment();
        if( fragment != null ) {
            fragment.setPositionTabs( positionTabs );
        }
    }

    /**
     * Does nothing when the host listener has been cleared by onDetach.
     */
    public void connect() {
        if( onWecardioConnect != null ) {
            // Restore the default chart values and drawing meter
            if( aEkgGraph != null && chronometer != null ) {
                // The reset runs only once the view exists, because the graph and chronometer are
                // created in onCreateView.
                i = 0;
                end = false;
                setWindow = false;
                chronometer.setText( "00:00:00" );
                aEkgGraph.reset();
            }
            // The link is opened only when the host reports successful initialization for this
            // patient.
            if( onWecardioConnect.initialize( EEkgType.WECARDIO_PLUS, patient ) ) {
                onWecardioConnect.connect( EEkgType.WECARDIO_PLUS );
            }
        }
    }
}
