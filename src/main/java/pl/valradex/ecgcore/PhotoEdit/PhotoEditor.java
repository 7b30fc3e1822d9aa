/*
 * Wraps an ImageDraw canvas inside a ZoomLayout and switches between a zoom panel (rotate and cut)
 * and a draw panel (colour palette), with undo and redo buttons. setImagePath must be called
 * first: it reads the image size, inflates the layout into this view and wires every button, so
 * fields stay null until then. ImageDraw calls back through IImageEvents to read the current
 * colour, resize its own layout, toggle the undo and redo buttons and read or change the zoom
 * limit. ColorsAdapter reports a picked colour through onItemClick, which turns drawing on.
 * maxZoom is shared state that each cut lowers and that checkZoom clamps to minZoom.
 */
package pl.valradex.ecgcore.PhotoEdit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.otaliastudios.zoom.ZoomLayout;

import java.math.BigDecimal;
import java.util.ArrayList;

import pl.valradex.ecgcore.PhotoEdit.Adapters.ColorsAdapter;
import pl.valradex.ecgcore.R;

/**
 * Jest to klasa jednego elementu layoutu obsługująca akcje Edytora Zdjęcia
 * Zawiera obiekt klasy ImageDraw, na którym wykonywane są akcje.
 */
public class PhotoEditor extends LinearLayout implements ColorsAdapter.ItemClickListener, ImageDraw.IImageEvents {
    //przyciski
    FrameLayout buttonDraw, buttonZoom;
    //layouty
    ZoomLayout zoomLayout;
    /**
     * Only one of these panels is left visible once a switch in changeOptionLayouts finishes; the
     * other is set to GONE when its slide-out animation ends.
     */
    LinearLayout drawOptionLayout, zoomOptionLayout;
    //Obiekt na którym wykonywane są akcje
    private ImageDraw image;
    ColorsAdapter adapter;
    /**
     * Last colour picked in the palette, returned to ImageDraw by updateColor; it stays 0 until a
     * colour is clicked.
     */
    int currentColor;
    FrameLayout progressBar;
    private ImageView undoButton, redoButton;
    /**
     * maxZoom drops by the current zoom on each cut and never goes below minZoom, because
     * checkZoom clamps it.
     */
    float maxZoom = 5.0f, minZoom = 1.0f;

    /**
     * None of the constructors inflate anything; the view stays empty until setImagePath calls
     * initializeView.
     */
    public PhotoEditor(Context context) {
        super(context);
    }

    public PhotoEditor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PhotoEditor(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inicjuje widok i layout Edytora ECG
     *
     * @param context
     * @param height  - wysokość bitmapy
     * @param width   - szerokość bitmapy
     */
    private void initializeView(Context context, int height, int width) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the editor layout becomes a child of this
        // LinearLayout and findViewById on this also finds its views.
        View view = inflater.inflate(R.layout.fragment_photo_editor, this, true);
        image = (ImageDraw) view.findViewById(R.id.image);
        progressBar = (FrameLayout) view.findViewById(R.id.progress_bar);
        // Sizes the ImageDraw view to the bitmap dimensions passed in, which setImagePath has
        // already swapped to portrait.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = height;
        params.width = width;
        image.setLayoutParams(params);
        // Order matters: initializeBottomSheet must find both panels before initializeButtons sets
        // their visibility, and initializeButtons assigns zoomLayout, which the later steps and
        // the zoom callbacks use.
        initializeBottomSheet(view, context);
        initializeButtons(view, context);
        initializeDrawOption(view, context);
        initializeZoomOption(view, context);
        initializeUndoButtons(view, context);
    }

