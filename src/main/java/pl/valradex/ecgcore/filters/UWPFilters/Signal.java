/*
 * Static numeric helpers for one-dimensional signals: differences, phase unwrapping, evenly spaced
 * ranges, peak search, interpolation, convolution, FIR filtering, a scalar Kalman smoother, window
 * functions and windowed-sinc FIR design. Nothing is shared between calls; each method works only
 * on its arguments and returns a new array, except DivideScalar with a zero divisor, which hands
 * back the input array itself. FirWin is built from Range, SubtractScalar, Sinc,
 * CreateHammingWindow, MultiplyVector and DivideScalar, and Unwrap is built from Diff and Mod.
 */
package pl.valradex.ecgcore.filters.UWPFilters;

import java.util.ArrayList;

public class Signal
{
    public static double[] Diff(double[] data)
    {
        //Returns the difference between an array and a previous element of the array

        final double[] diff = new double[(data.length - 1)];
        // The output has one element fewer than the input, so {1, 4, 9} gives {3, 5}; an empty
        // input asks for length -1 and throws NegativeArraySizeException.
        for(int i=0; i< diff.length; i++) {
            diff[i] = data[i + 1] - data[i];
        }
        return diff;
    }
    public static float[] Diff(float[] data)
    {
        //Returns the difference between an array and a previous element of the array

        final float[] diff = new float[(data.length - 1)];
        for(int i=0; i< diff.length; i++) {
            diff[i] = data[i + 1] - data[i];
        }
        return diff;
    }
    public static int[] Diff(int[] data)
    {
        //Returns the difference between an array and a previous element of the array
        final int[] diff = new int[(data.length - 1)];
        for(int i=0; i< diff.length; i++) {
            // Integer subtraction wraps silently on overflow.
            diff[i] = data[i + 1] - data[i];
        }
        return diff;
    }
    public static int[] Diff(Integer[] data)
    {
        //Returns the difference between an array and a previous element of the array
        final int[] diff = new int[(data.length - 1)];
        for(int i=0; i< diff.length; i++) {
            // Each Integer is unboxed here, so a null element throws NullPointerException.
            diff[i] = data[i + 1] - data[i];
        }
        return diff;
    }
    public static double[] Unwrap(double[] data)
    {
        return Unwrap(data, Math.PI);
    }

    /**
     * Any jump of at least discont between neighbours is moved by a multiple of 2π so it lands in
     * [-π, π]; e.g. {0, 3.0, 6.5} has steps {3.0, 3.5}, only 3.5 reaches π, and the result is {0,
     * 3.0, 0.2168}.
     */
    public static double[] Unwrap(double[] data, double discont)
    {
        double PI2 = 2 * Math.PI;

        //Take the difference
        double[] dd = Diff(data);

        double[] ddmod = new double[dd.length];

        for (int i = 0; i < dd.length; i++)
        {
            // Shifting by π before Mod and back afterwards folds each step into [-π, π); 3.5
            // becomes 0.3584 - π = -2.7832.
            ddmod[i] = Mod(dd[i] + Math.PI, PI2) - Math.PI;

            // A positive step that folds to exactly -π is kept as +π, so a jump of exactly +π is
            // not flipped to the opposite sign.
            if (dd[i] > 0 && ddmod[i] == -Math.PI)
            {
                ddmod[i] = Math.PI;
            }
        }

        // Incremental phase correction
        double[] ph_correct = new double[dd.length];
        for (int i = 0; i < dd.length; i++)
        {
            // Up to rounding, ddmod minus dd is a whole multiple of 2π, e.g. -2.7832 - 3.5 =
            // -6.2832.
            ph_correct[i] = ddmod[i] - dd[i];
            if (Math.abs(dd[i]) < discont)
            {
                ph_correct[i] = 0;
            }
        }

        //Cumulative sum and phase adjustment

        double[] up = new double[data.length];
        double cumsum = 0;

        for (int i = 0; i < data.length; i++)
        {
            // The correction for step i is added after up[i] is written, so it reaches samples i+1
            // onward and up[0] always equals data[0].
            up[i] = data[i] + cumsum;
            if (i < dd.length)
            {
                cumsum += ph_correct[i];
            }
        }

        return up;

    }

