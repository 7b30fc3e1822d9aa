package pl.valradex.ecgcore.enums;

/**
 * Whether a reading is shown in a dialog or in a dynamic fragment.
 */
public enum EReadingFragment {
    DIALOG,
    FRAGMENT_DYNAMIC
}
