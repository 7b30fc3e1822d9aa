/*
 * Hosts the urine dialysis screen as a toolbar over a two-page ViewPager, with the last-exam
 * fragment on page 0 and the list fragment on page 1. The toolbar's synchronize item is visible
 * only while page 1 is current. When tapped with a network connection, it makes the list fragment
 * reload. As the children's DataGovernor, it passes the list's trend and progress updates on to
 * the last-exam fragment. Children are found in the child FragmentManager by a tag built from the
 * pager id and position, so each call does nothing if that child does not exist.
 */
package pl.valradex.medappekg.fragment.exam.urineDialysis;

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

public class FragExamUrineDialysisParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Menu menu;

    public static FragExamUrineDialysisParent newInstance() {
        FragExamUrineDialysisParent myFragment = new FragExamUrineDialysisParent();
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupToolbar();
        setupViewPager();
        NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());
        return view;
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.type_exam_19).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        // The menu is inflated before getMenu, so the stored menu holds action_synchronize for the
        // page listener.
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        menu = toolbar.getMenu();
    }

    /**
     * Initializes ViewPager, SectionsPagerAdapter.
     */
    private void setupViewPager() {
        // create the adapter that will return a fragment for each section
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 2);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 2 keeps both pages alive, so the tag lookups below can find either child once
        // it has been created.
        mViewPager.setOffscreenPageLimit(2);
        // All three callbacks apply the same rule to the current item, so the synchronize item
        // follows the page during drags and after swipes; menu stays null until ToolbarInitialize
        // runs.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mViewPager.getCurrentItem() == 1) {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(true);
                    }
                }
                else {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getCurrentItem() == 1) {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(true);
                    }
                }
                else {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mViewPager.getCurrentItem() == 1) {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(true);
                    }
                }
                else {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Positions other than 0 and 1 return null; the adapter was built with a count of 2.
     */
    @Override
    public Fragment fragmentForPosition(int position) {
        AFragmentNoDrawerMain fragment = null;
        switch (position) {
            case 0:
                fragment = FragExamUrineDialysisChild1LastExam.newInstance();
                break;
            case 1:
                fragment = FragExamUrineDialysisChild2List.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_synchronize:
                // The list reloads only when ECGUtils.IsNetwork reports a connection for this
                // user; the method returns false for every item.
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    refreshUrineDialysisList();
                }
                break;
        }
        return false;
    }

    @Override
    public void updateTrends() {
        // Does nothing if the last-exam page has not been created yet.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragExamUrineDialysisChild1LastExam child1 = (FragExamUrineDialysisChild1LastExam)
                getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1 != null) {
            child1.update();
        }
    }

    @Override
    public void updateSpinnersVisibility(int size) {
    }

    @Override
    public void showHideProgress(boolean show) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragExamUrineDialysisChild1LastExam child1 = (FragExamUrineDialysisChild1LastExam)
                getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1 != null) {
            child1.setRefreshStatus(show);
        }
    }

    /**
     * Asks the list page for a new load, which runs when the matching ApiEvents arrives.
     */
    public void refreshUrineDialysisList() {
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragExamUrineDialysisChild2List child2 = (FragExamUrineDialysisChild2List)
                getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2 != null) {
            child2.showUrineDialysisExams();
        }
    }
}
