/*
 * Scrolls a list of strings vertically, one line at a time, using two stacked TextViews in a
 * FrameLayout. Once a layout pass finds data, the first view shows the current string and the
 * second waits one view height below with the next. Each step, posted after interval milliseconds,
 * slides both views up by one height. When the animation ends, the view that left through the top
 * is moved below, given the following string, and the step is posted again. setMarqueeData starts
 * the cycle, and stopScrolling or detaching removes the pending step.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.util.List;

public class MarqueeView  extends FrameLayout {

    public List<String> data;
    /**
     * Delay in milliseconds between the end of one step and the start of the next.
     */
    public int interval = 2000;

    public TextView firstView;
    public TextView secondView;

    /**
     * Pixels, both as the attribute default and when applied to the TextViews.
     */
    public int textSize = 16;
    public int textColor = Color.BLACK;
    public int gravity = Gravity.LEFT;

    public boolean animating = false;//是否正在循环滚动
    /**
     * Incremented before each new string is read from data, and reset to 0 once it passes the last
     * item.
     */
    public int index = 0;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unset attributes keep the field defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeStyle, defStyleAttr, 0);
        interval = a.getInteger(R.styleable.MarqueeStyle_interval, interval);
        textSize = a.getDimensionPixelSize(R.styleable.MarqueeStyle_textSize, textSize);
        textColor = a.getColor(R.styleable.MarqueeStyle_textColor, textColor);
        // Values 0, 1 and 2 map to left, center and right; any other value leaves gravity at LEFT.
        int gravityType = a.getInt(R.styleable.MarqueeStyle_gravity, 0);
        switch (gravityType) {
            case 0:
                gravity = Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT;
                break;
        }
        a.recycle();
        // Runs after the attributes are read, because createTextView copies textSize, textColor
        // and gravity into each new view.
        initViews();
    }

    public final void initViews() {
        if (getChildCount() == 2) {
            return;
        }

        firstView = createTextView();
        secondView = createTextView();
        addView(firstView);
        addView(secondView);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered until a layout pass finds data, since only then
                // can the texts be set; the second view's height is then used to park it just
                // below the visible area.
                if (data != null && data.size() != 0) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewCompat.setTranslationY(secondView, secondView.getHeight());
                    // A single string goes into both views, so each step shows it again;
                    // otherwise, with data a, b, c, the first view shows a, the second b, and
                    // index ends at 1.
                    if (data.size() == 1) {
                        firstView.setText(data.get(index));
                        secondView.setText(data.get(index));
                    } else {
                        firstView.setText(data.get(index));
                        secondView.setText(data.get(index + 1));
                    }
                    index++;
                }
            }
        });
    }

    public void stopScrolling() {
        removeCallbacks(scrollRunnable);
    }

    public final TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setSingleLine();
        textView.setTextColor(textColor);
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        return textView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            final float startFirstY = firstView.getTranslationY();
            final float startSecondY = secondView.getTranslationY();
            // A view at 0 leaves upward to -height; a view parked below at +height moves up to 0.
            final float endFirstY =  startFirstY == 0 ? -getHeight() : 0;
            final float endSecondY = startSecondY == 0 ? -getHeight() : 0;

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    firstView.setTranslationY(evaluator.evaluate(fraction, startFirstY, endFirstY));
                    secondView.setTranslationY(evaluator.evaluate(fraction, startSecondY, endSecondY));
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    index++;
                    // Continuing the a, b, c example: after the first step index becomes 2 and the
                    // first view, now at -height, is moved to +height with c; after the next step
                    // index wraps to 0 and the second view gets a.
                    if (index > data.size() - 1) {
                        index = 0;
                    }

                    TextView willShowTextView;
                    //这个位置的值需要根据所在位置进行偏移的角度切换
                    if (firstView.getTranslationY() == -getHeight()) {
                        willShowTextView = firstView;
                    } else {
                        willShowTextView = secondView;
                    }

                    willShowTextView.setTranslationY(getHeight());
                    willShowTextView.setText(data.get(index));
                    // Posting from the end of the animation chains the steps, each one interval
                    // after the previous one finished.
                    postDelayed(scrollRunnable, interval);
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // While this is true, startScrolling returns at once, so a call during an
                    // animation posts no extra step.
                    animating = true;

                }
            });

            // Six milliseconds per pixel of height, so a 50-pixel view scrolls in 300 ms.
            animator.setDuration(getHeight() * 6).setInterpolator(new LinearInterpolator());
            animator.start();
        }

    };

    //估值器设置
    public FloatEvaluator evaluator = new FloatEvaluator();

    public void startScrolling() {
        if (data == null || data.size() == 0) {
            //空数组不执行
            return;
        }
        if (animating) {
            return;
        }
        // A step already waiting is replaced, so a second call does not start a second chain.
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, interval);
    }

    //设置滚动数据（重要）
    public void setMarqueeData(List<String> data) {
        // Assigns the list itself, not a copy, then starts scrolling after one interval.
        this.data = data;
        startScrolling();
    }

    public void setInterval(int interval) {
        // Takes effect from the next post; a step already waiting keeps its old delay.
        this.interval = interval;
    }

}
