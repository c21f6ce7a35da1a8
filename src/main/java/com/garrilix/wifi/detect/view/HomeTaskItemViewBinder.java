/*
 * Renders home-screen task cards from BannerAdInfo items in a multitype RecyclerView list and
 * handles taps on them. onBindViewHolder copies the item's url, title, reward, task id, view time
 * and claimed flag into the holder and sets which of the countdown, button and reward views show.
 * The holder's onClick reads those copied fields back to pick an action: a reward video, a deep
 * link taken from a url= parameter, an in-app dispatch, a Taobao launch or a web page. The
 * binder's position and listener fields are copied into every holder it binds, so they must be set
 * before binding. When a click is not stopped early, a non-empty task id is then reported through
 * the listener.
 */
package com.garrilix.wifi.detect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.listener.StringCallback;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AppLauncher;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.TaskUtils;
import com.garrilix.wifi.utils.TimeFormatUtil;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binding for {@link BannerAdInfo}.
 */

public class HomeTaskItemViewBinder extends ItemViewBinder<BannerAdInfo, HomeTaskItemViewBinder.TaskViewHolder> {

    /**
     * Copied into each holder on every bind and passed to the web page as the "position" extra;
     * nothing here changes it, so all holders bound between caller updates get the same value.
     */
    public int position;
    /**
     * Shared by all holders; after a click that is not cut short it receives the holder's task id.
     */
    public com.garrilix.wifi.listener.StringCallback listener;
    /**
     * The ViewHolder, which is used by {@link HomeTaskItemViewBinder}.
     */

    public static class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView buttonView;
        public TextView buttonTipsView;
        public LinearLayout buttonLayout;
        public View dividerView;
        public TextView contentView;
        public TextView titleView;
        public ImageView rewardIconView;
        public TextView countDownTipsView;
        public TextView goldNumberView;

        public TextView timeView;

        /**
         * Fields from here down are written only by the static setters during binding and read in
         * onClick; until the first bind they keep Java defaults (null, 0, false).
         */
        public int position;
        public BannerAdInfo info;

        /**
         * url alone decides the click route; rewardGold is never empty after a bind, because the
         * binder puts "0" in its place.
         */
        public String url, title, rewardGold;
        public boolean hasGot;
        public int viewTime;
        public String taskId;
        public com.garrilix.wifi.listener.StringCallback listener;

        public TaskViewHolder(@NonNull View view) {
            super(view);

            iconView = view.findViewById(R.id.icon);
            buttonView = view.findViewById(R.id.button);
            buttonTipsView = view.findViewById(R.id.button_tips);
            buttonLayout = view.findViewById(R.id.button_lay);
            dividerView = view.findViewById(R.id.divider);
            contentView = view.findViewById(R.id.detail_content);
            titleView = view.findViewById(R.id.title);
            rewardIconView = view.findViewById(R.id.rewardIconIV);
            countDownTipsView = view.findViewById(R.id.count_down_view_tips);
            goldNumberView = view.findViewById(R.id.taskGoldNumberTV);

            timeView = view.findViewById(R.id.tv_time);

            // The whole card is the click target; this holder handles the click itself, using the
            // state copied in at bind time.
            view.setOnClickListener(this);
        }

        public static LinearLayout getButtonLayout(TaskViewHolder holder) {
            return holder.buttonLayout;
        }

        public static TextView getContentView(TaskViewHolder holder) {
            return holder.contentView;
        }

        /**
         * Static accessors take the holder explicitly; each setter stores its value and returns it
         * unchanged.
         */
        public static int setPosition(TaskViewHolder holder, int position) {
            holder.position = position;
            return position;
        }

        public static BannerAdInfo setInfo(TaskViewHolder holder, BannerAdInfo info) {
            holder.info = info;
            return info;
        }

        public static TextView getCountDownTipsView(TaskViewHolder holder) {
            return holder.countDownTipsView;
        }

        public static View getDividerView(TaskViewHolder holder) {
            return holder.dividerView;
        }

        public static String setUrl(TaskViewHolder holder, String url) {
            holder.url = url;
            return url;
        }