    public static float[] Unwrap(float[] data)
    {
        return Unwrap(data, (float) Math.PI);
    }

    public static float[] Unwrap(float[] data, float discont)
    {
        float PI2 = (float) (2 * Math.PI);

        //Take the difference
        float[] dd = Diff(data);

        float[] ddmod = new float[dd.length];

        for (int i = 0; i < dd.length; i++)
        {
            // Same steps as the double version, with every constant cast to float so the exact
            // comparison with -π is made in float.
            ddmod[i] = Mod(dd[i] + (float) Math.PI, PI2) - (float) Math.PI;

            if (dd[i] > 0 && ddmod[i] == -(float) Math.PI)
            {
                ddmod[i] = (float) Math.PI;
            }
        }

        // Incremental phase correction
        float[] ph_correct = new float[dd.length];
        for (int i = 0; i < dd.length; i++)
        {
            ph_correct[i] = ddmod[i] - dd[i];
            if (Math.abs(dd[i]) < discont)
            {
                ph_correct[i] = 0;
            }
        }

        //Cumulative sum and phase adjustment
        float[] up = new float[data.length];
        float cumsum = 0;

        for (int i = 0; i < data.length; i++)
        {
            up[i] = data[i] + cumsum;
            if (i < dd.length)
            {
                cumsum += ph_correct[i];
            }
        }

        return up;

    }

    public static double[] Range(double start, double stop)
    {
        //Eq to np.arange(start, stop, 1.0);
        return Range(start, stop, 1);
    }

    public static double[] Range(double start, double stop, double step)
    {
        //Eq to np.arange(start, stop, step);
        final int size = (int) (Math.ceil((stop - start) / step));
        final double[] arr = new double[size];

        for (int idx = 0; idx < size; ++idx) {
            arr[idx] = start + idx * step;
        }

        return arr;
    }

    public static Integer[] ArgRelMax(double[] data)
    {
        //returns locations of relative maxima
        final double[] dx = Diff(data);

        // Find transition points!
        ArrayList<Integer> maximaLocations = new ArrayList<>();
        final int len = dx.length - 1;
        // Only strict peaks count, where the step before is positive and the step after negative;
        // plateaus and both end points are never reported. {1, 3, 2, 5, 4} has steps {2, -1, 3,
        // -1} and yields {1, 3}.
        for (int i = 0; i < len; ++i) {
            if (dx[i] > 0 && dx[i + 1] < 0) {
                maximaLocations.add(i+1);
            }
        }

        return maximaLocations.toArray(new Integer[maximaLocations.size()]);
    }

    public static int ArgMax(double[] data)
    {
        int maxIdx = 0;
        double maxVal = Double.NEGATIVE_INFINITY;
        for(int i = 0; i < data.length; ++i) {
            // The strict comparison keeps the first index of a tied maximum; NaN never compares
            // greater, so empty or all-NaN input returns 0.
            if(data[i] > maxVal) {
                maxVal = data[i];
                maxIdx = i;
            }
        }
        return maxIdx;
    }

    public static double[] Interp(double[] xInterp, double[] xSignal, double[] ySignal)
    {
        double[] yInterp = new double[xInterp.length];
        // One LinearSpline is built from the sample points and then queried once for each
        // requested x.
        final LinearSpline interp = LinearSpline.Interpolate(xSignal, ySignal);
        for (int i = 0; i < xInterp.length; ++i) {
            yInterp[i] = interp.Interpolate(xInterp[i]);
        }
        return yInterp;
    }

    public enum ConvolveMode {
        Full,
        Same
    }

