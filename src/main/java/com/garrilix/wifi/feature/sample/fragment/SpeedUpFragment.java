/*
 * Runs a timed speed-up screen. A looping Lottie animation plays while three list rows, each with
 * a spinning icon, switch one at a time to a check mark after random delays, and then a finish
 * panel shows a random percentage. The fields are shared by all the steps: initData rebuilds
 * speedUpItems, setupAdapter pushes it to the RecyclerView, and completeFirst, completeSecond,
 * completeThird and showFinishView each post the next delayed step on MainHandler. initViews
 * starts this chain when the view is created, and the start button runs it again. Before it posts
 * and again inside each task, each step checks that the fragment and activity are still alive.
 */
package com.garrilix.wifi.feature.sample.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.CommonViewHolder;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.presenter.FeedAdViewPresenter;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class SpeedUpFragment extends ImmersionFragment implements View.OnClickListener {

    public List<SpeedUpBean> speedUpItems;
    public BaseRecyclerAdapter<SpeedUpBean> adapter;
    public Activity activity;
    public RotateAnimation rotateAnimation;
    public LottieAnimationView speedUpAnimation;
    public TextView startTv;
    public RecyclerView recyclerView;
    public LinearLayout taskLayout;
    public View finishLayout;
    public TextView percentText;
    public FeedAdViewPresenter adPresenter;
    public FrameLayout adContainer;

    public static SpeedUpFragment newInstance() {
        return new SpeedUpFragment();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds a fresh list with all three rows loading. It creates the rotation only once, so a
     * restart reuses the same instance.
     */
    public final void initData() {
        speedUpItems = new ArrayList<>();
        speedUpItems.add(new SpeedUpBean("清理加速", "清理闲置内存", true));
        speedUpItems.add(new SpeedUpBean("WiFi信号优化", "防止信号频段干扰", true));
        speedUpItems.add(new SpeedUpBean("进入智能加速频道", "优化网络节点", true));

        if (rotateAnimation == null) {
            // Pivots at the view's centre (0.5 of its own width and height) and turns a full 360
            // degrees every 800 ms with no end. One instance is set on every loading row, so they
            // all spin in step.
            rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
        }
    }

    /**
     * The adapter is built once and bound to the RecyclerView. Later calls only hand the list back
     * through setItems, so rows redraw after a loading flag changes or a restart refills the list.
     */
    public final void setupAdapter() {
        if (adapter == null) {
            // The adapter is built with the current speedUpItems list, so initData must run before
            // the first call.
            adapter = new BaseRecyclerAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up, speedUpItems) {
                @Override
                public void bind(CommonViewHolder holder, SpeedUpBean resultBean, int position) {
                    TextView titleTv = holder.getView(R.id.titleTv);
                    TextView desTv = holder.getView(R.id.desTv);
                    ImageView animationIv = holder.getView(R.id.animationIv);
                    titleTv.setText(resultBean.getTitle());
                    desTv.setText(resultBean.getDes());
                    // A finished row has its rotation removed before the check mark is set, so the
                    // icon stops spinning. A loading row is made visible again and gets the shared
                    // rotation.
                    if (!resultBean.isLoading()) {
                        animationIv.clearAnimation();

                        animationIv.setImageResource(R.mipmap.jiasu_icon_gou);
                    } else {
                        animationIv.setVisibility(View.VISIBLE);
                        animationIv.setImageResource(R.drawable.zqb_shape_loading);
                        animationIv.setAnimation(rotateAnimation);
                    }

                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(speedUpItems);
        }
    }

    /**
     * Looks up views before wiring them. The calls at the end run in a fixed order: the animation
     * starts, the data and adapter are set up, the first timed step is scheduled, and the feed ad
     * loads.
     */
    public final void initViews(View view) {
        ImageView backIv = view.findViewById(R.id.back_iv);
        speedUpAnimation = view.findViewById(R.id.speedUpLav);
        recyclerView = view.findViewById(R.id.recyclerView);
        taskLayout = view.findViewById(R.id.taskLay);
        finishLayout = view.findViewById(R.id.finishLay);
        TextView finishTv = view.findViewById(R.id.finishTv);
        percentText = view.findViewById(R.id.speedUpPercentTv);
        startTv = view.findViewById(R.id.speedUpStartTv);
        adContainer = view.findViewById(R.id.tt_express_container);


        startTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // The layout manager is set before the adapter is attached in setupAdapter.
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        startAnimation();
        initData();
        setupAdapter();
        completeFirst();
        loadAd();
    }

    /**
     * A null activity means onCreateView has not run yet. The other checks cover the host closing
     * or the fragment being removed during a delay.
     */
    public final boolean isDetachedOrFinishing() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    public final void completeFirst() {
        if (isDetachedOrFinishing()) {
            return;
        }
        // The first row completes after 2200 to 3199 ms. The result is redrawn through
        // setupAdapter, and then the second step is scheduled.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                // The fragment may have been removed while the task waited, so the check is
                // repeated before touching views.
                if (isDetachedOrFinishing()) {
                    return;
                }
                // The emptiness and size guards stop a shorter list from throwing an index
                // exception.
                if (speedUpItems != null && !speedUpItems.isEmpty()) {
                    speedUpItems.get(0).setLoading(false);
                }
                setupAdapter();
                completeSecond();
            }
        }, randomBetween(2200, 3200));

    }

    public final void completeSecond() {
        if (isDetachedOrFinishing()) {
            return;
        }
        // Second row, again after a random 2200 to 3199 ms delay, and then the third step is
        // scheduled.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (isDetachedOrFinishing()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 1) {
                    speedUpItems.get(1).setLoading(false);
                }
                setupAdapter();

                completeThird();
            }
        }, randomBetween(2200, 3200));

    }

    public final void completeThird() {
        if (isDetachedOrFinishing()) {
            return;
        }
        // Third row, after the same random delay. It then hands off to showFinishView, so the
        // whole run takes roughly 6.6 to 9.6 seconds plus 500 ms.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (isDetachedOrFinishing()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 2) {
                    speedUpItems.get(2).setLoading(false);
                }
                setupAdapter();
                showFinishView();
            }
        }, randomBetween(2200, 3200));

    }


    /**
     * Waits 500 ms after the last check mark so it can be seen before the task list is hidden.
     */
    public final void showFinishView() {
        if (isDetachedOrFinishing()) {
            return;
        }
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                if (isDetachedOrFinishing()) {
                    return;
                }
                if (speedUpAnimation != null) {
                    // The animation loops, so it must be cancelled before it is hidden.
                    speedUpAnimation.cancelAnimation();
                    speedUpAnimation.setVisibility(View.GONE);
                }
                if (taskLayout != null) {
                    taskLayout.setVisibility(View.GONE);
                }
                if (percentText != null && finishLayout != null) {
                    finishLayout.setVisibility(View.VISIBLE);
                    // randomBetween(20, 31) gives 20 to 30, which fills the string resource's
                    // format argument. Html.fromHtml renders the markup in that resource.
                    percentText.setText(Html.fromHtml(getString(R.string.speed_up_finish, randomBetween(20, 31))));
                }

                // The stored flag defaults to false. When it is true, the run ends at the finish
                // panel and no full-screen video is shown.
                if (Hawk.get("KEY_SHOW_SPEED_GUIDE", Boolean.FALSE)) {
                    return;
                }
                showAd();
            }
        }, 500);

    }

    /**
     * 返回 [from, to) 范围内的随机整数
     */
    public final int randomBetween(int from, int to) {
        // Math.random() is in [0, 1), so the truncated product never reaches to. For example, with
        // (2200, 3200) and a random value of 0.5, the result is 2200 + 500 = 2700.
        return from + (int) (Math.random() * (to - from));
    }

    public final void showAd() {
        if (activity == null) {
            return;
        }
        //显示全屏视频广告
        FullScreenVideoPresenter videoPresenter = FullScreenVideoPresenter.getInstance(activity);
        videoPresenter.showFullScreenVideo(activity, CloseFullScreenVideoEvent.POSITION_NET_JS);

    }

    public final void startAnimation() {
        if (speedUpAnimation != null) {
            speedUpAnimation.setVisibility(View.VISIBLE);
            // Playback loops until showFinishView cancels it. It uses the speed_up.json animation
            // and images from the speed_up assets folder.
            speedUpAnimation.loop(true);
            speedUpAnimation.setImageAssetsFolder("speed_up");
            speedUpAnimation.setAnimation("speed_up.json");
            speedUpAnimation.playAnimation();
        }
    }

    /**
     * Needs adContainer from initViews, so it returns early if it runs before the views are found.
     */
    public final void loadAd() {
        if (adContainer == null) {
            return;
        }
        if (AppApplication.isCloseAllAd) {
            // INVISIBLE rather than GONE keeps the container's space in the layout when ads are
            // off.
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        if (adPresenter == null) {
            // The presenter is created only on the first load and reused afterwards.
            adPresenter = new FeedAdViewPresenter(activity, AdConfig.getAppCode(), 1);
        }
        adPresenter.showFeedAd(adContainer, activity);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .ghpe(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .flymeOSStatusBarFontColor("#ffffff")
                .init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is saved before initViews, because the layout manager, the adapter and the
        // ad presenter all take it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_speed_up, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.speedUpStartTv:
                // Restarting hides the finish panel and brings back the animation and task list
                // that showFinishView hid.
                if (finishLayout != null) {
                    finishLayout.setVisibility(View.GONE);
                }
                //开始加速
                startAnimation();
                if (taskLayout != null) {
                    taskLayout.setVisibility(View.VISIBLE);
                }
                //依次完成加速任务
                initData();
                setupAdapter();
                completeFirst();
                break;
            default:
                break;
        }
    }

}
