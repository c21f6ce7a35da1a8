package com.garrilix.wifi.main.view.tab;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;

/**
 * Bottom tab bar over the main ViewPager. It builds one tab per page, in the pager's page order
 * (WiFi list, security check, speed test, Mine). A tap selects that page; page changes move the
 * selection, which is drawn in the main colour at full alpha while the other tabs are dimmed.
 */
public class AlphaTabsIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    public static final int UNSELECTED_COLOR = 0xFF666666;
    public static final float UNSELECTED_ALPHA = 0.6f;

    public static final String[] TAB_TITLES = {"WiFi", "安全检测", "网络测速", "我的"};

    public ViewPager viewPager;
    public TextView[] tabs;
    /**
     * Shows the 天天提款机 entry, which opens the withdrawal screen instead of a page.
     */
    public boolean showTTTKJ;

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tabs = new TextView[TAB_TITLES.length];
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, false);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs[i] = tab;
        }
        onPageSelected(0);
    }

    public void setShowTTTKJ(boolean showTTTKJ) {
        this.showTTTKJ = showTTTKJ;
        if (showTTTKJ) {
            TextView atmTab = new TextView(getContext());
            atmTab.setText("天天提款机");
            atmTab.setGravity(Gravity.CENTER);
            atmTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            atmTab.setTextColor(UNSELECTED_COLOR);
            atmTab.setAlpha(UNSELECTED_ALPHA);
            atmTab.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), AtmWithDrawActivity.class)));
            addView(atmTab, 2, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /**
     * Follows the pager from now on and marks its current page.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int selectedColor = ContextCompat.getColor(getContext(), R.color.mainColor);
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == position;
            tabs[i].setSelected(selected);
            tabs[i].setTextColor(selected ? selectedColor : UNSELECTED_COLOR);
            tabs[i].setAlpha(selected ? 1f : UNSELECTED_ALPHA);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
