/*
 * Hosts the Istel ECG exam as a four-page pager: instructions, connecting, the reading page that
 * receives the patient, and the condition page. The child pages move the exam along by calling
 * setPositionTabs, which restarts the instruction timer on page 0 and starts the device connection
 * on page 1. Other child calls, setFettle, saveData and cleaControlExam, find the page-2
 * IstelEcgConnect by its pager tag and act on it. They do nothing when that page has not been
 * created. The patient passed to newInstance travels through the arguments bundle to page 2.
 */
package pl.valradex.ecgcore.fragments.ekg.Istel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.Models.Patient;
import com.layer_net.stepindicator.StepIndicator;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.DoctorDB;
import pl.valradex.ecgcore.Interfaces.OnEcgConnect;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.controls.CustomViewPager;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

/**
 * A simple {@link Fragment} subclass.
 */
public class IstelEcgParent extends AFragmentNoDrawerMain {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections.
     */
    private pl.valradex.ecgcore.fragments.ekg.Istel.IstelEcgParent.SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private CustomViewPager mViewPager;
    OnEcgConnect onWecardioConnect;
    Patient patient;
    StepIndicator stepIndicator;

    public IstelEcgParent() {
        // Required empty public constructor
    }


    public static IstelEcgParent newInstance(Patient patientExam) {
        IstelEcgParent fragment = new IstelEcgParent();
        Bundle args = new Bundle();
        // The key is the Patient class's simple name, and onCreate reads the patient back under
        // that same key.
        args.putSerializable(Patient.class.getSimpleName(), patientExam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(Patient.class.getSimpleName())) {
            patient = (Patient) getArguments().getSerializable(Patient.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_istel_ecg_parent, container, false);
        InitializeToolbar(view);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (CustomViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With a limit of 4 and only four pages, every page stays created, so the tag lookups
        // below find pages even when they are off screen.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setPagingEnabled(false);
        // Setting any click listener, even null, makes the root view clickable, so touches on
        // empty areas stop here instead of reaching the view beneath this fragment.
        view.setOnClickListener(null);
        stepIndicator = (StepIndicator) view.findViewById(R.id.step_indicator);
        stepIndicator.setupWithViewPager(mViewPager);
        return view;
    }


    private void InitializeToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.v_drawer_examination_title).toUpperCase());
        // The back arrow appears only in the doctor app, for a user whose role id is not 6; with
        // role 6, IstelEcgFeetel instead hands the saved reading to the host through OnEcgConnect.
        if ((Finals.APPLICATION_TYPE == EApplicationType.DOCTOR) && (userItem != null && DoctorDB.getOneDoctor(userItem.getIdServera()).getUserRoleId() != 6)) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        ImageView toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        // When the toolbar has this icon, the icon is hidden and the toolbar background switches
        // to the non-main drawable.
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }
    }

    /**
     * Does nothing if the pager is already on the requested page, so repeated calls neither reset
     * the timer nor reconnect. Example: on page 3, the v_yes prompt button passes 0, the pager
     * jumps there without animation, and restartExam restarts the instruction timer and clears
     * page 2. Moves to pages 2 and 3 only change the page.
     */
    public void setPositionTabs(int positionTabs) {
        if ((mViewPager.getCurrentItem() != positionTabs)) {
            mViewPager.setCurrentItem(positionTabs, false);
            switch (positionTabs) {
                case 0:
                    restartExam();
                    break;
                case 1:
                    startConnectDeviance();
                    break;
            }
        }
    }

    /**
     * The code comes from IstelEcgFeetel's buttons (1 to 3) and is passed with true, the same flag
     * that saveData exposes as sendEvent.
     */
    public void setFettle(int fettle) {
        // Looks up page 2 by the tag built from the pager id and the position; findFragmentByTag
        // returns null when that page does not exist yet, and the save is then skipped.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 2);
        IstelEcgConnect child1Add = (IstelEcgConnect) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null)
            child1Add.saveFile(fettle, true);
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions follow the step order; getCount returns 4, so the adapter only asks for
         * positions 0 to 3 and the null default is never returned.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = IstelEcgInstruction.newInstance();
                    break;
                case 1:
                    fragment = IstelEcgConnecting.newInstance();
                    break;
                case 2:
                    // Uses the patient read in onCreate, which is null if newInstance got none.
                    fragment = IstelEcgConnect.newInstance(patient);
                    break;
                case 3:
                    fragment = IstelEcgFeetel.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    private void startConnectDeviance() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 2);
        IstelEcgConnect child1Add = (IstelEcgConnect) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null)
            child1Add.connect();
    }


    /**
     * Resets both the instruction page's timer and text and the reading page's controls, each only
     * if that page exists.
     */
    private void restartExam() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        IstelEcgInstruction child1Add = (IstelEcgInstruction) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null)
            child1Add.restartExam();
        cleaControlExam();
    }

    public void cleaControlExam() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 2);
        IstelEcgConnect child1Add = (IstelEcgConnect) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null)
            child1Add.clearControlExam();
    }

    /**
     * Passes condition code 0, outside the 1 to 3 range of the buttons; sendEvent is passed on as
     * given.
     */
    public void saveData(boolean sendEvent) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 2);
        IstelEcgConnect child1Add = (IstelEcgConnect) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null)
            child1Add.saveFile(0, sendEvent);
    }

    /**
     * Returns 0 before onCreateView builds the pager, the same value as the instruction page.
     */
    public int currentView() {
        return (mViewPager != null) ? mViewPager.getCurrentItem() : 0;
    }
}
