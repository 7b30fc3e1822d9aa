/*
 * Draws a set of body-part outlines taken from parsed SVG path sections and lets the user toggle
 * their selection by tapping inside each part's clickable area. Callers are expected to supply
 * paths with setSvgContents, which creates one enabled, unselected part per path, then ids by list
 * index through setTags, then areas matched by id through setClickableAreas. On the first draw
 * after layout, onDraw derives a scale and a horizontal offset from the view height and the screen
 * width. fitView then rewrites every path point and area point in place with that scale and
 * offset. A toggle posts a BodyPartEvent on the default EventBus; other PathCanvas instances, told
 * apart by view id, mirror the change in onBodyPartSelectionChanged.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.BodyPartEvent;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.PathUtils;
import pl.valradex.ecgcore.enums.EBodyParts;
import pl.valradex.ecgcore.model.Area;
import pl.valradex.ecgcore.model.BodyPart;
import pl.valradex.ecgcore.model.PathSection;
import pl.valradex.ecgcore.model.Point;
import pl.valradex.ecgcore.model.Vector;

public class PathCanvas extends View {
    /**
     * Source coordinates are treated as spanning 1000 units, so dividing the view height by this
     * gives the scale factor for both axes.
     */
    static final double SVG_WIDTH = 1000D;
    private int fillColor;
    private int disabledColor;
    private int selectedColor;
    private int selectedDisabledColor;
    private int strokeColor;

    private ArrayList<BodyPart> bodyParts;
    Paint paint = new Paint();
    /**
     * One scale applied to x and y alike, which keeps the drawing's aspect ratio; it is set in
     * onDraw and used by fitView.
     */
    double yRatio;
    double xMove;
    PathCanvasOrientation orientation;
    PathCanvasPosition position;
    Context context;

    public enum PathCanvasOrientation {Horizontal, Vertical}

    public enum PathCanvasPosition {Left, Right}

    /**
     * The current point or reflected control point, carried from one path section to the next so
     * that an S section can use it as its first control point; it is shared across every body part
     * drawn.
     */
    Point control = new Point();

    ArrayList<String> tags = new ArrayList<>();

    public PathCanvas(Context context) {
        super(context);
        init(context);

    }

    public PathCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PathCanvas(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The check keeps a second register call from throwing if init runs twice; the view
        // unregisters when detached from its window and registers again when reattached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        orientation = PathCanvasOrientation.Vertical;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * fitView scales points in place, so a second run would scale already-scaled coordinates. This
     * flag limits it to one run per content set, and setSvgContents clears it.
     */
    boolean alreadyFitToView = false;

    /**
     * Each string goes through Color.parseColor, which throws for text it cannot parse. Each
     * colour is caught on its own and given a fallback: dark grey fill, light grey disabled, green
     * selected and selected-disabled, black stroke.
     */
    public void setStyle(String fillColor, String disabledColor, String selectedColor, String selectedDisabledColor, String strokeColor) {
        try {
            this.fillColor = Color.parseColor(fillColor);
        } catch (Exception e) {
            e.printStackTrace();
            this.fillColor = Color.DKGRAY;
        }
        try {
            this.disabledColor = Color.parseColor(disabledColor);
        } catch (Exception e) {
            e.printStackTrace();
            this.disabledColor = Color.LTGRAY;
        }
        try {
            this.selectedColor = Color.parseColor(selectedColor);
        } catch (Exception e) {
            e.printStackTrace();
            this.selectedColor = Color.GREEN;
        }
        try {
            this.selectedDisabledColor = Color.parseColor(selectedDisabledColor);
        } catch (Exception e) {
            e.printStackTrace();
            this.selectedDisabledColor = Color.GREEN;
        }
        try {
            this.strokeColor = Color.parseColor(strokeColor);
        } catch (Exception e) {
            e.printStackTrace();
            this.strokeColor = Color.BLACK;
        }

    }


    /**
     * Pairs tags with body parts by index, so it must run after setSvgContents. For example, tag
     * "d12" disables part i and gives it the id "12", while "7" only sets the id.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
        if (bodyParts != null && bodyParts.size() > 0) {
            for (int i = 0; i < bodyParts.size(); i++) {
                String tag = tags.get(i);
                // a "d" prefix marks a disabled body part
                if (tag.startsWith("d")) {
                    tag = tag.substring(1);
                    bodyParts.get(i).setEnabled(false);
                }
                bodyParts.get(i).setId(tag);
            }
        }
    }

    /**
     * Replaces the part list without resetting alreadyFitToView, so these parts are only scaled if
     * the first fitted draw has not yet happened.
     */
    public void setBodyPartContents(ArrayList<BodyPart> bodyParts) {
        this.bodyParts = bodyParts;
    }

    /**
     * Gives each body part every area whose id equals its own, so ids must already be assigned.
     * Because of the nested loops, when several areas share an id the last one wins.
     */
    public void setClickableAreas(ArrayList<Area> areas) {
        if (bodyParts != null && bodyParts.size() > 0) {
            for (BodyPart b : bodyParts) {
                for (Area a : areas) {
                    if (b.getId().equals(a.getId())) {
                        b.setArea(a);
                    }
                }
            }
        }
    }

    /**
     * A null or empty argument leaves the current parts in place, but the view is still
     * invalidated.
     */
    public void setSvgContents(ArrayList<ArrayList<PathSection>> svgSections) {
        if (svgSections != null && svgSections.size() > 0) {
            ArrayList<BodyPart> bodyParts = new ArrayList<>();
            for (ArrayList<PathSection> border : svgSections) {
                BodyPart b = new BodyPart();
                b.setSelected(false);
                b.setEnabled(true);
                b.setSvgPath(border);
                bodyParts.add(b);
            }
            this.bodyParts = bodyParts;
            alreadyFitToView = false;
        }
        invalidate();
    }

    /**
     * Maps each point to (xMove + yRatio·x, yRatio·y). Area points are copied into a new Area, but
     * path points are modified on the existing Point objects, so the caller's section lists change
     * too.
     */
    public void fitView() {
        if (bodyParts != null && bodyParts.size() > 0) {
            for (BodyPart b : bodyParts) {
                if (b.getArea() != null) {
                    ArrayList<Point> newPoints = new ArrayList<>();
                    for (Point p : b.getArea().getPoints()) {
                        newPoints.add(new Point(xMove + yRatio * p.getX(), yRatio * p.getY()));
                    }
                    b.setArea(null);
                    Area newArea = new Area(newPoints);
                    b.setArea(newArea);
                }

                if (b.getSvgPath() != null) {
                    for (PathSection ps : b.getSvgPath()) {
                        if (ps.points != null && ps.points.size() > 0) {
                            for (Point p : ps.points) {
                                p.setX(xMove + yRatio * p.getX());
                                p.setY(yRatio * p.getY());
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Takes the coordinates in the view's own pixel space, the same space the areas are in after
     * fitting. Only the first enabled part whose area contains the point is toggled; a disabled
     * part that contains it is skipped and the search continues. The view is invalidated even when
     * no part is hit.
     */
    public void setHitpoint(double x, double y) {
        Point hit = new Point(x, y);
        if (bodyParts != null && bodyParts.size() > 0) {
            for (BodyPart b : bodyParts) {
                if (b.getArea() != null) {
                    if (b.getArea().isPointInside(hit)) {
                        if (b.isEnabled()) {
                            // Integer.valueOf requires the id to be a decimal number, otherwise it
                            // throws NumberFormatException; the number is used to look up the name
                            // shown in the toast.
                            String name = EBodyParts.getFriendlyName(Integer.valueOf(b.getId()), MyApplication.getContext());
                            if (b.isSelected()) {
                                b.setSelected(false);
                                // Passes this view's id along so that this view's own subscriber
                                // ignores the event and only other canvases copy the change.
                                EventBus.getDefault().post(new BodyPartEvent(b.getId(), false, getId()));
                                Toast.makeText(MyApplication.getContext(), name, Toast.LENGTH_SHORT).show();

                            } else {
                                b.setSelected(true);
                                EventBus.getDefault().post(new BodyPartEvent(b.getId(), true, getId()));
                                Toast.makeText(MyApplication.getContext(), name, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fitting waits until the view has been laid out, because getHeight is 0 before then.
        if (ViewCompat.isLaidOut(this) && !alreadyFitToView) {
            alreadyFitToView = true;
            if (orientation == PathCanvasOrientation.Vertical) {
                // Example: with a view height of 800 and a screen width of 1080, yRatio = 0.8 and
                // xMove = 540 − 400 = 140, so the source's middle x of 500 lands at 540, the
                // middle of the screen.
                yRatio = getHeight() / SVG_WIDTH;
                xMove = (getScreenWidth(context) / 2) - (SVG_WIDTH / 2 * yRatio);
            } else {
                yRatio = getHeight() / SVG_WIDTH;
                if (position == PathCanvasPosition.Left) {
                    // Centres the drawing on the left quarter of the screen; with the same numbers
                    // xMove = 270 − 400 = −130. A null position takes the else branch below and
                    // centres it on the right quarter (810 − 400 = 410).
                    xMove = (getScreenWidth(context) / 4) - (SVG_WIDTH / 2 * yRatio);
                } else {
                    xMove = (3 * getScreenWidth(context) / 4) - (SVG_WIDTH / 2 * yRatio);
                }
            }
            fitView();
        }


        // Fill colours are painted for all parts first, and drawContours strokes the outlines
        // afterwards, so every outline sits on top of every fill.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        if (bodyParts != null && bodyParts.size() > 0) {
            for (BodyPart b : bodyParts) {
                Path path = new Path();
                if (b.isEnabled()) {
                    if (b.isSelected()) {
                        paint.setColor(selectedColor);
                    } else {
                        paint.setColor(fillColor);
                    }
                } else {
                    if (b.isSelected()) {
                        paint.setColor(selectedDisabledColor);
                    } else {
                        paint.setColor(disabledColor);
                    }
                }

                // parseShape reads b.getSvgPath() without a null check, so every part in the list
                // needs a path.
                parseShape(canvas, paint, path, b);
            }
        }
        drawContours(canvas);

    }

    private void drawContours(Canvas canvas) {
        if (bodyParts != null && bodyParts.size() > 0) {
            Paint paint = new Paint();
            for (BodyPart b : bodyParts) {
                Path path = new Path();
                paint.setStrokeWidth(1);
                paint.setPathEffect(null);
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                parseShape(canvas, paint, path, b);
            }
        }
    }

    private void drawHiddenBorders(Canvas canvas) {
        if (bodyParts != null && bodyParts.size() > 0) {
            Paint paint = new Paint();
            for (BodyPart b : bodyParts) {
                Path path = new Path();
                if (b.getArea().getHiddenBorder() != null && b.getArea().getHiddenBorder().size() > 0) {
                    for (Vector v : b.getArea().getHiddenBorder()) {
                        path.moveTo((float) v.getStart().getX(), (float) v.getStart().getY());
                        path.lineTo((float) v.getEnd().getX(), (float) v.getEnd().getY());
                    }
                }

                paint.setStrokeWidth(3);
                paint.setPathEffect(null);
                if (b.isSelected()) {
                    paint.setColor(Color.GREEN);
                } else {
                    paint.setColor(Color.LTGRAY);
                }

                paint.setStyle(Paint.Style.STROKE);

                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Builds a fresh Path from the part's sections and draws it once at the end with the given
     * paint. Coordinates are used as they are, with no offset from earlier sections, whatever the
     * letter's case.
     */
    private void parseShape(Canvas canvas, Paint paint, Path path, BodyPart b) {
        for (PathSection pathSection : b.getSvgPath()) {
            switch (pathSection.command) {
                case 'M':
                case 'm':
                    for (Point p : pathSection.points) {
                        path.moveTo((float) p.getX(), (float) p.getY());
                        // After a move, the move point becomes the control, so an S that follows
                        // uses the current point as its first control point.
                        control.setX(p.getX());
                        control.setY(p.getY());
                    }
                    break;
                case 'C':
                case 'c':
                    // A C section is expected to hold exactly three points in order: first control
                    // point, second control point, end point.
                    path.cubicTo((float) pathSection.points.get(0).getX(),
                            (float) pathSection.points.get(0).getY(),
                            (float) pathSection.points.get(1).getX(), (float) pathSection.points.get(1).getY(),
                            (float) pathSection.points.get(2).getX(), (float) pathSection.points.get(2).getY());
                    control = PathUtils.FindReflection(pathSection.points.get(1), pathSection.points.get(2));
                    break;

                case 'S':
                case 's':
                    // smooth curve: first control point is the reflection of the previous one
                    path.cubicTo((float) control.getX(), (float) control.getY(),
                            (float) pathSection.points.get(0).getX(), (float) pathSection.points.get(0).getY(),
                            (float) pathSection.points.get(1).getX(), (float) pathSection.points.get(1).getY());
                    control = PathUtils.FindReflection(pathSection.points.get(0), pathSection.points.get(1));
                    break;
                // V and H have no code of their own, so they fall through to the L case and each
                // of their stored points is drawn as a line.
                case 'V':
                case 'v':

                case 'H':
                case 'h':
                case 'L':
                case 'l':
                    for (Point p : pathSection.points) {
                        path.lineTo((float) p.getX(), (float) p.getY());
                        control.setX(p.getX());
                        control.setY(p.getY());
                    }
                    break;
                case 'Z':
                case 'z':
                    path.close();
                    break;

            }

        }

        canvas.drawPath(path, paint);
    }

    /**
     * A null or empty set is ignored and does not clear the current selection. Otherwise
     * everything is deselected and then each listed id is selected; ids that match no part are
     * skipped.
     */
    public void setSelectedParts(HashSet<String> selectedParts) {
        if (selectedParts != null && selectedParts.size() > 0) {

            for (BodyPart part : bodyParts) {
                part.setSelected(false);
            }

            for (String s : selectedParts) {
                for (BodyPart b : bodyParts) {
                    if (b.getId().equals(s)) {
                        b.setSelected(true);
                        break;
                    }
                }
            }
            invalidate();
        }
    }


    /**
     * Delivered on the main thread. Only events whose viewId differs from this view's id are
     * applied, and the part list must already exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBodyPartSelectionChanged(BodyPartEvent event) {
        if (event.viewId != getId() && bodyParts != null) {
            for (BodyPart b : bodyParts) {
                if (b.getId().equals(event.id)) {
                    b.setSelected(event.selected);
                    break;
                }
            }
            invalidate();
        }

    }

    /**
     * Uses the full display width rather than this view's width, so the offsets computed in onDraw
     * assume the view spans the screen horizontally.
     */
    private static float getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        return size.x;
    }


    public ArrayList<BodyPart> getBodyParts() {
        return bodyParts;
    }

    public PathCanvasOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(PathCanvasOrientation orientation) {
        this.orientation = orientation;
    }

    public PathCanvasPosition getPosition() {
        return position;
    }

    public void setPosition(PathCanvasPosition position) {
        this.position = position;
    }
}