        public static String setTitle(TaskViewHolder holder, String title) {
            holder.title = title;
            return title;
        }

        public static boolean setHasGot(TaskViewHolder holder, boolean hasGot) {
            holder.hasGot = hasGot;
            return hasGot;
        }

        public static String setRewardGold(TaskViewHolder holder, String rewardGold) {
            holder.rewardGold = rewardGold;
            return rewardGold;
        }

        public static StringCallback setListener(TaskViewHolder holder, StringCallback listener) {
            holder.listener = listener;
            return listener;
        }

        public static ImageView getIconView(TaskViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getButtonTipsView(TaskViewHolder holder) {
            return holder.buttonTipsView;
        }

        public static ImageView getRewardIconView(TaskViewHolder holder) {
            return holder.rewardIconView;
        }

        public static int setViewTime(TaskViewHolder holder, int viewTime) {
            holder.viewTime = viewTime;
            return viewTime;
        }

        public static TextView getButtonView(TaskViewHolder holder) {
            return holder.buttonView;
        }

        public static TextView getTitleView(TaskViewHolder holder) {
            return holder.titleView;
        }

        public static String setTaskId(TaskViewHolder holder, String taskId) {
            holder.taskId = taskId;
            return taskId;
        }

        public static TextView getGoldNumberView(TaskViewHolder holder) {
            return holder.goldNumberView;
        }

        @Override
        public void onClick(View v) {
            if (null == itemView) {
                return;
            }
            final Context context = itemView.getContext();
            if (null == context) {
                return;
            }

            // timeView is visible only while a countdown is running (see onBindViewHolder), so
            // taps do nothing until it is hidden; a null timeView also blocks every click.
            if (timeView == null || timeView.getVisibility() == View.VISIBLE) {
                return;
            }

            String taskName = "";
            // Virtual tasks are recognised and named by TaskUtils from the url; the rest fall
            // through to the Taobao or web routes.
            if (TaskUtils.isVirtualTask(url)) { //虚拟任务
                taskName = TaskUtils.getTaskName(url);
                LogUtils.logD("HomeTaskItemViewBinder", "-----" + taskName + "-----");

                if ("rewardVideo".equals(taskName)) { //观看激励视频
                    // The cast assumes the card's context is an Activity; any other context throws
                    // ClassCastException here.
                    showRewardVideo((Activity) context);

                } else if (taskName.contains("appInstall")) { //安装唤起下载APK

                    // Both early returns here also skip the task-id report at the end of onClick.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (hasGot) {
                        ToastUtil.showShort("任务已经领取");
                        return;
                    }
                    // An item with no reward gold is marked claimed at once, on the shared info
                    // object and on screen, so the next tap reaches the "already claimed" toast;
                    // items that carry gold stay open.
                    if (null != info && TextUtils.isEmpty(info.getRewardGold())) {
                        info.setBtnContent("已领取");
                        info.setHasGot(true);
                        hasGot = true;
                        buttonView.setText("已领取");
                        buttonView.setBackgroundResource(R.drawable.zqb_task_btn_main_disable);
                    }

                    // If the url has no url= parameter, realUrl is empty; any failure to start the
                    // view activity is caught and printed, so the tap simply opens nothing.
                    String realUrl = extractUrlParam(url);
                    LogUtils.logI("HomeTaskItemViewBinder", "url =" + realUrl);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(realUrl));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other virtual task goes to DispatchActivity with its name and the reward
                    // gold, which is at least "0".
                    DispatchActivity.startWithPosition(context, taskName, rewardGold, GoldEvent.POSITION_HOME);
                }
            } else if (!TextUtils.isEmpty(url) && (url.startsWith("tbopen://") || url.startsWith("tmall://") || url.startsWith("taobao://") || url.startsWith("m.taobao.com"))) {
                // Taobao-style schemes and m.taobao.com urls open in the Taobao app when its
                // package is installed; otherwise a reward video is shown in its place.
                if (AppLauncher.isAppInstalled(context, "com.taobao.taobao")) {
                    AppLauncher.openAppByPackage(context, "com.taobao.taobao", url);
                    LogUtils.logI("HomeTaskItemViewBinder", "taobao mUrl = " + url);
                } else {
                    showRewardVideo((Activity) context);
                    LogUtils.logI("HomeTaskItemViewBinder", "is not install taobao app");
                }
            } else {
                // All remaining urls open in the in-app web view, with the holder's copied title,
                // view time, claimed flag and binder position passed as extras.
                Intent intent = new Intent(context, X5WebViewActivity.class);
                Bundle bd = new Bundle();
                bd.putString("Url", url);
                bd.putString("Title", title);
                bd.putString("Task", "H5AD");
                bd.putInt("ViewTime", viewTime);
                bd.putBoolean("HasGot", hasGot);
                bd.putInt("position", position);
                intent.putExtras(bd);
                context.startActivity(intent);
            }