    public static double[] Convolve(double[] a, double[] v, ConvolveMode mode)
    {
        // only Full and Same modes are supported
        double[] x, y;
        // The longer input becomes x and the shorter y; with equal lengths v becomes x. Since
        // convolution is commutative this only sets the loop bounds below.
        if (a.length > v.length) {
            x = a;
            y = v;
        } else {
            x = v;
            y = a;
        }
        final int len1 = x.length, len2 = y.length;
        if (mode == ConvolveMode.Full) {
            final double[] ds = new double[len1 + len2 - 1];
            for (int i = ds.length - 1; i >= 0; i--) {
                // n1 and n2 bound j so that both x[i - j] and y[j] stay inside their arrays. For a
                // = {1, 2, 3} and v = {1, 1} the full result is {1, 3, 5, 3}.
                final int n1 = i < len1 ? 0 : (i - len1 + 1);
                final int n2 = i < len2 ? i : len2 - 1;
                double sum = 0;
                for (int j = n1; j <= n2; j++) {
                    sum += x[i - j] * y[j];
                }

                ds[i] = sum;
            }

            return ds;
        } else if (mode == ConvolveMode.Same) {
            final double[] ds = new double[len1];
            // Same mode keeps the len1 central values of the full result starting at index shift;
            // in the example shift is 0 and the result is {1, 3, 5}.
            final int shift = (len2 - 1) / 2;
            final int lenTotal = len1 + len2 - 1;
            // Starting at lenTotal is harmless because shift + len1 never exceeds lenTotal, so
            // that first index is always skipped.
            for (int i = lenTotal; i >= 0; i--) {
                if (i < shift || i >= shift + len1) {
                    continue;
                }
                final int n1 = i < len1 ? 0 : (i - len1 + 1);
                final int n2 = i < len2 ? i : len2 - 1;
                double sum = 0;
                for (int j = n1; j <= n2; j++) {
                    sum += x[i - j] * y[j];
                }

                ds[i - shift] = sum;
            }

            return ds;
        }
        // Reached only when mode is null, since both enum values return above.
        return null;
    }

    /**
     * Causal FIR filter: result[n] is the sum of coeffs[j] * samples[n - j], with samples before
     * the start taken as zero. samples = {1, 2, 3} and coeffs = {0.5, 0.5} give {0.5, 1.5, 2.5}.
     * samples must be at least as long as coeffs, or the warm-up loop indexes past both arrays.
     */
    public static double[] ApplyFilter(double[] samples, double[] coeffs)
    {
        final double[] result = new double[samples.length];

        // Warm-up for the first coeffs.length outputs, where the skip drops the terms that would
        // reach before index 0.
        for (int k = 0; k < coeffs.length; ++k) {
            double acc = 0;
            for (int j = 0; j < coeffs.length; ++j) {
                if (k - j < 0) {
                    continue;
                }

                acc += samples[k - j] * coeffs[j];
            }

            result[k] = acc;
        }

        for (int n = coeffs.length; n < samples.length; ++n) {
            double acc = 0;
            int k = n;
            for (int j = 0; j < coeffs.length; ++j) {
                acc += samples[k - j] * coeffs[j];
            }

            result[k] = acc;
        }
        return result;
    }

    public static double[] ApplyFilter(float[] samples, float[] coeffs)
    {
        final double[] result = new double[samples.length];

        for (int k = 0; k < coeffs.length; ++k) {
            // Products are summed in float and only widened to double when stored.
            float acc = 0;
            for (int j = 0; j < coeffs.length; ++j) {
                if (k - j < 0) {
                    continue;
                }

                acc += samples[k - j] * coeffs[j];
            }

            result[k] = acc;
        }

        for (int n = coeffs.length; n < samples.length; ++n) {
            float acc = 0;
            int k = n;
            for (int j = 0; j < coeffs.length; ++j) {
                acc += samples[k - j] * coeffs[j];
            }

            result[k] = acc;
        }
        return result;
    }

    public static double[] Kalman(double[] signal)
    {
        return Kalman(signal, 0.002, 10);
    }

