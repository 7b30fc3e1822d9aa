/*
 * Draws a recorded multi-channel ECG as a scrollable Android view in one of two styles: a full ECG
 * graph with event boxes, or a compact seekbar overview with a draggable thumb. Channels are
 * loaded one by one through loadStaticEcgData into bufferFilers. Each onDraw copies the visible
 * sample window of every visible channel into bufforDrawList, scales it, and turns it through
 * AddSample, drawLinesNew and AddPoint into pixel points in samplesList, which are stroked as
 * Paths on a canvas shifted by -aOffset. Touches change aOffset, aOffsetY, the ruler points or the
 * segment selection, and scrolling is passed to an IGraphSynchronize so a graph and a seekbar can
 * follow each other. setNumberOfChannels must run before loading, because baseLines and
 * drawCurrentDrawPoints are sized there.
 */
package pl.valradex.ecgcore.controls.ekg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.example.Enums.EChannelName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.valradex.ecgcore.Groups.GroupSegments;
import pl.valradex.ecgcore.Interfaces.IGraphSynchronize;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.CalculateRulerWidth;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ViewUtils;
import pl.valradex.ecgcore.enums.ELoadedGraphStyle;
import pl.valradex.ecgcore.filters.UWPFilters.ConsonanceFilter;
import pl.valradex.ecgcore.filters.UWPFilters.Signal;
import pl.valradex.ecgcore.model.Sample;
import pl.valradex.ecgcore.model.Segment;

/**
 * Acts as its own touch listener; the Segments array is read as if indexed by sample position,
 * with a segment found at its LeftIndex.
 */
public class LoadedGraph extends AGraph implements View.OnTouchListener {

    private boolean isOnClick; // indicates that is click, not move at touch event
    /**
     * Pointer position at ACTION_DOWN, kept fixed during the gesture so moves can be compared
     * against SCROLL_THRESHOLD to tell a tap from a drag.
     */
    private float mDownX;
    private float mDownY;
    /**
     * In pixels, since it is compared with MotionEvent coordinates; a move of more than 10 px on
     * either axis turns the gesture from a tap into a drag.
     */
    public final float SCROLL_THRESHOLD = 10;

    /**
     * Horizontal placement, in samples, of one run of segments that are in the report;
     * drawReportTexts converts center and width to pixels before drawing.
     */
    public class TextOrigin {
        public TextOrigin(float center, float width) {
            this.center = center;
            this.width = width;
        }

        public float center;
        public float width;
    }

    /**
     * Ruler mode: while true, taps in ECG style place ruler end points instead of scrolling or
     * selecting segments.
     */
    public boolean isDrawLine=false;


    public Segment[] Segments;

    /**
     * Taps in the current ruler measurement: 1 means only the first point is set, 2 means both
     * points are set and drawLineRuler draws the line.
     */
    int interaction=0;
    /**
     * Counts all ruler taps; drawLineRuler draws nothing while it is 0, and setClick lets callers
     * reset it.
     */
    int click=0;

    /**
     * downx/downy hold the first ruler point and upx/upy the second; -1 in upx and upy marks the
     * second point as not yet placed.
     */
    float downx = 0;
    float downy = 0;
    float upx = -1;
    float upy = -1;

    /**
     * Sample index of the last tap that toggled a segment; a second tap on the same sample is
     * ignored, so it does not undo the toggle.
     */
    int clickPlace;
    /**
     * True while scrolling is driven by the seekbar; onDraw then does not call synchronizeSeekbar,
     * so the seekbar is not moved back by its own change.
     */
    public boolean drawingComesFromSeekbar;

    CalculateRulerWidth calculateRulerWidth;


    public LoadedGraph(Context context) {
        super(context);
    }

    public LoadedGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadedGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Full width of the record in pixels at the current speed; horizontal swipes clamp aOffset to
     * this value minus the canvas width.
     */
    public int aCurrentlyDrawnPoint = 0;
    /**
     * Horizontal scroll in pixels; onDraw turns it into the first visible sample and shifts the
     * traces left by it.
     */
    public float aOffset = 0;

    private float aLabelRowHeightPx;
    private float aLabelTextSizePx;


    private Paint aLabelPaint;
    private Paint aTextPaint;
    private Paint rulerPaint;
    private Paint channelNumberPaint;

    /**
     * Last pointer position; each move is measured from here, and selectSegment takes aOldX as the
     * x of the tap.
     */
    private float aOldX;
    private float aOldY;
    private long aBufferLength;
    private float aPreviousOffset;
    private float aPreviousOffsetY;
    private boolean moveWindow =false;
    /**
     * Vertical shift of the traces in pixels, changed only when moveWindow is on and applied as a
     * -aOffsetY translation.
     */
    private float aOffsetY = 0;

    /**
     * Height of the top band that holds the event boxes; trace lanes, the id text and channel
     * labels are placed below it.
     */
    private float boxHeight;


    /**
     * One scaled sample window per visible channel for the current frame; rebuilt at the start of
     * each onDraw and cleared at its end.
     */
    ArrayList<float[]> bufforDrawList = new ArrayList<>();
    /**
     * Pixel points per visible channel, built by AddPoint and turned into Paths; kept between
     * frames so they can be reused when noDrawNext is set.
     */
    private ArrayList<List<Sample>> samplesList = new ArrayList<>();
    /**
     * Index into positionEvent whose pixel value equals the left edge of the segment most recently
     * toggled by selectSegment.
     */
    public int clickEvent = 0;
    /**
     * Indices into Segments that are currently selected; unselctAllEvent resets their isSelect
     * flags from this list.
     */
    public ArrayList<Integer> selectEvent = new ArrayList<>();
    /**
     * Pixel positions of events; when it is empty, taps select nothing and onDraw draws the
     * no-diagnosis band instead of segment boxes.
     */
    public List<Integer> positionEvent = new ArrayList<>();

    /**
     * First sample of the drawn window; endPosition is exclusive, as the copy length is
     * endPosition - startPosition.
     */
    public int startPosition;
    public int endPosition;

    public boolean drawTimeAtStart = true;
    public boolean drawTimeAtEnd = true;

    public boolean drawId = true;
    public boolean draw = false;
    /**
     * When true, onDraw keeps the points already in samplesList and does not rebuild them; seekbar
     * style sets it once the whole record fits in the view.
     */
    public boolean noDrawNext = false;

    public ELoadedGraphStyle style = ELoadedGraphStyle.ECG_GRAPH;

    /**
     * seekbarThumbStart is the thumb start in samples from the beginning of the record,
     * seekbarThumbStartLocal the thumb start in samples within the seekbar's own window, and
     * seekbarThumbSpan the thumb width in samples.
     */
    public float seekbarThumbStart;
    public int seekbarThumbStartLocal;
    public int seekbarThumbSpan;
    /**
     * Length of the seekbar window: onDraw sets endPosition to startPosition + secondsOnSeekbar *
     * sampleRate, e.g. 30 s at 250 Hz gives 7500 samples.
     */
    public int secondsOnSeekbar = 30;

    private int readingId;
    private Date startReading;

    /**
     * Lets onDraw ask for exactly one extra redraw after the first frame; allowInvalidate clears
     * it so the next frame asks again.
     */
    boolean invalidated = false;


    public void setClick(int value) {
        click = value;
    }


