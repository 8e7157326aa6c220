/*
 * Base for list row holders: each subclass fills its views in onBind from one item of type T and
 * its adapter position.
 */
package com.wiyun.lap.ui.holder;

import android.view.View;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

@Keep
public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {

    public abstract void onBind(T item, int position);

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }
}
