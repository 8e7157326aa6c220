/*
 * Shows the locally stored price alerts in a swipe list and keeps them in step with the server.
 * setupList loads PriceAlert.getAll() into the alerts field that AlertAdapter reads. reloadAlerts,
 * removeAlert and syncAlerts change that list and then refresh the adapter and the empty image.
 * Each row's right swipe menu has two items, and onItemClick maps their positions to editing or
 * deleting. A local broadcast and EventBus events trigger reloads, button tint updates and a
 * server sync; registerReceivers subscribes to both and onDestroy unsubscribes.
 */
package com.wiyun.lap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wiyun.lap.R;
import com.wiyun.lap.api.ApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.callback.ProductCallback;
import com.wiyun.lap.model.AmazonProductInfo;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.net.model.Alert;
import com.wiyun.lap.net.model.CommonResponse;
import com.wiyun.lap.net.model.GetAllAlertsResponse;
import com.wiyun.lap.net.model.UIConfig;
import com.wiyun.lap.ui.event.SubscriptionStateEvent;
import com.wiyun.lap.ui.event.UiConfigChangedEvent;
import com.wiyun.lap.ui.holder.PriceAlertViewHolder;
import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.AnalyticsHelper;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.CategoryCache;
import com.wiyun.lap.utils.ClickThrottle;
import com.wiyun.lap.utils.ColorUtil;
import com.wiyun.lap.utils.DensityUtil;
import com.wiyun.lap.utils.PriceDialogHelper;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyListFragment extends TitledFragment implements OnItemMenuClickListener, SwipeMenuCreator {
    /**
     * Text of the first swipe menu item; this and the two fields below are read in onCreateMenu
     * for every row.
     */
    String editMenuTitle;
    int deleteMenuColor;
    String deleteMenuTitle;

    SwipeRecyclerView recyclerView;
    ImageView emptyView;
    ImageView addButton;

    String title;

    PriceDialogHelper alertDialogs;

    AppPrefs prefs;

    ApiClient alertApi;

    AnalyticsHelper tracker;

    /**
     * Backing list for AlertAdapter, read by position in removeAlert and showAlertMenu; it is null
     * until setupList assigns it, so reading it earlier throws.
     */
    private List<PriceAlert> alerts;

    @Keep
    public static MyListFragment create() {
        // Instances come from ProductListFragment, not from this class directly.
        return new ProductListFragment();
    }

    /**
     * Synchronize the alert between the server and the app.
     */
    private void syncAlerts() {
        // Fetches every server alert, then merges in three steps: index them by product id, update
        // local alerts that differ, then store server-only alerts; a result with a nonzero errCode
        // changes nothing.
        alertApi.getAllAlerts(new ResponseObserver<GetAllAlertsResponse>() {
            @Override
            protected void onResult(GetAllAlertsResponse result) {
                if (result.errCode == 0) {
                    boolean dirty = false;
                    // Keyed by product_id, so if the server sends two alerts with the same id, the
                    // later one wins.
                    Map<String, Alert> remoteAlerts = new HashMap<>();
                    if (result.alerts != null) {
                        for (Alert alert : result.alerts) {
                            remoteAlerts.put(alert.product_id, alert);
                        }
                    }

                    for (PriceAlert priceAlert : alerts) {
                        // remove rather than get, so after this loop the map holds only alerts
                        // with no local counterpart; e.g. server A and B with local A leaves just
                        // B.
                        Alert alert = remoteAlerts.remove(priceAlert.getProductId());
                        if (alert != null) {
                            // The server sends alerted as an int where 1 means true; a local alert
                            // is rewritten and saved only when that flag or the target price
                            // differs, so unchanged rows cause no save and no reload.
                            if (priceAlert.isAlerted() != (alert.alerted == 1) ||
                                    priceAlert.getTargetPrice() != alert.target_price) {
                                priceAlert.setAlerted(alert.alerted == 1);
                                priceAlert.setTargetPrice(alert.target_price);
                                priceAlert.save();
                                dirty = true;
                            }
                        }
                    }

                    for (Alert alert : remoteAlerts.values()) {
                        // A server-only alert missing its url, image or name is completed from a
                        // product lookup before saving; a complete one is saved straight away.
                        if (TextUtils.isEmpty(alert.url) || TextUtils.isEmpty(alert.image_url) ||
                                TextUtils.isEmpty(alert.name)) {
                            // This path is asynchronous and does not set dirty: each successful
                            // lookup saves and reloads on its own, and a failed lookup leaves the
                            // alert unsaved until a later sync.
                            AmazonUtil.fetchProductDetails(alert.toProduct(), new ProductCallback() {
                                @Override
                                public void onSuccess(AmazonProductInfo product) {
                                    // Some fields are empty on server, update data in local list.
                                    PriceAlert priceAlert = PriceAlert.getOrCreate(product.toProduct());
                                    priceAlert.setTargetPrice(alert.target_price);
                                    priceAlert.setImageUrl(product.getImageUrl());
                                    priceAlert.setName(product.getName());
                                    priceAlert.setUrl(product.getUrl());
                                    priceAlert.setFlag(alert.flag);
                                    priceAlert.save();

                                    reloadAlerts();
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        } else {
                            // Copies every server field onto the PriceAlert obtained for this
                            // product and saves it; setting dirty defers the reload so it happens
                            // once for all such alerts.
                            PriceAlert priceAlert = PriceAlert.getOrCreate(alert.toProduct());
                            priceAlert.setTargetPrice(alert.target_price);
                            priceAlert.setImageUrl(alert.image_url);
                            priceAlert.setName(alert.name);
                            priceAlert.setUrl(alert.url);
                            priceAlert.setFlag(alert.flag);
                            priceAlert.save();
                            dirty = true;
                        }
                    }

                    // One reload covers every synchronous update from both loops.
                    if (dirty) {
                        // Reload items.
                        reloadAlerts();
                    }
                }
            }
        });
    }

    /**
     * Reads the alerts field by position at bind time, so the field must be reassigned or changed
     * before notifyDataSetChanged is called.
     */
    private class AlertAdapter extends RecyclerView.Adapter<PriceAlertViewHolder> {
        @Override
        public int getItemCount() {
            return alerts.size();
        }

        @Override
        public PriceAlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built from the context alone; parent and viewType are not used.
            return PriceAlertViewHolder.create(getContext());
        }

        @Override
        public void onBindViewHolder(PriceAlertViewHolder holder, int position) {
            holder.onBind(alerts.get(position), position);
        }
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // The order of the two items sets the menu position handled in onItemClick: the first (green) opens
        // the alert dialog, the second removes the alert. Both are 80dp wide and fill the row
        // height.
        SwipeMenuItem editItem = new SwipeMenuItem(getContext());
        editItem.setText(editMenuTitle);
        editItem.setBackgroundColor(Color.parseColor("#45BF1C"));
        editItem.setTextSize(14);
        editItem.setWidth(DensityUtil.dpToPx(getContext(), 80));
        editItem.setTextColor(Color.WHITE);
        editItem.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(editItem); // 添加菜单到右侧。

        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
        deleteItem.setText(deleteMenuTitle);
        deleteItem.setBackgroundColor(deleteMenuColor);
        deleteItem.setTextSize(14);
        deleteItem.setWidth(DensityUtil.dpToPx(getContext(), 80));
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem); // 添加菜单到右侧。
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        menuBridge.closeMenu(); // 关闭被点击的菜单。

        int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        // Index 0 is the first item added in onCreateMenu, index 1 the second.
        if (menuPosition == 0) {
            showAlertMenu(adapterPosition);
        } else if (menuPosition == 1) {
            removeAlert(adapterPosition);
        }
    }

    /**
     * Deletes locally and updates the list first, then asks the server to delete, so the row is
     * gone before the server answers and the reply changes nothing here.
     */
    private void removeAlert(int position) {
        // Taken before alerts.remove(position) because its product and domain ids are still needed
        // for both the local and the server delete.
        PriceAlert alert = alerts.get(position);
        // Delete from local and server.
        PriceAlert.remove(alert.getProductId(), alert.getDomainId());
        alerts.remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
        // Shows the empty image once the last alert is removed.
        emptyView.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);

        alertApi.deleteAlert(alert.getProductId(), new ResponseObserver<CommonResponse>() {
            @Override
            protected void onResult(CommonResponse result) {

            }
        });
    }

    private void showAlertMenu(int position) {
        PriceAlert alert = alerts.get(position);
        // On dismiss the whole list is redrawn, so the row shows whatever the dialog changed on
        // this alert object.
        alertDialogs.showAlertDialog(getActivity(), alert).setOnDismissListener(dialog -> {
            recyclerView.getAdapter().notifyDataSetChanged();
        });
    }

    /**
     * Guards callbacks and event handlers that can arrive after the fragment has lost its
     * activity.
     */
    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isDestroyed();
    }

    /**
     * Taps rejected by ClickThrottle for the add button's id are dropped; otherwise page index 3
     * of the host is selected, which needs the host activity to be a MainActivity.
     */
    void openBrowseTab() {
        if (!ClickThrottle.getInstance().isAllowed(R.id.add_button)) {
            return;
        }

        ((MainActivity) getActivity()).selectPage(3);
    }

    /**
     * Replaces the list with a fresh PriceAlert.getAll() instead of patching it, so every save
     * made during syncAlerts shows up; does nothing once the activity is gone.
     */
    void reloadAlerts() {
        if (isActivityGone()) {
            return;
        }

        alerts = PriceAlert.getAll();
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Tints the add button with add_button_bg_color from the cached UI config; without a cached
     * config the button keeps its current tint.
     */
    void applyUiConfig() {
        if (isActivityGone() || addButton == null) {
            return;
        }

        UIConfig config = CategoryCache.getUiConfig();
        if (config != null) {
            addButton.setBackgroundTintList(ColorStateList.valueOf(ColorUtil.parseColor(config.add_button_bg_color)));
        }
    }

    /**
     * Any ACTION_ALERT_ADDED local broadcast triggers a full reload; the intent's extras are not
     * read.
     */
    private BroadcastReceiver alertAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadAlerts();
        }
    };

    /**
     * Undoes both registrations made in registerReceivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(alertAddedReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers on the UI thread, so applyUiConfig can touch the button directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIConfigFetched(UiConfigChangedEvent event) {
        applyUiConfig();
    }

    /**
     * Sticky, so a verification posted before this fragment registered is still delivered. Sync
     * runs only when prefs exists and getTokenId().get() is positive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocalSubscriptionVerified(SubscriptionStateEvent event) {
        if (prefs != null && prefs.getTokenId().get() > 0) {
            syncAlerts();
        }
    }

    /**
     * Logs a screen view each time the fragment becomes visible and a tracker is set; becoming
     * hidden logs nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && tracker != null) {
            tracker.logScreenView(MyListFragment.class.getSimpleName(), "mylist");
        }
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    void registerReceivers() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(alertAddedReceiver, new IntentFilter("com.wiyun.lap.ACTION_ALERT_ADDED"));
        EventBus.getDefault().register(this);
    }

    /**
     * Must run before reloadAlerts, removeAlert or showAlertMenu, which all call
     * recyclerView.getAdapter(). It loads alerts before attaching AlertAdapter so getItemCount has
     * a list from the first layout, and it makes this fragment both the swipe menu creator and the
     * menu click listener.
     */
    void setupList() {
        alerts = PriceAlert.getAll();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnItemMenuClickListener(this);
        recyclerView.setSwipeMenuCreator(this);
        recyclerView.setAdapter(new AlertAdapter());
        emptyView.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);

        applyUiConfig();
    }
}
