/*
 * Shows a red-packet bubble as a floating window that the user can drag, that slides to the nearer
 * side edge on release, and that counter-rotates with the device. initView inflates the layout and
 * sizes the progress ring, then setupWindow adds the view to a WindowManager and starts
 * progressTask. When the ring reports completion through onDone, the packet becomes clickable; a
 * click opens RewardDialog, whose start action plays a rewarded video through
 * RewardVideoPresenter. Server results arrive in onFetchSuccess, which shows ResultDialog and,
 * once the day's task is finished, blocks further use and removes the view. windowManager doubles
 * as the added-to-window marker: setupWindow does nothing while it is set, and dismissView and
 * removeView clear it.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.thread.MainHandler;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.detect.presenter.DpRewardPresenter;
import com.garrilix.wifi.dialog.fragment.ResultDialog;
import com.garrilix.wifi.dialog.fragment.RewardDialog;
import com.garrilix.wifi.listener.EmptyCallback;
import com.garrilix.wifi.listener.PlainCallback;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.DisplayUtil;
import com.garrilix.wifi.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;

/**
 * 可拖动的奖励悬浮窗
 */
public class DpRewardView implements EmptyCallback, View.OnClickListener {
    /**
     * Decides the window source: an Activity supplies its own window manager and an application
     * window in setupWindow, while any other Context gets a system overlay. show replaces it with
     * the activity it is given.
     */
    public Context context;
    /**
     * Inflated in initView. removeView sets it to null, while dismissView keeps it so show can add
     * the same view to another activity's window.
     */
    public View rootView;
    public ImageView redPacketImage;
    /**
     * Rebuilt on each setupWindow pass that adds the view. Because of the LEFT | TOP gravity, x
     * and y are offsets from the top-left corner; the touch handler and the slide thread both
     * write them.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public LottieAnimationView animationView;
    /**
     * Latest rotation animator, kept so onDestroy can cancel it.
     */
    public ObjectAnimator rotateAnimator;
    public OrientationEventListener orientationListener;
    /**
     * Last rotation bucket passed to applyOrientation (0, 90, 180 or 270), so repeated sensor
     * readings in the same bucket start no new animator.
     */
    public int orientation = 0;
    /**
     * Set once the ring has finished (onDone) or the task status is done. While it is false,
     * clicks are ignored and progressTask keeps calling the ring.
     */
    public boolean isTaskDone = false;
    /**
     * Set only by a finished server result. While it is true, show returns at once and clicks only
     * show the completion toast.
     */
    public boolean isTodayDone = false;
    /**
     * Built on the first slideToEdge and reused after that. It reads slideStep and sliding on
     * every pass, so a later call changes its direction.
     */
    public Runnable slideRunnable;
    /**
     * Pixels added to layoutParams.x on each 10 ms slide step: -80 toward the left edge, 80 toward
     * the right.
     */
    public int slideStep;
    /**
     * Read in setupWindow. It is the slide's right limit and sets the half-width split that picks
     * the slide direction.
     */
    public int screenWidth;
    /**
     * Position where the last slide ended; setupWindow reuses it. A saved 0 counts as unset, so a
     * packet parked at the left edge comes back at screenWidth / 30.
     */
    public int lastX;
    public int lastY;
    /**
     * Latest raw touch point. It is compared with downX/downY against a 20 px threshold to tell a
     * tap from a drag.
     */
    public float moveX, moveY;
    public DpRewardData rewardData;
    public RewardDialog rewardDialog;
    public ResultDialog resultDialog;
    /**
     * Set only by show. Until then isActivityInvalid is true, and every dialog, ad and fetch or
     * status callback returns early.
     */
    public FragmentActivity activity;
    public String gold;
    public String redAmount;
    public CustomCircleProgressBar progressBar;
    public LottieAnimationView guideAnimationView;
    /**
     * Loop condition of the slide thread. It is cleared when an edge is reached and by removeView
     * and dismissView, which ends the loop on its next pass.
     */
    public boolean sliding;
    public float downX, downY;
    /**
     * Advances the ring by one every second while the red packet is on screen and not yet full;
     * the ring drops calls while its 5 s animation runs, so each step takes about 6 s and the
     * default maximum of red_need_news_num * 6 fills in red_need_news_num * 36 s. It stops once
     * the view is taken off the window.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Detaching the view (removeView or dismissView) ends the chain here. setupWindow
            // posts a new chain when the view is added again.
            if (rootView == null || windowManager == null) {
                return;
            }
            if (!isTaskDone && progressBar != null) {
                progressBar.setProgress(1);
            }
            // Reposts itself, so one post keeps it running once a second, including after the task
            // is done.
            MainHandler.mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Only stores the context. initView must run before show or setupWindow, because both use
     * rootView.
     */
    public DpRewardView(Context context, DpRewardPresenter presenter) {
        this.context = context;
    }

