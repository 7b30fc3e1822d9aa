/*
 * Hosts the pulse oximetry screen as three ViewPager tabs, with last result, trends and list at
 * positions 0, 1 and 2. It also serves as the DataGovernor that the list calls after each reload.
 * Children are looked up in the child fragment manager by the tag getFragmentTag builds from the
 * pager id and position, and any child not yet created is skipped. The toolbar's refresh item is
 * shown only while the list tab is current; tapping it, when ECGUtils.IsNetwork allows, restarts
 * the list's load.
 */
package pl.valradex.medappekg.fragment.exam.pulseoximetry;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.valradex.ecgcore.Helper.NavigationTabBarSetupTabs;
import pl.valradex.ecgcore.Interfaces.IParentFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.adapters.SectionsPagerAdapter;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;

public class FragmentExamPulseOximetryParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener
{


    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar   toolbar;
    /**
     * Null until ToolbarInitialize runs; the page listeners check it before changing the refresh
     * item.
     */
    Menu      menu;


    public FragmentExamPulseOximetryParent()
    {
    }

    public static FragmentExamPulseOximetryParent newInstance()
    {
        return new FragmentExamPulseOximetryParent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_exam_with_tabs, container, false);
        ButterKnife.bind(this, view);

        // The toolbar is set up first so that menu exists before the pager starts reporting page
        // changes.
        setupToolbar();
        setupViewPager();

        // Links the three-tab navigation bar to the pager.
        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());

        return view;
    }

    private void setupToolbar()
    {
        toolbar.setTitle(getString(R.string.pulse_oximetry).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar)
    {
        super.ToolbarInitialize(toolbar);
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        // Kept so the page listeners can toggle the action_synchronize item.
        menu = toolbar.getMenu();
    }

    private void setupViewPager()
    {
        // The adapter gets this fragment and a page count of 3, matching the three cases of
        // fragmentForPosition.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps all three pages alive, so the lookups by tag in updateTrends,
        // showHideProgress and refreshPulseOximetryList can find children that are off screen.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // All three callbacks apply the same rule: the refresh item is visible exactly
                // when page 2, the list, is current.
                if (mViewPager.getCurrentItem() == 2 && menu != null)
                {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                }
                else
                {
                    if (menu != null)
                    {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position)
            {

                if (mViewPager.getCurrentItem() == 2 && menu != null)
                {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                }
                else
                {
                    if (menu != null)
                    {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Stores the pager's scroll state in the inherited field before applying the
                // refresh-item rule.
                viewPagerScrollState = state;
                if (mViewPager.getCurrentItem() == 2 && menu != null)
                {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                }
                else
                {
                    if (menu != null)
                    {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }
            }
        });
    }

    // -------------------------
    // IParentFragment
    // -------------------------
    @Override
    public Fragment fragmentForPosition(int position)
    {
        // Positions other than 0 to 2 return null.
        AFragmentNoDrawerMain fragmentToBring = null;
        switch (position)
        {
            case 0:
                fragmentToBring = FragmentExamPulseOximetryChild1LastResult.newInstance();
                break;
            case 1:
                fragmentToBring = FragmentExamPulseOximetryChild2Trends.newInstance();
                break;
            case 2:
                fragmentToBring = FragmentExamPulseOximetryChild3List.newInstance();
                break;
        }
        return fragmentToBring;
    }

    @Override
    public void updateTrends()
    {
        // Called by the list after each reload; it updates the last-result tab and reloads the
        // trends tab.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamPulseOximetryChild1LastResult child1Add = (FragmentExamPulseOximetryChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null)
        {
          child1Add.update();
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamPulseOximetryChild2Trends child2Trends = (FragmentExamPulseOximetryChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2Trends != null)
        {
            // Data is requested before the line data is generated from it.
            child2Trends.askForData("yyyy", "PulseOximetryDO");
            child2Trends.generateLineData();
        }
    }

    @Override
    public void updateSpinnersVisibility(int size)
    {
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamPulseOximetryChild2Trends child2Trends = (FragmentExamPulseOximetryChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
    }

    @Override
    public void showHideProgress(boolean show)
    {
        // Forwards the list's refresh flag to the first two tabs so their progress matches it.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamPulseOximetryChild1LastResult child1Add = (FragmentExamPulseOximetryChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null)
        {
            child1Add.setRefreshStatus(show);
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamPulseOximetryChild2Trends child2Trends = (FragmentExamPulseOximetryChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2Trends != null)
        {
            child2Trends.setRefreshStatus(show);
        }
    }

    public  void refreshPulseOximetryList()
    {
        // Reaches the list tab by its pager tag and starts a new load there; nothing happens if
        // that tab was not created.
        String tagChild3 = getFragmentTag(mViewPager.getId(), 2);
        FragmentExamPulseOximetryChild3List child3 = (FragmentExamPulseOximetryChild3List) getChildFragmentManager().findFragmentByTag(tagChild3);
        if (child3 != null)
        {
            child3.showPulseOximetryExams();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_synchronize:
            {
                // Without network, as judged by ECGUtils.IsNetwork, the tap does nothing.
                if (ECGUtils.IsNetwork(getActivity(), userItem))
                {
                    refreshPulseOximetryList();
                }
            }
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }
}
