/*
 * Drives the browse page's web view through product and non-product pages and checks what its
 * find-price button does. The browse helper loads each URL, records it in the shadow's history so
 * back and forward work, then ticks once for the page poll that updates the buttons. Cases cover
 * button visibility, the dialogs it opens, an existing alert, a reviews page, a late lookup reply
 * and the refusals.
 */
package com.wiyun.lap.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.wiyun.lap.R;
import com.wiyun.lap.model.ProductInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BrowseFragmentTest extends ScreenTestCase {
    private static View browse(MainActivity_ main, String... urls) {
        View browse = page(main, ProductBrowseFragment.class).getView();
        WebView web = browse.findViewById(R.id.webview);
        for (String url : urls) {
            web.loadUrl(url);
            shadowOf(web).pushEntryToHistory(url); // as the device's web view does on a page load
        }
        tick(1); // the page poll
        return browse;
    }

    @Test
    public void findPriceOpensTheAlertDialogForAProductPage() throws Exception {
        MainActivity_ main = subscribedMain();
        View browse = page(main, ProductBrowseFragment.class).getView();
        WebView web = browse.findViewById(R.id.webview);
        View find = browse.findViewById(R.id.btn_find_price), back = browse.findViewById(R.id.btn_back);
        // The page starts on the shop's home URL before any browsing.
        assertEquals("https://www.amazon.com", shadowOf(web).getLastLoadedUrl());
        browse(main, "https://www.amazon.com", "https://www.amazon.com/dp/B0LAPUS001");
        assertEquals(View.VISIBLE, find.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        // Going back to the home page hides find price after the next poll and makes forward
        // available; forward returns to the product page and shows the button again.
        back.performClick();
        assertEquals("https://www.amazon.com", web.getOriginalUrl());
        tick(1);
        waitFor("find price hidden", () -> find.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, browse.findViewById(R.id.btn_forward).getVisibility());
        browse.findViewById(R.id.btn_forward).performClick();
        tick(1);
        waitFor("find price shown", () -> find.getVisibility() == View.VISIBLE);

        find.performClick();
        assertEquals("Wireless Noise Cancelling Headphones, 30h Battery", alertDialogText(R.id.product_name, "Wireless"));
        assertEquals("$149.99 (Amazon)", alertDialogText(R.id.current_price, "$"));
    }

    @Test
    public void aTrackedProductIsConfirmedThenItsAlertOpens() throws Exception {
        MainActivity_ main = subscribedMain();
        storeAlert("B0LAPUS002", 2500);
        // For a tracked product the button first asks for confirmation, and yes opens that alert
        // with its stored values.
        browse(main, "https://www.amazon.com/gp/product/B0LAPUS002").findViewById(R.id.btn_find_price).performClick();
        assertEquals(main.getString(R.string.alert_exists_message), message());
        yes();
        // The stored target of 2500 hundredths shows as 25.00.
        assertEquals("25.00", alertDialogText(R.id.target_price, "25"));
        assertEquals("Stored B0LAPUS002", alertDialogText(R.id.product_name, "Stored"));
    }

    @Test
    public void aReviewsPageResolvesToItsProductWhoseStoredInfoIsUsed() throws Exception {
        MainActivity_ main = subscribedMain();
        ProductInfo info = new ProductInfo();
        info.setProductId("B0LAPUS003");
        info.setDomainId(1);
        info.setName("Speaker as stored");
        // The dialog shows the name stored here; the ASIN comes from a reviews URL, which takes a
        // lookup before the button appears.
        info.updateOrCreate();
        View find = browse(main, "https://www.amazon.com/product-reviews/B0LAPUS003").findViewById(R.id.btn_find_price);
        waitFor("find price from the page's ASIN", () -> find.getVisibility() == View.VISIBLE);
        find.performClick();
        assertEquals("Speaker as stored", alertDialogText(R.id.product_name, "Speaker"));
        assertEquals("$55.99 (Amazon)", alertDialogText(R.id.current_price, "$"));
    }

    @Test
    public void aLookupAnsweredAfterThePageHasLeftItsScreenDoesNotCrash() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Uncaught exceptions from any thread are collected, so a crash in the late callback
        // surfaces in this assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MainActivity_ main = mainScreen(null, false);
            ProductBrowseFragment page = page(main, ProductBrowseFragment.class);
            String url = "https://www.amazon.com/product-reviews/B0LAPUS003";
            WebView web = page.getView().findViewById(R.id.webview);
            web.loadUrl(url);
            shadowOf(web).pushEntryToHistory(url);
            page.refreshState(); // asks the page for its ASIN, on the main thread
            tick(0);
            // The fragment is removed after the request starts and before its answer arrives, so
            // the answer lands on a page that is no longer attached.
            main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            Thread.sleep(1000); // the answer comes from the stand-in within that
            tick(0);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // The previous handler is restored even when the test fails, so later tests are not
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void findPriceIsRefusedWithoutATokenIdOrASubscription() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        View find = browse(main, "https://www.amazon.com/dp/B0LAPUS001").findViewById(R.id.btn_find_price);
        find.performClick();
        // Without a token id, the button shows the credit message.
        assertEquals(main.getString(R.string.credit_toast), message());

        // With a token but no subscription, the button shows the auth toast and the subscription
        // dialog, and three ticks later no alert dialog has followed.
        ownToken();
        find.performClick();
        tick(0);
        assertEquals(main.getString(R.string.err_need_auth), toast());
        assertTrue(dialog() instanceof SubscriptionDialog);
        tick(3);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof PriceAlertDialog);
    }
}
