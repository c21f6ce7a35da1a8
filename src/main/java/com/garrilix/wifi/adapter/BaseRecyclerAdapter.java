/*
 * Feeds a RecyclerView from the adapter's own copy of the item list. The getViewType result is
 * used both as the RecyclerView view type and as the layout resource that CommonViewHolder
 * inflates. onCreateViewHolder wraps each new CommonViewHolder in an ItemViewHolder.
 * onBindViewHolder stores the row's item in that holder and then hands it to the subclass's bind.
 * The click and long-click listeners are read from the public fields when a click happens, so they
 * can be set or replaced after holders already exist.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.wifi.adapter.interfaces.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter <T> extends RecyclerView.Adapter implements ItemBinder<T> {

    /**
     * The constructor copies the caller's list, or starts empty on null. Later changes to the
     * caller's list only show up after setItems.
     */
    public final List items;
    public final Context context;
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;
    /**
     * This is the type returned for every item unless getViewType is overridden. It reaches
     * CommonViewHolder.obtain as a layout id, so it must name a layout resource.
     */
    public final int viewType;

    public BaseRecyclerAdapter(Context context, int viewType, List<T> items){
        //根据传入的内容进行初始化赋值操作
        this.items = items == null ? new ArrayList() : new ArrayList(items);
        this.context = context;
        this.viewType = viewType;
    }
    public Object getItem(int position){
        // A position at or past the end gives null instead of throwing. For example, position 3 on
        // a 3-item list returns null.
        return position >= this.items.size() ? null : this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Subclasses can override getViewType to pick a different layout per item. The value comes
        // back as the viewType argument of onCreateViewHolder.
        return this.getViewType(this.getItem(position));
    }

    public void clearItems(){
        this.items.clear();
        notifyDataSetChanged();
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        CommonViewHolder commonHolder = ((ItemViewHolder)holder).commonHolder;
        // The item is stored before bind so that bind code and click handlers can read the row's
        // item back from the holder.
        commonHolder.setData(this.getItem(position));
        this.bind(commonHolder,(T) getItem(position),position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null recycled view always inflates a fresh layout. The holder's position field stays
        // -1, and bind receives the position as an argument.
        CommonViewHolder vh = CommonViewHolder.obtain(this.context, null, parent, viewType, -1);
        return new ItemViewHolder(vh.getItemView(),vh);
    }


    public int getViewType(Object item) {
        return this.viewType;
    }

    /**
     * The contents are replaced in place, so the list instance never changes. A null argument
     * throws from addAll.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder v, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder v, View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        public CommonViewHolder commonHolder;

        public ItemViewHolder(View itemView, final CommonViewHolder commonHolder) {
            super(itemView);
            this.commonHolder = commonHolder;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up on every click, so one assigned after this holder
                    // was built still fires. If it is null, the click is ignored.
                    if (getClickListener(BaseRecyclerAdapter.this) != null) {
                        // getAdapterPosition reports the current position, which can differ from
                        // the position at bind time. It is NO_POSITION (-1) while an update is
                        // pending.
                        getClickListener(BaseRecyclerAdapter.this).onItemClick(ItemViewHolder.this, view, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (getLongClickListener(BaseRecyclerAdapter.this) != null) {
                        getLongClickListener(BaseRecyclerAdapter.this).onItemLongClick(ItemViewHolder.this, view, getAdapterPosition());
                        // Returning true consumes the long press. Returning false leaves it
                        // unconsumed.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    public static OnItemLongClickListener getLongClickListener(BaseRecyclerAdapter listAdapter) {
        return listAdapter.longClickListener;
    }

    public static OnItemClickListener getClickListener(BaseRecyclerAdapter myAdapter) {
        return myAdapter.clickListener;
    }
}
