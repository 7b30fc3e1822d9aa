/*
 * Hosts the three blood pressure tabs (last exam, trends and list) in a ViewPager under a toolbar
 * whose synchronize item shows only on the list tab. As its children's DataGovernor, it receives
 * calls from the list fragment after each load and forwards them to the other two tabs. It finds
 * those tabs in the child fragment manager by the tag for their pager position. Tapping
 * synchronize with a network connection reloads the list, which in turn refreshes the other tabs
 * through updateTrends.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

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
import butterknife.Unbinder;

import pl.valradex.ecgcore.Helper.NavigationTabBarSetupTabs;
import pl.valradex.ecgcore.Interfaces.IParentFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.adapters.SectionsPagerAdapter;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;

public class FragmentExamBloodPressureParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Set in ToolbarInitialize and null until then, which is why the page listener checks it.
     */
    Menu menu;

    Unbinder unbinder;


    public static FragmentExamBloodPressureParent newInstance() {
        return new FragmentExamBloodPressureParent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupToolbar();
        setupViewPager();
        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());
        return view;
    }


    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.blood_pressure).toUpperCase());

        ToolbarInitialize(toolbar);

    }


    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        // The menu is inflated and cached here so the page listener can toggle action_synchronize.
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        menu = toolbar.getMenu();
    }


    private void setupViewPager() {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With three pages, a limit of 2 keeps every tab's fragment alive, so the tag lookups in
        // updateTrends and showHideProgress find all tabs once they are created.
        mViewPager.setOffscreenPageLimit(2);
        // All three callbacks apply the same rule using getCurrentItem rather than their position
        // argument: synchronize is visible only while page 2, the list, is current.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mViewPager.getCurrentItem() == 2 && menu != null)
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                else if (menu != null)
                    menu.findItem(R.id.action_synchronize).setVisible(false);
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getCurrentItem() == 2 && menu != null)
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                else if (menu != null)
                    menu.findItem(R.id.action_synchronize).setVisible(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stores the scroll state in the shared viewPagerScrollState field before applying
                // the same visibility rule.
                viewPagerScrollState = state;
                if (mViewPager.getCurrentItem() == 2 && menu != null)
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                else if (menu != null)
                    menu.findItem(R.id.action_synchronize).setVisible(false);
            }
        });


    }

    @Override
    public Fragment fragmentForPosition(int position) {
        AFragmentNoDrawerMain fragment = null;
        switch (position) {
            case 0: {
                fragment = FragmentExamBloodPressureChild1LastExam.newInstance();
                break;
            }
            case 1: {
                fragment = FragmentExamBloodPressureChild2Trends.newInstance();
                break;
            }
            case 2: {
                fragment = FragmentExamBloodPressureChild3List.newInstance();
                break;
            }
        }
        return fragment;
    }


    @Override
    public void updateTrends() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamBloodPressureChild1LastExam childFragment1 = (FragmentExamBloodPressureChild1LastExam) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (childFragment1 != null) {
            childFragment1.update();
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamBloodPressureChild2Trends childFragment2 = (FragmentExamBloodPressureChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (childFragment2 != null) {
            // Data is requested before generateLineData, so the chart is rebuilt from the fresh
            // query.
            childFragment2.askForData("yyyy", "BloodPressureDO");
            childFragment2.generateLineData();
        }
    }

    @Override
    public void updateSpinnersVisibility(int size) {

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamBloodPressureChild2Trends childFragment2 = (FragmentExamBloodPressureChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
    }

    @Override
    public void showHideProgress(boolean show) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamBloodPressureChild1LastExam childFragment1 = (FragmentExamBloodPressureChild1LastExam) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (childFragment1 != null) {
            childFragment1.setRefreshStatus(show);
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamBloodPressureChild2Trends childFragment2 = (FragmentExamBloodPressureChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (childFragment2 != null) {
            childFragment2.setRefreshStatus(show);
        }
    }

    /**
     * Starts the list's refresh if its fragment exists; the list downloads, rebuilds its groups
     * and then calls updateTrends back.
     */
    public void refreshBloodPressuresList() {
        String tagChild3 = getFragmentTag(mViewPager.getId(), 2);
        FragmentExamBloodPressureChild3List childFragment3 = (FragmentExamBloodPressureChild3List) getChildFragmentManager().findFragmentByTag(tagChild3);
        if (childFragment3 != null) {
            childFragment3.showBloodPressureExams();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_synchronize: {
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    refreshBloodPressuresList();
                }
            }
            default:
                break;
        }
        return false;
    }



    @Override
    public void onDetach() {
        unbinder.unbind();
        super.onDetach();
    }
}