    /**
     * Inicjuje przyciski Undo/Redo
     *
     * @param view
     * @param context
     */
    public void initializeUndoButtons(View view, Context context) {
        // Both buttons start with grey icons and are made unclickable at the end of this method;
        // ImageDraw enables them later through activUndoButton and activRedoButton.
        undoButton = (ImageView) view.findViewById(R.id.undo);
        redoButton = (ImageView) view.findViewById(R.id.redo);
        undoButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.photo_editor_undo_gray));
        redoButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.photo_editor_redo_gray));
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When image.undo() returns true the undo button is greyed out; after any undo,
                // redo is enabled.
                if (image.undo())
                    activUndoButton(false);
                activRedoButton(true);

            }
        });
        redoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the undo handler: a true result from image.redo() greys redo, and undo
                // is always re-enabled.
                if (image.redo())
                    activRedoButton(false);
                activUndoButton(true);
            }
        });
        undoButton.setClickable(false);
        redoButton.setClickable(false);
    }

    /**
     * Aktywuje przycisk Undo
     *
     * @param activ - true - aktywny/ false - nie aktywny
     */
    @Override
    public void activUndoButton(boolean activ) {
        // The icon and the clickable flag change together, so a grey button also ignores taps.
        if (activ) {
            undoButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.photo_editor_undo));
            undoButton.setClickable(true);
        } else {
            undoButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.photo_editor_undo_gray));
            undoButton.setClickable(false);
        }
    }

    /**
     * Aktywuje przycisk Redo
     *
     * @param activ - true - aktywny/ false - nie aktywny
     */
    @Override
    public void activRedoButton(boolean activ) {
        if (activ) {
            redoButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.photo_editor_redo));
            redoButton.setClickable(true);
        } else {
            redoButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.photo_editor_redo_gray));
            redoButton.setClickable(false);
        }
    }

    /**
     * Interfejs klasy ImageDraw
     *
     * @return obecny kolor
     */
    @Override
    public int updateColor() {
        return currentColor;
    }

    /**
     * Interfejs klasy ImageDraw
     *
     * @param newWidth  - nowa szerokość
     * @param newHeight - nowa wysokość
     *                  Zmienia szerokosc i wysokość layoutu obiektu ImageDraw
     */
    @Override
    public void resizeBitmap(int newWidth, int newHeight) {
        // A zero in either argument keeps that dimension unchanged; for example resizeBitmap(800,
        // 0) changes only the width.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (newHeight != 0)
            params.height = newHeight;
        if (newWidth != 0)
            params.width = newWidth;
        image.setLayoutParams(params);
    }

    /**
     * Interfejs klasy ImageDraw
     *
     * @param isMinZoom - true przybliża do minZoom, false przybliża do 1.2
     */
    @Override
    public void backToMinZoom(boolean isMinZoom) {
        // The zoom change is posted 20 ms later on a Handler bound to the calling thread's Looper,
        // rather than applied at once. With isMinZoom true it zooms to minZoom (1.0); with false
        // it zooms to 1.2.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (isMinZoom)
                    zoomLayout.zoomTo(minZoom, false);
                else
                    zoomLayout.zoomTo(1.2f, false);

            }
        };
        handler.postDelayed(r, 20);
    }

    /**
     * Zmniejsza współczynnik maxZoom o zoom
     *
     * @param zoom
     */
    public void changeMaxZoom(float zoom) {
        // For example, a maxZoom of 5.0 and a cut at zoom 2.0 give 3.0. A second cut at 2.5 gives
        // 0.5, which checkZoom clamps to 1.0, and zooming is then disabled.
        maxZoom -= zoom;
        checkZoom();
    }

    /**
     * Interfejs klasy ImageDraw
     *
     * @param newZoom - nowy maxZoom, -1 pozostawia obecny
     * @return obecny maxZoom
     */
    @Override
    public float setMaxZoom(float newZoom) {
        // -1 acts as a query value: the limit is left as it is and only returned.
        if (newZoom != -1.0f) {
            maxZoom = newZoom;
            checkZoom();
        }
        return maxZoom;
    }

    /**
     * Sprawdza czy można zoomować
     */
    public void checkZoom() {
        // Once the limit reaches the floor, zooming is switched off completely. Otherwise the new
        // limit is pushed to ZoomLayout and zooming stays on.
        if (maxZoom <= minZoom) {
            maxZoom = minZoom;
            zoomLayout.setMaxZoom(maxZoom, 0);
            zoomLayout.setZoomEnabled(false);
        } else {
            zoomLayout.setMaxZoom(maxZoom, 0);
            zoomLayout.setZoomEnabled(true);
        }
    }

    //region Prostokat rysujacy i zoomowanie

    /**
     * Inicjuje opcje rysowania
     *
     * @param context
     * @param view
     */

    public void initializeDrawOption(View view, Context context) {
        // Palette order as shown in the adapter: white, black, then the three editor colours from
        // resources. ColorsAdapter reports clicks back to onItemClick.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.WHITE);
        colors.add(Color.BLACK);
        colors.add(getResources().getColor(R.color.photo_editor_red));
        colors.add(getResources().getColor(R.color.photo_editor_blue));
        colors.add(getResources().getColor(R.color.photo_editor_green));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.colors);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        adapter = new ColorsAdapter(context, colors, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Inicjuje opcje zoom
     *
     * @param context
     * @param view
     */
    public void initializeZoomOption(View view, Context context) {
        FrameLayout rotateButton = (FrameLayout) findViewById(R.id.rotate_button);
        FrameLayout cutButton = (FrameLayout) findViewById(R.id.cut_button);
        // Calls rotate on the image and then addRotateAction, in that order.
        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                image.rotate(false);
                image.addRotateAction();
            }
        });
        cutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom is truncated to one decimal before it is compared with minZoom. For
                // example, 1.07 becomes 1.0 and no cut happens, while 1.15 becomes 1.1 and the cut
                // goes ahead. The untruncated zoom is what gets passed on.
                float zoom = new BigDecimal(zoomLayout.getZoom()).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                if (zoom != minZoom) {
                    image.cut(zoomLayout.getPanX(), zoomLayout.getPanY(), zoomLayout.getZoom(), zoomLayout.getRealZoom());
                    // Lowers the remaining zoom allowance by the zoom at which the cut was made.
                    changeMaxZoom(zoomLayout.getZoom());
                }
            }
        });
    }

    /**
     * Inicjuje bottomsheet
     *
     * @param view
     * @param context
     */
    public void initializeBottomSheet(View view, Context context) {
        drawOptionLayout = (LinearLayout) view.findViewById(R.id.draw_option_layout);
        zoomOptionLayout = (LinearLayout) view.findViewById(R.id.zoom_option_layout);
    }

    /**
     * Inicjuje przyciski
     *
     * @param view
     * @param context
     */
    public void initializeButtons(View view, Context context) {
        buttonDraw = (FrameLayout) view.findViewById(R.id.draw);
        buttonZoom = (FrameLayout) view.findViewById(R.id.zoom);
        zoomLayout = (ZoomLayout) view.findViewById(R.id.zoom_layout);
        // Starting state: zoom panel shown, draw panel hidden, drawing off. The zoom and pan flags
        // set to false here are switched back on by changeSelectButton(false) below, so the editor
        // opens in zoom mode with zoom and pan active.
        zoomOptionLayout.setVisibility(VISIBLE);
        drawOptionLayout.setVisibility(GONE);
        zoomLayout.setHorizontalPanEnabled(false);
        zoomLayout.setVerticalPanEnabled(false);
        zoomLayout.setMaxZoom(maxZoom, 0);
        zoomLayout.setMinZoom(minZoom, 0);
        image.setDrawEnabled(false);
        zoomLayout.setZoomEnabled(false);
        changeSelectButton(false);
        buttonDraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when the draw panel is hidden, so a second tap does not replay the
                // animation. It turns zoom and pan off; drawing itself stays off until onItemClick
                // receives a colour.
                if (drawOptionLayout.getVisibility() == GONE) {
                    changeSelectButton(true);
                    changeOptionLayouts(true);
                }
            }
        });
        buttonZoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the draw button, this runs on every tap, even when the zoom panel is
                // already showing. It restores zoom and pan and turns drawing off.
                changeSelectButton(false);
                image.setDrawEnabled(false);
                changeOptionLayouts(false);

            }
        });
    }

    /**
     * Umożliwia/uniemożliwia przesuwanie i zoomowanie
     *
     * @param select - true - uniemożliwia przesuwanie/false - umożliwia przesuwanie
     */
    public void changeSelectButton(boolean select) {
        // The flag is inverted: true locks zoom and both pan directions, false unlocks them.
        zoomLayout.setZoomEnabled(!select);
        zoomLayout.setHorizontalPanEnabled(!select);
        zoomLayout.setVerticalPanEnabled(!select);
    }

    //endregion

    /**
     * Zamienia zakładki
     *
     * @param id = true - Zakładka rysowania
     *           = false - Zakładka Zoomu
     */
    public void changeOptionLayouts(boolean id) {
        if (id) {
            // Both branches slide panels 700 px horizontally over 1200 ms. setFillAfter keeps each
            // panel at its end position. The outgoing panel is cleared and set to GONE only in
            // onAnimationEnd. The incoming panel is made VISIBLE before its slide starts. In draw
            // mode the zoom panel leaves to the right while the draw panel comes in from the left.
            TranslateAnimation animationClose = new TranslateAnimation(0, 700, 0, 0);
            animationClose.setFillAfter(true);
            animationClose.setDuration(1200);
            animationClose.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    zoomOptionLayout.clearAnimation();
                    zoomOptionLayout.setVisibility(View.GONE);
                }
            });
            zoomOptionLayout.startAnimation(animationClose);
            zoomOptionLayout.setClickable(false);
            drawOptionLayout.setVisibility(View.VISIBLE);
            TranslateAnimation animationOpen = new TranslateAnimation(-700, 0, 0, 0);
            animationOpen.setFillAfter(true);
            animationOpen.setDuration(1200);
            drawOptionLayout.startAnimation(animationOpen);
        } else {
            // The reverse of the draw branch: the draw panel leaves to the left while the zoom
            // panel comes in from the right.
            TranslateAnimation animationClose = new TranslateAnimation(0, -700, 0, 0);
            animationClose.setFillAfter(true);
            animationClose.setDuration(1200);
            drawOptionLayout.startAnimation(animationClose);
            animationClose.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    drawOptionLayout.clearAnimation();
                    drawOptionLayout.setVisibility(View.GONE);
                }
            });
            // Clears the palette selection when leaving draw mode, so no colour shows as selected.
            // currentColor itself is not reset.
            if (adapter != null) {
                adapter.clearSelectedColor();
                adapter.notifyDataSetChanged();
            }
            zoomOptionLayout.setVisibility(View.VISIBLE);
            TranslateAnimation animationOpen = new TranslateAnimation(700, 0, 0, 0);
            animationOpen.setFillAfter(true);
            animationOpen.setDuration(1200);
            zoomOptionLayout.startAnimation(animationOpen);
        }
    }

    /**
     * Inicjuje ImageDraw i ustawia mu Bitmape na podstawie podanego path
     *
     * @param path    - podana sciezka zdjecia
     * @param context
     */
    public void setImagePath(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without loading
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int newHeight = options.outHeight;
        int newWidth = options.outWidth;
        boolean isRotated = false;
        // Landscape images get their dimensions swapped so the view is laid out in portrait, and
        // isRotated tells ImageDraw to match. For example, 4000x3000 becomes width 3000, height
        // 4000, rotated; a square image is not rotated.
        if (newWidth > newHeight) {
            isRotated = true;
            newWidth = options.outHeight;
            newHeight = options.outWidth;
        }
        // The arguments go in as height then width, matching initializeView's parameter order.
        initializeView(context, newHeight, newWidth);
        image.setImage(path, isRotated, this);
    }

    /**
     * Zapisuje zdjęcie
     *
     * @return sciezka zapisanego zdjecia
     */
    public String saveImage() {
        // Delegates to ImageDraw and returns the path it reports.
        return image.saveImage();
    }

    /**
     * Zmienia widoczność elmentu progressBar
     *
     * @param clickable - true ustawia widoczność i możliwość kliknięcia/false ustawia ukrycie i uniemożliwia kliknięcie
     */
    public void saveStart(boolean clickable) {
        // The clickable flag and the visibility always change together: true shows the overlay and
        // makes it clickable, false hides it.
        progressBar.setClickable(clickable);
        if (clickable)
            progressBar.setVisibility(VISIBLE);
        else
            progressBar.setVisibility(GONE);
    }

    /**
     * Interfejs klasy ColorsAdapter
     *
     * @param color - wybrany kolor
     *              Włącza rysowanie i ustawia kolor obiektu ImageDraw
     */
    @Override
    public void onItemClick(int color) {
        // Picking a colour is what turns drawing on. The colour is stored so that updateColor
        // returns it, and it is also sent straight to the image.
        image.setDrawEnabled(true);
        currentColor = color;
        image.changeColor(color);
    }
}