    /**
     * ECG style converts between samples and pixels with speedConst, which setSpeedFloat truncates
     * from this value (2.5 becomes 2); seekbar style uses the float itself.
     */
    public float speedFloat=1;
    private boolean invertSignal = false;
    /**
     * Multiplied into every sample before it is turned into a point, so -1 flips all traces
     * vertically.
     */
    private int invertFactor = 1;

    public boolean isInvertSignal() {
        return invertSignal;
    }

    public void setInvertSignal(boolean invertSignal) {
        this.invertSignal = invertSignal;
        this.invertFactor = invertSignal ? -1 : 1;
    }

    public void setSpeedFloat(float _sppeedFloat) {
        speedFloat= _sppeedFloat;
        speedConst= (short) _sppeedFloat;
    }

    public float deltaOffset = 0;
    /**
     * Stored by loadStaticEcgData per channel in baseLines; the drawing code here does not read
     * them.
     */
    public float baseLine; //for static graphs
    public float [] baseLines;

    /**
     * Labels of the channels; a label is picked for each visible trace through
     * getRealChannelIndex.
     */
    ArrayList<EChannelName> channelNames = new ArrayList<>();
    /**
     * Recomputed from the visible channels on every frame; drawLinesNew divides the height below
     * boxHeight into this many lanes.
     */
    int visibleChannelsCount = 0;

    @Override
    protected void init() {

        // Registers this view as its own touch listener before the paints are built.
        super.init();
        setOnTouchListener(this);

        // Label row height is 12 dp and label text 20 sp; channel labels use two thirds of that
        // size.
        aLabelRowHeightPx = ViewUtils.getPixelsFromDip(12, getResources());

        aLabelPaint = new Paint();
        aLabelPaint.setStrokeWidth(3);
        aLabelPaint.setColor(getResources().getColor(getLineColorRes()));

        aLabelTextSizePx = ViewUtils.getPixelsFromSp(20, getResources());

        aTextPaint = new Paint();
        aTextPaint.setColor(getResources().getColor(getLineColorRes()));
        aTextPaint.setTextSize(aLabelTextSizePx);
        aTextPaint.setTextAlign(Paint.Align.CENTER);

        rulerPaint = new Paint();
        rulerPaint.setStrokeWidth(2);
        rulerPaint.setColor(getResources().getColor(getLineColorRes()));


        channelNumberPaint = new Paint();
        channelNumberPaint.setColor(ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_3));
        channelNumberPaint.setTextSize(aLabelTextSizePx * 2f / 3f);
        channelNumberPaint.setTextAlign(Paint.Align.LEFT);