            // taskId null and empty are both checked, so only a real id reaches the listener.
            if (null != taskId && !TextUtils.isEmpty(taskId) && null != listener) {
                listener.onResult(taskId);
                LogUtils.logD("HomeTaskItemViewBinder", "--mTaskId = " + taskId);
            }
        }

        /**
         * Shows the reward video for the home position with empty task strings and no reward
         * callback, so no result from the video comes back to this holder.
         */
        public final void showRewardVideo(Activity activity) { //显示激励视频广告
            RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
            presenter.setTaskInfo(GoldEvent.POSITION_HOME, "", "");
            presenter.setRewardCallback(null);
            presenter.showRewardVideo(9000, activity);
        }

        public final String extractUrlParam(String queryParam) {
            String url = "";
            if (TextUtils.isEmpty(queryParam)) {
                return url;
            }
            String decode = URLDecoder.decode(queryParam);
            if (TextUtils.isEmpty(decode)) {
                return url;
            }
            String[] params = decode.split("&");
            if (params == null) {
                return url;
            }
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                if (TextUtils.isEmpty(param)) {
                    continue;
                }
                if (param.startsWith("url=")) {
                    return param.substring(4);
                }
            }
            return url;
        }

    }

    /**
     * Creates a new ViewHolder.
     *
     * @param inflater The LayoutInflater which can inflate the layout.
     * @param parent   The parent ViewGroup.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the holder finds all
        // its child views once, in its constructor.
        View root = inflater.inflate(R.layout.wifi_task_banner_layout, parent, false);
        return new TaskViewHolder(root);
    }

    /**
     * Binds the given item to the TaskViewHolder.
     *
     * @param holder The ViewHolder to bind.
     * @param item   The item to bind.
     */
    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, @NonNull BannerAdInfo item) {
        // A null item returns before any field is copied, so the holder keeps whatever a previous
        // bind left in it.
        if (item == null) {
            return;
        } else {
            // Tasks named tencentDownload or tencentVideo store their times count in Hawk under
            // fixed keys, and every bind of such an item overwrites the stored value.
            if ("tencentDownload".equals(TaskUtils.getTaskName(item.getUrl()))) {
                Hawk.put("key_sdk_app_times", item.getTimes());
            }
            if ("tencentVideo".equals(TaskUtils.getTaskName(item.getUrl()))) {
                Hawk.put("key_sdk_video_times", item.getTimes());
            }
        }
        // The binder-wide position and listener go to every holder, not values tied to this item.
        TaskViewHolder.setPosition(holder, position);
        TaskViewHolder.setListener(holder, listener);
        TaskViewHolder.setInfo(holder, item);
        TaskViewHolder.setTaskId(holder, item.getTask_id());
        TaskViewHolder.setViewTime(holder, item.getViewTime());
        TaskViewHolder.setRewardGold(holder, TextUtils.isEmpty(item.getRewardGold()) ? "0" : item.getRewardGold());
        TaskViewHolder.setUrl(holder, item.getUrl());
        TaskViewHolder.setTitle(holder, item.getTitle());
        TaskViewHolder.setHasGot(holder, item.isHasGot());

        //加载任务icon
        String iconUrl = item.getIcon();
        // Icons ending in ".gif" load as animated GIFs decoded in ARGB_8888 with the decoded
        // resource disk-cached; a null or non-GIF url takes the plain load, and both use the
        // application context.
        if (iconUrl != null && iconUrl.endsWith(".gif")) {
            LogUtils.logI("iconUrl", "gif iconUrl = " + iconUrl);
            Glide
                    .with(AppApplication.getAppContext())
                    .asGif()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(item.getIcon())
                    .into(TaskViewHolder.getIconView(holder));
        } else {
            Glide.with(AppApplication.getAppContext()).load(item.getIcon()).into(TaskViewHolder.getIconView(holder));
        }

        TaskViewHolder.getTitleView(holder).setText(item.getTitle());
        TaskViewHolder.getContentView(holder).setText(item.getContent());
        TaskViewHolder.getButtonView(holder).setText(item.getBtnContent());
        // No reward, or a reward of "0", clears the gold text and hides the reward icon; otherwise
        // both show, and the icon loads with the card's own context.
        if (TextUtils.isEmpty(item.getRewardGold()) || "0".equals(item.getRewardGold())) {
            TaskViewHolder.getGoldNumberView(holder).setText("");
            TaskViewHolder.getRewardIconView(holder).setVisibility(View.GONE);
        } else {
            TaskViewHolder.getRewardIconView(holder).setVisibility(View.VISIBLE);
            TaskViewHolder.getGoldNumberView(holder).setText(item.getRewardGold());
            Glide.with(holder.itemView.getContext()).load(item.getRewardIcon()).into(TaskViewHolder.getRewardIconView(holder));
        }

        // The divider and the button tips (set at the end) are hidden on every bind.
        TaskViewHolder.getDividerView(holder).setVisibility(View.GONE);
        // A card counts as claimed when it is flagged hasGot, or when both counts are non-zero and
        // times has reached maxTimes: times 3 and max 3 is claimed, times 0 and max 5 is not. The
        // enabled background in the else branch is needed because a recycled holder may still
        // carry the disabled one.
        if ((item.getTimes() != 0 && item.getMaxTimes() != 0 && item.getTimes() >= item.getMaxTimes()) ||  item.isHasGot()) {
            holder.timeView.setVisibility(View.GONE);
            TaskViewHolder.getCountDownTipsView(holder).setVisibility(View.GONE);
            TaskViewHolder.getButtonLayout(holder).setVisibility(View.VISIBLE);

            TaskViewHolder.getButtonView(holder).setText("已领取");
            TaskViewHolder.getButtonView(holder).setBackgroundResource(R.drawable.zqb_task_btn_main_disable);
        } else {
            TaskViewHolder.getButtonView(holder).setBackgroundResource(R.drawable.zqb_selector_main_app_task);
        }

        // This block decides visibility again: a positive countdown on an unclaimed card shows the
        // timer and hides the button, which also blocks clicks in onClick. The countdown is
        // multiplied by 1000 before formatting, so 90 becomes 90000.
        if (item.getCountdown() <= 0 || item.isHasGot()) {
            TaskViewHolder.getButtonLayout(holder).setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            TaskViewHolder.getCountDownTipsView(holder).setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            TaskViewHolder.getCountDownTipsView(holder).setVisibility(View.VISIBLE);
            TaskViewHolder.getButtonLayout(holder).setVisibility(View.GONE);
            holder.timeView.setText(TimeFormatUtil.formatTime(item.getCountdown() * 1000));
        }

        //首页上的0/0不显示
        if (item.getTimes() == 0 && item.getMaxTimes() == 0) {
            // With times and maxTimes both 0 the countdown is hidden and the button shown, even
            // when a countdown was set above, so such a card is always clickable.
            holder.timeView.setVisibility(View.GONE);
            TaskViewHolder.getCountDownTipsView(holder).setVisibility(View.GONE);
            TaskViewHolder.getButtonLayout(holder).setVisibility(View.VISIBLE);
        }

        TaskViewHolder.getButtonTipsView(holder).setVisibility(View.GONE);
    }
}
