/*
 * Base view for a scrolling ECG trace. It turns screen density into pixel sizes per millimetre and
 * centimetre, builds a grid bitmap of 1 mm and 5 mm lines in a light or a pro style, and holds the
 * line paint, gain, sample rate, speed-merge state and per-channel maxima that subclasses read
 * when plotting. Each constructor runs init, which sets the stroke, draws the grid and sizes the
 * channel arrays. The canvas size is captured on the first onDraw. Subclasses supply the grid
 * width and do the drawing, using aYCoordinateOffset from the grid build as their baseline.
 */
package pl.valradex.ecgcore.controls.ekg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import java.util.LinkedList;
import java.util.List;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.BandPassFilter;
import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.ViewUtils;
import pl.valradex.ecgcore.filters.FilterDefault01;

public abstract class AGraph extends SurfaceView {
    /**
     * Upper bound that setChannels clamps the channel count to.
     */
    protected final int MaxN = 12;
    public DisplayMetrics dm = getResources().getDisplayMetrics();
    /**
     * Pixels the trace advances per sample, from the truncated xdpi divided by 96; for example
     * xdpi 320 gives 3, while xdpi 80 truncates to 0 and falls back to 1.
     */
    public final int drawStep = ((int) (dm.xdpi / 96)) != 0 ? ((int) (dm.xdpi / 96)) : 1;
    public int sampleRate;
    public double gain;
    /**
     * A value of -1 means the canvas size is not known yet; onDraw fills it and reset puts -1
     * back.
     */
    public int aCanvasWidth = -1;
    protected int aCanvasHeight = -1;
    /**
     * Number of incoming samples merged into one plotted point; 1 plots every sample.
     */
    public short speedConst = 1;
    protected Bitmap aGridBmp;
    public FilterDefault01 filter1;
    protected Paint aLinePaint;
    protected int aChannelIndex;
    /**
     * Per channel, the sample with the largest magnitude seen in the current speed group.
     */
    protected float[] sLastMax;
    protected short chanelItems;
    /**
     * Y pixel of the grid row chosen by the grid builders as the trace baseline.
     */
    protected int aYCoordinateOffset;
    protected float aMmPixelsInHeight;
    protected float aMmPixelsInWidth;
    protected float aCmPixelsInHeight;
    protected float aCmPixelsInWidth;
    protected float aBoxSizeInPx;
    /**
     * Position inside the current speed group; setSpeed sets it back to 0.
     */
    protected short speedCounter;
    private boolean isPharmacyApp = false;
    BandPassFilter m_bandPass;

    protected Context context;

