/*
 * Hosts the EKG exam screen: a toolbar with synchronize, filter and sort actions sits above a
 * two-page ViewPager. Page 0 is FragExamEkgChild1Last and page 1 is FragmentReadingsList.
 * onCreateView binds views first, then sets up the toolbar, which caches the menu, and only then
 * the pager, whose page-change listener uses that menu. Toolbar actions and outside calls are
 * passed to a child page by finding it by tag in the child fragment manager. Every such forwarder
 * does nothing when that page has not been created. The three actions are visible only while page
 * 1 is current.
 */
package pl.valradex.medappekg.fragment.exam.ekg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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

public class FragExamEkgParent extends AFragmentNoDrawerMain implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener, FragmentReadingsList.OnGetViewPager
{
	@BindView(R.id.viewPager)
	ViewPager mViewPager;
	@BindView(R.id.toolbar)	
	Toolbar toolbar;
	@BindView(R.id.progressBar)
	ProgressBar myProgressBar;
	/**
	 * Stays null until ToolbarInitialize runs; the page-change callbacks skip visibility updates
	 * while it is null.
	 */
	Menu menu;

	public FragExamEkgParent()
	{
	}
	
	public static FragExamEkgParent newInstance()
	{
		FragExamEkgParent fragment = new FragExamEkgParent();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view itself.
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
		// unbinder comes from the base class; binding must come before setupToolbar and
		// setupViewPager, which dereference the bound toolbar and pager.
		unbinder = ButterKnife.bind(this, view);
		
		setupToolbar();
		setupViewPager();
		
		// This runs after setupViewPager, so the pager handed to the tab bar already has its
		// adapter.
		NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());
		
		return view;
	}
	
	private void setupToolbar() 
	{
		toolbar.setTitle(getString(R.string.type_exam_1).toUpperCase());
		ToolbarInitialize(toolbar);
	}
	
	@Override
	public void ToolbarInitialize(Toolbar toolbar)
	{
		super.ToolbarInitialize(toolbar);
		// The inflated menu must contain action_synchronize, action_filter and action_sort,
		// because showHideMenuItems looks them up and calls methods on the results.
		toolbar.inflateMenu(R.menu.menu_filter_sort_refresh);
		toolbar.setOnMenuItemClickListener(this);
		menu = toolbar.getMenu();
	}
	
	private void setupViewPager()
	{
		// The page count of 2 matches fragmentForPosition below, which returns a fragment only for
		// positions 0 and 1.
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(this.getChildFragmentManager(), this, 2);
		mViewPager.setOnTouchListener(mSuppressInterceptListener);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With just two pages, a limit of 2 keeps both pages alive once they are created, so the
		// tag lookups below can find the page that is not on screen.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
				// Item 1 is the readings list, the only page that synchronize, filter and sort act
				// on. All three callbacks repeat this check, so the items follow the page both
				// during a swipe and after it settles. For example, swiping from page 0 to page 1
				// shows them as soon as getCurrentItem returns 1.
				if (mViewPager.getCurrentItem() == 1 && menu != null)
				{
					showHideMenuItems(true);
				}
				else if (menu != null)
				{
					showHideMenuItems(false);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (mViewPager.getCurrentItem() == 1 && menu != null)
				{
					showHideMenuItems(true);
				}
				else if (menu != null)
				{
					showHideMenuItems(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mViewPager.getCurrentItem() == 1 && menu != null)
				{
					showHideMenuItems(true);
				}
				else if (menu != null)
				{
					showHideMenuItems(false);
				}
			}
		});
	}
	
	private void showHideMenuItems(boolean visible)
	{
		menu.findItem(R.id.action_synchronize).setVisible(visible);
		menu.findItem(R.id.action_filter).setVisible(visible);
		menu.findItem(R.id.action_sort).setVisible(visible);
	}
	
	@Override
	public Fragment fragmentForPosition(int position)
	{
		// Any position other than 0 or 1 yields null.
		AFragmentNoDrawerMain fragment = null;
		switch (position)
		{
			case 0:
				fragment = FragExamEkgChild1Last.newInstance();
				break;
			case 1:
				fragment = FragmentReadingsList.newInstance();
				break;
			default:
				fragment = null;
				break;
		}
		
		return fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) 
	{
		int id = item.getItemId();
		
		switch (id)
		{
			case R.id.action_synchronize:
				// Synchronization starts only when ECGUtils.IsNetwork returns true for the
				// base-class userItem; otherwise the click does nothing.
				if (ECGUtils.IsNetwork(getActivity(), userItem)) 
				{				
					refreshEkgList();
				}				
				break;
			case R.id.action_filter:
				filterList();
				break;
			case R.id.action_sort:
				sortList();
				break;
		}

		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	public void updateTrends() 
	{
		// getFragmentTag builds the tag from the pager id and the page index. The page is missing
		// until it has been created, hence the null check.
		String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
		FragExamEkgChild1Last f1 = (FragExamEkgChild1Last) getChildFragmentManager().findFragmentByTag(tagChild1);
		if (f1 != null)
		{
			f1.update();
		}
	}
	
	@Override
	public void updateSpinnersVisibility(int size)
	{
		
	}

	@Override
	public void showHideProgress(boolean show) 
	{
		// Progress is shown through page 0's refresh status; page 1 is not touched.
		String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
		FragExamEkgChild1Last f1 = (FragExamEkgChild1Last) getChildFragmentManager().findFragmentByTag(tagChild1);
		if (f1 != null)
		{
			f1.setRefreshStatus(show);
		}
	}
	
	public void refreshEkgList()
	{		
		// The synchronize action and outside callers both reach page 1's StartUpdate through here.
		String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
		FragmentReadingsList f2 = (FragmentReadingsList) getChildFragmentManager().findFragmentByTag(tagChild2);
		if (f2 != null)
		{
			f2.StartUpdate();
		}
	}
	
	public void cancelReadData()
	{

		String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
		FragmentReadingsList f2 = (FragmentReadingsList) getChildFragmentManager().findFragmentByTag(tagChild2);
		if (f2 != null)
		{
			f2.cancelReadData();
		}
	}
	
	public void filterList() 
	{
		String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
		FragmentReadingsList f2 = (FragmentReadingsList) getChildFragmentManager().findFragmentByTag(tagChild2);
		if (f2 != null)
		{
			f2.onClickFilterButton();
		}
	}
	
	public void sortList() 
	{
		String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
		FragmentReadingsList f2 = (FragmentReadingsList) getChildFragmentManager().findFragmentByTag(tagChild2);
		if (f2 != null)
		{
			f2.onClickSort();
		}
	}

	public void cleatFilter()
	{
		String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
		FragmentReadingsList f2 = (FragmentReadingsList) getChildFragmentManager().findFragmentByTag(tagChild2);
		if (f2 != null)
		{
			f2.clearFilter();
		}
	}
	
	// Keeps parent views from intercepting the pager's touch stream once a touch starts on it
	private View.OnTouchListener mSuppressInterceptListener = new View.OnTouchListener() {
    	// Only ACTION_DOWN triggers the request. Returning false leaves the event unconsumed, so
    	// the pager still handles the swipe itself.
    	@Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
	    	if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	    		if (v instanceof ViewGroup)
	    		{
	               ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
	    		}
	        }
	        
	        return false;
	    }
	};

	@Override
	public ViewPager getViewPager()
	{	
		// Satisfies FragmentReadingsList.OnGetViewPager, so the list page can reach the pager that
		// hosts it.
		return mViewPager;
	}
	
	public void setVisibilityProgressBar(int visibility)
	{
		// visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
		myProgressBar.setVisibility(visibility);
	}
}
