/*
 * Renders one channel of a loaded ECG recording as a single trace wrapped across four stacked
 * rows, with event segments, a movable thumb rectangle and tap or long-press selection.
 * loadStaticEcgData stores channels once as filtered buffers. Every onDraw copies the visible
 * slice of the selected channel, divides it by gain, decimates it into Sample points and lays them
 * out row by row under the vertical scroll offset aOffsetY. Touch handling updates aOffsetY, the
 * thumb position and the selectEvent index list, then invalidates. setNumberOfChannels must run
 * before drawing, because AddPoint writes into drawCurrentDrawPoints.
 */
package pl.valradex.ecgcore.controls.ekg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.example.Enums.EChannelName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.valradex.ecgcore.Interfaces.IMultiGraphGain;
import pl.valradex.ecgcore.Interfaces.IScrollSynchronize;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.filters.UWPFilters.ConsonanceFilter;
import pl.valradex.ecgcore.filters.UWPFilters.Signal;
import pl.valradex.ecgcore.model.Sample;
import pl.valradex.ecgcore.model.Segment;

/**
 Rysuje wybrany kanal w 4 rzedach (multiline).
 sterowanie:
 - scroll gora-dol
 - doubletap-kursor
 - select (tap) i zaznaczanie zakresu (long press)
 */
public class MultilineGraph extends AGraph {

    /**
     * Pixels per decimated point. calucateSampleWithPx and calculateSampleToPx convert between
     * samples and pixels as pixel = sample / speedConst * drawStep, so with drawStep 1 and
     * speedConst 4 one pixel covers four samples.
     */
    final private int drawStep = 1;
    //region "fields"
    static int ROWS = 4;
    static int Y_MIN_MOVEMENT = 40;
    /**
     * The view is split into ROWS rows, each realChannelHeight tall. This value is negative, so
     * the thumb hit test in onTouchEvent reaches 20 pixels above the thumb's top and 20 below its
     * bottom.
     */
    static int Y_BUFFER = -20;
    float thumbOffsetX = 0;
    float thumbOffsetY = 0;
    /**
     * thumbOffsetY is the screen y of the thumb's top edge, which onDoubleTap and swipeThumb place
     * on a row boundary. thumbRealOffsetY holds the unsnapped finger travel, which swipeThumb uses
     * to decide when to jump a row.
     */
    float thumbRealOffsetY = 0;
    float thumbSpan = 0;
    float downX = 0;
    float downY = 0;
    float downThumbX = 0;
    float downThumbY = 0;
    float previousY = 0;
    /**
     * Length of the loaded signal in pixels, set by loadStaticEcgData.
     */
    public int aCurrentlyDrawnPoint = 0;
    public int selectedChannelIndex = 0;
    private boolean invertSignal = false;
    private int invertFactor = 1;
    boolean thumbIsBeingSwiped = false;
    boolean thumbIsDivided = false;
    /**
     * One x counter per channel. onDraw resets it to aOffset each frame, and AddPoint advances it
     * by one pixel per point.
     */
    int drawCurrentDrawPoints[];
    float realChannelHeight;
    ArrayList<EChannelName> channelNames = new ArrayList<EChannelName>();
    /**
     * One filtered buffer per channel, at the channel's index; only the entry at
     * selectedChannelIndex is drawn.
     */
    ArrayList<BufferWithVisibility> bufferFilers = new ArrayList<BufferWithVisibility>();
    ArrayList<float[]> bufforDrawList = new ArrayList<float[]>();
    private List<Sample> samplesList = new ArrayList<Sample>();
    public float baseLines[];
    /**
     * Horizontal shift used both as the starting x of every point and as the canvas translation in
     * onDraw, so the two cancel out.
     */
    public float aOffset = 0;
    /**
     * Vertical scroll position in content pixels, where row r starts at r * realChannelHeight;
     * checkGraphYOffset keeps it between 0 and a maximum.
     */
    private float aOffsetY = 0;

    /**
     * First sample index of the window drawn by the latest onDraw; endPosition below is the
     * matching end.
     */
    public int startPosition;

    public int endPosition;
    GestureDetector gestureDetector;
    boolean longClicked = false;
    /**
     * Indexed by sample position. A non-null entry covers samples LeftIndex..RightIndex, and the
     * drawing and selection loops walk the indices to find the entry that contains a given sample.
     */
    public Segment[] Segments;
    IMultiGraphGain iMultiGraphGain;
    public IScrollSynchronize iScrollSynchronize;
    Paint textPaint;
    Paint segmentShape;
    Paint selectedShape;
    public boolean showEventTypes = true;
    public boolean showHr = true;
    public boolean showThumb = true;
    /**
     * onDraw clears this when the whole signal fits in ROWS rows, which turns off vertical
     * scrolling in onTouchEvent.
     */
    boolean allowSwipe = true;
    float textSize = 12;

