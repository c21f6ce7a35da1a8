/*
 * Rate-limits repeated UI and ad actions by remembering, for each action, the wall-clock time it
 * was last allowed. Each gate method reads System.currentTimeMillis(), compares the gap since its
 * own stamp with a fixed window, and on success stores the new time and returns true. A refusal
 * leaves the stamp alone, so the window always runs from the last accepted call, not the last
 * attempt. Stamps start at 0, so the first call to any gate passes. isRewardVideoCacheValid only
 * reads its stamp and writes none.
 */
package com.garrilix.wifi.utils;

public class AdClickThrottle {

    /**
     * Stamps are public and static, so every caller in the process shares one window per action,
     * and writing 0 back reopens a gate at once.
     */
    public static long lastTapTime = 0;
    public static long showDialogTime = 0;

    /**
     * Most gates use a 1000 ms window; canShowRewardVideo, canActivateRewardVideo and
     * canActivateNet use 10000, canActivateFullVideo 5000, canShowH5AdDialog 2500 and
     * canReloadVideo 20000.
     */
    public static long clickTime = 0;
    public static long performActionTime = 0;
    public static long dispatchClickTime = 0;
    public static long rewardVideoTime = 0;
    public static long rewardVideoActivationTime = 0;
    public static long fullVideoActivationTime = 0;
    public static long netActivationTime = 0;
    public static long exitAppDialogTime = 0;
    public static long shareDialogTime = 0;
    /**
     * Read only by isRewardVideoCacheValid; this class never assigns it, so it stays 0 unless a
     * caller sets it.
     */
    public static long rewardVideoCacheTime = 0;
    public static long redPackDialogTime = 0;
    public static long reloadVideoTime = 0;
    public static long h5AdDialogTime = 0;

    public static boolean canTap() {
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strict, so a call exactly 1000 ms after the last accepted one is still
        // refused. For example, a call accepted at t=5000 means a call at 6000 is refused and one
        // at 6001 is accepted.
        if (currentTimeMillis - lastTapTime > 1000) {
            lastTapTime = currentTimeMillis;
            return true;
        }
        return false;
    }


    public static boolean canShowDialog() {
        long currentTimeMillis = System.currentTimeMillis();
        // The gap is logged before the decision, so refused calls show up in the log too.
        LogUtils.d("ClickUtil", "enableShowDialog  currentTime - showDialogTime   nn ==" + (currentTimeMillis - showDialogTime));
        if (currentTimeMillis - showDialogTime > 1000) {
            showDialogTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static boolean canPerformAction() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - performActionTime > 1000) {
            performActionTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static boolean canClick() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "enableClick  currentTime - showDialogTime   ==  " + (currentTimeMillis - clickTime));
        if (currentTimeMillis - clickTime > 1000) {
            clickTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static boolean canDispatchClick() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "enableDispatchClick  currentTime - showDialogTime==" + (currentTimeMillis - dispatchClickTime));
        if (currentTimeMillis - dispatchClickTime > 1000) {
            dispatchClickTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    /**
     * Example: a call is accepted at t=50000. A call at 59000 sees a gap of 9000 and is refused
     * without moving the stamp. A call at 60001 sees 10001 and is accepted, moving the stamp to
     * 60001.
     */
    public static boolean canShowRewardVideo() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "enableRewardVideo4  currentTime - showDialogTime==" + (currentTimeMillis - rewardVideoTime));
        if (currentTimeMillis - rewardVideoTime > 10000) {
            rewardVideoTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static boolean canActivateRewardVideo() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "activationRewardVideo  currentTime - showDialogTime==" + (currentTimeMillis - rewardVideoActivationTime));
        if (currentTimeMillis - rewardVideoActivationTime > 10000) {
            rewardVideoActivationTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static boolean canActivateFullVideo() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "activationFullVideo  currentTime - showDialogTime==" + (currentTimeMillis - fullVideoActivationTime));
        if (currentTimeMillis - fullVideoActivationTime > 5000) {
            fullVideoActivationTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static boolean canActivateNet() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "activationNet  currentTime - showDialogTime==" + (currentTimeMillis - netActivationTime));
        if (currentTimeMillis - netActivationTime > 10000) {
            netActivationTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static boolean canShowExitAppDialog() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "enableShowExitAppDialog  currentTime - showDialogTime==" + (currentTimeMillis - exitAppDialogTime));
        if (currentTimeMillis - exitAppDialogTime > 1000) {
            exitAppDialogTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static boolean canShowH5AdDialog() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "enableShowH5AdDialog  currentTime - showH5AdDialogTime==" + (currentTimeMillis - h5AdDialogTime));
        if (currentTimeMillis - h5AdDialogTime > 2500) {
            h5AdDialogTime = currentTimeMillis;
            return true;
        }
        return false;
    }
    public static boolean canShowShareDialog() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "enableShowShareDialog  currentTime - showShareDialogTime ==" + (currentTimeMillis - shareDialogTime));
        if (currentTimeMillis - shareDialogTime > 1000) {
            shareDialogTime = currentTimeMillis;
            return true;
        }
        return false;
    }


    /**
     * Reports whether fewer than 15 minutes (900000 ms) have passed since rewardVideoCacheTime,
     * logging the verdict either way.
     */
    public static boolean isRewardVideoCacheValid() {
        long currentTimeMillis = System.currentTimeMillis();
        // Here the test is "less than", so a gap of exactly 900000 ms counts as expired. While the
        // stamp is still 0 the gap is the whole wall-clock time, so the result is false.
        boolean rewardVideoCacheValid = currentTimeMillis - rewardVideoCacheTime < 15 * 60 * 1000;
        if (rewardVideoCacheValid) {
            LogUtils.d("RewardVideoPresenter","isRewardVideo cache Valid = " + true);
            return true;
        }

        LogUtils.d("RewardVideoPresenter","isRewardVideo cache Valid = " + false);
        return false;
    }

    public static boolean canShowRedPackDialog() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "enableShowRedPackDialog  currentTime - ShowRedPackDialogTime==" + (currentTimeMillis - redPackDialogTime));
        if (currentTimeMillis - redPackDialogTime > 1000) {
            redPackDialogTime = currentTimeMillis;
            return true;
        }
        return false;
    }

    /**
     * This is the longest window in the class; a refused call does not push back the next allowed
     * reload.
     */
    public static boolean canReloadVideo() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.d("ClickUtil", "enableReloadVideo  currentTime - enableRefreshHomeBattery== " + (currentTimeMillis - reloadVideoTime));
        if (currentTimeMillis - reloadVideoTime > 20000) {
            reloadVideoTime = currentTimeMillis;
            return true;
        }
        return false;
    }
}
