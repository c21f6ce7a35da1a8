/*
 * Manages a floating overlay that shows network-flow progress, with at most one of two windows
 * attached at a time: a small window holding a progress ring, a count and speed text, and a big
 * window. switchWindow builds one shared LayoutParams on first use, removes the other window, then
 * creates and adds the requested one. For the small window it caches the child views into fields
 * that updateFlowInfo, updateNetworkIcon and updateFlowLayoutVisibility later write to. Depending
 * on a stored flag, touch handling either drags the window by editing the shared LayoutParams or
 * switches windows on a double tap. Callers reach it through the lazily created singleton.
 */
package com.garrilix.wifi.netspeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.netspeed.view.BigWindowView;
import com.garrilix.wifi.netspeed.view.SmallWindowView;
import com.garrilix.wifi.netspeed.view.WindowView;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.CustomCircleProgressBar;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;

public class FloatWindowManager {
    public static FloatWindowManager instance = null;
    public WindowManager windowManager;
    /**
     * Static network kind read by updateNetworkIcon: 1 picks the Wi-Fi icon, 2 the mobile icon,
     * and any other value leaves the icon as it is.
     */
    public static int networkType;
    public WindowView bigWindow;//大View,显示下载和上传速度
    public WindowView smallWindow;//小的金币
    /**
     * Built once by switchWindow and shared by both windows and by the drag listener, so a
     * position dragged in one window carries over when the other window is added.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * These view fields are bound only when switchWindow shows the small window; updateFlowInfo
     * does nothing until all of them are non-null.
     */
    public TextView goldText;//金币数量
    public TextView sumText;
    public ImageView flowIcon;
    public RelativeLayout flowLayout;
    public CustomCircleProgressBar progressBar;
    /**
     * Static switch applied to the small window by updateFlowLayoutVisibility: true shows it,
     * false sets it GONE.
     */
    public static boolean windowVisible = false;
    /**
     * Filled by updateTrafficStats with the device's cumulative mobile-network received and sent
     * byte counts since boot.
     */
    public long mobileRxBytes = 0;
    public long mobileTxBytes = 0;
    /**
     * Time of the last touch-up seen by any double-tap listener; both windows share it.
     */
    public long lastClickTime = 0;
    /**
     * The pattern "0" prints whole numbers only; formatSpeed uses it.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * The unsynchronized test skips locking once the instance exists, and the second test inside
     * the lock keeps two racing threads from each creating one.
     */
    public static FloatWindowManager getInstance() {
        if (null == instance) {
            synchronized (FloatWindowManager.class) {
                if (null == instance) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the screen size so that a window with no stored position starts at the right edge, two
     * thirds of the way down.
     */
    public final WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager wm = getWindowManager(context);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // switchWindow replaces this type with one chosen by API level right after calling this
        // method.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = PixelFormat.RGBA_8888;
        // These flags let touches outside the overlay reach the windows beneath it and keep the
        // overlay from taking input focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Positions stored under SP_X and SP_Y are used only when both differ from the -1 default;
        // without them, on a 1080x1920 screen the window goes to x=1080, y=1280.
        int x = Hawk.get("SP_X", -1);
        int y = Hawk.get("SP_Y", -1);
        if (x != -1 && y != -1) {
            layoutParams.x = x;
            layoutParams.y = y;
        } else {
            layoutParams.x = screenWidth;
            layoutParams.y = screenHeight * 2 / 3;
        }
        return layoutParams;
    }


    public boolean hasWindowView() {
        return bigWindow != null || smallWindow != null;
    }

    /**
     * Caches the system WindowManager from the first context passed; later contexts are ignored.
     */
    public final WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Makes the view draggable by moving the shared layoutParams with the finger and pushing each
     * new position to the window manager.
     */
    public final void attachDragListener(final WindowManager windowManager, final Context context, final WindowView view, int type) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private int downRawX;
            private int downRawY;
            private int startX;
            private int startY;
            private float lastX = 0;
            private float lastY = 0;
            private float totalMoveX = 0;
            private float totalMoveY = 0;
            private long downTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are kept because the view itself moves during the
                        // drag, so view-local coordinates would not track the finger.
                        this.downRawX = (int) event.getRawX();
                        this.downRawY = (int) event.getRawY();
                        this.startX = layoutParams.x;
                        this.startY = layoutParams.y;
                        lastX = event.getX();
                        lastY = event.getY();
                        totalMoveX = 0;
                        totalMoveY = 0;
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is measured from the down point, not from the previous move:
                        // down at rawX 500 with layoutParams.x 100, then a move to rawX 560, puts
                        // the window at x 160.
                        final int movedX = (int) event.getRawX() - downRawX;
                        final int movedY = (int) event.getRawY() - downRawY;
                        layoutParams.x = startX + movedX;
                        layoutParams.y = startY + movedY;
                        if (null != windowManager) {
                            windowManager.updateViewLayout(view, layoutParams);
                        }
                        // Sums the per-event view-local travel on each axis, which ACTION_UP uses
                        // to tell a drag from a tap.
                        float moveX = Math.abs(event.getX() - lastX);
                        float moveY = Math.abs(event.getY() - lastY);
                        totalMoveX += moveX;
                        totalMoveY += moveY;
                        lastX = event.getX();
                        lastY = event.getY();

                        return true;
                    case MotionEvent.ACTION_UP:
                        long moveTime = System.currentTimeMillis() - downTime;
                        LogUtils.debug("FloatWindowManager", "moveX = " + totalMoveX
                                + " moveY = " + totalMoveY
                                + " moveTime = " + moveTime);
                        // The up is consumed only when the press lasted over 200 ms and moved over
                        // 20 px on either axis, so the view's click handling does not run after a
                        // drag; shorter or stiller presses fall through to false.
                        if (moveTime > 200) {
                            if (totalMoveX > 20 || totalMoveY > 20) {
                                //拖动了floating window
                                return true;
                            }
                        }
                        break;
                }
                return false;
            }

        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppApplication.floatWindowFlag > 0) {
                }
            }
        });
    }

    /**
     * Applies the drawable to whichever windows exist; from Jelly Bean on it uses setBackground,
     * and before that the older setBackgroundDrawable.
     */
    public void setWindowBackground(Drawable drawable) {
        if (bigWindow != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bigWindow.setBackground(drawable);
            } else {
                bigWindow.setBackgroundDrawable(drawable);
            }
        }
        if (smallWindow != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                smallWindow.setBackground(drawable);
            } else {
                smallWindow.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Does nothing unless the small window's child views are bound. The ring and gold text show
     * progress out of max. When progress reaches a positive max, such as 100 of 100, the layout
     * and ring switch to the full style with a fixed label; otherwise the flow value is shown as a
     * speed. A max of 0 never counts as full.
     */
    public void updateFlowInfo(int max, int progress, long flow, Context context) {
        if (progressBar == null || goldText == null || sumText == null) {
            return;
        }
        if (flowLayout == null) {
            return;
        }
        updateFlowLayoutVisibility();
        updateNetworkIcon();
        progressBar.setMaxProgress(max);
        progressBar.setProgressNormal(progress);
        goldText.setText(progress + "");
        if (progress >= max && max > 0) {
            flowLayout.setBackground(context.getResources().getDrawable(R.mipmap.xuanfc_bg_full));
            progressBar.setOutsideColor(Color.parseColor("#FF3333"));
            sumText.setText("已集满");
        } else {
            flowLayout.setBackground(context.getResources().getDrawable(R.mipmap.xuanfc_bg_run));
            progressBar.setOutsideColor(Color.parseColor("#FF754F"));
            sumText.setText(formatSpeed(flow));
        }
    }

    /**
     * Bytes per second show as M/s from 1048576 (1024 x 1024) upward and as K/s below that,
     * rounded to a whole number with DecimalFormat's default half-even rounding: 1572864 gives 1.5
     * and prints 2M/s, while 512 gives 0.5 and prints 0K/s.
     */
    public final String formatSpeed(double speed) {
        if (decimalFormat == null) {
            return "";
        }
        if (speed >= 1048576) {
            return decimalFormat.format(speed / 1048576) + "M/s";
        }
        return decimalFormat.format(speed / 1024) + "K/s";
    }

    /**
     * Instead of dragging, two touch-ups less than 300 ms apart switch to windowType; the first up
     * only records its time and returns false, so normal click handling continues.
     */
    public final void attachDoubleTapListener(final Context context, final WindowView view, final int windowType) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 300)   //双击进行的操作
                    {
                        switchWindow(context, windowType);
                        return true;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppApplication.floatWindowFlag > 0) {
                }
            }
        });

    }

    /**
     * Returns early when the small window is not shown; windowVisible never affects the big
     * window.
     */
    public final void updateFlowLayoutVisibility() {
        if (smallWindow == null) {
            return;
        }
        if (windowVisible) {
            smallWindow.setVisibility(View.VISIBLE);
        } else {
            smallWindow.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the cumulative mobile totals counted since boot, overwriting the previous snapshot.
     */
    public void updateTrafficStats() {
        mobileRxBytes = TrafficStats.getMobileRxBytes();
        mobileTxBytes = TrafficStats.getMobileTxBytes();
    }

    /**
     * A stored SP_BG of true picks zqb_trans_bg, otherwise zqb_float_bg; from Lollipop on
     * Context.getDrawable resolves it, and before that the Resources call does.
     */
    public final Drawable getBackgroundDrawable(Context context) {
        int resId = Hawk.get("SP_BG", false) ?
                R.drawable.zqb_trans_bg : R.drawable.zqb_float_bg;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    public final void updateNetworkIcon() {
        if (flowIcon == null) {
            return;
        }
        if (networkType == 1) {
            flowIcon.setBackgroundResource(R.mipmap.flow_icon_wifi);
        } else if (networkType == 2) {
            flowIcon.setBackgroundResource(R.mipmap.flow_icon_moblie);
        }
    }

    /**
     * Starts with the small window, type 0.
     */
    public void createWindow(Context context) {
        LogUtils.info("FloatWindowService", "--createWindow--");
        switchWindow(context, 0);
    }


    /**
     * Null views are skipped, so switchWindow can pass a window that was never created.
     */
    public final void removeWindow(Context context, WindowView view) {
        if (view != null) {
            getWindowManager(context).removeView(view);
        }
    }

    /**
     * Type 0 shows the small window and type 1 the big one; any other value changes nothing beyond
     * creating layoutParams. Each case removes the other window first, and a target window that
     * already exists is not recreated.
     */
    public final void switchWindow(final Context context, int type) {
        final WindowManager windowManager = getWindowManager(context);
        // Layout params are built once, then the window type is chosen by API level, since from
        // Android O overlays must use TYPE_APPLICATION_OVERLAY.
        if (null == layoutParams) {
            layoutParams = createLayoutParams(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

        }
        switch (type) {
            case 0:
                removeWindow(context, bigWindow);
                // Cleared before the new window gets its background, so setWindowBackground
                // touches only the window being added.
                bigWindow = null;
                if (smallWindow == null) {
                    smallWindow = new SmallWindowView(context);
                    setWindowBackground(getBackgroundDrawable(context));
                    // a double tap switches to the big window
                    if (Hawk.get("SP_LOC", false)) {
                        attachDoubleTapListener(context, smallWindow, 1);
                    } else {
                        attachDragListener(windowManager, context, smallWindow, 1);
                    }
                    if (null != windowManager) {
                        windowManager.addView(smallWindow, layoutParams);
                    }
                }
                // Rebound on every switch to type 0, even when the small window already existed,
                // so the update methods write into the views of the window on screen.
                sumText = smallWindow.findViewById(R.id.tvSum);
                flowIcon = smallWindow.findViewById(R.id.flow_iv);
                goldText = smallWindow.findViewById(R.id.gold_tv);
                progressBar = smallWindow.findViewById(R.id.progressbar);
                flowLayout = smallWindow.findViewById(R.id.flow_Lay);
                updateFlowLayoutVisibility();
                updateNetworkIcon();
                break;
            case 1:
                removeWindow(context, smallWindow);
                smallWindow = null;
                if (bigWindow == null) {
                    bigWindow = new BigWindowView(context);
                    setWindowBackground(getBackgroundDrawable(context));
                    // a double tap switches back to the small window
                    if (Hawk.get("SP_LOC", false)) {
                        attachDoubleTapListener(context, bigWindow, 0);
                    } else {
                        attachDragListener(windowManager, context, bigWindow, 0);
                    }
                    // Added with the same layoutParams object, so the big window appears where the
                    // small one was, including any dragged offset.
                    windowManager.addView(bigWindow, layoutParams);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Static helpers that take the manager explicitly: refreshWindow forwards to switchWindow, and
     * the click-time pair reads and writes lastClickTime, with the setter returning the time it
     * stored.
     */
    public static void refreshWindow(FloatWindowManager floatWindowManager, Context context, int type) {
        floatWindowManager.switchWindow(context, type);
    }

    public static WindowManager.LayoutParams getLayoutParams(FloatWindowManager floatWindowManager) {
        return floatWindowManager.layoutParams;
    }

    public static long setLastClickTime(FloatWindowManager floatWindowManager, long time) {
        floatWindowManager.lastClickTime = time;
        return time;
    }

    public static long getLastClickTime(FloatWindowManager floatWindowManager) {
        return floatWindowManager.lastClickTime;
    }
}
