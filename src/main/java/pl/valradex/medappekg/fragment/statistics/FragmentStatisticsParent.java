/*
 * Hosts the four statistics pages in a tabbed ViewPager and keeps them in step with downloaded
 * data. onCreate registers the fragment on the default EventBus, and onCreateView builds the pager
 * and calls startSynchronize, which asks the host activity required in onAttach to download all
 * statistics. When a Statistics API event arrives on the main thread, endSynchronize reads the
 * stored statistics for the current user. It hands them to the adapter for pages created later and
 * pushes them into pages that already exist, found by tag, while setRefreshStatus toggles every
 * page's sync indicator one second later.
 */
package pl.valradex.medappekg.fragment.statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.example.Models.ReadingEventReport;
import com.example.Models.Statistics;

import java.io.IOException;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.valradex.ecgcore.Events.ApiEvents;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.fragments.AFragmentStatistic;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.medappekg.R;

public class FragmentStatisticsParent extends ASupportFragmentEKG {


    /**
     * Host activity, set in onAttach and cleared in onDetach and onDestroy; startSynchronize skips
     * the download request while it is null.
     */
    private ITaskFragmentInterfaces iTaskFragmentInterfaces;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }

        if (onPersistedData != null)
            userItem = onPersistedData.onGetUserItem();

        setHasOptionsMenu(true);

        // EventBus throws when a subscriber that is already registered registers again, so
        // registration happens only when absent; onDetach undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSectionsPagerAdapter = null;
        mViewPager = null;
        iTaskFragmentInterfaces = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistic_exam, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);


        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        mViewPager = (ViewPager) rootView.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // All three callbacks retitle the toolbar from getCurrentItem rather than their own
        // position argument, so the title names the current page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SetActionBar(mViewPager.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {
                SetActionBar(mViewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                SetActionBar(mViewPager.getCurrentItem());
            }
        });

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // With four pages and a limit of four, every page stays created, so the tag lookups in the
        // sendDataChild methods and setRefreshStatus find them whichever tab is shown.
        mViewPager.setOffscreenPageLimit(4);

        // onAttach has already run at this point, so the host interface is available for the
        // download request.
        startSynchronize();

        SetActionBar(mViewPager.getCurrentItem());

        return rootView;
    }


    public void startSynchronize() {

        pd.setMessage(getString(R.string.msg_progress_dialog_synchronize));

        setRefreshStatus(true);

        if (iTaskFragmentInterfaces != null)
            iTaskFragmentInterfaces.startDownloadData(EFragmentType.AllStatistics);
    }


    public void endSynchronize() {

        Statistics statistics = null;

        // With no user, it reloads userItem from the persisted-data callback and retries once,
        // only if that produced a user; otherwise nothing is updated and the refresh status is
        // left as it was.
        if (userItem != null) {

            // A read failure is only printed; statistics then stays null and is handled below like
            // a missing result.
            try {
                statistics = SStorageDataECG.ReadStatisticPerUserData(pl.valradex.ecgcore.MyApplication.getContext(), userItem.getUserName());
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (statistics != null)
                this.setValueAdapter(statistics);

            setValueToFragments(statistics);

            setRefreshStatus(false);

        } else {
            if (onPersistedData != null)
                userItem = onPersistedData.onGetUserItem();

            if (userItem != null)
                endSynchronize();
        }

    }


    private void setValueToFragments(Statistics statistics)
    {
        // Pages 0 and 3 are updated only with real data, while pages 1 and 2 always get a call and
        // turn a null into their no-data layout.
        if (statistics != null) {
            this.sendDataChild1(statistics.getReadingEventReport());
            this.sendDataChild4(statistics);
        }

        this.sendDataChild2(statistics);
        this.sendDataChild3(statistics);
    }

    /**
     * FragmentPagerAdapter calls getItem only for pages not yet in the fragment manager, so these
     * fields seed pages created later, while pages that already exist get the data through
     * setValueToFragments. Needs non-null statistics, which the caller checks.
     */
    private void setValueAdapter(Statistics statistics)
    {
        mSectionsPagerAdapter.updateStatistics(statistics);
        mSectionsPagerAdapter.updateReadingEventrRaport(statistics.getReadingEventReport());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_only_refresh, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_synchronize:

                // A manual refresh starts only when ECGUtils.IsNetwork returns true for the
                // activity and user; the item is still passed on to the superclass.
                if (ECGUtils.IsNetwork(getActivity(),userItem))
                    startSynchronize();

                break;
        }

        return super.onOptionsItemSelected(item);

    }


    /**
     * Base-class hook that sets the general statistics title, whereas the private overload below
     * names the current tab.
     */
    @Override
    public void SetActionBar() {
        if (actionBarListener != null)
            actionBarListener.OnSetTooblarTitle(getString(R.string.menu_title_statistics).toUpperCase());

    }

    /**
     * Uses the adapter's page title in upper case; positions come from the pager, which has
     * exactly four items, so getPageTitle does not return null here.
     */
    private void SetActionBar(int position) {

        actionBarListener.OnSetTooblarTitle(mSectionsPagerAdapter.getPageTitle(position).toString().toUpperCase());
    }


    /**
     * Each sendDataChild method finds its page by the tag getFragmentTag builds from the pager id
     * and position, and does nothing when that page has not been created.
     */
    private void sendDataChild1(ReadingEventReport readingEventReport) {
        String TAG = getFragmentTag(mViewPager.getId(), 0);
        FragmentStatisticsChild1 fr = (FragmentStatisticsChild1) getChildFragmentManager().findFragmentByTag(TAG);
        if (fr != null) {
            fr.generatePieData(readingEventReport);
        }
    }

    private void sendDataChild2(Statistics readingEvent) {
        String TAG = getFragmentTag(mViewPager.getId(), 1);
        FragmentStatisticsChild2 fr = (FragmentStatisticsChild2) getChildFragmentManager().findFragmentByTag(TAG);
        if (fr != null) {

            if (readingEvent != null)
                fr.generateLineData(readingEvent);
            else
                fr.showLayoutNoData();
        }
    }

    private void sendDataChild3(Statistics readingEvent) {
        String TAG = getFragmentTag(mViewPager.getId(), 2);
        FragmentStatisticsChild3 fr = (FragmentStatisticsChild3) getChildFragmentManager().findFragmentByTag(TAG);
        if (fr != null) {
            if (readingEvent != null)
                fr.generatePieData(readingEvent);
            else
                fr.showLayoutNoData();
        }
    }


    private void sendDataChild4(Statistics statistics) {
        String TAG = getFragmentTag(mViewPager.getId(), 3);
        FragmentStatisticsChild4 fr = (FragmentStatisticsChild4) getChildFragmentManager().findFragmentByTag(TAG);
        if (fr != null) {
            fr.setPercentValueFealing(statistics);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement ITaskFragmentInterfaces; any other host fails at attach
        // time with a RuntimeException.
        if (!(context instanceof ITaskFragmentInterfaces)) {
            throw new RuntimeException(context.toString()
                    + " must implement ITaskFragmentInterfaces");
        }

        iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        iTaskFragmentInterfaces = null;

        EventBus.getDefault().unregister(this);

    }


    /**
     * Runs on the main thread, so endSynchronize can touch views; only the Statistics API type is
     * handled and all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiEvents(ApiEvents apiEvents) {

        switch (apiEvents.apiType) {
            case Statistics:
                endSynchronize();
                break;
        }

    }

    /**
     * Builds each page from the latest data given through updateStatistics and
     * updateReadingEventrRaport; page 0 takes the reading-event report and pages 1 to 3 take the
     * whole Statistics object.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private ReadingEventReport readingEventReport;
        private Statistics statistics;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            AFragmentStatistic aFragmentStatistic = null;

            // Before the first sync both fields are null, so pages created then receive null data
            // until endSynchronize pushes values into them.
            switch (position) {
                case 0:
                    aFragmentStatistic = FragmentStatisticsChild1.newInstance(readingEventReport);
                    break;
                case 1:
                    aFragmentStatistic = FragmentStatisticsChild2.newInstance(statistics);
                    break;
                case 2:
                    aFragmentStatistic = FragmentStatisticsChild3.newInstance(statistics);
                    break;
                case 3:
                    aFragmentStatistic = FragmentStatisticsChild4.newInstance(statistics);
                    break;
            }

            return aFragmentStatistic;
        }


        public void updateStatistics(Statistics statistics) {
            this.statistics = statistics;
        }

        public void updateReadingEventrRaport(ReadingEventReport readingEvent) {
            this.readingEventReport = readingEvent;
        }


        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titlePage = null;

            switch (position) {
                case 0:
                    titlePage = getString(R.string.statistic_menu_item_1);
                    break;
                case 1:
                    titlePage = getString(R.string.statistic_menu_item_avgHr);
                    break;
                case 2:
                    titlePage = getString(R.string.statistic_menu_item_summary);
                    break;
                case 3:
                    titlePage = getString(R.string.statistic_menu_item_mood);
                    break;
            }

            return titlePage;
        }
    }


    public void setRefreshStatus(final boolean isRefreshing) {

        // The Handler binds to the calling thread's looper, which is the main thread when this is
        // called from lifecycle or main-thread event code. It runs the TimerTask as a plain
        // Runnable one second later, and children not found by tag at that moment are skipped.
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {

                // mViewPager is set to null in onDestroy, so a task that fires after destruction
                // skips all child lookups.
                if (mViewPager != null) {

                    String TAG1 = getFragmentTag(mViewPager.getId(), 0);
                    FragmentStatisticsChild1 fr = (FragmentStatisticsChild1) getChildFragmentManager().findFragmentByTag(TAG1);
                    if (fr != null) {
                        fr.setRefreshStatus(isRefreshing);
                    }

                    String TAG2 = getFragmentTag(mViewPager.getId(), 1);
                    FragmentStatisticsChild2 fr2 = (FragmentStatisticsChild2) getChildFragmentManager().findFragmentByTag(TAG2);
                    if (fr2 != null) {
                        fr2.setRefreshStatus(isRefreshing);
                    }

                    String TAG3 = getFragmentTag(mViewPager.getId(), 2);
                    FragmentStatisticsChild3 fr3 = (FragmentStatisticsChild3) getChildFragmentManager().findFragmentByTag(TAG3);
                    if (fr3 != null) {
                        fr3.setRefreshStatus(isRefreshing);
                    }

                    String TAG4 = getFragmentTag(mViewPager.getId(), 3);
                    FragmentStatisticsChild4 fr4 = (FragmentStatisticsChild4) getChildFragmentManager().findFragmentByTag(TAG4);
                    if (fr4 != null) {
                        fr4.setRefreshStatus(isRefreshing);
                    }
                }
            }
        }, 1000);

    }
}
