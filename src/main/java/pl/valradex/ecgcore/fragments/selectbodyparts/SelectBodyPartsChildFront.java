/*
 * Shows the front view of the body so the user can tap body parts to select them. The set of
 * selected ids comes in through the fragment arguments and is applied to the canvas after the
 * drawing and its clickable areas have loaded. A parent reads the current choice through
 * getSelectedBodyParts.
 */
package pl.valradex.ecgcore.fragments.selectbodyparts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;

import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.XmlUtils;
import pl.valradex.ecgcore.controls.PathCanvas;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.model.BodyPart;

public class SelectBodyPartsChildFront extends AFragmentNoDrawerMain implements ITitledFragment {

    /**
     * Argument key under which newInstance stores the selected ids and onCreate reads them back.
     */
    public static String SELECTED_F = "SELECTED_F";
    PathCanvas pathCanvas;
    double yRatio;
    HashSet<String> selectedParts = new HashSet<>();

    public static SelectBodyPartsChildFront newInstance(HashSet<String> selectedBodyParts) {
        SelectBodyPartsChildFront frag = new SelectBodyPartsChildFront();
        Bundle b = new Bundle();
        b.putSerializable(SELECTED_F, selectedBodyParts);
        frag.setArguments(b);
        return frag;
    }

    public SelectBodyPartsChildFront() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field's empty set with the set passed to newInstance, so the arguments must
        // have been set through that factory.
        selectedParts = (HashSet<String>) getArguments().get(SELECTED_F);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_bodyparts_front, container, false);

        pathCanvas = (PathCanvas) view.findViewById(R.id.pathCanvasFront);
        initPathCanvas();

        return view;
    }

    private void initPathCanvas() {
        // Only ACTION_DOWN records the hit point; returning false lets the canvas go on to handle
        // the same event itself.
        pathCanvas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    pathCanvas.setHitpoint(event.getX(), event.getY());
                }
                return false;
            }
        });

        pathCanvas.setStyle("#FBD1A7", "#80FBD1A7", "#99c3FF", "#8099c3FF", "#EC8A75");

        // The picture is drawn from one SVG, and the tappable regions come from a second outline
        // SVG of the front view.
        XmlUtils.drawSvgPicture("janusz_przod_ok.svg", pathCanvas, MyApplication.getContext());
        XmlUtils.readSvgClickableAreas("janusz_przod_obwiednia.svg", pathCanvas, MyApplication.getContext());

        // Runs last, after the drawing and the clickable areas have loaded.
        pathCanvas.setSelectedParts(selectedParts);
    }

    @Override
    public int getTitleStringRes() {
        return 0;
    }

    /**
     * Walks the canvas's body parts in list order and returns the ids of those marked selected. An
     * empty list means nothing is selected. pathCanvas is set only in onCreateView, so the view
     * must exist before this is called.
     */
    public ArrayList<String> getSelectedBodyParts(){
        ArrayList<BodyPart>bodyParts = pathCanvas.getBodyParts();
        ArrayList<String>out = new ArrayList<>();
        for (BodyPart b: bodyParts){
            if (b.isSelected())
                out.add(b.getId());
        }
        return out;
    }
}
