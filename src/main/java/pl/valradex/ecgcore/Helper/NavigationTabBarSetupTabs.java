/*
 * Builds the tab models for several screens and attaches them to a NavigationTabBar linked to a
 * ViewPager. Each public setup method creates its models in display order, each with an icon, the
 * same model colour and a localized title. It then passes them to init, which finds the bar inside
 * the given view, applies the shared inactive and background colours, and binds the pager. Tab
 * positions line up with pager page indices, so each screen's adapter must supply its pages in the
 * order the models are added.
 */
package pl.valradex.ecgcore.Helper;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

import pl.valradex.ecgcore.R;

public class NavigationTabBarSetupTabs {
    /**
     * This is the final step shared by every setup method. The id must belong to a
     * NavigationTabBar inside view: otherwise the cast throws a ClassCastException, or
     * findViewById returns null and setModels throws. Passing 0 to setViewPager makes the first
     * model the starting tab, matching pager page 0.
     */
    public static void init(@IdRes int id, View view, ViewPager viewPager, ArrayList<NavigationTabBar.Model> models, Context context) {

        final NavigationTabBar navigationTabBar = (NavigationTabBar) view.findViewById(id);
        navigationTabBar.setModels(models);
        // Every screen gets white inactive tabs and an ekg_color_3 bar background. The per-tab
        // colour comes from each model's builder instead.
        navigationTabBar.setInactiveColor(ContextCompat.getColor(context,R.color.white));
        navigationTabBar.setBgColor(ContextCompat.getColor(context,R.color.ekg_color_3));
        navigationTabBar.setViewPager(viewPager, 0);
    }

    public static void NavigationTabBarSetupTwoTabsExams(@IdRes int id, View view, ViewPager viewPager, Context context) {

        // Tabs follow insertion order: examine is tab 0 and list is tab 1, so the pager's pages
        // must come in that same order.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_favorite_border_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.examine))
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_view_list_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.list))
                        .build()
        );
        init(id, view, viewPager, models, context);
    }

    public static void NavigationTabBarSetupTwoTabsStatistics(@IdRes int id, View view, ViewPager viewPager, Context context) {

        // Both statistics tabs use the same model colour. Only the icon and title differ between
        // positions 0 and 1.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_favorite_border_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.statistic_menu_item_1))
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_trending_up_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.statistic_menu_item_2))
                        .build()
        );
        init(id, view, viewPager, models, context);
    }
    /**
     * Uses the same examine and list models as the two-tab variant, with a trends tab inserted
     * between them. List therefore moves from position 1 to position 2, and a pager for this
     * screen needs three pages.
     */
    public static void NavigationTabBarSetupThreeTabsExams(@IdRes int id, View view, ViewPager viewPager, Context context) {

        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_favorite_border_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.examine))
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_trending_up_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.trends))
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_view_list_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.list))
                        .build()
        );
        init(id, view, viewPager, models, context);
    }




    /**
     * Payments is tab 0 with the payment icon, and reports is tab 1 with the list icon. Swapping
     * the two add calls would swap which pager page each title labels.
     */
    public static void NavigationTabBarSetupTwoTabsPaymentsReports(@IdRes int id, View view, ViewPager viewPager, Context context) {

        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_payment_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.menu_title_payment))
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_view_list_black_24dp),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.menu_title_raports))
                        .build()
        );
        init(id, view, viewPager, models, context);
    }

    /**
     * Front view is tab 0 and back view is tab 1. The titles are resolved through
     * context.getString, so the labels follow the device's current locale.
     */
    public static void NavigationTabBarSetupTwoTabsBodyParts(@IdRes int id, View view, ViewPager viewPager, Context context) {

        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_front1_24px),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.dermatology_tab_front))
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        ContextCompat.getDrawable(context, R.drawable.ic_back2_24px),
                        ContextCompat.getColor(context,R.color.ekg_color_2))
                        .title(context.getString(R.string.dermatology_tab_back))
                        .build()
        );
        init(id, view, viewPager, models, context);
    }
}
