/*
 * Shows withdrawal records in a ListView, one row per record. Each row shows the stored nickname
 * plus the record's gold, money, time and status, each with a label prefix. The nickname is read
 * once from preferences in the constructor, so a later change only appears in an adapter built
 * after it. Rows are recycled through a ViewHolder kept in the row view's tag.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CzjlInfo;
import com.garrilix.wifi.utils.PreferenceHelper;

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly, not copied. A null list gives a count of zero.
     */
    public List<CzjlInfo> records;

    public LayoutInflater inflater;
    public ViewHolder holder = null;
    public String nickname;
    public PreferenceHelper prefs;

    public WithdrawRecordAdapter(Context ctx, List<CzjlInfo> records) {
        this.inflater = LayoutInflater.from(ctx);
        this.records = records;
        this.prefs = PreferenceHelper.getInstance(ctx);
        // Falls back to an empty string when no "myname" value is stored.
        this.nickname = prefs.getString("myname","");
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The five findViewById lookups run only when a row is first inflated. Recycled rows take
        // their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.txjl_list_item, null);
            holder.nameView = convertView.findViewById(R.id.tx_name);
            holder.moneyView = convertView.findViewById(R.id.ad_name);
            holder.timeView = convertView.findViewById(R.id.time);
            holder.goldView = convertView.findViewById(R.id.gold);
            holder.statusView = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CzjlInfo info = records.get(position);
        if (info != null) {
            holder.nameView.setText("提现昵称：" + nickname);
            holder.goldView.setText("扣除金币："+ info.getGold());
            // The money value is printed exactly as getMoney returns it, followed by the currency
            // unit, with no number formatting.
            holder.moneyView.setText("提现金额："+ info.getMoney() + "元");
            holder.timeView.setText("提现时间："+ info.getPayTime());
            holder.statusView.setText("提现状态："+ info.getStatus());
        }
        return convertView;
    }

    /**
     * Holds the five text views of one row so that recycled rows skip the view lookups.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView moneyView;
        public TextView timeView;
        public TextView goldView;
        public TextView statusView;
    }
}
