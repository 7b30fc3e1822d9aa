/*
 * Hosts a five-step Wecardio Plus examination in a pager the user cannot swipe: instruction, ECG
 * connection, progress, fettle rating and a final prompt. Other code moves between steps through
 * setPositionTabs and the helpers that wrap it. Those helpers reach live child fragments by pager
 * tag to pass them progress, readings or a reconnect. The host activity must implement
 * OnEcgConnect, and the Wecardio Plus connection is destroyed when this fragment is destroyed.
 */
package pl.valradex.ecgcore.fragments.ekg.WecardioPlus;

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

import com.example.Enums.EEkgType;
import com.example.Models.Patient;
import com.example.Models.Readings;
import com.layer_net.stepindicator.StepIndicator;

import pl.valradex.ecgcore.Helper.DoctorDB;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.CustomViewPager;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

public class ECGWecardioPlusParent extends AFragmentNoDrawerMain
{

    OnEcgConnect onWecardioConnect;
    Patient patient;

    /**
     * The patient is stored in the arguments and later handed to the ECG connection step.
     */
    public static ECGWecardioPlusParent newInstance(Patient patient)
    {
        ECGWecardioPlusParent fragment = new ECGWecardioPlusParent();
        Bundle args = new Bundle();

        args.putSerializable(Patient.class.getSimpleName(), patient);
        fragment.setArguments(args);
        return fragment;
    }

    public ECGWecardioPlusParent()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(Patient.class.getSimpleName()))
        {
            patient = (Patient) getArguments().getSerializable(Patient.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_wecardio, container, false);
        InitializeToolbar(view);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        mViewPager = (CustomViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 4 with five pages keeps every step fragment alive, so the tag lookups below
        // can find steps that are not on screen.
        mViewPager.setOffscreenPageLimit(4);
        // With swiping off, steps change only through setPositionTabs.
        mViewPager.setPagingEnabled(false);

        view.setOnClickListener(null);

        StepIndicator stepIndicator = (StepIndicator) view.findViewById(R.id.step_indicator);

        stepIndicator.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        return view;
    }


    private void InitializeToolbar(View view)
    {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_new_lite);

        toolbar.setTitle(getString(R.string.perform_examination));

        // Back navigation is offered only to a doctor user whose stored role id is not 6; userItem
        // and toolbar come from the base fragment.
        if (userItem != null && userItem.isDoctor() && DoctorDB.getOneDoctor(userItem.getIdServera()).getUserRoleId() != 6)
        {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getActivity().onBackPressed();
                }
            });
        }

        ImageView icon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        // The toolbarIcon view is optional in the layout; when present it is hidden and the
        // toolbar gets the non-main background.
        if (icon != null)
        {
            icon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private CustomViewPager mViewPager;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnEcgConnect)
        {
            onWecardioConnect = (OnEcgConnect) context;
        } else
        {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        onWecardioConnect = null;
    }

    /**
     * onDestroy runs before onDetach, so the connection listener is still set here when the device
     * session is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (onWecardioConnect != null)
        {
            onWecardioConnect.destroy(EEkgType.WECARDIO_PLUS);
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Positions map to the five steps in order; getCount keeps requests within 0 to 4, so the
         * null fallback is not reached.
         */
        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            switch (position)
            {
                case 0:
                    fragment = WecardioPlusChildInstruction.newInstance();
                    break;

                case 1:
                    fragment = WecardioPlusEcgConnect.newInstance(patient);
                    break;

                case 2:
                    fragment = WecardioPlusChildProgress.newInstance();
                    break;

                case 3:
                    fragment = WecardioPlusChildFeetle.newInstance();
                    break;
                case 4:
                    fragment = new WecardioPlusChildPrompt();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            return 5;
        }
    }

    /**
     * Jumps without animation and does nothing when the step is already shown; mViewPager exists
     * only after onCreateView.
     */
    public void setPositionTabs(int positionTabs)
    {
        if (mViewPager.getCurrentItem() != positionTabs)
        {
            mViewPager.setCurrentItem(positionTabs, false);
        }
    }

    /**
     * Shows the fettle step and gives it the readings; if that fragment has not been created yet,
     * the readings are not passed on.
     */
    public void setFeetel(Readings readings)
    {
        setPositionTabs(3);

        String tagChild1 = getFragmentTag(mViewPager.getId(), 3);

        WecardioPlusChildFeetle child1Add = (WecardioPlusChildFeetle) getChildFragmentManager().findFragmentByTag(tagChild1);

        if (child1Add != null)
        {
            child1Add.setClick(readings);
        }
    }

    public void showProgressScreen()
    {
        setPositionTabs(2);
    }

    /**
     * Forwards progress only when the progress step exists; it does not switch to it, which
     * showProgressScreen does.
     */
    public void updateProgress(int progress, int max)
    {
        String tagChild = getFragmentTag(mViewPager.getId(), 2);

        WecardioPlusChildProgress child = (WecardioPlusChildProgress) getChildFragmentManager().findFragmentByTag(tagChild);

        if (child != null)
        {
            child.setProgress(progress, max);
        }
    }

    /**
     * Leaves the examination by sending a back press to the activity, if still attached.
     */
    public void closeExam()
    {
        if (getActivity() != null)
        {
            getActivity().onBackPressed();
        }
    }

    /**
     * Returns to the instruction step, shows its progress indicator, then restarts the device
     * connection through the ECG step.
     */
    public void restartExam()
    {
        setPositionTabs(0);

        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);

        WecardioPlusChildInstruction child1Add = (WecardioPlusChildInstruction) getChildFragmentManager().findFragmentByTag(tagChild1);

        if (child1Add != null)
        {
            child1Add.showProgress();
        }

        connect();
    }

    /**
     * Restarts the connection in the ECG step only if that fragment exists.
     */
    public void connect()
    {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 1);

        WecardioPlusEcgConnect child1Add = (WecardioPlusEcgConnect) getChildFragmentManager().findFragmentByTag(tagChild1);

        if (child1Add != null)
        {
            child1Add.connect();
        }
    }
}
