package com.garrilix.wifi.v.sample.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.WifiUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Scans the devices of the phone's own /24 network on the scan thread. Message 0 starts a scan,
 * -1 stops it. Every other address a.b.c.1 to a.b.c.254 of the address the phone reports is
 * probed once with InetAddress.isReachable (PROBE_TIMEOUT ms), at most PROBE_THREADS at a time,
 * and the whole scan ends after SCAN_TIMEOUT ms at the latest. A device is, as DeviceInfo has it,
 * an IP with its MAC: the probes make the system resolve the MACs of the hosts present, and each
 * address of the network that then has one in the ARP table is reported to the UI handler as
 * message 1; message 2 carries the List of DeviceInfo. The gateway is always in the list (first);
 * the phone itself is not, since the device screen adds it.
 */
public class DeviceScanHandler extends Handler {

    public static final int PROBE_TIMEOUT = 300;
    public static final int PROBE_THREADS = 32;
    public static final long SCAN_TIMEOUT = 15000L;

    public Context context;
    public DeviceScanManager.DeviceScanManagerHandler uiHandler;
    public volatile ExecutorService executor;

    public DeviceScanHandler(Looper looper) {
        super(looper);
    }

    public void init(Context context, DeviceScanManager.DeviceScanManagerHandler uiHandler) {
        this.context = context.getApplicationContext();
        this.uiHandler = uiHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                scan();
                break;
            case -1:
                stop();
                break;
            default:
                break;
        }
    }

    public final void stop() {
        ExecutorService running = executor;
        if (running != null) {
            running.shutdownNow();
        }
    }

    public final void scan() {
        List<DeviceInfo> devices = new ArrayList<>();
        String localIp = WifiUtils.getLocalIp();
        String gatewayIp = WifiUtils.getGatewayIp(context);
        String unknown = context.getString(R.string.unknown);
        int lastDot = localIp.lastIndexOf('.');
        List<String> probed = new ArrayList<>();
        if (lastDot > 0) {
            String prefix = localIp.substring(0, lastDot + 1);
            List<Callable<Boolean>> probes = new ArrayList<>();
            for (int host = 1; host <= 254; host++) {
                final String ip = prefix + host;
                if (ip.equals(localIp) || ip.equals(gatewayIp)) {
                    continue;
                }
                probed.add(ip);
                probes.add(() -> probe(ip));
            }
            ExecutorService pool = Executors.newFixedThreadPool(PROBE_THREADS);
            executor = pool;
            try {
                pool.invokeAll(probes, SCAN_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LogUtils.d("DeviceScanHandler", "scan ended early: " + e);
            } finally {
                pool.shutdownNow();
                executor = null;
            }
        }
        Map<String, String> macs = readArpTable();
        if (!TextUtils.isEmpty(gatewayIp)) {
            String mac = macs.get(gatewayIp);
            DeviceInfo gateway = new DeviceInfo(gatewayIp, mac == null ? "" : mac);
            gateway.mDeviceName = unknown;
            gateway.mManufacture = "";
            devices.add(gateway);
        }
        for (String ip : probed) {
            String mac = macs.get(ip);
            if (mac == null) {
                continue;
            }
            DeviceInfo device = new DeviceInfo(ip, mac);
            device.mDeviceName = unknown;
            device.mManufacture = "";
            devices.add(device);
            if (uiHandler != null) {
                uiHandler.sendMessage(uiHandler.obtainMessage(1, ip));
            }
        }
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(2, devices));
        }
    }

    /**
     * Whether the address answered in time; either way the system has tried to resolve its MAC.
     */
    public final boolean probe(String ip) {
        try {
            return InetAddress.getByName(ip).isReachable(PROBE_TIMEOUT);
        } catch (Exception e) {
            // unreachable, or the scan was stopped
        }
        return false;
    }

    /**
     * MAC addresses by IP from the kernel's ARP table, where the system lets apps read it.
     */
    public final Map<String, String> readArpTable() {
        Map<String, String> macs = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 4 && !"00:00:00:00:00:00".equals(parts[3])) {
                    macs.put(parts[0], parts[3]);
                }
            }
        } catch (Exception e) {
            // not readable on this system
        }
        return macs;
    }
}
