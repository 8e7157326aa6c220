// Stand-in for the outside library FlycoTabLayout (CommonTabLayout), written for this app from its callers.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of tabs, each a vertical layout holding one AppCompatImageView icon above a TextView title.
 */
public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> tabData = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private OnTabSelectListener listener;
    private int currentTab;
    private boolean iconVisible = true;
    private boolean tabSpaceEqual = true;
    /**
     * Starts at 0, so no indicator is drawn until setIndicatorHeight is called; FlycoTabLayout
     * draws one by default.
     */
    private float indicatorHeightDp;
    // 0: no bold text, 1: the selected title is bold, 2: every title is bold
    private int textBold;
    /**
     * Black and gray defaults, where FlycoTabLayout defaults to white selected and translucent
     * white unselected titles.
     */
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    private float textSizeSp = 12f;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIconVisible(boolean visible) {
        iconVisible = visible;
        updateTabs();
    }

    /** Height in dp of the line drawn under the selected tab; 0 draws none. */
    public void setIndicatorHeight(float heightDp) {
        indicatorHeightDp = heightDp;
        invalidate();
    }

    public void setTabSpaceEqual(boolean equal) {
        tabSpaceEqual = equal;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public void setTextBold(int textBold) {
        this.textBold = textBold;
        updateTabs();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    public void setTextsize(float sizeSp) {
        textSizeSp = sizeSp;
        updateTabs();
    }

    public void setTabData(ArrayList<CustomTabEntity> data) {
        tabData.clear();
        // Null or empty data just leaves no tabs, whereas FlycoTabLayout throws
        // IllegalStateException for it.
        if (data != null) {
            tabData.addAll(data);
        }
        removeAllViews();
        for (int i = 0; i < tabData.size(); i++) {
            addView(createTab(i), tabParams());
        }
        updateTabs();
    }

    /** Selects a tab without telling the listener. */
    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
        invalidate();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private View createTab(final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int pad = dp(4);
        tab.setPadding(pad * 2, pad, pad * 2, pad);
        AppCompatImageView icon = new AppCompatImageView(getContext());
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        tab.addView(icon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        return tab;
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
        } else {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        }
    }

    private LayoutParams tabParams() {
        return tabSpaceEqual
                ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < tabData.size(); i++) {
            ViewGroup tab = (ViewGroup) getChildAt(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            TextView title = (TextView) tab.getChildAt(1);
            CustomTabEntity data = tabData.get(i);
            boolean selected = i == currentTab;
            icon.setVisibility(iconVisible ? VISIBLE : GONE);
            icon.setImageResource(selected ? data.getTabSelectedIcon() : data.getTabUnselectedIcon());
            title.setText(data.getTabTitle());
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            boolean bold = textBold == 2 || (textBold == 1 && selected);
            title.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicatorHeightDp > 0 && currentTab >= 0 && currentTab < getChildCount()) {
            View tab = getChildAt(currentTab);
            float height = indicatorHeightDp * getResources().getDisplayMetrics().density;
            // The line takes the selected title colour, while FlycoTabLayout has its own indicator
            // colour, width, corner and margin settings.
            indicatorPaint.setColor(textSelectColor);
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
