/*
 * Hosts the three-page sugar-level exam screen: a ViewPager whose pages come from
 * fragmentForPosition, a tab bar, and a toolbar with a synchronise action. onCreateView works in a
 * fixed order (view binding, toolbar, pager, tab bar, unit lookup) because each step uses fields
 * the step before it fills. The DataGovernor and IParentFragment callbacks reach the child pages
 * by looking each one up in the child fragment manager by pager id and position. They act only
 * when that child exists: index 0 gets updates and progress, index 1 gets trend data and progress,
 * and index 2 gets list reloads. convertToMmol caches whether the user's current glucose unit has
 * id 2.
 */
package pl.valradex.medappekg.fragment.exam.sugarlevel;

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

import com.example.Enums.EExamTypes;

import pl.valradex.ecgcore.Helper.NavigationTabBarSetupTabs;
import pl.valradex.ecgcore.Interfaces.IParentFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.adapters.SectionsPagerAdapter;
import pl.valradex.ecgcore.enums.EMeasuredParameters;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.model.Unit;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;

public class FragmentExamSugarLevelParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {

    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.toolbar) Toolbar toolbar;
    Menu menu;
    /**
     * Set by defineConversion, where only unit id 2 makes it true; it stays false until
     * onCreateView has run.
     */
    private boolean convertToMmol = false;

    public FragmentExamSugarLevelParent() {
    }
    public static FragmentExamSugarLevelParent newInstance() {
        return new FragmentExamSugarLevelParent();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exam_with_tabs, container, false);
        // Binding must come first, since setupToolbar and setupViewPager dereference toolbar and
        // mViewPager, which stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        setupToolbar();
        setupViewPager();
        // Called after setupViewPager, so the pager handed over already has its adapter and page
        // listener.
        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());
        // Reads the user's glucose unit once at creation; shouldConvertToMmol reads it again on
        // every call.
        defineConversion();
        return view;
    }


    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.sugar).toUpperCase());
        ToolbarInitialize(toolbar);
    }
    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        // Keeps the inflated menu so the page listener can toggle the synchronise item; that
        // listener still guards against menu being null.
        menu = toolbar.getMenu();
    }
    private void setupViewPager() {

        // This fragment is handed to the adapter with a page count of 3, matching the three cases
        // in fragmentForPosition.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With only three pages, a limit of 3 keeps every created child alive while swiping, so
        // the tag lookups in the callbacks below keep finding them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // All three callbacks apply one rule using getCurrentItem rather than the position
                // argument: the synchronise item is shown only on page index 2, so index 0 or 1
                // hides it and index 2 shows it.
                if (mViewPager.getCurrentItem() == 2) {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(true);
                    }
                } else {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }

            }    @Override
            public void onPageSelected(int position) {

                if (mViewPager.getCurrentItem() == 2) {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(true);
                    }
                } else {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }

            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // Records the scroll state in the inherited viewPagerScrollState field before the
                // menu is updated.
                viewPagerScrollState = state;

                if (mViewPager.getCurrentItem() == 2) {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(true);
                    }
                } else {
                    if (menu != null) {
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                    }
                }

            }
        });
    }
    @Override
    public Fragment fragmentForPosition(int position) {
        // Positions outside 0 to 2 fall through the switch and return null.
        AFragmentNoDrawerMain fragment = null;
        switch (position) {
            case 0:
                fragment = FragmentExamSugarLevelChild1LastResult.newInstance();
                break;
            case 1:
                fragment = FragmentExamSugarLevelChild2Trends.newInstance();
                break;
            case 2:
                fragment = FragmentExamSugarLevelChild3List.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void updateTrends() {
        // Each lookup returns null when that page's fragment has not been created yet, and the
        // update for it is then skipped.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamSugarLevelChild1LastResult child1Add = (FragmentExamSugarLevelChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.update();
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamSugarLevelChild2Trends child2Trends = (FragmentExamSugarLevelChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2Trends != null) {
            // Trend data is requested for the SugarLevelDO records first, then generateLineData
            // rebuilds the chart.
            child2Trends.askForData("yyyy", "SugarLevelDO");
            child2Trends.generateLineData();
        }

    }


    @Override
    public void updateSpinnersVisibility(int count){
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamSugarLevelChild2Trends child2Trends = (FragmentExamSugarLevelChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
    }

    @Override
    public void showHideProgress(boolean falg) {
        // Only the first two pages receive the progress flag; the list page at index 2 is not
        // told.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamSugarLevelChild1LastResult child1Add = (FragmentExamSugarLevelChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if ( child1Add != null) {
            child1Add.setRefreshStatus(falg);
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamSugarLevelChild2Trends child2Trends = (FragmentExamSugarLevelChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if ( child2Trends != null) {
            child2Trends.setRefreshStatus(falg);
        }
    }

    public void refreshSugarLevelList() {
        String tagChild3 = getFragmentTag(mViewPager.getId(), 2);
        FragmentExamSugarLevelChild3List child3 = (FragmentExamSugarLevelChild3List) getChildFragmentManager().findFragmentByTag(tagChild3);
        if ( child3 != null) {
            child3.showSugarLevelExams();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_synchronize:
                // The list reloads only when ECGUtils.IsNetwork reports a connection for the
                // current user; otherwise the tap does nothing further.
                if(ECGUtils.IsNetwork(getActivity(), userItem))
                refreshSugarLevelList();
                break;
            default:
                break;
        }
        return false;
    }

    public boolean shouldConvertToMmol(){
        // Re-reads the unit on every call, so a unit changed after creation is picked up.
        defineConversion();
        return convertToMmol;
    }

    private void defineConversion() {
        Unit defaultUnits = Unit.getCurrentUnit(EExamTypes.Sugar, EMeasuredParameters.GlucoseLevelBefore, userItem);
        // Only the unit set for the before-food glucose parameter is consulted; id 2 sets the
        // flag, while id 1 or any other id clears it.
        convertToMmol = defaultUnits.getUnitId() == 2;
    }
}
