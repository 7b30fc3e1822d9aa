/*
 * Hosts three heart-rate tabs in a ViewPager: stats at 0, trends at 1 and the list at 2. The
 * toolbar's synchronize item is shown only on the list tab. As DataGovernor, it lets its children
 * ask for the stats and trends tabs to refresh or to show progress. It reaches each child through
 * getFragmentTag for the pager id and position. A synchronize tap with a network connection makes
 * the list child fetch exams again.
 */
package pl.valradex.medappekg.fragment.exam.heartRate;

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

public class FragHRParent extends AFragmentNoDrawerMain implements Toolbar.OnMenuItemClickListener, IParentFragment, DataGovernor {

    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Set in ToolbarInitialize; the page listener checks it for null because it may fire before
     * the menu exists.
     */
    Menu menu;

    /**
     * Tworzenie instancji fragmentu
     */
    public static FragHRParent newInstance() {
        return new FragHRParent();
    }

    /**
     * Budowanie zawartości fragmentu
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exam_with_tabs, container, false);
        ButterKnife.bind(this, v);
        setupToolbar();
        setupViewPager();
        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(R.id.ntb, v, mViewPager, MyApplication.getContext());

        return v;
    }

    /**
     * Inicjalizacja toolbaru
     */
    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.type_exam_23).toUpperCase());
        ToolbarInitialize(toolbar);
    }

    /**
     * Inicjalizacja toolbaru
     * @param toolbar potrzebny do inicjalizacji
     */
    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        // The refresh-only menu is inflated here and kept in menu so the page listener can show or
        // hide its item.
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        menu = toolbar.getMenu();
    }

    /**
     * Inicjalizacja viewpagera
     */
    private void setupViewPager() {
        // The adapter asks this fragment for its three pages through fragmentForPosition.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps all three pages alive, so the tag lookups in refreshHRList,
        // updateTrends and showHideProgress can find them.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // All three callbacks apply the same rule, based on getCurrentItem rather than the
                // position argument: synchronize is visible only on page 2.
                if(mViewPager.getCurrentItem() == 2 && menu != null){
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                }else if (menu != null){
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageSelected(int position) {

                if(mViewPager.getCurrentItem() == 2 && menu != null){
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                }else if (menu != null){
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The scroll state is stored in the inherited viewPagerScrollState before the menu
                // item is updated.
                viewPagerScrollState = state;

                if(mViewPager.getCurrentItem() == 2 && menu != null){
                    menu.findItem(R.id.action_synchronize).setVisible(true);
                }else if (menu != null){
                    menu.findItem(R.id.action_synchronize).setVisible(false);
                }
            }
        });
    }

    /**
     * Obsługa przycisków toolbara
     * @param menuItem potrzebny do obsługi toolbara
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case R.id.action_synchronize:
                // ECGUtils.IsNetwork decides with the user item; the list refreshes only when it
                // returns true.
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    refreshHRList();
                }
                break;

            default:
                break;
        }

        // Returning false reports the click as not consumed.
        return false;
    }

    /**
     * Inicjalizacja fragmentów
     */
    @Override
    public Fragment fragmentForPosition(int position) {
        // Positions 0 to 2 map to the stats, trends and list children; any other position yields
        // null.
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = FragHRChild1Stats.newInstance();
                break;
            case 1:
                fragment = FragHRChild2Trends.newInstance();
                break;
            case 2:
                fragment = FragHRChild3List.newInstance();
                break;
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    /**
     * Uruchamia aktualizację listy plików HR
     */
    public void refreshHRList() {
        // Looks up the list tab through its pager tag; nothing happens when it is not created yet.
        String tagChild3 = getFragmentTag(mViewPager.getId(), 2);
        FragHRChild3List child3 = (FragHRChild3List) getChildFragmentManager().findFragmentByTag(tagChild3);

        if (child3 != null)
            child3.showHRExams();
    }

    /**
     * Aktualizuje widok zakładek z treścią
     */
    @Override
    public void updateTrends() {
        // The stats tab redraws its view and the trends tab rebuilds its chart data; any tab not
        // found is skipped.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragHRChild1Stats child1Add = (FragHRChild1Stats) getChildFragmentManager().findFragmentByTag(tagChild1);

        if (child1Add != null) {
            child1Add.updateView();
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragHRChild2Trends child2Trends = (FragHRChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);

        if(child2Trends != null) {
            child2Trends.generateLineData();
        }
    }

    @Override
    public void updateSpinnersVisibility(int loadSpinnerVisibility) {
        //not in use

    }

    /**
     * Pokazuje lub ukrywa progressbar oznaczający pobieranie badań
     * @param refreshing true jesli pobiera badania, false jesli pobrano wszystkie
     * */
    @Override
    public void showHideProgress(boolean refreshing) {
        // Only the stats and trends tabs get the refresh status; the list tab is not told.
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragHRChild1Stats child1Add = (FragHRChild1Stats) getChildFragmentManager().findFragmentByTag(tagChild1);

        if (child1Add != null) {
            child1Add.setRefreshStatus(refreshing);
        }

        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragHRChild2Trends child2Trends = (FragHRChild2Trends) getChildFragmentManager().findFragmentByTag(tagChild2);

        if(child2Trends != null) {
            child2Trends.setRefreshStatus(refreshing);
        }
    }
}
