/*
 * Shows one step of the Zephyr instructions, chosen by the page number passed to newInstance, with
 * a button that moves the parent to page 1. Only page 0 gets an image set here; other pages keep
 * whatever the layout shows.
 */
package pl.valradex.ecgcore.fragments.ekg.Zephyr;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;

/**
 * Use the {@link DynamiGraphZephyrFragmentChildInstruction#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DynamiGraphZephyrFragmentChildInstruction extends Fragment {

    /**
     * Key under which the page number is stored in the arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Stays 0 when there are no arguments, and getInt also returns 0 when the key is missing, so
     * page 0's image is shown.
     */
    int page = 0;
    ImageView img_instruction;
    FloatingActionButton action_reading;

    public static DynamiGraphZephyrFragmentChildInstruction newInstance( int page ) {
        DynamiGraphZephyrFragmentChildInstruction fragment = new DynamiGraphZephyrFragmentChildInstruction();
        Bundle args = new Bundle();
        args.putInt( ARG_PARAM1, page );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        if( getArguments() != null ) {
            page = getArguments().getInt( ARG_PARAM1 );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_dynami_graph_zephyr_child_instruction, container, false);

        createView( view );

        // The button is optional in the layout; without it, no click handler is set.
        FloatingActionButton action_reading = (FloatingActionButton) view.findViewById( R.id.action_reading );
        if( action_reading != null ) {
            action_reading.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The parent must be a ZephyrFragmentParent; with no parent, the click does
                    // nothing.
                    ZephyrFragmentParent frag = (ZephyrFragmentParent) getParentFragment();
                    if( frag != null ) {
                        frag.changePage( 1 );
                    }
                }
            } );
        }
        return view;
    }

    private void createView( View view ) {
        img_instruction = (ImageView) view.findViewById( R.id.img_instruction );

        // Any page other than 0 leaves the image view unchanged.
        switch( page ) {
            case 0:
                img_instruction.setImageDrawable( ContextCompat.getDrawable( MyApplication.getContext(), R.drawable.zephyr_1 ) );
                break;
            default:
                break;
        }
    }
}