    public static double[] Kalman(double[] signal, double Q, double R)
    {
        // x[0] takes the first non-NaN sample wherever it occurs; if every sample is NaN, x[0]
        // stays 0.
        boolean firstDetect = false;
        final double[] x = new double[signal.length];
        //find first element that is not nan
        for(int i = 0; i < signal.length; ++i) {
            if(!Double.isNaN(signal[i])) {
                firstDetect = true;
                x[0] = signal[i];
            }
            if(firstDetect) {
                break;
            }
        }
        double P = 1.0;
        double xPred, yPred;
        for(int i = 1; i < x.length; ++i) {
            // The model is a random walk: the prediction is simply the previous estimate.
            xPred = x[i-1];
            yPred = xPred;
            // A NaN sample gives zero innovation, so the estimate holds while P keeps growing by
            // Q.
            final double v = Double.isNaN(signal[i]) ? 0.0 : (signal[i] - yPred);
            P = P + Q;
            final double S = P + R;
            final double W = P / S;
            // P - W²S equals P·R/S. With the defaults Q = 0.002 and R = 10, the first step has P =
            // 1.002, S = 11.002 and gain W ≈ 0.091, so each sample moves the estimate only
            // slightly.
            P = P - (Math.pow(W, 2) * S);
            x[i] = xPred + v * W;
        }
        return x;
    }

    public static double[] CreateHannWindow(int size)
    {
        //Symmetric Hann window
        final double[] win = Range(0, size);
        for (int i = 0; i < size; i++) {
            // win[i] still holds the index i from Range. Dividing by size - 1 makes both ends 0
            // and the middle 1: size 5 gives {0, 0.5, 1, 0.5, 0}. Size 1 divides 0 by 0 and yields
            // NaN.
            win[i] = 0.5 * (1 - Math.cos(2 * Math.PI * win[i] / (size - 1)));
        }
        return win;
    }

    public static double[] CreateHammingWindow(int size)
    {
        final int M = size;
        //m = np.arange(M, dtype=np.float64 );
        double[] win = Range(0, M);
        //return 0.54 - 0.46 * np.cos( 2.0 * np.pi * m / (M - 1));
        for (int i = 0; i < size; i++) {
            // End values are 0.54 - 0.46 = 0.08; for an odd size the centre value is 1.0.
            win[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * win[i] / (M - 1));
        }
        return win;
    }

    public static double[] FirWin(int nCoeffs, double fcLow, double fcHigh)
    {
        return FirWin(nCoeffs, fcLow, fcHigh, true);
    }

    public static double[] FirWin(int nCoeffs, double fcLow, double fcHigh, boolean scale)
    {
        final int numtaps = nCoeffs;
        final double left = fcLow;
        final double right = fcHigh;
        //alpha = 0.5 * (N-1)
        final double alpha = 0.5 * (numtaps - 1);
        //var m = np.arange(0, numtaps) - alpha;
        double[] m = Range(0, numtaps);
        // Centering on alpha makes the taps symmetric about the middle, e.g. five taps give m =
        // {-2, -1, 0, 1, 2}.
        m = SubtractScalar(m, alpha);

        // h = np.zeros(numtaps)
        double[] h = new double[numtaps];
        // h += right * np.sinc(right * m);
        for (int i = 0; i < numtaps; i++) {
            // The band-pass is the difference of two sinc low-passes at right and left; with left
            // = 0 the second term is zero and a plain low-pass remains.
            h[i] += right * Sinc(right * m[i]);
        }
        // h -= left * np.sinc(left * m);
        for (int i = 0; i < numtaps; i++) {
            h[i] -= left * Sinc(left * m[i]);
        }
        // h *= create_hamming_window(m.Lenth);
        final double[] win = CreateHammingWindow(nCoeffs);
        h = MultiplyVector(h, win);

        double s;

        if (scale) {
            s = 0;

            // The gain is normalised at one frequency: 0 (DC) when left is 0, 1 when right is 1,
            // otherwise the band centre.
            final double scaleFreq;
            if (left == 0) {
                scaleFreq = 0;
            } else if (right == 1) {
                scaleFreq = 1;
            } else {
                scaleFreq = 0.5 * (left + right);
            }

            // s = np.sum(h * np.cos(np.pi * m * scale_frequency))
            for (int i = 0; i < m.length; i++) {
                // For symmetric taps, the sum of h times cos(π·m·f) is the filter's response at f,
                // so dividing by it sets that gain to 1.
                s = s + (h[i] * Math.cos(Math.PI * m[i] * scaleFreq));
            }
            // h /= s
            h = DivideScalar(h, s);
        }
        return h;
    }

