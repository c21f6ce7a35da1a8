/*
 * Renders one detection step as a vertical stack of rows built by hand at bind time: a title row
 * with a spinning indicator, then one detail row per string in the bean's item list. Each bind
 * empties the holder's container first, so a recycled holder shows only the rows of the bean it is
 * now bound to. The holder keeps one endless rotation, and the title row's image reuses it until
 * the bean is marked finished.
 */
package com.garrilix.wifi.detect.view;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.utils.DisplayUtil;

import java.util.List;

public class WifiDetectItemBinder extends me.drakeet.multitype.ItemViewBinder<WifiDetectBean, WifiDetectItemBinder.WifiDetectViewHolder> {


    @NonNull
    @Override
    public WifiDetectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated against the parent without attaching, because RecyclerView attaches the item
        // view itself.
        return new WifiDetectViewHolder(inflater.inflate(R.layout.item_wifi_detect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WifiDetectViewHolder holder, @NonNull WifiDetectBean wifiDetectBean) {
        // Clearing before rebuilding keeps rows from an earlier bind from piling up; a bean with 4
        // items ends with 5 children, one title row plus four detail rows (34 + 4 × 44 = 210 dp).
        WifiDetectViewHolder.getItemLayout(holder).removeAllViews();
        // Inflated with no parent, so the layout root's own size attributes are dropped and
        // explicit params are set next.
        FrameLayout titleLayout = (FrameLayout) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_wifi_detect_title, null);
        // The title row is a fixed 34 dp high.
        titleLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(holder.itemView.getContext(), 34.0F)));
        TextView titleTv = titleLayout.findViewById(R.id.titleTv);
        titleTv.setText(wifiDetectBean.getTitle());
        ImageView imgView = titleLayout.findViewById(R.id.animationIv);
        // A finished step stops and hides the indicator; an unfinished one shows it spinning with
        // the holder's shared animation.
        if(wifiDetectBean.isEnd()) {
            imgView.clearAnimation();
            imgView.setVisibility(View.GONE);
        } else {
            imgView.setVisibility(View.VISIBLE);
            imgView.setAnimation(WifiDetectViewHolder.getRotateAnimation(holder));
        }
        WifiDetectViewHolder.getItemLayout(holder).addView(titleLayout);

        List<String> items = wifiDetectBean.getItems();
        // Null or empty items leave only the title row.
        if(items == null || items.isEmpty()) return;
        for(String itemText : items) {
            FrameLayout detailLayout = (FrameLayout) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_wifi_detect_detail, null);
            detailLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(holder.itemView.getContext(), 44.0F)));
            TextView leftTv = detailLayout.findViewById(R.id.leftTextTv);
            TextView rightTv = detailLayout.findViewById(R.id.rightTextTv);
            // Type 1 leaves the right-hand text as the layout defines it; any other type clears
            // its background and shows the bean's single item text on every row, so all rows of
            // one bean show the same result.
            if(wifiDetectBean.getItemType() != 1) {
                rightTv.setBackgroundResource(0);
                rightTv.setText(wifiDetectBean.getItemText());
                // Status 0 pairs one fixed colour with the safe icon on the right; any other
                // status uses another colour with the unsafe icon.
                if(wifiDetectBean.getItemStatus() == 0) {
                    rightTv.setTextColor(Color.parseColor("#3FC460"));
                    rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wifi_safe_icon_safe, 0);
                } else {
                    rightTv.setTextColor(Color.parseColor("#FF584A"));
                    rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.wifi_safe_icon_unsafe, 0);
                }
            }
            leftTv.setText(itemText);
            WifiDetectViewHolder.getItemLayout(holder).addView(detailLayout);
        }

    }

    public static class WifiDetectViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        /**
         * Created once per holder and reused by every bind of that holder.
         */
        public RotateAnimation rotateAnimation;

        public static LinearLayout getItemLayout(WifiDetectViewHolder holder) {
            return holder.itemLayout;
        }

        public static RotateAnimation getRotateAnimation(WifiDetectViewHolder holder) {
            return holder.rotateAnimation;
        }



        public WifiDetectViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemViewLay);
            if(rotateAnimation == null) {
                // Turns once around the view's centre every 800 ms at constant speed, repeats
                // without end and keeps its end state when stopped.
                rotateAnimation = new RotateAnimation(
                        0f, 360f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(800);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setStartOffset(10);
            }
        }
    }
}
