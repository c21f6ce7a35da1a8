/*
 * Lists the user's withdrawal records, loading them a page at a time as the list is scrolled.
 * onCreate reads the stored sid, wires the back button and the load-more listener, then requests
 * the first page. Later load-more requests ask for pageIndex. Each response goes through one
 * DataListener that dismisses the loading dialog and uses the page size to decide whether more
 * pages exist. It then either replaces the shown list (first page) or appends to the records list
 * behind the adapter.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.WithdrawRecordAdapter;
import com.garrilix.wifi.bean.CzjlInfo;
import com.garrilix.wifi.listener.DataListener;
import com.garrilix.wifi.main.model.TiXianRecordModel;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.garrilix.wifi.utils.ToastUtil;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.ScollListView;

import java.util.ArrayList;
import java.util.List;

public class WithDrawDataActivity extends BaseActivity {
    public ScollListView listView;
    public Context context;

    public List<CzjlInfo> records = new ArrayList<CzjlInfo>();
    /**
     * A page holding exactly this many items counts as full, so another page is assumed to exist.
     */
    public int pageSize = 20;
    /**
     * Next page number to request; it starts at 1 and grows only after a full page arrives.
     */
    public int pageIndex = 1;
    public WithdrawRecordAdapter adapter;
    public String sid;
    public PreferenceHelper preferenceHelper;

    public LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawjl_layout);
        initImmersionBar();
        context = this;
        preferenceHelper = PreferenceHelper.getInstance(this);
        // The sid read here is reused by every later load-more request.
        sid = preferenceHelper.getString("sid", "");
        initViews();
        loadRecords(sid, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initViews() {
        ImageView back = findViewById(R.id.telephone_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.tx_result_lv);
        // Reaching the end of the list requests the next page with isHead false, so results are
        // appended.
        listView.setOnLoadMoreListener(new ScollListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords(sid, false);
            }
        });
    }

    public final void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor("#EEEEEE")
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .flymeOSStatusBarFontColor("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    public void loadRecords(final String sid, final boolean isHead) {
        // A new dialog is made on every call, and the field keeps only the latest one for the
        // callbacks to dismiss.
        loadingDialog = new LoadingDialog(context, "正在获取记录...", true, true);
        TiXianRecordModel tiXianRecordModel = new TiXianRecordModel(new DataListener<List<CzjlInfo>>() {
            @Override
            public void onSuccess(List<CzjlInfo> page, int code) {
                // Responses that arrive after the screen has closed are dropped before any view is
                // touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (records == null) {
                    return;
                }
                loadingDialog.dismiss();
                // When nothing is shown and nothing comes back, the user gets a toast and the list
                // gets an adapter over the returned page.
                if (records.isEmpty() && (page == null || page.isEmpty())) {
                    ToastUtil.showShort("没有提现记录");
                    adapter = new WithdrawRecordAdapter(WithDrawDataActivity.this.context, page);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // Example: with pageSize 20, a first page of 20 items moves pageIndex from 1
                    // to 2 and keeps load-more on, so the next scroll asks for "2". A page of 12
                    // turns load-more off and leaves pageIndex unchanged.
                    if (page.size() == pageSize) {
                        pageIndex++;
                        listView.setHasMore(true, "");
                    } else {
                        listView.setHasMore(false, "");
                    }
                    Log.d("TAG", "---------- responseStr isHead =" + isHead);
                    // The first page replaces the contents of records and installs a fresh adapter
                    // over it; later pages are appended to records and the existing adapter is
                    // notified.
                    if (isHead) {
                        records.clear();
                        records.addAll(page);
                        adapter = new WithdrawRecordAdapter(WithDrawDataActivity.this.context, records);
                        listView.setAdapter(adapter);
                    } else {
                        records.addAll(page);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String message, int code) {
                // Failure only closes the dialog and shows a retry toast; pageIndex and the list
                // stay as they were.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (loadingDialog == null) {
                    return;
                }

                loadingDialog.dismiss();
                ToastUtil.showShort("数据加载失败，请重试...");
            }
        });
        // The first load always asks for page "1"; later loads send the current pageIndex as a
        // string.
        tiXianRecordModel.getWithdrawRecords(sid, isHead ? "1" : "" + pageIndex);
    }

}
