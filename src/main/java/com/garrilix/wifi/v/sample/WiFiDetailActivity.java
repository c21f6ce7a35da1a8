/*
 * Lists the details of one AccessPoint taken from the "AccessPoint" parcelable extra, as title and
 * value rows in a RecyclerView. loadDetails builds the StringPair rows, initAdapter binds them,
 * and a trailing "删除网络" row lets the user remove the saved network through WifiManager. If removal
 * is refused, the user is sent on to system settings. detailItems, adapter and accessPoint are
 * shared between these methods, and the remove row must stay last for forgetNetwork to drop it.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseRecyclerAdapter;
import com.garrilix.wifi.adapter.CommonViewHolder;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.probe.sample.bean.AccessPoint;
import com.garrilix.wifi.probe.sample.bean.StringPair;

import java.util.ArrayList;
import java.util.List;

public class WiFiDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    public RecyclerView recyclerView;

    public AccessPoint accessPoint;

    /**
     * Rows shown by the adapter; forgetNetwork removes the last entry, so the "删除网络" row is always
     * appended last.
     */
    public List<StringPair> detailItems;

    public BaseRecyclerAdapter<StringPair> adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_detail);
        initViews();
    }

    /**
     * Wires the back button to onClick and then fills the list; the layout manager must be set
     * before loadDetails creates and attaches the adapter.
     */
    public final void initViews() {
        View backView = findViewById(R.id.back_iv);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        backView.setOnClickListener(this);
        loadDetails();
    }

    public final void loadDetails() {
        // Without the extra there is nothing to show, so the activity finishes instead of showing
        // an empty list.
        if (getIntent() != null && getIntent().getParcelableExtra("AccessPoint") != null) {
            detailItems = new ArrayList<>();
            accessPoint = getIntent().getParcelableExtra("AccessPoint");
            // With no wifiInfo there is no link speed or IP to show, so only name, signal,
            // security and MAC rows appear, and the remove row is added only if the network is
            // saved; for example rssi -55 shows as "-55dbm".
            if (accessPoint.wifiInfo == null) {
                detailItems.add(new StringPair("WiFi名称", accessPoint.ssid));
                detailItems.add(new StringPair("信号强度", accessPoint.rssi + "dbm"));
                detailItems.add(new StringPair("加密方式", AccessPoint.getSecurityText(accessPoint.security, accessPoint.securityDetail)));
                detailItems.add(new StringPair("WiFi Mac地址", accessPoint.bssid));
                if (accessPoint.isSaved()) {
                    detailItems.add(new StringPair("删除网络", ""));
                }
            } else {
                detailItems.add(new StringPair("WiFi名称", accessPoint.ssid));
                detailItems.add(new StringPair("信号强度", accessPoint.rssi + "dbm"));
                detailItems.add(new StringPair("加密方式", AccessPoint.getSecurityText(accessPoint.security, accessPoint.securityDetail)));
                // Link speed and the IP address decoded by intToIp come from wifiInfo; in this
                // branch the remove row is always added.
                detailItems.add(new StringPair("最大连接速度", accessPoint.wifiInfo.getLinkSpeed() + "mbps"));
                detailItems.add(new StringPair("分配的ip地址", intToIp(accessPoint.wifiInfo.getIpAddress())));
                detailItems.add(new StringPair("WiFi Mac地址", accessPoint.bssid));
                detailItems.add(new StringPair("删除网络", ""));
            }
            initAdapter();
        } else {
            finish();
        }
    }

    /**
     * The first call creates the adapter over detailItems and attaches it; later calls, such as
     * after a removal, pass the same list back through setItems.
     */
    public final void initAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<StringPair>(this, R.layout.item_wifi_detail, detailItems) {
                @Override
                public void bind(CommonViewHolder holder, StringPair stringPair, int position) {
                    View itemView = holder.getView(R.id.itemView);
                    TextView titleTv = holder.getView(R.id.titleTv);
                    TextView contentTv = holder.getView(R.id.contentTv);
                    TextView deleteTv = holder.getView(R.id.deleteTv);
                    // The "删除网络" title marks the remove row: it shows only deleteTv and takes
                    // clicks, while every other row hides deleteTv and shows its title and value.
                    if ("删除网络".equals(stringPair.getFirst())) {
                        deleteTv.setVisibility(View.VISIBLE);
                        titleTv.setVisibility(View.INVISIBLE);
                        contentTv.setVisibility(View.INVISIBLE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the activity's accessPoint field, not a per-row value, so
                                // every remove row acts on the one network this screen shows.
                                forgetNetwork(accessPoint);
                            }
                        });
                    } else {
                        deleteTv.setVisibility(View.INVISIBLE);
                        titleTv.setVisibility(View.VISIBLE);
                        contentTv.setVisibility(View.VISIBLE);
                        titleTv.setText(stringPair.getFirst());
                        contentTv.setText(stringPair.getSecond());
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(detailItems);
        }
    }

    /**
     * Returns without doing anything when WifiManager is unavailable, the list is empty, or the
     * access point has no config holding a networkId to remove.
     */
    public void forgetNetwork(AccessPoint accessPoint) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return;

        if (detailItems == null || detailItems.isEmpty()) return;

        if (accessPoint == null || accessPoint.wifiConfig == null) return;
        boolean success = wifiManager.removeNetwork(accessPoint.wifiConfig.networkId);
        if (success) {
            // Drops the last row, which is the remove row, then refreshes the adapter before the
            // configuration is saved.
            detailItems.remove(detailItems.size() - 1);
            initAdapter();
            wifiManager.saveConfiguration();
        }
        String msg = success ? "删除网络成功" : "该网络是通过系统设置的，请到系统内删除网络！";
        if (success) {
            ToastUtil.postFormat(msg, 1);

        } else {
            // Removal refused: send the user to the system settings instead
            try {
                // Each fallback runs only if the previous startActivity threw: Wi-Fi settings
                // first, then the network picker, then general settings; if all three fail a short
                // toast shows the message.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception e1) {
                try {
                    startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                } catch (Exception e2) {
                    try {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (Exception e3) {
                        ToastUtil.showShort("该网络是通过系统设置的，请到系统内删除网络！");
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        }
    }

    //将获取的int转为真正的ip地址
    public final String intToIp(int address) {
        // The int holds the address lowest byte first; for example 0x0101A8C0 gives 0xC0, 0xA8,
        // 0x01, 0x01, which is 192.168.1.1. Masking with 0xFF also removes the sign bits that the
        // right shift copies in for negative values.
        return (address & 0xFF) + "." +
                ((address >> 8) & 0xFF) + "." +
                ((address >> 16) & 0xFF) + "." +
                (address >> 24 & 0xFF);
    }
}
