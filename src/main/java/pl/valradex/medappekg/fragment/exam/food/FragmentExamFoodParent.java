/*
 * Hosts the food exam screen: a toolbar with a refresh item and a three-page ViewPager whose pages
 * are the last-result, trends and list child fragments. As DataGovernor, it is called back by the
 * list page after each load. It finds the sibling pages through getFragmentTag and the child
 * fragment manager, then refreshes them or toggles their progress. The refresh item appears only
 * on the list page and, when ECGUtils.IsNetwork allows, starts a new list load.
 */
package pl.valradex.medappekg.fragment.exam.food;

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

public class FragmentExamFoodParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * The menu inflated into the toolbar; it is set in ToolbarInitialize and checked for null by
     * the page listener.
     */
    Menu menu;


    public static FragmentExamFoodParent newInstance() {
        FragmentExamFoodParent fragment = new FragmentExamFoodParent();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The toolbar is set up first, so menu is already assigned when the pager and its listener
        // are created.
        setupToolbar();
        setupViewPager();
        // The three-tab bar identified by R.id.ntb is attached to the pager after the pager's
        // adapter is set.
        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());

        return view;
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.food).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        // The menu is inflated after the superclass setup, and its reference is kept so the page
        // listener can toggle the synchronize item.
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        menu = toolbar.getMenu();
    }

    private void setupViewPager() {
        // The adapter asks this fragment for each of its 3 pages through fragmentForPosition.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // An offscreen limit of 3 retains all three pages once they are created, so the sibling
        // lookups below can find them while another page is shown.
        mViewPager.setOffscreenPageLimit(3);

        // All three callbacks apply the same rule: the synchronize item is visible only while the
        // current item is page 2, the list.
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
                // This callback also records the scroll state in viewPagerScrollState.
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
        // Positions 0, 1 and 2 map to the last-result, trends and list pages; any other position
        // gives null.
        switch (position) {
            case 0:
                return FragmentExamFoodChild1LastResult.newInstance();
            case 1:
                return FragmentExamFoodChild2Trends.newInstance();
            case 2:
                return FragmentExamFoodChild3List.newInstance();
            default:
                return null;
        }
    }

    @Override
    public void updateTrends() {
        // Each sibling is looked up by tag and skipped when null, as happens before that page's
        // fragment exists.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamFoodChild1LastResult child1Add = (FragmentExamFoodChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.update();
        }
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamFoodChild2Trends child2Trends = (FragmentExamFoodChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2Trends != null) {
            // The trends page reloads FoodDO data with the yyyy argument and then rebuilds its
            // line data, in that order.
            child2Trends.askForData("yyyy", "FoodDO");
            child2Trends.generateLineData();
        }
    }

    @Override
    public void updateSpinnersVisibility(int size) {
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamFoodChild2Trends child2Trends = (FragmentExamFoodChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
    }

    @Override
    public void showHideProgress(boolean show) {
        // Forwards the list page's refresh state to the last-result and trends pages.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamFoodChild1LastResult child1Add = (FragmentExamFoodChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.setRefreshStatus(show);
        }
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamFoodChild2Trends child2Trends = (FragmentExamFoodChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2Trends != null) {
            child2Trends.setRefreshStatus(show);
        }
    }

    /**
     * Starts the list page's reload if that page exists; otherwise nothing happens.
     */
    public void refreshFoodList() {
        String tagChild3 = getFragmentTag(mViewPager.getId(), 2);
        FragmentExamFoodChild3List child3 = (FragmentExamFoodChild3List) getChildFragmentManager().findFragmentByTag(tagChild3);
        if (child3 != null) {
            child3.showFoodExams();
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_synchronize:
                // A reload is requested only when ECGUtils.IsNetwork returns true for the current
                // user.
                if (ECGUtils.IsNetwork(getActivity(), userItem))
                    refreshFoodList();
                break;
        }
        // Returning false reports the click as not consumed.
        return false;
    }


}
