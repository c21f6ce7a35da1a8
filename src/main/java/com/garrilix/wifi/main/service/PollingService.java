package com.garrilix.wifi.main.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.garrilix.AppApplication;
import com.garrilix.thread.WeakHandler;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.netspeed.FloatWindowManager;
import com.garrilix.wifi.utils.ChargeUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * Foreground polling service that runs every 3 seconds to accrue the flow (traffic) reward and the
 * charging reward. It stops itself once neither task is active.
 */
public class PollingService extends Service implements WeakHandler.MessageListener {
    public String logTag=PollingService.class.getSimpleName();
    public WeakHandler handler;
    /**
     * Baseline for the first delta is taken when the service is constructed, so the first tick
     * measures only traffic received since then.
     */
    public long lastRxBytes = TrafficStats.getTotalRxBytes();
    /**
     * 流量奖励
     */
    public double flowGold;
    public long flowCount;
    public double flowGoldLimit;
    public double flowGoldRate;
    public boolean flowGoldFull;
    public double idleFlowGoldPerTick;

    public double powerGold;
    public double powerGoldLimit;
    public double powerGoldRate;
    public boolean powerGoldFull;

    public boolean flowStarted;//flow start状态，进度满后结束任务
    public boolean powerStarted;//power start状态，拔掉充电器后，结束关闭任务
    public int lastFlowGoldCount;
    public int lastPowerGoldCount;

