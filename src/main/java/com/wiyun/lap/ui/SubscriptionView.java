/*
 * Frame view that builds a subscription screen from the cached server config and starts purchases.
 * countItems loads the config and counts rows, and must run before bindConfig and the adapter.
 * bindConfig styles one button and description per configured button and fills a list that
 * flattens each item's title and sub-titles. Button taps pass the id stored in the button's tag to
 * BillingManager, and the result comes back through onSuccess or onError, which forward to
 * paymentCallback.
 */
package com.wiyun.lap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wiyun.lap.R;
import com.wiyun.lap.callback.VoidCallback;
import com.wiyun.lap.net.model.SubscriptionDialogConfig;
import com.wiyun.lap.net.model.SubscriptionDialogConfig_Button;
import com.wiyun.lap.net.model.SubscriptionDialogConfig_Item;
import com.wiyun.lap.net.model.SubscriptionDialogConfig_Title;
import com.wiyun.lap.ui.holder.CommonViewHolder;
import com.wiyun.lap.ui.holder.SubscriptionTitleTextViewHolder;
import com.wiyun.lap.ui.holder.SubscriptionTitleViewHolder;
import com.wiyun.lap.utils.BaseHelper;
import com.wiyun.lap.utils.BillingManager;
import com.wiyun.lap.utils.CategoryCache;
import com.wiyun.lap.utils.ColorUtil;
import com.wiyun.lap.utils.ClickThrottle;

import java.util.List;

/**
 * Shows the subscription options from the server config and starts purchases.
 */
public class SubscriptionView extends FrameLayout implements VoidCallback {
    /**
     * Flattened row count: one per item plus one per sub-title.
     */
    private int itemCount;
    View background;

    RecyclerView list;

    /**
     * Matched by index with descriptions and config.buttons; bindConfig writes button i and
     * description i from config button i, so the config cannot have more buttons than these lists
     * hold.
     */
    List<Button> buttons;

    List<TextView> descriptions;

    private SubscriptionDialogConfig config;

    private VoidCallback paymentCallback;

    public SubscriptionView(Context context) {
        super(context);
    }

    public void setSubscriptionDialogListener(SubscriptionDialog.SubscriptionDialogListener listener) {

    }

    /**
     * Each tap is throttled on its own button id, then buys the subscription_id that bindConfig
     * stored in that button's tag.
     */
    void buttonFirst() {
        if (!ClickThrottle.getInstance().isAllowed(R.id.buttonFirst)) {
            return;
        }
        purchase((String) buttons.get(0).getTag());
    }

    void buttonSecond() {
        if (!ClickThrottle.getInstance().isAllowed(R.id.buttonSecond)) {
            return;
        }
        purchase((String) buttons.get(1).getTag());
    }

    void buttonThird() {
        if (!ClickThrottle.getInstance().isAllowed(R.id.buttonThird)) {
            return;
        }
        purchase((String) buttons.get(2).getTag());
    }

    private void purchase(String productId) {
        // Passes this view as the callback, so the billing result arrives in onSuccess or onError
        // below; the context must be an Activity.
        purchaseHelper.launchPurchaseFlow((Activity) getContext(), productId, this);
    }

    BillingManager purchaseHelper;

    String purchaseFailedMessage;

    BaseHelper dialogMessenger;

    @Override
    public void onSuccess() {
        // With no paymentCallback set, a success has no further effect here.
        if (paymentCallback != null) {
            paymentCallback.onSuccess();
        }
    }

    @Override
    public void onError() {
        // A failed purchase shows a toast built from purchaseFailedMessage, then notifies the callback.
        dialogMessenger.showToast(purchaseFailedMessage);

        if (paymentCallback != null) {
            paymentCallback.onError();
        }
    }

    /**
     * Example: items with 2 and 0 sub-titles give 2 + 2 = 4 rows; with null items the count stays
     * 0 and the list is empty.
     */
    void countItems() {
        config = CategoryCache.getSubscriptionConfig();
        itemCount = 0;

        if (config.items != null) {
            itemCount = config.items.size();
            for (SubscriptionDialogConfig_Item item : config.items) {
                if (item.sub_titles != null) {
                    itemCount += item.sub_titles.size();
                }
            }
        }
    }

    void bindConfig() {
        // Needs config, which countItems sets.
        background.setBackgroundColor(ColorUtil.parseColor(config.bg_color));

        int count = config.buttons.size();
        for (int i = 0; i < count; i++) {
            SubscriptionDialogConfig_Button button = config.buttons.get(i);
            buttons.get(i).setText(button.title);
            buttons.get(i).setTextSize(button.textSize);
            buttons.get(i).setBackgroundTintList(ColorStateList.valueOf(
                    ColorUtil.parseColor(button.buttonBgColor)));
            buttons.get(i).setTextColor(ColorUtil.parseColor(button.buttonTextColor));
            buttons.get(i).setTag(button.subscription_id);
            descriptions.get(i).setText(button.desc);
            descriptions.get(i).setTextSize(button.descSize);
            descriptions.get(i).setTextColor(ColorUtil.parseColor(button.descColor));
        }

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new SubscriptionAdapter());
    }

    private class SubscriptionAdapter extends RecyclerView.Adapter<CommonViewHolder<SubscriptionDialogConfig_Title>> {

        @Override
        public int getItemCount() {
            return itemCount;
        }

        /**
         * Treats each item as a block of 1 + subCount rows: block index 0 is the title (type 0),
         * the next subCount are sub-titles (type 1), otherwise the block is skipped. Example:
         * blocks of size 3 and 1, index 3 becomes 3 - 3 = 0, the second item's title. Past the end
         * it returns 0.
         */
        private int typeAt(int index) {
            for (SubscriptionDialogConfig_Item item : config.items) {
                int subCount = item.sub_titles == null ? 0 : item.sub_titles.size();
                if (index == 0) {
                    return 0;
                } else if (index - 1 < subCount) {
                    return 1;
                } else {
                    index -= subCount + 1;
                }
            }

            return 0;
        }

        /**
         * Same walk as typeAt, but returns the title object itself, or null past the last row.
         */
        private SubscriptionDialogConfig_Title titleAt(int index) {
            for (SubscriptionDialogConfig_Item item : config.items) {
                int subCount = item.sub_titles == null ? 0 : item.sub_titles.size();
                if (index == 0) {
                    return item.title;
                } else if (index - 1 < subCount) {
                    return item.sub_titles.get(index - 1);
                } else {
                    index -= subCount + 1;
                }
            }

            return null;
        }

        @Override
        public CommonViewHolder<SubscriptionDialogConfig_Title> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types come from typeAt: 0 gets a title holder, any other value a sub-title holder.
            if (viewType == 0) // Title.
            {
                return SubscriptionTitleTextViewHolder.create(getContext(), parent);
            } else // Sub title.
            {
                return SubscriptionTitleViewHolder.create(getContext(), parent);
            }
        }

        @Override
        public void onBindViewHolder(CommonViewHolder<SubscriptionDialogConfig_Title> holder, int position) {
            holder.onBind(titleAt(position), position);
        }

        @Override
        public int getItemViewType(int index) {
            return typeAt(index);
        }
    }

    /**
     * Must be set before a purchase completes for the result to be forwarded.
     */
    public void setPaymentCallback(VoidCallback callback) {
        paymentCallback = callback;
    }
}
