/*
 * Runs a device scan on a dedicated handler thread and sends its results back through a Handler
 * created with the manager. startScan starts a CustomHandlerThread, takes its DeviceScanHandler,
 * gives it the context and the result handler, and queues message 0. stopScan queues -1 and quits
 * the thread. The inner handler logs message 1; on message 2 it passes a non-null device list from
 * msg.obj to the stored DeviceScanResult.
 */
package com.garrilix.wifi.v.sample.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.utils.LogUtils;

import java.util.List;

public class DeviceScanManager {

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the manager, and that thread must have one.
     */
    private DeviceScanManagerHandler mUiHandler = null;

    private DeviceScanHandler mDeviceScanHandler;
    private CustomHandlerThread mHandlerThread;
    private DeviceScanResult mScanResult;

    public DeviceScanManager() {
        mUiHandler = new DeviceScanManagerHandler(this);
    }

    public DeviceScanManagerHandler getUIHandler() {
        return mUiHandler;
    }

    public void startScan(Context context, DeviceScanResult scanResult) {
        this.mScanResult = scanResult;
        mHandlerThread = new CustomHandlerThread("DeviceScanThread", DeviceScanHandler.class);
        mHandlerThread.start();
        mHandlerThread.isReady();
        mDeviceScanHandler = (DeviceScanHandler) mHandlerThread.getLooperHandler();
        // If no handler is obtained, startScan returns without calling init or queuing the start
        // message, and the started thread keeps running.
        if (mDeviceScanHandler == null) {
            return;
        }
        mDeviceScanHandler.init(context,mUiHandler);
        // 0 starts the scan
        mDeviceScanHandler.sendMessage(mDeviceScanHandler.obtainMessage(0));
    }

    public void stopScan() {
        // Does nothing if no scan was started or no handler was obtained.
        if (mHandlerThread == null) {
            return;
        }
        if (mDeviceScanHandler == null) {
            return;
        }

        // -1 stops the scan
        mDeviceScanHandler.sendMessage(mDeviceScanHandler.obtainMessage(-1));
        mHandlerThread.quit();
        // mDeviceScanHandler is kept, but the null mHandlerThread makes a second stopScan return
        // early.
        mHandlerThread = null;
    }

    public static class DeviceScanManagerHandler extends Handler {
        private DeviceScanManager mScanManager;

        public DeviceScanManagerHandler(DeviceScanManager scanManager) {
            mScanManager = scanManager;
        }

        @Override
        public void handleMessage(Message msg) {
            // mScanManager is set only in the constructor, so it is null only when a null manager
            // was passed in.
            if (mScanManager == null) {
                LogUtils.log("DeviceScanHandler ","mScanManager = null");
                return;
            }
            switch (msg.what) {
                case 1:
                    LogUtils.trace("DeviceScanHandler","receive message scan one device");
                    break;
                case 2:
                    LogUtils.log("DeviceScanHandler ","receive message scan over mDeviceInfoList ");
                    // mScanResult is never cleared, so a message 2 that was already queued still
                    // reaches the callback after stopScan.
                    if (mScanManager.mScanResult != null) {
                        // Unchecked cast: message 2 is expected to carry a List of DeviceInfo in
                        // obj.
                        List<DeviceInfo> deviceInfoList = (List<DeviceInfo>) msg.obj;
                        if (deviceInfoList != null) {
                            mScanManager.mScanResult.deviceScanResult(deviceInfoList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
