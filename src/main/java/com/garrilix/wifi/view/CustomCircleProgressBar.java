/*
 * Draws a filled disc with a stroked arc on its rim; the arc's sweep shows progress out of
 * maxProgress, starting from one of four compass directions and running clockwise. setProgress
 * treats its argument as an increment to an accumulated total, clamps it at maxProgress, and
 * animates the arc from the old total to the new one over five seconds. Reaching the maximum marks
 * a reward and restarts the total at zero. When such an animation ends, the listener's onDone runs
 * if AdClickThrottle.canPerformAction() allows it. Calls made while an animation runs are dropped,
 * and most setters store values without redrawing.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.EmptyCallback;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.DisplayUtil;
import com.garrilix.wifi.utils.LogUtils;

/**
 * @Description: 自定义圆形进度条
 */
public class CustomCircleProgressBar extends View {

    public int outsideColor;
    public float outsideRadius;
    public int insideColor;
    public int progressTextColor;
    public float progressTextSize;
    public float progressWidth;
    /**
     * Holds one of the DirectionEnum codes; any code not in the enum falls back to RIGHT.
     */
    public int direction;
    /**
     * The drawn value, covering progress/maxProgress of the full circle; written by animator
     * updates, by setProgressNormal, or zeroed by setProgress(0).
     */
    public float progress;
    public int maxProgress;
    /**
     * Accumulated total that setProgress adds increments to; it is reset to 0 once it reaches
     * maxProgress and leads progress while an animation catches up.
     */
    public int currentProgress;
    /**
     * True from the animation's start callback until it ends or is cancelled; setProgress ignores
     * calls while it is set.
     */
    public volatile boolean isAnimating;
    public EmptyCallback rewardListener;

    /**
     * Maps the integer codes 0..3 to start angles, measured clockwise from three o'clock as
     * Android does; for example, BOTTOM is code 3 at 90 degrees.
     */
    public enum DirectionEnum {
        LEFT(0, 180),
        TOP(1, 270),
        RIGHT(2, 0),
        BOTTOM(3, 90);

        private final int direction;
        private final float degree;


        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        public boolean equalsDescription(int direction) {
            return this.direction == direction;
        }

        public float getDegree() {
            return degree;
        }

        public int getDirection() {
            return direction;
        }

        /**
         * Linear search over the four constants; an unknown code returns RIGHT, 0 degrees.
         */
        public static DirectionEnum getDirection(int direction) {

            for (DirectionEnum directionEnum : values()) {

                if (directionEnum.equalsDescription(direction)) {
                    return directionEnum;
                }

            }
            return RIGHT;
        }

        /**
         * Resolves the code through getDirection and returns that constant's start angle.
         */
        public static float getDegree(int direction) {

            DirectionEnum directionEnum = DirectionEnum.getDirection(direction);
            if (null == directionEnum) {
                return 0;
            } else {
                return directionEnum.getDegree();
            }
        }
    }

    public Paint paint;
    public ValueAnimator progressAnimator;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults used when an attribute is absent: a 60dp radius, 14dp text, a 10dp stroke, max
        // 100 and the BOTTOM direction.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar, defStyleAttr, 0);
        outsideColor = array.getColor(R.styleable.CustomCircleProgressBar_outsideColor, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        outsideRadius = array.getDimension(R.styleable.CustomCircleProgressBar_outsideRadius, DisplayUtil.dpToPx(getContext(), 60));
        insideColor = array.getColor(R.styleable.CustomCircleProgressBar_insideColor, ContextCompat.getColor(getContext(), R.color.inside_color));
        progressTextColor = array.getColor(R.styleable.CustomCircleProgressBar_progressTextColor, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        progressTextSize = array.getDimension(R.styleable.CustomCircleProgressBar_progressTextSize, DisplayUtil.dpToPx(getContext(), 14));
        progressWidth = array.getDimension(R.styleable.CustomCircleProgressBar_progressWidth, DisplayUtil.dpToPx(getContext(), 10));

        progress = array.getFloat(R.styleable.CustomCircleProgressBar_android_progress, 0);
        maxProgress = array.getInt(R.styleable.CustomCircleProgressBar_maxProgress, 100);
        direction = array.getInt(R.styleable.CustomCircleProgressBar_direction, CustomCircleProgressBar.DirectionEnum.BOTTOM.getDirection());
        array.recycle();

        paint = new Paint();
    }

    private String getProgressText() {
        // Truncates toward zero: 33.7 of 100 yields 33%.
        int value = (int) (progress / (float) maxProgress * 100);
        return value + "%";
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width serves as both center coordinates, so the disc is centered only in a
        // square view.
        int radius = getWidth() / 2;

        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.FILL);
        // Stroke width has no effect on the filled disc; it is set here for the arc drawn next.
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(radius, radius, outsideRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(outsideColor);
        // The arc runs along the disc's edge, so half the stroke lies outside the disc. The sweep
        // is fractional: progress 25 of maxProgress 100 sweeps 90 degrees.
        RectF oval = new RectF(radius - outsideRadius, radius - outsideRadius, radius + outsideRadius, radius + outsideRadius);
        //从direction方向开始画 最多画360° 顺时针
        canvas.drawArc(oval, DirectionEnum.getDegree(direction), progress / maxProgress * 360, false, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Without an exact size, the view asks for the disc diameter plus one stroke width, which
        // covers the half-stroke overhang on each side; with the defaults, 120dp + 10dp = 130dp.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = (int) (progressWidth + outsideRadius * 2);
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY) {
            height = (int) (progressWidth + outsideRadius * 2);
        }
        setMeasuredDimension(width, height);
    }


    public int getOutsideColor() {
        return outsideColor;
    }


    /**
     * This and the following setters only store the value; the change shows at the next redraw.
     */
    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }


