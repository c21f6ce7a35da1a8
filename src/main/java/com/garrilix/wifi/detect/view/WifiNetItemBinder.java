/*
 * Binds one network check entry to a fixed row of icon, title, content, status and loading
 * indicator. Every bind sets every view, including the status colour and the indicator's
 * visibility, so recycled holders carry nothing over from an earlier bean. The holder creates one
 * endless rotation, and the indicator reuses it while the bean is unfinished.
 */
package com.garrilix.wifi.detect.view;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiNetBean;

public class WifiNetItemBinder extends  me.drakeet.multitype.ItemViewBinder<WifiNetBean, WifiNetItemBinder.WifiNetViewHolder> {


    @NonNull
    @Override
    public WifiNetViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WifiNetViewHolder(inflater.inflate(R.layout.item_wifi_net, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WifiNetViewHolder holder, @NonNull WifiNetBean wifiNetBean) {
        // The icon comes from the bean as a drawable resource id.
        WifiNetViewHolder.getIconView(holder).setImageResource(wifiNetBean.getIcon());
        WifiNetViewHolder.getTitleView(holder).setText(wifiNetBean.getTitle());
        WifiNetViewHolder.getContentView(holder).setText(wifiNetBean.getItemText());
        // The app's main tool colour is used only when the status is non-empty and contains the
        // marker text in the literal; a null, empty or any other status gets the fixed alert
        // colour.
        if(!TextUtils.isEmpty(wifiNetBean.getItemStatus()) && wifiNetBean.getItemStatus().contains("正常")) {
            WifiNetViewHolder.getStatusView(holder).setTextColor(holder.itemView.getContext().getColor(R.color.toolMainColor));
        } else {
            WifiNetViewHolder.getStatusView(holder).setTextColor(Color.parseColor("#FF584A"));
        }
        // Set after the colour; a null status shows as empty text.
        WifiNetViewHolder.getStatusView(holder).setText(wifiNetBean.getItemStatus());
        // Finished beans stop and hide the indicator; unfinished ones show it and attach the
        // holder's rotation.
        if(wifiNetBean.isEnd()) {
            WifiNetViewHolder.getLoadingView(holder).clearAnimation();
            WifiNetViewHolder.getLoadingView(holder).setVisibility(View.GONE);
        } else {
            WifiNetViewHolder.getLoadingView(holder).setVisibility(View.VISIBLE);
            WifiNetViewHolder.getLoadingView(holder).setAnimation(WifiNetViewHolder.getLoadingAnimation(holder));
        }
    }

    public static class WifiNetViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public ImageView loadingView;
        public TextView titleView;
        public TextView contentView;
        public TextView statusView;
        /**
         * One per holder, built in the constructor and shared by all binds of that holder.
         */
        public RotateAnimation loadingAnimation;

        public static TextView getStatusView(WifiNetViewHolder holder) {
            return holder.statusView;
        }

        public static ImageView getIconView(WifiNetViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getContentView(WifiNetViewHolder holder) {
            return holder.contentView;
        }

        public static ImageView getLoadingView(WifiNetViewHolder holder) {
            return holder.loadingView;
        }

        public static TextView getTitleView(WifiNetViewHolder holder) {
            return holder.titleView;
        }

        public static RotateAnimation getLoadingAnimation(WifiNetViewHolder holder) {
            return holder.loadingAnimation;
        }



        /**
         * Looks up all views once so binds only set content.
         */
        public WifiNetViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iconIv);
            titleView = itemView.findViewById(R.id.titleTv);
            contentView = itemView.findViewById(R.id.contentTv);
            statusView = itemView.findViewById(R.id.statusTv);
            itemView.findViewById(R.id.lineView);
            loadingView = itemView.findViewById(R.id.loadingIv);
            if(loadingAnimation == null) {
                // One turn around the centre every 800 ms at constant speed, endless, held at its
                // end state when stopped, starting after 10 ms.
                loadingAnimation = new RotateAnimation(
                        0f, 360f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                loadingAnimation.setDuration(800);
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                loadingAnimation.setFillAfter(true);
                loadingAnimation.setStartOffset(10);
            }
        }
    }
}