    public static double Mod(double x, double m) {
        // Java's % keeps the dividend's sign, so m is added and % taken again to give a result in
        // [0, m) for positive m; Mod(-1, 2π) is about 5.2832.
        return (x%m + m)%m;
    }
    public static float Mod(float x, float m) { return (x%m + m)%m; }

    public static double Sinc(double value)
    {
        // Normalised sinc; the zero case returns the limit 1 instead of computing 0/0.
        return value == 0.0D ? 1.0D : Math.sin(Math.PI * value) / (Math.PI * value);
    }

    public static double[] SubtractScalar(double[] source, double toSubtract)
    {
        double[] out = new double[source.length];
        for (int i = 0; i < source.length; i++)
            out[i] = source[i] - toSubtract;
        return out;
    }

    public static Integer[] SubtractScalar(Integer[] source, int toSubtract)
    {
        final Integer[] out = new Integer[source.length];
        for (int i = 0; i < source.length; i++)
            out[i] = source[i] - toSubtract;
        return out;
    }

    public static double[] SubtractVector(double[] source, double[] toSubtract)
    {
        double[] out = new double[source.length];
        if (source.length != toSubtract.length)
        {
            throw new IllegalArgumentException("Unequal array lengths");
        }
        for (int i = 0; i < source.length; i++)
            out[i] = source[i] - toSubtract[i];
        return out;
    }

    public static double[] DivideScalar(double[] source, double divisor)
    {
        double[] out = new double[source.length];
        if (divisor != 0)
        {
            for (int i = 0; i < source.length; i++)
                out[i] = source[i] / divisor;
        }
        else
        {
            // With a zero divisor the same array instance is returned, not a copy, so writing to
            // the result also changes source.
            out = source;
        }

        return out;
    }

    public static double[] MultiplyVector(double[] source1, double[] source2)
    {
        double[] out = new double[source1.length];
        if (source1.length != source2.length)
        {
            throw new IllegalArgumentException("Unequal array lengths");
        }
        for (int i = 0; i < source1.length; i++)
            out[i] = source1[i] * source2[i];
        return out;
    }

    public static double[] MultiplyScalar(double[] source1, double multiplier)
    {
        double[] out = new double[source1.length];

        for (int i = 0; i < source1.length; i++)
            out[i] = source1[i] * multiplier;
        return out;
    }

    public static float[] DivideScalar(float[] source, double divisor)
    {
        float[] out = new float[source.length];
        if (divisor != 0)
        {
            for (int i = 0; i < source.length; i++)
                out[i] = (float) (source[i] / divisor);
        }
        else
        {
            // Same as the double version: a zero divisor returns source itself.
            out = source;
        }

        return out;
    }

    static double[] reverse(double[] a)
    {
        final int len = a.length;
        final double[] reversed = new double[len];
        for (int i = 0; i < len; ++i) {
            reversed[len - i - 1] = a[i];
        }
        return reversed;
    }

    public static double[] abs(double[] in) {
        final double[] out = new double[in.length];
        for (int i = 0; i < in.length; ++i) {
            out[i] = Math.abs(in[i]);
        }
        return out;
    }

    public static double[] ArrayCopy(double[] source, int fromIndex, double[] target, int targetFromIndex, int rangeLength) {
        // The result is long enough for both the old target and the copied range. Target is copied
        // first and then overwritten by the range; any gap left when targetFromIndex exceeds
        // target.length stays zero.
        final double[] out = new double[Math.max(target.length, targetFromIndex + rangeLength)];
        for(int i = 0; i < target.length; ++i) {
            out[i] = target[i];
        }
        for(int i = 0; i < rangeLength; ++i) {
            out[targetFromIndex + i] = source[fromIndex + i];
        }
        return out;
    }
}
