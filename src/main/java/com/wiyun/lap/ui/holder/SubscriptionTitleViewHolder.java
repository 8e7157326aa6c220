/*
 * Shows a subscription dialog title as text next to an icon. It applies the config's text, color
 * and size, then moves the icon down so it lines up with a text line of that size.
 */
package com.wiyun.lap.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wiyun.lap.R;
import com.wiyun.lap.net.model.SubscriptionDialogConfig_Title;
import com.wiyun.lap.utils.DensityUtil;

public class SubscriptionTitleViewHolder extends CommonViewHolder<SubscriptionDialogConfig_Title> {
    private TextView titleView;
    private ImageView iconView;

    /**
     * One paint per holder, used only to measure font metrics at the bound text size.
     */
    private Paint measurePaint = new TextPaint();

    public SubscriptionTitleViewHolder(View view) {
        super(view);

        titleView = view.findViewById(R.id.title);
        iconView = view.findViewById(R.id.icon);
    }

    public static SubscriptionTitleViewHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.subscription_title_layout, parent, false);
        return new SubscriptionTitleViewHolder(view);
    }

    @Override
    public void onBind(SubscriptionDialogConfig_Title item, int position) {
        titleView.setText(item.text);

        String color = item.color;
        // A color without its leading '#' gets one before parsing.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        titleView.setTextColor(Color.parseColor(color));

        titleView.setTextSize(item.textSize);

        // offset the icon by half the difference between the line height and the icon size
        measurePaint.setTextSize(item.textSize);
        Paint.FontMetrics fm = measurePaint.getFontMetrics();
        // With top -30, bottom 9 and leading 0: (30 + 9 + 0 - 12) / 2 is 13.5, cut to 13 by the
        // int cast; adding 2 gives 15, which is then converted from dp to px.
        int space = (int) ((Math.abs(fm.top) + Math.abs(fm.bottom) + Math.abs(fm.leading) - 12.0F) / 2.0F) + 2;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        params.topMargin = DensityUtil.dpToPx(iconView.getContext(), space);
        iconView.setLayoutParams(params);
    }
}
