package com.wiyun.lap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.R;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.model.ProductInfo;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseFragmentTest extends AppTestCase {
    // ---- helpers shared by the job tests of jobs 10 to 18 ----

    /** The main screen as launched; with Play services the device has com.google.android.gms. */
    public static MainActivity_ mainScreen(Intent intent, boolean playServices) {
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        }
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }

    public static void tick(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @SuppressWarnings("unchecked")
    public static <T> T page(MainActivity_ main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no page " + type);
    }

    public static PriceAlert storeAlert(String asin, int target, int flag) {
        PriceAlert alert = PriceAlert.getOrCreate(new Product("https://www.amazon.com/dp/" + asin, asin, 1));
        alert.setName("Stored " + asin);
        alert.setTargetPrice(target);
        alert.setFlag(flag);
        alert.save();
        return alert;
    }

    /** The dialog shown last that is still showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the alert dialog and returns the text of one of its views once it holds want. */
    public static String alertDialogText(int id, String want) throws InterruptedException {
        waitFor("the price alert dialog", () -> dialog() instanceof PriceAlertDialog && dialog().isShowing());
        TextView view = dialog().findViewById(id);
        waitFor(want, () -> view.getText().toString().contains(want));
        return view.getText().toString();
    }

    public static void clickButton(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- job 10 ----

    private static void navigate(WebView web, String url) {
        web.loadUrl(url);
        shadowOf(web).pushEntryToHistory(url); // what the device's web view does on a page load
    }

    @Test
    public void findPriceOpensTheAlertDialogForAProductPage() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        registerToken();
        subscribe(main, "monthly_subscription");
        View browse = page(main, ProductBrowseFragment.class).getView();
        WebView web = browse.findViewById(R.id.webview);
        View find = browse.findViewById(R.id.btn_find_price), back = browse.findViewById(R.id.btn_back);
        View forward = browse.findViewById(R.id.btn_forward);
        assertEquals("https://www.amazon.com", shadowOf(web).getLastLoadedUrl());
        navigate(web, "https://www.amazon.com");
        navigate(web, "https://www.amazon.com/dp/B0LAPUS001");
        tick(1);
        assertEquals(View.VISIBLE, find.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals("https://www.amazon.com", web.getOriginalUrl());
        tick(1);
        waitFor("find price hidden", () -> find.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        tick(1);
        waitFor("find price shown", () -> find.getVisibility() == View.VISIBLE);

        find.performClick();
        assertEquals("Wireless Noise Cancelling Headphones, 30h Battery", alertDialogText(R.id.product_name, "Wireless"));
        assertEquals("$149.99 (Amazon)", alertDialogText(R.id.current_price, "$"));
    }

    @Test
    public void aTrackedProductIsConfirmedThenItsAlertOpens() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        registerToken();
        subscribe(main, "monthly_subscription");
        storeAlert("B0LAPUS002", 2500, PriceAlert.FLAG_AMAZON);
        View browse = page(main, ProductBrowseFragment.class).getView();
        navigate(browse.findViewById(R.id.webview), "https://www.amazon.com/gp/product/B0LAPUS002");
        tick(1);
        browse.findViewById(R.id.btn_find_price).performClick();
        Dialog ask = dialog();
        assertEquals(main.getString(R.string.alert_exists_message), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        clickButton(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("25.00", alertDialogText(R.id.target_price, "25"));
        assertEquals("Stored B0LAPUS002", alertDialogText(R.id.product_name, "Stored"));
    }

    @Test
    public void aReviewsPageResolvesToItsProductWhoseStoredInfoIsUsed() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        registerToken();
        subscribe(main, "monthly_subscription");
        ProductInfo info = new ProductInfo();
        info.setProductId("B0LAPUS003");
        info.setDomainId(1);
        info.setName("Speaker as stored");
        info.updateOrCreate();
        View browse = page(main, ProductBrowseFragment.class).getView();
        View find = browse.findViewById(R.id.btn_find_price);
        navigate(browse.findViewById(R.id.webview), "https://www.amazon.com/product-reviews/B0LAPUS003");
        tick(1);
        waitFor("find price from the page's ASIN", () -> find.getVisibility() == View.VISIBLE);
        find.performClick();
        assertEquals("Speaker as stored", alertDialogText(R.id.product_name, "Speaker"));
        assertEquals("$55.99 (Amazon)", alertDialogText(R.id.current_price, "$"));
    }

    @Test
    public void findPriceIsRefusedWithoutATokenIdOrASubscription() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        View browse = page(main, ProductBrowseFragment.class).getView();
        View find = browse.findViewById(R.id.btn_find_price);
        navigate(browse.findViewById(R.id.webview), "https://www.amazon.com/dp/B0LAPUS001");
        tick(1);
        find.performClick();
        assertEquals(main.getString(R.string.credit_toast), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        registerToken();
        find.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.err_need_auth), toast());
        assertTrue(dialog() instanceof SubscriptionDialog && dialog().isShowing());
        tick(3);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof PriceAlertDialog);
    }
}
