/*
 * Runs a three-step ECG examination in a pager that cannot be swiped: an instruction page, a
 * device connection page and a wellbeing page. Because swiping is turned off, the page changes
 * through setPositionTabs, which setFeetel and restartExam also call before they reach into a
 * child page. A StepIndicator follows the current page. In pharmacy mode, read from the arguments
 * in onCreate, the toolbar is hidden and a one-minute timeout shows a failure toast and backs out
 * unless the connection page is reached first. The hosting activity must implement OnEcgConnect,
 * and it is told to end the WECARDIO session when this fragment is destroyed.
 */
package pl.valradex.ecgcore.fragments.ekg.Wecardio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.Enums.EEkgType;
import com.example.Models.Patient;
import com.example.Models.Readings;
import com.layer_net.stepindicator.StepIndicator;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.DoctorDB;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.CustomViewPager;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

public class ECGWecardioParent extends AFragmentNoDrawerMain {


    private SectionsPagerAdapter mSectionsPagerAdapter;

    private CustomViewPager mViewPager;

    Patient patient;
    /**
     * Argument key for the pharmacy flag. It has package access so that WecardioChildInstruction
     * reads and writes the same key.
     */
    static String PHARMACY_APP = "PHARMACY_APP";
    /**
     * Stays false when the arguments carry no flag, as with the one-argument factory.
     */
    boolean isPharmacyApp = false;
    /**
     * Holds the pending timeout; it is null until backTimer first runs.
     */
    Handler handler;
    /**
     * The patient is stored as a Serializable under the class's simple name, and onCreate reads it
     * back with that key.
     */
    public static ECGWecardioParent newInstance(Patient patient) {
        ECGWecardioParent fragment = new ECGWecardioParent();
        Bundle args = new Bundle();
        args.putSerializable(Patient.class.getSimpleName(), patient);
        fragment.setArguments(args);
        return fragment;
    }

    public static ECGWecardioParent newInstance(Patient patient, boolean isPharmacyApp) {
        ECGWecardioParent fragment = new ECGWecardioParent();
        Bundle args = new Bundle();
        args.putSerializable(Patient.class.getSimpleName(), patient);
        args.putBoolean(PHARMACY_APP, isPharmacyApp);
        fragment.setArguments(args);
        return fragment;
    }


    public ECGWecardioParent() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is checked on its own so that either factory works; patient stays null if it
        // was never put in.
        if (getArguments() != null && getArguments().containsKey(Patient.class.getSimpleName())) {
            patient = (Patient) getArguments().getSerializable(Patient.class.getSimpleName());
        }
        if (getArguments() != null && getArguments().containsKey(PHARMACY_APP)) {
            isPharmacyApp = getArguments().getBoolean(PHARMACY_APP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wecardio, container, false);

        InitializeToolbar(view);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (CustomViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With three pages, a limit of 2 keeps every page's view alive from any position. That way
        // the children looked up by tag in setPositionTabs, setFeetel and restartExam still have
        // their views when those methods use them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPagingEnabled(false);
        // The timeout starts as soon as the view is built, so the user has one minute to reach the
        // connection page.
        if (isPharmacyApp)
            backTimer();
        view.setOnClickListener(null);
        StepIndicator stepIndicator = (StepIndicator) view.findViewById(R.id.step_indicator);
        stepIndicator.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    private void InitializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_new_lite);
        toolbar.setTitle(getString(R.string.v_drawer_examination_title).toUpperCase());
        // && binds tighter than ||, so the back arrow is shown when the user is a doctor whose
        // stored role id is not 6, or when the application type is DOCTOR whatever the user.
        if (userItem != null && userItem.isDoctor() && DoctorDB.getOneDoctor(userItem.getIdServera()).getUserRoleId() != 6 || Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        // The layout may not contain this icon; the background is swapped only when the icon is
        // found.
        ImageView toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
        // In pharmacy mode the whole toolbar, back arrow included, is hidden, so leaving depends
        // on the flow or the timeout.
        if (isPharmacyApp)
            toolbar.setVisibility(View.GONE);
    }


    /**
     * Each call cancels any timeout still pending before arming a new one.
     */
    public void backTimer() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        // After 60000 ms it shows a toast and pops back. The getActivity check skips both steps if
        // the fragment has already left its activity.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.mitac_connection_failed), Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();
                }
            }
        }, 60000);
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with the context's toString as the message when the activity does not
        // implement OnEcgConnect.
        if (context instanceof OnEcgConnect) {
            onWecardioConnect = (OnEcgConnect) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }


    OnEcgConnect onWecardioConnect;

    @Override
    public void onDetach() {
        super.onDetach();
        onWecardioConnect = null;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending timeout so it cannot fire after the view is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so the listener is normally still set here.
        if (onWecardioConnect != null)
            onWecardioConnect.destroy(EEkgType.WECARDIO);
    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * The pharmacy flag is passed on only when it is true. Any position other than 0 to 2
         * would return null, and getCount keeps the pager from asking for one.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = isPharmacyApp ? WecardioChildInstruction.newInstance(isPharmacyApp) : WecardioChildInstruction.newInstance();
                    break;
                case 1:
                    fragment = isPharmacyApp ? WecardioEcgConnect.newInstance(patient, isPharmacyApp) : WecardioEcgConnect.newInstance(patient);
                    break;
                case 2:
                    fragment = WecardioChildFeetle.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }


    }

    /**
     * Does nothing if the pager is already on that page. In pharmacy mode, leaving page 0 hides
     * its video first. The jump has no animation. Reaching page 1 cancels the timeout, and
     * returning to page 0 restarts the timeout and the video; handler is set here because
     * onCreateView already called backTimer in pharmacy mode.
     */
    public void setPositionTabs(int posiotion) {
        if (mViewPager.getCurrentItem() != posiotion) {
            if (isPharmacyApp && mViewPager.getCurrentItem()==0) {
                // Finds the page-0 child that the adapter added under the pager's id.
                String tagg = getFragmentTag(mViewPager.getId(), 0);
                WecardioChildInstruction fragmentt = (WecardioChildInstruction) getChildFragmentManager().findFragmentByTag(tagg);
                if (fragmentt != null) {
                    fragmentt.videoView.setVisibility(View.GONE);
                }
            }
            mViewPager.setCurrentItem(posiotion, false);
            if (isPharmacyApp && posiotion == 1)
                handler.removeCallbacksAndMessages(null);
            else if (isPharmacyApp && posiotion == 0) {
                backTimer();
                String tag = getFragmentTag(mViewPager.getId(), 0);
                WecardioChildInstruction fragment = (WecardioChildInstruction) getChildFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    fragment.restartVideo();
                }

            }
        }
    }

    /**
     * Moves to page 2 and hands the readings to the wellbeing child. If that child is not found,
     * the readings are not passed on.
     */
    public void setFeetel(Readings exam) {
        setPositionTabs(2);
        String tagChild1 = getFragmentTag(mViewPager.getId(), 2);
        WecardioChildFeetle child1Add = (WecardioChildFeetle) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.setClick(exam);
        }
    }

    public void closeExam() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * Returns to page 0, which in pharmacy mode restarts the timeout and the video. It then asks
     * the connection child on page 1 to connect again; the offscreen limit keeps that child alive.
     */
    public void restartExam() {
        setPositionTabs(0);
        String tagChild1 = getFragmentTag(mViewPager.getId(), 1);
        WecardioEcgConnect child1Add = (WecardioEcgConnect) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.connect();
        }
    }
}
