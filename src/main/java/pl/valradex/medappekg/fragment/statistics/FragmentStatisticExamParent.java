/*
 * Hosts a two-tab statistics screen: a ViewPager whose pages are the pie chart and the line chart
 * for the same report. onCreate reads the report from the arguments and turns on the options menu.
 * onCreateView inflates the tabbed layout, attaches a pager adapter that hands the report to both
 * child fragments, and connects the tab bar to the pager. The toolbar title is set when the menu
 * is created.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.Models.ReadingEventReport;

import java.io.Serializable;

import pl.valradex.ecgcore.Helper.NavigationTabBarSetupTabs;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.AFragmentStatistic;
import pl.valradex.medappekg.R;

public class FragmentStatisticExamParent extends AFragmentNoDrawerMain {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * This report is passed unchanged to every page the adapter builds.
     */
    private ReadingEventReport readingEventReport;


    public FragmentStatisticExamParent() {
        // Required empty public constructor
    }

    public static FragmentStatisticExamParent newInstance(ReadingEventReport readingEventReport) {
        FragmentStatisticExamParent fragment = new FragmentStatisticExamParent();
        Bundle args = new Bundle();
        args.putSerializable("SERIALIZABLE_STATISTICS", readingEventReport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("SERIALIZABLE_STATISTICS");
            if(serializable != null) {
                readingEventReport = (ReadingEventReport) serializable;
            }
        }


        userItem = onPersistedData.onGetUserItem();
        // Turning on the options menu makes the system call onCreateOptionsMenu, and that is where
        // the toolbar title is set.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exam_with_tabs, container, false);

        // The toolbar is stored in the inherited field here; onCreateOptionsMenu reads it, so that
        // method depends on this view having been created first.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        mSectionsPagerAdapter = new SectionsPagerAdapter(this.getChildFragmentManager(), readingEventReport);

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);

        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Sets up the tab bar with id ntb so that it follows and drives mViewPager; the call's
        // name says it handles two statistics tabs.
        NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsStatistics(R.id.ntb, view, mViewPager, MyApplication.getContext());

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Because the title is set here, it is applied again each time the menu is created.
        toolbar.setTitle(getString(R.string.menu_title_statistics));
    }

    @Override
    public void SetActionBar() {

    }



    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        ReadingEventReport readingEventReport;

        /**
         * The report is kept in the adapter's own field, which is separate from the enclosing
         * fragment's field of the same name.
         */
        public SectionsPagerAdapter(FragmentManager fm, ReadingEventReport readingEventReport) {
            super(fm);
            this.readingEventReport = readingEventReport;
        }

        @Override
        public Fragment getItem(int position) {
            AFragmentStatistic frag = null;

            switch (position){
                // Position 0 is the event pie chart and position 1 is the heart-rate line chart;
                // getPageTitle uses the same order.
                case 0: frag = FragmentStatisticExamChild1.newInstance(readingEventReport);
                    break;
                case 1: frag = FragmentStatisticExamChild2.newInstance(readingEventReport);
                    break;
            }

            // Positions other than 0 and 1 return null, so getCount must stay at 2 to match the
            // switch.
            return frag;
        }


        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // For any position outside the switch, the title stays null.
            String title = null;

            switch (position){
                case 0: title = getString(R.string.statistic_menu_item_1);
                    break;
                case 1: title = getString(R.string.statistic_menu_item_2);
                    break;
            }

            return title;
        }
    }
}
