/*
 * Shows one category as a selectable chip. onBind stores the SelectableItem as the row's tag and
 * copies its name and selected flag into the views. A tap flips that item's flag and mirrors it
 * onto the toggle and the row.
 */
package com.wiyun.lap.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wiyun.lap.R;
import com.wiyun.lap.net.model.Category;
import com.wiyun.lap.ui.model.SelectableItem;

public class CategoryChipViewHolder extends CommonViewHolder<SelectableItem<Category>> {
    private View rootView;
    private TextView nameView;
    private TextView toggleView;

    public CategoryChipViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        nameView = itemView.findViewById(R.id.name);
        toggleView = itemView.findViewById(R.id.toggle);

        // The tap changes the bound SelectableItem itself, so the choice lives in the data and
        // onBind restores it when the holder is recycled. It relies on onBind having set the tag
        // first.
        rootView.setOnClickListener(v -> {
            SelectableItem<Category> data = (SelectableItem<Category>) v.getTag();
            data.setSelected(!data.isSelected());
            toggleView.setSelected(data.isSelected());
            rootView.setSelected(data.isSelected());
        });
    }

    public static CategoryChipViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_category_chip_item, parent, false);
        return new CategoryChipViewHolder(view);
    }

    @Override
    public void onBind(SelectableItem<Category> selectableItem, int position) {
        rootView.setTag(selectableItem);
        nameView.setText(selectableItem.getItem().name);
        toggleView.setSelected(selectableItem.isSelected());
        rootView.setSelected(selectableItem.isSelected());
    }
}
