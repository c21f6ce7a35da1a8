/*
 * Binds one UsageRecord to a row of the app usage detail list for the MultiType adapter.
 * onCreateViewHolder inflates the row layout, and the holder looks up its three text views once.
 * onBindViewHolder then fills them from the record on every bind.
 */
package com.garrilix.wifi.sample.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.used.time.UsageRecord;
import com.garrilix.wifi.utils.TimeUtil;

import me.drakeet.multitype.ItemViewBinder;

public class AppUseRecordBinder extends ItemViewBinder<UsageRecord, AppUseRecordBinder.AppUseRecordViewHolder> {
    @NonNull
    @Override
    public AppUseRecordViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new AppUseRecordViewHolder(inflater.inflate(R.layout.item_app_use_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppUseRecordViewHolder holder, @NonNull UsageRecord record) {
        if (record == null) {
            return;
        }

        AppUseRecordViewHolder.getStartTimeView(holder).setText(holder.itemView.getContext()
                .getString(R.string.app_use_start, record.getFirstEventTime()));
        AppUseRecordViewHolder.getExitTimeView(holder).setText(holder.itemView.getContext()
                    .getString(R.string.app_use_exit, record.getLastEventTime()));
        AppUseRecordViewHolder.getUseTimeView(holder).setText(holder.itemView.getContext()
                .getString(R.string.app_use_time, TimeUtil.formatDuration(record.getDuration())));
    }

    public static class AppUseRecordViewHolder extends RecyclerView.ViewHolder {
        public TextView startTimeView;
        public TextView exitTimeView;
        public TextView useTimeView;

        public AppUseRecordViewHolder(@NonNull View itemView) {
            super(itemView);

            startTimeView = itemView.findViewById(R.id.startTimeTv);
            exitTimeView = itemView.findViewById(R.id.exitTimeTv);
            useTimeView = itemView.findViewById(R.id.useTimeTv);
        }

        /**
         * Static accessors that take the holder explicitly; the binder reads the fields through
         * them rather than directly.
         */
        public static TextView getStartTimeView(AppUseRecordViewHolder holder) {
            return holder.startTimeView;
        }

        public static TextView getUseTimeView(AppUseRecordViewHolder holder) {
            return holder.useTimeView;
        }

        public static TextView getExitTimeView(AppUseRecordViewHolder holder) {
            return holder.exitTimeView;
        }
    }
}
