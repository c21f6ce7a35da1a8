/*
 * Pull-to-refresh container that holds one content view and an inflated header with a circular
 * progress bar. When the content cannot scroll up, onInterceptTouchEvent claims a downward drag
 * past the touch slop. onTouchEvent then shifts the content and the header together by half the
 * finger distance and scales the spinner as the pull grows. Releasing beyond triggerDistance
 * animates to finalOffset and calls OnRefreshListener when the animation ends; otherwise both
 * views animate back to rest. Every move goes through setTargetOffsetTopAndBottom, which keeps
 * currentOffset in step so that onLayout and the animations can rebuild positions from it.
 */
package com.garrilix.base;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garrilix.wifi.R;

public class PullRefreshLayout extends ViewGroup {

    /**
     * 与下拉刷新布局相关的状态
     */
    private static final int REFRESH_STATE_DEFAULT = 0;
    private static final int REFRESH_STATE_RELEASING = 1;
    private static final int REFRESH_STATE_REFRESHING = 2;
    private static final int REFRESH_STATE_DRAGING = 3;
    /**
     * setRefreshState acts only when the state changes; DRAGING has no case there and is stored by
     * setDragState instead.
     */
    public int refreshState = REFRESH_STATE_DRAGING;
    /**
     * 刷新回调接口
     */
    public OnRefreshListener refreshListener;
    /**
     * 刷新布局中的圆形进度条
     */
    public ProgressBar progressBar;
    /**
     * True from the moment a refresh is requested until it is cancelled; while it is true, drags
     * are not intercepted.
     */
    public boolean refreshing;
    /**
     * Whether the running refresh-position animation should call the listener when it ends; set in
     * setRefreshingInternal.
     */
    public boolean notifyListener;
    /**
     * Pixel distances fixed in the constructor: a pull beyond triggerDistance starts a refresh,
     * spinner scaling begins at scaleStartDistance, and finalOffset is where the content rests
     * while refreshing.
     */
    public int triggerDistance;
    public int scaleStartDistance;
    public int finalOffset;
    /**
     * Extra downward shift that onLayout applies to the header only.
     */
    public int progressViewOffset = 0;
    public RelativeLayout refreshLayout;
    public int refreshViewHeight;
    public View targetView;
    /**
     * Distance in pixels between the content's top and the top padding; 0 at rest.
     */
    public int currentOffset;
    /**
     * -1 means no tracked pointer, and the touch handlers then stop early.
     */
    public int activePointerId;
    public float initialMotionY;
    public int touchSlop;
    public boolean isBeingDragged;
    /**
     * Header's child index, found again in each onMeasure because bringToFront moves the header to
     * the end; -1 if it is not found.
     */
    public int refreshViewIndex;
    /**
     * Offset captured when an animation starts and used as that animation's starting point.
     */
    public int startOffset;
    public int animationDuration;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        if (refreshViewIndex < 0) {
            return i;
        } else if (i == childCount - 1) {
            return refreshViewIndex;
        } else if (i >= refreshViewIndex) {
            return i + 1;
        } else {
            return i;
        }
    }

    public int getFinalOffset() {
        return finalOffset;
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // At a density of 2 these give a 128 px trigger and a 60 px scaling start.
        triggerDistance = dpToPx(64);
        finalOffset = triggerDistance;
        scaleStartDistance = dpToPx(30);

        // Inflated without a parent and added as the first child, the header stays hidden until a
        // drag or an animation shows it.
        refreshLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.base_pull_to_refresh, null);
        progressBar = refreshLayout.findViewById(R.id.refresh_loading);
        refreshViewHeight = dpToPx(60);
        refreshLayout.setVisibility(GONE);
        addView(refreshLayout);
        setWillNotDraw(false);
        // Required for getChildDrawingOrder to take effect.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * 根据刷新过程更新下拉刷新的界面(主要是圆形进度条的缩放动画)
     */
    public final void updateSpinnerScale(float y) {
        // Scale grows linearly from 1.0 at scaleStartDistance to 1.8 at triggerDistance. Example
        // at density 2: y = 94 gives (94 - 60) * 0.8 / 68 + 1 = 1.4.
        if (y > triggerDistance) {//最大缩放尺寸
            progressBar.setScaleX(1.8f);
            progressBar.setScaleY(1.8f);
        } else if (y > scaleStartDistance) {
            float factor = (y - scaleStartDistance) * (1.8f - 1.0f) / (triggerDistance - scaleStartDistance) + 1.0f;
            progressBar.setScaleX(factor);
            progressBar.setScaleY(factor);
        } else {
            progressBar.setScaleX(1f);
            progressBar.setScaleY(1f);
        }
    }

    public final void setDragState(int state, float rate) {
        // Other states are ignored; the second argument arrives from onTouchEvent as the pulled
        // distance in pixels and is used as the scale input.
        if (state == REFRESH_STATE_DRAGING) {
            progressBar.clearAnimation();
            updateSpinnerScale(rate);
            refreshState = state;
        }
    }

    /**
     * 下拉刷新布局隐藏动画
     */
    public final Animation moveToStartAnimation = new Animation() {
        @Override
        public void applyTransformation(float factor, Transformation t) {
            moveSpinner(factor);
        }
    };
    /**
     * 下拉刷新布局出现动画
     */
    public final Animation moveToRefreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Interpolates from startOffset to finalOffset, then subtracts currentOffset because
            // setTargetOffsetTopAndBottom moves by a difference. Example: a start of 40, a final
            // of 128 and a time of 0.5 give a top of 84, so the views move by 84 - currentOffset.
            int endTargetOffset = finalOffset;
            int startOffset = PullRefreshLayout.this.startOffset;
            int targetTop = (startOffset + (int) ((endTargetOffset - startOffset) * interpolatedTime));
            int offset = targetTop - currentOffset;
            setTargetOffsetTopAndBottom(offset, false /* requires update */);
        }
    };

    public final void animateToRefreshPosition() {
        // The start must be captured before the animation restarts, because each frame reads it.
        startOffset = currentOffset;
        moveToRefreshAnimation.reset();
        moveToRefreshAnimation.setDuration(animationDuration);
        moveToRefreshAnimation.setInterpolator(decelerateInterpolator);
        moveToRefreshAnimation.setAnimationListener(refreshAnimListener);
        refreshLayout.clearAnimation();
        // The animation runs on the header, but each frame also moves the content through
        // setTargetOffsetTopAndBottom.
        refreshLayout.startAnimation(moveToRefreshAnimation);
    }

    /**
     * 外部接口，设置刷新的状态
     */
    public void setRefreshingInternal(boolean refresh, boolean notify) {
        // Nothing happens when the state is unchanged, so a repeated request neither restarts the
        // animation nor replaces notifyListener.
        if (refreshing != refresh) {
            notifyListener = notify;
            ensureTarget();
            refreshing = refresh;
            if (refreshing) {
                animateToRefreshPosition();
            } else {
                animateToStartPosition();
            }
        }
    }

    public final void ensureTarget() {
        if (targetView != null) {
            return;
        }
        // The last child other than the header is taken, and the result is kept for every later
        // call.
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view != refreshLayout) {
                    targetView = view;
                }
            }
        }
    }

    public final int getMinValue(int[] columnIndex) {
        int min = 0;
        if (null != columnIndex && columnIndex.length > 0) {
            for (int i = 0; i < columnIndex.length; i++) {
                if (columnIndex[i] < min) {
                    min = columnIndex[i];
                }
            }
        }
        return min;
    }


    public final float getMotionEventY(MotionEvent event, int activePointerId) {
        // -1 signals that the pointer is not in this event, and callers abort on it.
        final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(event, index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts while disabled, while the content can still scroll up, or during a
        // refresh.
        if (!isEnabled() || canChildScrollUp() || refreshing) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A zero move changes no position, but it refreshes currentOffset and brings the
                // header to the front before a new gesture.
                setTargetOffsetTopAndBottom(0, true /* requires update */);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;
                final float initialDownY = getMotionEventY(ev, activePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                initialMotionY = initialDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }
                final float y = getMotionEventY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - initialMotionY;
                // Only a downward distance beyond the touch slop starts a drag; upward movement
                // never does.
                if (yDiff > touchSlop && !isBeingDragged) {
                    isBeingDragged = true;
                }
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = -1;
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (targetView == null) {
            return;
        }
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();

        final View child = targetView;
        // The content fills the padded area shifted down by currentOffset, and the header sits
        // just above the content's top. Example at density 2 with no offsets: the header spans
        // -120 to 0, above the visible area.
        child.layout(left, top + currentOffset, left + width - right, top + height - bottom + currentOffset);
        refreshLayout.layout(left, -refreshViewHeight + progressViewOffset + currentOffset, left + width - right, progressViewOffset + currentOffset);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (targetView == null) {
            return;
        }
        // Both children get the padded width; the header gets exactly refreshViewHeight as its
        // height.
        final int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        final int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        targetView.measure(width, height);
        refreshLayout.measure(width, MeasureSpec.makeMeasureSpec(refreshViewHeight, MeasureSpec.EXACTLY));
        refreshViewIndex = -1;
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == refreshLayout) {
                refreshViewIndex = index;
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Without an active drag, the event goes to the default ViewGroup handling.
            if (!isBeingDragged) {
                return super.onTouchEvent(ev);
            }
            final int action = MotionEventCompat.getActionMasked(ev);
            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float yDiff = y - initialMotionY;
                    final float scrollTop = yDiff * 0.5f;//模拟体验，滑动距离是拖拽距离的一半
                    // Half the finger distance as a fraction of triggerDistance. A negative value
                    // means the finger is above its start point, and the event is then not
                    // consumed.
                    final float offsetY = scrollTop / triggerDistance;
                    if (offsetY < 0) {
                        return false;
                    }
                    final float boundedOffset = Math.min(1f, Math.abs(offsetY));
                    final float extraOffset = Math.abs(scrollTop) - triggerDistance;
                    final float slingshotDist = finalOffset;
                    // Beyond the trigger, extra pull is capped at twice finalOffset and eased so
                    // that tensionPercent reaches at most 0.5, which stops the content at twice
                    // finalOffset. Example with both distances at 128 px: a 384 px drag gives
                    // scrollTop 192, a ratio of 0.5, tensionPercent 0.21875, extraMove 56 and
                    // targetY 184.
                    final float tensionSlingshotPercent = Math.max(0, Math.min(extraOffset, slingshotDist * 2) / slingshotDist);
                    final float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
                    final float extraMove = slingshotDist * tensionPercent * 2;
                    final int targetY = (int) ((finalOffset * boundedOffset) + extraMove);
                    if (refreshLayout.getVisibility() != View.VISIBLE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Past the trigger the spinner is held at full scale; below it, the scale
                    // follows the pull.
                    if (scrollTop > triggerDistance) {
                        setRefreshState(REFRESH_STATE_RELEASING);
                    } else {//正在拖拽状态
                        setDragState(REFRESH_STATE_DRAGING, scrollTop);
                    }
                    // Moves by the difference to targetY, because the offset call is relative.
                    setTargetOffsetTopAndBottom(targetY - currentOffset, true /* requires update */);
                    break;
                }
                case MotionEventCompat.ACTION_POINTER_DOWN:
                    // The newest finger becomes the tracked one.
                    final int index = MotionEventCompat.getActionIndex(ev);
                    activePointerId = MotionEventCompat.getPointerId(ev, index);
                    break;
                case MotionEventCompat.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (activePointerId == -1) {
                        return false;
                    }
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float yDiff = y - initialMotionY;
                    final float scrollTop = yDiff * 0.5f;//模拟体验，滑动距离是拖拽距离的一半
                    // Release uses the same halved distance as the move handling to choose between
                    // refreshing and returning to rest.
                    isBeingDragged = false;
                    if (scrollTop > triggerDistance) {
                        // Passing notify as true makes the listener fire when the refresh-position
                        // animation ends.
                        setRefreshingInternal(true, true /* notify */);
                        setRefreshState(REFRESH_STATE_REFRESHING);
                    } else {
                        // refreshing is cleared directly here, bypassing the change check in
                        // setRefreshingInternal.
                        refreshing = false;
                        animateToStartPosition();
                        setRefreshState(REFRESH_STATE_DEFAULT);
                    }
                    activePointerId = -1;
                    // The gesture ends here, and false reports the final event as not consumed.
                    return false;
            }
        } catch (IllegalArgumentException e) {
            // A pointer lookup that fails with IllegalArgumentException is logged, and the event
            // is then reported as consumed.
            Log.e("PullRefreshLayout", e.getMessage());
        }
        return true;
    }

    public final void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // 当前活跃手指抬起时，改用另一个手指作为活跃点
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * dp转换为px
     */
    public final int dpToPx(int dp) {
        // The result is truncated toward zero; for example, 30 dp at density 1.75 gives 52 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    public final void moveSpinner(float factor) {
        // Goes from startOffset down to 0 as factor rises; 0 is the target's resting offset.
        int targetTop = (startOffset - (int) (startOffset * factor));
        int targetOffset = targetTop - currentOffset;
        setTargetOffsetTopAndBottom(targetOffset, false /* requires update */);
    }

    /**
     * 外部接口，设置刷新状态改变的监听者
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 外部接口，设置已经拉出的下拉刷新的View的偏移量
     */
    public void setProgressViewOffset(int offset) {
        // Hides the header until the next drag; the new offset is applied on the next onLayout.
        refreshLayout.setVisibility(GONE);
        progressViewOffset = offset;
        refreshLayout.invalidate();
    }


    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            // Changes made from code never notify the listener; only a user release passes notify
            // as true.
            setRefreshingInternal(refreshing, false);
        }
    }

    public void setRefreshState(int refresh_state) {
        if (refreshState != refresh_state) {
            // Only a change of state resets the scale, and DRAGING falls through with its value
            // simply stored.
            switch (refresh_state) {
                case REFRESH_STATE_DEFAULT:
                    progressBar.setScaleX(1f);
                    progressBar.setScaleY(1f);
                    break;
                case REFRESH_STATE_RELEASING:
                    progressBar.setScaleX(1.8f);
                    progressBar.setScaleY(1.8f);
                    break;
                case REFRESH_STATE_REFRESHING:
                    progressBar.setScaleX(1f);
                    progressBar.setScaleY(1f);
                    break;
            }
            refreshState = refresh_state;
        }
    }


    /**
     * 判断子视图是否还能向上滚动。
     */
    public final boolean canChildScrollUp() {
        // Below API 14 the check is done by hand: a list counts as scrolled when its first visible
        // position is past 0 or its first child's top lies above the top padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (targetView instanceof AbsListView) {
                final AbsListView view = (AbsListView) targetView;
                return view.getChildCount() > 0 && (view.getFirstVisiblePosition() > 0 || view.getChildAt(0).getTop() < view.getPaddingTop());
            } else if (targetView instanceof RecyclerView) {
                RecyclerView view = (RecyclerView) targetView;
                int firstItem = 0;
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    firstItem = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
                } else if (manager instanceof LinearLayoutManager) {
                    firstItem = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                } else {
                    if (manager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager mManager = (StaggeredGridLayoutManager) manager;
                        int[] columnIndex = new int[mManager.getColumnCountForAccessibility(null, null)];
                        mManager.findFirstVisibleItemPositions(columnIndex);
                        firstItem = getMinValue(columnIndex);
                    }
                }
                return view.getChildCount() > 0
                        && (firstItem > 0 || view.getChildAt(0)
                        .getTop() < view.getPaddingTop());
            } else {
                return targetView.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the view can still scroll toward its top.
            return ViewCompat.canScrollVertically(targetView, -1);
        }
    }

    /**
     * Shared by both animations; a factor of 2 slows the end more strongly than the default
     * deceleration.
     */
    public Interpolator decelerateInterpolator = new DecelerateInterpolator(2.0f);
    public Animation.AnimationListener refreshAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            refreshLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // A finished refresh-position animation notifies only after a user pull. If refreshing
            // was cancelled during the animation, the header is hidden and the views animate back.
            if (refreshing) {
                if (notifyListener) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            } else {
                refreshLayout.setVisibility(GONE);
                animateToStartPosition();
            }
            // Resynchronises currentOffset with where the content ended up.
            currentOffset = targetView.getTop() - getPaddingTop();
        }
    };
    public Animation.AnimationListener resetAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After returning to rest, the header is hidden again.
            refreshLayout.setVisibility(GONE);
            currentOffset = targetView.getTop() - getPaddingTop();
        }
    };

    public final void animateToStartPosition() {
        startOffset = currentOffset;
        moveToStartAnimation.reset();
        moveToStartAnimation.setDuration(animationDuration);
        moveToStartAnimation.setInterpolator(decelerateInterpolator);
        moveToStartAnimation.setAnimationListener(resetAnimListener);
        refreshLayout.clearAnimation();
        refreshLayout.startAnimation(moveToStartAnimation);
    }

    /**
     * 同时移动目标视图和刷新布局，并记录当前偏移量
     */
    public final void setTargetOffsetTopAndBottom(int offset, boolean requiresUpdate) {
        Log.i("setTargetOffsetTop:", "offset:" + offset);
        targetView.offsetTopAndBottom(offset);
        // Keeps the header drawn above the content; this also reorders the children, which
        // onMeasure reads again.
        refreshLayout.bringToFront();
        refreshLayout.offsetTopAndBottom(offset);
        // The offset is counted from the top padding, where onLayout places the target at rest.
        currentOffset = targetView.getTop() - getPaddingTop();
        // Explicit invalidation is requested only below API 11, and only when the caller asks for
        // it.
        if (requiresUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

    /**
     * Called at the end of the refresh-position animation that follows a user pull past the
     * trigger.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
