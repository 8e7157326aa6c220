/*
 * Binds one sort option: the row shows the option's name resource and a button whose selected
 * state follows the item. Clicks go to a listener supplied by the caller.
 */
package com.wiyun.lap.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wiyun.lap.R;
import com.wiyun.lap.ui.model.SortKey;
import com.wiyun.lap.ui.model.SelectableItem;

public class SortKeyViewHolder extends CommonViewHolder<SelectableItem<SortKey>> {
    private View view;
    private Button button;
    private TextView nameView;

    public SortKeyViewHolder(View view, View.OnClickListener listener) {
        super(view);
        this.view = view;
        button = view.findViewById(R.id.button);
        nameView = view.findViewById(R.id.name);

        // Row and button share one listener, and both carry the bound item as their tag, so the
        // listener can read the item from whichever view was tapped.
        this.view.setOnClickListener(listener);
        button.setOnClickListener(listener);
    }

    public static SortKeyViewHolder create(Context context, ViewGroup parent,
                                           View.OnClickListener listener) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_sort_key_item, parent, false);
        return new SortKeyViewHolder(view, listener);
    }

    @Override
    public void onBind(SelectableItem<SortKey> selectableItem, int position) {
        view.setTag(selectableItem);
        button.setTag(selectableItem);
        // Only the button reflects the selection; the row itself is never marked selected here.
        nameView.setText(selectableItem.getItem().nameRes);
        button.setSelected(selectableItem.isSelected());
    }
}
