// Stand-in for NavigationTabBar (devlight, not served by any registry): a plain row of tab views that switch the ViewPager it is set up with.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's single custom-drawn, animated bar, this is a row of equal-width TextView
 * tabs. setModels rebuilds them. Tab clicks, setViewPager and the pager's page changes all set the
 * one selected index, and updateTabs recolours the tabs from it. setViewPager first removes its
 * listener from any earlier pager.
 */
public class NavigationTabBar extends LinearLayout {
    private final List<Model> mModels = new ArrayList<>();
    private ViewPager mViewPager;
    private int mInactiveColor = Color.GRAY, mIndex;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mIndex = position;
            updateTabs();
        }
    };

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab view per model: its icon above its title; clicking tab i selects page i. */
    public void setModels(List<Model> models) {
        mModels.clear();
        mModels.addAll(models);
        removeAllViews();
        for (int i = 0; i < mModels.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(mModels.get(i).mTitle);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, mModels.get(i).mIcon, null, null);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    public void setInactiveColor(int color) {
        mInactiveColor = color;
        updateTabs();
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setViewPager(ViewPager viewPager, int index) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        select(index);
    }

    private void select(int index) {
        mIndex = index;
        if (mViewPager != null) mViewPager.setCurrentItem(index);
        updateTabs();
    }

    /** The selected tab takes its model's colour, the others the inactive colour. */
    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < mModels.size(); i++) {
            Model model = mModels.get(i);
            int color = i == mIndex ? model.mColor : mInactiveColor;
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == mIndex);
            tab.setTextColor(color);
            if (model.mIcon != null) model.mIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static class Model {
        private final Drawable mIcon;
        private final int mColor;
        private final String mTitle;

        Model(Builder builder) {
            mIcon = builder.mIcon;
            mColor = builder.mColor;
            mTitle = builder.mTitle;
        }

        public static class Builder {
            private final Drawable mIcon;
            private final int mColor;
            private String mTitle;

            public Builder(Drawable icon, int color) {
                mIcon = icon;
                mColor = color;
            }

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
