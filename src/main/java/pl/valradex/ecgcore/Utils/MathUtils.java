package pl.valradex.ecgcore.Utils;

public final class MathUtils {
    // preventing an instance of a class
    private MathUtils() {

    }

    /**
     * Returns the quotient and remainder of an integer division in the given holder.
     */
    public static void divRem(int dividend, int divisor, Pair<Integer, Integer> returnValueHolder) {
        if (returnValueHolder == null) {
            throw new IllegalArgumentException("The given returnValueHolder container cannot be null, as in this container a return values will be hold");
        }
        returnValueHolder.first = dividend / divisor;
        returnValueHolder.second = dividend % divisor;
    }

    /**
     * percent(200, 50) gives 25.0; a total of 0 yields infinity or NaN and throws nothing.
     */
    public static double percent(double total, double score) {
        return 100 * score / total;
    }

    public static boolean isEven (int number) {
        // Negative odd numbers give -1 here, which is still not 0, so they count as odd.
        return number % 2 == 0;
    }

    /**
     * True for remainders 0 and 1: 4 and 5 pass, 6 and 7 fail; negatives give remainders 0, -1, -2
     * or -3, so only multiples of 4 pass.
     */
    public static boolean fourDivHelper (int number) {
        return number % 4 == 0 || number % 4 == 1;
    }
}
