/*
 * Shows the mobile data used in the current billing cycle against a plan size the user sets, with
 * the remaining amount, the remaining percentage and the days left until the next settle day. The
 * plan size in GB, the settle day and the last queried byte count are stored in Hawk and read back
 * when the views are bound. If a plan is set, the usage is loaded then. loadUsedTraffic first has
 * updateCycleInfo compute the startTime/endTime window, then queries that window on an io thread
 * and renders the result on the main thread. The first-time setup runs as a chain: settings
 * dialog, then plan-size dialog, then settle-day picker, each saving its value and reloading.
 */
package com.garrilix.wifi.feature.sample.fragment;

import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.ImmersionFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.feature.sample.dialog.FlowSettingDialog;
import com.garrilix.wifi.feature.sample.dialog.FlowTotalDialog;
import com.garrilix.wifi.sample.utils.NetworkStatsHelper;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.view.FlowWaveProgressView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;

import java.util.Calendar;
import java.util.Date;

/**
 * Click handler for the back button and the three setup entries; its subscriptions are gathered in
 * one composite that onDestroy disposes.
 */
public class SetMobileFlowFragment extends ImmersionFragment implements View.OnClickListener {
    /**
     * View references are all bound in initViews, and most methods below assume that has already
     * run.
     */
    public ImageView back;
    public TextView usedTrafficText;
    public TextView lastTrafficText;
    public TextView lastDateText;
    public FlowWaveProgressView flowWaveProgressView;
    public TextView settingFlowText;
    public RelativeLayout flowTotalLayout;
    public TextView flowTotalText;
    public RelativeLayout settleDateLayout;
    public TextView settleDateText;
    public TextView scaleText;

    public float totalGb;     // 总流量，单位：GB
    public long totalBytes;   // 已使用总字节数
    public int settleDay;     // 结算日（1-31）

    /**
     * Captured in onCreateView; onClick returns early while it is still null.
     */
    public Activity activity;
    /**
     * Built in initViews from the system NetworkStatsManager and used only by the background
     * query.
     */
    public NetworkStatsHelper flowHelper;
    /**
     * Epoch-millisecond bounds of the queried cycle, written by updateCycleInfo and by the
     * settle-day picker callback.
     */
    public long startTime;
    public long endTime;
    /**
     * Day of month (1-31) at the last updateCycleInfo call; the picker callback uses its own local
     * of the same name instead.
     */
    public int currentDay;

    public boolean pendingDatePick; // 设置套餐流量后是否继续弹出结算日期选择
    /**
     * Both dialogs are built on first use and then reused, so their confirm listeners are attached
     * only once.
     */
    public FlowSettingDialog flowSettingDialog;
    public FlowTotalDialog flowTotalDialog;
    /**
     * Rebuilt on every showSettleDatePicker call; the confirm view inside its layout reads this
     * field.
     */
    public TimePickerView settleDatePicker;

    public FrameLayout flowWaveLayout;
    public CompositeDisposable disposable;

    public String TAG = "SetMobileFlowFragment";


    /**
     * Takes no arguments; all state comes from Hawk when the views are bound.
     */
    public static SetMobileFlowFragment newInstance() {
        SetMobileFlowFragment fragment = new SetMobileFlowFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_set_mobile_flow, container, false);

