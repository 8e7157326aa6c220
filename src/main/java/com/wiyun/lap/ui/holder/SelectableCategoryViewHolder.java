/*
 * Binds one category to a row of the category popup. The bound SelectableItem is kept as the row's
 * tag and its name fills the name view. Its selected flag sets the selected state of both the
 * toggle and the row.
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

public class SelectableCategoryViewHolder extends CommonViewHolder<SelectableItem<Category>> {
    private View rootView;
    private TextView nameView;
    private TextView toggleView;

    public SelectableCategoryViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        nameView = itemView.findViewById(R.id.name);
        toggleView = itemView.findViewById(R.id.toggle);

        // A tap reads the item back from the tag, inverts its selected flag in place and repaints
        // both views from it. Later binds of the same item therefore show the new state.
        rootView.setOnClickListener(v -> {
            SelectableItem<Category> data = (SelectableItem<Category>) v.getTag();
            data.setSelected(!data.isSelected());
            toggleView.setSelected(data.isSelected());
            rootView.setSelected(data.isSelected());
        });
    }

    public static SelectableCategoryViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.popup_category_item, parent, false);
        return new SelectableCategoryViewHolder(view);
    }

    @Override
    public void onBind(SelectableItem<Category> selectableItem, int position) {
        rootView.setTag(selectableItem);
        nameView.setText(selectableItem.getItem().name);
        toggleView.setSelected(selectableItem.isSelected());
        rootView.setSelected(selectableItem.isSelected());
    }
}
