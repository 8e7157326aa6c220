/*
 * Runs the home screen. MainActivity_ first assigns strings and helpers and calls initFromIntent,
 * which registers for events and queues handling of the launch share. After the layout is set, it
 * binds the views and calls setupViews. setupViews applies the UI and subscription configs bundled
 * as assets, asks configApi for newer copies, builds the tab bar and a pager whose pages are
 * cached in the fragments map, and starts billing only when Google Play services reports success.
 * onTabSelect and onPageSelected keep the tab bar and pager in step. A region picked in the domain
 * context menu is saved to settingsStore and broadcast as RegionChangedEvent, which
 * onRegionChanged uses to refresh the region label.
 */
package com.wiyun.lap.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.wiyun.lap.R;
import com.wiyun.lap.api.ApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.callback.StringCallback;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.net.model.SubscriptionDialogConfig;
import com.wiyun.lap.net.model.UIConfig;
import com.wiyun.lap.ui.event.SubscriptionStateEvent;
import com.wiyun.lap.ui.event.RegionChangedEvent;
import com.wiyun.lap.ui.event.SelectionIndex;
import com.wiyun.lap.ui.event.UiConfigChangedEvent;
import com.wiyun.lap.ui.shared.TabEntity;
import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.AmazonUtil.Domain;
import com.wiyun.lap.utils.AnalyticsHelper;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.AssetReader;
import com.wiyun.lap.utils.BillingManager;
import com.wiyun.lap.utils.CategoryCache;
import com.wiyun.lap.utils.ColorUtil;
import com.wiyun.lap.utils.Logger;
import com.wiyun.lap.utils.PushTokenFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen: a five-page pager kept in step with a five-entry tab bar, a drawer, a region
 * selector and handling of shared links. The fields below are assigned by MainActivity_ in
 * injectFields and onViewChanged before any method here uses them.
 */
public class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener, com.flyco.tablayout.listener.OnTabSelectListener, ViewPager.OnPageChangeListener, SubscriptionDialog.SubscriptionDialogListener {

    CommonTabLayout tabLayout;
    DrawerLayout drawerLayout;
    ViewPager viewPager;
    TextView titleView;
    TextView domainView;
    View titleBarView;
    TextView statusBarView;
    TextView versionText;

    AppPrefs settingsStore;
    PushTokenFetcher pushTokenFetcher;
    ApiClient configApi;
    BillingManager billingManager;
    AnalyticsHelper analytics;

    String dealsTitle;
    String dealsWeekTitle;
    String dealsTodayTitle;
    String homeTitle;
    String myListTitle;
    String productListTitle;
    String browseTitle;
    String settingsTitle;
    String feedbackSubject;
    String feedbackChooserTitle;
    String shareText;
    String alertTitle;
    String alertMessage;
    String positiveLabel;
    String alertNegativeLabel;
    String unsupportedDomainMessage;
    String helpCloseLabel;
    String subscriptionPrompt;

    /**
     * Pages cached by pager position (0 to 4). MainPagerAdapter.getItem fills it on first request, so
     * updateTitle finds nothing for a page that has not been built yet.
     */
    private Map<Integer, TitledFragment> fragments = new HashMap<>();
    /**
     * Only onLocalSubscriptionVerified sets this to true. While it is false, setupViews shows the
     * subscription progress prompt. checkSubscription clears the first-launch flag only once it is
     * true.
     */
    private boolean subscriptionVerified;

