/*
 * Binds a PackageLocal to the header of the app usage detail list: an app icon, a traffic line and
 * a link to the app's system settings page. onBindViewHolder stores the bound package on the
 * holder, and the holder's click handler reads it back to build the settings intent. A click
 * therefore acts on the package bound most recently. The getPath value serves as the package name
 * both for the icon lookup and for the package: URI.
 */
package com.garrilix.wifi.sample.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.used.time.AppInfoUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.probe.sample.bean.PackageLocal;

import me.drakeet.multitype.ItemViewBinder;

public class PackageTrafficBinder extends ItemViewBinder<PackageLocal, PackageTrafficBinder.PackageViewHolder> {
    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PackageViewHolder(inflater.inflate(R.layout.item_app_use_detail_head, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PackageViewHolder holder, @NonNull PackageLocal packageInfo) {
        if (packageInfo == null) {
            return;
        }

        holder.packageInfo = packageInfo;

        // An entry titled "系统应用" gets a fixed bundled icon; any other entry loads its own icon
        // through AppInfoUtils.
        if ("系统应用".equals(packageInfo.getTitle())) {
            PackageViewHolder.getIconView(holder).setImageResource(R.mipmap.sym_sever_icon);
        } else {
            Drawable drawable = AppInfoUtils.getAppIcon(holder.itemView.getContext(), packageInfo.getPath());
            PackageViewHolder.getIconView(holder).setImageDrawable(drawable);
        }

        // Both sizes go through NetworkUtils.formatSize and fill the two placeholders of the
        // app_use_traffic string, total size first and data size second.
        PackageViewHolder.getTrafficView(holder).setText(holder.itemView.getContext()
                .getString(R.string.app_use_traffic,
                        NetworkUtils.formatSize(packageInfo.getTotalSize()),
                        NetworkUtils.formatSize(packageInfo.getDataSize())));
    }

    public static class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView trafficView;
        /**
         * Set on every bind and read by onClick; it stays null until the first bind.
         */
        public PackageLocal packageInfo;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iconIv);
            trafficView = itemView.findViewById(R.id.trafficTv);
            // Only the settings label gets the click listener, not the whole row.
            itemView.findViewById(R.id.appSettingTv).setOnClickListener(this);
        }

        public static ImageView getIconView(PackageViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getTrafficView(PackageViewHolder holder) {
            return holder.trafficView;
        }

        @Override
        public void onClick(View v) {
            if (null == itemView) {
                return;
            }

            Context context = itemView.getContext();
            if (context == null) {
                return;
            }

            if (v.getId() == R.id.appSettingTv) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The activity is pinned by component name; where that class is absent or not
                // exported, the intent is resolved from the action alone.
                ComponentName name = new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                intent.setComponent(name);
                intent.setData(Uri.parse("package:" + packageInfo.getPath()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    // The retry clears the component so the system picks any activity that handles
                    // the action and URI; this retry is not wrapped in its own try.
                    context.startActivity(intent.setComponent(null));
                }
            }
        }
    }
}