    public AGraph(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Only stores the sample rate; no filter is built here.
     */
    public void setFilter(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleRate(int Samplerate) {
        sampleRate = Samplerate;

        // The band-pass filter is built on the first call only, so later calls change sampleRate
        // but the filter keeps the first rate.
        if (m_bandPass == null){
            m_bandPass = new BandPassFilter();
            m_bandPass.setSampleRate(Samplerate);
            m_bandPass.SetCutFreq(10,50);
            m_bandPass.Init();
        }

    }

    protected float getGridBmpHeight() {
        return this.getHeight();
    }

    /**
     * Runs from the superclass constructor, so any subclass override executes before that
     * subclass's own field initializers.
     */
    protected void init() {
        aLinePaint = new Paint();
        // Patient builds draw a 1 dp trace, all others 1.5 dp.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            aLinePaint.setStrokeWidth(ViewUtils.getPixelsFromDip(1, getResources()));
        } else {
            aLinePaint.setStrokeWidth(ViewUtils.getPixelsFromDip(1.5f, getResources()));
        }
        aLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        aLinePaint.setColor(getResources().getColor(this.getLineColorRes()));

        // Must follow the paint setup, because setGridType also sets aLinePaint's colour.
        setGridType();

        // Allocates sLastMax with one slot, which drawSignals in subclasses relies on.
        this.setChannels((short) 1);
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // With 2.54 cm per inch, ydpi 160 gives about 62.99 px per cm and 6.3 px per mm, so a 5 mm
        // box is about 31.5 px.
        aCmPixelsInHeight = dm.ydpi / 2.54f;
        aCmPixelsInWidth = dm.xdpi / 2.54f;
        aMmPixelsInHeight = aCmPixelsInHeight / 10.0f;
        aMmPixelsInWidth = aCmPixelsInWidth / 10.0f;
        aBoxSizeInPx = aMmPixelsInWidth * 5.0f;// 5mm box
    }

    /**
     * Reset graph.
     */
    public void reset() {
        // Setting -1 makes the next onDraw read the canvas size again.
        aCanvasWidth = -1;
        aCanvasHeight = -1;
        this.invalidate();
    }

    /**
     * Same as reset but without requesting a redraw.
     */
    public void setDefaultCanvasHeightWidth() {
        aCanvasWidth = -1;
        aCanvasHeight = -1;
    }

    /**
     * Called by view each time it's repaints.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Only the first draw after a reset records the size; later size changes are ignored until
        // reset runs again.
        if (aCanvasWidth < 0 || aCanvasHeight < 0) {
            aCanvasWidth = canvas.getWidth();
            aCanvasHeight = canvas.getHeight();
        }
    }

    public int getLineColorRes() {
        return Finals.APPLICATION_TYPE == EApplicationType.PATIENT ? R.color.ekg_grid_line_light : R.color.black;
    }

    public void setGridType() {
        // The pharmacy flag chooses the lite grid with the general background colour; patient
        // builds without the flag get the light grid colour.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT || isPharmacyApp) {
            createGridBmpLite();
            if (!isPharmacyApp) {
                this.setBackgroundResource(R.color.ekg_grid_light);
            } else {
                this.setBackgroundResource(R.color.background);
            }
        } else {
            createGridBmpPro();
            this.setBackgroundResource(R.color.white);
        }
        // Refreshes the trace colour because the colour resource depends on the application type.
        aLinePaint.setColor(getResources().getColor(this.getLineColorRes()));
    }

    public void setGridTypeNoInvalidate() {
        // Chooses the style from the application type alone.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            createGridBmpLiteNoInvalidate();
            this.setBackgroundResource(R.color.ekg_grid_light);
        } else {
            createGridBmpProNoInvalidate();
            this.setBackgroundResource(R.color.white);
        }
        aLinePaint.setColor(getResources().getColor(this.getLineColorRes()));
    }

    /**
     * Ustawia prędkość wykresu
     */
    public final void setSpeed(short speed) {
        // Zeroing the counter starts a new merge group, so a group half-collected under the old
        // speed is not emitted.
        this.speedConst = speed;
        this.speedCounter = 0;
    }

    protected void setChannels(short value) {
        this.chanelItems = value;
        // Clamps the count to 1..MaxN; for example 0 becomes 1 and 20 becomes 12. The reallocation
        // then discards the old maxima.
        if (this.chanelItems <= 0) {
            this.chanelItems = 1;
        }

        if (this.chanelItems > MaxN) {
            this.chanelItems = MaxN;
        }

        InitMultiChannelsVariable();
    }

    public void setGain(double Gain) {
        // Subclasses divide each sample by this value before plotting.
        this.gain = Gain;
    }

    /**
     * Width of the grid bitmap in pixels, chosen by the subclass.
     */
    protected abstract float getGridBmpWidth();

    /**
     * Creates grid bitmap
     */
    protected void createGridBmpLite() {
        createGridBmpLiteNoInvalidate();
        this.invalidate();
    }

    /**
     * Creates grid bitmap. No invalidate!
     */
    protected void createGridBmpLiteNoInvalidate() {
        float x;
        float y;
        final int width = this.getWidth();
        final int height = (int) this.getGridBmpHeight();
        // Before layout the view has no size, so nothing is built; aGridBmp and aYCoordinateOffset
        // keep their previous values, which may be null and 0.
        if (width == 0 || height == 0) return;
        final float cmPixelsInHeight = dm.ydpi / 2.54f;
        final float cmPixelsInWidth = dm.xdpi / 2.54f;
        final float mmPixelsInHeight = cmPixelsInHeight / 10.0f;
        final float mmPixelsInWidth = cmPixelsInWidth / 10.0f;
        final float gridBmpWidth = getGridBmpWidth();
        this.aGridBmp = Bitmap.createBitmap((int) gridBmpWidth, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(this.aGridBmp);
        // Only patient builds fill the bitmap; otherwise it stays transparent over the view
        // background.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            bitmapCanvas.drawColor(this.getResources().getColor(R.color.ekg_grid_light));
        }
        Paint pixCenters = new Paint();
        // The lite grid strokes its lines in the transparent colour, so the background colour
        // shows through.
        pixCenters.setColor(this.getResources().getColor(R.color.transparent));
        pixCenters.setStrokeWidth(ViewUtils.getPixelsFromDip(1, getResources()));
        // Lines are stepped by a float pixel distance per millimetre, so spacing follows the
        // physical size rather than whole pixels.
        for (x = 0; x < gridBmpWidth; x += (1 * mmPixelsInWidth)) {
            bitmapCanvas.drawLine(x, 0, x, height, pixCenters);
        }
        for (y = 0; y < height; y += (1 * mmPixelsInHeight)) {
            bitmapCanvas.drawLine(0, y, gridBmpWidth, y, pixCenters);
        }
        Paint drawDarkPixel = new Paint();
        drawDarkPixel.setColor(this.getResources().getColor(R.color.transparent));
        // The 5 mm lines are stroked twice as thick as the 1 mm lines.
        drawDarkPixel.setStrokeWidth(ViewUtils.getPixelsFromDip(1, getResources()) * 2);
        // draw vertical lines every 5mm
        for (x = 0; x < gridBmpWidth; x += (5 * mmPixelsInWidth)) {
            bitmapCanvas.drawLine(x, 0, x, height, drawDarkPixel);
        }
        List<Float> gridRowsYCord = new LinkedList<Float>();
        for (y = 0; y < height; y += (5 * mmPixelsInHeight)) {
            bitmapCanvas.drawLine(0, y, gridBmpWidth, y, drawDarkPixel);
            // Records the y of every 5 mm row so that a middle row can be picked afterwards.
            gridRowsYCord.add(y);
        }

        int rowsCount = gridRowsYCord.size();
        {// Obliczanie współrzędnych linii
            // Picks the row at index (rowsCount + 1) / 2. With a height of 300 and 31.5 px boxes
            // there are 10 rows, so index 5 is chosen, giving y 157.5, which truncates to 157.
            aYCoordinateOffset = gridRowsYCord.get((rowsCount + 1) / 2).intValue();
        }
    }

    /**
     * Creates grid bitmap
     */
    protected void createGridBmpPro() {
        createGridBmpProNoInvalidate();
        this.invalidate();
    }

    /**
     * Same geometry and baseline rule as the lite builder, but the 1 mm and 5 mm lines use the
     * small and big pro grid colours.
     */
    protected void createGridBmpProNoInvalidate() {
        float x;
        float y;
        final int width = this.getWidth();
        final int height = (int) this.getGridBmpHeight();
        if (width == 0 || height == 0) return;
        final float cmPixelsInHeight = dm.ydpi / 2.54f;
        final float cmPixelsInWidth = dm.xdpi / 2.54f;
        final float mmPixelsInHeight = cmPixelsInHeight / 10.0f;
        final float mmPixelsInWidth = cmPixelsInWidth / 10.0f;
        final float gridBmpWidth = getGridBmpWidth();
        this.aGridBmp = Bitmap.createBitmap((int) gridBmpWidth, height, Bitmap.Config.ARGB_8888);
        final Canvas bitmapCanvas = new Canvas(this.aGridBmp);
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            bitmapCanvas.drawColor(this.getResources().getColor(R.color.ekg_grid_light));
        }
        Paint pixCenters = new Paint();
        pixCenters.setColor(this.getResources().getColor(R.color.ekg_grid_small_pro));
        pixCenters.setStrokeWidth(ViewUtils.getPixelsFromDip(1, getResources()));
        for (x = 0; x < gridBmpWidth; x += (1 * mmPixelsInWidth)) {
            bitmapCanvas.drawLine(x, 0, x, height, pixCenters);
        }
        for (y = 0; y < height; y += (1 * mmPixelsInHeight)) {
            bitmapCanvas.drawLine(0, y, gridBmpWidth, y, pixCenters);
        }
        Paint drawDarkPixel = new Paint();
        drawDarkPixel.setColor(this.getResources().getColor(R.color.ekg_grid_big_pro));
        drawDarkPixel.setStrokeWidth(ViewUtils.getPixelsFromDip(1, getResources()) * 2);
        // draw vertical lines every 5mm
        for (x = 0; x < gridBmpWidth; x += (5 * mmPixelsInWidth)) {
            bitmapCanvas.drawLine(x, 0, x, height, drawDarkPixel);
        }
        List<Float> gridRowsYCord = new LinkedList<Float>();
        for (y = 0; y < height; y += (5 * mmPixelsInHeight)) {
            bitmapCanvas.drawLine(0, y, gridBmpWidth, y, drawDarkPixel);
            gridRowsYCord.add(y);
        }

        int rowsCount = gridRowsYCord.size();
        {// Obliczanie współrzędnych linii
            aYCoordinateOffset = gridRowsYCord.get((rowsCount + 1) / 2).intValue();
        }
    }

    public void setAppType(boolean isPharmacyApp) {
        // Only stores the flag; it takes effect the next time setGridType runs.
        this.isPharmacyApp = isPharmacyApp;
    }

    private void InitMultiChannelsVariable() {
        // A new zero-filled array, one slot per channel.
        sLastMax = new float[chanelItems];
    }
}
