/*
 * Fetches the app configuration for a user and spreads it into process-wide state: the static
 * config field, AppApplication's ad and tool switches, the "sid" preference and several Hawk keys.
 * fetchAppConfig registers this object as the callback. onSuccess replaces config, persists the
 * values, marks the config as new and then notifies the listener. reloadConfig only cancels
 * outstanding requests through cancelAll and does not fetch again.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.QdRequestHelper;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.orhanobut.hawk.Hawk;

public class AppConfigModel implements QdRequestHelper.ResponseCallback<AppConfigBean> {

    /**
     * The field is static, so every instance shares it. It starts as an empty bean, so the null
     * check in onSuccess passes on the first response.
     */
    public static AppConfigBean config = new AppConfigBean();

    public ResultListener listener;
    public QdRequestHelper apiClient;

    public AppConfigModel(ResultListener listener) {
        this.listener = listener;
        apiClient = new QdRequestHelper();
    }

    public void reloadConfig() {
        if (apiClient != null) {
            apiClient.cancelAll();
        }
    }

    public void fetchAppConfig(String uid) {
        if (apiClient != null) {
            apiClient.getAppConfig(uid, this);
        }
    }

    @Override
    public void onSuccess(AppConfigBean bean, int code, String msg) {
        if (bean != null && config != null) {
            AppConfigBean.UserDataBean userData = bean.getUserData();
            if (userData != null && !TextUtils.isEmpty(userData.getUid())) {
                PreferenceHelper.getInstance(AppApplication.getAppContext()).putString("sid", userData.getUid());
            }
            // After this line, bean and config refer to the same object, so the switch checks
            // below read the new response.
            config = bean;

            // Any switch value other than 1 or 0 leaves the previous AppApplication flag
            // unchanged.
            if (bean.getAdSwitch() == 1) {
                AppApplication.adSwitchOn = true;
            } else if (config.getAdSwitch() == 0) {
                AppApplication.adSwitchOn = false;
            }

            // The tool switch is also persisted under KEY_TO_MAIN_ACTIVITY as 1 or 0, so it
            // outlives the process.
            if (config.getToolSwitch() == 1) {
                AppApplication.toolSwitchOn = true;
                Hawk.put("KEY_TO_MAIN_ACTIVITY", 1);
            } else if (config.getToolSwitch() == 0) {
                AppApplication.toolSwitchOn = false;
                Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
            }
            // An empty splash URL keeps whatever URL was stored before.
            if (!TextUtils.isEmpty(config.getSplashScreenPicUrl())) {
                Hawk.put("KEY_SPLASH_URL", config.getSplashScreenPicUrl());
            }
            if (userData != null) {
                boolean oldUser = userData.isOld();
                Hawk.put("KEY_IS_OLD_USER", oldUser);
                if (!TextUtils.isEmpty(userData.getGold())) {
                    Hawk.put("KEY_USER_GOLD", userData.getGold());
                }
                // Reward amounts of zero or less are not written, so an earlier stored value
                // survives.
                if (userData.getFlow_first_gold() > 0) {
                    Hawk.put("KEY_FLOW_REWARD_GOLD", userData.getFlow_first_gold());
                }
                if (userData.getRecharge_first_gold() > 0) {
                    Hawk.put("KEY_POWER_REWARD_GOLD", userData.getRecharge_first_gold());
                }
                LogUtils.log("HomeBatteryChangeModel", "isOldUser = " + oldUser);
            }
            // The config is flagged as new only after every value above has been stored, and the
            // listener is told last.
            config.setNewConfig(true);
            if (listener == null) {
                return;
            }
            listener.onResponse(code, msg);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener == null) {
            return;
        }
        listener.onFail(msg);
    }

}
