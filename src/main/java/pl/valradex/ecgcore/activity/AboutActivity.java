/*
 * Shows the about screen. onCreate fixes the orientation from a boolean resource, installs the
 * toolbar as the action bar with a back arrow and an upper-case title, and places a new
 * FragmentSettingsAbout in the content container through ChangeFragment. Any options item,
 * including the toolbar arrow, is routed to onBackPressed. The listener methods a hosted fragment
 * may call have empty bodies or return fixed values, so requests such as toolbar titles, keyboard
 * control or logout icon changes have no effect here.
 */
package pl.valradex.ecgcore.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import pl.valradex.ecgcore.Interfaces.FragmentReplacer;
import pl.valradex.ecgcore.Interfaces.IActionBarListener;
import pl.valradex.ecgcore.Interfaces.IFragmentBackPressed;
import pl.valradex.ecgcore.Interfaces.IHelpInterfaces;
import pl.valradex.ecgcore.Interfaces.OnLogoutIconInterface;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.fragments.FragmentSettingsAbout;
import pl.valradex.ecgcore.model.UserItem;

/**
 * Activity hosting the about screen.
 */

public class AboutActivity extends AppCompatActivity implements onPersistedData, IActionBarListener,
                                                                OnLogoutIconInterface, IHelpInterfaces, FragmentReplacer, IFragmentBackPressed
{
    /**
     * Tag under which the about fragment is placed into R.id.content, so it can be found again by
     * tag.
     */
    public static final String TAG_FRAGMENT_ABOUT = "TAG_FRAGMENT_ABOUT";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* Setting screen orientation according to a current screen size file values*/
        if (getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24px));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is not null
        // here.
        getSupportActionBar().setTitle(getString(R.string.about).toUpperCase());
        getSupportActionBar().setHomeButtonEnabled(true);

        /** Hiding the toolbar icon and switching the toolbar background*/
        ImageView toolbarIcon = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        // This check lets layouts without a toolbarIcon view keep their default toolbar
        // background.
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(View.GONE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_background_drawable_no_main));
        }

        // This runs on every onCreate, including recreation with a saved state, so a fragment
        // restored into R.id.content is replaced by a fresh instance.
        Fragment fr = FragmentSettingsAbout.newInstance();
        ChangeFragment(fr, TAG_FRAGMENT_ABOUT);
    }

    @Override
    public void replaceToFragmentWithTagIfPossible(Fragment fragment, String tag) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // No item id is checked, so every item, the toolbar home arrow included, acts as back.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever is in R.id.content with fr under tag. commit only schedules the
     * transaction, so the fragment is attached after onCreate returns, not at once.
     */
    private void ChangeFragment(Fragment fr, String tag)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content, fr, tag);

        ft.commit();
    }

    public void onFragmentBackPressed(boolean fromFragmen)
    {

    }

    @Override
    public void onPharmacyBackPressed() {

    }

    @Override
    public void OnSetTooblarTitle(String mess) {

    }

    @Override
    public void SetMenuRefresh(int refresh) {

    }

    @Override
    public void hideKeyboard(View view)
    {

    }

    @Override
    public void showKeyboard(final View v)
    {

    }

    @Override
    public void setScreenLock(boolean setLock)
    {

    }
    @Override
    public void setLogoutIcon() {

    }

    @Override
    public UserItem onGetUserItem()
    {
        // Always returns null, so a fragment hosted here must cope with having no user.
        return null;
    }

    @Override
    public boolean onGetEmergencyMode()
    {
        // Reports emergency mode as off in every case.
        return false;
    }
}