    public Runnable pollingTask = new Runnable() {
        @Override
        public void run() {
            // The next run is scheduled before this tick's work, so the 3-second cadence holds
            // even while onMessage is running. stopPolling removes both this callback and any
            // queued message.
            handler.postDelayed(pollingTask, 3000);

            Message msg = handler.obtainMessage();
            msg.what = 101;
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onMessage(Message msg) {

        if (msg.what == 101) {
            if (flowStarted) {
                // The delta is a per-second byte rate averaged over the 3-second tick, not a raw
                // byte count.
                int delta = getTrafficDelta();
                // 网速大于1kb时按网速增加金币
                if (delta > 1024) {
                    // 网速
                    flowCount += delta;

                    // The rate is turned into whole KB before the rate is applied. For example, a
                    // delta of 5000 gives 5000>>10 = 4, so the gain is 4 * flowGoldRate.
                    double addGold = (delta >> 10) * flowGoldRate;

                    // A single tick adds at most 300, whatever the speed.
                    if (addGold >= 300) {
                        addGold = 300;
                    }

                    flowGold += addGold;
                    LogUtils.logDebug(logTag,"网速增加金币 = " + addGold);
                } else {
                    // With little or no traffic, the idle rate still accrues for the three seconds
                    // of the tick.
                    flowGold += idleFlowGoldPerTick * 3;
                    LogUtils.logDebug(logTag,"无网速时，每3秒时间增加金币 = " + idleFlowGoldPerTick * 3);
                }
                // 进度满了
                flowGoldFull = false;
                // The gold is clamped to the limit. Full is only set when the limit is positive,
                // so a zero limit never reports completion and instead just ends the task below.
                if (flowGold >= flowGoldLimit) {
                    flowGold = flowGoldLimit;
                    //目标奖励不为0时，完成进度
                    if(flowGoldLimit>0){
                        flowGoldFull = true;
                    }
                }
                //仅flowGold增加不小于1时才上报增量
                double addGold = flowGold-lastFlowGoldCount;
                if(addGold>=1){
                    EventBus.getDefault().post(new FlowNetEvent(flowGold, flowCount, addGold,flowGoldLimit, flowGoldFull));
                    lastFlowGoldCount = ((int) flowGold);
                }else {
                    EventBus.getDefault().post(new FlowNetEvent(flowGold, flowCount, 0, flowGoldLimit, flowGoldFull));
                }
                // 显示悬浮窗
                updateFloatWindow(delta);
                // Reaching the limit or having a zero limit ends the flow task, except that with a
                // zero limit the float window switch keeps it running to update the window's speed.
                // Polling also stops if the power task is not running.
                if(flowGoldFull){
                    flowStarted = false;
                }
                if(flowGoldLimit==0 && !Hawk.get("KEY_SHOW_NET_FLOW_WINDOW", false)){
                    flowStarted = false;
                }
                saveFlowGold();
            }
            // Gold accrues only while charging, and a single tick without charging ends the task
            // after that tick's event has been posted.
            if(powerStarted){
                boolean isCharging = ChargeUtil.isCharging(PollingService.this);
                if(isCharging){
                    powerGold += powerGoldRate * 3;
                }

                powerGoldFull = false;
                if (powerGold >= powerGoldLimit) {
                    powerGold = powerGoldLimit;
                    if (powerGoldLimit > 0) {
                        powerGoldFull = true;
                    }
                }
                //仅powerGold增加不小于1时才上报增量
                double addGold = powerGold-lastPowerGoldCount;
                if(addGold>=1){
                    EventBus.getDefault().post(new PowerGoldEvent(powerGold, addGold, powerGoldLimit, powerGoldFull));
                    lastPowerGoldCount = ((int) powerGold);
                }else {
                    EventBus.getDefault().post(new PowerGoldEvent(powerGold, 0, powerGoldLimit, powerGoldFull));
                }
                LogUtils.logDebug(logTag,"充电奖励金币powerGoldCount："+powerGold +",addGold="+addGold);
                if(powerGoldFull){
                    powerStarted = false;
                }
                if(powerGoldLimit==0){
                    powerStarted = false;
                }
                if(!isCharging){
                    //没充电时，结束充电奖励
                    powerStarted = false;
                }
                savePowerGold();
            }
            LogUtils.logDebug(logTag,"isStartFlow = "+flowStarted+" isStartPower = "+powerStarted);
            // When both tasks are finished, pending ticks are removed. Starting a task again
            // requires the handler to be reposted, as onStartCommand does for the flow task.
            if(!flowStarted && !powerStarted){
                stopPolling();
            }
        }
    }

    public final void updateFloatWindow(int delta) {
        // 操作悬浮窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasOverlayPermission(this)) {
                return;
            }
        }

        if (!FloatWindowManager.getInstance().hasWindowView()) {
            FloatWindowManager.getInstance().updateTrafficStats();
            FloatWindowManager.getInstance().createWindow(AppApplication.getInstance());
        }

        FloatWindowManager.getInstance().updateFlowInfo((int) flowGoldLimit, (int) flowGold, delta, PollingService.this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new WeakHandler(this);
        // Goes on from the totals the last run saved.
        flowGold = Hawk.get("KEY_FLOW_REWARD_GOLD", 0d);
        flowCount = Hawk.get("KEY_FLOW_COUNT", 0L);
        powerGold = Hawk.get("KEY_POWER_REWARD_GOLD", 0d);
        lastFlowGoldCount = (int) flowGold;
        lastPowerGoldCount = (int) powerGold;
        // The flow task (whose ticks put up and update the float window) starts with the service;
        // the charge task only while charging. Each ends by the rules in onMessage: with no limit
        // set (nothing sets flowGoldLimit or powerGoldLimit), after its first tick. The first tick
        // comes after 3 s, the span getTrafficDelta divides by.
        flowStarted = true;
        powerStarted = ChargeUtil.isCharging(this);
        handler.postDelayed(pollingTask, 3000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start (the app's, and the settings' float window switch) puts the window up at once
        // and starts the flow task again if its ticks have ended.
        if (!flowStarted) {
            lastRxBytes = TrafficStats.getTotalRxBytes();
            if (!powerStarted) {
                handler.postDelayed(pollingTask, 3000);
            }
            flowStarted = true;
        }
        updateFloatWindow(0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(logTag,"onDestroy ");
        // Callbacks are removed before the totals are saved, so no later tick can overwrite the
        // saved values.
        stopPolling();
        saveFlowGold();
        savePowerGold();
        super.onDestroy();
    }

    public PollingService.LocalBinder binder = new LocalBinder();

    /**
     * 本地Binder
     */
    public class LocalBinder extends Binder {

    }

    public final int getTrafficDelta() {
        // TrafficStats is read twice, so bytes received between the two reads are never counted in
        // any delta.
        long delta = TrafficStats.getTotalRxBytes() - lastRxBytes;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        // The long is cast to int before dividing by the 3-second tick. Very large jumps would
        // wrap, and an unsupported or negative counter gives a negative rate, which falls into the
        // idle branch.
        return ((int) delta) / 3;
    }

    public final void savePowerGold() {
        Hawk.put("KEY_POWER_REWARD_GOLD", powerGold);
    }

    /**
     * This only removes work from the handler. The service itself is not stopped here.
     */
    public final void stopPolling() {
        LogUtils.logDebug(logTag,"removeCallbacks");
        if (null != handler) {
            handler.removeCallbacks(pollingTask);
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void saveFlowGold(){
        Hawk.put("KEY_FLOW_REWARD_GOLD", flowGold);
        Hawk.put("KEY_FLOW_COUNT", flowCount);
    }
}
