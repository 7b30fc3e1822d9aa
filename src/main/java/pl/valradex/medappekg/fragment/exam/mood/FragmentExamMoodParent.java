/*
 * Hosts the mood screen as a three-page ViewPager (last result, trends, list) under a toolbar
 * whose refresh item is visible only on the list page. As DataGovernor it receives callbacks from
 * the list page after each load and forwards them to the other two pages. It finds those pages by
 * the tag that getFragmentTag derives from the pager id and the page position. The refresh item
 * reloads the list page only when ECGUtils.IsNetwork reports a connection.
 */
package pl.valradex.medappekg.fragment.exam.mood;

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

public class FragmentExamMoodParent extends AFragmentNoDrawerMain
        implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Null until ToolbarInitialize runs, which is why the page listener checks it for null.
     */
    Menu menu;

    public static FragmentExamMoodParent newInstance() {
        return new FragmentExamMoodParent();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_exam_with_tabs, container, false);
        // Binding must come before setupToolbar and setupViewPager, because both use the bound
        // toolbar and pager.
        unbinder = ButterKnife.bind(this, view);
        setupToolbar();
        setupViewPager();
        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());

        return view;
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.mood).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        // The inflated menu is cached so the page listener can toggle the synchronize item.
        toolbar.inflateMenu(R.menu.menu_only_refresh);

        toolbar.setOnMenuItemClickListener(this);
        menu = toolbar.getMenu();
    }

    private void setupViewPager() {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
                getChildFragmentManager(), this,
                3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 with three pages keeps every page alive. The tag lookups in updateTrends,
        // showHideProgress and refreshMoodList therefore still find pages the user has swiped away
        // from.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {
                // Page index 2 is the list page: the synchronize item is shown there and hidden on
                // the others. All three callbacks run the same check, so the item follows both
                // swipes and programmatic page changes.
                if (mViewPager.getCurrentItem() == 2 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageSelected(final int position) {
                if (mViewPager.getCurrentItem() == 2 && menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // Records the scroll state in an inherited field.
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
    public Fragment fragmentForPosition(final int position) {
        AFragmentNoDrawerMain fragment = null;

        switch (position) {
            case 0:
                fragment = FragmentExamMoodChild1LastResult.newInstance();
                break;
            case 1:
                fragment = FragmentExamMoodChild2Trends.newInstance();
                break;
            case 2:
                fragment = FragmentExamMoodChild3List.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void updateTrends() {
        // Either child may not exist yet; a missing one is skipped.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamMoodChild1LastResult child1Add = (FragmentExamMoodChild1LastResult) getChildFragmentManager()
                .findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.update();
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamMoodChild2Trends child2Trends = (FragmentExamMoodChild2Trends) getChildFragmentManager()
                .findFragmentByTag(tagChild2);
        if (child2Trends != null) {
            // Data is requested before the line data is regenerated, in that order.
            child2Trends.askForData("yyyy", "MoodDO");
            child2Trends.generateLineData();
        }
    }

    @Override
    public void updateSpinnersVisibility(final int size) {
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamMoodChild2Trends child2Trends = (FragmentExamMoodChild2Trends) getChildFragmentManager()
                .findFragmentByTag(tagChild2);
    }

    @Override
    public void showHideProgress(final boolean show) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamMoodChild1LastResult child1Add = (FragmentExamMoodChild1LastResult) getChildFragmentManager()
                .findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.setRefreshStatus(show);
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamMoodChild2Trends child2Trends = (FragmentExamMoodChild2Trends) getChildFragmentManager()
                .findFragmentByTag(tagChild2);
        if (child2Trends != null) {
            child2Trends.setRefreshStatus(show);
        }
    }

    /**
     * Calls the list page's showMoodExams, which requests a download and runs the reload when the
     * matching ApiEvents arrives.
     */
    public void refreshMoodList() {
        String tagChild3 = getFragmentTag(mViewPager.getId(), 2);
        FragmentExamMoodChild3List child3 = (FragmentExamMoodChild3List) getChildFragmentManager()
                .findFragmentByTag(tagChild3);
        if (child3 != null) {
            child3.showMoodExams();
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_synchronize) {
            if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                refreshMoodList();
            }
        }
        // Returns false for every item, including synchronize.
        return false;
    }


}
