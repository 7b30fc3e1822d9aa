package pl.valradex.ecgcore;

/**
 * Data-binding ids of this package, in the data-binding compiler's order (alphabetical, _all
 * first); the binding classes use these numbers as literals.
 */
public class BR {
        public static final int _all = 0;
        public static final int connectLayoutVisible = 1;
        public static final int createdDate = 2;
        public static final int endConnectLayoutVisible = 3;
        public static final int oxygenValue = 4;
        public static final int PulseOximeter = 5;
        public static final int pulseValue = 6;
}
