package pl.valradex.ecgcore.Interfaces;

/**
 * Fragments handle back presses themselves instead of the activity.
 */
public interface IFragmentBackPressed {

    //what to do when back clicked
    void onFragmentBackPressed(boolean backPressedFromHw);

    /**
     * Separate back handling for the pharmacy flow.
     */
    void onPharmacyBackPressed();
}
