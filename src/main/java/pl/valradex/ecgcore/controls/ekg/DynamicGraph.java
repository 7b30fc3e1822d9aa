/*
 * Sweep-style live ECG trace. drawSignals merges samples by the speed setting, addSample converts
 * them per device type, divides by gain, flips them around the grid baseline and queues them as y
 * pixels. onDraw drains the queue into a Path that advances drawStep pixels per sample. When the
 * path reaches the right edge it becomes the previous sweep, which stays visible to the right of a
 * 30 dp gap ahead of the cursor while the new sweep draws from the left. The queue is shared
 * between the sample producer and onDraw under a lock on the view itself.
 */
package pl.valradex.ecgcore.controls.ekg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.example.Enums.EEkgType;

import java.util.LinkedList;
import java.util.Queue;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.BandPassFilter;
import pl.valradex.ecgcore.Utils.ViewUtils;
import pl.valradex.ecgcore.filters.FilterDefault01;

public class DynamicGraph extends AGraph {
    /**
     * Offset subtracted from WECARDIO_PLUS samples; it is static, so all instances share it.
     */
    public static int baseLine = 0;
    /**
     * X pixel of the drawing cursor; 0 means there is no earlier point to connect from.
     */
    private float aCurrentlyDrawnPoint = 0;
    private Path aPath;
    private Path aPreviousPath;
    /**
     * Y pixel values waiting to be drawn.
     */
    private Queue<Float> aQueuePath = new LinkedList<Float>();
    private EEkgType eEkgType;
    /**
     * Y of the last drawn sample, where the next segment starts.
     */
    private float previousValue = 150;
    BandPassFilter m_bandPass;

    public DynamicGraph(Context context) {
        super(context);
    }

    public DynamicGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * (non-Javadoc)
     * @see pl.valradex.ecgcore.controls.ekg.AGraph#init()
     */
    @Override
    protected void init() {
        aPath = new Path();
        super.init();
    }

    /*
     * (non-Javadoc)
     * @see pl.valradex.ecgcore.controls.ekg.AGraph#reset()
     */
    @Override
    public void reset() {
        // Starts a fresh sweep at the left edge with no previous sweep to show.
        this.aCurrentlyDrawnPoint = 0;
        this.aPreviousPath = null;
        this.aPath = new Path();
        super.reset();
    }

    /**
     * Reset graphs paths.
     */
    public void resetPaths() {
        // Empties the paths and the queue but keeps the cursor position.
        if (aPath != null) {
            aPath.reset();
        }
        if (aPreviousPath != null) {
            aPreviousPath.reset();
        }
        if (aQueuePath != null) {
            aQueuePath.clear();
        }
    }

