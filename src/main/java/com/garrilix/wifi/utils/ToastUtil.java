/*
 * Shows toasts with shared styling, cancelling the previous toast before each new one. The post
 * methods, and showShort, showLong and showResource that delegate to them, post to a main-looper
 * Handler, while the other show methods call showInternal directly on the caller's thread.
 * showInternal builds either a toast whose view is the stored anchor view or a plain text toast,
 * then applies the static background, colour and offset settings, which apply to every later
 * toast.
 */
package com.garrilix.wifi.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garrilix.AppApplication;

import java.lang.ref.WeakReference;

/**
 * 功   能:统一toast弹出样式（这次的Toast把上次显示的取消掉）
 */
public final class ToastUtil {
    //默认的样式的，用来判断是外部有没有设置进来，
    private static final int DEFAULT_COLOR = 301989888;

    /**
     * 上一个显示的toast
     */
    public static Toast currentToast;

    /**
     * 保存一个view进来显示toast
     */
    public static WeakReference<View> anchorView;

    /**
     * 偏移量
     */
    public static int offsetX = 0;
    /**
     * 64 dp converted to pixels, rounded by adding 0.5 before truncating: at density 3.0 that is
     * 192.5, giving 192. Computed once, when the class loads.
     */
    public static int offsetY = (int) (64 * AppApplication.getInstance()
            .getResources().getDisplayMetrics().density + 0.5);

    /**
     * 背景图片和背景色
     */
    public static int backgroundColor = DEFAULT_COLOR;
    /**
     * -1 means no background resource; once set, it takes precedence over backgroundColor.
     */
    public static int backgroundResId = -1;

    /**
     * 文本颜色
     */
    public static int textColor = DEFAULT_COLOR;

    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence charSequence) {
        postShort(charSequence);
    }

    public static void showLong(CharSequence charSequence) {
        postLong(charSequence);
    }

    /**
     * Resolves the string on the caller's thread and shows it immediately, without posting.
     */
    public static void showTextResource(@StringRes int id, int duration) {
        showInternal(AppApplication.getInstance().getResources().getText(id).toString(), duration);
    }

    public static void showToast(CharSequence message, int duration) {
        showInternal(message, duration);
    }

    public static void showFormattedWithDuration(String format, int duration, Object[] args) {
        formatAndShow(format, duration, args);
    }

    public static void showResourceWithDuration(int id, int duration) {
        showTextResource(id, duration);
    }

    public static void showResource(@StringRes int id) {
        postResource(id);
    }

    public static void postShort(final CharSequence charSequence) {
        if (handler == null) {
            return;
        }
        // Posting lets background threads call this; the toast shows once the main looper runs the
        // message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(charSequence, Toast.LENGTH_SHORT);
            }
        });

    }

    public static void postLong(final CharSequence charSequence) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(charSequence, Toast.LENGTH_LONG);
            }
        });
    }

    public static void postToast(final CharSequence charSequence, final int duration) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(charSequence, duration);
            }
        });
    }

    /**
     * args must supply every value the format needs; formatting happens later on the main thread,
     * inside the posted runnable.
     */
    public static void postFormatted(final String format, 
            final Object... args) { // args 保持跟format数值要一样
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showFormattedWithDuration(format, Toast.LENGTH_SHORT, args);
            }
        });

    }

    public static void postResource(@StringRes final int id) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResourceWithDuration(id, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 字符串通过string.format
     * 与forma一样
     */
    public static void postFormat(final String format, final Object... args) {
        postFormatted(format, args);
    }

    /**
     * 字符串通过string.format
     */
    public static void formatAndShow(final String format, 
            final int duration, Object... args) { // args保持跟format数值要一样
        // Formatting runs before showInternal, so a mismatch between format and args throws here
        // rather than being caught and printed there.
        showInternal(String.format(format, args), duration);
    }


    public static void showInternal(CharSequence toastText, int duration) {
        try {
            // Cancels and forgets the previous toast so the new one replaces it instead of
            // queueing behind it.
            cancel();

            boolean showCustom = false;
            // A stored anchor view that is still reachable becomes the toast's entire view and
            // toastText is ignored; once it has been collected, a plain text toast is used
            // instead.
            if (anchorView != null) {
                View anchor = anchorView.get();
                if (anchor != null) {
                    showCustom = true;
                    currentToast = new Toast(AppApplication.getInstance());
                    currentToast.setView(anchor);
                    currentToast.setDuration(duration);
                }
            }

            if (!showCustom) {
                // A non-default textColor is applied as a span over the whole text rather than by
                // styling the toast's view.
                if (textColor != DEFAULT_COLOR) {
                    SpannableString spannableString = new SpannableString(toastText);
                    ForegroundColorSpan span = new ForegroundColorSpan(textColor);
                    spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentToast = Toast.makeText(AppApplication.getInstance(), spannableString, duration);
                } else {
                    currentToast = Toast.makeText(AppApplication.getInstance(), toastText, duration);
                }
            }

            View view = currentToast.getView();
            // The background resource wins over the background colour; with neither changed, the
            // toast keeps its own background.
            if (backgroundResId != -1) {
                view.setBackgroundResource(backgroundResId);
            } else if (backgroundColor != DEFAULT_COLOR) {
                view.setBackgroundColor(backgroundColor);
            }

            // With CENTER gravity, offsetY moves the toast below the screen centre.
            currentToast.setGravity(Gravity.CENTER, offsetX, offsetY);
            currentToast.show();
        } catch (Exception e) {
            // Any failure while building or showing is printed and swallowed, and no toast
            // appears.
            e.printStackTrace();
        }
    }

    public static void cancel() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }
}
