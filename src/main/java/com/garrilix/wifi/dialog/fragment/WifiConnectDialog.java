/*
 * Lists the steps of a connection attempt in a RecyclerView and turns the bottom button into a
 * retry once any step has failed. The caller hands the list, SSID and mode to showWithStates
 * before showing, then calls updateAdapter as steps change. The adapter reads the states field on
 * every bind, so the rows show whatever that list holds after notifyDataSetChanged. connectTv and
 * adapter stay null until bindViews runs; updateAdapter called before that only keeps the list,
 * and bindViews later applies the button text itself. Back closes the dialog without any report.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.listener.IntCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress of a WiFi connection as a list of steps (state 0 pending, 1 done, 2 failed). Once a
 * step has failed the button reads as a retry and reports 1; otherwise it closes and reports 0,
 * as does the close icon. Either click dismisses the dialog first.
 */
public class WifiConnectDialog extends SimpleDialogFragment {

    /**
     * showWithStates and updateAdapter never store null here: the first swaps null for an empty
     * list, the second ignores it.
     */
    public List<WiFiStateBean> states = new ArrayList<>();
    public String ssid;
    // true for the free-unlock (cloud) steps, false for a direct connection with a password
    public boolean cloudMode;
    public IntCallback connectClickListener;

    public TextView connectTv;
    public StateAdapter adapter;

    public static WifiConnectDialog newInstance() {
        WifiConnectDialog dialog = new WifiConnectDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public boolean isDialogShown() {
        return showing;
    }

    public void setOnConnectClickListener(IntCallback connectClickListener) {
        this.connectClickListener = connectClickListener;
    }

    /**
     * The steps are assigned before show(), so bindViews can read them.
     */
    public void showWithStates(FragmentManager manager, String tag, List<WiFiStateBean> states, String ssid, boolean cloudMode) {
        this.states = states == null ? new ArrayList<>() : states;
        this.ssid = ssid;
        this.cloudMode = cloudMode;
        show(manager, tag);
    }

    /**
     * Takes the caller's current list and redraws the steps; before the view exists only the list
     * is kept.
     */
    public void updateAdapter(List<WiFiStateBean> states) {
        if (states != null) {
            // The caller's list is kept by reference, so later edits the caller makes to it also
            // show up on the next redraw.
            this.states = states;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wifi_connect;
    }

    @Override
    public void bindViews(View v) {
        dismissOnBack = true;
        TextView titleTv = v.findViewById(R.id.titleTv);
        TextView ssidTv = v.findViewById(R.id.ssidTv);
        ImageView closeIv = v.findViewById(R.id.closeIv);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        connectTv = v.findViewById(R.id.connectTv);
        titleTv.setText(cloudMode ? "正在免费解锁WiFi" : "正在连接WiFi");
        ssidTv.setText(ssid);
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        adapter = new StateAdapter();
        recyclerView.setAdapter(adapter);
        closeIv.setOnClickListener(this);
        connectTv.setOnClickListener(this);
        updateButton();
    }

    /**
     * Scans every step. One state 2 anywhere, e.g. states [1, 2, 0], gives true, and an empty list
     * gives false.
     */
    public final boolean hasFailed() {
        for (WiFiStateBean state : states) {
            if (state.getState() == 2) {
                return true;
            }
        }
        return false;
    }

    public final void updateButton() {
        // connectTv is still null when updateAdapter runs before bindViews.
        if (connectTv == null) {
            return;
        }
        if (hasFailed()) {
            connectTv.setText(cloudMode ? "再次免费解锁" : "输入密码连接");
        } else {
            connectTv.setText("关闭");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the connect button after a failure reports 1. The close icon always reports 0, and
        // so does the connect button while it reads 关闭. hasFailed is evaluated before dismissing,
        // against the list as it stands at click time.
        int choice = view.getId() == R.id.connectTv && hasFailed() ? 1 : 0;
        dismissDialog();
        if (connectClickListener != null) {
            connectClickListener.onChoice(choice);
        }
    }

    public class StateAdapter extends RecyclerView.Adapter<StateAdapter.StateViewHolder> {

        @NonNull
        @Override
        public StateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_net, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StateViewHolder holder, int position) {
            WiFiStateBean state = states.get(position);
            holder.titleTv.setText(state.getContent());
            if (state.getState() == 1) {
                holder.statusTv.setText("完成");
            } else if (state.getState() == 2) {
                holder.statusTv.setText("失败");
            } else {
                holder.statusTv.setText("");
            }
            // The spinner image stands for a step still pending.
            holder.loadingIv.setVisibility(state.getState() == 0 ? View.VISIBLE : View.GONE);
            holder.statusTv.setVisibility(state.getState() == 0 ? View.GONE : View.VISIBLE);
            // The connector line is made INVISIBLE rather than GONE, so the last row keeps its
            // height. With 3 steps, only position 2 hides the line.
            holder.lineView.setVisibility(position == states.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return states.size();
        }

        public class StateViewHolder extends RecyclerView.ViewHolder {
            public TextView titleTv;
            public TextView statusTv;
            public ImageView loadingIv;
            public View lineView;

            public StateViewHolder(View itemView) {
                super(itemView);
                titleTv = itemView.findViewById(R.id.titleTv);
                statusTv = itemView.findViewById(R.id.statusTv);
                loadingIv = itemView.findViewById(R.id.loadingIv);
                lineView = itemView.findViewById(R.id.lineView);
                // The shared row layout also has an icon and a second text, which step rows never
                // use.
                itemView.findViewById(R.id.iconIv).setVisibility(View.GONE);
                itemView.findViewById(R.id.contentTv).setVisibility(View.GONE);
            }
        }
    }
}
