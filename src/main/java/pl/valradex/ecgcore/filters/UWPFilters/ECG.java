/*
 * Single-channel ECG helpers for unwrapping, FIR band-pass filtering with baseline removal,
 * windowed amplitude normalization, heart-rate spike smoothing, pruning of close peaks and
 * moving-average smoothing. Reshape wraps the input array, without copying, as the only row of a
 * channel matrix, and ReshapeBack returns that row. The per-channel loops therefore run once, and
 * in-place edits reach the caller's array. The three filter variants share one pipeline: scale the
 * tap count to fs, design taps with Signal.FirWin, subtract a half-second moving average, filter
 * zero-padded input and drop the delay. They then overwrite the start of the result with a
 * filtered, reversed head segment.
 */
package pl.valradex.ecgcore.filters.UWPFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ECG {

    /**
     * At 10000 ticks per millisecond, each tick is 100 ns.
     */
    static long TICKS_PER_MILLISECOND = 10000;


    /**
     * Each channel is scaled so that a 2π turn corresponds to tol, passed through Signal.Unwrap,
     * and then scaled back by the inverse factor.
     */
    public static double[] Unwrap(double[] ecg)
    {
        double tol = Double.MAX_VALUE;
        double[][] data = Reshape(ecg);
        double[][] uwrapped = new double[data.length][];
        for (int i = 0; i < data.length; i++)
        {
            uwrapped[i] = Signal.MultiplyScalar(Signal.Unwrap(Signal.MultiplyScalar(data[i], 2 * Math.PI / tol)), tol / (2 * Math.PI));
        }
        return ReshapeBack(uwrapped, ecg);
    }

    /**
     * Converts wall-clock milliseconds since the Unix epoch to 100 ns ticks and adds
     * TICKS_AT_EPOCH as the tick count at that epoch.
     */
    public static long DateTime_Now_Ticks()
    {
        final long TICKS_AT_EPOCH = 621355968000000000L;
        return System.currentTimeMillis() * TICKS_PER_MILLISECOND + TICKS_AT_EPOCH;
    }

    /**
     * Assumes a 200 Hz sampling rate.
     */
    public static double[] FilterD(double[] ecg, double fc1, double fc2, int nCoeffs)
    {
        return FilterD(ecg, fc1, fc2, nCoeffs, 200);
    }

    public static double[] FilterD(double[] ecg, double fc1, double fc2, int nCoeffs, double fs)
    {
        double[][] data = Reshape(ecg);
        int nChannels = data.length;

        // Cutoffs are normalized to the Nyquist frequency; at fs = 200, fc1 = 1 gives 0.01 and fc2
        // = 35 gives 0.35.
        double normFc1 = 2 * fc1 / fs;
        double normFc2 = 2 * fc2 / fs;

        // The tap count is defined for 200 Hz and scales with fs; for example, 200 taps at fs =
        // 500 become 500.
        if (fs != 200)
        {
            nCoeffs = (int)(nCoeffs*fs/200);
        }

        double[] firCoeffs = Signal.FirWin(nCoeffs, normFc1, normFc2);

        double[][] filtered = new double[nChannels][];
        for (int ch = 0; ch < nChannels; ch++)
        {
            double[] ecgRaw = data[ch];
            // The copy is followed by firCoeffs.length/2 zeros, so the filter output still reaches
            // every original sample after the leading delay samples are dropped.
            double[] ecgAppended = new double[ecgRaw.length + firCoeffs.length / 2];
            ecgAppended = Signal.ArrayCopy(ecgRaw, 0, ecgAppended, 0, ecgRaw.length);

            // A channel shorter than the filter is returned unfiltered; this also keeps the
            // reversal loop below from reading past the end of ecgRaw.
            if (ecgRaw.length < firCoeffs.length)
            {
                filtered[ch] = ecgRaw;
                continue;
            }

            int revlength = firCoeffs.length;
            // The first firCoeffs.length raw samples are stored in reverse order, followed by zero
            // padding.
            double[] ecgAppendedRev = new double[(firCoeffs.length / 2) + revlength];
            for (int i = 0; i < revlength; i++)
            {
                ecgAppendedRev[i] = ecgRaw[revlength - i - 1];
            }

            double[] ecgAppendedFiltered, ecgAppendedRevFiltered, ecgFiltered, ecgRevFiltered;
            // Subtracting a moving average over fs/2 samples (100 at 200 Hz) removes slow baseline
            // drift before filtering.
            ecgAppended = Signal.SubtractVector(ecgAppended, Smooth(ecgAppended, (int)(fs / 2)));
            ecgAppendedFiltered = Signal.ApplyFilter(ecgAppended, firCoeffs);
            ecgAppendedRevFiltered = Signal.ApplyFilter(ecgAppendedRev, firCoeffs);

            ecgFiltered = new double[ecgRaw.length];
            ecgRevFiltered = new double[revlength];

            // Skipping the first firCoeffs.length/2 outputs lines output index k up with input
            // index k.
            ecgFiltered = Signal.ArrayCopy(ecgAppendedFiltered, (firCoeffs.length / 2), ecgFiltered, 0, ecgFiltered.length);
            ecgRevFiltered = Signal.ArrayCopy(ecgAppendedRevFiltered, (firCoeffs.length / 2), ecgRevFiltered, 0, ecgRevFiltered.length);

            DateTime_Now_Ticks();
            double[] ecgRevFilteredRev = Signal.reverse(ecgRevFiltered);

            // The first nCoeffs/2+1 samples (101 for 200 taps) are replaced by the
            // reversed-segment result, covering the filter's start-up region.
            ecgFiltered = Signal.ArrayCopy(ecgRevFilteredRev, 0, ecgFiltered, 0, nCoeffs/2+1);
            filtered[ch] = ecgFiltered;
        }

        return ReshapeBack(filtered, ecg);
    }

    public static float[] FilterF(float[] ecg, double fc1, double fc2, int nCoeffs)
    {
        return FilterF(ecg, fc1, fc2, nCoeffs, 200);
    }

    /**
     * Same pipeline as FilterD with fs, for one channel; the taps are rounded to float precision.
     * There is no short-input guard, so ecg must hold at least as many samples as there are taps.
     */
    public static float[] FilterF(float[] ecg, double fc1, double fc2, int nCoeffs, double fs)
    {
        double normFc1 = 2 * fc1 / fs;
        double normFc2 = 2 * fc2 / fs;

        if (fs != 200)
        {
            nCoeffs = (int)(nCoeffs*fs/200);
        }

        double[] doubleFirCoeff;
        doubleFirCoeff = Signal.FirWin(nCoeffs, normFc1, normFc2);

        double[] firCoeffs = new double[doubleFirCoeff.length];

        for (int i = 0; i < doubleFirCoeff.length; i++)
        {
            // Rounding through float means the taps match float-precision values while still being
            // stored as doubles.
            firCoeffs[i] = (float)doubleFirCoeff[i];
        }

        double[] ecgRaw = floatToDouble(ecg);
        double[] ecgAppended = new double[ecgRaw.length + firCoeffs.length / 2];
        ecgAppended = Signal.ArrayCopy(ecgRaw, 0, ecgAppended, 0, ecgRaw.length);

        int revlength = firCoeffs.length;
        double[] ecgAppendedRev = new double[(firCoeffs.length / 2) + revlength];
        for (int i = 0; i < revlength; i++)
        {
            ecgAppendedRev[i] = ecgRaw[revlength - i - 1];
        }

        double[] ecgAppendedFiltered, ecgAppendedRevFiltered, ecgFiltered, ecgRevFiltered;
        ecgAppended = Signal.SubtractVector(ecgAppended, Smooth(ecgAppended, (int)(fs / 2)));
        ecgAppendedFiltered = Signal.ApplyFilter(ecgAppended, firCoeffs);
        ecgAppendedRevFiltered = Signal.ApplyFilter(ecgAppendedRev, firCoeffs);

        ecgFiltered = new double[ecgRaw.length];
        ecgRevFiltered = new double[revlength];

        ecgFiltered = Signal.ArrayCopy(ecgAppendedFiltered, (firCoeffs.length / 2), ecgFiltered, 0, ecgFiltered.length);
        double[] ecgRevFilteredRev = Signal.reverse(Signal.ArrayCopy(ecgAppendedRevFiltered, (firCoeffs.length / 2), ecgRevFiltered, 0, ecgRevFiltered.length));
        ecgFiltered = Signal.ArrayCopy(ecgRevFilteredRev, 0, ecgFiltered, 0, nCoeffs/2+1);

        return doubleToFloat(ecgFiltered);
    }

    static double[] floatToDouble(float[] source)
    {
        double[] out = new double[source.length];

        for (int i = 0; i < source.length; ++i)
        {
            out[i] = source[i];
        }

        return out;
    }

    static float[] doubleToFloat(double[] source)
    {
        float[] out = new float[source.length];

        for (int i = 0; i < source.length; ++i)
        {
            out[i] = (float)source[i];
        }

        return out;
    }

    public static double[] Filter(float[] ecg, double fc1, double fc2, int nCoeffs)
    {
        return Filter(ecg, fc1, fc2, nCoeffs, 200);
    }

    /**
     * Same computation as FilterF with fs, but the double result is returned directly instead of
     * being narrowed to float.
     */
    public static double[] Filter(float[] ecg, double fc1, double fc2, int nCoeffs, double fs)
    {
        double normFc1 = 2 * fc1 / fs;
        double normFc2 = 2 * fc2 / fs;

        if (fs != 200)
        {
            nCoeffs = (int)(nCoeffs*fs/200);
        }

        double[] doubleFirCoeff;
        doubleFirCoeff = Signal.FirWin(nCoeffs, normFc1, normFc2);

        double[] firCoeffs = new double[doubleFirCoeff.length];

        for (int i = 0; i < doubleFirCoeff.length; i++)
        {
            firCoeffs[i] = (float)doubleFirCoeff[i];
        }

        double[] ecgRaw = floatToDouble(ecg);
        double[] ecgAppended = new double[ecgRaw.length + firCoeffs.length / 2];
        ecgAppended = Signal.ArrayCopy(ecgRaw, 0, ecgAppended, 0, ecgRaw.length);

        int revlength = firCoeffs.length;
        double[] ecgAppendedRev = new double[(firCoeffs.length / 2) + revlength];
        for (int i = 0; i < revlength; i++)
        {
            ecgAppendedRev[i] = ecgRaw[revlength - i - 1];
        }

        double[] ecgAppendedFiltered, ecgAppendedRevFiltered, ecgFiltered, ecgRevFiltered;
        ecgAppended = Signal.SubtractVector(ecgAppended, Smooth(ecgAppended, (int)(fs / 2)));
        ecgAppendedFiltered = Signal.ApplyFilter(ecgAppended, firCoeffs);
        ecgAppendedRevFiltered = Signal.ApplyFilter(ecgAppendedRev, firCoeffs);

        ecgFiltered = new double[ecgRaw.length];
        ecgRevFiltered = new double[revlength];

        ecgFiltered = Signal.ArrayCopy(ecgAppendedFiltered, (firCoeffs.length / 2), ecgFiltered, 0, ecgFiltered.length);
        double[] ecgRevFilteredRev = Signal.reverse(Signal.ArrayCopy(ecgAppendedRevFiltered, (firCoeffs.length / 2), ecgRevFiltered, 0, ecgRevFiltered.length));
        return Signal.ArrayCopy(ecgRevFilteredRev, 0, ecgFiltered, 0, nCoeffs/2+1);
    }

    public static double[] Norm(double[] ecg, double fs)
    {
        return Norm(ecg, 5, fs);
    }

    /**
     * Tapers both ends of each channel in place, then divides each window of `window` seconds by
     * its peak absolute value. Consecutive windows overlap by half.
     */
    public static double[] Norm(double[] ecg, double window, double fs)
    {
        double[][] data = Reshape(ecg);
        int nSamples = data[0].length;

        // The taper spans fs/2 samples; at fs = 200 the first 50 samples take the rising half of
        // the window and the last 50 take the falling half.
        int hannSize = (int)(fs / 2.0);
        int hannHalf = hannSize / 2;
        double[] hannWin = Signal.CreateHannWindow(hannSize);
        for (int iChannel = 0; iChannel < data.length; iChannel++)
        {
            for (int iSample = 0; iSample < hannHalf; iSample++)
            {
                data[iChannel][iSample] = data[iChannel][iSample] * hannWin[iSample];
                data[iChannel][nSamples - iSample - 1] = data[iChannel][nSamples - iSample - 1] * hannWin[hannSize - iSample - 1];
            }
        }

        double[][] normalized = new double[data.length][];
        for (int i = 0; i < data.length; i++)
            normalized[i] = new double[nSamples];

        // Example: fs = 200 and window = 5 give winWidth 1000 and shiftWidth 500; with 3000
        // samples nShift is 6, so windows start at 0, 500, …, 2000.
        double winWidth = Math.round(fs * window);
        double shiftWidth = Math.round(0.5 * winWidth);
        int nShift = (int)Math.ceil(nSamples / shiftWidth);

        for (int iChannel = 0; iChannel < data.length; iChannel++)
        {
            // A later window overwrites the overlapping half of the one before it, so each
            // overlapped sample is scaled by the later window's peak.
            for (int iShift = 0; iShift < nShift - 1; iShift++)
            {
                int idxStart = (int)(iShift * shiftWidth);
                int idxEnd = (int)Math.min(iShift * shiftWidth + winWidth, nSamples);

                double maxVal = Double.MIN_VALUE;
                for (int i = idxStart; i < idxEnd; i++)
                {
                    double val = Math.abs(data[iChannel][i]);
                    if (val > maxVal)
                        maxVal = val;
                }

                // Windows whose peak is 0 are skipped, and their samples stay 0 in normalized.
                if (maxVal > 0)
                    for (int i = idxStart; i < idxEnd; i++)
                        normalized[iChannel][i] = data[iChannel][i] / maxVal;
            }

            // NaN values, which can arise from NaN input samples, are replaced with 0.
            for (int i = 0; i < nSamples; i++)
            {
                if (Double.isNaN(normalized[iChannel][i]))
                    normalized[iChannel][i] = 0;
            }
        }

        return ReshapeBack(normalized, ecg);
    }

    /**
     * The defaults flag points more than 15 from their neighbour mean, look 10 points each side,
     * and accept neighbours within 25% of that mean.
     */
    public static double[] RemoveHRSpikes(double[] rawHR)
    {
        return RemoveHRSpikes(rawHR, 15, 10, 0.25);
    }

    /**
     * HR is updated in place while scanning, so a point corrected early feeds the neighbour
     * averages of later points; rawHR itself is left untouched.
     */
    public static double[] RemoveHRSpikes(double[] rawHR, double maxSpike, double spikeDetectionRange, double outCoeff)
    {
        double[] ds = new double[rawHR.length];
        double[] HR = Arrays.copyOf(rawHR, rawHR.length);

        for (int i = 0; i < HR.length; i++)
        {
            double avg, sum = 0;

            // The neighbourhood extends spikeDetectionRange points on each side of i and is
            // clipped to the array bounds.
            int leftBound = (int)Math.max(0, i - spikeDetectionRange);
            int rightBound = (int)Math.min(i + spikeDetectionRange + 1, HR.length);

            for (int j = leftBound; j < rightBound; j++)
            {
                if (i != j)
                {
                    sum += HR[j];
                }
            }

            // The mean excludes point i itself. For a single-element input the division is 0/0,
            // giving NaN; the spike test is then false, so the value is kept.
            avg = sum / (rightBound - leftBound - 1);
            // Example: with a neighbour mean of 70 and HR[i] = 100, the deviation of 30 exceeds
            // 15. The point is replaced by the mean of the neighbours lying within 17.5 of 70.
            if (Math.abs(HR[i] - avg) > maxSpike)
            {
                sum = 0;
                int count = 0;

                for (int j = leftBound; j < rightBound; j++)
                {
                    if (i != j)
                    {
                        if (Math.abs(HR[j] - avg) < outCoeff * avg)
                        {
                            sum += HR[j];
                            count++;
                        }
                    }
                }

                // If no neighbour lies within the band, the plain neighbour mean is used.
                if (count == 0)
                {
                    HR[i] = avg;
                }
                else
                {
                    HR[i] = sum / count;
                }
            }
        }

        return HR;
    }

    public static void FilterPeaks(double[] ecgNorm, List<Integer> peaksIdxList)
    {
        FilterPeaks(ecgNorm, peaksIdxList, 300.0, 200.0);
    }

    /**
     * Removes peaks from peaksIdxList in place. Whenever two consecutive peaks are closer than one
     * beat at maxHR, the one with the smaller absolute amplitude is dropped.
     */
    public static void FilterPeaks(double[] ecgNorm, List<Integer> peaksIdxList, double maxHR, double fs)
    {
        double[] ecgNormAbs = Signal.abs(ecgNorm);
        int[] peaksDiff = Signal.Diff(peaksIdxList.toArray(new Integer[0]));

        ArrayList<Integer> fakePeaksList = new ArrayList<Integer>();
        // The minimum spacing in samples is 60/maxHR·fs; the defaults give 60/300·200 = 40.
        double threshold = (60.0 / maxHR) * fs;
        for (int i = 0; i < peaksDiff.length; i++)
        {
            if (peaksDiff[i] < threshold)
            {
                fakePeaksList.add(i);
            }
        }

        Integer[] fakePeaks = fakePeaksList.toArray(new Integer[0]);
        // Each removal shortens the list by one, so the stored pair indices are shifted down to
        // keep pointing at the same peaks.
        for (int i = 0; i < fakePeaks.length; i++)
        {
            // Pair i compares peak i with peak i+1; the sum fakePeaks[i] + 1 is an int, so this
            // removal is by index.
            if (ecgNormAbs[peaksIdxList.get(fakePeaks[i])] > ecgNormAbs[peaksIdxList.get(fakePeaks[i] + 1)])
            {
                peaksIdxList.remove(fakePeaks[i] + 1);
                fakePeaks = Signal.SubtractScalar(fakePeaks, 1);
            }
            else
            {
                // The cast forces List.remove(int) to be called by index; an Integer argument
                // would select remove(Object) and remove by value.
                peaksIdxList.remove((int)fakePeaks[i]);
                fakePeaks = Signal.SubtractScalar(fakePeaks, 1);
            }
        }
    }

    /**
     * Centered moving average of width order, computed with a running sum in O(n). Positions
     * beyond either end count as zero, while the divisor stays at order.
     */
    public static double[] Smooth(double[] x, int order)
    {
        double w = 1.0 / (double)order;
        double[] result = new double[x.length];

        int totalLen = x.length + order - 1;
        // For order 3, shift is 1 and result[k] = (x[k-1] + x[k] + x[k+1])/3, while result[0] =
        // (x[0] + x[1])/3. For an even order the window extends one sample further back.
        int shift = (order - 1) / 2;
        double sum = 0.0;

        for (int i = 0; i < totalLen; i++)
        {
            if (i < x.length)
                sum += w * x[i];

            // Once the window is full, the sample leaving it is subtracted, so the sum always
            // covers x[i-order+1..i].
            if (i >= order)
                sum -= w * x[i - order];

            int idx = i - shift;
            if (idx >= 0 && idx < result.length)
                result[idx] = sum;
        }

        return result;
    }

    /**
     * Float version of the double Smooth; its running sum accumulates in float precision.
     */
    public static float[] Smooth(float[] x, int order)
    {
        float w = 1.0f / (float)order;
        float[] result = new float[x.length];

        int totalLen = x.length + order - 1;
        int shift = (order - 1) / 2;
        float sum = 0.0f;

        for (int i = 0; i < totalLen; i++)
        {
            if (i < x.length)
                sum += w * x[i];

            if (i >= order)
                sum -= w * x[i - order];

            int idx = i - shift;
            if (idx >= 0 && idx < result.length)
                result[idx] = sum;
        }

        return result;
    }

    /**
     * Wraps the array as a single channel without copying it.
     */
    public static double[][] Reshape(double[] array)
    {
        double[][] result = { array };
        return result;
    }

    /**
     * Returns the first channel; original is not used.
     */
    public static double[] ReshapeBack(double[][] reshaped, double[] original)
    {
        return reshaped[0];
    }
}
