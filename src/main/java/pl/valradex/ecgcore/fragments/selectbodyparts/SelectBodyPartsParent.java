/*
 * Screen for choosing body parts on front and back views of the body, which then returns the
 * chosen ids to the target fragment. When isLargeDevice is false, a two-page ViewPager holds the
 * front and back child fragments built by fragmentForPosition. When it is true, the layout holds
 * both canvases side by side and this class sets them up itself. selectedBodyParts is updated from
 * BodyPartEvent messages and, when Save is pressed, merged with the children's selections. The
 * result is then sent to the target fragment's onActivityResult, and the screen closes.
 */
package pl.valradex.ecgcore.fragments.selectbodyparts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.BodyPartEvent;
import pl.valradex.ecgcore.Helper.NavigationTabBarSetupTabs;
import pl.valradex.ecgcore.Interfaces.IParentFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.XmlUtils;
import pl.valradex.ecgcore.adapters.SectionsPagerAdapter;
import pl.valradex.ecgcore.controls.PathCanvas;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

public class SelectBodyPartsParent extends AFragmentNoDrawerMain
        implements Toolbar.OnMenuItemClickListener, IParentFragment {

    public static String SELECTED_PARTS = "SELECTED_PARTS";
    public static final String BODY_PARTS_TAG = "BODY_PARTS_TAG";
    /**
     * Request code passed to the target fragment's onActivityResult with the chosen ids.
     */
    public static final int BODYPARTS_REQUEST = 19999;

    ViewPager mViewPager;
    Toolbar toolbar;

    Menu menu;

    /**
     * Working set of chosen ids; it starts as the argument set, follows selection events, and is
     * what gets sent on save.
     */
    HashSet<String> selectedBodyParts = new HashSet<>();

    /**
     * Used only in the large-device layout; both stay null when the pager is used.
     */
    PathCanvas pathCanvasBack, pathCanvasFront;

    public static SelectBodyPartsParent newInstance(HashSet<String> selectedBodyParts) {
        SelectBodyPartsParent frag = new SelectBodyPartsParent();
        Bundle b = new Bundle();
        b.putSerializable(SELECTED_PARTS, selectedBodyParts);
        frag.setArguments(b);
        return frag;
    }

    public SelectBodyPartsParent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedBodyParts = (HashSet<String>) getArguments().get(SELECTED_PARTS);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_with_tabs_derm, container, false);
        ButterKnife.bind(this, view);
        // onCreateView can run again for a new view while the fragment itself survives, and the
        // check stops a second registration; the one unregister call is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupToolbar();

        // portrait_only picks the layout: with it set, two pager tabs; without it, both canvases
        // side by side.
        if (!isLargeDevice()) {
            setupViewPager();
            NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsBodyParts(R.id.ntb, view, mViewPager, MyApplication.getContext());
        } else {
            pathCanvasFront = (PathCanvas) view.findViewById(R.id.pathCanvasFront);
            pathCanvasBack = (PathCanvas) view.findViewById(R.id.pathCanvasBack);
            initPathCanvas();
        }

        return view;
    }

    private void initPathCanvas() {

        // Front canvas sits on the left half of the side-by-side layout and the back canvas on the
        // right, both fed the same selected set.
        pathCanvasFront.setOrientation(PathCanvas.PathCanvasOrientation.Horizontal);
        pathCanvasFront.setPosition(PathCanvas.PathCanvasPosition.Left);
        pathCanvasFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pathCanvasFront.setHitpoint(event.getX(), event.getY());
                }
                return false;
            }
        });

        pathCanvasFront.setStyle("#FBD1A7", "#80FBD1A7", "#99c3FF", "#8099c3FF", "#EC8A75");

        XmlUtils.drawSvgPicture("janusz_przod_ok.svg", pathCanvasFront, MyApplication.getContext());
        XmlUtils.readSvgClickableAreas("janusz_przod_obwiednia.svg", pathCanvasFront, MyApplication.getContext());

        pathCanvasFront.setSelectedParts(selectedBodyParts);

        pathCanvasBack.setOrientation(PathCanvas.PathCanvasOrientation.Horizontal);
        pathCanvasBack.setPosition(PathCanvas.PathCanvasPosition.Right);
        pathCanvasBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pathCanvasBack.setHitpoint(event.getX(), event.getY());
                }
                return false;
            }
        });

        pathCanvasBack.setStyle("#FBD1A7", "#80FBD1A7", "#99c3FF", "#8099c3FF", "#EC8A75");

        XmlUtils.drawSvgPicture("janusz_tyl_ok.svg", pathCanvasBack, MyApplication.getContext());
        XmlUtils.readSvgClickableAreas("janusz_tyl_obwiednia.svg", pathCanvasBack, MyApplication.getContext());

        pathCanvasBack.setSelectedParts(selectedBodyParts);

    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.dermatology_select_parts).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);

        toolbar.inflateMenu(R.menu.menu_only_save);

        toolbar.setOnMenuItemClickListener(this);

        menu = toolbar.getMenu();
    }

    private void setupViewPager() {
        // Create the adapter that will return a fragment for each of the two
        // body views (front and back).
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
                getChildFragmentManager(),this, 2);

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps both pages' fragments alive while the other page is shown, so getSelectedParts can
        // still find each one by tag.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public Fragment fragmentForPosition(int position) {
        // Position 0 is the front view and 1 the back view; any other position returns null. Both
        // children get the same selectedBodyParts set.
        AFragmentNoDrawerMain fragment= null;
        switch (position) {
            case 0:
                fragment = SelectBodyPartsChildFront.newInstance(selectedBodyParts);
                break;
            case 1:
                fragment = SelectBodyPartsChildBack.newInstance(selectedBodyParts);
                break;
        }
        return fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any menu item is reported as handled, but only Save does anything.
        int id = item.getItemId();

        if (id == R.id.action_save){
            // The order matters: the selections are merged first, then sent to the target, and
            // only then does the back press remove this screen.
            getSelectedParts();
            saveToParent();
            if (getActivity() != null)
                getActivity().onBackPressed();
        }

        return true;
    }

    /**
     * Adds each child's selected ids to selectedBodyParts. Because it is a set, ids already there
     * are not repeated: {A} plus a front list [A, B] gives {A, B}. It only adds, so any removal
     * has to come from the deselection event.
     */
    public void getSelectedParts() {
        // These tags are the ones the pager adapter gives its children; in the large-device layout
        // there is no pager, so nothing is looked up and only event-driven changes count.
        if (mViewPager == null)
            return;
        String tagF = getFragmentTag(mViewPager.getId(), 0);
        SelectBodyPartsChildFront childFront = (SelectBodyPartsChildFront)
                getChildFragmentManager().findFragmentByTag(tagF);
        if (childFront != null)
            selectedBodyParts.addAll(childFront.getSelectedBodyParts());
        String tagB = getFragmentTag(mViewPager.getId(), 1);
        SelectBodyPartsChildBack childBack = (SelectBodyPartsChildBack)
                getChildFragmentManager().findFragmentByTag(tagB);
        if (childBack != null)
            selectedBodyParts.addAll(childBack.getSelectedBodyParts());
    }

    private void saveToParent(){
        Intent intent = new Intent();
        intent.putExtra(BODY_PARTS_TAG, selectedBodyParts);
        // With no target fragment set, the result goes nowhere and the screen still closes.
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(BODYPARTS_REQUEST, 200, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBodyPartSelectionChanged(BodyPartEvent event) {
        if(event.selected){
            selectedBodyParts.add(event.id);
        } else {
            selectedBodyParts.remove(event.id);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public boolean isLargeDevice() {
        // A device counts as large when portrait_only is false for its configuration.
        return !getResources().getBoolean(R.bool.portrait_only);
    }

}
