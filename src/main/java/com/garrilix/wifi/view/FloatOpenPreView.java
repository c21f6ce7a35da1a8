/*
 * Shows an inflated layout as its own floating window through WindowManager, not as a child of
 * this FrameLayout, and keeps it there until visibility is set to anything but VISIBLE.
 * Construction inflates the layout and adds the window at x equal to the screen width, a quarter
 * of the height down. It also starts a sensor listener that turns the content against the device
 * angle. Dragging past 20 px moves the window with the finger; on release a worker thread slides
 * it to the nearer horizontal edge, posting each step to the main thread. A tap posts a
 * FloatWindowEvent on the default EventBus.
 */
package com.garrilix.wifi.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.thread.MainHandler;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：打开前的悬浮区域
 */
public class FloatOpenPreView extends FrameLayout implements View.OnClickListener {
    //悬浮窗
    public WindowManager windowManager;
    /**
     * Rebuilt by each initWindow call; the touch listener and the slide thread change x and y in
     * place and push them with updateViewLayout.
     */
    public WindowManager.LayoutParams windowParams;
    /**
     * The inflated layout that is actually added to the window; this FrameLayout is not added by
     * this code, so it is rootLayout that moves, rotates and receives taps.
     */
    public View rootLayout;
    public Context context;
    /**
     * Cached in initWindow; the slide uses it both as the right clamp for x and to split the
     * screen into left and right halves.
     */
    public int screenWidth;
    /**
     * Signed step in pixels per 10 ms tick: -80 toward the left edge, 80 toward the right.
     */
    public int slideSpeed;
    /**
     * Latest raw position seen in a move event, compared at ACTION_UP with the down position.
     */
    public float touchX, touchY;
    public float touchDownX, touchDownY;
    public Runnable moveRunnable;
    /**
     * Loop flag for the slide thread; cleared when x is clamped or by removeFromWindow.
     */
    public boolean moving;
    public ObjectAnimator rotateAnimator;
    public OrientationEventListener orientationListener;
    /**
     * Last applied bucket (0, 90, 180 or 270); starts at 0, so readings that map to 0 do nothing
     * until another bucket has been applied.
     */
    public int orientation;

