/*
 * Inflates one row layout and stores itself as that row's tag, so a recycled row view can be
 * mapped back to its holder. It also caches child views by id. obtain reuses the tagged holder
 * only when its layout id matches the requested one.
 */
package com.garrilix.wifi.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder {

    public View itemView;
    /**
     * A lookup that finds nothing is stored as null, which still reads as a miss. An absent id is
     * therefore searched again on each call.
     */
    public final  SparseArray<View> views;
    public int layoutId;
    public int  position;
    public Object data;

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // obtain relies on this tag to recover the holder from a recycled view.
        itemView.setTag(this);
    }

    public static CommonViewHolder obtain(Context ctx, View view ,ViewGroup parent,int layoutId,int position){
        if (view == null){
            return new CommonViewHolder(ctx,parent,layoutId,position);
        }else {
            CommonViewHolder holder = (CommonViewHolder) view.getTag();
            // A recycled row inflated from another layout is not reused. For example, a holder for
            // layout A asked for layout B yields a freshly inflated holder.
            if (holder.layoutId !=layoutId){
                return new CommonViewHolder(ctx,parent,layoutId,position);
            }
            holder.position = position;
            return holder;
        }
    }

    public <T extends View> T findView(int viewId){
        View view = views.get(viewId);
        if (view == null){
            view = this.itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        return (T) view;
    }
    public <T extends View> T  getView(int viewId){
        return findView(viewId);
    }

    public void setData(Object data){
        this.data = data;
    }

    public View getItemView(){
        return itemView;
    }

}
