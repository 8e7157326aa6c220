/*
 * Applies one title config from the subscription dialog to a bare TextView: its text, color, size
 * and alignment.
 */
package com.wiyun.lap.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wiyun.lap.R;
import com.wiyun.lap.net.model.SubscriptionDialogConfig_Title;

public class SubscriptionTitleTextViewHolder
        extends CommonViewHolder<SubscriptionDialogConfig_Title> {
    private TextView textView;

    public SubscriptionTitleTextViewHolder(View view) {
        super(view);

        // The root of the inflated layout must itself be a TextView, or this cast throws.
        textView = (TextView) view;
    }

    public static SubscriptionTitleTextViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.subscription_title_text_layout, parent, false);
        return new SubscriptionTitleTextViewHolder(view);
    }

    @Override
    public void onBind(SubscriptionDialogConfig_Title item, int position) {
        textView.setText(item.text);

        String color = item.color;
        // A color given without its leading '#' gets one, so both forms reach Color.parseColor.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        textView.setTextColor(Color.parseColor(color));

        textView.setTextSize(item.textSize);
        // Only "center", in any letter case, centers the text; any other value, null included,
        // aligns to the start.
        if ("center".equalsIgnoreCase(item.alignment)) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
    }
}
