/*
 * Hosts the body-mass exam screen as a two-tab ViewPager: page 0 shows the last exam and page 1
 * shows the exam list, both created in fragmentForPosition. onCreateView binds the views, builds
 * the toolbar, which captures the menu, and then sets up the pager and the tab bar. The
 * synchronize menu item is shown only while page 1 is current. Tapping it with a network
 * connection reloads the list child. The DataGovernor callbacks route trend updates and progress
 * state to the page-0 child, which is found by its tag in the child fragment manager.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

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

public class FragExamBodyMassParent extends AFragmentNoDrawerMain implements IParentFragment,DataGovernor, Toolbar.OnMenuItemClickListener
{

    public static FragExamBodyMassParent newInstance(){return new FragExamBodyMassParent();}
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.viewPager) ViewPager mViewPager;

    /**
     * Assigned in ToolbarInitialize; the page listener null-checks it in case a callback arrives
     * before it is set.
     */
    Menu menu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated with the activity's inflater, and attachToRoot is false because the
        // fragment framework attaches the returned view itself.
        View x = getActivity().getLayoutInflater().inflate(R.layout.fragment_exam_with_tabs, container, false);
        unbinder = ButterKnife.bind(this, x);
        // The toolbar is built first, so the menu is assigned before the page listener is
        // registered; the listener still tolerates a null menu.
        setupToolbar();
        setupViewPager();
        // The tab bar is set up after the adapter, so it is attached to a pager that already has
        // its pages.
        NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsExams(R.id.ntb, x, mViewPager, MyApplication.getContext());
        return x;
    }

    private void setupToolbar()
    {
        // The title is upper-cased with the default locale.
        toolbar.setTitle(getString(R.string.type_exam_15).toUpperCase());
        ToolbarInitialize(toolbar);

    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar)
    {
        super.ToolbarInitialize(toolbar);
        // The refresh menu is inflated after the base setup, and the menu is read only afterwards,
        // so it contains action_synchronize.
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        menu = toolbar.getMenu();

    }

    /**
     * Uzupełnienie viewpagera fragmentami - set adapter
     */
    private void setupViewPager()
    {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), this, 2);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 2 keeps both pages alive once created, so the tag lookups in updateTrends,
        // showHideProgress and refreshBodyContentList keep finding both children.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // All three callbacks test the pager's current item, not the position argument.
                // During a swipe from page 0, the item stays hidden until the pager actually
                // switches to page 1.
                if (mViewPager.getCurrentItem() == 1)
                {
                    if (menu != null)
                        menu.findItem(R.id.action_synchronize).setVisible(true);

                }
                else
                    {
                    if (menu != null)
                        menu.findItem(R.id.action_synchronize).setVisible(false);

                }
            }

            @Override
            public void onPageSelected(int position)
            {
                if (mViewPager.getCurrentItem() == 1)
                {
                    if (menu != null)
                        menu.findItem(R.id.action_synchronize).setVisible(true);
                }
                else
                {
                    if (menu != null)
                        menu.findItem(R.id.action_synchronize).setVisible(false);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (mViewPager.getCurrentItem() == 1)
                {
                    if (menu != null)
                        menu.findItem(R.id.action_synchronize).setVisible(true);
                }
                else
                {
                    if (menu != null)
                        menu.findItem(R.id.action_synchronize).setVisible(false);
                }

            }
        });
    }

    /**
     * Any position other than 0 or 1 returns null.
     */
    @Override
    public Fragment fragmentForPosition(int position)
    {
        AFragmentNoDrawerMain fragment = null;
        switch (position)
        {
            case 0:
                fragment = FragExamBodyMassChild1LastExam.newInstance();
                break;
            case 1:
                fragment = FragExamBodyMassChild2List.newInstance();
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
                // The list is reloaded only when IsNetwork reports connectivity; otherwise the tap
                // has no effect.
                if (ECGUtils.IsNetwork(getActivity(), userItem))
                    refreshBodyContentList();
                break;

        }
        // Returns false for every item, including synchronize.
        return false;
    }


    @Override
    public void updateTrends()
    {

        // The tag is built from the pager id and position 0. The lookup yields null if that page
        // has not been created yet, and the update is then skipped.
        String uniqueTagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragExamBodyMassChild1LastExam fragExamBodyChild1 = (FragExamBodyMassChild1LastExam) getChildFragmentManager().findFragmentByTag(uniqueTagChild1);

        if (fragExamBodyChild1 != null) {
            fragExamBodyChild1.update();
        }

    }

    /**
     * Left empty because this screen has no spinners to adjust.
     */
    @Override
    public void updateSpinnersVisibility(int position)
    {

    }

    @Override
    public void showHideProgress(boolean isRefresh)
    {
        // Uses the same page-0 lookup as updateTrends; the progress state is dropped if that child
        // does not exist yet.
        String uniqueTagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragExamBodyMassChild1LastExam fragExamBodyChild1 = (FragExamBodyMassChild1LastExam) getChildFragmentManager().findFragmentByTag(uniqueTagChild1);

        if (fragExamBodyChild1 != null)
        {
            fragExamBodyChild1.setRefreshStatus(isRefresh);
        }
    }

    public void refreshBodyContentList()
    {
        // Uses position 1, the list page; nothing is refreshed until that page has been created.
        String uniqueTagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragExamBodyMassChild2List fragExamBodyChild2 = (FragExamBodyMassChild2List) getChildFragmentManager().findFragmentByTag(uniqueTagChild2);
        if (fragExamBodyChild2 != null)
        {
            fragExamBodyChild2.showBodyMassExams();
        }
    }
}
