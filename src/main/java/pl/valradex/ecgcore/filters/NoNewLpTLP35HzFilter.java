/*
 * Defines a 35 Hz low-pass filter whose coefficients are built into the class as a 53-entry table,
 * symmetric about its middle value. The constructor turns the filter off. It then derives the
 * state count N1 and half-length nh from the table length and allocates the delay buffer of N1
 * states.
 */
package pl.valradex.ecgcore.filters;

import android.content.Context;

import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.Pair;

public class NoNewLpTLP35HzFilter extends EcgFilters.ATLP35HzFilter {

    private static final double[] coefficients = new double[] {0.0034117123498519195, -0.0035957791519391187, -0.005530121985568568, -0.008088709591070675, -0.010168065672180723, -0.010769069184155744, -0.00918147829482863, -0.005195476134849534, 0.0007054281039835456, 0.007359941988059036, 0.013079687682815666, 0.01605967074016964, 0.014840927591162217, 0.008845625393508265, -0.0012959535952669914, -0.013610839644118735, -0.025042768752737827, -0.03202047582942813, -0.031167802684273795, -0.020205969887928135, 0.0014048309090052532, 0.03209708670500308, 0.06829635049133276, 0.10495513950759161, 0.13645967544591348, 0.15773608226308786, 0.16524738792394228, 0.15773608226308786, 0.13645967544591348, 0.10495513950759161, 0.06829635049133276, 0.03209708670500308, 0.0014048309090052532, -0.020205969887928135, -0.031167802684273795, -0.03202047582942813, -0.025042768752737827, -0.013610839644118735, -0.0012959535952669914, 0.008845625393508265, 0.014840927591162217, 0.01605967074016964, 0.013079687682815666, 0.007359941988059036, 0.0007054281039835456, -0.005195476134849534, -0.00918147829482863, -0.010769069184155744, -0.010168065672180723, -0.008088709591070675, -0.005530121985568568, -0.0035957791519391187, 0.0034117123498519195};

    public NoNewLpTLP35HzFilter(Context appContext) {
        super(appContext);
        // Starts disabled; callers must call setFilterOn(true) to use it.
        setFilterOn(false);

        // update the constants
        N1 = coefficients.length - 1;
        // With 53 coefficients, N1 is 52. The pair's first value becomes nh, and the second is
        // treated as the remainder, which must be zero or the constructor throws.
        Pair<Integer, Integer> retValue = new Pair<Integer, Integer>();
        MathUtils.divRem(N1, 2, retValue);
        int result = retValue.second;
        nh = retValue.first;

        // check if the order fits
        if (result != 0)
            throw new RuntimeException("Number of filter states must be even.");

        // One state per coefficient after the first, all starting at zero.
        delay = new double[N1];
    }
    /**
     * Names the asset that the comma-separated array loader in EcgFilters would read. This class
     * already holds its table inline.
     */
    @Override
    public String getArrayFilePath(){
        return "filters/B1_FLP_35_40_500_dfsymmetric.cof"; }
}
