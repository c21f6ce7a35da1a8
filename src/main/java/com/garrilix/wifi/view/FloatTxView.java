/*
 * Shows a small floating window with an amount label and a Lottie animation. The user can drag the
 * window, it slides to the nearer side edge after a drag, and its content turns with the device.
 * Constructing the view inflates the layout, adds it to a window through addFloatView, shows an
 * amount of "0" and starts an orientation listener. The touch handler, the docking thread and the
 * posted window updates all share windowParams and windowManager. Visibility changes do not hide
 * this FrameLayout itself; they add or remove the floating window, and removing it also stops
 * docking and the orientation listener.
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.thread.MainHandler;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.DisplayUtil;

public class FloatTxView extends FrameLayout implements View.OnClickListener {

    public TextView rmbText;
    public WindowManager windowManager;
    public View rootLayout;
    public WindowManager.LayoutParams windowParams;
    public Context context;
    /**
     * The last raw touch point seen; downX and downY below keep the point of ACTION_DOWN, and the
     * 20 px drag threshold compares the two.
     */
    public float lastX;
    public float lastY;
    public float downX;
    public float downY;
    /**
     * Pixels added to windowParams.x on each dock step: -80 to go left, 80 to go right.
     */
    public int scrollSpeed;
    /**
     * Volatile because the UI thread sets it in startAutoDock and removeFloatView while the
     * docking thread reads it.
     */
    public volatile boolean scrolling;
    public Runnable scrollRunnable;
    /**
     * Also the right-hand limit for docking and the starting x of the window.
     */
    public int screenWidth;
    public ObjectAnimator rotateAnimator;
    public OrientationEventListener orientationListener;
    public LottieAnimationView animationView;
    /**
     * Last applied bucket of 0, 90, 180 or 270; it starts at 0, so an upright first reading starts
     * no animation.
     */
    public int orientation;

    public FloatTxView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FloatTxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatTxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Maps the bucket to a content rotation: 90 gives -90 degrees, 180 gives 180, 270 gives 90,
     * anything else 0, each animated over 300 ms. Only a change of bucket animates, so readings of
     * 100 and then 110 (both bucket 90) start one animation.
     */
    public final void rotateRootView(int orientation) {
        if (rootLayout == null) return;
        if (this.orientation != orientation) {
            LogUtils.d("FloatTxView", "onOrientationChanged===" + orientation);
            this.orientation = orientation;
            if (orientation == 90) {
                rotateAnimator = ObjectAnimator.ofFloat(rootLayout, "rotation", -90f);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (orientation == 180) {
                rotateAnimator = ObjectAnimator.ofFloat(rootLayout, "rotation", 180f);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (orientation == 270) {
                rotateAnimator = ObjectAnimator.ofFloat(rootLayout, "rotation", 90f);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else {
                rotateAnimator = ObjectAnimator.ofFloat(rootLayout, "rotation", 0f);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isRootAttached() {
        return rootLayout.isAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (context != null) {
            AnalyticsHelper.getInstance().trackEvent(AppApplication.getAppContext(), "count_click_float_tttkj");
        }
    }

    public final void initView(Context context) {
        this.context = context;
        // The context is stored first; with a null context nothing is inflated, rootLayout stays
        // null, and the methods that check it do nothing.
        if (context == null) return;
        // Inflated without a parent because it goes into its own window, not into this
        // FrameLayout.
        rootLayout = LayoutInflater.from(context).inflate(R.layout.float_tx_view, null);
        rmbText = rootLayout.findViewById(R.id.rmb_text);
        animationView = rootLayout.findViewById(R.id.animation_view);
        // addFloatView runs before the listener below exists, so its enable step is skipped here
        // and the listener is enabled at the end of this method instead.
        addFloatView();
        setRmb("0");

        orientationListener = new OrientationEventListener(this.context, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                int rotation = 0;
                if (orientation == ORIENTATION_UNKNOWN) {
                    // Unknown readings, as when the device lies flat, count as upright.
                    orientation = 0;
                }
                // Readings exactly on 45, 135, 225 or 315 fall into no bucket and leave rotation at 0,
                // so the view snaps upright on those boundaries.
                if (orientation <= 315 && orientation >= 45) {
                    // For example 100 gives 90, 200 gives 180 and 300 gives 270; readings below 45
                    // or above 315 stay 0.
                    if (orientation > 45 && orientation < 135) {
                        //landscape
                        rotation = 90;
                    } else if (orientation > 135 && orientation < 225) {
                        rotation = 180;
                    } else if (orientation > 225 && orientation < 315) {
                        rotation = 270;
                    }
                }
                rotateRootView(rotation);
            }
        };

        // Without a usable sensor the listener stays disabled and the content never rotates.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.d("FloatTxView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.d("FloatTxView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public final void addFloatView() {
        if (rootLayout == null) return;

        screenWidth = DisplayUtil.getScreenWidth(context);

        windowParams = new WindowManager.LayoutParams();

        // An Activity context gets an application window tied to that activity; any other context
        // gets a system overlay type chosen by platform level.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        windowParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the windows below.
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at the right edge two thirds down; on a 1080×1920 screen that is x 1080, y 1280.
        windowParams.x = screenWidth;
        windowParams.y = DisplayUtil.getScreenHeight(context) * 2 / 3;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Measured without limits before being added, so getMeasuredWidth and getMeasuredHeight
        // are ready for the first touch, which centres the window on the finger.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        try {
            LogUtils.i("FloatTxView", "initView addView mRootLay ");
            // A failure to add is printed and ignored; the view then stays detached until a drag
            // or a dock re-adds it.
            windowManager.addView(rootLayout, windowParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        rootLayout.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();

                // Every event re-centres the params on the finger, 25 px above it, but they reach
                // the window only when a move passes the threshold below or docking runs.
                windowParams.x = (int) event.getRawX() - rootLayout.getMeasuredWidth() / 2;
                windowParams.y = (int) event.getRawY() - rootLayout.getMeasuredHeight() / 2 - 25;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = x;
                        lastY = y;
                        downX = x;
                        downY = y;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {

                        lastX = x;
                        lastY = y;

                        // A move takes effect only once the finger is more than 20 px from its
                        // down point on either axis, so a tap doesn't shift the window.
                        if(Math.abs(lastX-downX) > 20 || Math.abs(lastY-downY) > 20 ) {
                            if (!isRootAttached()) {
                                windowManager.addView(rootLayout, windowParams);
                            }
                            windowManager.updateViewLayout(rootLayout, windowParams);
                        }

                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // Docks when either axis moved 20 px or more, judged from the last move
                        // point rather than the release point; a drag of exactly 20 px therefore
                        // docks although no move was ever applied.
                        if(!(Math.abs(lastX-downX) < 20 && Math.abs(lastY-downY) < 20)) {
                            //切换左右侧
                            startAutoDock((int) x);
                        }
                    }
                    break;
                }
                // Returning false lets the view's own touch handling run, so a tap still reaches
                // onClick.
                return false;
            }
        });
        rootLayout.setOnClickListener(this);
        // Shown again after removeFloatView: the rotation follows the device again.
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    public void setRmb(String rmb) {
        if (rmbText == null) return;
        if (rmbText != null) {
            // The amount is formatted into the money string resource, and both the label and the
            // animation are made visible on every call.
            rmbText.setText(context.getString(R.string.money, rmb));
            rmbText.setVisibility(VISIBLE);
        }
        if (animationView != null) {
            animationView.setVisibility(VISIBLE);
        }
        LogUtils.i("FloatTxView", "setRmb = " + rmb);
    }

    @Override
    public void setVisibility(int visibility) {
        // Doesn't call the superclass, so this FrameLayout's own visibility never changes; VISIBLE
        // adds the floating window, any other value removes it, and errors from either are printed
        // and swallowed.
        try {
            if (visibility == VISIBLE) {
                addFloatView();
            } else {
                removeFloatView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startAutoDock(int x) {

        // Picks a direction from the release point: left of the screen middle slides left,
        // otherwise right. With width 1080, a release at 300 gives -80, so x drops by 80 per step
        // until it is clamped at 0.
        if (x < screenWidth/2) {
            scrollSpeed = -80;
        } else {
            scrollSpeed = 80;
        }
        scrolling = true;

        // The runnable is built once and reused by every later dock.
        if (scrollRunnable == null) {
            scrollRunnable = new Runnable() {
                @Override
                public synchronized void run() {
                    // Runs on a new thread each call, stepping every 10 ms; the window changes are
                    // posted to the UI thread. A second dock waits for the running one, which
                    // goes on with the new direction, so only one thread moves the window.
                    while (scrolling) {

                        windowParams.x += scrollSpeed;

                        // Clamps x to the range 0 to screenWidth and ends the loop on the step
                        // that reaches an edge.
                        if (windowParams.x <= 0) {
                            windowParams.x = 0;
                            scrolling = false;
                        } else if (windowParams.x >= screenWidth){
                            windowParams.x = screenWidth;
                            scrolling = false;
                        }

                        if(rootLayout == null) return;

                        // Posted to the main thread even while the view is detached, since windows
                        // are added and moved there only.
                        MainHandler.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (windowManager == null) return;
                                if (!isRootAttached()) {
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

        // Every dock starts a new thread on the shared runnable.
        new Thread(scrollRunnable).start();
    }

    public void removeFloatView() {
        // Clearing the flag ends a running dock loop after its current step.
        scrolling = false;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (windowManager != null && rootLayout != null) {
            windowManager.removeViewImmediate(rootLayout);
            // Nulling windowManager makes a second removal do nothing, and it makes dock updates
            // already posted return without re-adding the window.
            windowManager = null;
        }
    }

}
