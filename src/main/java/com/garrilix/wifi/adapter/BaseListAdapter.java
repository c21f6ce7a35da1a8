package com.garrilix.wifi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrilix.wifi.adapter.interfaces.ItemBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * no listners or clickers here
 */
public abstract  class BaseListAdapter<T> extends BaseAdapter implements ItemBinder<T> {

    /**
     * A ListView adapter with the same binding scheme as the recycler one, but with no click
     * listeners.
     */
    public final List items;
    public final Context context;
    public final int viewType;

    public BaseListAdapter(Context context,int viewType, List<T> items){
        //根据传入的内容进行初始化赋值操作
        this.items = items == null ? new ArrayList() : new ArrayList(items);
        this.context = context;
        this.viewType = viewType;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= this.items.size() ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = this.getItem(position);
        // The item type is used as the layout id, so a recycled row from another layout is
        // re-inflated.
        CommonViewHolder vh = CommonViewHolder.obtain(this.context, convertView, parent, getViewType(item), position);
        // Data is set before bind so the bind code can read this row's item back from the holder.
        vh.setData(item);
        bind(vh, (T) item,position);
        return vh.getItemView();
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions past the data, such as footers, are not clickable.
        return position < this.items.size();
    }


    /**
     *
     * @param items
     * if the data or view of ListView has changed,then call this method
     */
    public void setItems(List<T> items) {
        this.items.clear();
        // Old items are cleared first; a null argument throws and leaves the list empty.
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public int getViewType(Object item) {
        return this.viewType;
    }
}
