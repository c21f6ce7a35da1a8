/*
 * Shows a list of AccessPoint entries as rows built from the item_wifi layout. Each row shows the
 * network name, either a free mark or a status label, and a signal icon (locked or open) set to
 * the entry's signal level. Binding also writes the free flag back into each entry. Taps on a row
 * or its arrow go to optional listeners. The status listener is asked about every bound entry
 * whose status is neither empty nor the saved string.
 */
package com.garrilix.wifi.v.sample.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.probe.sample.bean.AccessPoint;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.AccessPointViewHolder> {
    public List<AccessPoint> accessPoints;

    public OnItemClickListener itemClickListener;
    public OnArrowClickListener arrowClickListener;

    public OnStatusListener statusListener;

    @Override
    public long getItemId(int position) {
        // The id is the entry's hashCode rather than its position, so it follows the object rather
        // than its place in the list.
        return accessPoints.get(position).hashCode();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setAccessPoints
        // is called; the methods that index the list run only when this count is above zero.
        return accessPoints == null ? 0 : accessPoints.size();
    }

    public void setAccessPoints(List<AccessPoint> accessPoints) {
        // The list is kept by reference, not copied, so later changes to it reach the screen only
        // after another notify call.
        this.accessPoints = accessPoints;
        notifyDataSetChanged();
    }

    public void setStatusListener(OnStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @NonNull
    @Override
    public AccessPointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccessPointViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AccessPointViewHolder holder, int position) {
        final AccessPoint accessPoint = accessPoints.get(position);
        holder.nameText.setText(accessPoint.ssid);
        // With the free wifi switch on, the first four entries that are not connected get the free mark
        if (AppConfigModel.config.getFree_wifi_switch() == 1
                && !holder.itemView.getContext().getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatus())
                && position < 4) {
            // The flag is stored on the entry so the status branch below, and any click listener,
            // can read it. Example with the switch on and row 1 connected: rows 0, 2 and 3 become
            // free, while rows 1, 4 and 5 do not.
            accessPoint.free = true;
            holder.stateIcon.setVisibility(View.VISIBLE);
            // A free row hides the status text; the branch below shows it again only for rows that
            // are not free.
            holder.stateText.setVisibility(View.GONE);
        } else {
            // Both branches reset the icon and the flag, because a recycled holder still carries
            // the previous row's state.
            holder.stateIcon.setVisibility(View.GONE);
            accessPoint.free = false;
        }
        if (accessPoint.hasStatus()) {
            if (!accessPoint.free) {
                holder.stateText.setVisibility(View.VISIBLE);
            }
            // A connected entry is never marked free, so its label is always shown here with the
            // pink background.
            if (holder.itemView.getContext().getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatus())) {
                holder.stateText.setText(accessPoint.getStatus());
                holder.stateText.setBackgroundResource(R.drawable.zqb_bg_shape_pink_8);
            } else if (!accessPoint.free) {
                holder.stateText.setText(accessPoint.getStatus());
                // Clearing the background removes the pink shape a recycled holder may still show
                // from a connected row.
                holder.stateText.setBackgroundResource(0);
            }
            // This runs on every bind, so scrolling a row back into view sends the request again.
            if (!accessPoint.getStatus().isEmpty()) {
                if (!holder.itemView.getContext().getString(R.string.network_wifi_status_saved).equals(accessPoint.getStatus())) {
                    if (statusListener != null) {
                        statusListener.onStatusRequest(accessPoint);
                    }
                }
            }
        } else {
            // A free row's text was already hidden above, so only a non-free row needs its
            // background and visibility cleared here.
            holder.stateText.setText("");
            if (!accessPoint.free) {
                holder.stateText.setBackgroundResource(0);
                holder.stateText.setVisibility(View.GONE);
            }
        }

        if (accessPoint.secured) {
            holder.signalIcon.setImageResource(R.drawable.zqb_icon_wifi_signal_lock_level);
        } else {
            holder.signalIcon.setImageResource(R.drawable.zqb_icon_wifi_signal_level);
        }
        // The level is applied to whichever of the two drawables was just set, so both must
        // respond to image levels.
        holder.signalIcon.setImageLevel(accessPoint.getSignalLevel());
        // The listeners are set again on each bind so that a recycled view reports the entry it
        // now shows.
        holder.itemView.setOnClickListener(v -> onItemClick(accessPoint, v));

        holder.arrowIcon.setOnClickListener(v -> {
            onArrowClick(accessPoint, v);
        });
    }

    /**
     * Item Click Handler
     */
    private void onItemClick(AccessPoint accessPoint, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(accessPoint);
        }
    }

    /**
     * Arrow Icon Click Handler
     */
    private void onArrowClick(AccessPoint accessPoint, View view) {
        if (arrowClickListener != null) {
            arrowClickListener.onArrowClick(accessPoint);
        }
    }

    public void setArrowClickListener(OnArrowClickListener arrowClickListener) {
        this.arrowClickListener = arrowClickListener;
    }


    /**
     * The views are looked up once when the holder is created, so binding only writes to them.
     */
    public static class AccessPointViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView signalIcon;
        public ImageView arrowIcon;

        public ImageView stateIcon;
        public TextView stateText;

        public AccessPointViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            stateText = itemView.findViewById(R.id.tvState);

            stateIcon = itemView.findViewById(R.id.tvStateIv);
            signalIcon = itemView.findViewById(R.id.ivSignal);
            arrowIcon = itemView.findViewById(R.id.arrowIv);
        }

    }

    /**
     * Item Click interface
     */
    public interface OnItemClickListener {
        /**
         * Item click callback
         */
        void onItemClick(AccessPoint accessPoint);
    }

    /**
     * Arrow Click interface
     */
    public interface OnArrowClickListener {
        /**
         * Arrow click callback
         */
        void onArrowClick(AccessPoint accessPoint);
    }

    public interface OnStatusListener {
        void onStatusRequest(AccessPoint accessPoint);
    }
}
