/*
 * Delivers a DpRewardData with a message, or an error message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.DpRewardData;

public interface RewardListener {

    void onError(String errMsg);

    void onReward(DpRewardData dpRewardData, String message);
}