        initViews(view); // 初始化View
        return view;
    }

    @Override
    public void onFirstVisible() {
    }

    @Override
    public void onInvisible() {
    }

    /**
     * Light status-bar text and a white navigation bar with dark icons.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .ghpe(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor("#ffffff")
                .flymeOSStatusBarFontColor("#ffffff")
                .init();
    }

    /**
     * Binds the views, wires the clicks, reads the saved settings and, if a plan size exists,
     * starts the first load; does nothing for a null view.
     */
    public final void initViews(View view) {
        if (view == null){
            return;
        }

        back = view.findViewById(R.id.back);
        usedTrafficText = view.findViewById(R.id.usedTrafficTv);
        lastTrafficText = view.findViewById(R.id.lastTrafficTv);
        lastDateText = view.findViewById(R.id.lastDateTv);
        flowWaveProgressView = view.findViewById(R.id.flowWavePv);
        settingFlowText = view.findViewById(R.id.settingFlowTv);
        flowTotalLayout = view.findViewById(R.id.flowTotalLay);
        flowTotalText = view.findViewById(R.id.flowTotalTv);
        settleDateLayout = view.findViewById(R.id.settleDateLay);
        settleDateText = view.findViewById(R.id.settleDateTv);
        scaleText = view.findViewById(R.id.scaleTv);
        flowWaveLayout = view.findViewById(R.id.flowWaveLay);

        back.setOnClickListener(this);
        settingFlowText.setOnClickListener(this);
        flowTotalLayout.setOnClickListener(this);
        settleDateLayout.setOnClickListener(this);

        // The defaults mean no plan yet (0 GB), a settle day of the 1st and no cached usage.
        totalGb = Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f);
        settleDay = Hawk.get("KEY_SETTLE_DATE", 1);
        totalBytes =  Hawk.get("KEY_ALL_BYTES_MOBILE", 0L);

        // The application context is used for the system service, so the helper is not tied to the
        // activity's own context.
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getApplicationContext()
                .getSystemService(Context.NETWORK_STATS_SERVICE);
        flowHelper = new NetworkStatsHelper(networkStatsManager);
        // With no plan set, the layout keeps its initial state until the user completes setup.
        if (totalGb > 0) {
            // 有数据就 【加载已用流量】
            loadUsedTraffic();
        }

    }

    /***刷新已用流量*/
    public final void loadUsedTraffic() {
        //当前时间和开始时间 日
        updateCycleInfo();
        // 【已用流量】
        if (totalBytes > 0) {
            // Shows the cached figure at once, so the screen is filled before the fresh query
            // returns.
            showTrafficUsage(totalBytes);
        }
        // The emitter gives one value and never calls onComplete; an error reaches the empty
        // onError, so the cached figure stays on screen.
        Observable.<Long>create(emitter -> queryTrafficBytes(emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Tracked so that onDestroy can cut off a result that arrives after the
                        // fragment is gone.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull Long usedBytes) {
                        //存储 总字节
                        totalBytes = usedBytes;
                        // Cached so the next open of the screen can show this figure before its
                        // own query finishes.
                        Hawk.put("KEY_ALL_BYTES_MOBILE", usedBytes);

                        //显示
                        showTrafficUsage(usedBytes);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询已用流量字节
     */
    private void queryTrafficBytes(ObservableEmitter<Long> emitter) throws Exception {
        // Runs on the io thread and reads startTime and endTime as updateCycleInfo left them just
        // before the subscription.
        Long usedBytes = flowHelper.getAllMobileBytes(activity, startTime, endTime);
        emitter.onNext(usedBytes);
    }


    /*流量设置弹窗，确认后弹出套餐流量弹窗*/
    public final void showFlowSettingDialog() {
        // On confirm the flow moves on to the plan-size dialog.
        if (flowSettingDialog == null) {
            flowSettingDialog = new FlowSettingDialog(activity);
            flowSettingDialog.setOnConfirmListener(new FlowSettingDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    showFlowTotalDialog(); // 【弹窗】用户设置的套餐总流量
                }
            });
        }
        flowSettingDialog.show();
    }

    /*套餐流量弹窗*/
    public final void showFlowTotalDialog() {
        if (flowTotalDialog == null) {
            flowTotalDialog = new FlowTotalDialog(activity);
            flowTotalDialog.setOnConfirmListener(new FlowTotalDialog.OnConfirmListener() {
                @Override
                public void onConfirm(float flowCount) {
                    // Float concatenation shows a whole plan with a decimal, e.g. 2 gives "2.0GB".
                    totalGb = flowCount;
                    Hawk.put("KEY_MOBILE_FLOW_COUNT", flowCount);
                    if (flowTotalText != null) {
                        flowTotalText.setText(flowCount + "GB");
                    }
                    // Recomputes the cycle window and refreshes the usage for the new plan size
                    // before the settle-day step.
                    loadUsedTraffic();  // 【加载】套餐总流量对应的已用流量
                    // 【弹窗】结算日期选择
                    if (pendingDatePick) {
                        showSettleDatePicker();
                    }
                }
            });
        }
        flowTotalDialog.show();
    }

    /**
     * 【弹窗】结算日期选择
     */
    public final void showSettleDatePicker() {
        // Initial wheel position: today at midnight.
        Calendar selectedDate = Calendar.getInstance();

        // 起始时间
        Calendar startDate = Calendar.getInstance();
        // The wheel is limited to the current month, from its 1st to its last day (29 in a
        // leap-year February).
        startDate.set(Calendar.DATE, 1);
        //设置为一天开始的时间
        selectedDate.set(Calendar.HOUR_OF_DAY, 00);
        selectedDate.set(Calendar.SECOND, 00);
        selectedDate.set(Calendar.MINUTE, 00);
        selectedDate.set(Calendar.MILLISECOND, 00);

        // 结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.DATE, endDate.getActualMaximum(Calendar.DATE));
        selectedDate.set(Calendar.HOUR_OF_DAY, 00);
        selectedDate.set(Calendar.SECOND, 00);
        selectedDate.set(Calendar.MINUTE, 00);
        selectedDate.set(Calendar.MILLISECOND, 00);

        /**
         * 选中后保存结算日，并计算距离下一个结算日的天数
         */
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the day of month of the chosen date is kept; it is normalized to midnight
                // first.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 00);
                calendar.set(Calendar.SECOND, 00);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.MILLISECOND, 00);
                int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                LogUtils.d(TAG, "---onTimeSelect--- day = " + selectedDay);
                //保存【用户选择的结算日】
                Hawk.put("KEY_SETTLE_DATE", selectedDay);
                settleDay = selectedDay;
                if (settleDateText != null) {
                    settleDateText.setText("每月" + (selectedDay) + "号");
                }

                //【计算】起始时间和结束时间  天
                Calendar calendarToday = Calendar.getInstance();
                calendarToday.setTime(new Date());   //当前时间
                calendarToday.set(Calendar.HOUR_OF_DAY, 00);
                calendarToday.set(Calendar.SECOND, 00);
                calendarToday.set(Calendar.MINUTE, 00);
                calendarToday.set(Calendar.MILLISECOND, 00);
                int currentDay = calendarToday.get(Calendar.DAY_OF_MONTH); // 当前天
                //设置结束时间（当前添加时间）
                endTime = calendarToday.getTimeInMillis();
                //设置开始时间（自定时间）
                calendarToday.setTime(date); //用户选定时间
                // A settle day already reached this month points to next month's occurrence; e.g.
                // today the 10th, choosing the 5th gives the 5th of next month. startTime here
                // therefore lies after endTime, which is why the difference below is taken with
                // Math.abs. loadUsedTraffic below sets the queried window again (updateCycleInfo),
                // from the last settle day until now.
                if (selectedDay <= currentDay) {    //选定时间（天）小于等于 当前天
                    calendarToday.add(Calendar.MONTH, 1);
                }
                calendarToday.set(Calendar.HOUR_OF_DAY, 00);
                calendarToday.set(Calendar.SECOND, 00);
                calendarToday.set(Calendar.MINUTE, 00);
                calendarToday.set(Calendar.MILLISECOND, 00);
                startTime = calendarToday.getTimeInMillis();

                //结算日期 距离 当前时间 天数
                long days = Math.abs((startTime - endTime) / (24 * 60 * 60 * 1000));
                LogUtils.d(TAG, "---onTimeSelect--- 相差天数 = " + days);
                if (lastDateText != null){
                    lastDateText.setText( days + "");
                }

                // 【加载】流量数据; as in initViews, only once a plan size is set
                if (totalGb > 0) loadUsedTraffic();
            }
        });
        // The custom layout has its own confirm view, which calls returnData to fire onTimeSelect
        // with the wheel's date and then dismisses the picker.
        settleDatePicker = timePickerBuilder.setLayoutRes(R.layout.dialog_settle_date, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView openSettingTv = v.findViewById(R.id.openSettingTv);
                openSettingTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settleDatePicker.returnData();
                        settleDatePicker.dismiss();
                    }
                });
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{false, false, true, false, false, false})
                .setContentTextSize(16)
                .setItemVisibleCount(3)
                .setLineSpacingMultiplier(3.3f)
                .isAlphaGradient(true)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();

        // Nothing is saved until the confirm view in the custom layout is pressed.
        settleDatePicker.show();  //弹出日期选择器
    }

    /**
     * Sets the query window from the start of the current cycle until now, then refreshes the
     * plan, settle-day and days-left texts; the first two views are used without a null check, so
     * initViews must have run.
     */
    public final void updateCycleInfo() {
        //计算 当前天（日）数
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // endTime below is the current instant, not midnight, so the query covers usage up to now.
        currentDay = calendar.get(Calendar.DAY_OF_MONTH); //当前天

        //设置结束时间（当前添加时间）
        endTime = calendar.getTimeInMillis();

        // When the settle day has not yet come this month, the cycle began on that day last month;
        // e.g. today the 10th with settle day 25 gives a start of the 25th of the previous month.
        // Either way the cycle starts at the beginning of the settle day, or of that month's last
        // day when the month is shorter (settle day 31 after November starts on November 30th).
        if (settleDay > currentDay) {
            //设置年月（上个月）
            calendar.add(Calendar.MONTH, -1);
        }
        //设置时分秒
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        // Example: today the 10th with settle day 5 gives a start at the 5th of this month at
        // 00:00.
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        //设置日
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(settleDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        //设置开始时间
        startTime = calendar.getTimeInMillis();

        // 【套餐总流量】
        flowTotalText.setText(totalGb +"GB");
        // 【结算日】
        settleDateText.setText("每月" + settleDay + "号");

        //计算结算日期 距离 当前时间 天数
        Calendar calendarNew = Calendar.getInstance();
        // The days-left count is measured from today's midnight, so the time of day does not
        // affect it.
        calendarNew.setTime(new Date());   //当前时间
        //设置为一天开始的时间
        calendarNew.set(Calendar.HOUR_OF_DAY, 00);
        calendarNew.set(Calendar.SECOND, 00);
        calendarNew.set(Calendar.MINUTE, 00);
        calendarNew.set(Calendar.MILLISECOND, 00);
        //当前时间 毫秒数
        long pastMillis = calendarNew.getTimeInMillis();
        //预计时间
        if (settleDay <= currentDay) {    //选定时间结算日期小于等于 当前天
            // A settle day already reached, today included, counts to next month's occurrence.
            calendarNew.add(Calendar.MONTH, 1);
        }
        // The settle day is clamped to the length of the target month; the field keeps the chosen
        // day, so the next cycle still starts on it.
        int timeMaximum = calendarNew.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendarNew.set(Calendar.DAY_OF_MONTH, Math.min(settleDay, timeMaximum));

        //结算日期 距离 当前时间 天数
        long days = Math.abs((calendarNew.getTimeInMillis() - pastMillis) / (24 * 60 * 60 * 1000));
        LogUtils.d(TAG, "---onTimeSelect--- 相差天数 = " + days);
        if (lastDateText != null){
            lastDateText.setText( days + "");
        }
    }

    /**
     * The composite is created on first use, so a fragment that never loads allocates none.
     */
    public void addDisposable(Disposable d) {
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
        disposable.add(d);
    }

    /**
     * Switches the screen from the setup prompt to the usage view and renders used, remaining and
     * percent; it also saves the remaining text and percent to Hawk.
     */
    public final void showTrafficUsage(Long usedBytes) {
        settingFlowText.setVisibility(View.GONE); // 隐藏【设置套餐流量布局】
        String usedTraffic = NetworkUtils.formatGigabytes(usedBytes);
        usedTrafficText.setText(usedTraffic); // 设置【已用流量】文案

        // One GB is taken as 1024³ bytes; a 2 GB plan gives 2,147,483,648.
        float flowTotal = totalGb * 1024 * 1024 * 1024;
        // With 0.5 GB used (536,870,912 bytes) on that plan, 1,610,612,736 bytes remain.
        float lastFlow = flowTotal - usedBytes;
        String lastTraffic = NetworkUtils.formatGigabytes((long) lastFlow);
        lastTrafficText.setText(lastTraffic); // 【剩余流量】
        Hawk.put("KEY_MOBILE_FLOW_LAST_COUNT", lastTraffic);

        // 显示【流量波形图】
        flowWaveLayout.setVisibility(View.VISIBLE);

        LogUtils.d(TAG, " mFlowTotal= " + flowTotal);
        LogUtils.d(TAG, " lastFlow= " + lastFlow);
        // The wave view draws the remaining amount against the plan size, both truncated to long.
        flowWaveProgressView.setMax((long) flowTotal);
        flowWaveProgressView.setProgress((long) lastFlow);
        // The cast truncates: 75.9% shows as 75%, and the example above gives exactly 75.
        int lastPercent = (int) ((lastFlow/flowTotal) * 100);
        scaleText.setText(lastPercent + "%"); // 【剩余流量】 百分比
        Hawk.put("KEY_MOBILE_FLOW_PERCENT", lastPercent);
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        // The setup entry sets pendingDatePick so the dialog chain ends in the settle-day picker;
        // the plan-size row opens its dialog directly.
        int id = view.getId();
        if (id == R.id.back) {
            activity.finish();
        } else if (id == R.id.settingFlowTv) { // 设置套餐流量
            pendingDatePick = true;
            showFlowSettingDialog();
        } else if (id == R.id.flowTotalLay) { // 流量套餐
            showFlowTotalDialog();
        } else if (id == R.id.settleDateLay) { // 结算日期
            showSettleDatePicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes any pending usage query so its result does not reach views after the fragment
        // is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
