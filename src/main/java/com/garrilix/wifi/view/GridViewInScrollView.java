/*
 * A grid meant to sit inside a scrolling parent: it measures tall enough to show every row and
 * swallows move events, so only the parent scrolls.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {

    public GridViewInScrollView(Context context) {
        super(context);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 防止Scrollview 与 GridView 的Touch 事件冲突
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed without reaching the grid or its children, while down and up
        // still pass through, so item taps keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    //防止Scrollview 与 GridView 重复滚动
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec holds, since its top two bits
        // store the mode; AT_MOST with it lets the grid take the full height of its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
