/*
 * Binds an AppUseSum to the summary row of the app usage detail list, showing the total number of
 * uses and the approximate total minutes.
 */
package com.garrilix.wifi.sample.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUseSum;

import me.drakeet.multitype.ItemViewBinder;

public class AppUseSumBinder extends ItemViewBinder<AppUseSum, AppUseSumBinder.AppUseSumViewHolder> {
    @NonNull
    @Override
    public AppUseSumViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AppUseSumViewHolder(inflater.inflate(R.layout.item_app_use_detail_sum, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppUseSumViewHolder holder, @NonNull AppUseSum sum) {
        // A null sum skips binding, so a recycled holder keeps its previous text.
        if (sum == null) {
            return;
        }

        // The labels are fixed Chinese text joined around the numbers, not string resources; for
        // example, sumNumber 3 and sumTime 12 give "使用次数3次" and "约12分钟".
        AppUseSumViewHolder.getSumView(holder).setText("使用次数" + sum.getSumNumber() + "次");
        AppUseSumViewHolder.getTimeSumView(holder).setText("约" + sum.getSumTime() + "分钟");
    }

    public static class AppUseSumViewHolder extends RecyclerView.ViewHolder {
        public TextView sumView;
        public TextView timeSumView;

        public AppUseSumViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both ids must exist in item_app_use_detail_sum, or the setText calls in
            // onBindViewHolder hit null views.
            sumView = itemView.findViewById(R.id.useSumTv);
            timeSumView = itemView.findViewById(R.id.useTimeSumTv);
        }

        public static TextView getSumView(AppUseSumViewHolder holder) {
            return holder.sumView;
        }

        public static TextView getTimeSumView(AppUseSumViewHolder holder) {
            return holder.timeSumView;
        }
    }
}
