package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.galvilia.xiaoleida.wxapi.WXEntryActivity;
import com.garrilix.AppApplication;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.dialog.fragment.WithdrawAddKfDialogFragment;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.main.fragment.AtmWithdrawFragment;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.v.sample.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;

/**
 * Job 8: cash withdrawal from the 天天提款机 entry of the main tabs: the user's gold and amount
 * tiers, WeChat binding through the WeChat stand-in and the OAuth replacement, the phone check by
 * SMS (one-key login is unavailable), the withdrawal, the code's balance refusal and the records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WithdrawJobTest {

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = PhoneEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        // What the start flow stores: the user's sid from Index/appConfig.
        new AppConfigModel(null).fetchAppConfig("");
        assertTrue(PhoneEnv.runUntil(() -> !AppApplication.getSessionId().isEmpty(), 20000));
    }

    @Test
    public void withdrawAfterWechatBindingAndPhoneCheckThenRecords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneEnv.findText(main.tabsIndicator, "天天提款机").performClick();
        AtmWithDrawActivity atm = Robolectric.buildActivity(AtmWithDrawActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AtmWithdrawFragment withdraw = atm.withdrawFragment;
        assertTrue(PhoneEnv.runUntil(() -> withdraw.userInfo != null, 20000));
        assertEquals(withdraw.userInfo.getGold(), withdraw.goldCountTv.getText().toString());
        assertTrue(PhoneEnv.texts(withdraw.withdrawGridView).containsAll(Arrays.asList("0.3元", "5元")));
        PhoneEnv.snapshot(atm, "j8-withdraw");

        // The new-user tier: WeChat is not bound yet, so the app asks to bind it.
        pickTier(withdraw, 0);
        PhoneEnv.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即绑定").performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(PhoneEnv.runUntil(() -> withdraw.userInfo.isBind_wx(), 20000));

        // Again: the tier needs a checked phone; one-key login fails, so the SMS screen opens.
        pickTier(withdraw, 0);
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageAuthActivity.class.getName(), auth.getComponent().getClassName());
        Activity sms = Robolectric.buildActivity(MessageAuthActivity.class, auth).setup().get();
        String phone = "13912345678";
        ((EditText) sms.findViewById(R.id.inputNumberEt)).setText(phone);
        sms.findViewById(R.id.getCaptchaTv).performClick();
        assertTrue(PhoneEnv.runUntil(() -> backend.lastSmsCode(phone) != null, 20000));
        ((EditText) sms.findViewById(R.id.inputCodeEt)).setText(backend.lastSmsCode(phone));
        sms.findViewById(R.id.btn_agree).performClick();
        sms.findViewById(R.id.btn_auth).performClick();
        assertTrue(PhoneEnv.runUntil(sms::isFinishing, 20000));
        // A later visit shows the consent given before.
        Activity smsAgain = Robolectric.buildActivity(MessageAuthActivity.class, auth).setup().get();
        assertEquals(R.mipmap.icon_select,
                shadowOf(smsAgain.findViewById(R.id.btn_agree).getBackground()).getCreatedFromResId());
        assertTrue(PhoneEnv.runUntil(() -> withdraw.userInfo.getWithdraw_note_rules().get(0).getIsVerifyPhone() == 0, 20000));

        // Again: Users/withdraw succeeds and the app shows the customer-service account.
        pickTier(withdraw, 0);
        assertTrue(PhoneEnv.runUntil(() -> addKfDialog(withdraw) != null, 20000));
        assertTrue(PhoneEnv.texts(addKfDialog(withdraw).getView()).containsAll(Arrays.asList(
                "提现金额：0.30元", "客服微信号：wifi_kefu")));

        // A tier above the balance is refused by the app itself.
        pickTier(withdraw, 1);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(PhoneEnv.texts(refused.getWindow().getDecorView()).contains("提交失败，余额不足"));

        withdraw.getView().findViewById(R.id.withdrawRecordTv).performClick();
        WithDrawDataActivity records = Robolectric.buildActivity(WithDrawDataActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(PhoneEnv.runUntil(() -> PhoneEnv.texts(records.listView).containsAll(Arrays.asList(
                "提现金额：0.30元", "提现昵称：测试用户")), 20000));
        PhoneEnv.snapshot(records, "j8-records");

        // Opened again after the withdrawal: the tier after the new-user one is preselected.
        PhoneEnv.findText(main.tabsIndicator, "天天提款机").performClick();
        AtmWithdrawFragment again = Robolectric.buildActivity(AtmWithDrawActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().withdrawFragment;
        assertTrue(PhoneEnv.runUntil(() -> again.userInfo != null, 20000));
        assertSame(again.userInfo.getWithdraw_note_rules().get(1), again.selectedRule);
    }

    private static void pickTier(AtmWithdrawFragment withdraw, int position) {
        GridView grid = withdraw.withdrawGridView;
        grid.performItemClick(grid.getChildAt(position), position, position);
        PhoneEnv.run(300);
    }

    private static WithdrawAddKfDialogFragment addKfDialog(AtmWithdrawFragment withdraw) {
        for (Fragment f : withdraw.getChildFragmentManager().getFragments()) {
            if (f instanceof WithdrawAddKfDialogFragment && f.getView() != null) {
                return (WithdrawAddKfDialogFragment) f;
            }
        }
        return null;
    }
}
