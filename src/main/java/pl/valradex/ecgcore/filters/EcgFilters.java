package pl.valradex.ecgcore.filters;

import android.content.Context;

import java.io.Serializable;

import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.Utils.StringUtils;

public final class EcgFilters {

    private EcgFilters() {
        // This class is not publicly instantiable.
    }

    /**
     * Base for the 35 Hz low-pass filters; adds nothing over AFilter except the type.
     */
    public static abstract class ATLP35HzFilter extends AFilter {

        public ATLP35HzFilter(Context appContext) {
            super(appContext);
        }

    } // abstract class ATLP35HzFilter

    /**
     * Shared state for FIR filters: N1 is the filter order, nh half of it, and delay holds N1 past
     * samples.
     */
    public static abstract class AFilter implements Serializable {

        public boolean isFilterOn;
        protected double[] delay;
        protected int N1;
        protected int nh;

        public AFilter(Context appContext) {
        }

        public void setFilterArray(double[] array)
        {
        }

       public abstract String getArrayFilePath();

        public final boolean getFilterOn() {
            return isFilterOn;
        }

        public final void setFilterOn(boolean value) {
            isFilterOn = value;
        }
    } // abstract class AFilter

    public static final boolean NewLP = true;

    private static void loadArray(Context appContext, AFilter filterToFillArray) {
        // read contents of the .txt file
        String str = AndroidUtils.readAssetTxtFile(appContext, filterToFillArray.getArrayFilePath());

        // find number of characters and return unless it's big enough
        int strLength = str.length();
        // An empty asset file leaves the filter array untouched, so setFilterArray is never
        // called.
        if (strLength < 1) {
            return;
        }

        // find number of doubles in string
        int arrLength = StringUtils.getNumberOfOccurences(str, ',');

        // allocate memory for new array
        double[] returnArray = new double[arrLength];

        // set pointer to first comma and set value of the new index
        for (int i = 0, j = 0; i < strLength;) {
            // find next comma
            int nextComma = str.indexOf(',', i);

            // if that's last field then leave
            if (nextComma == -1) {
                // Text after the last comma is dropped, so every value in the file must be
                // followed by a comma to be read.
                break;
            }

            // cut substring containing double and increment search
            String dblStr = str.substring(i, nextComma);
            // Parsing resumes just past the comma; a field with spaces or an empty field makes
            // Double.valueOf throw NumberFormatException.
            i = nextComma + 1;

            // convert substring to double
            double dbl = Double.valueOf(dblStr);

            // return converted double to array
            returnArray[j++] = dbl;
        }

        // The array length equals the comma count, so "1.0,2.0," yields two values.
        filterToFillArray.setFilterArray(returnArray);
    }
} // EcgFilters class
