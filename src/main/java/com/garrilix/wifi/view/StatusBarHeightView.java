/*
 * Sizes a LinearLayout from the system status bar height. In statusBarMode 0 the view's height is
 * exactly that height; in mode 1 it measures normally but uses that height as its top padding.
 * Both constructors call initStatusBarHeight, which sets the mode before onMeasure reads it.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garrilix.wifi.R;

public class StatusBarHeightView extends LinearLayout {

    public int statusBarMode;
    public int statusBarHeight;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStatusBarHeight(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusBarHeight(attrs);
    }

    public final void initStatusBarHeight(@Nullable AttributeSet attrs) {
        // Looks up the platform's status_bar_height dimension by name; below KitKat, or when the
        // resource is missing, the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }else {
            statusBarHeight = 0;
        }
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Base_StatusBarHeightView);
            // Mode 0 applies when the attribute is absent or attrs is null.
            statusBarMode = typedArray.getInt(R.styleable.Base_StatusBarHeightView_statusBarMode, 0);
            typedArray.recycle();
        }
        // 模式 1: 以状态栏高度作为顶部内边距
        if (statusBarMode == 1) {
            // Keeps the left, right and bottom padding from the layout and replaces only the top.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 模式 0: 高度固定为状态栏高度
        if (statusBarMode == 0) {
            // In mode 0 the children and the height spec are ignored; the width follows the
            // default size rules.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
