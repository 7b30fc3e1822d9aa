/*
 * Runs a live Zephyr ECG reading: after a delayed connect request it plots each incoming sample,
 * animates a heart icon from heart-rate events and reacts to connection status events. On CONNECT
 * it fills in the Readings metadata and locks the parent. On DISCONNECT or the stop button, it
 * hands the readings to the host on a background thread and moves the parent to page 2. The host
 * activity must implement IEcgSettingsListener, OnConnectZephyrFragment and ZephyrOnBackClick. The
 * isReading flag links these paths, so the save runs once per successful connection.
 */
package pl.valradex.ecgcore.fragments.ekg.Zephyr;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.Enums.EEkgType;
import com.example.Models.Readings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ECG.ECGHr;
import pl.valradex.ecgcore.Events.ECG.ECGStatusConnectEvent;
import pl.valradex.ecgcore.Events.ECG.EcgSample;
import pl.valradex.ecgcore.Interfaces.IEcgSettingsListener;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.InfoUtils;
import pl.valradex.ecgcore.controls.AnimatedSoundImageView;
import pl.valradex.ecgcore.controls.ekg.DynamicGraph;
import pl.valradex.ecgcore.ekgdataprocessing.SignalSettings;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

public class DynamiGraphZephyrFragmentChild extends AFragmentNoDrawerMain {
    /**
     * Argument key for the Readings object passed to newInstance and read back in onCreate.
     */
    public static final String ARG_READINGS = "ARG_READINGS";

    IEcgSettingsListener iEcgSettingsListener;
    private DynamicGraph aEkgGraph;
    Readings readings;
    AnimatedSoundImageView heart;
    int growDurationMillis = 0;
    final MediaPlayer mp = new MediaPlayer();
    /**
     * Gain choices indexed by setGraphsGain; index 3 picks 20.
     */
    double[] gains = { 2.5, 5, 10, 20 };
    double[] speeds = { 50, 25, 12.5 };
    int lastHr = 0;
    /**
     * Set on CONNECT and cleared when the save starts or the connection fails; endExam acts only
     * while it is true.
     */
    boolean isReading = false;
    OnConnectZephyrFragment onConnectZephyrFragment;
    TextView labelHeartRate;
    InfoUtils infoUtils;
    ZephyrFragmentParent.ZephyrOnBackClick zephyrOnBackClick;
    
    ObjectAnimator scaleDown;

