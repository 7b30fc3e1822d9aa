/*
 * Runs a password reset as three fragment pages in a CustomViewPager with swiping and tabs turned
 * off, so a page changes only when a page calls changePage through IPageChanger. The pages reach a
 * shared TaskFragmentPasswordReset through getTaskFragment. It is found by tag or newly added in
 * the platform fragment manager, which is separate from the support manager that holds the pages.
 * onCreate must run before changePage, since viewPager is assigned there.
 */
package pl.valradex.ecgcore.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.TaskFragments.TaskFragmentPasswordReset;
import pl.valradex.ecgcore.controls.CustomViewPager;
import pl.valradex.ecgcore.fragments.passwordFragments.IPageChanger;
import pl.valradex.ecgcore.fragments.passwordFragments.PasswordFragStep1Mail;
import pl.valradex.ecgcore.fragments.passwordFragments.PasswordFragStep2Token;
import pl.valradex.ecgcore.fragments.passwordFragments.PasswordFragStep4NewPass;

public class PasswordActivity extends AppCompatActivity implements IPageChanger
{
    TabLayout tabLayout;

    CustomViewPager viewPager;
    TaskFragmentPasswordReset taskFragmentPasswordReset;

    public static final String TAG_TASK_FRAGMENT_RESET_PASSWORD = "TAG_TASK_FRAGMENT_RESET_PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        lockOrientation();

        setContentView(R.layout.password_activity);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (CustomViewPager) findViewById(R.id.container);

        PasswordPagerAdapter pagerAdapter = new PasswordPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps the fragment and view of every page alive while
        // moving between steps.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPagingEnabled(false); //swiping off

        // The tabs stay linked to the pager while hidden, so their state follows the current page.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.GONE); //hide tabs

        initializeTaskFragment();
    }


    /**
     * Uses portrait when the portrait_only resource is true and landscape otherwise. The resource
     * value can differ by screen configuration.
     */
    public void lockOrientation()
    {
        if (getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void changePage(int toPage)
    {
        // ViewPager clamps toPage into the range 0 to 2 for this adapter, so an out-of-range value
        // lands on the first or last step.
        viewPager.setCurrentItem(toPage);
    }

    @Override
    public TaskFragmentPasswordReset getTaskFragment()
    {
        // Finds or creates the fragment on demand if a page asks for it before the field has been
        // set.
        if (taskFragmentPasswordReset == null)
        {
            initializeTaskFragment();
        }

        return taskFragmentPasswordReset;
    }

    public class PasswordPagerAdapter extends FragmentPagerAdapter
    {
        public PasswordPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment;

            // The position order is the step order: 0 is PasswordFragStep1Mail, 1 is
            // PasswordFragStep2Token and 2 is PasswordFragStep4NewPass.
            switch (position)
            {
                case 0:
                    fragment = PasswordFragStep1Mail.newInstance();
                    break;

                case 1:
                    fragment = PasswordFragStep2Token.newInstance();
                    break;

                case 2:
                    fragment = PasswordFragStep4NewPass.newInstance();
                    break;
                // This case is not reached while getCount returns 3, because the pager only
                // requests positions 0 to 2.
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // This must match the number of cases in getItem.
            return 3;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item acts as back, the toolbar home arrow included.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public void initializeTaskFragment()
    {
        // Looking up by tag first reuses an instance the platform fragment manager already holds,
        // such as one restored after recreation, instead of adding a second one.
        taskFragmentPasswordReset = (TaskFragmentPasswordReset) getFragmentManager().findFragmentByTag(TAG_TASK_FRAGMENT_RESET_PASSWORD);

        if (taskFragmentPasswordReset == null)
        {
            taskFragmentPasswordReset = new TaskFragmentPasswordReset();

            getFragmentManager().beginTransaction().add(taskFragmentPasswordReset, TAG_TASK_FRAGMENT_RESET_PASSWORD).commit();

            // Runs the add immediately rather than later, so the fragment is attached before
            // getTaskFragment hands it out and a repeated tag lookup finds it.
            getFragmentManager().executePendingTransactions();
        }
    }

}
