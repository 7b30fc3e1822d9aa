package pl.valradex.ecgcore.PhotoEdit.Models;

import android.graphics.Paint;
import android.graphics.Path;

import pl.valradex.ecgcore.PhotoEdit.EAction;

/**
 * A stroke drawn on the image, with the paint it was drawn with.
 */
public class DrawAction extends Action {
    private Paint paint;
    private Path path;

    public DrawAction(int index, EAction actionType, Paint paint, Path path) {
        super(index, actionType);
        this.paint = new Paint(paint);
        this.path = path;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }
}
