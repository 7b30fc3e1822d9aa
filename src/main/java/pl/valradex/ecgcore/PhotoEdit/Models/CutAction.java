package pl.valradex.ecgcore.PhotoEdit.Models;

import android.graphics.Bitmap;

import pl.valradex.ecgcore.PhotoEdit.EAction;

/**
 * A crop: the offset it moved the strokes by, the bitmap and zoom before it (for undo) and after
 * it (for redo).
 */
public class CutAction extends Action {
    private float x;
    private float y;
    private float zoom;
    private Bitmap bitmap;
    private float redoZoom;
    private Bitmap redoBitmap;

    public CutAction(int index, EAction actionType, float x, float y, float zoom, Bitmap bitmap) {
        super(index, actionType);
        this.x = x;
        this.y = y;
        this.zoom = zoom;
        this.bitmap = bitmap;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZoom() {
        return zoom;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getRedoZoom() {
        return redoZoom;
    }

    public void setRedoZoom(float redoZoom) {
        this.redoZoom = redoZoom;
    }

    public Bitmap getRedoBitmap() {
        return redoBitmap;
    }

    public void setRedoBitmap(Bitmap redoBitmap) {
        this.redoBitmap = redoBitmap;
    }
}