    public FloatOpenPreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor. A null context returns before inflating, leaving rootLayout
     * null so later null checks skip their work. initWindow runs before orientationListener
     * exists, so its enable call does nothing here; the listener is enabled below instead.
     */
    public final void init(Context context) {
        this.context = context;
        if (context == null) {
            return;
        }
        rootLayout = LayoutInflater.from(context).inflate(R.layout.float_open_pre_view, null);
        //初始化悬浮球布局
        initWindow();

        //初始化旋转事件
        orientationListener = new OrientationEventListener(FloatOpenPreView.this.context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int sensorOrientation) {
                int rotateOrientation = 0;
                if (sensorOrientation == ORIENTATION_UNKNOWN) {
                    sensorOrientation = 0;
                }
                // Values strictly inside 45 to 135 give 90, 135 to 225 give 180, 225 to 315 give
                // 270, and readings near 0 or unknown give 0; for example 100 gives 90 and 340
                // gives 0.
                if (((sensorOrientation <= 315) && (sensorOrientation >= 45))) {
                    if (sensorOrientation > 45 && sensorOrientation < 135) {
                        rotateOrientation = 90;
                    } else if (sensorOrientation > 135 && sensorOrientation < 225) {
                        rotateOrientation = 180;
                    } else if (sensorOrientation > 225 && sensorOrientation < 315) {
                        rotateOrientation = 270;
                    }
                }
                handleOrientation(rotateOrientation);
            }
        };
        // Without a usable sensor the listener stays off and the content keeps its current
        // rotation.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.d("FloatOpenPreView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.d("FloatOpenPreView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    /**
     * 旋转按钮
     */
    public final void handleOrientation(int rotateOrientation) {
        if (null == rootLayout){
            return;
        }
        // Only a change of bucket starts an animation, so repeated readings in one bucket cost
        // nothing. The target is the device angle negated modulo 360: 90 gives -90, 270 gives 90,
        // and each 300 ms animation runs to that absolute angle from wherever the view is.
        if (orientation != rotateOrientation) {
            LogUtils.d("FloatOpenPreView", "onOrientationChanged===" + rotateOrientation);
            orientation = rotateOrientation;
            if (rotateOrientation == 90) {
                rotateAnimator = ObjectAnimator.ofFloat(rootLayout, "rotation", -90);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (rotateOrientation == 180) {
                rotateAnimator = ObjectAnimator.ofFloat(rootLayout, "rotation", 180);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (rotateOrientation == 270) {
                rotateAnimator = ObjectAnimator.ofFloat(rootLayout, "rotation", 90);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else {
                rotateAnimator = ObjectAnimator.ofFloat(rootLayout, "rotation", 0);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean checkAttached() {
        // isAttachedToWindow needs API 19; the move and slide code use it to add rootLayout again
        // before updateViewLayout, which needs an attached view.
        return rootLayout.isAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        //点击时发送悬浮窗事件
        EventBus.getDefault().post(new FloatWindowEvent());
    }

    /**
     * 初始化弹窗
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initWindow() {
        if (null == rootLayout) {
            return;
        }
        screenWidth = DisplayUtil.getScreenWidth(context);
        windowParams = new WindowManager.LayoutParams();
        // An Activity context uses its own window manager and an application window; any other
        // context needs a system overlay type, picked by SDK level.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        windowParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so input focus stays with the windows behind; with LEFT|TOP gravity, x
        // and y are pixel offsets from the top-left corner.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = screenWidth;
        // For example a 1920 px tall screen gives y = 480.
        windowParams.y = DisplayUtil.getScreenHeight(context)/4;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Measured without limits so getMeasuredWidth and getMeasuredHeight are ready for the
        // touch listener's centring before any layout pass.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A failed add is only logged; the listeners below are still set, and the move code adds
        // the view again when it finds it detached.
        try {
            LogUtils.i("FloatOpenPreView", "initView addView mRootLay ");
            windowManager.addView(rootLayout, windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawY = event.getRawY();
                float rawX = event.getRawX();
                // Centres the window under the finger, 25 px higher; e.g. rawX 500 with a 100 px
                // wide view gives x = 450. These values are written on every event but reach the
                // window only where updateViewLayout is called.
                windowParams.x = (int) event.getRawX() - rootLayout.getMeasuredWidth() / 2;
                windowParams.y = (int) event.getRawY() - rootLayout.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = rawX;
                        touchY = rawY;
                        touchDownX = rawX;
                        touchDownY = rawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //如果移动的幅度小于最小滑动距离，就不进行处理
                        touchX = rawX;
                        touchY = rawY;
                        // The window follows only once the finger is more than 20 px from the down
                        // point on either axis.
                        if (Math.abs(touchX - touchDownX) > 20 || Math.abs(touchY - touchDownY) > 20) {
                            if (!checkAttached()) {
                                windowManager.addView(rootLayout, windowParams);
                            }
                            windowManager.updateViewLayout(rootLayout, windowParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //如果移动的幅度小于最小滑动距离，就不进行处理
                        if (Math.abs(touchX - touchDownX) < 20 && Math.abs(touchY - touchDownY) < 20) {

                        } else {
                            slideToEdge((int) rawX);
                        }
                        break;
                }
                 // Returning false lets the view's own touch handling run, which is what delivers
                 // the click to onClick.
                 return false;
            }
        });
        rootLayout.setOnClickListener(this);
        // Shown again after removeFromWindow: the rotation follows the device again.
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            initWindow();
        } else {
            removeFromWindow();
        }
    }

    /**
     * 迅速向左或者向右移动到屏幕边沿
     *
     * @param x
     */
    public final void slideToEdge(int x) {
        // A release on the left half slides left, otherwise right; e.g. on a 1080 px screen with x
        // at 250 and speed -80, x goes 170, 90, 10, then -70 clamped to 0, ending after four
        // steps.
        if (x < screenWidth / 2) {
            slideSpeed = -80;
        } else {
            slideSpeed = 80;
        }
        moving = true;
        // The runnable is built once and reused; each call starts a new thread running it, and all
        // such threads share moving and windowParams.
        if (null == moveRunnable) {
            moveRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on a worker thread until x is clamped to 0 or screenWidth. The window
                    // changes are posted so that they run on the main thread, even while the view
                    // is detached, and are skipped once removeFromWindow has hidden the view.
                    while (moving) {
                        windowParams.x = windowParams.x + slideSpeed;
                        if (windowParams.x <= 0) {
                            windowParams.x = 0;
                            moving = false;
                        } else if (windowParams.x >= screenWidth) {
                            windowParams.x = screenWidth;
                            moving = false;
                        }
                        MainHandler.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (windowManager == null) return;
                                if (!checkAttached()) {
                                    windowManager.addView(rootLayout, windowParams);
                                }
                                windowManager.updateViewLayout(rootLayout, windowParams);
                            }
                        });
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        new Thread(moveRunnable).start();
    }

    /**
     * 从窗口中删除view
     */
    public void removeFromWindow() {
        // Clearing moving ends the slide loop after its current step.
        moving = false;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (windowManager != null && rootLayout != null) {
            // removeViewImmediate detaches at once; nulling windowManager makes a second call do
            // nothing and makes pending posted slide updates return early, until initWindow
            // fetches a manager again.
            windowManager.removeViewImmediate(rootLayout);
            windowManager = null;
        }
    }
}
