/*
 * Lets a user draw freehand strokes over a photo, rotate it and crop it, with undo and redo, then
 * save the result as a PNG. setImage loads the bitmap. Touch events, addRotateAction and cut
 * append entries to actionList, and currentAction marks the last applied entry while later entries
 * wait for redo. Strokes stay as paths drawn over the bitmap in onDraw, whereas rotations and
 * crops rewrite the bitmap itself and shift every stored path to match. The host gets zoom, size
 * and button-state requests through IImageEvents, and setImage must run before the view is sized
 * or drawn.
 */
package pl.valradex.ecgcore.PhotoEdit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.PhotoEdit.Models.Action;
import pl.valradex.ecgcore.PhotoEdit.Models.CutAction;
import pl.valradex.ecgcore.PhotoEdit.Models.DrawAction;
import pl.valradex.ecgcore.R;

public class ImageDraw extends View {

    /**
     * Left as a mutable ARGB_8888 copy at the end of each method that replaces it, because a
     * Canvas can only be built over a mutable bitmap.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Path touchPath;
    private Paint backgroundPaint;
    private Paint linePaint;
    boolean drawEnabled = true;
    /**
     * Edit history. Entries 0 to currentAction are applied, and entries after it were undone and
     * stay for redo until a new edit truncates them. A currentAction of -1 means nothing is
     * applied.
     */
    List<Action> actionList = new ArrayList<>();
    int currentAction = -1;
    int brushWidth = 12;
    /**
     * Screen position captured 50 ms after setImage. getLocation compares against it, and cut adds
     * xLastLocation to the unrotated crop width.
     */
    int xLastLocation = 0;
    int yLastLocation = 0;
    /**
     * Set by getLocation, not by setImage's parameter of the same name. cut uses it to pick its
     * width and height formulas.
     */
    boolean rotate = false;
    boolean firstCutAction = true;
    IImageEvents iImageEvents;
    String path;

    public ImageDraw(Context context) {
        super(context);
        initializeView(context);
    }

