/*
 * Inflates a video task card into this frame and fills it from a VideoTaskInfo, whose data drives
 * the icon, title, progress and button. setVideoTaskInfo stores the status, the countdown flag and
 * the random string, and onClick and showVideoAd read them later. A click during a countdown only
 * shows a cooldown toast; otherwise status 1 opens a reward video, status 2 shows a withdraw
 * toast, and any other status says today's task is done.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.TimeFormatUtil;
import com.garrilix.wifi.utils.ToastUtil;

/**
 * 状态：1看视频，2去提现，其他为今天任务已完成
 */
public class VideoTaskView extends FrameLayout implements View.OnClickListener {
    public LinearLayout adLayout;
    public ImageView iconView;
    public TextView titleText;
    public TextView descText;
    public TextView buttonText;
    public ProgressBar progressBar;
    public Context context;
    /**
     * Set only by setVideoTaskInfo, so before any info arrives it is 0 and a click takes the
     * finished branch.
     */
    public int status;
    /**
     * Reflects the remain_time of the last setVideoTaskInfo call; it never clears on its own, only
     * through the next call.
     */
    public boolean countingDown;
    /**
     * Handed to the reward video presenter with the task position when a video is shown.
     */
    public String randStr;

    public VideoTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context){
        this.context = context;
        // Inflated without a parent and then added as this frame's single child.
        View view = View.inflate(context, R.layout.video_task_view, null);
        adLayout=view.findViewById(R.id.videoAdLay);
        iconView=view.findViewById(R.id.iconIv);
        titleText=view.findViewById(R.id.titleTv);
        descText=view.findViewById(R.id.desTv);
        buttonText=view.findViewById(R.id.button);
        progressBar=view.findViewById(R.id.progress);
        addView(view);

        adLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checked before status, so even a status 1 card cannot open a video while it counts down.
        if(countingDown){
            ToastUtil.postToast("视频冷却中，请稍后再来",5000);
            return;
        }
        if(status==1){
            showVideoAd(context);
        }else if(status==2){
            ToastUtil.showShort("去提现");
        }else{
            ToastUtil.showShort("今天任务已经完成，明日再来");
        }
    }

    public void setVideoTaskInfo(VideoTaskInfo info){
        // Missing info or data returns at once and keeps the card's earlier state.
        if(info==null || info.getData()==null){
            return;
        }
        //设置图标
        Context context = getContext();
        // Icons load only for an Activity context. A destroyed or finishing activity returns here,
        // so the title, progress and button are not updated either.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            // A URL ending in .gif is loaded as an animated GIF; any other URL, including a null
            // one, goes through the plain load.
            if (info.getData().getIcon() != null && info.getData().getIcon().endsWith(".gif")) {
                LogUtils.logInfo("imageUrl", "gif imageUrl = " + info.getData().getIcon());
                Glide.with(AppApplication.getInstance())
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(info.getData().getIcon()).into(iconView);
            } else {
                Glide.with(AppApplication.getInstance())
                        .load(info.getData().getIcon()).into(iconView);
            }
        }
        randStr = info.getData().getRand_str();
        //设置标题
        String money = info.getData().getMoney();
        // An empty money value shows the plain title; otherwise the value is put into the
        // video_task string resource, which is rendered as HTML.
        if (TextUtils.isEmpty(money)) {
            titleText.setText(info.getData().getTitle());
        } else {
            if (context != null) {
                titleText.setText(Html.fromHtml(context.getString(R.string.video_task, money)));
            }
        }
        int videoTotal = info.getData().getVideo_total();
        int videoNum = info.getData().getVideo_num();

        // The bar changes only when the counts are consistent; for example, 5 of 3 leaves it as it
        // was, while the text still shows "5/3".
        if(videoTotal>0&&videoNum<=videoTotal){
            progressBar.setMax(videoTotal);
            progressBar.setProgress(videoNum);
        }
        descText.setText(videoNum+"/"+videoTotal);

        //设置按钮状态
        //remain_time倒计时间
        //remainTime 不小于1时显示倒计时，这段时间内点击只提示冷却
        //remainTime 小于1时显示按钮文字，点击时按status处理
        int remainTime = info.getData().getRemain_time();
        if (remainTime >= 1) {
            countingDown = true;
            buttonText.setTextSize(13);
            // remain_time is multiplied by 1000 before formatting, so 90 becomes 90000.
            buttonText.setText(TimeFormatUtil.formatTime(remainTime * 1000));
        } else {
            countingDown = false;
            buttonText.setTextSize(11);
            buttonText.setText(info.getData().getBtn_name());
        }

        status=info.getData().getStatus();
        if(status==1){
            buttonText.setBackgroundResource(R.drawable.zqb_selector_video_task);
        }else if(status==2){
            // Status 2 and every other status share the disabled background; only status 1 gets
            // the selector.
            buttonText.setBackgroundResource(R.drawable.zqb_task_btn_main_disable);
        }else{
            buttonText.setBackgroundResource(R.drawable.zqb_task_btn_main_disable);
        }
    }

    /**
     * 展示视频广告
     */
    public final void showVideoAd(Context context) {
        LogUtils.logInfo("VideoTaskItemViewBinder","--showVideoAd--调用激励视频");
        // The throttle can refuse the request, in which case a click shows nothing.
        if (context != null && AdClickThrottle.canShowRewardVideo()) {
            Activity activity = (Activity) context;
            RewardVideoPresenter videoPresenter = RewardVideoPresenter.getInstance(activity);
            videoPresenter.setTaskInfo(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, randStr, "");
            videoPresenter.setRewardCallback(null);
            videoPresenter.showRewardVideo(13000, activity);
        }
    }

}
