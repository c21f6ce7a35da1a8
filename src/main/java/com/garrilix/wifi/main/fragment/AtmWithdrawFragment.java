/*
 * Runs a withdrawal screen. A WechatBindPresenter loads the user's profile, and onUserInfo uses it
 * to fill the balance labels, a grid of withdrawal amounts and up to two H5 ad cards. Tapping an
 * amount selects it and calls withdraw. withdraw runs checkWithdrawable, which may show an error
 * dialog, start one-tap phone verification through UMVerifyHelper, or let requestWithdraw send the
 * request. Results come back through public callbacks such as onUserInfo, onBindWechat,
 * onWithdrawResult and onTokenSuccess. A broadcast receiver and EventBus subscriptions feed
 * outside events back into a profile reload. userInfo, selectedRule and withdrawMoney are shared
 * state: the callbacks write them and the dialogs read them.
 */
package com.garrilix.wifi.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseListAdapter;
import com.garrilix.wifi.adapter.CommonViewHolder;
import com.garrilix.wifi.auth.AuthController;
import com.garrilix.wifi.auth.BaseAuthController;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawNoteRulesBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.dialog.fragment.AtmWithdrawSuccessDialogFragment;
import com.garrilix.wifi.dialog.fragment.RulesDialog;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShareDialog;
import com.garrilix.wifi.dialog.fragment.WithdrawAddKfDialogFragment;
import com.garrilix.wifi.listener.ActionCallback;
import com.garrilix.wifi.listener.PlainCallback;
import com.garrilix.wifi.listener.StatusListener;
import com.garrilix.wifi.listener.VoidListener;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.main.presenter.WechatBindPresenter;
import com.garrilix.wifi.msdk.AdConfig;
import com.garrilix.wifi.msdk.presenter.FloatAdPresenter;
import com.garrilix.wifi.msdk.presenter.InteractionAdPresenter;
import com.garrilix.wifi.msdk.presenter.FeedAdViewPresenter;
import com.garrilix.wifi.utils.AdClickThrottle;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.MoneyUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtil;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.probe.sample.bean.IntValue;
import com.garrilix.wifi.view.CommonDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.mediamain.android.view.FoxWallView;
import com.orhanobut.hawk.Hawk;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AtmWithdrawFragment extends ImmersionFragment implements View.OnClickListener, StatusListener, UMTokenResultListener {
    /**
     * Host activity, captured in onCreateView before bindViews runs. Most methods test it,
     * directly or through isHostInvalid, before touching UI.
     */
    public FragmentActivity activity;
    public String tag = "AtmWithDrawFragment";
    public List<WithdrawNoteRulesBean> withdrawRules;
    public List<BannerAdInfo> h5AdList;
    public UserInfo userInfo;
    public GoldDialogFragment dialogFragment;
    public BaseListAdapter<WithdrawNoteRulesBean> withdrawAdapter;
    public BaseListAdapter<BannerAdInfo> h5AdAdapter;
    /**
     * The amount the user picked. It is set by a grid tap or by the default selection in
     * initWithdrawRules, and read by withdraw and checkWithdrawable.
     */
    public WithdrawNoteRulesBean selectedRule;
    public LoadingDialog loadingDialog;
    public GlideImageLoader imageLoader;
    /**
     * Keeps startCountdown to a single timer per fragment. stopCountdown does not clear it, so
     * after a stop a later profile refresh will not restart ticking.
     */
    public boolean countdownStarted;

    public WechatBindPresenter presenter;

    public TextView goldCountTv;
    public TextView moneyTv;
    public TextView precautionsTv;
    public TextView precautionsDesTv;

    public TextView atmMoneyCountTv;

    /**
     * Amount string of the last submitted withdrawal, set in requestWithdraw. Both result dialogs
     * return early while it is empty.
     */
    public String withdrawMoney;
    public ShareDialog shareDialog;
    public GridView h5AdGridView;

    public FoxWallView foxWallView;
    public GridView withdrawGridView;
    public Timer countdownTimer;
    public WechatReceiver wechatReceiver;
    /**
     * Copied from AppApplication.showAtmMoney in bindViews. It controls the ATM balance views and
     * how "ltv" and plain rule items render.
     */
    public boolean atmMoneyVisible;
    public UMVerifyHelper umVerifyHelper;
    public AuthController authManager;
    /**
     * Task id of the H5 ad card the user last opened.
     */
    public String taskId ;
    public FloatAdPresenter floatAdPresenter;
    public FeedAdViewPresenter expressAdPresenter;
    public InteractionAdPresenter interactionAd;

    /**
     * Only reuses a dialog that showLoading already created. If none exists, or it is already
     * showing, nothing happens, so the message changes only while the dialog is hidden.
     */
    public void showLoadingDialog(String msg) {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * Reads the ad list from userInfo, so it must run after onUserInfo has set that field. A null
     * or empty list hides the grid and starts no countdown.
     */
    public final void initH5Ads() {
        h5AdList = userInfo.getApp_h5();
        if (null == h5AdList || h5AdList.isEmpty()) {
            h5AdGridView.setVisibility(View.GONE);
            return;
        }

        // 展示两个H5广告
        List<BannerAdInfo> bannerAdInfos = h5AdList;
        // subList is a view over h5AdList, so the countdown ticks applied to h5AdList elements
        // also show in the cards. For example, with five ads, cards are bound to items 0 and 1
        // only.
        if (bannerAdInfos.size() > 2) {
            bannerAdInfos = bannerAdInfos.subList(0, 2);
        }
        // 开启倒计时
        startCountdown();

        h5AdGridView.setVisibility(View.VISIBLE);

        // The adapter is built once. Later reloads only swap its items, which keeps the click
        // handlers bound to the fresh BannerAdInfo objects.
        if (null == h5AdAdapter) {
            h5AdAdapter = new BaseListAdapter<BannerAdInfo>(activity, R.layout.item_withdraw_h5_ad, bannerAdInfos) {
                @Override
                public void bind(CommonViewHolder holder, BannerAdInfo item, int i) {
                    ImageView iv = holder.getView(R.id.adIconIv);
                    imageLoader.displayImage(activity, item.getIcon(), iv);
                    TextView contentTv = holder.getView(R.id.adContentTv);
                    TextView desTv = holder.getView(R.id.adDesTv);
                    TextView btnTv = holder.getView(R.id.adBtnTv);
                    contentTv.setText(item.getTitle());
                    desTv.setText(item.getContent());
                    btnTv.setText(item.getBtnContent());
                    btnTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Keys read by X5WebViewActivity. The position value tags the visit as
                            // coming from the ATM withdrawal page so any reward can be attributed
                            // to it.
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", item.getUrl());
                            bundle.putString("Title", item.getTitle());
                            bundle.putString("Task", "H5AD");
                            bundle.putInt("ViewTime", item.getViewTime());
                            bundle.putBoolean("HasGot", item.isHasGot());
                            bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW_ATM);
                            Intent intent = new Intent(activity, X5WebViewActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            taskId = item.getTask_id();

                            AnalyticsHelper.getInstance().trackEvent(activity, "count_click_atm_ti_xian_h5_ad");
                        }
                    });
                }
            };
            h5AdGridView.setAdapter(h5AdAdapter);
        } else {
            h5AdAdapter.setItems(bannerAdInfos);
        }

    }

    /**
     * Creates the interstitial presenter at most once per day. It is skipped when all ads are
     * disabled or DailyRecordUtils already marks record 18 as done, and it stores today's date
     * under KEY_POSITION_TX_INTERACTION_AD.
     */
    public final void initInteractionAd(){
        //禁用广告
        if (AppApplication.isCloseAllAd){
            return;
        }

        boolean isDone = DailyRecordUtils.isTaskDoneToday(18);
        if (!isDone) {
            interactionAd = new InteractionAdPresenter(activity,true);
            Hawk.put("KEY_POSITION_TX_INTERACTION_AD", DailyRecordUtils.getCurrentDate());
        }
    }

    /**
     * Updates the cached profile in place, so the next checkWithdrawable passes the WeChat-binding
     * check without a reload. The loading dialog is dismissed even when bean is null.
     */
    public void onBindWechat(WechatBean bean) {
        if (isHostInvalid()) {
            return;
        }
        dismissLoading();
        if (userInfo == null) {
            return;
        }

        if (null == bean) {
            return;
        }
        this.userInfo.setBind_wx(true);
        this.userInfo.setUname(bean.getNickname());
        PreferenceHelper.getInstance(activity).putString("myname", bean.getNickname());
    }

    /**
     * Reached from the type-7 dialog button. It does nothing when the profile has no course URL.
     */
    public final void openVideoCourse() {
        if (userInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(userInfo.getVideo_course_url())) {
            return;
        }

        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", userInfo.getVideo_course_url());
        bundle.putString("Title", "赚钱秘籍");
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowClose", false);
        bundle.putString("Task", "H5");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Entry point for a loaded profile. It replaces userInfo, then fills the labels and rebuilds
     * the ad cards and the rule grid. Those two steps read userInfo, so they must come after the
     * assignment.
     */
    public void onUserInfo(UserInfo bean) {
        if (isHostInvalid()) {
            return;
        }
        dismissLoading();
        userInfo = bean;
        PreferenceHelper.getInstance(activity).putString("myname", bean.getUname());
        precautionsTv.setText(Html.fromHtml(bean.getWithdraw_note_item_title()));
        precautionsDesTv.setText(Html.fromHtml(userInfo.getWithdraw_note_item_content()));
        goldCountTv.setText(userInfo.getGold());
        moneyTv.setText("约" + userInfo.getMoney() + "元");
        // The remaining "ltv" balance is formatted into the R.string.money template as a string.
        atmMoneyCountTv.setText(getString(R.string.money, userInfo.getRemain_withdraw_ltv() + ""));
        // Created before initH5Ads because the ad adapter's bind uses it to load icons.
        imageLoader = new GlideImageLoader();
        initH5Ads();
        initWithdrawRules();
    }

    /**
     * Creates a new LoadingDialog on every call and stores it, so dismissLoading and
     * showLoadingDialog always act on the most recent one.
     */
    public void showLoading() {
        //初始化Dialog
        loadingDialog = new LoadingDialog(activity, "加载中...", true, true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }

    /**
     * Does nothing if the layout has no feed container. When ads are disabled the container is
     * made INVISIBLE rather than GONE, so its space in the layout is kept. The presenter is
     * created once and reused.
     */
    public final void initFeedAd(View rootView) {
        FrameLayout expressContainer = rootView.findViewById(R.id.tt_express_container);
        if (expressContainer == null) {
            return;
        }

        //禁用广告
        if (AppApplication.isCloseAllAd){
            expressContainer.setVisibility(View.INVISIBLE);
            return;
        }

        if (expressAdPresenter == null) {
            expressAdPresenter = new FeedAdViewPresenter(activity, AdConfig.getAppCode(), 1);
        }
        expressAdPresenter.showFeedAd(expressContainer, activity);
    }

    /**
     * Reloads the profile after verification. No withdrawal is sent here, so the user must tap an
     * amount again.
     */
    public void onVerifySuccess() {
        if (isActivityInvalid()) {
            return;
        }
        dismissLoading();
        refreshPresenter();
        ToastUtil.showLong("恭喜认证成功，请继续提现！");
    }

    /**
     * Builds the verification helper with this fragment as its token listener, configures the auth
     * controller, then requests a login token with 5000 as the timeout argument. The result
     * arrives in onTokenSuccess or onTokenFailed.
     */
    public final void startAuth() {
        if (isHostInvalid()) {
            return;
        }
        umVerifyHelper = UMVerifyHelper.getInstance(activity, this);
        //设置sdk秘钥
        umVerifyHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO");
        authManager = BaseAuthController.create(activity, umVerifyHelper);
        authManager.configure();
        umVerifyHelper.getLoginToken(activity, 5000);
    }


    /**
     * Status 11004 is turned into dialog type 6 (the once-per-day withdrawal notice). Every other
     * status just shows its message as a toast.
     */
    public void onVerifyFailed(int status, String msg) {
        if (isHostInvalid()) {
            return;
        }
        dismissLoading();
        if (status == 11004) {
            showWithdrawDialog(6);
            return;
        }
        ToastUtil.showShort(msg);
    }

    public final void gotoMessageAuth() {
        Intent intent = new Intent(activity, MessageAuthActivity.class);
        startActivity(intent);
    }

    /**
     * Subject to AdClickThrottle. A single GoldDialogFragment instance is kept and shown again
     * only when it is not already on screen. The listener attached afterwards does nothing.
     */
    public final void showGoldDialog(int gold) {
        if (isHostInvalid()) {
            return;
        }
        if (!AdClickThrottle.canShowH5AdDialog()) {
            return;
        }

        if (dialogFragment == null) {
            dialogFragment = GoldDialogFragment.newInstance();
            dialogFragment.showWithGold(getChildFragmentManager(), tag, gold, RefreshHomeEvent.POSITION_HOME_OTHER);
        } else if (!dialogFragment.isShown()) {
            dialogFragment.showWithGold(getChildFragmentManager(), tag, gold, RefreshHomeEvent.POSITION_HOME_OTHER);
        }
        dialogFragment.setListener(new VoidListener() {
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Empty or null HTML shows nothing. Each call creates a new RulesDialog.
     */
    public final void showHtmlDialog(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }

        RulesDialog dialog = RulesDialog.newInstance();
        dialog.showWithContent(getChildFragmentManager(), tag, html);
    }

    /**
     * The Timer runs its task immediately and then every 1100 ms on its own thread. Each tick
     * posts the work to MainHandler, so list and adapter changes happen there. Every ad with a
     * positive countdown loses one per tick and stops at 0. For example, 3 becomes 2, 1, 0 over
     * three ticks. The task cancels the timer itself once the adapter or the list is gone.
     */
    public void startCountdown() {

        if (countdownStarted) {
            return;
        }

        LogUtils.logDebug(tag, "countdown== startTime");
        countdownStarted = true;

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                MainHandler.post(new Task() {
                    @Override
                    public void run() {
                        if (h5AdAdapter == null || h5AdList == null || h5AdList.isEmpty()) {
                            stopCountdown();
                            return;
                        }

                        // Walks the whole h5AdList, not just the two displayed items, and
                        // refreshes the adapter after each change.
                        for (int i = 0; i < h5AdList.size(); i++) {
                            BannerAdInfo bannerAdInfo = h5AdList.get(i);
                            if (bannerAdInfo == null) {
                                continue;
                            }

                            int countdown = bannerAdInfo.getCountdown();
                            if (countdown > 0) {
                                countdown--;
                                bannerAdInfo.setCountdown(countdown);
                                h5AdAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

            }
        }, 0, 1100);
    }

    /**
     * Cancels and purges the timer, then drops it, so repeated calls do nothing.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    /**
     * A null rules list returns early and leaves the grid as it was. An empty list still reaches
     * the adapter and selection code below.
     */
    public final void initWithdrawRules() {
        withdrawRules = userInfo.getWithdraw_note_rules();
        if (null == withdrawRules) {
            return;
        }

        if (null == withdrawAdapter) {
            withdrawAdapter = new BaseListAdapter<WithdrawNoteRulesBean>(activity, R.layout.item_withdraw_atm, withdrawRules) {
                @Override
                public void bind(CommonViewHolder holder, WithdrawNoteRulesBean withdrawNoteRulesBean, int position) {
                    if (holder == null || withdrawNoteRulesBean == null) {
                        return;
                    }
                    RelativeLayout itemView = holder.getView(R.id.itemView);
                    TextView moneyTv = holder.getView(R.id.moneyTv);
                    TextView tipTv = holder.getView(R.id.rightTopTipTv);

                    // Checks run in this order: new-user items (flag "1" or a description
                    // containing "新人") first, then "video", then "ltv", then everything else. An
                    // item that matches several checks gets the first style.
                    String desc = withdrawNoteRulesBean.getDesc_text();
                    if ("1".equals(withdrawNoteRulesBean.getIs_nuser()) ||
                            (!TextUtils.isEmpty(desc) && desc.contains("新人"))) {
                        tipTv.setBackgroundResource(R.drawable.zqb_bg_shape_atm_tx_new_item);
                        tipTv.setTextColor(Color.parseColor("#ae5501"));
                        tipTv.setVisibility(View.VISIBLE);
                        tipTv.setText(desc);
                        moneyTv.setText(withdrawNoteRulesBean.getMoney() + "元");
                    } else if (TextUtils.equals("video", withdrawNoteRulesBean.getType())) {
                        tipTv.setBackgroundResource(R.drawable.zqb_bg_shape_atm_tx_day_item);
                        tipTv.setTextColor(Color.parseColor("#FFFFFF"));
                        tipTv.setVisibility(View.VISIBLE);
                        tipTv.setText(desc);
                        moneyTv.setText(withdrawNoteRulesBean.getMoney() + "元");

                    } else if (TextUtils.equals("ltv", withdrawNoteRulesBean.getType())) {
                        tipTv.setBackgroundResource(R.drawable.zqb_bg_shape_atm_tx_old_item);
                        tipTv.setTextColor(Color.parseColor("#FFFFFF"));
                        // The corner tag of "ltv" items appears only when the ATM balance is
                        // shown. It stays INVISIBLE otherwise, so the item layout does not shift.
                        tipTv.setVisibility( atmMoneyVisible? View.VISIBLE : View.INVISIBLE);
                        tipTv.setText(desc);
                        moneyTv.setText(withdrawNoteRulesBean.getMoney() + "元");
                    } else {
                        tipTv.setVisibility(View.GONE);
                        if(atmMoneyVisible) {
                            // With the ATM balance shown, plain items render the amount and the
                            // description through the withdraw_money_item template, using "金币提现"
                            // when the description is empty.
                            moneyTv.setText(Html.fromHtml(getString(R.string.withdraw_money_item, withdrawNoteRulesBean.getMoney(), TextUtils.isEmpty(desc) ? "金币提现" : desc)));
                        }else{
                            moneyTv.setText(withdrawNoteRulesBean.getMoney() + "元");
                        }
                    }

                    // The selected state of the amount label mirrors the rule's isSelect flag. The
                    // click handler and the default selection keep at most one flag true.
                    moneyTv.setSelected(withdrawNoteRulesBean.isSelect());
                }
            };
            withdrawGridView.setAdapter(withdrawAdapter);
        } else {
            withdrawAdapter.setItems(withdrawRules);
        }

        // Each tap clears every other rule's flag, selects the tapped one and calls
        // withdraw(false) at once, so a single tap both selects an amount and tries to submit it.
        withdrawGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < withdrawRules.size(); i++) {
                    if (position == i) {
                        withdrawRules.get(i).setSelect(true);
                        selectedRule = withdrawRules.get(i);
                    } else {
                        withdrawRules.get(i).setSelect(false);
                    }
                }
                withdrawAdapter.notifyDataSetChanged();

                withdraw(false);
                if (floatAdPresenter != null && foxWallView != null) {
                    floatAdPresenter.showFloatAd(foxWallView, 2);
                }
            }
        });

        // Default selection. Users with isTx "1", old users, and empty lists take this branch,
        // which selects the second rule when at least two exist. For example, three rules and an
        // old user gives rule 1. With a single rule nothing is selected and selectedRule keeps its
        // earlier value. The else branch runs only for a non-empty list, so it can index item 0.
        if ("1".equals(userInfo.getIsTx()) || userInfo.isOldUser() || withdrawRules.isEmpty()){
            if (withdrawRules.size() >= 2) {
                withdrawRules.get(0).setSelect(false);
                withdrawRules.get(1).setSelect(true);
                selectedRule = withdrawRules.get(1);
                withdrawAdapter.notifyDataSetChanged();
            }
        } else{
            withdrawRules.get(0).setSelect(true);
            selectedRule = withdrawRules.get(0);
            withdrawAdapter.notifyDataSetChanged();
        }

    }

    /**
     * finish=true skips checkWithdrawable and submits whatever selectedRule holds. The analytics
     * event is recorded whether or not a request is sent.
     */
    public final void withdraw(boolean finish) {
        if (finish || checkWithdrawable()) {
            showLoading();
            requestWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
        }

        AnalyticsHelper.getInstance().trackEvent(activity, "count_into_money");
    }

    /**
     * Dispatches the four clickable views registered in bindViews. Both rule links show
     * server-supplied HTML, and only after the profile has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawRecordTv:
                if (activity != null) {
                    startActivity(new Intent(activity, WithDrawDataActivity.class));
                }
                break;
            case R.id.backIv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.ruleTv:
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_gzsm());
                }
                break;
            case R.id.atmMoneyTv: {
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_tkjzcsm());
                }
            }
        }
    }

    /***
     * 打开微信
     */
    public final void openWechat() {
        if (null == activity) {
            return;
        }
        try {
            AppApplication.jumpedToWechat = true;
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.postShort("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.getInstance().trackEvent(activity, "count_share");
    }

    /**
     * The first failing check decides the outcome: missing profile or selection (2), no rules (2),
     * insufficient balance (1), insufficient "ltv" balance (7), unbound WeChat (0), phone
     * verification required (startAuth), and account status 2 (5). Amounts are parsed as doubles.
     * For example, a non-"ltv" rule of "0.3" against a balance of "0.25" returns false with type
     * 1.
     */
    public final boolean checkWithdrawable() {
        if (userInfo == null) {
            showWithdrawDialog(2);
            return false;
        }

        if (selectedRule == null) {
            showWithdrawDialog(2);
            return false;
        }

        List<WithdrawNoteRulesBean> rules = userInfo.getWithdraw_note_rules();
        String money = selectedRule.getMoney();
        String type = selectedRule.getType();
        if (rules == null || rules.isEmpty()) {
            showWithdrawDialog(2);
            return false;
        }

        if (!"ltv".equals(type) && Double.parseDouble(money) > Double.parseDouble(userInfo.getMoney())) {
            showWithdrawDialog(1);
            return false;
        }

        if ("ltv".equals(type) && Double.parseDouble(money) > userInfo.getRemain_withdraw_ltv()) {
            showWithdrawDialog(7);
            return false;
        }

        if (!userInfo.isBind_wx()) {
            showWithdrawDialog(0);
            return false;
        }

        // A non-zero flag starts one-tap verification instead of submitting. A successful
        // verification leads to onVerifySuccess, which reloads the profile but does not resubmit.
        if (selectedRule.getIsVerifyPhone() != 0) {
            startAuth();
            return false;
        }

        if (userInfo.getStatus() == 2) {
            showWithdrawDialog(5);
            return false;
        }

        return true;
    }

    @Override
    public void onStatus(String msg) {
        LogUtils.logMessage(tag, "errMsg = " + msg);
    }

    @Override
    public void onError(int code, String msg) {
        LogUtils.logMessage(tag, "errCode = " + code + " errMsg = " + msg);
    }

    /**
     * Asks the presenter to reload the profile. It does nothing until bindViews has created the
     * presenter.
     */
    public void refreshPresenter() {
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    /**
     * A new dialog instance is created on each call, so the isShowing check runs on a fresh
     * object. The name prefers uname and falls back to the nickname. Closing the dialog finishes
     * the activity, and its copy action opens WeChat.
     */
    public final void showContactDialog(String wechat) {
        if (userInfo == null || TextUtils.isEmpty(withdrawMoney)) {
            return;
        }

        WithdrawAddKfDialogFragment dialog = WithdrawAddKfDialogFragment.newInstance();
        if (!dialog.isShowing()) {
            String name = TextUtils.isEmpty(userInfo.getUname()) ? userInfo.getNickName() : userInfo.getUname();
            dialog.showWithdrawInfo(getChildFragmentManager(), tag, MoneyUtils.formatMoney(NumberUtil.parseFloatSafe(withdrawMoney)), name, wechat);
        }
        dialog.setDismissListener(new VoidListener() {
            @Override
            public void onFinish() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        dialog.setCopyListener(new ActionCallback() {
            @Override
            public void onAction() {
                openWechat();
            }
        });
    }

    /**
     * Shows the success dialog with the formatted amount. When it closes, the share prompt follows
     * unless DailyRecordUtils already marks record 17 as done today.
     */
    public final void showWechatDialog() {
        if (userInfo == null || TextUtils.isEmpty(withdrawMoney)) {
            return;
        }

        AtmWithdrawSuccessDialogFragment dialogFragment = AtmWithdrawSuccessDialogFragment.newInstance();
        if (!dialogFragment.isShown()) {
            String name = TextUtils.isEmpty(userInfo.getUname()) ? userInfo.getNickName() : userInfo.getUname();
            dialogFragment.showWithData(getChildFragmentManager(), tag, MoneyUtils.formatMoney(NumberUtil.parseFloatSafe(withdrawMoney)), name);
        }
        dialogFragment.setListener(new VoidListener() {
            @Override
            public void onFinish() {
                if (!DailyRecordUtils.isTaskDoneToday(17)) {
                    showShareDialog();
                }
            }
        });
    }

    /**
     * 后置分享弹框
     */
    public final void showShareDialog() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (userInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(userInfo.getInvite_friend_cont())) {
            return;
        }

        Hawk.put("KEY_SHOW_DAY_TX_SHARE", DailyRecordUtils.getCurrentDate());

        if (!AdClickThrottle.canShowShareDialog()){
            return;
        }


        if (shareDialog == null) {
            shareDialog = ShareDialog.newInstance();
            shareDialog.show(getChildFragmentManager(), "ShareDialog");
        } else if (!shareDialog.isShowing()) {
            shareDialog.show(getChildFragmentManager(), "ShareDialog");
        }

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", userInfo.getInvite_friend_cont()));
        shareDialog.setListener(new PlainCallback() {
            @Override
            public void onStart() {
                openWechat();
            }

            @Override
            public void onEnd() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Any failed request only closes the loading dialog; msg and reqType are ignored.
     */
    public void onFail(String msg, int reqType) {
        if (isActivityInvalid()) {
            return;
        }

        dismissLoading();
    }

    /**
     * withdrawMoney is stored before the request so the result dialogs can show the amount later.
     */
    public final void requestWithdraw(String money, String withdrawId, String type) {
        withdrawMoney = money;
        if (presenter != null) {
            presenter.requestWithdraw(money, withdrawId, type);
        }
    }

    /**
     * Code 200 picks the dialog from contact_tips: 1 shows the success dialog, anything else shows
     * the contact dialog with the returned WeChat account. A withDrawSuccessEvent is posted for
     * other screens. Every other code shows a single failure toast.
     */
    public void onWithdrawResult(int code, WithdrawResult withdrawResult) {
        if (isHostInvalid() ){
            return;
        }

        dismissLoading();
        if (code == 200) {
            if (withdrawResult.getContact_tips() == 1) {
                showWechatDialog();
            } else {
                showContactDialog(withdrawResult.getWechat_account());
            }
            EventBus.getDefault().post(new withDrawSuccessEvent());
        } else {
            ToastUtil.showShort("提现失败，请联系客服");
        }
    }

    public void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Wires the views, then starts loading. The presenter must exist before refreshPresenter,
     * which otherwise does nothing. showLoading runs first so that onUserInfo can dismiss the
     * dialog. The three ATM balance views share one visibility flag.
     */
    public final void bindViews(View rootView) {
        if (activity == null) {
            return;
        }
        ImageView backIv = rootView.findViewById(R.id.backIv);
        TextView ruleTv = rootView.findViewById(R.id.ruleTv);
        goldCountTv = rootView.findViewById(R.id.goldCountTv);
        moneyTv = rootView.findViewById(R.id.moneyTv);
        foxWallView = rootView.findViewById(R.id.TMAw1);
        withdrawGridView = rootView.findViewById(R.id.withdrawGv);
        h5AdGridView = rootView.findViewById(R.id.h5AdGv);
        precautionsTv = rootView.findViewById(R.id.precautionsTv);
        precautionsDesTv = rootView.findViewById(R.id.precautionsDesTv);
        TextView withdrawRecordTv = rootView.findViewById(R.id.withdrawRecordTv);

        TextView atmMoneyTv = rootView.findViewById(R.id.atmMoneyTv);
        atmMoneyVisible = AppApplication.showAtmMoney;
        atmMoneyTv.setVisibility(atmMoneyVisible?View.VISIBLE: View.INVISIBLE);
        atmMoneyCountTv = rootView.findViewById(R.id.atmMoneyCountTv);
        atmMoneyCountTv.setVisibility(atmMoneyVisible?View.VISIBLE: View.INVISIBLE);
        TextView atmMoneyUnitTv = rootView.findViewById(R.id.atmMoneyUnitTv);
        atmMoneyUnitTv.setVisibility(atmMoneyVisible?View.VISIBLE: View.INVISIBLE);
        atmMoneyTv.setOnClickListener(this);

        withdrawRecordTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        ruleTv.setOnClickListener(this);

        presenter = new WechatBindPresenter(activity, this);

        floatAdPresenter = new FloatAdPresenter(activity);
        floatAdPresenter.showFloatAd(foxWallView, 2);
        initFeedAd(rootView);
        showLoading();
        refreshPresenter();
        initInteractionAd();
    }

    /**
     * White status and navigation bars with dark icons and text, fitted to the system windows.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.ghpe(false);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.flymeOSStatusBarFontColor("#3d3d3d");
        immersionBar.l(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    /**
     * Shows the float ad again each time the fragment becomes visible.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (floatAdPresenter != null && foxWallView != null) {
            floatAdPresenter.showFloatAd(foxWallView, 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parentView, @Nullable Bundle savedInstanceState) {
        // Registration happens here and is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Must be set before registerWechatReceiver and bindViews, which both return early when
        // activity is null.
        activity = getActivity();
        registerWechatReceiver();
        View rootView = inflater.inflate(R.layout.fragment_atm_withdraw_layout, parentView, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the gold dialog and reloads the profile. After 500 ms it also adds the reward to the
     * cached KEY_USER_GOLD string and posts GoldUpdateEvent. For example, "120" plus 30 gold is
     * stored as "150".
     */
    @Override
    public void onReward(int gold, String msg) {
        if (isHostInvalid()) {
            return;
        }
        showGoldDialog(gold);
        refreshPresenter();

        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                String spGold = Hawk.get("KEY_USER_GOLD", "0");
                int goldCount = NumberUtil.parseIntSafe(spGold);
                spGold = String.valueOf(goldCount + gold);
                Hawk.put("KEY_USER_GOLD", spGold);
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 500);
        LogUtils.logMessage(tag, "msg = " + msg + " gold = " + gold);
    }

    /**
     * On API 33 and later the RECEIVER_NOT_EXPORTED flag limits delivery to broadcasts sent by the
     * app itself. Older versions register without a flag.
     */
    public final void registerWechatReceiver() {
        if (activity == null) {
            return;
        }
        wechatReceiver = new WechatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.updata.personal");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(wechatReceiver, filter);
        }
    }

    /**
     * Delivered on the main thread. Any verification event triggers a profile reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerityEvent(UserVerityEvent event) {
        if (isActivityInvalid()) {
            return;
        }
        if (event != null) {
            refreshPresenter();
        }
    }

    /**
     * Forwards resume only when startAuth has created the controller.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (authManager != null) {
            authManager.onResume();
        }
    }

    /**
     * "600001" is only logged. "600000" hands the token to the presenter under a "认证中..." loading
     * message, closes the login page through MainHandler and releases the controller.
     * showLoadingDialog needs the dialog created earlier by showLoading. Parsing errors are
     * printed and nothing else happens.
     */
    @Override
    public void onTokenSuccess(String ret) {
        if (isHostInvalid()) {
            return;
        }
        LogUtils.logMessage(tag, "获取token成功：");
        dismissLoading();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(ret);

            if ("600001".equals(tokenRet.getCode())) {
                // 唤起授权页成功
                LogUtils.logInfo(tag, "唤起授权页成功：" + ret);
            }

            if ("600000".equals(tokenRet.getCode())) {
                LogUtils.logInfo(tag, "获取token成功：");
                final String verifyToken = tokenRet.getToken();
                if (null != presenter) {
                    showLoadingDialog("认证中...");
                    presenter.requestAuth(verifyToken);
                }

                MainHandler.post(new Task() {
                    @Override
                    public void run() {
                        if (umVerifyHelper != null) {
                            umVerifyHelper.quitLoginPage();
                        }

                    }
                });

                if (authManager != null) {
                    authManager.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取token失败回调
     */
    @Override
    public void onTokenFailed(String ret) {
        if (isHostInvalid()) {
            return;
        }
        LogUtils.logMessage(tag, "获取token失败：" + ret);
        dismissLoading();
        umVerifyHelper.quitLoginPage();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
            String resultCode = tokenRet.getCode();
            if (!"700000".equals(resultCode)) {
                gotoMessageAuth();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (authManager != null) {
            authManager.release();
        }
    }

    /**
     * True when the activity is gone or finishing, or when the fragment is not attached. UI
     * callbacks check it before touching views.
     */
    public final boolean isActivityInvalid() {
        return null == activity || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    public final boolean isHostInvalid() {
        return null == activity || activity.isFinishing() || activity.isDestroyed() || isDetached() || !isAdded();
    }

    /**
     * Stops the countdown, unregisters the receiver and EventBus, and releases both ad presenters,
     * mirroring what onCreateView and bindViews set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountdown();

        if (wechatReceiver != null) {
            activity.unregisterReceiver(wechatReceiver);
            wechatReceiver = null;
        }
        EventBus.getDefault().unregister(this);
        if (floatAdPresenter != null) {
            floatAdPresenter.destroyFloatAd();
        }

        if (interactionAd != null){
            interactionAd.release();
        }

    }

    /**
     * Forwards the "wechat_code" extra from "com.updata.personal" broadcasts to the presenter.
     * Exceptions are printed and swallowed.
     */
    public class WechatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            try {
                if ("com.updata.personal".equals(intent.getAction())) {
                    final String code = intent.getStringExtra("wechat_code");
                    if (null != presenter) {
                        presenter.getWeiXinInfo(code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提现弹框
     *
     * @param type 0：未绑定微信，1：金币不足，2：提交失败，;5 认证账号异常 6：提过一次现
     */
    public void showWithdrawDialog(int type) {
        // Type 5 appears only as a long toast, and the method returns before any dialog is built.
        if (type == 5) {
            ToastUtil.showLong("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            return;
        }

        // A new dialog is built on every call.
        CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(activity, R.layout.dialog_withdraw, null);

        TextView title = view.findViewById(R.id.title);
        TextView msg = view.findViewById(R.id.tv_msg);
        ImageView icon = view.findViewById(R.id.iv_type);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        Button actionButton = view.findViewById(R.id.three_bei_btn);
        if (type == 0) {
            actionButton.setText("立即绑定");
            msg.setText("绑定微信");
            icon.setBackgroundResource(R.drawable.zqb_shibai);
        } else if (type == 1 || type == 3) {
            actionButton.setText("做任务");
            msg.setText("提交失败，余额不足");
            icon.setBackgroundResource(R.drawable.zqb_shibai);
        } else if (type == 2) {
            actionButton.setText("知道了");
            msg.setText("提交失败，请稍后再试");
            icon.setBackgroundResource(R.drawable.zqb_shibai);
        } else if (type == 5) {
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            actionButton.setText("知道了");
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            msg.setText("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
            icon.setBackgroundResource(R.drawable.zqb_tx_icon_remind);
            actionButton.setBackgroundResource(R.drawable.zqb_bg_shape_main_color_30);
        } else if (type == 6) {
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            actionButton.setText("好的");
            msg.setText("您今日已经提现过一次，平台规则为每天只能提现一次，请明日再来");
            icon.setBackgroundResource(R.drawable.zqb_shibai);
        } else if (type == 7) {
            closeIv.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText("温馨提示");
            actionButton.setText("视频教程");
            msg.setText("提款机资产不足，请参与天天提款机活动。如需了解天天提款机活动详情，请点击下方视频查看活动介绍。");
            icon.setBackgroundResource(R.drawable.zqb_shibai);
        } else {
            actionButton.setText("知道了");
            msg.setText("提交成功");
            icon.setBackgroundResource(R.drawable.zqb_tijiaochenggong);
        }

        // Type 0 starts WeChat authorization. Type 1 finishes the activity and posts IntValue(2).
        // Type 7 opens the video course and leaves the dialog open. All other types just dismiss.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    if (presenter != null) {
                        presenter.sendAuthRequest();
                    }
                    dialog.dismiss();
                } else if (type == 1) {
                    dialog.dismiss();
                    activity.finish();
                    EventBus.getDefault().post(new IntValue(2));
                    dialog.dismiss();
                } else if (type == 5) {
                    dialog.dismiss();
                } else if (type == 7) {
                    openVideoCourse();
                } else {
                    dialog.dismiss();
                }
            }
        });

        // The close icon is made visible only for type 7, and only dismisses for that type.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 7) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setDialogView(view);
        dialog.show();
    }


}
