/*
 * Shows a gold-reward dialog whose amount the caller sets in goldAmount (directly or through
 * showWithGold) before the view is built. When onCreateView runs, bindViews formats that amount
 * into the headline. It then adds the amount to the gold total stored in Hawk under KEY_USER_GOLD
 * and shows the new total and its formatted money value. After that it posts a GoldUpdateEvent on
 * EventBus 300 ms later and asks the reward video presenter to reload if invalid.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.NumberUtil;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * 普通金币领取弹窗
 */
public class GoldDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    // 内部数据
    public String goldAmount;
    /**
     * When true and formatRatio returns a non-empty string, the headline shows that money text
     * instead of the gold count; showWithGold sets it to false.
     */
    public boolean showRmb;

    public static GoldDialogFragment newInstance() {
        GoldDialogFragment dialogFragment = new GoldDialogFragment();
        dialogFragment.setArguments(new Bundle());
        return dialogFragment;
    }

    public final void dismissDialog() {
        super.dismissDialog(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeIv:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void bindViews(View view) {
        logTag = "ShowGoldDialogFragment";
        TextView goldView = view.findViewById(R.id.goldTv);
        ImageView doubleBtnIv = view.findViewById(R.id.doubleBtnIv);
        TextView userGoldTv = view.findViewById(R.id.userGoldTv);
        // closeImage is an inherited field, and closing goes through dismissDialog(true).
        closeImage = view.findViewById(R.id.closeIv);
        TextView userMoneyTv = view.findViewById(R.id.userMoneyTv);

        closeImage.setOnClickListener(this);
        doubleBtnIv.setOnClickListener(this);
        // 加载动画
        if (TextUtils.isEmpty(posId)) {
            doubleBtnIv.clearAnimation();
            doubleBtnIv.setVisibility(View.GONE);
        } else {
            doubleBtnIv.setVisibility(View.VISIBLE);
            Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.zqb_dialog_double_btn_anim);
            doubleBtnIv.setAnimation(shakeAnimation);
        }
        // An amount that does not parse falls back to 0 before formatting, so a null or
        // non-numeric goldAmount gives formatRatio(0).
        String rmb = NumberUtil.formatRatio(NumberUtil.parseIntOrDefault(goldAmount, 0));
        if (showRmb && !TextUtils.isEmpty(rmb)) {
            goldView.setText(Html.fromHtml(getString(R.string.add_rmb, rmb)));
        } else {
            goldView.setText(Html.fromHtml(getString(R.string.dialog_gold, goldAmount + "")));
        }
        // The total is read, increased and written back on every bind. For example, a stored "120"
        // plus a goldAmount of "30" writes "150" and shows 150.
        int userGold = NumberUtil.parseIntSafe(Hawk.get("KEY_USER_GOLD", "0"));
        userGold = userGold + NumberUtil.parseIntSafe(goldAmount);
        Hawk.put("KEY_USER_GOLD", String.valueOf(userGold));
        userGoldTv.setText(String.valueOf(userGold));
        userMoneyTv.setText(getString(R.string.dialog_user_money, NumberUtil.formatRatio(userGold)));
        // The post happens after the new total has been written, so listeners that read
        // KEY_USER_GOLD when the event arrives see the updated value.
        MainHandler.postDelayed(new Task() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
        RewardVideoPresenter.getInstance(activity).reloadIfInvalid();
    }

    /**
     * Sets goldAmount from goldToday and turns off the money headline before show, so bindViews,
     * which runs when the view is created, sees these values.
     */
    public void showWithGold(FragmentManager manager, String tag, int goldToday, int goldTotal) {
        goldAmount = goldToday + "";
        showRmb = false;
        super.show(manager, tag);
    }
}
