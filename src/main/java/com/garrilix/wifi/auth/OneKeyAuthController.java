/*
 * Sets up the one-key phone login page as a dialog. It first resolves the two agreement links,
 * then picks an orientation and sizes the dialog from the screen size in dp. It then registers a
 * custom layout with a back button and sets the page's styling and element offsets. configure
 * reads AppConfigModel.config, so that config must be set beforehand, and it removes earlier
 * registered page configs before adding new ones.
 */
package com.garrilix.wifi.auth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 * 一键登录的授权管理类，属于页面部分的控制 AuthUIConfig
 *    可以根据实体设备的不同宽度，进行以dp（逻辑像素）为概念的调整
 *
 */

public class OneKeyAuthController extends BaseAuthController {
    public OneKeyAuthController(Activity activity, UMVerifyHelper verifyHelper) {
       super(activity,verifyHelper);
    }

    /**
     * Filled by configure, which falls back to built-in defaults when the config gives a null or
     * empty link.
     */
    public String privacyUrl;
    public String protocolUrl;

    @Override
    public void configure() {
        privacyUrl = AppConfigModel.config.getPrivacyUrl();
        if(TextUtils.isEmpty(privacyUrl)){
            privacyUrl = "https://agreements.example/privacy/index.html";
        }
        protocolUrl = AppConfigModel.config.getProtocolUrl();
        if(TextUtils.isEmpty(protocolUrl)){
            protocolUrl = "https://agreements.example/user/index.html";
        }
        // Earlier registered configs are removed before the new layout is added below.
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // On API level 26 only, the page follows whatever orientation the activity requests
        // instead of forcing sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        adjustScreenSize(screenOrientation);
        // The dialog takes 80% of the width and 50% of the height. For a 360 by 640 dp screen that
        // is 288 by 320.
        int dialogWidth = (int) (screenWidth * 0.8f);
        int dialogHeight = (int) (screenHeight * 0.5f);
        // Dialog height minus 50 is split into ten rows that place the page elements. With a
        // height of 320 that gives rows of 27 (integer division). The number field then sits at
        // 79, the slogan at 116, the login button at 143 with height 32, and the switch link at
        // 187. The dialog itself is set 10 shorter, at 310.
        int rowHeight = (dialogHeight - 50) / 10;//dialog1:10分区
        // The custom layout is added to the page, and onViewCreated wires up its controls once the
        // view exists.
        verifyHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder().setLayout(R.layout.dialog_phone_verify, new UMAbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                // The back button in the custom layout closes the login page.
                findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {//点击此按钮关闭直接回到初始页面
                    @Override
                    public void onClick(View v) {
                        verifyHelper.quitLoginPage();
                    }
                });
            }
        }).build());

        //以下的配置仅仅是页面样式的配置
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()//进行授权页面的appPrivacy配置
                .setAppPrivacyOne("《用户协议》", protocolUrl)
                .setAppPrivacyTwo("《隐私政策》", privacyUrl)
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#0BD79B"))
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setCheckBoxHeight(20)
                .setCheckBoxWidth(20)
                .setNavHidden(true)
                .setNavReturnHidden(true)
                .setDialogBottom(false)
                .setNumFieldOffsetY(rowHeight * 2+25)
                .setNumberSize(26)
                .setNavTextColor(Color.parseColor("#333333"))
                .setSloganOffsetY(rowHeight * 3+35)
                .setSloganTextSize(12)
                .setSloganTextColor(Color.parseColor("#999999"))
                .setLogBtnOffsetY(rowHeight * 4+35)
                .setLogBtnWidth(dialogWidth-30)
                .setLogBtnMarginLeftAndRight(48)
                .setLogBtnHeight((int)(rowHeight * 1.2))
                .setLogBtnTextSize(16)
                .setLogBtnText("一键认证")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setSwitchOffsetY(rowHeight * 6+25)
                .setSwitchAccTextSize(14)
                .setSwitchAccTextColor(Color.parseColor("#0BD79B"))
                .setSwitchAccText("其他手机号登录")
                .setPageBackgroundPath("xfc_btn_open")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setWebNavColor(Color.parseColor("#0BD79B"))
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight-10)
                .setScreenOrientation(screenOrientation)
                .create());
    }


}