    public ImageDraw(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public ImageDraw(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageDraw(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeView(context);
    }

    private void initializeView(Context context) {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        linePaint = newLinePaint();
        touchPath = new Path();
    }

    /**
     * Loads the file at path, optionally turned 90 degrees, replaces any previous bitmap and
     * reports the new size to the host.
     */
    public void setImage(String path, boolean rotate, IImageEvents iImageEvents) {
        this.path = path;
        this.iImageEvents = iImageEvents;

        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A file that cannot be decoded gives null here, and the next createBitmap call then
        // throws.
        Bitmap bitmapDecoded = BitmapFactory.decodeFile(path, bitmapOption);
        final Matrix matrix = new Matrix();
        if (rotate)
            matrix.postRotate(90);
        else
            matrix.postRotate(0);

        // createBitmap applies the rotation and places the result at the origin. With filter set
        // to true, the pixels are interpolated.
        bitmapDecoded = Bitmap.createBitmap(bitmapDecoded, 0, 0, bitmapDecoded.getWidth(), bitmapDecoded.getHeight(), matrix, true);
        // Frees the previous image's pixels before the reference is replaced.
        if (bitmap != null)
            bitmap.recycle();
        // copy with true yields the mutable bitmap that drawOnCanvas wraps in a Canvas.
        bitmap = bitmapDecoded.copy(Bitmap.Config.ARGB_8888, true);
        if (iImageEvents != null) {
            iImageEvents.resizeBitmap(bitmap.getWidth(), bitmap.getHeight());
        }
        drawOnCanvas(matrix);

        // The no-argument Handler posts to the calling thread's Looper, so setImage has to be
        // called on a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setFirstLocation();
                if (iImageEvents != null)
                    iImageEvents.backToMinZoom(false);
            }
        }, 50);

    }

    public void setFirstLocation() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        xLastLocation = loc[0];
        yLastLocation = loc[1];
    }

    /**
     * Returns the original path when no edit is applied. Otherwise it returns the absolute path of
     * a newly written PNG, or null after any failure.
     */
    public String saveImage() {
        String savedImagePath;
        try {
            // A value of -1 covers both no edits and every edit undone, and in that case nothing
            // is written.
            if (currentAction == -1)
                savedImagePath = path;
            else {
                Canvas canvas = new Canvas(bitmap);
                // draw runs onDraw into this canvas, baking the applied strokes into bitmap's
                // pixels before compression.
                draw(canvas);
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/Editor";
                File fileDirectory = new File(dir);
                if (!fileDirectory.exists()) {
                    fileDirectory.mkdirs();
                }
                // Example: a source named scan-01.jpg is written as
                // Pictures/Editor/scan_01_edit.png, replacing any earlier save of the same source.
                File file = new File(fileDirectory, Files.getNameWithoutExtension(path).replace("-", "_") + "_edit.png");
                FileOutputStream fOut = new FileOutputStream(file);
                // PNG is lossless, so the encoder ignores the quality value 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                savedImagePath = file.getAbsolutePath();
            }
        } catch (final Exception e) {
            // Any exception is reported by a toast posted to the UI thread, which requires the
            // view's context to be an Activity for the cast below.
            e.printStackTrace();
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), getContext().getString(R.string.photo_save_error), Toast.LENGTH_LONG).show();
                }
            });
            savedImagePath = null;
        }

        return savedImagePath;
    }


    /**
     * Steps back one entry and returns true when no applied entries remain. It requires
     * currentAction to be at least 0.
     */
    public boolean undo() {
        switch (actionList.get(currentAction).getActionType()) {
            case DRAW:
                // A stroke needs no pixel change: onDraw simply stops drawing this path.
                currentAction--;
                invalidate();
                break;
            case ROTATE:
                // A -90 degree turn reverses the recorded rotation of the bitmap and of every
                // path.
                ImageDraw.this.rotate(true);
                currentAction--;
                break;
            case CUT:
                // Runs before the decrement because redoCutAction reads the CutAction at
                // currentAction.
                ImageDraw.this.redoCutAction(true);
                currentAction--;
                break;
            default:
                break;
        }
        return (currentAction == -1);
    }

    /**
     * Reapplies the entry after currentAction and returns true once the last entry is applied. It
     * requires currentAction to be below actionList.size() - 1.
     */
    public boolean redo() {
        switch (actionList.get(currentAction + 1).getActionType()) {
            case DRAW:
                currentAction++;
                invalidate();
                break;
            case ROTATE:
                rotate(false);
                currentAction++;
                break;
            case CUT:
                // Unlike undo, the index is advanced first so that redoCutAction reads the entry
                // being redone.
                currentAction++;
                ImageDraw.this.redoCutAction(false);
                break;
            default:
                break;
        }

        return (currentAction == actionList.size() - 1);
    }

    /**
     * Turns the bitmap 90 degrees clockwise, or back when undo is true, and moves every stored
     * stroke with it. It records no action: addRotateAction does that.
     */
    public void rotate(boolean undo) {
        int degrees = 90;
        // Paths need an explicit shift after rotating about the origin. Going forward, (x, y) maps
        // to (h - y, x), where h is the old height: on a 400x300 image, point (0, 0) lands at
        // (300, 0), the top-right of the new 300x400 image. Undo maps (x, y) to (y, w - x), where
        // w is the current width.
        int dx = bitmap.getHeight();
        int dy = 0;
        if (undo) {
            degrees = -90;
            dx = 0;
            dy = bitmap. getWidth();
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, 0, 0);
        Matrix transformMatrix = new Matrix();
        transformMatrix.postRotate(degrees, 0, 0);
        transformMatrix.postTranslate(dx, dy);

        // Every stroke is transformed, including undone ones past currentAction, so they still
        // line up if they are redone.
        for (int k = 0; k < actionList.size(); k++) {
            if (actionList.get(k).getActionType() == EAction.DRAW) {
                ((DrawAction) actionList.get(k)).getPath().transform(transformMatrix);
            }
        }

        // createBitmap moves the rotated result back to the origin by itself, so only the paths
        // needed the translation.
        Bitmap bitmapDecoded = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        bitmap = bitmapDecoded.copy(Bitmap.Config.ARGB_8888, true);
        if (iImageEvents != null) {
            iImageEvents.resizeBitmap(bitmap.getWidth(), bitmap.getHeight());
        }
        canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, matrix, backgroundPaint);

        invalidate();
        // Only a forward rotation enables the undo button.
        if (!undo && iImageEvents != null)
            iImageEvents.activUndoButton(true);

        // After 100 ms the screen position is read again to refresh the rotate flag that cut uses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getLocation();
            }
        }, 100);
    }

    /**
     * Sets rotate when the view's left edge is at or left of screen x = 0. Otherwise it clears
     * rotate and, if the view is back at the position stored by setFirstLocation, asks the host to
     * reset the zoom.
     */
    public void getLocation() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        if (loc[0] <= 0) {
            ImageDraw.this.rotate = true;
        } else {
            ImageDraw.this.rotate = false;
            if (xLastLocation == loc[0] && yLastLocation == loc[1]) {
                if (iImageEvents != null)
                    iImageEvents.backToMinZoom(false);
            }
        }
    }

    /**
     * Records a rotation for undo and redo after first dropping any redo entries.
     */
    public void addRotateAction() {
        clearSubActionList();
        actionList.add(new Action(currentAction, EAction.ROTATE));
        currentAction++;
    }

    /**
     * Swaps between the bitmap before and after the cut stored at currentAction, restores the
     * matching zoom and shifts strokes by the cut offset. Callers point currentAction at that
     * CutAction first.
     */
    public void redoCutAction(boolean undo) {
        Bitmap currentBitmap;
        CutAction cutAction = (CutAction) actionList.get(currentAction);

        if (undo) {
            // Undo keeps the cropped bitmap and the host's current zoom so that redo can return to
            // them. Neither bitmap is recycled, because the action holds both.
            cutAction.setRedoBitmap(bitmap);
            if (iImageEvents != null)
                cutAction.setRedoZoom(iImageEvents.setMaxZoom(-1));
            currentBitmap = cutAction.getBitmap();
            if (iImageEvents != null)
                iImageEvents.setMaxZoom(cutAction.getZoom());
            // Negating the stored offsets reverses the shift that cut applied: an offset of -600
            // moved strokes left by 600, so this moves them right by 600.
            ImageDraw.this.transformPaths(-cutAction.getX(), -cutAction.getY());
        } else {
            // The redo bitmap is set only when this cut is undone, and that is the only way redo
            // can reach the entry.
            currentBitmap = cutAction.getRedoBitmap();
            if (iImageEvents != null)
                iImageEvents.setMaxZoom(cutAction.getRedoZoom());
            ImageDraw.this.transformPaths(cutAction.getX(), cutAction.getY());
        }

        // The mutable copy keeps later drawing out of the bitmap held by the CutAction.
        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
        bitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (iImageEvents != null) {
            iImageEvents.resizeBitmap(bitmap.getWidth(), bitmap.getHeight());
            iImageEvents.backToMinZoom(true);
        }
        drawOnCanvas(null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getLocation();
            }
        }, 100);
    }

    /**
     * Crops the bitmap to the visible region described by the offsets xC, yC and the zoom. It
     * records the uncropped bitmap and zoom for undo and shifts strokes to the new origin.
     */
    public void cut(float xC, float yC, float zoom, float realZoom) {
        ImageDraw.this.clearSubActionList();
        currentAction++;
        CutAction cutAction = null;
        if (iImageEvents != null) {
            // The CutAction keeps the uncropped bitmap and the host's zoom, obtained through
            // setMaxZoom(-1), so that undo can restore them.
            cutAction = new CutAction(currentAction, EAction.CUT, xC, yC, iImageEvents.setMaxZoom(-1), bitmap);
        }
        actionList.add(cutAction);
        if (iImageEvents != null)
            iImageEvents.activUndoButton(true);

        // The screen size gives the aspect ratio used to turn the zoomed view into bitmap pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // a positive offset means the image was not shifted on that axis, so the cut starts at the edge
        boolean shiftedX = xC > 0;
        boolean shiftedY = yC > 0;
        int x, y, w, h;
        if (shiftedX) {
            x = 0;
            xC = 0;
            if (cutAction != null)
                cutAction.setX(xC);
            w = bitmap.getWidth();
        } else {
            if (rotate) {
                w = (int) ((float) bitmap.getWidth() / zoom);
            } else {
                // Example: a 1000x2000 bitmap on a 1080x1920 screen at zoom 2 gives 1000 / 2 *
                // (2000 * 0.5625 / 1000) = 562 after truncation, plus xLastLocation.
                w = (int) (bitmap.getWidth() / zoom * (((float) bitmap.getHeight() * ((float) size.x / (float) size.y) / (float) bitmap.getWidth())));
                w += xLastLocation;
            }
            // The crop begins |xC| pixels in, so an offset of -600 starts it at x = 600.
            x = (int) Math.abs(xC);
        }

        if (shiftedY) {
            y = 0;
            yC = 0;
            if (cutAction != null)
                cutAction.setY(0);
            h = bitmap.getHeight();
        } else {
            if (rotate) {
                h = (int) ((float) (bitmap.getHeight() - yLastLocation) / zoom * (((float) bitmap.getWidth() * ((float) size.y / (float) size.x) / (float) bitmap.getHeight())));
            } else {
                // Unrotated, the visible height is the bitmap height divided by zoom: 2000 / 2 =
                // 1000.
                h = (int) ((float) (bitmap.getHeight()) / zoom);
            }
            y = (int) Math.abs(yC);
        }

        // Keeps the crop inside the bitmap: x = 600 with w = 562 on a 1000-wide image becomes w =
        // 400.
        if (x + w > bitmap.getWidth())
            w = bitmap.getWidth() - x;
        if (y + h > bitmap.getHeight())
            h = bitmap.getHeight() - y;
        // createBitmap returns an immutable bitmap, and the copy further down makes it drawable.
        // The uncropped original stays with the CutAction and is not recycled.
        bitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        // Strokes move by the negative or zeroed offsets so that they stay on the same image
        // pixels in the new coordinate system.
        transformPaths(xC, yC);
        x = bitmap.getWidth();
        y = bitmap.getHeight();
        // On axes that were not shifted, the host is told 0 instead of the new size.
        if (shiftedX)
            x = 0;
        if (shiftedY)
            y = 0;
        if (iImageEvents != null)
            iImageEvents.resizeBitmap(x, y);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawOnCanvas(null);
        firstCutAction = false;
    }

    /**
     * Translates every stroke, applied or undone, by (xT, yT), keeping the whole history aligned
     * with the current bitmap's origin.
     */
    public void transformPaths(float xT, float yT) {
        Matrix transformMatrix = new Matrix();
        transformMatrix.postTranslate(xT, yT);
        for (int k = 0; k < actionList.size(); k++) {
            if (actionList.get(k).getActionType() == EAction.DRAW) {
                ((DrawAction) actionList.get(k)).getPath().transform(transformMatrix);
            }
        }
    }

    /**
     * Rebuilds canvas over the current bitmap and schedules a redraw. When a matrix is given, it
     * is applied to the drawn bitmap.
     */
    public void drawOnCanvas(Matrix matrix) {
        canvas = new Canvas(bitmap);
        if (matrix == null) {
            canvas.drawBitmap(bitmap, 0, 0, backgroundPaint);
        } else {
            canvas.drawBitmap(bitmap, matrix, backgroundPaint);
        }
        invalidate();
    }

    /**
     * Builds a stroke paint brushWidth pixels wide, coloured by the host when one is set. The
     * constructors run before any host exists, so the first paint uses the photo_editor_green
     * resource.
     */
    public Paint newLinePaint() {
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(brushWidth);
        if (iImageEvents != null)
            linePaint.setColor(iImageEvents.updateColor());
        else
            linePaint.setColor(getResources().getColor(R.color.photo_editor_green));

        return linePaint;
    }

    public void changeColor(int color) {
        // A new Paint object is assigned instead of recolouring the existing one, so the Paint
        // already handed to earlier DrawActions is not modified.
        Paint newLinePaint = newLinePaint();
        newLinePaint.setColor(color);
        linePaint = newLinePaint;
    }

    public void clearSubActionList() {
        if (currentAction < actionList.size() - 1) {
            // Clearing a subList view removes those entries from actionList. With 5 entries and
            // currentAction 2, indices 3 and 4 go, which leaves the size at currentAction + 1.
            actionList.subList(currentAction + 1, actionList.size()).clear();
            actionList.subList(currentAction + 1, actionList.size()).clear();
            if (iImageEvents != null)
                iImageEvents.activRedoButton(false);
        }
    }


    public void setDrawEnabled(boolean b) {
        drawEnabled = b;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(temp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawEnabled) {
            // Stops the parent from intercepting the gesture, so a scrolling or zooming container
            // does not take the stroke.
            getParent().requestDisallowInterceptTouchEvent(true);

            float touchX = event.getX();
            float touchY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (iImageEvents != null)
                        iImageEvents.activUndoButton(true);
                    ImageDraw.this.clearSubActionList();
                    currentAction++;
                    // Because the tail was just truncated, the new stroke's index equals
                    // currentAction after the increment, and the MOVE, UP and CANCEL cases rely on
                    // that.
                    actionList.add(new DrawAction(currentAction, EAction.DRAW, linePaint, new Path()));
                    ((DrawAction) actionList.get(currentAction)).getPath().moveTo(touchX, touchY);
                    break;
                // Each move adds a straight segment to the active stroke.
                case MotionEvent.ACTION_MOVE:
                    ((DrawAction) actionList.get(currentAction)).getPath().lineTo(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    ((DrawAction) actionList.get(currentAction)).getPath().lineTo(touchX, touchY);
                    canvas.drawPath(touchPath, linePaint);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((DrawAction) actionList.get(currentAction)).getPath().lineTo(touchX, touchY);
                    canvas.drawPath(touchPath, linePaint);
                    break;
                // Other event types are left unconsumed and cause no redraw.
                default:
                    return false;
            }
            invalidate();
        }
        // Events are reported as consumed even while drawing is disabled.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, backgroundPaint);
        for (int k = 0; k < currentAction + 1; k++) {
            if (actionList.get(k).getActionType() == EAction.DRAW) {
                canvas.drawPath(((DrawAction) actionList.get(k)).getPath(), ((DrawAction) actionList.get(k)).getPaint());
            }
        }
    }

    /**
     * Host callbacks. cut and redoCutAction call setMaxZoom(-1) and store its return value as a
     * zoom that a later undo or redo passes back.
     */
    public interface IImageEvents {
        void activUndoButton(boolean b);

        void activRedoButton(boolean b);

        void resizeBitmap(int w, int h);

        void backToMinZoom(boolean b);

        float setMaxZoom(float zoom);

        int updateColor();
    }
}
