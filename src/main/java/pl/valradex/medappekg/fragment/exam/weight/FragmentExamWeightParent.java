/*
 * Hosts the weight screen: a toolbar with a refresh action and a three-page ViewPager holding the
 * last-result, trends and list fragments that fragmentForPosition creates. As the DataGovernor for
 * the list page, it relays that page's load results to the other two pages by finding them in the
 * child fragment manager by tag. The refresh action is visible only on the list page. When the
 * network check passes, it makes the list page reload.
 */
package pl.valradex.medappekg.fragment.exam.weight;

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

public class FragmentExamWeightParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Filled in ToolbarInitialize; the page listeners still check it for null before use.
     */
    Menu menu;

    public FragmentExamWeightParent() {
    }

    public static FragmentExamWeightParent newInstance() {
        Bundle args = new Bundle();
        FragmentExamWeightParent fragment = new FragmentExamWeightParent();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
        ButterKnife.bind(this, view);
        // The toolbar is set up before the pager, so menu already exists when the page callbacks
        // read it.
        setupToolbar();
        setupViewPager();
        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());
        return view;
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.weight).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        // menu_only_refresh supplies action_synchronize, which onMenuItemClick handles.
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        menu = toolbar.getMenu();
    }

    private void setupViewPager() {
        // Three pages, each built by fragmentForPosition through this parent.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps all three pages alive once they are created, so the tag lookups in
        // updateTrends and showHideProgress can find pages that are not on screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Refresh is shown only when the list page at index 2 is current. All three
                // callbacks repeat the check so the icon follows both taps and swipes.
                if (mViewPager.getCurrentItem() == 2 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getCurrentItem() == 2 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // viewPagerScrollState is inherited and records the latest scroll state.
                viewPagerScrollState = state;
                if (mViewPager.getCurrentItem() == 2 && menu != null) {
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
                fragment = FragmentExamWeightChild1LastResult.newInstance();
                break;
            case 1:
                fragment = FragmentExamWeightChild2Trends.newInstance();
                break;
            case 2:
                fragment = FragmentExamWeightChild3List.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void updateTrends() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamWeightChild1LastResult child1Add = (FragmentExamWeightChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.update();
        }
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamWeightChild2Trends child2Trends = (FragmentExamWeightChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2Trends != null) {
            child2Trends.askForData("yyyy", "WeightDO");
            child2Trends.generateLineData();
        }
    }

    @Override
    public void updateSpinnersVisibility(int size) {
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamWeightChild2Trends child2Trends = (FragmentExamWeightChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
    }

    @Override
    public void showHideProgress(boolean show) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamWeightChild1LastResult child1Add = (FragmentExamWeightChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.setRefreshStatus(show);
        }
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamWeightChild2Trends child2Trends = (FragmentExamWeightChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2Trends != null) {
            child2Trends.setRefreshStatus(show);
        }
    }

    /**
     * Reloads the list page if it exists; that page then requests a download and waits for the API
     * event.
     */
    public void refreshWeightsList() {
        String tagChild3 = getFragmentTag(mViewPager.getId(), 2);
        FragmentExamWeightChild3List child3 = (FragmentExamWeightChild3List) getChildFragmentManager().findFragmentByTag(tagChild3);

        if (child3 != null) {
            child3.showWeightExams();
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_synchronize:
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    refreshWeightsList();
                }
                break;
        }

        return false;
    }
}
