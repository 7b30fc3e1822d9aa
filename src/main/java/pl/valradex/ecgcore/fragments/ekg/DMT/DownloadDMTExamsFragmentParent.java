/*
 * Runs a four-page download flow: a ViewPager of DownloadDMTExamsFragmentChild pages is linked to
 * a StepIndicator, and the synchronize toolbar item is shown only on page 3. The file-list
 * download lives in the page-3 child. This parent starts it at most once, either when page 3 is
 * selected or when a toolbar item is tapped, and it guards the start with the child's own started
 * flag, looked up by fragment tag. The view setup switches Bluetooth on, BluetoothEvents from
 * EventBus go to the page-3 child, and detaching reports back to the host with the EKG measurement
 * type.
 */
package pl.valradex.ecgcore.fragments.ekg.DMT;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.Patient;
import com.layer_net.stepindicator.StepIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Events.BluetoothEvent;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.connectDevice.FragmentConnectDeviceParent;
import pl.valradex.ecgcore.fragments.ekg.Zephyr.DynamiGraphZephyrFragmentChild;

public class DownloadDMTExamsFragmentParent extends AFragmentNoDrawerMain implements DynamiGraphZephyrFragmentChild.OnControlViewPagerInterface, Toolbar.OnMenuItemClickListener {
    /**
     * Argument key for the Patient. It is present only when the one-argument newInstance was used.
     */
    private static String PATIENT = "PATIENT";
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    FragmentConnectDeviceParent.OnBackFromDevicesListToExam onBackFromDevicesListToExam;

    private Patient patient;

    Menu menu;

    /**
     * With no arguments the patient field stays null, so page 3 in the DOCTOR application type is
     * created with a null patient.
     */
    public static DownloadDMTExamsFragmentParent newInstance() {
        DownloadDMTExamsFragmentParent fragment = new DownloadDMTExamsFragmentParent();
        return fragment;
    }

    public static DownloadDMTExamsFragmentParent newInstance(Patient patient) {
        DownloadDMTExamsFragmentParent fragment = new DownloadDMTExamsFragmentParent();
        Bundle arg = new Bundle();
        arg.putSerializable(PATIENT, patient);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(PATIENT))
                this.patient = (Patient) getArguments().getSerializable(PATIENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_dmt_parent, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ToolbarInitialize(toolbar);

        // Włączenie Bluetooth
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, and then nothing is
        // enabled. enable() is only requested when the adapter is currently off.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // There are only four pages, so a limit of 5 keeps every page created. This lets the
        // page-3 child be found by tag once the pager has laid out its pages.
        mViewPager.setOffscreenPageLimit(5);
        // Setting even a null click listener marks the root view clickable, so taps do not fall
        // through to the views underneath.
        view.setOnClickListener(null);

        StepIndicator stepIndicator = (StepIndicator) view.findViewById(R.id.step_indicator);
        stepIndicator.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The same visibility rule repeats in all three callbacks, so the synchronize item
                // follows the current page during a drag, on selection and when scrolling settles.
                // menu was already set by ToolbarInitialize above.
                if (mViewPager.getCurrentItem() == 3 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getCurrentItem() == 3 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
                // Reaching page 3 starts the download only once, because the started flag is
                // stored in the child. Example: moving through pages 0→1→2→3 starts it. Going back
                // 3→2→3 then finds isDownloadStarted true and skips the start.
                if (position == 3) {
                    if (!isDownloadStarted()) {
                        setDownloadStarted(true);
                        startDownloadFileTree();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mViewPager.getCurrentItem() == 3 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }
        });
        return view;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fr = null;
            // Pages 0 to 2 differ only by the position passed to the child. Page 3 gets the
            // patient only in the DOCTOR application type. A position outside 0..3 would return
            // null, but getCount keeps the pager within that range.
            switch (position) {
                case 0:
                    fr = DownloadDMTExamsFragmentChild.newInstance(position);
                    break;
                case 1:
                    fr = DownloadDMTExamsFragmentChild.newInstance(position);
                    break;
                case 2:
                    fr = DownloadDMTExamsFragmentChild.newInstance(position);
                    break;
                case 3:
                    if (Finals.APPLICATION_TYPE == EApplicationType.DOCTOR)
                        fr = DownloadDMTExamsFragmentChild.newInstance(position, patient);
                    else
                        fr = DownloadDMTExamsFragmentChild.newInstance(position);
                    break;
            }

            return fr;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Override
    public void changePage(int page) {
        // Children call this through OnControlViewPagerInterface to move the pager, so page should
        // lie in 0..3.
        mViewPager.setCurrentItem(page);
    }

    @Override
    public void setEnable(boolean canSwipe) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A tap on any item comes here and uses the same once-only guard as selecting page 3, so a
        // tap after the automatic start does nothing. Returning false reports the click as not
        // consumed.
        if (!isDownloadStarted()) {
            setDownloadStarted(true);
            startDownloadFileTree();
        }

        return false;
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        toolbar.setTitle(getString(R.string.deviance_producent_dimeteke));
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        // menu is captured here, before onCreateView adds the page listener that toggles the
        // synchronize item.
        this.menu = toolbar.getMenu();
    }

    private void startDownloadFileTree() {
        // This depends on getFragmentTag producing the tag the pager adapter gave page 3. If no
        // fragment with that tag exists, nothing happens.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 3);
        DownloadDMTExamsFragmentChild child1Add = (DownloadDMTExamsFragmentChild) getChildFragmentManager()
                .findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.setProgressLayoutVisible(true);
            child1Add.getFileList();
        }
    }

    /**
     * Returns false when the page-3 child is not found. Callers then call setDownloadStarted and
     * startDownloadFileTree, which both do nothing in that case.
     */
    private boolean isDownloadStarted() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 3);
        DownloadDMTExamsFragmentChild child1Add = (DownloadDMTExamsFragmentChild) getChildFragmentManager()
                .findFragmentByTag(tagChild1);
        if (child1Add != null) {
            return child1Add.isDownloadStarted();
        }
        return false;
    }

    private void setDownloadStarted(boolean started) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 3);
        DownloadDMTExamsFragmentChild child1Add = (DownloadDMTExamsFragmentChild) getChildFragmentManager()
                .findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.setDownloadStarted(started);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the child may touch its views. Every
     * BluetoothEvent is forwarded without looking at its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BluetoothEvent event) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 3);
        DownloadDMTExamsFragmentChild child1Add = (DownloadDMTExamsFragmentChild) getChildFragmentManager()
                .findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.infoOffBluetooth();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This registration is paired with unregister in onDetach. EventBus throws if the same
        // subscriber registers twice while still registered, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        // The host must implement OnBackFromDevicesListToExam, or attaching fails with a
        // RuntimeException.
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
        // On every detach the host is told to go back with the EKG measurement type, and only then
        // does the event subscription end.
        if (onBackFromDevicesListToExam != null) {
            onBackFromDevicesListToExam.backFromDevicesListToExam(EDeviceMeasurementType.EKG);
        }
        EventBus.getDefault().unregister(this);
    }
}
