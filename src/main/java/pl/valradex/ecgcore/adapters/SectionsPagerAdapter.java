/*
 * Supplies a fixed number of pager pages whose fragments come from the parent's
 * fragmentForPosition. Page titles are string resources taken from each page's ITitledFragment and
 * resolved through the parent, which must itself be a Fragment.
 */
package pl.valradex.ecgcore.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import pl.valradex.ecgcore.Interfaces.IParentFragment;
import pl.valradex.ecgcore.Interfaces.ITitledFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private final IParentFragment iParentFragment;
    private final int count;

    public SectionsPagerAdapter(FragmentManager supportFragmentManager, IParentFragment iParentFragment, int count) {
        super(supportFragmentManager);
        this.iParentFragment = iParentFragment;
        this.count=count;
    }


    @Override
    public Fragment getItem(int position) {
        return iParentFragment.fragmentForPosition(position);
    }

    @Override
    public int getCount()
    {
        return count;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each title request calls getItem, so the parent is asked for a fragment again; a page
        // that is not an ITitledFragment throws ClassCastException.
        return ((Fragment) iParentFragment).getString(((ITitledFragment) getItem(position)).getTitleStringRes());
    }
}
