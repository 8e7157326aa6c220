/*
 * Hosts an in-app WebView browser for the Amazon store of the user's region and lets the user look
 * up or track the price of the product page being shown. setUpWebView configures the WebView,
 * loads the home page unless embedded in deals, and starts a once-per-second poll through
 * pollHandler. Each poll runs refreshState, which updates back/forward visibility and, when the
 * current URL changes, resolves an ASIN asynchronously and shows the find-price button only if one
 * was found. findLowestPrice turns currentAsin and the current URL into a Product, then either
 * asks to re-track it or fetches its price. embedInDeals is set by readArguments and read by
 * setUpWebView, so the arguments must be read first for the flag to take effect.
 */
package com.wiyun.lap.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;

import com.wiyun.lap.callback.ActionCallback;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.net.model.UIConfig;
import com.wiyun.lap.ui.event.RegionChangedEvent;
import com.wiyun.lap.ui.event.UiConfigChangedEvent;
import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.AnalyticsHelper;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.BaseHelper;
import com.wiyun.lap.utils.CategoryCache;
import com.wiyun.lap.utils.ColorUtil;
import com.wiyun.lap.utils.Logger;
import com.wiyun.lap.utils.MainThreadHandler;
import com.wiyun.lap.utils.PriceDialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragment extends TitledFragment {
    WebView webView;
    AppPrefs prefs;
    ProgressBar progressBar;
    BaseHelper dialogMessenger;
    PriceDialogHelper priceAlertManager;
    AnalyticsHelper analytics;
    Button findPriceButton;
    ImageButton backButton;
    ImageButton forwardButton;

    /**
     * Text for the page title and for the toasts and re-track dialog that findLowestPrice shows.
     */
    String title;
    String noPriceMessage;
    String alertMessage;
    String cancelLabel;
    String confirmLabel;
    String alertTitle;
    String unsupportedUrlMessage;

    /**
     * ASIN for the page at lastUrl, set by the resolveAsin callback; findLowestPrice fills it from
     * the URL when it is still empty.
     */
    private String currentAsin;
    /**
     * Returned by currentUrl when the history has no current entry, so callers always get a
     * non-null string.
     */
    private String emptyUrl = "";
    /**
     * URL last handled by refreshState; the resolveAsin callback compares against it to drop
     * results for a page the user has left. While there is no history entry, both this and
     * currentUrl() are empty, and the poll only reschedules.
     */
    private String lastUrl = "";
    /**
     * When true, setUpWebView loads no start page, and the view stays blank until loadUrl or a
     * region change loads one.
     */
    private boolean embedInDeals;

    /**
     * Callbacks check this before touching views or dialogs, because they can fire after getActivity() is
     * null or destroyed.
     */
    private boolean isUnavailable() {
        return getActivity() == null || getActivity().isDestroyed();
    }

    @Keep
    public static BrowseFragment create() {
        // Standalone browser that loads the home page itself.
        return create(false);
    }

    @Keep
    public static BrowseFragment create(boolean embedInDeals) {
        // Returns the ProductBrowseFragment subclass. The flag goes in the arguments under
        // "embed_in_deals", and readArguments reads it back with a default of false.
        BrowseFragment fragment = new ProductBrowseFragment();
        Bundle b = new Bundle();
        b.putBoolean("embed_in_deals", embedInDeals);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Reads the URL of the current entry from a snapshot of the back/forward list; an index of -1
     * (empty history) yields emptyUrl.
     */
    private String currentUrl() {
        WebBackForwardList historyList = webView.copyBackForwardList();
        String url;
        if (historyList.getCurrentIndex() != -1) {
            url = historyList.getItemAtIndex(historyList.getCurrentIndex()).getUrl();
        } else {
            url = emptyUrl;
        }
        return url;
    }

    /*package*/ void setUpWebView() {
        // Pinch zoom without on-screen controls, JavaScript and DOM storage on, and LOAD_NO_CACHE
        // so pages come from the network rather than the HTTP cache.
        WebSettings s = webView.getSettings();

        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setSupportMultipleWindows(false);
        s.setAppCacheEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAppCacheMaxSize(Long.MAX_VALUE);
        s.setPluginState(WebSettings.PluginState.ON_DEMAND);
        s.setGeolocationEnabled(true);
        s.setUseWideViewPort(true);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setMediaPlaybackRequiresUserGesture(false);
        // Mixed content mode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log("onPageFinished: " + url);
                super.onPageFinished(view, url);
                // The client can outlive the fragment's views, so these checks keep a late
                // callback from touching the progress bar or logging analytics after teardown.
                if (BrowseFragment.this.webView != null && !isUnavailable()) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    analytics.logSelectContent("browse_amazon");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (BrowseFragment.this.webView == null || getActivity() == null || getActivity().isDestroyed()) {
                    return false;
                }
                String url = request.getUrl().toString();
                Logger.log("shouldOverrideUrlLoading: " + url);
                // Navigation is kept inside this WebView: the pending load is stopped and the
                // requested URL loaded here.
                view.stopLoading();
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                Logger.log("onPageStarted: " + url);
                super.onPageStarted(view, url, bitmap);

                if (BrowseFragment.this.webView == null || getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        applyTitleBarTint();

        if (!embedInDeals) {
            String url = String.format("https://www.amazon.%s", AmazonUtil.getDomainSuffix(AmazonUtil.getLocaleDomainId()));
            webView.loadUrl(url);
        }

        // All three buttons start hidden, and the first poll one second later shows whichever
        // apply.
        backButton.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);
        findPriceButton.setVisibility(View.INVISIBLE);
        pollHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    /**
     * Ignored when called before the WebView is bound.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Saves the URL of the entry it is about to return to as the last URL in prefs, then
     * navigates; the index check skips the save when the snapshot has no earlier entry.
     */
    void goBack() {
        if (webView.canGoBack()) {
            WebBackForwardList historyList = webView.copyBackForwardList();
            if (historyList.getCurrentIndex() > 0) {
                String url = historyList.getItemAtIndex(historyList.getCurrentIndex() - 1).getUrl();
                prefs.edit().setLastUrl().put(url).apply();
            }
            webView.goBack();
        }
    }

    /*package*/ void findLowestPrice() {
        analytics.logSelectContent("find_lowest_price");
        if (!dialogMessenger.hasCredits(getContext())) {
            return;
        }
        if (!dialogMessenger.checkLogin(getContext())) {
            return;
        }
        String url = currentUrl();
        // Fallback for when the poll has not resolved an ASIN yet; the extracted value stays in
        // currentAsin for later calls.
        if (TextUtils.isEmpty(currentAsin)) {
            currentAsin = AmazonUtil.extractAsin(url);
        }
        if (TextUtils.isEmpty(currentAsin)) {
            dialogMessenger.showToast(noPriceMessage);
            return;
        }
        if (!AmazonUtil.isAmazonUrl(url)) {
            dialogMessenger.showToast(unsupportedUrlMessage);
            return;
        }
        // The domain comes from the page URL rather than the region setting, so a product on
        // another store domain is tracked on that domain.
        int domainId = AmazonUtil.getDomainIdFromUrl(url);
        final Product p = new Product(url, currentAsin, domainId);
        if (PriceAlert.hasPriceAlert(p)) {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setCancelable(true);
            b.setTitle(alertTitle);
            b.setMessage(alertMessage);
            b.setNegativeButton(cancelLabel, null);
            b.setPositiveButton(confirmLabel, (dialog, whichButton) -> trackProduct(p));
            b.setCancelable(true);
            b.show();
        } else {
            priceAlertManager.fetchProduct(getActivity(), p);
        }
    }

    /**
     * Mirror of goBack: stores the next entry's URL when the snapshot has one, then navigates
     * forward.
     */
    void goForward() {
        if (webView.canGoForward()) {
            WebBackForwardList historyList = webView.copyBackForwardList();
            if (historyList.getCurrentIndex() < historyList.getSize() - 1) {
                String url = historyList.getItemAtIndex(historyList.getCurrentIndex() + 1).getUrl();
                prefs.edit().setLastUrl().put(url).apply();
            }
            webView.goForward();
        }
    }

    /*package*/ void trackProduct(Product p) {
        // The dialog needs getActivity(), so nothing is shown once it is gone.
        if (isUnavailable()) {
            return;
        }
        PriceAlert alert = PriceAlert.withId(p);
        priceAlertManager.showAlertDialog(getActivity(), alert);
    }

    /*package*/ void refreshState() {
        if (webView != null) {
            if (isUnavailable()) {
                return;
            }
        } else {
            return;
        }
        backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
        forwardButton.setVisibility(webView.canGoForward() ? View.VISIBLE : View.INVISIBLE);
        final String url = currentUrl();
        // The comparison ignores case, and only a new URL starts ASIN resolution, so a page left
        // open costs one string compare per second.
        if (url.equalsIgnoreCase(lastUrl)) {
            pollHandler.sendEmptyMessageDelayed(1000, 1000);
            return;
        }
        // Set before resolving, so the callback can tell whether its result still belongs to the
        // page being shown.
        lastUrl = url;
        AmazonUtil.resolveAsin(url, new ActionCallback() {
            @Override
            public void onConfirm(String processedUrl, String asin) {
                // A result for a URL other than the latest one is ignored.
                if (processedUrl.equalsIgnoreCase(lastUrl)) {
                    currentAsin = asin;
                    // The button change is posted to the main thread through MainThreadHandler, so
                    // it does not depend on which thread the callback runs on.
                    MainThreadHandler.scheduleNow(() -> {
                        if (findPriceButton != null) {
                            // An empty or null asin hides the button; any other value shows it.
                            findPriceButton.setVisibility(TextUtils.isEmpty(asin) ? View.INVISIBLE : View.VISIBLE);
                        }
                    });
                    // pollHandler is null after onDestroy, so a late callback does not restart polling.
                    if (pollHandler != null) {
                        pollHandler.sendEmptyMessageDelayed(1000, 1000);
                    }
                }
            }

            @Override
            public void onCancel() {
                MainThreadHandler.scheduleNow(() -> {
                    if (findPriceButton != null) {
                        findPriceButton.setVisibility(View.INVISIBLE);
                    }
                });
                if (pollHandler != null) {
                    pollHandler.sendEmptyMessageDelayed(1000, 1000);
                }
            }
        });
    }

    /*package*/ void applyTitleBarTint() {
        if (isUnavailable()) {
            return;
        }
        UIConfig config = CategoryCache.getUiConfig();
        if (config != null && backButton != null && forwardButton != null && findPriceButton != null) {
            backButton.setBackgroundTintList(ColorStateList.valueOf(ColorUtil.parseColor(config.title_bar_bg_color)));
            forwardButton.setBackgroundTintList(ColorStateList.valueOf(ColorUtil.parseColor(config.title_bar_bg_color)));
            findPriceButton.setBackgroundTintList(ColorStateList.valueOf(ColorUtil.parseColor(config.title_bar_bg_color)));
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop events, detach the WebView client so page callbacks stop, then drop
        // queued polls and null pollHandler.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.setWebViewClient(null);
        }
        if (pollHandler != null) {
            pollHandler.removeMessages(1000);
            pollHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Message code 1000 runs one refreshState. Every send in this class uses that code with a 1000
     * ms delay, which gives a poll about once a second.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    refreshState();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Reloads the home page using the domain id saved in prefs, not the locale domain used by
     * setUpWebView; this runs even when embedInDeals is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegionChanged(RegionChangedEvent e) {
        String url = String.format("https://www.amazon.%s", AmazonUtil.getDomainSuffix(prefs.getDomainId().get()));
        webView.loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIConfigFetched(UiConfigChangedEvent e) {
        applyTitleBarTint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a screen view each time the page becomes visible, but not while analytics is still
        // unset.
        if (isVisibleToUser && analytics != null) {
            analytics.logScreenView(BrowseFragment.class.getSimpleName(), "search");
        }
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    void readArguments() {
        // Reads the flag stored by create, defaulting to false if it is absent.
        embedInDeals = getArguments().getBoolean("embed_in_deals", false);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }
}
