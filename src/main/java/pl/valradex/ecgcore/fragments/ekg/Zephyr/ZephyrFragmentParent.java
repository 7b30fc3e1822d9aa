/*
 * Hosts the three-step Zephyr ECG exam in a ViewPager with a step indicator: an instruction page,
 * the measurement page and the rating page. One Readings object, created lazily in onCreateView,
 * is passed to both later pages. Page changes are reported to the host activity through
 * ZephyrOnBackClick, and selecting page 1 tells the measurement child to start connecting to the
 * device. Child pages drive the pager through changePage and setEnable, and on detach the host is
 * told to return to the exam with the EKG measurement type.
 */
package pl.valradex.ecgcore.fragments.ekg.Zephyr;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.Readings;
import com.layer_net.stepindicator.StepIndicator;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.CustomViewPager;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;

public class ZephyrFragmentParent extends AFragmentNoDrawerMain implements
        DynamiGraphZephyrFragmentChild.OnControlViewPagerInterface {

    /**
     * Shared exam record for the measurement and rating pages; it is created in onCreateView only
     * while null, so it survives re-creation of the view.
     */
    Readings readings;

    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;

    public static ZephyrFragmentParent newInstance() {
        ZephyrFragmentParent fragment = new ZephyrFragmentParent();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ZephyrFragmentParent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zephyr_parent, container, false);
        // An empty listener still makes the root view clickable, so taps on blank areas are
        // consumed by it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        if (readings == null)
            readings = new Readings();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (CustomViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps all three pages alive once created, so the measurement child looked
        // up by tag stays in the fragment manager.
        mViewPager.setOffscreenPageLimit(3);

        StepIndicator stepIndicator = (StepIndicator) view.findViewById(R.id.step_indicator);
        stepIndicator.setupWithViewPager(mViewPager);
        stepIndicator
                .setOnClickListener(new StepIndicator.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                    }
                });

        // Both scrolling and selection report the position to the host, so it receives repeated
        // updates while a swipe is in progress.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                zephyrOnBackClick.getZephyrViewPagerPosition(position);
            }

            @Override
            public void onPageSelected(int position) {
                // Only page 1, the measurement page, starts the device connection, and it does so
                // on every selection, including a return from page 2.
                if (position == 1) {
                    startConnectDeviance();
                }
                zephyrOnBackClick.getZephyrViewPagerPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        InitializeToolbar(view);

        return view;
    }

    /**
     * Called by child pages through OnControlViewPagerInterface to move the pager with a smooth
     * scroll.
     */
    @Override
    public void changePage(int page) {
        mViewPager.setCurrentItem(page, true);
    }

    @Override
    public void setEnable(boolean canSwipe) {
        mViewPager.setPagingEnabled(false);
    }

    /**
     * Finds the child by the tag FragmentPagerAdapter gave it, built from the pager ID and
     * position 1; if that page has not been created yet, nothing happens.
     */
    private void startConnectDeviance() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 1);

        DynamiGraphZephyrFragmentChild child1Add =
                (DynamiGraphZephyrFragmentChild) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.startConnectDeviance();
        }
    }

    private void InitializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.zephyr_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar back leaves the screen only from the instruction page; on later pages
                // the arrow does nothing.
                if (mViewPager.getCurrentItem() == 0) {
                    getActivity().onBackPressed();
                }
            }
        });
        ImageView toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        // The icon is hidden and the background swapped only when the toolbar layout contains the
        // icon view.
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    /**
     * Maps pager positions 0, 1 and 2 to the instruction, measurement and rating pages;
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = DynamiGraphZephyrFragmentChildInstruction.newInstance(position);
                    break;
                case 1:
                    fragment = DynamiGraphZephyrFragmentChild.newInstance(readings);
                    break;
                case 2:
                    fragment = ZephyrFragmentFettle.newInstance(readings);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


    ZephyrOnBackClick zephyrOnBackClick;

    /**
     * Throws unless the host activity implements both callbacks, so later uses of
     * zephyrOnBackClick need no null check while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ZephyrOnBackClick) {
            zephyrOnBackClick = (ZephyrOnBackClick) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ZephyrOnBackClick");
        }

        if (context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam) {
            onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBackFromDevicesListToExam");
        }
    }

    /**
     * Tells the host to return to the exam with the EKG type and resets the reported position to 0
     * before clearing both references.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (onBackFromDevicesListToExam != null)
            onBackFromDevicesListToExam.backFromDevicesListToExam(EDeviceMeasurementType.EKG);
        onBackFromDevicesListToExam = null;
        zephyrOnBackClick.getZephyrViewPagerPosition(0);
        zephyrOnBackClick = null;
    }

    /**
     * Implemented by the host activity to receive the current pager position; this fragment and
     * the rating page both report through it.
     */
    public interface ZephyrOnBackClick {
        void getZephyrViewPagerPosition(int position);
    }
}
