/*
 * Hosts a four-page swipeable MiCor A100 flow: three instruction pages and a final connect page,
 * each a MiCoreA100FragmentChild built by the inner pager adapter. Selecting page 3 asks that
 * child to scan for and connect to the device, and selecting any other page asks it to disconnect.
 * The child reports how many exams it downloaded through onEndSynchronizeCount, and this fragment
 * forwards that count to the host activity. The activity must implement both callback interfaces
 * checked in onAttach, and on detach it is told to return to the exam with the EKG measurement
 * type.
 */
package pl.valradex.ecgcore.fragments.ekg.MiCore;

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
import com.layer_net.stepindicator.StepIndicator;

import pl.valradex.ecgcore.Interfaces.OnFragmentMiCoreInterface;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.fragments.ekg.Zephyr.DynamiGraphZephyrFragmentChild;

public class MiCorA100FragmentParent extends AFragmentNoDrawerMain implements OnFragmentMiCoreInterface, DynamiGraphZephyrFragmentChild.OnControlViewPagerInterface {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    /**
     * Host activity callback, set in onAttach and cleared in onDetach; onEndSynchronizeCount
     * forwards to it only while it is set.
     */
    OnFragmentMiCoreInterface onFragmentMiCoreInterface;

    /**
     * Host activity callback, used once in onDetach to send the user back to the exam screen.
     */
    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;


    public MiCorA100FragmentParent() {
    }

    /**
     * Creates the fragment with an empty argument bundle; onCreate reads nothing back from it.
     */
    public static MiCorA100FragmentParent newInstance() {
        MiCorA100FragmentParent fragment = new MiCorA100FragmentParent();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mi_cor_a100, container, false);
        InitializeToolbar(view);
        // The child fragment manager nests the pages under this fragment, so startConnectDeviance
        // and disconnectMiCore can find the page-3 child again by tag.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // There are only four pages, so a limit of 5 keeps every page created and alive, and the
        // page-3 child can be looked up by tag before it is ever selected.
        mViewPager.setOffscreenPageLimit(5);
        // A null listener still marks the root clickable, so taps on empty areas are consumed here
        // instead of falling through to views beneath.
        view.setOnClickListener(null);
        StepIndicator stepIndicator = (StepIndicator) view.findViewById(R.id.step_indicator);
        stepIndicator.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The last page connects to the device; any other page drops the connection
            @Override
            public void onPageSelected(int position) {
                if (position == 3) {
                    startConnectDeviance();
                } else {
                    disconnectMiCore();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each position from 0 to 3 yields a new child that carries its own index, and the child
         * chooses its layout from that index. The switch returns null for any other position, but
         * getCount limits requests to 0..3.
         */
        @Override
        public Fragment getItem(int position) {
            MiCoreA100FragmentChild micore = null;
            switch (position) {

                case 0:
                    micore = MiCoreA100FragmentChild.newInstance(position);
                    break;
                case 1:
                    micore = MiCoreA100FragmentChild.newInstance(position);
                    break;
                case 2:
                    micore = MiCoreA100FragmentChild.newInstance(position);
                    break;
                case 3:
                    micore = MiCoreA100FragmentChild.newInstance(position);
                    break;

            }

            return micore;
        }


        @Override
        public int getCount() {
            return 4;
        }
    }


    /**
     * Finds the page-3 child by the tag getFragmentTag builds from the pager id and position, then
     * starts its scan. If no fragment exists for that tag, findFragmentByTag returns null and
     * nothing happens.
     */
    private void startConnectDeviance() {
        String tag2 = getFragmentTag(mViewPager.getId(), 3);
        MiCoreA100FragmentChild miCoreA100FragmentChild2 = (MiCoreA100FragmentChild) getChildFragmentManager().findFragmentByTag(tag2);
        if (miCoreA100FragmentChild2 != null) {
            miCoreA100FragmentChild2.scanMiCoreDeviance();
        }
    }

    /**
     * Uses the same lookup as startConnectDeviance, but only ends the child's connection, without
     * the rescan that the child's disconnectMiCore would start.
     */
    private void disconnectMiCore() {
        String tag2 = getFragmentTag(mViewPager.getId(), 3);
        MiCoreA100FragmentChild miCoreA100FragmentChild2 = (MiCoreA100FragmentChild) getChildFragmentManager().findFragmentByTag(tag2);
        if (miCoreA100FragmentChild2 != null) {
            miCoreA100FragmentChild2.onlyDisconnetMiCore();
        }
    }

    /**
     * Sets the title and a back arrow that hands off to the activity's back handling. If the
     * toolbar contains a toolbarIcon view, that view is hidden and the non-main background is
     * applied.
     */
    private void InitializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.micor_a100));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ImageView toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    @Override
    public void changePage(int i) {
        // Smooth-scrolls to page i. Reaching page 3 this way fires onPageSelected and so starts
        // the device scan; the children's action buttons call this with 3.
        mViewPager.setCurrentItem(i, true);
    }

    @Override
    public void setEnable(boolean canSwipe) {

    }

    @Override
    public void onEndSynchronizeCount(int count) {
        if (onFragmentMiCoreInterface != null) {
            onFragmentMiCoreInterface.onEndSynchronizeCount(count);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast with a RuntimeException unless the host context implements both
        // OnFragmentMiCoreInterface and OnBackFromDevicesListToExam.
        super.onAttach(context);
        if (context instanceof OnFragmentMiCoreInterface) {
            onFragmentMiCoreInterface = (OnFragmentMiCoreInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentMiCoreInterface");
        }
        if (context instanceof FragmentConnectDeviceParent.OnBackFromDevicesListToExam) {
            onBackFromDevicesListToExam = (FragmentConnectDeviceParent.OnBackFromDevicesListToExam) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBackFromDevicesListToExam");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Notifies the host before both references are dropped, so the notification happens once
        // per detach.
        if (onBackFromDevicesListToExam != null) {
            onBackFromDevicesListToExam.backFromDevicesListToExam(EDeviceMeasurementType.EKG);
        }
        onBackFromDevicesListToExam = null;
        onFragmentMiCoreInterface = null;
    }
}
