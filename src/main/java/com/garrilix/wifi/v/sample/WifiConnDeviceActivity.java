/*
 * Lists the devices on the current network from a JSON "DeviceInfos" extra. initViews reads the
 * gateway and local IPs, parses the list with Gson, moves the gateway entry to the front, inserts
 * an entry for this phone at index 1, and passes the result to showDevices. The adapter then picks
 * each row's icon and label by comparing the row's IP with those two stored addresses. So
 * gatewayIp and localIp must be set before any binding happens.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.CommonViewHolder;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.utils.AppUtil;
import com.garrilix.wifi.utils.DisplayUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.WifiUtils;

import java.util.Collections;
import java.util.List;

public class WifiConnDeviceActivity extends BaseFragmentActivity {

    public RecyclerView recyclerView;
    public String gatewayIp;
    public String localIp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_conn_device);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The gateway and local IPs are read before the extra is parsed because both the reordering
     * here and the later row binding compare against them.
     */
    public final void initViews() {
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        gatewayIp = WifiUtils.getGatewayIp(this);
        localIp = WifiUtils.getLocalIp();
        if (getIntent() != null) {
            String deviceInfosStr = getIntent().getStringExtra("DeviceInfos");
            LogUtils.d("WifiConnDeviceActivity" , deviceInfosStr);
            // A missing or empty extra leaves the list without an adapter, so nothing is shown.
            if (TextUtils.isEmpty(deviceInfosStr)) {
                return;
            }
            Gson gson = new Gson();
            List<DeviceInfo> deviceInfos = gson.fromJson(deviceInfosStr, new TypeToken<List<DeviceInfo>>() {
            }.getType());
            // 把路由器调到最前面
            for (int i = 0; i < deviceInfos.size(); i++) {
                // Collections.swap exchanges places rather than shifting, so the old first entry
                // takes the gateway's old slot: [A, B, R] with gateway R becomes [R, B, A]; when
                // no IP matches the order is left as it is.
                if (TextUtils.equals(gatewayIp, deviceInfos.get(i).mIp)) {
                    Collections.swap(deviceInfos, i, 0);
                    break;
                }
            }

            // The phone entry is built from the local IP, and its name comes from
            // AppUtil.getDeviceName; after insertion [R, B, A] becomes [R, phone, B, A].
            DeviceInfo masterPhoneInfo = new DeviceInfo(localIp, "");
            masterPhoneInfo.mDeviceName = AppUtil.getDeviceName();
            // 把手机名称调到第二个
            deviceInfos.add(1, masterPhoneInfo);
            showDevices(deviceInfos);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    public BaseRecyclerAdapter<DeviceInfo> adapter;

    /**
     * Does nothing for a null or empty list; the first call creates and attaches the adapter, and
     * later calls swap its items through setItems.
     */
    public final void showDevices(List<DeviceInfo> deviceInfos) {
        if (deviceInfos == null || deviceInfos.isEmpty()) {
            return;
        }
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<DeviceInfo>(this, R.layout.item_wifi_conn, deviceInfos) {
                @Override
                public void bind(CommonViewHolder holder, DeviceInfo deviceInfo, int position) {
                    RelativeLayout itemView = holder.getView(R.id.itemViewLay);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    // Only the first row gets an 8.5dp top margin; other rows set it back to zero
                    // because recycled views may still carry the first row's margin.
                    if (position == 0) {
                        layoutParams.setMargins(0, DisplayUtil.dpToPx(WifiConnDeviceActivity.this,8.5f), 0, 0);
                    } else {
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                    ImageView iconIv = holder.getView(R.id.iconIv);
                    TextView titleTv = holder.getView(R.id.titleTv);
                    // Checks run in order: the gateway IP gets the router icon with the fixed
                    // "路由器" label in place of its name, the local IP gets the phone icon, a name
                    // equal to R.string.unknown gets the generic icon, and any other device gets
                    // the PC icon. Each label is formatted from R.string.wifi_device and then
                    // parsed as HTML.
                    if (TextUtils.equals(gatewayIp, deviceInfo.mIp)) {
                            iconIv.setImageResource(R.mipmap.shebei_icon_lyq);
                            titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, "路由器", deviceInfo.mIp)));
                    } else if (TextUtils.equals(localIp, deviceInfo.mIp)) {
                        iconIv.setImageResource(R.mipmap.shebei_icon_phone);
                        titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, deviceInfo.mDeviceName, deviceInfo.mIp)));
                    } else if (TextUtils.equals(getString(R.string.unknown), deviceInfo.mDeviceName)) {
                        iconIv.setImageResource(R.mipmap.shebei_icon_tongyong);
                        titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, deviceInfo.mDeviceName, deviceInfo.mIp)));
                    } else {
                        iconIv.setImageResource(R.mipmap.shebei_icon_pc);
                        titleTv.setText(Html.fromHtml(getString(R.string.wifi_device, deviceInfo.mDeviceName, deviceInfo.mIp)));
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(deviceInfos);
        }
    }
}
