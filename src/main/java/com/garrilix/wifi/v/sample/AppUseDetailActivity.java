/*
 * Shows the usage history of one app passed in as a PackageLocal extra: a header row for the
 * package, a totals row, then one row per UsageRecord. onCreate must call initViews before
 * loadData, because loadData writes into titleView and hands the rebuilt list to the adapter that
 * initViews creates. All three row kinds share one MultiTypeAdapter, which picks a binder by the
 * class of each item.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUseSum;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.used.time.UsageManager;
import com.garrilix.wifi.used.time.UsageRecord;
import com.garrilix.wifi.probe.sample.bean.PackageLocal;
import com.garrilix.wifi.sample.view.AppUseRecordBinder;
import com.garrilix.wifi.sample.view.AppUseSumBinder;
import com.garrilix.wifi.sample.view.PackageTrafficBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 单个-应用使用记录
 */
public class AppUseDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Rebuilt from scratch on each loadData call, always in the order PackageLocal, AppUseSum,
     * then the records, so the header and totals sit at positions 0 and 1.
     */
    public List<Object> items = new ArrayList<>();
    public MultiTypeAdapter adapter;

    public TextView titleView;
    public RecyclerView recyclerView;

    public final void loadData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing intent or extra closes the screen at once, before any view or usage data is
        // touched.
        PackageLocal packageLocal = intent.getParcelableExtra("PackageLocal");
        if (packageLocal == null) {
            finish();
            return;
        }

        titleView.setText(packageLocal.getTitle());

        //加载应用使用总次数和总时长
        UsageManager usageManager = UsageManager.getInstance(this);
        // The manager is loaded here, before its task list and records are read below.
        usageManager.load(0, 1);
        List<HomeMainAppTaskInfo> appUsedLists = usageManager.getAppTaskInfos();

        items.clear();
        items.add(packageLocal);

        String pkgName = packageLocal.getPath();
        // When no task entry matches the package, the totals row is still added with whatever a
        // fresh AppUseSum holds.
        AppUseSum appUseSum = new AppUseSum();
        for (HomeMainAppTaskInfo appTaskInfo : appUsedLists) {
            // The package is identified by PackageLocal.getPath(); the first matching entry wins
            // and the loop stops there.
            if (appTaskInfo.getPackageName().equals(pkgName)) {
                appUseSum.setSumNumber(appTaskInfo.getUsedCount());
                appUseSum.setSumTime(appTaskInfo.getUsedTime());
                break;
            }
        }
        items.add(appUseSum);

        List<UsageRecord> usageRecords = usageManager.getUsageRecords(pkgName);
        items.addAll(usageRecords);

        // adapter is null only if initViews has not run; the items are then built but not shown.
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public final void initViews() {
        View back = findViewById(R.id.back_iv);
        titleView = findViewById(R.id.headTitleTv);
        recyclerView = findViewById(R.id.recyclerView);
        back.setOnClickListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(PackageLocal.class, new PackageTrafficBinder());
        adapter.register(AppUseSum.class, new AppUseSumBinder());
        adapter.register(UsageRecord.class, new AppUseRecordBinder());

        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        // With no item animator, the full notifyDataSetChanged in loadData redraws rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_app_use_detail);
        initViews();
        loadData();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }

    }
}
