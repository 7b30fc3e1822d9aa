/*
 * Hosts the temperature screen: a toolbar with a refresh item and a three-page ViewPager of last
 * result, trends and list children. It implements DataGovernor so the list child can push updates
 * to the other two pages, found by tag through getFragmentTag. The refresh item is visible only on
 * the list page, and tapping it reloads the list when ECGUtils.IsNetwork passes. The unit comes
 * from the user's stored settings and is given to each child.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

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
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.model.Unit;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;

public class FragmentExamTemperatureParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.viewPager) ViewPager mViewPager;

    Menu menu;
    EUnit myUnit;

    public static FragmentExamTemperatureParent newInstance(){
        Bundle args = new Bundle();
        FragmentExamTemperatureParent fragment = new FragmentExamTemperatureParent();
        // Arguments are empty; the unit is resolved later from the stored settings.
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
        ButterKnife.bind(this, view);

        setupToolbar();
        setupViewPager();

        // Ties the three-tab navigation bar to the pager.
        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());

        myUnit = defineUnit();

        return view;
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.temperature).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        // This menu supplies action_synchronize; keeping the Menu lets the page listener toggle
        // that item.
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);

        menu = toolbar.getMenu();
    }

    private void setupViewPager() {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps all three pages alive, so the children can still be found by tag when
        // they are off screen.
        mViewPager.setOffscreenPageLimit(3);

        // All three callbacks apply the same rule: show action_synchronize only while the current
        // page is 2, the list. They skip this until the menu exists.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mViewPager.getCurrentItem() == 2 && (menu != null)) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getCurrentItem() == 2 && (menu != null)) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Records the scroll state in the inherited field before updating the menu.
                viewPagerScrollState = state;

                if (mViewPager.getCurrentItem() == 2 && (menu != null)) {
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                } else if (menu != null) {
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }
        });
    }

    /**
     * Maps pages 0 to 2 to their children, each built with myUnit. Any other position gives null.
     */
    @Override
    public Fragment fragmentForPosition(int position) {
        AFragmentNoDrawerMain fragment;
        switch (position){
            case 0:
                fragment = FragmentExamTemperatureChild1LastResult.newInstance(myUnit);
                break;
            case 1:
                fragment =  FragmentExamTemperatureChild2Trends.newInstance(myUnit);
                break;
            case 2:
                fragment =  FragmentExamTemperatureChild3List.newInstance(myUnit);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Children that are not created yet are skipped. The trends child requests data before
     * regenerating its line data.
     */
    @Override
    public void updateTrends() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamTemperatureChild1LastResult child1Add = (FragmentExamTemperatureChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null)
            child1Add.update();

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamTemperatureChild2Trends child2Trends = (FragmentExamTemperatureChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2Trends != null) {
            child2Trends.askForData("yyyy", "TemperatureDO");
            child2Trends.generateLineData();
        }
    }

    @Override
    public void updateSpinnersVisibility(int size) {
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamTemperatureChild2Trends child2Trends = (FragmentExamTemperatureChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
    }

    /**
     * Passes the progress flag only to the last-result and trends pages.
     */
    @Override
    public void showHideProgress(boolean show) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentExamTemperatureChild1LastResult child1Add = (FragmentExamTemperatureChild1LastResult) getChildFragmentManager().findFragmentByTag(tagChild1);
        if(child1Add != null)
            child1Add.setRefreshStatus(show);

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentExamTemperatureChild2Trends child2Trends = (FragmentExamTemperatureChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);
        if(child2Trends != null)
            child2Trends.setRefreshStatus(show);
    }

    /**
     * Does nothing if the list page has not been created yet.
     */
    public void refreshTemperaturesList() {

        String tagChild3 = getFragmentTag(mViewPager.getId(), 2);
        FragmentExamTemperatureChild3List child3 = (FragmentExamTemperatureChild3List) getChildFragmentManager().findFragmentByTag(tagChild3);
        if (child3 != null)
            child3.showTemperatureExams();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_synchronize:
                // Reloads only when the network check passes.
                if (ECGUtils.IsNetwork(getActivity(),userItem))
                    refreshTemperaturesList();
                break;
        }

        // Returns false for every item, so the click is reported as not consumed.
        return false;
    }

    /**
     * No stored unit gives Celsius; ids 7 and 9 map to Fahrenheit and Kelvin, and any other id
     * falls back to Celsius.
     */
    private EUnit defineUnit(){
        Unit current = Unit.getCurrentUnit(EExamTypes.Temperature,EMeasuredParameters.Temperature, userItem);
        if(current == null)
            return EUnit.Celsius;
        else
            switch (current.getUnitId()) {
                case 7: return EUnit.Fahrenheit;
                case 9: return EUnit.Kelvin;
                default: return EUnit.Celsius;
            }
    }
}
