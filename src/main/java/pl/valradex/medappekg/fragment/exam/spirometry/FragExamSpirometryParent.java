/*
 * Hosts the spirometry screen: a toolbar with a refresh action above a two-page ViewPager, the
 * last-exam summary first and the exam list second. As DataGovernor it takes the list's
 * updateTrends and showHideProgress calls and passes them to the summary page. The toolbar refresh
 * asks the list to reload. Both pages are found through the child FragmentManager by the tag
 * getFragmentTag builds from the pager id and page index.
 */
package pl.valradex.medappekg.fragment.exam.spirometry;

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

public class FragExamSpirometryParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Menu menu;

    public static FragExamSpirometryParent newInstance() {
        FragExamSpirometryParent frg = new FragExamSpirometryParent();
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
        unbinder = ButterKnife.bind(this, v);
        // setupToolbar runs first so menu is already set when the page listener starts reading it.
        setupToolbar();
        setupViewPager();
        NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsExams(R.id.ntb, v, mViewPager, MyApplication.getContext());
        return v;
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.type_exam_4).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(final Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        menu = toolbar.getMenu();
    }

    private void setupViewPager() {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 2);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With two pages, a limit of 2 keeps the page that is off screen from being destroyed by
        // the pager.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // All three callbacks apply one rule: the synchronize item is visible only while
                // the list page, index 1, is current.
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
        // Positions other than 0 and 1 yield null; the pager adapter is created with a count of 2.
        AFragmentNoDrawerMain fragment = null;
        switch (position) {
            case 0:
                fragment = FragExamSpirometryChild1LastExam.newInstance();
                break;
            case 1:
                fragment = FragExamSpirometryChild2List.newInstance();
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
                // user.
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    refreshSpirometryList();
                }
                break;
        }
        return false;
    }

    @Override
    public void updateTrends() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        // Null until the summary page has been added; then nothing is updated.
        FragExamSpirometryChild1LastExam child1 = (FragExamSpirometryChild1LastExam) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1 != null) {
            child1.update();
        }
    }

    @Override
    public void updateSpinnersVisibility(int count) {

    }

    @Override
    public void showHideProgress(boolean sh) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragExamSpirometryChild1LastExam child1 = (FragExamSpirometryChild1LastExam) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1 != null) {
            // sh carries the list's refreshStarted, so the summary page's refresh bar follows the
            // list's.
            child1.setRefreshStatus(sh);
        }
    }


    public void refreshSpirometryList() {
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragExamSpirometryChild2List child2 = (FragExamSpirometryChild2List) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2 != null) {
            // This builds the list's load task and requests a download; the task runs when the
            // list gets its ApiEvents.
            child2.showSpirometryExams();
        }
    }
}