    //endregion

    public MultilineGraph(Context context) {
        super(context);
        init(context);
    }

    public MultilineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultilineGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Creates the paints and the gesture detector. The detector's callbacks share the thumb and
     * selection fields with onTouchEvent, which forwards every event to the detector.
     */
    private void init(Context context) {

        thumbShape = new Paint();
        thumbShape.setColor(ContextCompat.getColor(context, R.color.shape_thumb));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Places the thumb on the tapped row, centred horizontally on the tap. Trace with
                // rows 200 high, aOffsetY 50 and a tap at y 300: the content y is 350, which is
                // row 1. newThumby is 150, the tap's depth inside its row, so thumbOffsetY becomes
                // 150, the on-screen top of row 1.
                float px = e.getX();
                float py = e.getY();
                // ustaw thumba na kliknietym rzedzie, wysrodkowanego na miejscu klikniecia
                thumbOffsetX = px - thumbSpan / 2;
                float newThumby = py + aOffsetY - (realChannelHeight * (getRowIndexByOffsetY(aOffsetY + py)));
                thumbOffsetY = py - newThumby;
                thumbRealOffsetY = thumbOffsetY;
                checkThumbOffsets();
                invalidate();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Marks the press as long, so the ACTION_UP that follows does not also toggle a
                // single segment.
                longClicked = true;
                float px = e.getX();
                float py = e.getY();
                // x is the press position as an absolute pixel along the wrapped trace (row index
                // times width, plus x). It is paired with startOffsetX, the absolute pixel of the
                // last tap, to form a range in whichever order the two fall.
                float x = getRowIndexByOffsetY(aOffsetY + py) * aCanvasWidth + px;
                int startCalc = (int) calucateSampleWithPx((int) startOffsetX);
                int endCalc = (int) calucateSampleWithPx((int) x);
                boolean isTrueLong = false;
                // Walking from index 0, nothing is selected until a segment containing the range's
                // earlier end is met. isTrueLong then stays set, so every later non-null segment
                // up to the later end is selected too. This path only adds selections and never
                // removes them.
                if (startCalc <= endCalc) {
                    for (int i = 0; i <= endCalc && i < Segments.length; i++) {
                        if (Segments[i] != null) {
                            if ((startCalc >= Segments[i].LeftIndex && startCalc <= Segments[i].RightIndex) || isTrueLong) {
                                isTrueLong = true;
                                selectDeselect(i);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i <= startCalc && i < Segments.length; i++) {
                        if (Segments[i] != null) {
                            if ((endCalc >= Segments[i].LeftIndex && endCalc <= Segments[i].RightIndex) || isTrueLong) {
                                isTrueLong = true;
                                selectDeselect(i);
                            }
                        }
                    }
                }
                invalidate();
                super.onLongPress(e);
            }

            // Marks a segment selected and records its index only once, so repeated long presses
            // add no duplicate entries.
            private void selectDeselect(int i) {
                Segments[i].isSelect = true;
                if (!selectEvent.contains(i))
                    selectEvent.add(i);
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            // For a confirmed single tap the masked action is the original ACTION_DOWN, so this
            // refreshes the stored down coordinates.
            public boolean onSingleTapConfirmed(MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);

                switch (action) {

                    case MotionEvent.ACTION_DOWN:

                        downY = event.getY();

                        downThumbX = event.getX();
                        downThumbY = event.getY();
                        break;

                }
                return true;
            }

            // Returning true makes the detector claim ACTION_DOWN. onTouchEvent returns the
            // detector's result for that action, so the view goes on to receive the MOVE and UP
            // events.
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }
        });


        segmentShape = new Paint();
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedShape = new Paint();
        selectedShape.setColor(ContextCompat.getColor(context, R.color.shape_event));
    }


    //region "drawing + gridy"

    float startOffsetX;
    boolean tapDownForSelection;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamps the scroll offset before it is used to choose the sample window.
        checkGraphYOffset();
        realChannelHeight = aCanvasHeight / ROWS;

        int getBufferFilersLength = getBufferFilersSamplesLength();
        // The window starts at the first sample of the top visible row and spans ROWS + 1 rows, so
        // the partly visible bottom row is also filled. Example: width 1000, speedConst 2, rows
        // 200 high and aOffsetY 450 give row 2, startPosition 4000 and endPosition 4000 + 5 * 1000
        // * 2 = 14000, which is then capped at the signal length.
        startPosition = (int) (calucateSampleWithPx(getRowIndexByOffsetY(aOffsetY) * aCanvasWidth));
        if (startPosition > getBufferFilersLength) {
            startPosition = getBufferFilersLength - (int) (calucateSampleWithPx(aCanvasWidth * (ROWS + 1)));
        }
        if (startPosition < 0) {
            startPosition = 0;
        }
        endPosition = startPosition + (int) (calucateSampleWithPx(aCanvasWidth * (ROWS + 1)));

        if (endPosition > getBufferFilersLength) {
            endPosition = getBufferFilersLength;
        }
        // If the signal fits in ROWS rows, scrolling is turned off and the offset reset to 0. The
        // extra invalidate happens only on that change, so the frame is redrawn from offset 0.
        if (getBufferFilersLength <= calucateSampleWithPx(aCanvasWidth * ROWS)) {
            if (allowSwipe) {
                allowSwipe = false;
                aOffsetY = 0;
                invalidate();
            }
            allowSwipe = false;
        } else
            allowSwipe = true;
        // Copies the window out of the selected channel and divides the copy by gain, so the
        // stored buffer keeps its unscaled values and gain can change between frames.
        float[] tmp = new float[endPosition - startPosition];
        System.arraycopy(bufferFilers.get(selectedChannelIndex).samples, startPosition, tmp, 0, endPosition - startPosition);
        tmp = Signal.DivideScalar(tmp, gain);
        bufforDrawList.add(tmp);
        // Each frame rebuilds the point list starting from x = aOffset.
        for (int i = 0; i < chanelItems; i++) {
            if (drawCurrentDrawPoints != null)
                drawCurrentDrawPoints[i] = (int) aOffset;
        }

        if (samplesList != null) {
            samplesList.clear();
        }
        for (int ijk = 0; ijk < bufforDrawList.get(0).length; ijk++) {
            // Each value is flipped by invertFactor and narrowed to short before decimation.
            AddSample((short) (bufforDrawList.get(0)[ijk] * invertFactor), 1);
        }

        canvas.save();
        // The window already starts at the top visible row, so only the part of a row scrolled
        // past is translated away: aOffsetY 450 with rows 200 high shifts the canvas up by 50.
        canvas.translate(-aOffset, -(aOffsetY - realChannelHeight * getRowIndexByOffsetY(aOffsetY)));

        Path path = new Path();

        int currentRowIndex = 0;
        // Each piece of the path runs from x - 1 at the previous point's y to x at this point's y.
        // Subtracting rowIndex * width and adding rowIndex * realChannelHeight folds the long
        // trace into rows. The row index used for a piece is the one computed at the end of the
        // previous iteration.
        for (int i = 1; i < samplesList.size(); i++) {
            Sample s = samplesList.get(i);
            path.moveTo(s.x - 1 - currentRowIndex * aCanvasWidth, samplesList.get(i - 1).y +
                    currentRowIndex * realChannelHeight);
            path.lineTo(s.x - currentRowIndex * aCanvasWidth, s.y + currentRowIndex * realChannelHeight);
            currentRowIndex = getRowIndexBySample(i);
        }
        canvas.drawPath(path, aLinePaint);
        if (positionEvent != null && positionEvent.size() > 0) {
            // Segments are drawn inside the same translated frame as the trace.
            drawSegments(canvas, startPosition, endPosition);
        }

        canvas.restore();
        // The thumb is drawn after restore, so it uses plain view coordinates.
        if (showThumb) {

            drawThumb(canvas);
        }
        if (bufforDrawList != null)
            bufforDrawList.clear(); //cleaning float[] - we don't need it now
    }


    Paint thumbShape;

    /**
     * Draws the thumb as one rectangle. If it runs past the right edge, a second piece covering
     * the overflow is drawn at the start of the next row. thumbIsDivided records which case
     * applies, for the hit test in onTouchEvent.
     */
    private void drawThumb(Canvas canvas) {
        if (thumbOffsetX + thumbSpan <= aCanvasWidth) {
            thumbIsDivided = false;
            canvas.drawRect(thumbOffsetX, thumbOffsetY, thumbOffsetX + thumbSpan, thumbOffsetY + (realChannelHeight), thumbShape);
        } else {
            thumbIsDivided = true;
            canvas.drawRect(thumbOffsetX, thumbOffsetY, thumbOffsetX + thumbSpan, thumbOffsetY + (realChannelHeight), thumbShape);
            canvas.drawRect(0, thumbOffsetY + realChannelHeight, thumbOffsetX + thumbSpan - aCanvasWidth, thumbOffsetY + 2 * realChannelHeight, thumbShape);
        }
    }

    public List<Integer> positionEvent = new ArrayList<Integer>();
    public ArrayList<Integer> selectEvent = new ArrayList<Integer>();

    /**
     * Finds the segments that overlap the visible window and shades each one on its row. Segments
     * that wrap past a row edge are split, and each is labelled with its event name and HR.
     */
    private void drawSegments(Canvas canvas, int startSamplePositon, int endSamplePosition) {
        int startSegment = 0;
        int endSegment = 0;
        int start = 0;

        if (Segments.length > 0) {

            // If no segment begins at the window start, the nearest earlier one is used, so a
            // segment that began above the view is still drawn.
            if (Segments[startSamplePositon] == null) {
                // szukamy wstecz najblizszego segmentu
                for (int i = startSamplePositon; i >= 0; i--) {
                    if (Segments[i] != null) {
                        startSegment = Segments[i].LeftIndex;
                        break;
                    }
                }
            } else {
                startSegment = Segments[startSamplePositon].LeftIndex;
            }

            ///end
            if (Segments[startSegment] != null) {
                // The last segment drawn is the first one whose right edge reaches the window end;
                // endSegment stays 0 if none does.
                for (int i = startSegment; i < Segments.length; i++) {
                    if (Segments[i] != null) {
                        if (Segments[i].RightIndex >= endSamplePosition) {
                            endSegment = Segments[i].LeftIndex;
                            break;
                        }
                    }
                }
            }
            start = getRowIndexByOffsetY(aOffsetY);
            String name = "";
            for (int i = startSegment; i <= endSegment; i++) {
                if (Segments[i] != null) {
                    // Events named "N" are painted with alpha 0, so only other events show a tint;
                    // any segment can still get the selection overlay.
                    if (Segments[i].getReadingEvent().EventName().equals("N")) {

                        segmentShape.setColor(R.color.background);
                        segmentShape.setAlpha(0);
                    } else {
                        segmentShape.setColor(ContextCompat.getColor(context, Segments[i].getActualColor()));
                        segmentShape.setAlpha(40);
                    }


                    // The x edges are measured from the start of the row held in start. _y is that
                    // row's top, measured from the first visible row, which the translated canvas
                    // places at the top.
                    int _x1 = calculateSampleToPx(Segments[i].LeftIndex) - start * aCanvasWidth;
                    int _x2 = calculateSampleToPx(Segments[i].RightIndex) - start * aCanvasWidth;
                    int _y = (int) (start * realChannelHeight - realChannelHeight * (getRowIndexBySample(startSamplePositon / speedConst)));
                    canvas.drawRect(_x1, _y, _x2, _y + realChannelHeight, segmentShape);

                    if (Segments[i].isSelect) {
                        canvas.drawRect(_x1, _y, _x2, _y + realChannelHeight, selectedShape);

                    }

                    if (Segments[i].getReadingEvent().EventName().equals("3V")) {
                        name = "VT";
                    } else {
                        name = Segments[i].getReadingEvent().EventName();
                    }
                    float textX, textY, textY2;

                    // A segment whose right edge falls on a later row is also drawn one width to
                    // the left and one row down. The label goes on the longer piece: with width
                    // 1000, _x1 900 and _x2 1300 the pieces are 100 and 300 wide, so the text
                    // centres at x 150 on the next row.
                    if (getRowIndexBySample(calculateSampleToPx(Segments[i].RightIndex)) > start) {
                        canvas.drawRect(_x1 - aCanvasWidth, _y + realChannelHeight, _x2 - aCanvasWidth, _y + 2 * realChannelHeight, segmentShape);
                        if (Segments[i].isSelect) {
                            canvas.drawRect(_x1 - aCanvasWidth, _y + realChannelHeight, _x2 - aCanvasWidth, _y + 2 * realChannelHeight, selectedShape);
                        }
                        if (aCanvasWidth - _x1 > _x2 - aCanvasWidth) {
                            textX = ((aCanvasWidth + _x1) / 2);
                            textY = _y + textSize;
                            textY2 = _y + realChannelHeight - textSize;
                        } else {
                            textX = ((_x2 - aCanvasWidth) / 2);
                            textY = _y + textSize + realChannelHeight;
                            textY2 = _y + 2 * realChannelHeight - textSize;
                        }
                    } else {
                        textX = (_x1 + _x2) / 2;
                        textY = _y + textSize;
                        textY2 = _y + realChannelHeight - textSize;
                    }
                    if (showEventTypes) {

                        canvas.drawText(name, textX, textY, textPaint);
                    }
                    if (showHr)
                        canvas.drawText(String.valueOf(Segments[i].getReadingEvent().getHR()), textX, textY2, textPaint);

                    // start moves to the row of this segment's right edge, so the next segment is
                    // measured from that row.
                    start = getRowIndexBySample(calculateSampleToPx(Segments[i].RightIndex));
                }
            }
        }
    }

    /**
     * Toggles selection of every segment that contains the sample at startOffsetX, adding or
     * removing its index in selectEvent. A tap beyond the length of Segments changes nothing.
     */
    private void selectEvent() {

        float clickedSamples = calucateSampleWithPx((int) startOffsetX);
        if (clickedSamples < Segments.length) {
            for (int i = 0; i <= clickedSamples; i++) {
                if (Segments[i] != null) {
                    if (clickedSamples >= Segments[i].LeftIndex && clickedSamples <= Segments[i].RightIndex) {

                        Segments[i].isSelect = !Segments[i].isSelect;
                        if (Segments[i].isSelect) {
                            selectEvent.add(i);
                        } else selectEvent.remove(Integer.valueOf(i));

                    }
                }
            }
            invalidate();
        }
    }

    //endregion

    //region "gestures"
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap toggles a segment: DOWN, then UP with less than SCROLL_THRESHOLD of movement and
        // no long press. A move inside the thumb, or inside its wrapped piece, drags the thumb;
        // any other move scrolls vertically if scrolling is allowed. Once a thumb drag starts,
        // thumbIsBeingSwiped blocks scrolling until ACTION_UP.
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                downX = event.getX();
                downY = event.getY();

                downThumbX = event.getX();
                downThumbY = event.getY();
                tapDownForSelection = true;
                return gestureDetector.onTouchEvent(event);

            case MotionEvent.ACTION_UP:
                if (tapDownForSelection && !longClicked) {
                    // Converts the down point to an absolute pixel along the wrapped trace, the
                    // same form onLongPress uses for the other end of a range.
                    startOffsetX = getRowIndexByOffsetY(aOffsetY + downY) * aCanvasWidth + downX;
                    selectEvent();
                }
                longClicked = false;
                thumbIsBeingSwiped = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (tapDownForSelection) {
                    // Moving more than 15 pixels on either axis turns the gesture into a drag
                    // rather than a tap.
                    if (Math.abs(downX - event.getX()) > SCROLL_THRESHOLD || Math.abs(downY - event.getY()) > SCROLL_THRESHOLD) {
                        tapDownForSelection = false;
                    }
                }


                boolean inside_not_divided_part = ((event.getX() > thumbOffsetX && event.getX() < thumbOffsetX + thumbSpan) &&
                        (event.getY() > thumbOffsetY + Y_BUFFER && event.getY() < thumbOffsetY + realChannelHeight - Y_BUFFER));

                boolean inside_divided_part = ((event.getX() < thumbOffsetX + thumbSpan - aCanvasWidth) &&
                        (event.getY() > thumbOffsetY + realChannelHeight + Y_BUFFER && event.getY() < thumbOffsetY + 2 * realChannelHeight - Y_BUFFER));

                if ((inside_not_divided_part || (thumbIsDivided && inside_divided_part)) && showThumb) {
                    thumbIsBeingSwiped = true;
                    swipeThumb(event);
                } else if (!thumbIsBeingSwiped) {
                    if (allowSwipe)
                        swipeViewVertical(event);
                }
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private final float SCROLL_THRESHOLD = 15;

    /**
     * Scrolls by the finger's travel since the last event, and moving the finger up increases
     * aOffsetY. The thumb moves the opposite way by the offset actually applied after clamping, so
     * it stays over the same data. The sync listener is notified after every step.
     */
    public void swipeViewVertical(MotionEvent event) {
        float y = event.getY();
        previousY = aOffsetY;

        float dMovePXY = downY - y;

        aOffsetY += dMovePXY;
        checkGraphYOffset();

        float movePX_Y = aOffsetY - previousY;
        thumbRealOffsetY = thumbRealOffsetY - movePX_Y;
        thumbOffsetY = thumbOffsetY - movePX_Y;
        checkThumbOffsets();
        invalidate();
        // downY is reused as the last y, so each move is measured from the previous one.
        downY = y;
        if (iScrollSynchronize != null)
            iScrollSynchronize.updateScrollParams();
    }

    /**
     * Horizontal motion follows the finger directly. Vertical motion builds up in thumbRealOffsetY
     * and jumps a whole row once the unsnapped distance reaches realChannelHeight / 1.8, about 111
     * pixels for rows 200 high.
     */
    public void swipeThumb(MotionEvent event) {

        float y = event.getY();
        float dMovePXY = y - downThumbY;
        thumbRealOffsetY += dMovePXY;

        //move  up or down one row
        if (dMovePXY > 0) {
            if (Math.abs(thumbRealOffsetY - thumbOffsetY) >= realChannelHeight / 1.8) {
                thumbRealOffsetY = thumbOffsetY + realChannelHeight;
                thumbOffsetY = thumbRealOffsetY;
            }
        }
        if (dMovePXY < 0) {
            if (Math.abs(thumbRealOffsetY - thumbOffsetY) >= realChannelHeight / 1.8) {
                thumbRealOffsetY = thumbOffsetY - realChannelHeight;
                thumbOffsetY = thumbRealOffsetY;
            }
        }

        checkGraphYOffset();
        downThumbY = y;

        float x = event.getX();
        float movePX = x - downThumbX;
        thumbOffsetX = thumbOffsetX + movePX;
        downThumbX = x;
        checkThumbOffsets();
        invalidate();
    }

    /**
     * Keeps the thumb on the wrapped trace. Crossing the left edge moves it to the end of the row
     * above, or holds it at x 0 at the very top; crossing the right edge moves it to the start of
     * the row below. It is also kept out of rows past the end of the signal and from running past
     * its last pixel.
     */
    private void checkThumbOffsets() {

        if (thumbOffsetX < 0) {
            if (thumbRealOffsetY + aOffsetY < 1) {
                thumbOffsetX = 0;
            } else {
                thumbOffsetX += aCanvasWidth;
                thumbOffsetY -= realChannelHeight;
                thumbRealOffsetY -= realChannelHeight;
            }
        }

        if (thumbOffsetX > aCanvasWidth) {
            thumbOffsetX -= aCanvasWidth;
            thumbOffsetY += realChannelHeight;
            thumbRealOffsetY += realChannelHeight;
        }

        if (thumbIsBeingSwiped) {
            if (aOffsetY < 1 && thumbRealOffsetY < 0) {
                thumbOffsetY = 0;
                thumbRealOffsetY = 0;
            }
        }

        // Total signal length in pixels. For example, 3500 pixels at width 1000 puts the end on
        // row 3, and a thumb on that row is limited to x ≤ 3500 - span - 3000.
        int samples = calculateSampleToPx(getBufferFilersSamplesLength());

        if (thumbRealOffsetY + aOffsetY > realChannelHeight * (getRowIndexBySample(samples) + 1) - 1) {
            thumbOffsetY -= realChannelHeight;
            thumbRealOffsetY = thumbOffsetY;
        }

        if ((thumbSpan + thumbOffsetX + aCanvasWidth * getRowIndexBySample(samples)) > samples) {
            if (thumbRealOffsetY + aOffsetY > (realChannelHeight * getRowIndexBySample(samples)) - 10) {
                thumbOffsetX = (samples - thumbSpan - (aCanvasWidth * getRowIndexBySample(samples)));
            }
        }


    }
    //endregion

    //region "gettery i settery"

    public float getOffsetPercent() {
        // Returns the scroll position as a fraction of the total content height, the same form
        // setOffsetY accepts.
        int samples = calculateSampleToPx(getBufferFilersSamplesLength());
        return aOffsetY / (realChannelHeight * (getRowIndexBySample(samples) + 1));
    }

    public float getExtent() {
        // Returns the visible share of the content, ROWS over the total row count; 4 rows out of
        // 10 gives 0.4.
        int samples = calculateSampleToPx(getBufferFilersSamplesLength());
        return ((float) ROWS / (getRowIndexBySample(samples) + 1));
    }

    /**
     * Clamps aOffsetY to at least 0. The upper limit is the content height minus the canvas
     * height, or minus half of it when aCanvasHeight exceeds getHeight(). The upper clamp is
     * skipped when that limit is not positive.
     */
    private void checkGraphYOffset() {
        if (aOffsetY < 0)
            aOffsetY = 0;

        float max;
        if (aCanvasHeight > getHeight())
            max = (getRowIndexBySample(getBufferFilersSamplesLength() / speedConst) + 1) * realChannelHeight - aCanvasHeight / 2;
        else
            max = (getRowIndexBySample(getBufferFilersSamplesLength() / speedConst) + 1) * realChannelHeight - aCanvasHeight;

        if (aOffsetY > max && max > 0)
            aOffsetY = max;
    }

    /**
     * Divides a pixel position by the width to get its row, returning 0 while the width is still
     * 0.
     */
    private int getRowIndexBySample(int s) {
        if (aCanvasWidth != 0)
            return s / aCanvasWidth;
        else return 0;
    }

    /**
     * Turns a vertical content offset into a row index, returning 0 while the row height is still
     * 0 before the first onDraw.
     */
    private int getRowIndexByOffsetY(float offsetY) {
        if (realChannelHeight != 0)
            return (int) (offsetY / realChannelHeight);
        else return 0;
    }

    @Override
    protected float getGridBmpWidth() {
        return getWidth();
    }

    /**
     * Takes the given list as the new channel list, turning a lone NONE into I; the previous list
     * object is cleared first.
     */
    public void setChannelNames(ArrayList<EChannelName> names) {
        if (channelNames != null)
            channelNames.clear();
        channelNames = names;
        if (channelNames != null && channelNames.size() == 1)
            if (channelNames.get(0) == EChannelName.NONE) {
                channelNames.clear();
                channelNames.add(EChannelName.I);
            }
    }

    public ArrayList<EChannelName> getChannelNames() {
        return channelNames;
    }


    /**
     * Drops the loaded channel data, after which getBufferFilersSamplesLength returns 0.
     */
    public void clearBuffers() {
        if (bufferFilers != null)
            bufferFilers.clear();
        if (bufforDrawList != null)
            bufforDrawList.clear();
    }

    /**
     * baseLines is reallocated on every call, but drawCurrentDrawPoints only on the first, so it
     * keeps its first size.
     */
    public void setNumberOfChannels(short n) {
        setChannels(n);
        baseLines = new float[n];
        Log.e("multiline", " -------- setNumberOfChannels: " + n);
        if (drawCurrentDrawPoints == null)
            drawCurrentDrawPoints = new int[n];
    }

    public void setSelectedChannelIndex(int index) {
        selectedChannelIndex = index;
        invalidate();
        Log.e("multiline", " Y offset: " + aOffsetY);
    }

    public void setSegments(Segment[] segments) {
        Segments = segments;

    }

    /**
     * Filters the raw channel data with ConsonanceFilter at sampleRate and inserts it at
     * channelIndex. ArrayList.add at an index needs index ≤ size, so channels must be loaded in
     * ascending order. Also resets the horizontal offset and records the signal's pixel length.
     */
    public void loadStaticEcgData(float[] array, float baseLine, int channelIndex) {
        if (iMultiGraphGain != null)
            iMultiGraphGain.setGainLimitFromGraph(gain);
        float[] buffer = ConsonanceFilter.Filter(array, sampleRate);
        baseLines[channelIndex] = baseLine;
        if (samplesList != null)
            samplesList.clear();
        aOffset = 0;
        BufferWithVisibility bu = new BufferWithVisibility(buffer, true);
        bufferFilers.add(channelIndex, bu);
        aCurrentlyDrawnPoint = (buffer.length / speedConst) * drawStep;
    }

    /**
     * Returns the length of the first non-empty channel buffer, or 0 if there is none.
     */
    private int getBufferFilersSamplesLength() {
        int max = 0;
        if (bufferFilers != null && bufferFilers.size() != 0) {
            for (BufferWithVisibility buf : bufferFilers) {
                if (buf != null && buf.samples != null && buf.samples.length > 0) {
                    max = buf.samples.length;
                    break;
                }
            }
        }
        return max;
    }

    /**
     * The integer division runs before the multiply: pixel 7 with speedConst 4 gives 28.
     */
    public float calucateSampleWithPx(int pixel) {
        return (pixel / drawStep) * speedConst;
    }

    /**
     * Truncates: sample 10 with speedConst 4 gives pixel 2.
     */
    public int calculateSampleToPx(int sample) {
        return (sample / speedConst) * drawStep;
    }

    /**
     * Decimates by speedConst: each group of speedConst values yields one point carrying the value
     * of largest magnitude. Trace with speedConst 3 and values 5, -9, 4: 5 is stored, -9 replaces
     * it, and on the third call -9 is drawn because it beats 4, then the counter resets.
     * speedCounter and sLastMax keep their values between calls.
     */
    private void AddSample(int sampleValue, int numberOfChannels) {
        if (speedConst == 1)
            drawLinesNew(sampleValue);
        else {
            if (++speedCounter >= speedConst) {
                if (speedCounter > 1 && Math.abs(sLastMax[0]) > Math.abs(sampleValue))
                    sampleValue = (int) sLastMax[0];
                drawLinesNew(sampleValue);
                speedCounter = 0;
            } else {
                if (speedCounter == 1) // pierwszy element
                    for (int i = 0; i < numberOfChannels; i++)
                        sLastMax[i] = sampleValue;
                else
                {
                    for (int i = 0; i < numberOfChannels; i++)
                        if (Math.abs(sampleValue) > Math.abs(sLastMax[i]))
                            sLastMax[i] = sampleValue;
                }
            }

        }
    }

    /**
     * Subtracts the value from aYCoordinateOffset so larger values go up, clamps the result to
     * ±realChannelHeight, then shifts it down half a row. With offset 0 and rows 200 high, a value
     * of 50 lands at y 50.
     */
    private void drawLinesNew(int sampleValue) {
        // Pierw zmieniamy offset na wybrany:

        sampleValue = aYCoordinateOffset - sampleValue;
        if (sampleValue > realChannelHeight)
            sampleValue = (int) realChannelHeight;
        if (sampleValue < -realChannelHeight)
            sampleValue = (int) -realChannelHeight;

        AddPoint(sampleValue + realChannelHeight / 2);
    }

    /**
     * Each point takes the selected channel's current x, which is then advanced by one, so
     * consecutive points sit one pixel apart.
     */
    private void AddPoint(float j) {
        if (samplesList != null) {
            Sample sm = new Sample(drawCurrentDrawPoints[selectedChannelIndex], (int) j);
            samplesList.add(sm);
            drawCurrentDrawPoints[selectedChannelIndex] += 1;
        }
    }


    /**
     * Returns the absolute pixel of the thumb's left edge along the wrapped trace: the row under
     * the thumb's top times the width, plus x.
     */
    public float getThumbOffsetX() {
        int rowIndex = getRowIndexByOffsetY(aOffsetY + thumbOffsetY);
        return rowIndex * aCanvasWidth + thumbOffsetX;
    }

    /**
     * Reverses getThumbOffsetX: with width 1000, 2300 becomes row 2 and x 300, and thumbOffsetY
     * becomes 2 * realChannelHeight - aOffsetY. The width is refreshed from getWidth() first, and
     * no redraw is requested here.
     */
    public void setThumbOffsetX(float aOffsetX) {
        aCanvasWidth = getWidth();
        int rowIndex = (int) (aOffsetX / aCanvasWidth);
        thumbOffsetX = aOffsetX - rowIndex * aCanvasWidth;
        thumbOffsetY = rowIndex * realChannelHeight - aOffsetY;
    }

    /**
     * Takes a fraction of the content height, such as a value from getOffsetPercent, and applies
     * it after clamping. The thumb is shifted by the same change so it stays over the same data.
     */
    public void setOffsetY(float aOffsetY) {
        int samples = calculateSampleToPx(getBufferFilersSamplesLength());
        float prevAOfsetY = this.aOffsetY;
        this.aOffsetY = aOffsetY * ((realChannelHeight * (getRowIndexBySample(samples) + 1)));
        checkGraphYOffset();
        thumbOffsetY += prevAOfsetY - this.aOffsetY;
        thumbRealOffsetY += prevAOfsetY - this.aOffsetY;
        checkThumbOffsets();
        invalidate();
    }

    public float getThumbOffsetY() {
        return this.thumbOffsetY;
    }

    public void setThumbOffsetY(float thumbOffsetY) {
        this.thumbOffsetY = thumbOffsetY;
    }

    public float getThumbSpan() {
        return thumbSpan;
    }

    public void setThumbSpan(float thumbSpan) {
        this.thumbSpan = thumbSpan;
    }

    public void setInvertSignal(boolean _invert) {
        invertSignal = _invert;
        // invertFactor is applied to every sample in onDraw.
        invertFactor = invertSignal ? -1 : 1;
    }

    /**
     * Clears isSelect on every recorded index, then empties the list.
     */
    public void unselctAllEvent() {
        if (selectEvent != null && selectEvent.size() > 0) {
            for (Integer i : selectEvent) {
                Segments[i].isSelect = false;
            }
            selectEvent.clear();
        }
    }
    //endregion

    public void setGainReceiver(IMultiGraphGain activity) {
        iMultiGraphGain = activity;
    }

    /**
     * Pairs a channel buffer with a visibility flag; loadStaticEcgData creates each one as
     * visible.
     */
    private class BufferWithVisibility {
        public float[] samples;
        public boolean isVisible;

        public BufferWithVisibility() {

        }

        public BufferWithVisibility(float[] bufferSamples, boolean visibility) {
            samples = bufferSamples;
            isVisible = visibility;
        }
    }

}
