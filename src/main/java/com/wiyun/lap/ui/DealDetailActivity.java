/*
 * Shows one deal passed in the Intent: the product page in a WebView and its price figures in text
 * views. readDeal seeds currentPrice, savings and savingsPercent from the deal. setUpViews fills
 * the labels with dealTitle as placeholders, loads the product page and fetches live product
 * details. If the live minimum price is lower than the deal price, it recomputes the savings
 * against the deal average. Both fetch outcomes dismiss the progress dialog and call bindPrices;
 * readDeal must run before setUpViews, which reads deal.
 */
package com.wiyun.lap.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wiyun.lap.callback.ProductCallback;
import com.wiyun.lap.model.AmazonProductInfo;
import com.wiyun.lap.net.model.Deal;
import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.CategoryCache;
import com.wiyun.lap.utils.Logger;
import com.wiyun.lap.utils.PriceFormatter;

public class DealDetailActivity extends BaseSwipableActivity {
    WebView webView;
    TextView currentPriceView;
    TextView avgPriceView;
    TextView savingsView;
    TextView percentView;
    ProgressBar progressBar;
    private Deal deal;
    TextView dateView;
    String dealTitle;

    /**
     * Amounts are in hundredths of the currency unit, and bindPrices divides by 100, so 1999 is
     * formatted as 19.99.
     */
    private int currentPrice;
    private int savings;
    private int savingsPercent;

    void readDeal() {
        // Expects a serializable Deal under "deal" in the Intent extras.
        deal = (Deal) getIntent().getExtras().getSerializable("deal");
        currentPrice = deal.current;
        savings = deal.delta;
        savingsPercent = deal.delta_percent;
        CategoryCache.setConfigReady(true);
    }

    void setUpViews() {
        // Placeholder text until bindPrices replaces it after the fetch.
        currentPriceView.setText(dealTitle);
        avgPriceView.setText(dealTitle);
        savingsView.setText(dealTitle);
        percentView.setText(dealTitle);
        dateView.setText(dealTitle);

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log("onPageFinished: " + url);
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.log("shouldOverrideUrlLoading: " + url);
                view.stopLoading();
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                Logger.log("onPageStarted: " + url);
                super.onPageStarted(view, url, bitmap);

                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // Product page built from the deal's domain suffix and product id.
        String url = String.format("https://www.amazon.%s/gp/product/%s", AmazonUtil.getDomainSuffix(deal.domain_id), deal.product_id);
        Logger.log("load product page: " + url);
        webView.loadUrl(url);

        dialogMessenger.showProgress(this, dealTitle);
        AmazonUtil.fetchProductDetails(deal.toProduct(), new ProductCallback() {
            @Override
            public void onSuccess(AmazonProductInfo productInfo) {
                // Only a positive minimum below the current price replaces it. Example: avg 5000
                // and live minimum 3000 give savings 2000 and percent 2000*100/5000 = 40; integer
                // division truncates any fraction.
                if (productInfo.getMinPrice() > 0 && productInfo.getMinPrice() < currentPrice) {
                    Logger.log("extract amazon product info, it is " + productInfo.getMinPrice() + ", will use minimum one");
                    currentPrice = productInfo.getMinPrice();
                    savings = deal.avg - currentPrice;
                    savingsPercent = savings * 100 / deal.avg;
                }
                dialogMessenger.dismissProgress(dealTitle);
                bindPrices();
            }

            @Override
            public void onError() {
                // The deal's own figures from readDeal are kept.
                Logger.log("can not extract product info, use deal price as min price");
                dialogMessenger.dismissProgress(dealTitle);
                bindPrices();
            }
        });
    }

    /*package*/ void closeActivity() {
        finish();
    }

    /*package*/ void openProduct() {
        AmazonUtil.openInAmazonApp(this, deal.domain_id, deal.product_id);
    }

    /*package*/ void bindPrices() {
        // Each amount is converted from hundredths to a float and formatted for the deal's domain.
        currentPriceView.setText(PriceFormatter.formatPrice(currentPrice / 100.0f, deal.domain_id));
        avgPriceView.setText(PriceFormatter.formatPrice(deal.avg / 100.0f, deal.domain_id));
        savingsView.setText(PriceFormatter.formatPrice(savings / 100.0f, deal.domain_id));
        // %% prints a literal percent sign, so 40 becomes "40% off".
        percentView.setText(String.format("%d%% off", savingsPercent));
        dateView.setText(PriceFormatter.formatTimeAgo(this, deal.creation_date));
    }
}