    /**
     * 显示加金币动画
     */
    public final void showAddGoldAnimation() {
        // Swaps the static packet for the looping gold animation. The listener hides the image
        // when playback starts; when playback ends it shows the image again, hides the animation
        // and calls progressBar.setProgress(0).
        if (animationView == null) return;
        animationView.setVisibility(View.VISIBLE);
        animationView.loop(true);
        animationView.useHardwareAcceleration(true);
        animationView.setImageAssetsFolder("dpreward");
        animationView.setAnimation("dp_reward.json");
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (redPacketImage != null) {
                    redPacketImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (redPacketImage != null) {
                    redPacketImage.setVisibility(View.VISIBLE);
                }
                if (animationView != null) {
                    animationView.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationView.playAnimation();
    }

    /**
     * Plays the looping guide animation from the rewardguide assets. Its listener does nothing, so
     * the animation stays visible until resetState hides it.
     */
    public final void showGuideAnimation() {
        if (guideAnimationView == null) return;
        guideAnimationView.setVisibility(View.VISIBLE);
        guideAnimationView.loop(true);
        guideAnimationView.useHardwareAcceleration(true);
        guideAnimationView.setImageAssetsFolder("rewardguide");
        guideAnimationView.setAnimation("reward_guide.json");
        guideAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        guideAnimationView.playAnimation();
    }


    /**
     * Final detach: clears sliding so the slide thread stops, then removes the view at once.
     * Dropping both rootView and windowManager also ends progressTask.
     */
    public void removeView() {
        sliding = false;
        if (windowManager != null && rootView != null) {
            windowManager.removeViewImmediate(rootView);
            rootView = null;
            windowManager = null;
        }
    }


    /**
     * 看视频弹窗
     */
    public final void showRewardDialog() {
        // Reuses one RewardDialog instance, showing it when it is first created or is not already
        // showing, and only when AdClickThrottle allows. The listener is set again on each call so
        // the dialog's start action runs showAd.
        if (isActivityInvalid()) {
            return;
        }
        if (AdClickThrottle.canShowShareDialog()) {
            if (rewardDialog == null) {
                rewardDialog = RewardDialog.newInstance();
                rewardDialog.show(activity.getSupportFragmentManager(), "RewardDialog");
            } else {
                if (!rewardDialog.isShowing()) {
                    rewardDialog.show(activity.getSupportFragmentManager(), "RewardDialog");
                }
            }
            rewardDialog.setListener(new PlainCallback() {
                @Override
                public void onStart() {
                    showAd();
                }

                @Override
                public void onEnd() {

                }
            });
        }
    }

    /**
     * Detaches from the current window but keeps rootView, so show can add the same view, with its
     * state, to another activity. Clearing windowManager lets the next setupWindow run and ends
     * progressTask.
     */
    public void dismissView() {
        try {
            sliding = false;
            if (windowManager != null && rootView != null) {
                windowManager.removeViewImmediate(rootView);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 松手后贴边滑动
    public final void slideToEdge(int rawX) {
        // Picks the edge by which half of the screen holds the release point. For example, with
        // screenWidth 1080 a release at rawX 400 gives a step of -80; starting from x 500, the
        // loop reaches -60 after seven steps and clamps to 0, taking about 70 ms.
        if (rawX < screenWidth / 2) {
            slideStep = -80;
        } else {
            slideStep = 80;
        }
        sliding = true;
        if (slideRunnable == null) {
            slideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread (started below), so the 10 ms sleeps never block the
                    // UI thread. It ends at an edge, when sliding is cleared, or when the view is
                    // detached.
                    while (sliding) {
                        layoutParams.x += slideStep;
                        if (layoutParams.x <= 0) {
                            layoutParams.x = 0;
                            sliding = false;
                        } else {
                            if (layoutParams.x >= screenWidth) {
                                layoutParams.x = screenWidth;
                                sliding = false;
                            }
                        }
                        if (rootView == null || windowManager == null) {
                            break;
                        }
                        if (!isAttached()) {
                            windowManager.addView(rootView, layoutParams);
                        }
                        // This loop runs on a worker thread, so each layout update is posted to
                        // the view's UI thread; one that runs after the view was taken off the
                        // window is skipped.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (windowManager == null) return;
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                        });
                        // Stored so the next setupWindow puts the view back where the slide ended.
                        lastX = layoutParams.x;
                        lastY = layoutParams.y;
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        // Each call starts a new thread that runs the same runnable.
        new Thread(slideRunnable).start();
    }

    public final boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Registered on progressBar in initView. Marking the task done makes the packet clickable and
     * stops progressTask from calling the ring; the guide and gold animations then play.
     */
    @Override
    public void onDone() {
        LogUtils.debug("DpRewardView", "addGold playTime =  isTaskDone = " + isTaskDone);
        isTaskDone = true;
        showGuideAnimation();
        showAddGoldAnimation();
    }

    /**
     * 数据刷新成功回调
     */
    public void onFetchSuccess(DpRewardData data, String msg) {
        if (isActivityInvalid()) {
            return;
        }
        if (data == null) {
            return;
        }
        rewardData = data;
        gold = rewardData.getGold();
        redAmount = rewardData.getRedAmount();
        // Cleared before the dialog, so an unfinished result needs the ring to complete again
        // before the next click opens the reward dialog.
        isTaskDone = false;
        showResultDialog();
        // A finished task from the server blocks both clicks and show for the rest of the day,
        // and removes the view.
        if (rewardData.isFinish()) {
            isTaskDone = true;
            isTodayDone = true;
            ToastUtil.showShort("今天的奖励任务已完成！");
            removeView();
        } else {
            isTodayDone = false;
        }
        Log.e("DpRewardView", "onFetchSuccess money = " + redAmount + " msg = " + gold + " isTodayDone = " + isTodayDone);
    }

    /**
     * Needs a non-null rootView. isAttachedToWindow needs API 19, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isAttached() {
        return rootView.isAttachedToWindow();
    }

    /**
     * 看视频赚钱
     */
    public final void showAd() {
        if (isActivityInvalid()) {
            return;
        }
        // Runs only when context is an Activity, which show ensures once it has switched to a new
        // activity.
        if (context instanceof Activity) {
            RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
            // The task id is the aid the reward is claimed with (Users/redAmount), one per video.
            presenter.setTaskInfo(GoldEvent.POSITION_DP_REWARD_VIEW, String.valueOf(System.currentTimeMillis()), "");
            presenter.setRewardCallback(null);
            presenter.showRewardVideo(16000, (Activity) context);
        }
    }

    public void initView(Bundle bundle) {
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.game_add_gold_view, null);
        redPacketImage = rootView.findViewById(R.id.red_packet_img);
        animationView = rootView.findViewById(R.id.animation_view);
        guideAnimationView = rootView.findViewById(R.id.animation_guide);
        progressBar = rootView.findViewById(R.id.progressbar);
        // Ring size is red_need_news_num * 6; for example, 10 gives 60. A zero or negative config
        // value falls back to 60.
        int maxProgress = AppConfigModel.config.getRed_need_news_num() * 6;
        LogUtils.debug("DpRewardView", "maxProgress = " + maxProgress);
        if (maxProgress <= 0) {
            maxProgress = 60;
        }
        isTaskDone = false;
        progressBar.setMaxProgress(maxProgress);
        // This object receives the ring's completion through onDone.
        progressBar.setRewardListener(this);
        setupWindow();
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int deg) {
                // An orientation that cannot be determined counts as upright.
                if (deg == OrientationEventListener.ORIENTATION_UNKNOWN) deg = 0;
                // Readings of exactly 45, 135, 225 or 315 match no range and also give 0. For
                // example, 100 gives 90 and 300 gives 270.
                int rotation = 0; // 默认旋转角度为0度

                // 根据设备方向设置图标旋转角度
                if (deg > 315 || deg < 45) {
                    // 设备竖屏正常状态
                    rotation = 0;
                } else if (deg > 45 && deg < 135) {
                    // 设备左侧横屏状态
                    rotation = 90;
                } else if (deg > 135 && deg < 225) {
                    // 设备倒置状态
                    rotation = 180;
                } else if (deg > 225 && deg < 315) {
                    // 设备右侧横屏状态
                    rotation = 270;
                }

                // 设置图标旋转角度
                applyOrientation(rotation);
            }
        };
        // Without a usable sensor the listener stays disabled and the packet never rotates.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.info("DpRewardView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.info("DpRewardView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    /**
     * Same reuse pattern as showRewardDialog, gated by canShowRedPackDialog. A dialog that is
     * already showing is not passed the new rewardData.
     */
    public void showResultDialog() {
        if (isActivityInvalid()) {
            return;
        }
        if (AdClickThrottle.canShowRedPackDialog()) {
            if (resultDialog == null) {
                resultDialog = ResultDialog.newInstance();
                resultDialog.showWithReward(activity.getSupportFragmentManager(), "ResultDialog", rewardData);
            } else {
                if (!resultDialog.isShowing()) {
                    resultDialog.showWithReward(activity.getSupportFragmentManager(), "ResultDialog", rewardData);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        LogUtils.debug("DpRewardView", "isTaskDone = " + isTaskDone + " isTodayDone = " + isTodayDone);
        if (isTodayDone) {
            ToastUtil.showShort("今天的奖励任务已完成！");
            return;
        }
        if (!isTaskDone) {
            return;
        }
        showRewardDialog();
    }

    /**
     * Returns the view to the not-yet-earned state: packet visible, ring at 0, and both animations
     * cancelled and hidden. isTodayDone is left unchanged.
     */
    public void resetState() {
        isTaskDone = false;
        if (redPacketImage != null) {
            redPacketImage.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (animationView != null) {
            animationView.setVisibility(View.GONE);
            animationView.useHardwareAcceleration(false);
            animationView.cancelAnimation();
        }
        if (guideAnimationView != null) {
            guideAnimationView.setVisibility(View.GONE);
            guideAnimationView.useHardwareAcceleration(false);
            guideAnimationView.cancelAnimation();
        }
    }

    /**
     * Only "done" changes state. The view is hidden but stays attached, and today's date is saved
     * under KEY_DP_REWARD. Unlike onFetchSuccess, this leaves isTodayDone as it is.
     */
    public void onTaskStatus(String msg) {
        if (isActivityInvalid()) {
            return;
        }
        if ("done".equals(msg)) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            isTaskDone = true;
            Hawk.put("KEY_DP_REWARD", DailyRecordUtils.getCurrentDate());
            ToastUtil.showShort("今天的奖励任务已完成！");
        }
        LogUtils.debug("DpRewardView", msg);
    }


    public void show(FragmentActivity activity) {
        LogUtils.debug("DpRewardView", "showView isTodayDone = " + isTodayDone + " activity = " + activity);
        if (isTodayDone) {
            return;
        }
        try {
            // For a different activity, the view is detached from the old window first. The new
            // activity then becomes the context, so setupWindow takes its window manager.
            if (!activity.equals(this.activity)) {
                dismissView();
                this.activity = activity;
                this.context = activity;
            }
            // For the same activity this re-adds the view only if it was dismissed, because
            // setupWindow returns while windowManager is set.
            setupWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupWindow() {
        // A non-null windowManager means the view is already added, so repeated calls change
        // nothing.
        if(windowManager!=null){
            return;
        }
        screenWidth = DisplayUtil.getScreenWidth(context);
        layoutParams = new WindowManager.LayoutParams();
        // An activity's own window manager hosts an application window tied to that activity.
        // Other contexts need an overlay window type chosen by SDK level.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type =
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_LAYOUT_IN_SCREEN positions the window against the whole screen. FLAG_NOT_FOCUSABLE
        // leaves key input with the window beneath.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // A saved position is used when it is positive. The default is near the left edge, two
        // thirds of the way down; for example, 36, 1600 on a 1080 × 2400 screen.
        layoutParams.x = lastX > 0 ? lastX : screenWidth / 30;
        layoutParams.y = lastY > 0 ? lastY : DisplayUtil.getScreenHeight(context) * 2 / 3;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Measured up front so the touch handler can centre the view on the finger with
        // getMeasuredWidth/Height before any layout pass.
        rootView.measure(
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED));

        try {
            LogUtils.debug("DpRewardView", "initView addView mRootLay ");
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Not attached: the next setupWindow tries again.
            windowManager = null;
        }

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                // Every event recentres the params on the finger, 25 px above centre. For example,
                // raw 300, 900 with a 120 × 140 view gives x 240, y 805.
                layoutParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveX = x;
                        moveY = y;
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = x;
                        moveY = y;
                        // Movement of 20 px or less on both axes since the down is treated as
                        // jitter and does not move the window.
                        if (Math.abs(moveX - downX) > 20 || Math.abs(moveY - downY) > 20) {
                            if (!isAttached()) {
                                windowManager.addView(rootView, layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release under 20 px on both axes leaves the click to onClick. Any
                        // other release slides the view toward the edge nearer the release point.
                        if (Math.abs(moveX - downX) < 20 && Math.abs(moveY - downY) < 20) {
                            //点击事件
                        } else {
                            slideToEdge((int) x);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run, which is what delivers
                // onClick.
                return false;
            }
        });
        rootView.setOnClickListener(this);
        // Removing any pending run first keeps a single progressTask chain however often the
        // window is set up.
        MainHandler.mainHandler.removeCallbacks(progressTask);
        MainHandler.mainHandler.postDelayed(progressTask, 1000);
        // If the ring finished before the view was shown again, its animations are replayed.
        if (isTaskDone) {
            showAddGoldAnimation();
            showGuideAnimation();
        }

    }


    /**
     * Counter-rotates the view against the device: 90 gives -90, 270 gives 90, 180 gives 180 and
     * anything else gives 0, each over 300 ms. The orientation check skips repeated values.
     */
    public final void applyOrientation(int deg) {
        if (rootView == null) {
            return;
        }
        if (orientation != deg) {
            LogUtils.info("DpRewardView", "onOrientationChanged===" + deg);
            orientation = deg;
            if (deg == 90) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", -90);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (deg == 180) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 180);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (deg == 270) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 90);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 0);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            }
        }
    }

    /**
     * Stops sensor callbacks and any running rotation first, then removes the view. progressTask
     * ends on its next run because rootView is then null.
     */
    public void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        try {
            removeView();
            LogUtils.debug("DpRewardView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
