/*
 * Hosts the laboratory exams screen: a toolbar with a refresh action and a two-page ViewPager, the
 * latest exam on page 0 and the day-grouped list on page 1. The refresh action is shown only while
 * the list page is current and, if the network check passes, reloads that page. After each load
 * the list page calls back through DataGovernor. This class passes the call on to page 0, which it
 * finds in the child fragment manager by the pager's tag for that position.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.os.Bundle;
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

public class FragExamLaboratoryParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener{

    public static FragExamLaboratoryParent newInstance() {
        return new FragExamLaboratoryParent();
    }


    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
        unbinder = ButterKnife.bind(this, v);

        setupToolbar();
        setupViewPager();
        NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsExams(R.id.ntb, v, mViewPager, MyApplication.getContext());

        return v;
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.type_exam_17).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    Menu menu;

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        // Stored for the page listener, which shows or hides the synchronize item.
        menu = toolbar.getMenu();
    }


    private void setupViewPager() {
        // The count of 2 matches the two cases in fragmentForPosition, which returns null for any
        // other position.
        SectionsPagerAdapter mSectionsPagerAdapter =  new SectionsPagerAdapter(getChildFragmentManager(), this, 2);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With two pages, a limit of 2 keeps both alive, so the tag lookups below can find the
        // page that is not on screen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // All three callbacks run the same check, so the refresh action is visible while
                // page 1 is current, including during a swipe.
                if (mViewPager.getCurrentItem() == 1 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getCurrentItem() == 1 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mViewPager.getCurrentItem() == 1 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }
        });
    }

    @Override
    public Fragment fragmentForPosition(int position) {
        AFragmentNoDrawerMain fragment = null;
        switch (position) {
            case 0:
                fragment = FragExamLaboratoryChild1LastExam.newInstance();
                break;
            case 1:
                fragment = FragExamLaboratoryChild2List.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_synchronize:
                // Without a connection, as judged by IsNetwork, the list is not reloaded.
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    refreshLaboratoryList();
                }
                break;
        }
        // Returns false for every item, including the handled one.
        return false;
    }

    @Override
    public void updateTrends() {
        // Called by the list page after each load; finds page 0 by its pager tag and does nothing
        // if that page has not been created.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragExamLaboratoryChild1LastExam fragExamLaboratoryChild1 = (FragExamLaboratoryChild1LastExam) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (fragExamLaboratoryChild1 != null) {
            fragExamLaboratoryChild1.update();
        }
    }

    @Override
    public void updateSpinnersVisibility(int size) {
    }

    @Override
    public void showHideProgress(boolean show) {
        // Receives the list page's refreshStarted, which is false after a load, so page 0's
        // refresh status is cleared.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragExamLaboratoryChild1LastExam fragExamLaboratoryChild1 = (FragExamLaboratoryChild1LastExam) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (fragExamLaboratoryChild1 != null) {
            fragExamLaboratoryChild1.setRefreshStatus(show);
        }
    }

    /**
     * Finds page 1 the same way and starts a new load there; nothing happens if it has not been
     * created.
     */
    public void refreshLaboratoryList() {
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragExamLaboratoryChild2List fragExamLaboratoryChild2 = (FragExamLaboratoryChild2List) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (fragExamLaboratoryChild2 != null) {
            fragExamLaboratoryChild2.showLaboratoryExams();
        }
    }
}