    /*
     * (non-Javadoc)
     * @see pl.valradex.ecgcore.controls.ekg.AGraph#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // The grid is built on the first draw if layout had no size earlier; otherwise
            // setGridType rebuilds the bitmap and background on every frame.
            if (aGridBmp == null) {
                createGridBmpLite();
            } else {
                setGridType();
            }

            if (aGridBmp != null) {
                canvas.drawBitmap(aGridBmp, 0f, 0f, null);
            }

            Path oldPath = aPreviousPath;
            if (oldPath != null) {
                canvas.save();
                // Shows the old sweep only right of the cursor plus 30 dp; for example, with the
                // cursor at 200 and 30 dp equal to 60 px, it is visible from 260 to the right
                // edge.
                canvas.clipRect(aCurrentlyDrawnPoint + ViewUtils.getPixelsFromDip(30, getResources()), 0, aCanvasWidth, aCanvasHeight);
                canvas.drawPath(oldPath, aLinePaint);
                canvas.restore();
            }
            synchronized (this) {

                // Drains every queued sample into the path, one drawStep per sample.
                while (aQueuePath.peek() != null) {
                    float item = aQueuePath.poll();

                    // With the cursor at 0 there is no earlier point, so the first sample only
                    // sets previousValue.
                    if (aCurrentlyDrawnPoint != 0) {
                        aPath.moveTo(aCurrentlyDrawnPoint - drawStep, this.previousValue);
                        aPath.lineTo(aCurrentlyDrawnPoint, item);
                    }
                    previousValue = item;
                    aCurrentlyDrawnPoint += drawStep;

                    // At the right edge the current path becomes the previous sweep; break leaves
                    // any remaining samples queued for the next frame.
                    if (aCurrentlyDrawnPoint >= aCanvasWidth) {
                        aPreviousPath = aPath;
                        break;
                    }
                }
            }

            if (aCurrentlyDrawnPoint != 0 && aPath != null) {
                canvas.drawPath(aPath, aLinePaint);
            }
            if (aCurrentlyDrawnPoint >= aCanvasWidth) {
                // Restarts at 1 rather than 0, so the first sample of the new sweep is joined from
                // x 1 - drawStep.
                aCurrentlyDrawnPoint = 1;
                aPath = new Path();
            }
        } catch (Exception e) {
            // Any exception is printed and the frame stays partly drawn.
            e.printStackTrace();
        }
    }

    public void drawSignals(float[] yPts, final int offset, final int pointsCount, boolean isDrawn) {
        // Only yPts[0] is read and treated as one channel.
        float y = yPts[0];
        int chanels = 1;
        if (speedConst == 1) {
            addSample(new float[] {
                y
            }, chanels, isDrawn);
        } else {
            // With speedConst 3 and samples 2, -5, 4: the first sets the max to 2, the second
            // replaces it with -5, and the third is compared (4 is smaller in magnitude) and then
            // -5 is emitted.
            if (++this.speedCounter >= this.speedConst) {
                for (int i = 0; i < chanels; i++) {
                    if (Math.abs(y) > Math.abs(this.sLastMax[i])) {
                        this.sLastMax[i] = y;
                    }
                }
                addSample(this.sLastMax, chanels, isDrawn);
                this.speedCounter = 0;
            } else {
                if (speedCounter == 1) {
                    for (int i = 0; i < chanels; i++) {
                        this.sLastMax[i] = y;
                    }
                } else {
                    for (int i = 0; i < chanels; i++) {
                        if (Math.abs(y) > Math.abs(this.sLastMax[i])) {
                            this.sLastMax[i] = y;
                        }
                    }
                }
            }
        }
    }

    private void addSample(float[] yPts, int channel, boolean isDrawn) {
        float newSample = 0;

        // eEkgType must be set through setEkgType first; a switch on a null enum throws
        // NullPointerException.
        switch (eEkgType) {
            case DMT:
                newSample = (int) yPts[0];
                break;
            case ZEPHYR:
                // For example, a raw 613 becomes 100.
                newSample = (int) yPts[0] - 513;
                break;
            case WECARDIO:
                // The raw value is offset by 3000 and negated, so 3200 becomes -200, before the
                // default filter runs.
                newSample = (int) yPts[0] - 3000;
                newSample = newSample * (float) -1.0;

                if (filter1 == null)
                    filter1 = new FilterDefault01(context, 200);
                newSample = filter1.filterData((int) newSample);
                break;
            case WECARDIO_PLUS:

                // The band-pass filter is built once at a fixed 320 sample rate; the sample has
                // baseLine subtracted and is negated before filtering.
                if (m_bandPass == null) {
                    m_bandPass = new BandPassFilter();
                    m_bandPass.setSampleRate(320);
                    m_bandPass.SetCutFreq(10, 50);
                    m_bandPass.Init();
                }
                newSample = (int) yPts[0] - baseLine;
                newSample = newSample * (float) -1.0;
                newSample = m_bandPass.Filter((int)newSample);

                break;
            case ISTEL:
                newSample = yPts[0];
                break;
            case M_TRACE_MOBILE_6:
                // A band-pass filter is built from sampleRate, but the sample itself is passed on
                // unfiltered.
                if (m_bandPass == null) {
                    m_bandPass = new BandPassFilter();
                    m_bandPass.setSampleRate(sampleRate);
                    m_bandPass.SetCutFreq(10, 50);
                    m_bandPass.Init();

                }

                newSample = yPts[0];
                break;
            case M_TRACE_MOBILE_12:
                newSample = yPts[0];
                break;
            // Unlisted types leave 0, which plots on the baseline.
            default:
                break;
        }

        float nextSample = newSample / (float) gain;

        // jeśli nie ma jeszcze wymiarow canvas to nie rysuj!
        if (this.aCanvasWidth >= 0 && this.aCanvasHeight >= 0) {

            // Screen y grows downward, so positive values rise above the baseline; with offset
            // 157, a value of 50 lands at y 107.
            nextSample = aYCoordinateOffset - nextSample;

            // Clamped to the canvas so that a large spike is drawn at the edge.
            if (nextSample < 0) {
                nextSample = 0;
            } else if (nextSample > aCanvasHeight) {
                nextSample = aCanvasHeight;
            }
            synchronized (this) {
                // When isDrawn is false the sample is dropped after conversion, so filter state
                // still advances.
                if (isDrawn)
                    aQueuePath.add(nextSample);
            }
        }
    }

    @Override
    protected float getGridBmpWidth() {
        // The grid spans the whole view width.
        return this.getWidth();
    }

    public void setEkgType(EEkgType eEkgType) {
        this.eEkgType = eEkgType;
    }
}