    public float getProgressTextSize() {
        return progressTextSize;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }


    public float getOutsideRadius() {
        return outsideRadius;
    }


    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }


    public float getProgressWidth() {
        return progressWidth;
    }


    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    public int getInsideColor() {
        return insideColor;
    }


    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }


    public int getProgressTextColor() {
        return progressTextColor;
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * The argument is an increment, not a target. Worked case: total 80, max 100, increment 30
     * gives 110, clamped to 100; the arc animates from 80 to 100, needReward becomes true and the
     * total restarts at 0. A sum below zero throws.
     */
    public synchronized void setProgress(int progress) {
        if (isAnimating) {
            LogUtils.d("DpRewardView", "setProgress  isAnimation = " + isAnimating);
            return;
        }
        int currentProgress = this.currentProgress + progress;
        if (currentProgress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        }
        if (currentProgress >= this.maxProgress) {
            currentProgress = this.maxProgress;
        }
        // An increment of 0 clears the drawn arc at once without animating, while the accumulated
        // total stays as it was.
        if (progress == 0) {
            this.progress = 0;
            postInvalidate();
        } else {
            // Must run before currentProgress is updated below, because animateProgress starts
            // from this.currentProgress, the old total.
            animateProgress(currentProgress);
        }
        // needReward is read when the animation ends, so it reflects the latest call that reached
        // this point.
        if (currentProgress >= this.maxProgress) {
            needReward = true;
            this.currentProgress = 0;
        } else {
            needReward = false;
            this.currentProgress = currentProgress;
        }
    }

    /**
     * Sets the drawn value directly, bypassing the accumulated total and the reward logic; a
     * running animation's next update overwrites it, and invalidate must be called on the UI
     * thread.
     */
    public synchronized void setProgressNormal(int progress) {
        this.progress = progress;
        invalidate();
    }

    public final void animateProgress(float finalProgress) {
        // Called through ObjectAnimator, this resolves to the inherited static
        // ValueAnimator.ofFloat, so there is no target property; values reach the view only
        // through the update listener.
        progressAnimator = ObjectAnimator.ofFloat(this.currentProgress, finalProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomCircleProgressBar.this.progress = ((float) animation.getAnimatedValue());
                postInvalidate();
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                LogUtils.d("DpRewardView", "onAnimationStart needReward = " + needReward + " isAnimation = true");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                LogUtils.d("DpRewardView", "onAnimationEnd needReward = " + needReward + " isAnimation = false");
                // A reward is signalled only when the finished animation was the one that reached
                // maxProgress, and only if a listener is set and the throttle allows it.
                if (!needReward) return;
                if (rewardListener != null&&AdClickThrottle.canPerformAction()) {
                    rewardListener.onDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Clears the flag so that later setProgress calls are accepted again.
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Each animation waits 100 ms, then runs linearly for 5 seconds, however far the arc has
        // to move.
        progressAnimator.setStartDelay(100);
        progressAnimator.setDuration(5000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    public void setRewardListener(EmptyCallback rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Set by setProgress when the total reaches maxProgress, and read in onAnimationEnd.
     */
    public boolean needReward;

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public synchronized void setMaxProgress(int maxProgress) {
        // Zero is accepted and only negatives throw; the new maximum does not trigger a redraw.
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

}
