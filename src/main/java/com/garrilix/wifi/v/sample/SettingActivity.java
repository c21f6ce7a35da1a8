/*
 * Settings screen built in code: buildMenu adds three rows to taskLay, each a BarView tagged with
 * its ListBean and using this activity as its click listener. onClick reads the tag back: the url
 * "appUpgrade" starts the update check, and any other row opens a page in X5WebViewActivity. On
 * API 23 and above the update check first needs storage write access, requested with code 1000.
 * onRequestPermissionsResult then continues the check with source type "3", the same value
 * checkUpgrade passes.
 */
package com.garrilix.wifi.v.sample;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.DeviceInfoUtils;
import com.garrilix.wifi.utils.DisplayUtil;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;

/**
 * 关于我们
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the first upgrade tap and reused; while it is still null, a permission result
     * does nothing.
     */
    public AppUpdatePresenter updater;


    /**
     * Returns false on the first PERMISSION_DENIED entry; an empty result array counts as fully
     * granted.
     */
    public final boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks only when write access is still missing; the answer arrives in
     * onRequestPermissionsResult with code 1000.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermission() {
        //判断当前Activity是否已经获得了该权限
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else {
            // Rows built by buildMenu carry their ListBean as tag; a clicked view without a tag is
            // ignored.
            HomeMeFeatures.DataBean.ListBean tag = (HomeMeFeatures.DataBean.ListBean) v.getTag();
            if (tag == null) return;
            String url = tag.getUrl();
            if ("appUpgrade".equals(url)) {
                checkUpgrade();
            } else {
                Intent intent = new Intent(this, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The agreement rows have an empty url, so their h5Url is loaded instead; any
                // other non-empty url would be loaded as the address itself.
                bundle.putString("Url", TextUtils.isEmpty(url) ? tag.getH5Url() : url);
                bundle.putString("Task", "Login");
                bundle.putString("Title", tag.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before buildMenu, which looks up back and taskLay in it.
        setContentView(R.layout.activity_setting);
        setupStatusBar();
        buildMenu();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000 && allGranted(grantResults)) {
            if (updater != null) {
                updater.checkUpdate("3");
            }
        }
    }

    public final void buildMenu() {
        findViewById(R.id.back).setOnClickListener(this);
        LinearLayout taskLay = findViewById(R.id.taskLay);
        // Clears the container first so that building the menu again does not stack duplicate
        // rows.
        taskLay.removeAllViews();
        // Every row is 50 dp tall, converted to pixels for this screen, and all rows share this
        // one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 50.0f));
        ArrayList<HomeMeFeatures.DataBean.ListBean> featuresBeans = new ArrayList<>();
        HomeMeFeatures.DataBean.ListBean agreementItem = new HomeMeFeatures.DataBean.ListBean();
        agreementItem.setUrl("");
        agreementItem.setText("服务协议");
        String protocolUrl = AppConfigModel.config.getProtocolUrl();
        // When the config gives no protocol address, a built-in address is used instead.
        agreementItem.setH5Url(TextUtils.isEmpty(protocolUrl) ? "https://terms.example/user/index.html" : protocolUrl);
        featuresBeans.add(agreementItem);

        HomeMeFeatures.DataBean.ListBean privacyItem = new HomeMeFeatures.DataBean.ListBean();
        privacyItem.setUrl("");
        privacyItem.setText("隐私协议");
        String privacyUrl = AppConfigModel.config.getPrivacyUrl();
        // Same fallback for the privacy page when the config value is empty.
        privacyItem.setH5Url(TextUtils.isEmpty(privacyUrl) ? "https://terms.example/privacy/index.html" : privacyUrl);
        featuresBeans.add(privacyItem);

        HomeMeFeatures.DataBean.ListBean upgradeItem = new HomeMeFeatures.DataBean.ListBean();
        // onClick matches this url value to run checkUpgrade instead of opening a page.
        upgradeItem.setUrl("appUpgrade");
        upgradeItem.setText("软件升级");
        upgradeItem.setH5Url("");
        // A non-empty notice makes the row's right text show the notice followed by the app's
        // version name.
        upgradeItem.setNotice("V");
        featuresBeans.add(upgradeItem);

        for (HomeMeFeatures.DataBean.ListBean data : featuresBeans) {
            BarView barView = new BarView(this);
            barView.setLayoutParams(params);
            barView.setLeftText(data.getText());
            TextView textView = barView.getRightTextView();
            // Rows without a notice hide the right text and clear its compound drawables.
            if (!TextUtils.isEmpty(data.getNotice())) {
                textView.setText(data.getNotice() + DeviceInfoUtils.getVersionName(AppApplication.getAppContext()));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                textView.setVisibility(View.GONE);
            }

            barView.setLine(!data.isHideDivider());
            barView.setTag(data);
            barView.setOnClickListener(this);
            taskLay.addView(barView);
        }


    }

    public final void setupStatusBar() {
        final ImmersionBar immersion = ImmersionBar.with(this);
        immersion.statusBarColor("#ffffff");
        immersion.fitsSystemWindows(true);
        immersion.navigationBarDarkIcon(true);
        immersion.navigationBarColor("#ffffff");
        immersion.flymeOSStatusBarFontColor("#ffffff");
        immersion.statusBarDarkFont(true, 0.2f);
        immersion.init();
    }

    public final void checkUpgrade() {
        if (updater == null) {
            updater = new AppUpdatePresenter(this);
        }
        // Below API 23 the check runs at once; on newer releases, missing write access is
        // requested first and the check waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断当前Activity是否已经获得了该权限
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                updater.checkUpdate("3");//设置页的软件升级是 3
            }
        } else {
            updater.checkUpdate("3");//设置页的软件升级是 3
        }
    }
}