        // Event band is seven tenths of aCmPixelsInHeight, e.g. 100 px gives a 70 px band.
        boxHeight = aCmPixelsInHeight / 10f * 7;


    }

    /**
     * baseLines is reallocated, and drawCurrentDrawPoints is recreated when it has fewer slots
     * than channels.
     */
    public void setNumberOfChannels(short n) {
        setChannels(n);

        // Reallocated on every call, so base lines stored earlier are lost.
        baseLines = new float[n];


        // An existing array large enough is kept, so lowering the channel count keeps the current
        // cursor positions.
        if (drawCurrentDrawPoints == null || drawCurrentDrawPoints.length < n) {
            drawCurrentDrawPoints = new int[n];
        }

    }

    /**
     * Keeps the given list itself rather than a copy, and may change it in place when it only
     * holds NONE.
     */
    public void setChannelNames(ArrayList<EChannelName> cNames){
        if(channelNames!=null){
            channelNames.clear();
        }

        channelNames = cNames;

        //prevent only 1 element will be only NONE
        if(channelNames!=null){
            if(channelNames.size()==1&&channelNames.get(0)==EChannelName.NONE){
                channelNames.clear();
                channelNames.add(EChannelName.I);
            }
        }
    }


    /**
     * Drops the loaded channels and the current window; until channels are loaded again
     * bufferFilers no longer matches chanelItems, so onDraw copies nothing.
     */
    public void clearBuffers() {
        if (bufferFilers != null) {
            bufferFilers.clear();
        }

        if (bufforDrawList != null) {
            bufforDrawList.clear();
        }
    }

    public boolean isMaxValue=false;
    /**
     * Resets the one-extra-redraw flag and redraws, so the following onDraw schedules one more
     * frame.
     */
    public void allowInvalidate() {
        invalidated = false;
        invalidate();
    }

    /**
     * Per channel, the x in pixels where AddPoint puts the next point; reset to aOffset each frame
     * and advanced by drawStep per point.
     */
    int[] drawCurrentDrawPoints;

    public boolean changeSpeed=false;
    public boolean clickButton = false;

    /**
     * Selects the first segment at or to the right of a pixel x and clears all other selections.
     * Example: x 100 with drawStep 2 and speedConst 1 gives sample 50; if Segments[50] is null and
     * Segments[57] is the next entry, segment 57 is selected.
     */
    public void setSelectEventClickButton(int pointLeftScreen)
    {
        //calculate position of segment to select

        //zamiana pozycji x na sampel
        int position;
        int sample = (int) calucateSampleWithPx(pointLeftScreen);

        //ustalenie pozycji najbliższego eventu od kliknięcia
        position = calculateEventSelectPosition(sample);

        //odznaczenie wszystkich

        unselctAllEvent();

        // Skipped if no segment exists at or after the click and Segments[0] is null.
        if (Segments[position] != null) {
            Segments[position].isSelect = true;
            selectEvent.add(position);
        }
    }

    /**
     * Returns the first non-null Segments index at or after select, or 0 when select is past the
     * end or no entry follows it.
     */
    private int calculateEventSelectPosition(int select) {

        int position = 0;
        boolean findIndex = false;
        int i = select;

        //segment starting at the selected position
        if (i < Segments.length) {
            if (Segments[i] != null) {
                position = i;
                findIndex = true;
            }
        }

        if (!findIndex) {
            //search segments in right side
            i = select;
            while (i < Segments.length) {
                if (Segments[i] != null) {
                    findIndex = true;
                    position = i;
                    break;
                }
                i++;
            }
        }

        return position;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masked action, so multi-touch pointer indices do not change which case runs.
        int action = MotionEventCompat.getActionMasked(event);
        if (style == ELoadedGraphStyle.ECG_GRAPH) {

            if (isDrawLine) {
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        // Once a full ruler line was drawn, the next tap starts a new measurement
                        // instead of moving the second point.
                        if (nextClickClear) {
                            interaction = 0;
                            upx = -1;
                            upy = -1;
                            nextClickClear = false;
                        }
                        // First tap of a measurement sets the start point; every later tap
                        // overwrites the end point and raises interaction further.
                        if (interaction == 0) {
                            interaction++;
                            downx = event.getX();
                            downy = event.getY();
                            upx = -1;
                            upy = -1;
                        } else {
                            interaction++;
                            upx = event.getX();
                            upy = event.getY();
                        }

                        click++;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Redraws on release so drawLineRuler shows the new point or line.
                        postInvalidate();
                        break;
                }
                return true;
            }
            else {

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        aOldX = event.getX();
                        aOldY = event.getY();
                        mDownX = event.getX();
                        mDownY = event.getY();
                        // Treated as a tap until a move goes past SCROLL_THRESHOLD.
                        isOnClick = true;
                        // Returning true on DOWN is needed to receive the MOVE and UP of the same
                        // gesture.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Without moveWindow a drag scrolls horizontally; with it the drag shifts
                        // the traces vertically.
                        if (!moveWindow) {
                            swipeViewHorizontal(event);
                            if(isOnClick&&(Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD)){
                                isOnClick = false;
                            }
                        }
                        else {
                            // Holds the pointer y despite its name; the vertical shift grows by
                            // how far the finger moved up since the last move.
                            float newX = event.getY();
                            aPreviousOffsetY = aOffsetY;
                            aOffsetY = aOldY - newX;
                            aOffsetY = aPreviousOffsetY + aOffsetY;
                            // Keeps the shift within one canvas height either way and pulls it
                            // back by gain when the bound is hit, e.g. height 600, gain 5 and a
                            // shift of -650 give -595.
                            if (aOffsetY <= -aCanvasHeight)
                                aOffsetY = -aCanvasHeight + (int) gain;
                            else if (aOffsetY >= aCanvasHeight)
                                aOffsetY = +aCanvasHeight - (int) gain;
                            draw = true;
                            invalidate();
                            aOldY = newX;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A tap without drag toggles the segment under aOldX, but only when event
                        // positions exist; UP then falls through to return false.
                        if(isOnClick){
                            if(positionEvent!=null&&positionEvent.size()>0) {
                                selectSegment();
                            }
                        }
                        break;
                }
            }
        }
        else if (style == ELoadedGraphStyle.SEEKBAR) {

            // Seekbar touches count only inside the thumb's pixel span; any touch outside returns
            // false.
            int sx = calculateSampleToPx(seekbarThumbStartLocal);
            int ex = calculateSampleToPx(seekbarThumbStartLocal + seekbarThumbSpan);

            if (event.getX() < sx || event.getX() > ex) {
                return false;
            } else {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        aOldX = event.getX();
                        aOldY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        swipeSeekbar(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The seekbar drawing source is reset 300 ms after release, posted with a
                        // Handler on the calling thread's looper.
                        if (iGraphSynchronize != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    iGraphSynchronize.setDrawingSourceAsSeekbar(false);
                                }
                            }, 300);
                        }
                        break;
                    default:
                        return false;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Toggles the segment under the last tap. It walks backwards from the tapped sample until a
     * segment whose LeftIndex..RightIndex holds the sample is found, e.g. a tap at sample 120
     * toggles a segment stored at 100 that covers 100..150.
     */
    public void selectSegment() {

        float x = aOldX;

        // The screen x is shifted by aOffset so the sample is counted from the start of the
        // record, not from the left edge.
        int ClickPosition = (int) calucateSampleWithPx((int) (aOffset + (int) x));

        if(clickPlace != ClickPosition)
        {
            int i = ClickPosition;

            // search backwards for the segment containing the clicked sample
            while (i >= 0 && i < Segments.length) {

                if (Segments[i] != null) {
                    if (ClickPosition >= Segments[i].LeftIndex && ClickPosition <= Segments[i].RightIndex) {
                        Segments[i].isSelect = !Segments[i].isSelect;
                        clickPlace =ClickPosition;
                        if (Segments[i].isSelect) {
                            selectEvent.add(i);
                            // Finds the event whose pixel position matches the segment's left
                            // edge, so clickEvent points at the same event in positionEvent.
                            for(int j =0;j< positionEvent.size();j++) {
                                if (positionEvent.get(j) == calculateSampleToPx(Segments[i].LeftIndex)) {
                                    clickEvent = j;
                                    break;
                                }
                            }
                        } else {
                            // Removes by value through Integer.valueOf; remove(int) would instead
                            // drop the list entry at position i.
                            selectEvent.remove(Integer.valueOf(i));
                            for(int j =0;j< positionEvent.size();j++) {
                                if (positionEvent.get(j) == calculateSampleToPx(Segments[i].LeftIndex)) {
                                    clickEvent = j;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                i--;
            }
        }

    }

    /**
     * Clears isSelect only for the indices listed in selectEvent, then empties the list.
     */
    public void unselctAllEvent() {
        if (selectEvent != null && selectEvent.size() > 0) {
            for (Integer position : selectEvent) {
                Segments[position].isSelect = false;
            }
            selectEvent.clear();
        }
    }


    /**
     * Converts pixels to samples: px is first divided by drawStep as whole numbers, then
     * multiplied by speedConst in ECG style or speedFloat otherwise, e.g. px 25, drawStep 2,
     * speedConst 1 gives 12.
     */
    public float calucateSampleWithPx(int px) {
        float ret;

        if (style == ELoadedGraphStyle.ECG_GRAPH) {
            ret = px / drawStep * speedConst;
        }
        else  {
            ret = px / drawStep * speedFloat;
        }

        return ret;
    }

    /**
     * Moving the finger left scrolls right: the pixel change times drawStep is added to aOffset,
     * e.g. aOldX 300, newX 290 and drawStep 2 add 20 px. At either limit deltaOffset is zeroed so
     * a linked seekbar does not move.
     */
    public void swipeViewHorizontal(MotionEvent event) {
        drawingComesFromSeekbar = false;
        float newX = event.getX();
        aPreviousOffset = aOffset;
        aOffset = (aOldX - newX) * drawStep; //obliczamy nowe przesunięcie
        deltaOffset = (aOldX - newX) * drawStep;
        aOffset = aPreviousOffset + aOffset;
        // A record narrower than the view is never scrolled, since aCurrentlyDrawnPoint <=
        // aCanvasWidth forces the offset to 0.
        if (aOffset < 0 || aCurrentlyDrawnPoint <= aCanvasWidth) {
            aOffset = 0;
            deltaOffset = 0;
        }else if (aOffset > aCurrentlyDrawnPoint - aCanvasWidth) {
            aOffset = aCurrentlyDrawnPoint - aCanvasWidth;
            deltaOffset = 0;
        }

        draw = true;
        invalidate();

        // Only the ECG graph reports its offset; the false flag marks it as not coming from the
        // seekbar.
        if (iGraphSynchronize != null && style == ELoadedGraphStyle.ECG_GRAPH) {
            iGraphSynchronize.synchronizeMovement(aOffset, getId(), false);
        }

        aOldX = newX;
    }

    /**
     * Moves the thumb by the finger's pixel change converted to samples; seekbarThumbStartLocal is
     * an int, so the added sample count is truncated. Example: 7 px with drawStep 2 and speedFloat
     * 10 gives 7 / 2 = 3, times 10 = 30 samples.
     */
    public void swipeSeekbar(MotionEvent event) {

        drawingComesFromSeekbar = true;

        float newX = event.getX();
        float localSampleOffset = calucateSampleWithPx((int) (newX-aOldX));
        float pixlelSampleOffset = newX- aOldX;


        seekbarThumbStart += localSampleOffset;
        seekbarThumbStartLocal += localSampleOffset;

        //threshold at leftside
        if (seekbarThumbStart < 0) {
            seekbarThumbStart = 0;
        }

        // overread threshold on leftside
        if (seekbarThumbStartLocal <=0) {
            //can drag only to right side
            if (pixlelSampleOffset < 0) {
                aOffset += pixlelSampleOffset;
                if (aOffset < 0) {
                    aOffset = 0f;
                    seekbarThumbStart = 0f;
                }
                seekbarThumbStartLocal -= localSampleOffset;
            }
        }

        // overread threshold on rightside
        else if (calculateSampleToPx((seekbarThumbStartLocal + seekbarThumbSpan)) > aCanvasWidth) {
            //can drag only to left  side
            if (pixlelSampleOffset > 0) {
                aOffset += pixlelSampleOffset;
                if (aOffset > calculateSampleToPx(bufferFilers.get(0).samples.length) - aCanvasWidth) {
                    aOffset = calculateSampleToPx(bufferFilers.get(0).samples.length) - aCanvasWidth;
                    seekbarThumbStart = bufferFilers.get(0).samples.length - seekbarThumbSpan;
                }
                seekbarThumbStartLocal -= localSampleOffset;
            }
        }
        // reach correct threshold
        else {
            // overread right end of the record
            if (seekbarThumbStartLocal + seekbarThumbSpan > bufferFilers.get(0).samples.length - calucateSampleWithPx((int) (aOffset))) {
                seekbarThumbStartLocal = (int) (bufferFilers.get(0).samples.length - calucateSampleWithPx((int) (aOffset)) - seekbarThumbSpan);
                seekbarThumbStart = bufferFilers.get(0).samples.length - seekbarThumbSpan;
            }

        }

        if (iGraphSynchronize != null) {
            // Passes the absolute thumb start with the true flag, marking the move as coming from
            // the seekbar.
            iGraphSynchronize.synchronizeMovement(seekbarThumbStart, getId(), true);
        }


        aOldX = newX;
        invalidate();
    }


    /**
     * Rescales a window so its mean absolute value becomes one eighth of the canvas height: mean
     * 10 and height 200 give gainSeekbar 2*10/50 = 0.4, and dividing by it brings the mean to 25.
     */
    private float[] normalizeSamplesForSeekbar(float[] samples) {
        float value = 0f;
        for (int i = 0; i < samples.length; i++) {
            float v = samples[i];
            value += Math.abs(v);
        }

        value /= samples.length;
        float gainSeekbar = 2 * value / (aCanvasHeight / 4);
        return Signal.DivideScalar(samples, gainSeekbar);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (style == ELoadedGraphStyle.ECG_GRAPH) {
            try {

                // The grid bitmap is built on the first frame; later frames only apply the grid
                // type, both without requesting another redraw.
                if (aGridBmp == null) {
                    createGridBmpLiteNoInvalidate();
                } else {
                    setGridTypeNoInvalidate();
                }

                // One extra invalidate after the first frame, so a second pass runs once the grid
                // and points exist.
                if (!invalidated) {
                    invalidated = true;
                    invalidate();
                }
                if (aGridBmp != null) {
                    canvas.save();
                    canvas.translate(0, 0);
                    canvas.drawBitmap(aGridBmp, 0, 0, null);
                }


                int actualSamplesLength = getBufferFilersSamplesLength();

                float startSeconds = 0;
                float endSeconds = 0;


                // A window is copied only when every channel is loaded, i.e. bufferFilers holds
                // exactly chanelItems entries.
                if (bufferFilers != null && bufferFilers.size() == chanelItems) {

                    startPosition = (int) calucateSampleWithPx((int) aOffset);

                    // An offset past the end is pulled back by one screen width of samples.
                    if (startPosition > actualSamplesLength) {
                        startPosition = actualSamplesLength - (int) calucateSampleWithPx(aCanvasWidth);
                    }

                        // The end is the sample at the right edge of the view, clamped to the
                        // record length.
                        endPosition = (int) calucateSampleWithPx((int) aOffset + aCanvasWidth);
                        if (endPosition > actualSamplesLength) {
                            endPosition = actualSamplesLength;
                        }

                    // Graph scrolling updates the seekbar only when the scroll did not come from
                    // the seekbar itself.
                    if(!drawingComesFromSeekbar)
                    {
                        if(iGraphSynchronize!=null){
                        iGraphSynchronize.synchronizeSeekbar(startPosition,endPosition-startPosition,deltaOffset);
                        }
                    }

                    // Window times in seconds, e.g. samples 5000 to 7500 at 250 Hz give 20 s and
                    // 30 s.
                    startSeconds = (float) startPosition / sampleRate;
                    endSeconds = ((float) endPosition - startPosition) / sampleRate + startSeconds;


                    visibleChannelsCount = 0;
                    // Hidden channels are skipped, so entry a of bufforDrawList is the a-th
                    // visible channel and not channel a.
                    for (int i = 0; i < chanelItems; i++) {

                        if (bufferFilers.get(i).isVisible) {
                            float[] b = new float[endPosition - startPosition];

                            System.arraycopy(bufferFilers.get(i).samples, startPosition, b, 0, endPosition - startPosition);
                            b = Signal.DivideScalar(b,gain);

                            bufforDrawList.add(visibleChannelsCount, b);
                            if(i==0){
                                Log.e("delay","bufforDrawList added for 0");

                            }

                            visibleChannelsCount += 1;
                        }
                    }
                }




                // Id and times are written only once samplesList holds points from an earlier
                // pass, since it is filled further down in this frame.
                if (samplesList != null && samplesList.size() > 0) {
                    if (drawId) {
                        drawId(canvas);
                    }

                    drawTime(canvas, startSeconds, endSeconds);
                    canvas.restore();

                }

                // Every channel's x cursor restarts at aOffset, matching the -aOffset translation
                // used when the paths are drawn.
                int i = 0;
                for (i = 0; i < chanelItems; i++) {
                    if (drawCurrentDrawPoints != null) {
                        drawCurrentDrawPoints[i] = (int) aOffset;
                    }
                }

                int bufferLength = getBufforDrawListLength();
                int samplesListItemLength = getSamplesListItemSize();

                if (bufferLength > 0) {
                    // Rebuilds each visible channel's points from its window; the value is cast to
                    // short, so results beyond the short range wrap.
                    if (!noDrawNext) {
                        for (int a = 0; a < visibleChannelsCount; a++) {
                            if (samplesList != null && samplesList.size() > a) {
                                samplesList.get(a).clear();
                            }
                            for (i = 0; i < bufferLength; i++) {
                                AddSample(((short) (bufforDrawList.get(a)[i] * invertFactor)), 1, a);
                            }
                        }
                    }
                    if (samplesListItemLength > 0) {
                        canvas.save();
                        // Points are stored at absolute x from aOffset onward, so shifting by
                        // -aOffset places the first visible point at the left edge.
                        canvas.translate(-aOffset, -aOffsetY);

                        for (int a = 0; a < visibleChannelsCount; a++) {
                            Path p = new Path();
                            for (int k = 0; k < samplesList.get(a).size(); k++) {
                                Sample sampe = samplesList.get(a).get(k);

                                // Only points within [aOffset, aOffset + aCanvasWidth] are drawn,
                                // each as its own stroke from the previous point's y to this one;
                                // k = 0 has no predecessor and is skipped.
                                if (sampe.x >= aOffset) {

                                    if (sampe.x <= (aOffset + aCanvasWidth)) {
                                        //draw only visible part of the buffer
                                            if (k > 0) {
                                                p.moveTo(sampe.x - drawStep, samplesList.get(a).get(k - 1).y);
                                                p.lineTo(sampe.x, sampe.y);
                                            }

                                    }

                                }
                            }

                            // Label sits mid-lane: height 700, band 70 and 3 visible channels give
                            // lanes of 210 px, so channel 0's label is at 210 - 105 + 70 = 175.
                            int channelNameIndex = getRealChannelIndex(a);


                            if (channelNameIndex >= 0) {
                                canvas.drawText(channelNames.get(channelNameIndex).toString(),
                                        aOffset + 10,
                                        ((a + 1) * (aCanvasHeight - boxHeight) / visibleChannelsCount) - (.5f * (aCanvasHeight - boxHeight) / visibleChannelsCount) + boxHeight,
                                        channelNumberPaint);
                            }


                            canvas.drawPath(p, aLinePaint);

                        }
                        canvas.restore();
                    }



                    // With event positions the segment boxes are drawn; without them the band
                    // shows the no-diagnosis text.
                    if(positionEvent!=null&&positionEvent.size()>0) {
                        drawSegments(canvas, startPosition, endPosition);
                    }else {
                        drawInfoNotEvent(canvas);
                    }

                    drawReportTexts(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ruler is drawn on every ECG frame, even after an exception in the block above.
            drawLineRuler(canvas);
            draw = false;
        } else if (style == ELoadedGraphStyle.SEEKBAR) {
            try {
                // Seekbar window starts at the sample under aOffset and spans secondsOnSeekbar
                // seconds, clamped to the record length.
                if (bufferFilers != null && bufferFilers.size() == chanelItems) {
                    startPosition = (int) calucateSampleWithPx((int) aOffset);

                    if (startPosition > bufferFilers.get(0).samples.length) {
                        startPosition = bufferFilers.get(0).samples.length - (int) calucateSampleWithPx(aCanvasWidth);
                    }

                    endPosition = startPosition + (secondsOnSeekbar * sampleRate);
                    if (endPosition > bufferFilers.get(0).samples.length) {
                        endPosition = bufferFilers.get(0).samples.length;
                    }


                    visibleChannelsCount = 0;
                    for (int i = 0; i < chanelItems; i++) {
                        if (bufferFilers.get(i).isVisible) {
                            float[] b = new float[endPosition - startPosition];
                            System.arraycopy(bufferFilers.get(i).samples, startPosition, b, 0, endPosition - startPosition);

                            b = Signal.DivideScalar(b,gain);
                            // After dividing by gain the window is normalized, so quiet and loud
                            // records fill the seekbar alike.
                            b = normalizeSamplesForSeekbar(b);

                            bufforDrawList.add(visibleChannelsCount, b);



                            visibleChannelsCount += 1;

                        }

                    }


                }

                // When the graph scrolled, the same deltaOffset moves the thumb, with the same
                // edge rules as swipeSeekbar: at either edge the window scrolls by deltaOffset /
                // speedFloat and the thumb stays put.
                if (!drawingComesFromSeekbar) {
                    seekbarThumbStartLocal += deltaOffset;

                    if (seekbarThumbStartLocal <= 0) {
                        if (deltaOffset < 0) {
                            aOffset = aOffset + deltaOffset / speedFloat;
                            if (aOffset < 0) {
                                aOffset = 0f;
                                seekbarThumbStart = 0f;
                            }
                            seekbarThumbStartLocal -= deltaOffset;
                        }
                    } else if (calculateSampleToPx((seekbarThumbStartLocal + seekbarThumbSpan)) > aCanvasWidth) {
                        if (deltaOffset > 0) {
                            aOffset = aOffset + deltaOffset / speedFloat;
                            if (aOffset > calculateSampleToPx(bufferFilers.get(0).samples.length) - aCanvasWidth) {
                                aOffset = calculateSampleToPx(bufferFilers.get(0).samples.length) - aCanvasWidth;
                                seekbarThumbStart = bufferFilers.get(0).samples.length - seekbarThumbSpan;
                            }
                            seekbarThumbStartLocal -= deltaOffset;
                        }
                    } else {
                        if (seekbarThumbStart + seekbarThumbSpan > bufferFilers.get(0).samples.length) {
                            seekbarThumbStartLocal -= deltaOffset;
                            seekbarThumbStart = bufferFilers.get(0).samples.length - seekbarThumbSpan;
                        }
                    }
                }


                int i;
                for (i = 0; i < chanelItems; i++) {
                    if (drawCurrentDrawPoints != null) {
                        drawCurrentDrawPoints[i] = (int) aOffset;
                    }
                }


                if (bufforDrawList != null&&bufforDrawList.size()>0&&bufforDrawList.get(0) != null) {

                    if (!noDrawNext) {
                        for (int a = 0; a < visibleChannelsCount; a++) {
                            if (samplesList != null && samplesList.size() > a) {
                                samplesList.get(a).clear();
                            }
                            // Every channel uses the length of channel 0's window.
                            for (i = 0; i < bufforDrawList.get(0).length; i++) {
                                AddSample((short) (bufforDrawList.get(a)[i] * invertFactor), 1, a);
                            }
                        }
                    }

                    int k = 0;

                    if (samplesList.size() > 0 && samplesList.get(0).size() != 0) {
                        canvas.save();
                        canvas.translate(-aOffset, -aOffsetY);


                        for (int a = 0; a < visibleChannelsCount; a++) {

                            Path p = new Path();
                            for (k = 0; k < samplesList.get(a).size(); k++)
                            {
                                Sample sampe = samplesList.get(a).get(k);

                                if (sampe.x >= aOffset) {

                                    if (sampe.x <= (aOffset + aCanvasWidth)) {
                                        //draw only visible part of the buffer
                                            if (k > 0) {
                                                p.moveTo(sampe.x - drawStep, samplesList.get(a).get(k - 1).y);
                                                p.lineTo(sampe.x, sampe.y);
                                            }

                                    }

                                }
                            }

                            canvas.drawPath(p, aLinePaint);

                        }
                        canvas.restore();
                    }


                    // Thumb is filled after the traces, so it covers them.
                    drawThumb(canvas);
                    int rest = (int) calucateSampleWithPx(aCanvasWidth);
                    // Once one screen holds the whole record, later frames reuse the current
                    // points instead of rebuilding them.
                    if (rest >= bufferFilers.get(0).samples.length) {
                        noDrawNext = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            draw = false;
            // Resets so the next frame counts as graph-driven unless another seekbar drag sets the
            // flag again.
            drawingComesFromSeekbar = false;


        }
        // Runs for both styles, so every frame starts with an empty window list.
        if (bufforDrawList != null) {
            bufforDrawList.clear();
        }

    }

    /**
     * Length of the first non-null, non-empty window; 0 when there is none.
     */
    private int getBufforDrawListLength(){
        int ret=0;
        if(bufforDrawList!=null){
            if(bufforDrawList.size()!=0){
                for(float[] ff:bufforDrawList){
                    if(ff!=null){
                        if(ff.length>0){
                            ret=ff.length;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Size of the first non-empty point list; 0 when none, which skips drawing the paths.
     */
    private int getSamplesListItemSize(){
        int ret=0;
        if(samplesList!=null){
            if(samplesList.size()!=0){
                for(List<Sample> ll:samplesList ){
                    if(ll!=null){
                        if(ll.size()>0){
                            ret=ll.size();
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Sample count of the first loaded channel; the other channels are taken to have the same
     * length.
     */
    private int getBufferFilersSamplesLength(){
        int ret=0;
        if(bufferFilers!=null){
            if(bufferFilers.size()!=0){
                for(BufferWithVisibility buf:bufferFilers ){
                    if(buf!=null){
                        if(buf.samples!=null){
                            if(buf.samples.length>0){
                                ret = buf.samples.length;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Fills the full height between the pixel positions of the thumb's start and end.
     */
    private void drawThumb(Canvas canvas) {
        Paint colorShape = new Paint();
        colorShape.setColor(ContextCompat.getColor(context, R.color.shape_event));
        int sx = calculateSampleToPx(seekbarThumbStartLocal);
        int ex = calculateSampleToPx(seekbarThumbStartLocal + seekbarThumbSpan);
        canvas.drawRect(sx, 0, ex, aCanvasHeight, colorShape);
    }

    /**
     * Writes the reading id, e.g. "Id: 42", just below the event band.
     */
    private void drawId(Canvas canvas) {
        String id = "Id: " + String.valueOf(readingId);

        canvas.drawText(id, aLabelRowHeightPx * 3, aLabelRowHeightPx * 2 + boxHeight, aTextPaint);
    }

    /**
     * Adds the whole seconds of each window bound to startReading and writes them as HH:mm:ss, so
     * 20.8 s after the start shows 20 s later; setStartReading must have been called before
     * drawing.
     */
    private void drawTime(Canvas canvas, float startSeconds, float endSeconds) {
        Paint aTextPaint = new Paint();
        aTextPaint.setColor(getResources().getColor(getLineColorRes()));
        aTextPaint.setTextSize(aLabelTextSizePx);

        Paint aTextPaintRight = new Paint();
        aTextPaintRight.setColor(getResources().getColor(getLineColorRes()));
        aTextPaintRight.setTextSize(aLabelTextSizePx);
        aTextPaintRight.setTextAlign(Paint.Align.RIGHT);

        Calendar startCalenda= Calendar.getInstance();
        Calendar endCalenda= Calendar.getInstance();

        startCalenda.setTime(startReading);
        endCalenda.setTime(startReading);


        startCalenda.add(Calendar.SECOND, (int) startSeconds);
        endCalenda.add(Calendar.SECOND, (int) endSeconds);

        String dfStart = DateTimeUtils.convertToCustomFormat(startCalenda.getTime(),"HH:mm:ss");
        String dfEnd = DateTimeUtils.convertToCustomFormat(endCalenda.getTime(),"HH:mm:ss");

        if (drawTimeAtStart) {

            canvas.drawText(String.valueOf(dfStart), 0 + aCmPixelsInWidth, aCanvasHeight - aLabelRowHeightPx, aTextPaint);
        }
        if (drawTimeAtEnd) {

            canvas.drawText(String.valueOf(dfEnd), aCanvasWidth - 15 * aMmPixelsInWidth, aCanvasHeight - aLabelRowHeightPx, aTextPaintRight);
        }


    }

    /**
     * For each in-report run writes the full label when it fits in the run's pixel width with a 4
     * px margin, else a "+". The canvas is not shifted here, so aOffset is subtracted from the
     * run's center.
     */
    private void drawReportTexts(Canvas canvas){
        if(textsAddedToReport!=null) {
            if (textsAddedToReport.size() > 0) {
                Paint reportPaint = new Paint();
                reportPaint.setColor(ContextCompat.getColor(context,R.color.ekg_color_19));
                reportPaint.setTextSize(aMmPixelsInHeight * 4);
                reportPaint.setTextAlign(Paint.Align.CENTER);

                String addedToReport = context.getResources().getString(R.string.added_to_report);

                float textWidth = reportPaint.measureText(addedToReport);

                for (TextOrigin to : textsAddedToReport) {
                    if (textWidth + 4 < calculateSampleToPx((int) to.width)) {
                        canvas.drawText(addedToReport, calculateSampleToPx((int) to.center) - aOffset, aCanvasHeight - 45, reportPaint);
                    } else {
                        canvas.drawText("+", calculateSampleToPx((int) to.center) - aOffset, aCanvasHeight - 45, reportPaint);
                    }
                }
            }
        }
    }

    /**
     * Draws event boxes across the top boxHeight band for segments overlapping [startPosition,
     * endPosition]. The start is found by walking left from startPosition to a segment start. The
     * end is the first segment from there whose RightIndex reaches endPosition; if none does,
     * drawing runs to the end of Segments.
     */
    private void drawSegments(Canvas canvas, int startPosition, int endPosition) {

        Paint paintLine = new Paint();
        paintLine.setStrokeWidth(ViewUtils.convertDpToPixel(2, context));

        paintLine.setColor(getResources().getColor(R.color.ekg_color_22));


        float textSize = aMmPixelsInHeight * 2;
        Paint textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.ekg_color_1));
        textPaint.setTextSize(textSize);

        int startSegmentIndex = 0;
        int endSegmentIndex = 0;

        Paint colorSegments = new Paint();
        colorSegments.setStrokeWidth(1);
        if (Segments.length != 0) {
            canvas.save();
            canvas.translate(-aOffset, 0);

            // With no segment stored at startPosition, walks left to the nearest one and starts
            // from its LeftIndex; if none is found the start stays 0.
            if (Segments[startPosition] == null) {
                int j = startPosition;
                while (j >= 0 && j < Segments.length) {
                    if (Segments[j] != null) {
                        startSegmentIndex = Segments[j].LeftIndex;
                        break;
                    }
                    j--;
                }
            } else {
                startSegmentIndex = Segments[startPosition].LeftIndex;
            }


            // The end defaults to the last index and is cut at the first segment whose RightIndex
            // reaches endPosition.
            if (Segments[startSegmentIndex] != null) {
                endSegmentIndex = Segments.length - 1;
                int j = startSegmentIndex;
                while (j < Segments.length) {
                    if (Segments[j] != null) {
                        if (Segments[j].RightIndex >= endPosition) {
                            endSegmentIndex = Segments[j].LeftIndex;
                            break;
                        }
                    }
                    j++;
                }
            }

            int x1;
            int x2;
            // Canvas is shifted by -aOffset, so boxes use absolute pixel positions from the start
            // of the record.
            for (int i = startSegmentIndex; i <= endSegmentIndex; i++) {
                float segmentCenter;
                if (Segments[i] != null) {

                    colorSegments.setColor(ContextCompat.getColor(context, Segments[i].getActualColor()));
                    Paint colorShape = new Paint();
                    colorShape.setColor(ContextCompat.getColor(context, R.color.shape_event));

                    x1 = calculateSampleToPx(Segments[i].LeftIndex);
                    x2 = calculateSampleToPx(Segments[i].RightIndex);

                    canvas.drawRect(x1, 0, x2, boxHeight, colorSegments);
                    canvas.drawLine(x1, 0, x1, boxHeight, paintLine);

                    // A selected segment is shaded below the band across the full lower height;
                    // in-report segments get a further overlay.
                    if (Segments[i].isSelect) {
                        canvas.drawRect(x1, boxHeight, x2, aCanvasHeight, colorShape);
                    }
                    textPaint.setTextAlign(Paint.Align.CENTER);

                    // Text center is the middle of the box, e.g. x1 100 and x2 180 give 140.
                    segmentCenter = (x2 - x1) / 2 + x1;

                    canvas.drawText((Segments[i].getReadingEvent().EventName().equals("3V")) ? "VT" : Segments[i].getReadingEvent().EventName(), segmentCenter, aMmPixelsInHeight + textSize, textPaint);
                    // Second text row holds the HR and localized status near the bottom of the
                    // band.
                    canvas.drawText(Segments[i].getReadingEvent().getHR() + "(" + Segments[i].getReadingEvent().getLocalizedStatus(context) + ")", segmentCenter, Math.abs(boxHeight - (textSize)) + textSize - aMmPixelsInHeight, textPaint);

                    if(Segments[i].getReadingEvent().isIsInReport()) {

                        Paint reportPaint = new Paint();
                        reportPaint.setColor(ContextCompat.getColor(context, R.color.added_to_report));

                        canvas.drawRect(x1, boxHeight, x2, aCanvasHeight, reportPaint);

                    }

                }

            }


        }
        canvas.restore();
    }


    /**
     * Fills the whole band and centers the no-diagnosis text in it: band 70 and text size 30 give
     * a baseline at 20 + 30 = 50.
     */
    private void drawInfoNotEvent(Canvas canvas) {
        Paint colorSegments = new Paint();
        colorSegments.setStrokeWidth(1);

        colorSegments.setColor(ContextCompat.getColor(context, R.color.Artefakt));
        canvas.drawRect(0, 0, aCanvasWidth, boxHeight, colorSegments);


        float textSize = aMmPixelsInHeight * 3;
        Paint textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.ekg_color_1));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float segmentCenter = (aCanvasWidth / 2);
        int center = ((int) boxHeight - (int) textSize) / 2;

        canvas.drawText(getResources().getString(R.string.no_diagnosis), segmentCenter, center + textSize, textPaint);
    }

    /**
     * Inverse of calucateSampleWithPx: in ECG style sample 75, speedConst 2 and drawStep 3 give 75
     * / 2 = 37 as whole numbers, times 3 = 111; seekbar style with speedFloat 10 gives 22.5
     * truncated to 22.
     */
    public int calculateSampleToPx(int sample) {
        if (style == ELoadedGraphStyle.ECG_GRAPH) {
            return sample / speedConst * drawStep;
        } else {
            return (int) (sample / speedFloat * drawStep);
        }

    }

    /**
     * Set when a two-point ruler line is drawn; the next ruler tap then clears both points.
     */
    boolean nextClickClear=false;
    /**
     * Draws a dot after the first ruler tap and a line after the second, then hands the end points
     * to CalculateRulerWidth, which must be set through setCalculateRulerWidth first.
     */
    private void drawLineRuler(Canvas canvas) {
        if(isDrawLine&&click!=0) {

            if (interaction == 1) {
                canvas.drawPoint(downx, downy, rulerPaint);
            } else if (interaction == 2) {
                if (upx != -1 && upy != -1) {
                    nextClickClear = true;
                    canvas.drawLine(downx, downy, upx, upy, rulerPaint);
                    calculateRulerWidth.CalculateWidth(downx,upx,downy,upy);


                    if (calculateRulerWidth.getCurrentSelect() == CalculateRulerWidth.RulerValue.MV) {
                        // In MV mode the vertical distance is divided by aMmPixelsInHeight;
                        // otherwise getC() is divided by sampleRate and multiplied by 1000 before
                        // it is passed on.
                        float deltaHeight = calculateRulerWidth.getDeltaY() / aMmPixelsInHeight;
                        calculateRulerWidth.SetValue(calculateRulerWidth.AdjustGain(deltaHeight));
                    } else {
                        float deltaWidth = calculateRulerWidth.getC() / sampleRate * 1000;
                        calculateRulerWidth.SetValue(calculateRulerWidth.AdjustSpeed(deltaWidth));
                    }

                }

            }

        }
    }

    public void setCalculateRulerWidth(CalculateRulerWidth calculateRulerWidth) {
        this.calculateRulerWidth = calculateRulerWidth;

    }

    /**
     * Filters one channel, resets the scroll and stores it at chanelindex. The list insert needs
     * chanelindex no larger than the current size, so channels load in order 0, 1, 2, and loading
     * again without clearBuffers shifts existing channels right.
     */
    public void loadStaticEcgData(float[] bufferData, float baseLine, int chanelindex) {
        //Filters value of sample
        float [] b = ConsonanceFilter.Filter(bufferData,sampleRate);
        baseLines[chanelindex] = baseLine;
        if(samplesList!=null){
            if(samplesList.size()>0) {
                samplesList.get(chanelindex).clear();
            }
        }

        aOffset = 0;
        aBufferLength = b.length;
        BufferWithVisibility bufferWithVisibility = new BufferWithVisibility(b,true);

        bufferFilers.add(chanelindex,bufferWithVisibility);

        if(style == ELoadedGraphStyle.ECG_GRAPH){
            // Full width in pixels, e.g. 5000 samples with speedConst 1 and drawStep 2 give 10000
            // px.
            aCurrentlyDrawnPoint = b.length /speedConst*drawStep ;
        }
        else {
            aCurrentlyDrawnPoint =(int) (b.length /speedFloat*drawStep) ;
        }
    }


    /**
     * Recomputes the record width from channel 0 after a speed change; it does not redraw.
     */
    public void invalidateChangeSpeedGain(){
        if(bufferFilers.get(0) != null) {
            if (style == ELoadedGraphStyle.ECG_GRAPH) {
                aCurrentlyDrawnPoint = (bufferFilers.get(0).samples.length) / speedConst * drawStep;
            } else {
                aCurrentlyDrawnPoint = (int) ((bufferFilers.get(0).samples.length) / speedFloat * drawStep);
            }
        }
    }

    /**
     * Downsamples by speedConst: with speedConst == 1 every sample becomes a point; otherwise only
     * every speedConst-th call emits a point. sLastMax tracks the largest-magnitude sample in the
     * group, including the closing call's sample, and that is the point drawn. speedCounter is shared
     * by all channels, so the grouping runs across channel boundaries.
     */
    private void AddSample(int sample, int max, int chanel) {

        // With no downsampling each sample becomes a point right away.
        if (speedConst == 1) {
            drawLinesNew(sample, chanel);
        } else {

            speedCounter += 1;

            // Koniec zliczania probek, rysujemy odpowiednia linie
            if (speedCounter >= speedConst) {
                // The largest-magnitude sample of the group is the one drawn.
                if (Math.abs(sample) > Math.abs(sLastMax[0])) {
                    sLastMax[0] = sample;
                }
                drawLinesNew((int) sLastMax[0], chanel);
                speedCounter = 0;
            } else {

                // Pierwszy sample, wpisujemy go jako najwiekszy
                if (speedCounter == 1) {

                    // max is the number of sLastMax slots updated; every call in this class passes
                    // 1.
                    for (int i = 0; i < max; i++) {
                        sLastMax[i] = sample;
                    }
                } else {
                    // Jesli aktualny sample ma wieksza wartosc to podmieniamy wartosc maxa
                    for (int i = 0; i < max; i++) {
                        if (Math.abs(sample) > Math.abs(sLastMax[i])) {
                            sLastMax[i] = sample;
                        }
                    }
                }
            }
        }
    }


    /**
     * In ECG style the value is flipped around aYCoordinateOffset, clamped to [boxHeight,
     * aCanvasHeight] and squeezed into the channel's lane. Example: height 700, band 70, 3 lanes,
     * channel 1 and value 400 give 210 + 70 + 133 = 413.
     */
    private void drawLinesNew(int sample, int channelIndex) {


        if (style == ELoadedGraphStyle.ECG_GRAPH) {
            sample = aYCoordinateOffset - sample;
            if (sample < boxHeight) {
                sample = (int) boxHeight;
            } else if (sample > aCanvasHeight) {
                sample = aCanvasHeight;
            }

            // Guards the lane division when no channel was counted as visible.
            if (visibleChannelsCount == 0) {
                visibleChannelsCount = 1;
            }


            sample = (int) (((channelIndex)*(aCanvasHeight-boxHeight))/visibleChannelsCount + boxHeight + (sample)/ visibleChannelsCount);

            AddPoint(sample, channelIndex);
        } else if (style == ELoadedGraphStyle.SEEKBAR) {
            // Seekbar values are divided by 3, flipped around aYCoordinateOffset and then moved
            // down by half the canvas height.
            sample = sample / 3;
            sample = aYCoordinateOffset - sample;
            AddPoint(aCanvasHeight / 2 + sample, channelIndex);
        }


    }


    /**
     * Stores a point at the channel's x cursor and advances it by drawStep. A missing list is
     * inserted at the channel index, which holds while channels arrive in order 0, 1, 2, as the
     * drawing loops do.
     */
    private void AddPoint(int sample, int channel) {
        if (samplesList != null) {
            int sampleX = drawCurrentDrawPoints[channel];
            int sampleY = sample;

            Sample s = new Sample(sampleX, sampleY);
            if ((samplesList.size()) > channel) {
                samplesList.get(channel).add(s);
            } else {
                samplesList.add(channel, new ArrayList<Sample>());
                samplesList.get(channel).add(s);
            }


            drawCurrentDrawPoints[channel] += drawStep;
        }

    }

    /**
     * Link to the paired view; graph scrolls move the seekbar and seekbar drags move the graph
     * through it.
     */
    public IGraphSynchronize iGraphSynchronize;


    /**
     * Switches drags from horizontal scrolling to the vertical shift of the traces.
     */
    public void setMoveWindow(boolean moveWindow) {
        this.moveWindow = moveWindow;
    }


    @Override
    protected float getGridBmpWidth() {

        // Grid bitmap is aBoxSizeInPx wider than the view.
        int viewWidth = getWidth();
        return viewWidth + aBoxSizeInPx;
    }


    @Override
    protected float getGridBmpHeight() {
        return super.getGridBmpHeight();

    }

    /**
     * Rebuilds the report text positions whenever segments change.
     */
    public void setSegments(Segment[] epizodes) {
        Segments = epizodes;
        makeTextOriginList();
    }

    public void setReadingId(int readingId) {
        this.readingId = readingId;
    }

    public void setStartReading(Date startReading) {
        this.startReading = startReading;
    }

    /**
     * A loaded channel and whether it is drawn; hidden channels are left out of the window copy,
     * the lane count and the labels.
     */
    public class BufferWithVisibility{
        public float [] samples;
        public boolean isVisible;

        public BufferWithVisibility() {
        }

        public BufferWithVisibility(float[] samples, boolean isVisible) {
            this.samples = samples;
            this.isVisible = isVisible;
        }
    }

    /**
     * Clears the window list so the next frame rebuilds it; it does not redraw.
     */
    public void updateChannelsVisibility(int chanelIndex, boolean newVisiblity){
            bufferFilers.get(chanelIndex).isVisible=newVisiblity;
            bufforDrawList.clear();
    }

    /**
     * Hides every loaded channel without clearing the window list or redrawing.
     */
    public void hideAllChannels() {
        for (BufferWithVisibility i : bufferFilers) {
            i.isVisible = false;
        }
    }



    /**
     * Loaded channels in channel order; onDraw copies windows only while its size equals
     * chanelItems.
     */
    ArrayList<BufferWithVisibility> bufferFilers = new ArrayList<>();
    /**
     * innerSegments collects the current run of in-report segments, and segmentsGroupsInReport
     * gets one group per finished run.
     */
    ArrayList<GroupSegments> segmentsGroupsInReport = new ArrayList<>();
    ArrayList<Segment> innerSegments = new ArrayList<>();


    /**
     * Null until makeTextOriginList runs with Segments set; drawReportTexts skips it while null.
     */
    private ArrayList<TextOrigin> textsAddedToReport;



    /**
     * Finds the index of the channel that is shown as the given visible channel.
     * @param visibleChannelIndex index among the visible channels
     * @return channel index, or a negative value when not found
     */
    private int getRealChannelIndex(int visibleChannelIndex){
        int ret=0;
        // -1 means no channel list, -10 an empty list and -2 fewer visible channels than asked
        // for. Example: visibility true, false, true and index 1 return channel 2.
        if(bufferFilers == null){
            ret = -1;
        }
        else if(bufferFilers.size()==0){
            ret = -10;
        }
        else {

            int visiblCount = 0;

            ret=-2;

            for(int i=0;i<bufferFilers.size();i++){
                if(bufferFilers.get(i).isVisible){
                    visiblCount+=1;
                }
                if(visiblCount==visibleChannelIndex+1){
                    ret=i;
                    break;
                }
            }

        }

        return ret;
    }

    /**
     * Walks the segments in array order, skipping nulls, and adds consecutive in-report segments
     * to a run; a run becomes a group when a segment not in the report follows it.
     */
    public void makeTextOriginList(){

        if(textsAddedToReport!=null) {
            textsAddedToReport.clear();
        }
        if(segmentsGroupsInReport!=null) {
            segmentsGroupsInReport.clear();
        }

        if(Segments!=null ) {
            for (Segment s : Segments) {
                if (s != null) {
                    if (s.getReadingEvent().isIsInReport()) {
                        innerSegments.add(s);
                    } else {
                        if (innerSegments.size() > 0) {
                            segmentsGroupsInReport.add(new GroupSegments(innerSegments));
                            innerSegments.clear();
                        }
                    }
                }
            }


            if (textsAddedToReport == null) {
                textsAddedToReport = new ArrayList<>();
            }

            // Each group spans from its first segment's LeftIndex to its last segment's
            // RightIndex, e.g. 100 to 400 gives width 300 and center 250.
            for (GroupSegments go : segmentsGroupsInReport) {
                int xx1 = go.getSegments().get(0).LeftIndex;
                int xx2 = go.getSegments().get(go.getSegments().size() - 1).RightIndex;
                float width = xx2 - xx1;
                float c = xx1 + width / 2f;
                textsAddedToReport.add(new TextOrigin(c, width));
            }
        }
    }

    public void updateTextOriginList(){
        makeTextOriginList();
    }


    /**
     * Computes the drawn window as onDraw does, but from the given offset and the view's width,
     * e.g. offset 200 with drawStep 2 and speedConst 1 starts at sample 100.
     */
    public void updateStartEndPositions(float deltaOffest) {

        int actualSamplesLength = getBufferFilersSamplesLength();
        startPosition = (int) calucateSampleWithPx((int) (deltaOffest));


        if (startPosition > actualSamplesLength) {
            startPosition = actualSamplesLength - (int) calucateSampleWithPx(getWidth());
        }

        endPosition = (int) calucateSampleWithPx((int) (deltaOffest) + getWidth());
        if (endPosition > actualSamplesLength) {
            endPosition = actualSamplesLength;
        }
    }

}
