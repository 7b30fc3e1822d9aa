package pl.valradex.ecgcore.Helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import devlight.io.library.ntb.NavigationTabBar;

@RunWith(RobolectricTestRunner.class)
public class NavigationTabBarSetupTabsTest {

    @Test
    public void tabClicksSwitchThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        NavigationTabBar tabBar = new NavigationTabBar(activity);
        tabBar.setId(View.generateViewId());
        root.addView(tabBar);
        root.addView(pager);
        activity.setContentView(root);

        NavigationTabBarSetupTabs.NavigationTabBarSetupThreeTabsExams(tabBar.getId(), root, pager, activity);

        assertEquals(3, tabBar.getChildCount());
        tabBar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabBar.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
