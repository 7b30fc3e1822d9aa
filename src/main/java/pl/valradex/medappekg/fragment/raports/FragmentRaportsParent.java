/*
 * Hosts a two-page ViewPager with payments at position 0 and done reports at position 1, plus a
 * tab bar bound to it. A page-change listener keeps the toolbar title matched to the visible page.
 * The options menu's synchronize, filter and sort items go to whichever child fragment is current.
 * Each helper looks that child up by the pager tag in the child FragmentManager and does nothing
 * if it is not found. Menu handling depends on onCreateView having set mViewPager first.
 */
package pl.valradex.medappekg.fragment.raports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import pl.valradex.ecgcore.Helper.NavigationTabBarSetupTabs;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.fragments.ASupportFragmentEKG;
import pl.valradex.medappekg.R;

public class FragmentRaportsParent extends ASupportFragmentEKG {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    public static FragmentRaportsParent newInstance() {
        FragmentRaportsParent fragment = new FragmentRaportsParent();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Without this flag onCreateOptionsMenu is never called, so the filter, sort and
        // synchronize items would not appear.
        setHasOptionsMenu(true);
    }
    /**
     * Empty on purpose; the title is set through the String overload from the page listener
     * instead.
     */
    @Override
    public void SetActionBar() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raports_parent, container, false);

        // Children go into the child manager, and the click helpers below search that same manager
        // for them.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // All three callbacks work out the title from getCurrentItem rather than from their
        // arguments. While a swipe is under way, the title follows the page the pager still
        // reports as current.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // If actionBarListener is null the else branch runs, but the overload then returns
                // without any effect.
                if (mViewPager.getCurrentItem() == 0 && actionBarListener != null) {
                    SetActionBar(getString(R.string.menu_title_payment).toUpperCase());
                } else {
                    SetActionBar(getString(R.string.menu_title_raports).toUpperCase());
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (mViewPager.getCurrentItem() == 0 && actionBarListener != null) {
                    SetActionBar(getString(R.string.menu_title_payment).toUpperCase());
                } else {
                    SetActionBar(getString(R.string.menu_title_raports).toUpperCase());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (mViewPager.getCurrentItem() == 0 && actionBarListener != null) {
                    SetActionBar(getString(R.string.menu_title_payment).toUpperCase());
                } else {
                    SetActionBar(getString(R.string.menu_title_raports).toUpperCase());
                }
            }
        });

        // Sets up two tabs, payments and reports, on the bar with id ntb and ties them to the
        // pager.
        NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsPaymentsReports(R.id.ntb, view, mViewPager, MyApplication.getContext());

        return view;
    }

    /**
     * Callers pass text that is already uppercase, so uppercasing it again changes nothing.
     * Without a listener the call is ignored.
     */
    public void SetActionBar(String title) {
        if (actionBarListener != null) {
            actionBarListener.OnSetTooblarTitle(title.toUpperCase());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter_sort_refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_synchronize:
                // Synchronizing needs the network check to pass for the activity and the current
                // user; otherwise the item does nothing here.
                if (ECGUtils.IsNetwork(getActivity(), this.userItem)) {
                    if (mViewPager.getCurrentItem() == 0) {
                        clickSynchronizePayments();
                    } else if (mViewPager.getCurrentItem() == 1) {
                        clickSynchronizeReaports();
                    }
                }
                break;
            case R.id.action_filter:
                if (mViewPager.getCurrentItem() == 0) {
                    clickFilerPayments();
                } else if (mViewPager.getCurrentItem() == 1) {
                    clickFilerReports();
                }
                break;
            case R.id.action_sort:
                if (mViewPager.getCurrentItem() == 0) {
                    clickSortPayments();
                } else if (mViewPager.getCurrentItem() == 1) {
                    clickSortReports();
                }

                break;
            default:
                break;
        }

        // Even when this method handles an item, the return value still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void clickSynchronizeReaports() {
        // The cast depends on getItem putting FragmentRaportsDone at position 1; changing the page
        // order would make this cast fail.
        String TAG = getFragmentTag(mViewPager.getId(), 1);
        FragmentRaportsDone fr = (FragmentRaportsDone) getChildFragmentManager().findFragmentByTag(TAG);
        // Null when the page fragment does not exist in the child manager, for example before the
        // pager has created it.
        if(fr!=null){
            fr.getAllRaports();
        }

    }

    private void clickSynchronizePayments() {
        String TAG = getFragmentTag(mViewPager.getId(), 0);
        FragmentRaportsPayments fr = (FragmentRaportsPayments) getChildFragmentManager().findFragmentByTag(TAG);
        if(fr!=null){
            fr.OnGetOrdersDetails();
        }
    }

    private void clickFilerPayments() {
        String TAG = getFragmentTag(mViewPager.getId(), 0);
        FragmentRaportsPayments fr = (FragmentRaportsPayments) getChildFragmentManager().findFragmentByTag(TAG);
        if(fr!=null){
            fr.clickFilterButton();
        }
    }
    private void clickFilerReports() {
        String TAG = getFragmentTag(mViewPager.getId(), 1);
        FragmentRaportsDone fr = (FragmentRaportsDone) getChildFragmentManager().findFragmentByTag(TAG);
        if(fr!=null){
            fr.onClickFilterButton();
        }
    }

    private void clickSortPayments() {
        String TAG = getFragmentTag(mViewPager.getId(), 0);
        FragmentRaportsPayments fr = (FragmentRaportsPayments) getChildFragmentManager().findFragmentByTag(TAG);
        if(fr!=null){
            fr.clickSort();
        }
    }

    private void clickSortReports() {
        String TAG = getFragmentTag(mViewPager.getId(), 1);
        FragmentRaportsDone fr = (FragmentRaportsDone) getChildFragmentManager().findFragmentByTag(TAG);
        if(fr!=null){
            fr.onSortButton();
        }
    }

    /**
     * An inner class rather than a static one so that getPageTitle can call the fragment's
     * getString.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 produce a fragment; getCount keeps the pager from asking for
            // any other position.
            ASupportFragmentEKG fragment = null;
            switch (position) {
                case 0:
                    fragment = FragmentRaportsPayments.newInstance();
                    break;
                case 1:
                    fragment = FragmentRaportsDone.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Stays null for a position outside 0 to 1, which cannot happen while getCount returns
            // 2.
            String s = null;
            switch (position) {
                case 0:
                    s = getString(R.string.menu_title_payment).toUpperCase();
                    break;
                case 1:
                    s = getString(R.string.menu_title_raports).toUpperCase();
                    break;
            }
            return s;
        }
    }
}
