/*
 * Pager adapter that owns four fragments built in the constructor: the Wi-Fi list, detection,
 * speed test and "mine" pages, in that order. It also listens for page changes, although its
 * page-change handlers do nothing. setTabsIndicator supplies the tab bar, and resetTabs marks the
 * tab for the pager's current page again. applyTopMargin pushes the first child of
 * currentFragment's view down by 36dp. The adapter never assigns currentFragment itself, so
 * applyTopMargin does nothing until that field is set.
 */
package com.garrilix.wifi.v.sample.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.wifi.main.view.tab.AlphaTabsIndicator;
import com.garrilix.wifi.detect.fragment.WifiDetectFragment;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.feature.sample.fragment.MineFragment;
import com.garrilix.wifi.feature.sample.fragment.SpeedTestFragment;
import com.garrilix.wifi.feature.sample.fragment.WiFiListFragment;

import java.util.ArrayList;
import java.util.List;

public class WifiPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    public List<Fragment> fragments;
    public Fragment currentFragment;
    public AlphaTabsIndicator tabsIndicator;

    public WifiPagerAdapter(FragmentManager fm) {
        super(fm);
        // The order of adding fixes page indices 0 to 3. getItem hands back these same instances
        // rather than new fragments.
        fragments = new ArrayList<>();
        fragments.add(WiFiListFragment.newInstance());
        fragments.add(WifiDetectFragment.newInstance(true));
        fragments.add(SpeedTestFragment.newInstance(true));
        fragments.add(MineFragment.newInstance(true));

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The fragment's root must be a ViewGroup whose first child has FrameLayout parameters. Any
     * failure, such as a cast error or no first child, is caught and printed, so the margin is
     * simply left unchanged.
     */
    public void applyTopMargin() {
        if (currentFragment != null) {
            try {
                if (currentFragment.getView() != null) {
                    ViewGroup root = (ViewGroup) currentFragment.getView();
                    if (root == null) {
                        return;
                    }
                    View view = root.getChildAt(0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin = DensityUtils.dp2px(AppApplication.getInstance(), 36.0F);
                    view.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (tabsIndicator == null) {

        }
    }

    /**
     * Marks the tab of the pager's current page again, so the bar matches the visible page.
     */
    public void resetTabs() {
        // Both checks are needed: the indicator may not be set yet, or it may not be tied to a
        // pager yet.
        if (tabsIndicator == null || tabsIndicator.getViewPager() == null) {
            return;
        }
        // The current index is replayed through the indicator's onPageSelected, with no actual
        // page change.
        tabsIndicator.onPageSelected(tabsIndicator.getViewPager().getCurrentItem());
    }

    public void setTabsIndicator(AlphaTabsIndicator tabsIndicator) {
        this.tabsIndicator = tabsIndicator;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
