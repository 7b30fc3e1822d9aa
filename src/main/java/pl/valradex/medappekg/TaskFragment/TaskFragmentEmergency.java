package pl.valradex.medappekg.TaskFragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Headless fragment of the offline (emergency) mode: retained across configuration changes, it
 * marks that the main screen runs without any server task fragment.
 */
public class TaskFragmentEmergency extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fragment outlives rotation and the activity finds the offline marker
        // again after it is recreated.
        setRetainInstance(true);
    }
}
