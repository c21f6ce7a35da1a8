/*
 * Callback that receives the finished list of scanned devices.
 */
package com.garrilix.wifi.v.sample.device;

import com.garrilix.wifi.bean.DeviceInfo;

import java.util.List;

public interface DeviceScanResult {
    void deviceScanResult(List<DeviceInfo> deviceInfoList);
}