    /**
     * Walks the tree depth-first and appends every AppCompatImageView under view to out, in child
     * order. A ViewGroup is descended into but never added, so out holds only leaf image views in
     * layout order.
     */
    private void collectImageViews(View view, List<AppCompatImageView> out) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            final int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                collectImageViews(vg.getChildAt(i), out);
            }
        } else if (view instanceof AppCompatImageView) {
            out.add((AppCompatImageView) view);
        }
    }

    /**
     * applyTabIconTint treats the i-th icon returned here as the icon of tab i, so any extra image
     * view inside the tab bar would shift the match between icons and tabs.
     */
    private List<AppCompatImageView> getTabIcons() {
        final List<AppCompatImageView> out = new ArrayList<>();
        collectImageViews(tabLayout, out);
        return out;
    }

    /**
     * Acts only on an ACTION_SEND intent of type text/plain that carries a non-empty "url" extra,
     * and only after isUrlPromptAllowed and dialogMessenger.checkLogin both pass. If the product
     * already has a price alert, a yes/no dialog opens that alert. Otherwise the product is
     * fetched when its domain id is valid, or a toast reports the domain as unsupported.
     */
    private void handleSharedIntent(Intent intent) {
        if (!isUrlPromptAllowed()) {
            return;
        }
        final String action = intent.getAction();
        final String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action)) {
            if (!TextUtils.isEmpty(type) && "text/plain".equals(type)) {
                Bundle b = intent.getExtras();
                // Reads the "url" key rather than EXTRA_TEXT, so a plain text share without that
                // key stops here.
                final String url = b.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    if (dialogMessenger.checkLogin(this)) {
                        // The product holds the raw url plus the id and domain id that AmazonUtil
                        // parses out of it.
                        final Product product = new Product(url, AmazonUtil.extractAsin(url), AmazonUtil.getDomainIdFromUrl(url));
                        if (PriceAlert.hasPriceAlert(product)) {
                            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                            builder.setCancelable(true);
                            builder.setTitle(alertTitle);
                            builder.setMessage(alertMessage);
                            builder.setNegativeButton(alertNegativeLabel, null);
                            builder.setPositiveButton(
                                    positiveLabel,
                                    (d, w) -> {
                                        // Builds the alert for the shared product and opens it
                                        // through upgradeLauncher, posted with runOnUiThread from
                                        // the button callback.
                                        PriceAlert alert = PriceAlert.withId(product);
                                        runOnUiThread(() -> upgradeLauncher.showAlertDialogWithListener(MainActivity.this, alert, null));
                                    }
                            );
                            builder.setCancelable(true);
                            builder.show();
                        } else {
                            // Rejecting unknown domain ids here means fetchProductWithListener
                            // only ever receives products whose domain passes isValidDomainId.
                            if (!AmazonUtil.isValidDomainId(product.getDomainId())) {
                                dialogMessenger.showToast(unsupportedDomainMessage);
                            } else {
                                upgradeLauncher.fetchProductWithListener(MainActivity.this, product, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads in two stages. The bundled subscription_config.json is parsed at once into
     * CategoryCache, and configApi's answer replaces it only when errCode is 0. A failure to read
     * or parse the asset shows a fatal dialog whose action kills all processes. checkSubscription
     * runs after every server result, even a null or rejected one.
     */
    private void loadSubscriptionConfig() {
        try {
            String configText = AssetReader.readAsset(this, "subscription_config.json");
            final SubscriptionDialogConfig config = new Gson().fromJson(configText, SubscriptionDialogConfig.class);
            // A null parse result leaves the cached subscription config as it was.
            if (config != null) {
                CategoryCache.setSubscriptionConfig(config);
            }
        } catch (Throwable e) {
            dialogMessenger.showAlertDialog(
                    this, "Fatal error occurs during launching app, please kill and restart", () -> dialogMessenger.killAllProcesses(this));
        }
        configApi.getSubscriptionConfig(new ResponseObserver<SubscriptionDialogConfig>() {
            @Override
            protected void onResult(SubscriptionDialogConfig config) {
                if (config != null && config.errCode == 0) {
                    CategoryCache.setSubscriptionConfig(config);
                }
                checkSubscription();
            }
        });
    }

    /**
     * Uses the same two-stage load for UIConfig, except that a failure on the asset is ignored.
     * applyUiConfig and UiConfigChangedEvent fire once straight away with whatever the asset gave,
     * and again when the server answers, so subscribers must tolerate being notified twice.
     */
    private void loadUiConfig() {
        try {
            final String configText = AssetReader.readAsset(this, "ui_config.json");
            final UIConfig config = new Gson().fromJson(configText, UIConfig.class);
            if (config != null) {
                CategoryCache.setUiConfig(config);
            }
        } catch (Throwable e) {
        }

        configApi.getUiConfig(new ResponseObserver<UIConfig>() {
            @Override
            protected void onResult(UIConfig config) {
                if (config != null && config.errCode == 0) {
                    CategoryCache.setUiConfig(config);
                }
                applyUiConfig();
                EventBus.getDefault().post(new UiConfigChangedEvent());
            }
        });

        // Applied without waiting for the request, so the screen takes the asset's colours, or
        // keeps its defaults, until the server config arrives.
        applyUiConfig();
        EventBus.getDefault().post(new UiConfigChangedEvent());
    }

    /**
     * Reads only the fragments cache, so a position whose page getItem has not built yet leaves
     * the title text unchanged.
     */
    private void updateTitle(int position) {
        final TitledFragment fragment = fragments.get(position);
        if (fragment != null) {
            final String title = fragment.getPageTitle();
            titleView.setText(title);
        }
    }

    /**
     * Does nothing when neither icon colour is configured. Otherwise every icon is tinted, matched
     * by index against the current tab. For example, with current tab 2 and five icons, icon 2
     * gets the selected colour and icons 0, 1, 3 and 4 get the unselected colour.
     */
    private void applyTabIconTint() {
        final UIConfig config = CategoryCache.getUiConfig();
        if (config != null && (!TextUtils.isEmpty(config.tab_bar_icon_color_selected) || !TextUtils.isEmpty(config.tab_bar_icon_color_unselected))) {
            final int idx = tabLayout.getCurrentTab();
            final List<AppCompatImageView> imageViews = getTabIcons();
            for (int i = 0; i < imageViews.size(); i++) {
                final AppCompatImageView icon = imageViews.get(i);
                if (i == idx) {
                    icon.setImageTintList(ColorStateList.valueOf(ColorUtil.parseColor(config.tab_bar_icon_color_selected)));
                } else {
                    icon.setImageTintList(ColorStateList.valueOf(ColorUtil.parseColor(config.tab_bar_icon_color_unselected)));
                }
            }
        }
    }

    /**
     * Billing waits for the push token. Only a successful fetchToken leads to checkCurrentProduct
     * and then connectBilling. onError does nothing, so after a failed fetch billing stays
     * unconnected until this method is called again, from setupViews or onPurchaseResult.
     */
    private void registerBillingListener() {
        pushTokenFetcher.fetchToken(new StringCallback() {
            @Override
            public void onSuccess(String entity) {
                checkCurrentProduct();
                billingManager.connectBilling();
            }

            @Override
            public void onError() {
            }
        });
    }

    // page changed: keep the tab bar in sync
    @Override
    public void onPageSelected(int position) {
        // Skips all work when the tab bar already shows this position, so a change already
        // mirrored from onTabSelect is not applied twice.
        if (tabLayout.getCurrentTab() != position) {
            tabLayout.setCurrentTab(position);
            updateTitle(position);
            applyTabIconTint();
            // Only positions 0 to 2, the three DealsFragment pages built in MainPagerAdapter.getItem,
            // post SelectionIndex.
            if (position <= 2) {
                EventBus.getDefault().post(new SelectionIndex(position));
            }
        }
    }

    /**
     * Unlike onTabSelect and onPageSelected, this neither retints the tab icons nor posts SelectionIndex.
     */
    public void selectPage(int position) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
            updateTitle(position);
        }
    }

    // tab selected: keep the pager in sync
    @Override
    public void onTabSelect(int position) {
        // Mirror of onPageSelected, but the guard checks the pager's position instead of the tab
        // bar's, so tapping the tab of the current page does nothing.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
            updateTitle(position);
            applyTabIconTint();
            // Same rule as onPageSelected: tabs 3 and 4 map to the BrowseFragment and
            // MyListFragment pages, which get no SelectionIndex.
            if (position <= 2) {
                EventBus.getDefault().post(new SelectionIndex(position));
            }
        }
    }

    /**
     * Required by OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int newState) {

    }

    /**
     * Called at the end of injectFields, before super.onCreate and before any view is bound.
     * Registering here delivers an already-posted sticky SubscriptionStateEvent right
     * away, so subscriptionVerified can be true before setupViews checks it.
     */
    void initFromIntent() {
        // Handled once onCreate has set BaseActivity's helpers and the subscription config.
        UiThreadExecutor.runTask("", () -> handleSharedIntent(getIntent()), 0);
        EventBus.getDefault().register(this);
        // Logged once per activity creation, because initFromIntent runs only from injectFields
        // inside onCreate.
        analytics.logAppOpen();
    }

    /**
     * Needs the view fields bound by onViewChanged. The five tab entries must match, in order, the five
     * positions of MainPagerAdapter, because onTabSelect and onPageSelected pass the same index to both.
     */
    void setupViews() {
        // Loaded first, so the UI config's colours are in CategoryCache before the tab bar is
        // configured below.
        loadUiConfig();
        drawerLayout.addDrawerListener(this);
        // Shown as "v" followed by the version name, then "build" and the version code; %d needs
        // getVersionCode to return an integer type.
        versionText.setText(String.format("v%s build %d", dialogMessenger.getVersionName(), dialogMessenger.getVersionCode()));
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setIconVisible(true);
        tabLayout.setIndicatorHeight(0f);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextBold(0);
        // applyUiConfig also sets these two text colours from the UI config, so whichever of them
        // runs last decides the colours on screen.
        tabLayout.setTextSelectColor(Color.parseColor("#101010"));
        tabLayout.setTextUnselectColor(Color.parseColor("#929292"));
        tabLayout.setTextsize(11.f);

        final ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(homeTitle, R.drawable.ic_home, R.drawable.ic_home_inactive));
        tabEntities.add(new TabEntity(myListTitle, R.drawable.ic_store, R.drawable.ic_store_unselected));
        tabEntities.add(new TabEntity(productListTitle, R.drawable.ic_nav_deals, R.drawable.ic_nav_deals_inactive));
        tabEntities.add(new TabEntity(browseTitle, R.drawable.ic_browse, R.drawable.ic_browse_unselected));
        tabEntities.add(new TabEntity(settingsTitle, R.drawable.ic_show_chart, R.drawable.ic_show_chart_unselected));
        tabLayout.setTabData(tabEntities);
        // Starts on tab 0 to match the pager, which begins at item 0.
        tabLayout.setCurrentTab(0);
        final FragmentManager fragmentManager = getSupportFragmentManager();

        // With five pages, a limit of 5 puts every page within range of any current page, so the
        // pager builds and keeps all five. fragments then holds an entry for each position, and
        // updateTitle can find every page.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new MainPagerAdapter(fragmentManager));
        // The saved domain id picks the label and icon shown. onRegionChanged repeats the same
        // three steps after a change.
        final Domain domain = Domain.fromValue(settingsStore.getDomainId().get());
        domainView.setText(domain.nameRes);
        domainView.setCompoundDrawablesWithIntrinsicBounds(domain.iconRes, 0, 0, 0);
        // Needed so that showContextMenu in showRegionMenu opens the menu built in
        // onCreateContextMenu.
        registerForContextMenu(domainView);
        // Starts the subscription config load; its server callback ends by calling
        // checkSubscription.
        loadSubscriptionConfig();

        com.google.android.gms.common.GoogleApiAvailability availability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(this);
        // Only a result of 0 goes on to billing and the subscription prompt. Otherwise the
        // getErrorDialog dialog uses request code 2407, and MainActivity_.onActivityResult retries
        // billing on RESULT_OK.
        if (result != 0) {
            if (availability.isUserResolvableError(result)) {
                // 2407 is the request code handed back to onActivityResult
                availability.getErrorDialog(this, result, 2407).show();
            }
        } else {
            // Billing starts only from here or from a RESULT_OK in onPurchaseResult.
            registerBillingListener();
            // If the sticky SubscriptionStateEvent already arrived during initFromIntent, no
            // prompt is shown. Otherwise onLocalSubscriptionVerified later dismisses it, using the
            // same subscriptionPrompt text.
            if (!subscriptionVerified) {
                dialogMessenger.showProgress(this, subscriptionPrompt);
            }
        }
    }

    /**
     * Drawer callbacks are received but unused; setupViews registers this listener.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Checks only the left drawer. openSettings also calls this, so every toggle, including the
     * one made while opening settings, logs a "menu" select-content event.
     */
    void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
        analytics.logSelectContent("menu");
    }

    /**
     * Works only because setupViews registered domainView for context menus; the items come from
     * onCreateContextMenu.
     */
    void showRegionMenu() {
        domainView.showContextMenu();
    }

    /**
     * Reached only for request code 2407. data is unused, and any result other than RESULT_OK
     * leaves billing unconnected.
     */
    void onPurchaseResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            registerBillingListener();
        }
    }

    /**
     * Shares the store listing for this app's package name, prefixed by shareText. A null chooser
     * title leaves the system chooser's own heading.
     */
    void shareApp() {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, shareText);
        intent.putExtra(Intent.EXTRA_TEXT, String.format("%s --> https://play.google.com/store/apps/details?id=%s", shareText, getPackageName()));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens this package's store page with ACTION_VIEW, letting the system choose the app that
     * handles the URL.
     */
    void rateApp() {
        final String storeUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto; only the
     * subject is filled in.
     */
    void sendFeedbackEmail() {
        Uri uri = Uri.parse("mailto:feedback@mail.example");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_SUBJECT, feedbackSubject);
        startActivity(Intent.createChooser(it, feedbackChooserTitle));
    }

    /**
     * Loads the help page for the device language. For example, a language of "en" puts lang=en in
     * the query string.
     */
    void showHelpDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        final WebView webView = new WebView(this);
        webView.loadUrl(String.format("%s/html/help.html?lang=%s", "https://api.example:3008", Locale.getDefault().getLanguage()));
        webView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        builder.setView(webView);

        builder.setNegativeButton(helpCloseLabel, (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Toggles the drawer first, so this also logs the menu event, then asks upgradeLauncher for
     * its custom dialog, passing this activity as both arguments.
     */
    void openSettings() {
        toggleDrawer();
        upgradeLauncher.showCustomDialog(this, this);
    }

    /**
     * Menu item ids are domain values, set in onCreateContextMenu, so the id maps straight back to
     * a Domain. Picking the current region changes nothing. A new region is saved, and
     * RegionChangedEvent lets subscribers, including onRegionChanged, refresh.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final Domain domain = Domain.fromValue(item.getItemId());
        if (settingsStore.getDomainId().get() != domain.value) {
            settingsStore.edit().setDomainId().put(domain.value).apply();
            EventBus.getDefault().post(new RegionChangedEvent());
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Offers only US and CA. Each item uses its domain value as the id, so that
        // onContextItemSelected can map it back.
        if (v == domainView) {
            final List<Domain> domains = new ArrayList<>();
            domains.add(Domain.US);
            domains.add(Domain.CA);
            for (Domain domain : domains) {
                menu.add(Menu.NONE, domain.value, Menu.NONE, domain.nameRes).setIcon(domain.iconRes);
            }
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initFromIntent, so EventBus stops delivering events to
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sticky, so a SubscriptionStateEvent posted before registration is still delivered when
     * register runs. It marks the subscription verified, dismisses the prompt shown by setupViews,
     * and lets checkSubscription clear the first-launch flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocalSubscriptionVerified(SubscriptionStateEvent event) {
        Logger.log("main activity got LocalSubscriptionVerifiedEvent");
        subscriptionVerified = true;
        dialogMessenger.dismissProgress(subscriptionPrompt);
        checkSubscription();
    }

    /**
     * A share that arrives while the activity already exists is handled directly, without the
     * UiThreadExecutor deferral used for the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSharedIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegionChanged(RegionChangedEvent event) {
        final Domain domain = Domain.fromValue(settingsStore.getDomainId().get());
        domainView.setText(domain.nameRes);
        domainView.setCompoundDrawablesWithIntrinsicBounds(domain.iconRes, 0, 0, 0);
    }

    /**
     * A stored token id above 0 refreshes the current product. CategoryCache's config-ready flag
     * acts as a one-time skip: if it is set, this resume clears it and posts nothing; otherwise a
     * SelectionIndex without an index is posted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (settingsStore.getTokenId().get() > 0) {
            checkCurrentProduct();
        }
        if (!CategoryCache.isConfigReady()) {
            EventBus.getDefault().post(new SelectionIndex());
        } else {
            CategoryCache.setConfigReady(false);
        }
    }

    /**
     * Clears the first-launch flag only after verification. Both the subscription config callback
     * and onLocalSubscriptionVerified call this, so the first call made once verified clears the
     * flag, and later calls find it already false.
     */
    void checkSubscription() {
        if (settingsStore.isFirstLaunch().get() && subscriptionVerified) {
            settingsStore.edit().setFirstLaunch().put(false).apply();
        }
    }

    /**
     * The title bar colour is used for both the title bar and the status bar view. A page size is
     * stored only when it is positive, so zero or a missing value keeps the previous deal tab page
     * size.
     */
    void applyUiConfig() {
        final UIConfig config = CategoryCache.getUiConfig();
        if (config != null) {
            titleBarView.setBackgroundColor(ColorUtil.parseColor(config.title_bar_bg_color));
            tabLayout.setBackgroundColor(ColorUtil.parseColor(config.tab_bar_bg_color));
            viewPager.setBackgroundColor(ColorUtil.parseColor(config.content_bg_color));
            statusBarView.setBackgroundColor(ColorUtil.parseColor(config.title_bar_bg_color));
            tabLayout.setTextUnselectColor(ColorUtil.parseColor(config.tab_bar_text_color_unselected));
            tabLayout.setTextSelectColor(ColorUtil.parseColor(config.tab_bar_text_color_selected));
            applyTabIconTint();
            if (config.lowest_today_page_size > 0) {
                settingsStore.edit().setDealTabPageSize().put(config.lowest_today_page_size).apply();
            }
        }
    }

    /**
     * Always reports five pages. getItem builds each page at most once and stores it in fragments,
     * so later requests and updateTitle reuse the same instance.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            TitledFragment fragment = fragments.get(position);
            if (fragment == null) {
                // Positions 0 to 2 are DealsFragment pages whose deal_type equals the position,
                // all with list_style 2; only their title strings differ. Position 3 is
                // BrowseFragment and position 4 is MyListFragment.
                switch (position) {
                    case 0:
                        fragment = com.wiyun.lap.ui.DealsFragment.create();
                        Bundle b = new Bundle();
                        b.putString("title", dealsTitle);
                        b.putInt("deal_type", 0);
                        b.putInt("list_style", 2);
                        fragment.setArguments(b);
                        break;
                    case 1:
                        fragment = com.wiyun.lap.ui.DealsFragment.create();
                        b = new Bundle();
                        b.putString("title", dealsTodayTitle);
                        b.putInt("deal_type", 1);
                        b.putInt("list_style", 2);
                        fragment.setArguments(b);
                        break;
                    case 2:
                        fragment = com.wiyun.lap.ui.DealsFragment.create();
                        b = new Bundle();
                        b.putString("title", dealsWeekTitle);
                        b.putInt("deal_type", 2);
                        b.putInt("list_style", 2);
                        fragment.setArguments(b);
                        break;
                    case 3:
                        fragment = BrowseFragment.create();
                        break;
                    case 4:
                        fragment = MyListFragment.create();
                        break;
                }
                // getCount keeps position within 0 to 4, so each call that reaches here stores a
                // newly built page.
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
