/*
 * Implemented by adapters to fill one row's views from its item and position.
 */
package com.garrilix.wifi.adapter.interfaces;

import com.garrilix.wifi.adapter.CommonViewHolder;

public interface ItemBinder<T> {

    void bind(CommonViewHolder holder, T item, int position);

}
