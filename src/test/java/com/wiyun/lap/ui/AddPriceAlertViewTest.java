package com.wiyun.lap.ui;

import static com.wiyun.lap.ui.BrowseFragmentTest.alertDialogText;
import static com.wiyun.lap.ui.BrowseFragmentTest.clickButton;
import static com.wiyun.lap.ui.BrowseFragmentTest.dialog;
import static com.wiyun.lap.ui.BrowseFragmentTest.mainScreen;
import static com.wiyun.lap.ui.BrowseFragmentTest.tick;
import static com.wiyun.lap.ui.BrowseFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.R;
import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.PriceInfo;
import com.wiyun.lap.model.PriceType;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.model.ProductInfo;
import com.wiyun.lap.net.model.VerifySubscriptionResponse;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.AppPriceDialogHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class AddPriceAlertViewTest extends AppTestCase {
    private Dialog shown;

    private Dialog open() throws InterruptedException {
        waitFor("the price alert dialog", () -> dialog() instanceof PriceAlertDialog);
        return shown = dialog();
    }

    private void type(String target) {
        ((TextView) shown.findViewById(R.id.target_price)).setText(target);
    }

    private void submit() {
        shown.findViewById(R.id.btn_set_alert).performClick();
        tick(0);
    }

    private void check(int id, boolean checked) {
        ((CheckBox) shown.findViewById(id)).setChecked(checked);
    }

    private static ProductInfo product(String asin) {
        ProductInfo info = new ProductInfo();
        info.setProductId(asin);
        info.setDomainId(1);
        info.setName("Product " + asin);
        info.setUrl("https://www.amazon.com/dp/" + asin);
        return info;
    }

    private static void storePrice(String asin, PriceType type, int current) {
        PriceInfo p = new PriceInfo();
        p.setProductId(asin);
        p.setDomainId(1);
        p.setType(type.name);
        p.setCurrent(current);
        p.setMin(current - 100);
        p.setMax(current + 100);
        p.setAverage(current);
        p.updateOrCreate();
    }

    @Test
    public void submitSendsStoresAndLowersTheQuotaLocallyAndOnTheServer() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        registerToken();
        subscribe(main, "monthly_subscription");
        AppPrefs prefs = new AppPrefs(main);
        assertEquals(30, (int) prefs.getMonitorLeft().get());
        AppPriceDialogHelper.getInstance(main).fetchProduct(main, new Product("https://www.amazon.com/dp/B0LAPUS001", "B0LAPUS001", 1));
        open();
        assertEquals("$149.99 (Amazon)", alertDialogText(R.id.current_price, "$"));
        assertEquals("$134.99 (Amazon)", alertDialogText(R.id.min_price, "$"));
        assertEquals("$239.98 (Amazon)", alertDialogText(R.id.max_price, "$"));
        assertEquals("$199.99 (Amazon)", alertDialogText(R.id.average_price, "$"));
        check(R.id.alert_flag_used, true);
        assertEquals("$104.99 (used)", alertDialogText(R.id.current_price, "$"));
        check(R.id.alert_flag_used, false);
        type("120");
        assertEquals("Alert when it drops by\n$29.99", alertDialogText(R.id.btn_set_alert, "$"));
        submit();
        waitFor("the alert sent", () -> !shown.isShowing());

        PriceAlert alert = PriceAlert.withId(new Product(null, "B0LAPUS001", 1));
        assertEquals(12000, alert.getTargetPrice());
        assertEquals(PriceAlert.FLAG_AMAZON, alert.getFlag());
        assertEquals("Wireless Noise Cancelling Headphones, 30h Battery", alert.getName());
        assertEquals(29, (int) prefs.getMonitorLeft().get());
        AtomicReference<VerifySubscriptionResponse> server = new AtomicReference<>();
        tick(1);
        AppApiClient.getInstance(main).verifySubscription(new ResponseObserver<VerifySubscriptionResponse>() {
            @Override protected void onResult(VerifySubscriptionResponse r) { server.set(r); }
        });
        waitFor("the server's quota", () -> server.get() != null);
        assertEquals(29, server.get().monitor_left);
    }

    @Test
    public void submitChecksQuotaThenPriceKindsThenPriceDataThenTargetPrice() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        AppPrefs prefs = new AppPrefs(main);
        // a product the server has no prices for: the dialog keeps asking every 2 s
        new PriceAlertDialog(main, product("B0LAPSCR01"), null, null).show();
        Dialog alertDialog = open();
        check(R.id.alert_flag_amazon, false);
        submit();
        assertEquals(main.getString(R.string.price_alert_limit_message), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog() instanceof SubscriptionDialog);
        dialog().dismiss();

        prefs.edit().setSubscriptionId().put("yearly_subscription").apply();
        submit();
        assertEquals(main.getString(R.string.price_alert_subscription_limit_message), toast());
        prefs.edit().setMonitorLeft().put(3).apply();
        submit();
        assertEquals(main.getString(R.string.at_least_one_flag_to_send_alert), toast());
        check(R.id.alert_flag_amazon, true);
        tick(5);
        assertEquals(main.getString(R.string.loading_text), ((TextView) alertDialog.findViewById(R.id.current_price)).getText().toString());
        submit();
        assertEquals(main.getString(R.string.add_price_alert_no_data_message), toast());
        alertDialog.dismiss();

        storePrice("B0LAPUS001", PriceType.AMAZON, 14999);
        storePrice("B0LAPUS001", PriceType.USED, 10499);
        AppPriceDialogHelper.getInstance(main).fetchProduct(main, new Product(null, "B0LAPUS001", 1));
        open();
        assertEquals("$149.99 (Amazon)", alertDialogText(R.id.current_price, "$"));
        submit();
        assertEquals(main.getString(R.string.empty_price_message), toast());
        type("149.99");
        submit();
        assertEquals(main.getString(R.string.price_alert_too_small_message), toast());
        type("120");
        check(R.id.alert_flag_used, true);
        submit();
        assertEquals(main.getString(R.string.price_alert_too_small_message), toast());
        assertNull(PriceAlert.withId(new Product(null, "B0LAPUS001", 1)));
        assertEquals(3, (int) prefs.getMonitorLeft().get());
    }

    @Test
    public void aSendTheServerRefusesShowsTheFailureToastAndKeepsTheQuota() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        AppPrefs prefs = new AppPrefs(main);
        prefs.edit().setMonitorLeft().put(3).apply(); // no token id: the server knows no such device
        storePrice("B0LAPUS002", PriceType.AMAZON, 2999);
        AppPriceDialogHelper.getInstance(main).fetchProduct(main, new Product(null, "B0LAPUS002", 1));
        open();
        alertDialogText(R.id.current_price, "$");
        type("20");
        submit();
        waitFor("the server's answer", () -> !shown.isShowing());
        assertEquals(main.getString(R.string.add_price_alert_failure_message), toast());
        assertFalse(PriceAlert.hasPriceAlert(new Product(null, "B0LAPUS002", 1)));
        assertEquals(3, (int) prefs.getMonitorLeft().get());
    }
}
