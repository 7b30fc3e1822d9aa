/*
 * Hosts two pages for one exam type in a ViewPager: page 0 shows the last exam and page 1 shows
 * the attached file list. It sets the toolbar title and refresh menu, and shows the refresh item
 * only while page 1 is current. As the children's DataGovernor, it finds them by fragment tag and
 * passes list refreshes, progress changes and trend updates between them.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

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

import com.example.Models.ExamType;

import pl.valradex.ecgcore.Helper.NavigationTabBarSetupTabs;
import pl.valradex.ecgcore.Interfaces.IParentFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.adapters.SectionsPagerAdapter;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DataGovernor;

public class FragmentAttachExamParent extends AFragmentNoDrawerMain
        implements IParentFragment, DataGovernor, Toolbar.OnMenuItemClickListener {
    /**
     * Has the same key as the literal "ID" that newInstance writes.
     */
    public static final String TAG_ID = "ID";
    private ExamType examType;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Null until ToolbarInitialize runs, so the page listeners check for null before using it.
     */
    private Menu menu;

    public static FragmentAttachExamParent newInstance(int idExamType) {
        FragmentAttachExamParent f = new FragmentAttachExamParent();
        Bundle args = new Bundle();
        args.putInt("ID", idExamType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("ID")) {
            int id = getArguments().getInt("ID", 0);
            this.examType = ExamType.getByIdServer(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflander, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflander.inflate(R.layout.fragment_exam_with_tabs, container, false);
        ButterKnife.bind(this, view);
        // When the exam type cannot be resolved, the toolbar is left unset and menu stays null, so
        // the sync item is never shown.
        if (examType != null) {
            setupToolbar(examType.getIdServer());
        }

        setupViewPager();

        NavigationTabBarSetupTabs.NavigationTabBarSetupTwoTabsExams(R.id.ntb, view, mViewPager, MyApplication.getContext());

        return view;
    }

    private void setupViewPager() {
        // The adapter gets its two pages from this fragment's fragmentForPosition.
        SectionsPagerAdapter mSectionsPagerAdapter
                = new SectionsPagerAdapter(getChildFragmentManager(), this
                , 2);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps both pages alive, so findFragmentByTag can still find a child while the other tab
        // is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // All three callbacks apply the same rule, so the sync item follows the current
                // page during swipes as well as after them.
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

    private void setupToolbar(int id) {
        ExamType examType = ExamType.getByIdServer(id);
        String title = examType.getName(MyApplication.getContext());
        // toUpperCase with no argument uses the default locale.
        toolbar.setTitle(title.toUpperCase());
        ToolbarInitialize(toolbar);
    }

    @Override
    public void ToolbarInitialize(Toolbar toolbar) {
        super.ToolbarInitialize(toolbar);
        toolbar.inflateMenu(R.menu.menu_only_refresh);
        toolbar.setOnMenuItemClickListener(this);
        // Cached so the page listener can show or hide the sync item.
        menu = toolbar.getMenu();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_synchronize:
                // The list reloads only if the network check passes.
                if (ECGUtils.IsNetwork(getActivity(), userItem)) {
                    refreshAttachExamList();
                }
                break;
        }
        return false;
    }

    private void refreshAttachExamList() {
        // The tag must match the one the pager adapter gives to page 1. If no fragment has that
        // tag, nothing happens.
        String tagChild2 = getFragmentTag(mViewPager.getId(), 1);
        FragmentAttachExamChild2List child2 = (FragmentAttachExamChild2List) getChildFragmentManager().findFragmentByTag(tagChild2);
        if (child2 != null) {
            child2.showAttachFileExams();
        }
    }

    /**
     * Called by the list after a load, so the last-exam page shows current data.
     */
    @Override
    public void updateTrends() {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentAttachExamChild1LastExam child1Add = (FragmentAttachExamChild1LastExam) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1Add != null) {
            child1Add.update();
        }
    }

    @Override
    public void updateSpinnersVisibility(int size) {

    }

    /**
     * Progress is shown on page 0's refresh indicator, not on the list page.
     */
    @Override
    public void showHideProgress(boolean show) {
        String tagChild1 = getFragmentTag(mViewPager.getId(), 0);
        FragmentAttachExamChild1LastExam child1 = (FragmentAttachExamChild1LastExam) getChildFragmentManager().findFragmentByTag(tagChild1);
        if (child1 != null) {
            child1.setRefreshStatus(show);
        }
    }

    /**
     * Returns null when examType is null or the position is not 0 or 1.
     */
    @Override
    public Fragment fragmentForPosition(int position) {
        AFragmentNoDrawerMain f = null;
        if (examType != null) {
            switch (position) {
                case 0:
                    f = FragmentAttachExamChild1LastExam.newInstance(examType.getIdServer(), userItem);
                    break;
                case 1:
                    f = FragmentAttachExamChild2List.newInstance(examType.getIdServer());
                    break;
            }
        }
        return f;
    }
}