    /**
     * readings must not be null, because the CONNECT handler writes its metadata directly into
     * this object.
     */
    public static DynamiGraphZephyrFragmentChild newInstance( Readings readings ) {
        DynamiGraphZephyrFragmentChild fragment = new DynamiGraphZephyrFragmentChild();
        Bundle args = new Bundle();
        args.putSerializable( ARG_READINGS, readings );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if( getArguments() != null && getArguments().containsKey( ARG_READINGS ) ) {
            readings = (Readings) getArguments().getSerializable( ARG_READINGS );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.zephyr_layout, container, false );
        // Drawing setup runs first and needs iEcgSettingsListener, which onAttach has already set.
        initializeDrawControl( view );
        heart = (AnimatedSoundImageView) view.findViewById( R.id.heart );

        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
            }
        } );
        FloatingActionButton action_reading = (FloatingActionButton) view.findViewById( R.id.action_reading );
        if( action_reading != null ) {
            action_reading.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    endExam();
                }
            } );
        }
        labelHeartRate = (TextView) view
                .findViewById( R.id.labelHeartRate );
        // The dialog pd gets the connecting message here; endExam later replaces it with the
        // saving message.
        initializeProgressDialog();
        if( getActivity() != null ) {
            infoUtils = new InfoUtils( getActivity() );
        }
        return view;
    }

    private void initializeProgressDialog() {
        pd.setMessage( getString( R.string.zephyr_connecting ) );
    }

    /**
     * Shows the dialog, then asks the host to start connecting after 1000 ms. The Handler binds to
     * the calling thread's looper, so this must be called from a looper thread such as the UI
     * thread.
     */
    public void startConnectDeviance() {
        pd.show();
        new Handler().postDelayed( new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      // getActivity() returns null if the fragment is
                                                      // detached before the delay ends; the connect step
                                                      // is then skipped.
                                                      if( getActivity() == null ) {
                                                          return;
                                                      }
                                                      getActivity().runOnUiThread( new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              // This reference is null once onDetach has cleared
                                                              // it, and the connect step is then skipped.
                                                              if( onConnectZephyrFragment != null ) {
                                                                  onConnectZephyrFragment.startConnect();
                                                              }
                                                          }
                                                      } );
                                                  }
                                              }
                , 1000 );
    }

    private void initializeDrawControl( View view ) {
        aEkgGraph = (DynamicGraph) view.findViewById( R.id.ekg_dynamic_graph );
        // Starting settings are speed index 1 (25) and gain index 3 (20).
        setGraphsSpeed( 1, SignalSettings.FS_ZEPHIR );
        setGraphsGain( 3 );
        aEkgGraph.setFilter( SignalSettings.FS_ZEPHIR );
        aEkgGraph.setEkgType( EEkgType.ZEPHYR );
    }


    /**
     * position must be 0 to 2. The listener converts the speed for the sample rate and the Zephyr
     * type.
     */
    public void setGraphsSpeed( int position, int sampleRate ) {
        aEkgGraph.setSpeed( iEcgSettingsListener.getSpeed( sampleRate, speeds[ position ], EEkgType.ZEPHYR ) );
    }

    /**
     * position must be 0 to 3, since this array holds four gains.
     */
    public void setGraphsGain( int position ) {
        aEkgGraph.setGain( iEcgSettingsListener.getGain( gains[ position ], EEkgType.ZEPHYR ) );
    }

    @Override
    public void onAttach( Context context ) {
        // Registered on attach and unregistered in onDetach, so events are handled only while the
        // fragment is attached.
        EventBus.getDefault().register( this );
        super.onAttach( context );
        if( context instanceof IEcgSettingsListener ) {
            iEcgSettingsListener = (IEcgSettingsListener) context;
        } else {
            throw new RuntimeException( context.toString() );
        }
        if( context instanceof OnConnectZephyrFragment ) {
            onConnectZephyrFragment = (OnConnectZephyrFragment) context;
        } else {
            throw new RuntimeException( context.toString() );
        }
        if( context instanceof ZephyrFragmentParent.ZephyrOnBackClick ) {
            zephyrOnBackClick = (ZephyrFragmentParent.ZephyrOnBackClick) context;
        } else {
            throw new RuntimeException( context.toString() + " must implement ZephyrOnBackClick" );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister( this );
        iEcgSettingsListener = null;
        onConnectZephyrFragment = null;
        // Resets the host's pager position to 0 when leaving. This works because zephyrOnBackClick
        // is cleared only on the next line.
        zephyrOnBackClick.getZephyrViewPagerPosition( 0 );
        zephyrOnBackClick = null;
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageEvent( EcgSample event ) {

        if( aEkgGraph != null ) {
            // Each event carries one sample, which is drawn as a one-element array.
            aEkgGraph.drawSignals( new float[]{ event.getSample() }, 0, 0, true );
        }
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageEventHr( final ECGHr event ) {
        // Hands the heart-rate event to the heart icon's peak animation.
        heart.setValuePeak( event );
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageEventDisconnect( ECGStatusConnectEvent event ) {
        // Status values other than the three handled here are ignored.
        switch( event.getDisconnect() ) {
            case CONNECT:
                ZephyrFragmentParent frag = (ZephyrFragmentParent) getParentFragment();
                if( frag != null ) {
                    // Locks the parent fragment as soon as the device connects.
                    frag.setEnable( false );
                }
                isReading = true;
                pd.dismiss();
                // The start date is stamped at connection time. The patient id is set only when a
                // user item is available.
                DateTimeUtils.SetStartReadingsDate( readings );
                if( userItem != null ) {
                    readings.setPatientId( userItem.getIdServera() );
                }
                // Fixed metadata for a new, unsent Zephyr reading, including the same sample rate
                // the graph is set up with.
                readings.setDeviceId( 10 );
                readings.setSampleRate( SignalSettings.FS_ZEPHIR );
                readings.setIsEmergency( isEmergency );
                readings.setStatus( "Status.New" );
                readings.setFettle( 0 );
                readings.setSend( false );
                break;
            case UNABLE:
                isReading = false;
                pd.dismiss();
                // Offers the user a retry through the dialog built by showAler.
                showAler().show();
                break;
            case DISCONNECT:
                // A disconnect from the device ends the exam the same way the stop button does.
                endExam();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only while a reading is active. isReading is cleared in onPreExecute, on the UI thread
     * and before the background work, so a second call from the button or a DISCONNECT event does
     * nothing.
     */
    private void endExam() {
        if( isReading ) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    heart.endAnimation();
                    isReading = false;
                    pd.setMessage( getString( R.string.zephyr_exam_saving ) );
                    pd.show();
                }

                @Override
                protected Void doInBackground( Void... voids ) {
                    // The host's disconnect runs off the UI thread and is skipped if the fragment
                    // was detached in the meantime.
                    if( onConnectZephyrFragment != null ) {
                        onConnectZephyrFragment.disconnect( readings );
                    }
                    return null;
                }

                @Override
                protected void onPostExecute( Void aVoid ) {
                    super.onPostExecute( aVoid );
                    // After saving, the parent moves to page 2 and the dialog closes.
                    ZephyrFragmentParent frag = (ZephyrFragmentParent) getParentFragment();
                    if( frag != null ) {
                        frag.changePage( 2 );
                    }
                    pd.dismiss();
                }
            }.execute();
        }
    }

    /**
     * Builds, but does not show, a non-cancelable retry dialog. Yes repeats the delayed connect;
     * no resets the pager position to 0 and goes back.
     */
    private AlertDialog showAler() {
        AlertDialog alert;
        AlertDialog.Builder newAlert = new AlertDialog.Builder( getActivity() )
                .setMessage( getString( R.string.connection_failed ) )
                .setPositiveButton( R.string.v_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        startConnectDeviance();
                    }
                } )
                .setNegativeButton( R.string.v_not, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        zephyrOnBackClick.getZephyrViewPagerPosition( 0 );
                        getActivity().onBackPressed();
                    }
                } ).setCancelable( false );
        alert = newAlert.create();
        return alert;
    }

    /**
     * Host callbacks: startConnect is called on the UI thread after the connect delay, and
     * disconnect is called on a background thread with the readings to finish.
     */
    public interface OnConnectZephyrFragment {
        void startConnect();

        void disconnect( Readings readings );
    }

    /**
     * Contract for page switching and enabling. This class calls methods with the same names
     * directly on ZephyrFragmentParent.
     */
    public interface OnControlViewPagerInterface {
        void changePage( int page );

        void setEnable( boolean isEnable );
    }
}
