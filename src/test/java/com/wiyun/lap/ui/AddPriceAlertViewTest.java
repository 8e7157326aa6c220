/*
 * Exercises the price alert dialog. It checks the prices shown for each set of checked kinds, the
 * order in which submit refuses input, and what a successful or refused send leaves in the store
 * and in the quota. open and the PriceAlertDialog constructor both leave the dialog in shown,
 * which submit and check then act on.
 */
package com.wiyun.lap.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.wiyun.lap.R;
import com.wiyun.lap.api.*;
import com.wiyun.lap.model.*;
import com.wiyun.lap.net.model.VerifySubscriptionResponse;
import com.wiyun.lap.utils.*;

import org.junit.Test;

public class AddPriceAlertViewTest extends ScreenTestCase {
    private Dialog shown;

    private void open(MainActivity_ main, String asin) throws InterruptedException {
        AppPriceDialogHelper.getInstance(main).fetchProduct(main, new Product("https://www.amazon.com/dp/" + asin, asin, 1));
        alertDialogText(R.id.current_price, "$");
        shown = dialog();
    }

    private void submit(String target) {
        ((TextView) shown.findViewById(R.id.target_price)).setText(target);
        shown.findViewById(R.id.btn_set_alert).performClick();
        tick(0);
    }

    private void check(int id, boolean checked) {
        ((CheckBox) shown.findViewById(id)).setChecked(checked);
    }

    @Test
    public void submitSendsStoresAndLowersTheQuotaLocallyAndOnTheServer() throws Exception {
        MainActivity_ main = subscribedMain();
        AppPrefs prefs = new AppPrefs(main);
        RecyclerView myList = page(main, ProductListFragment.class).getView().findViewById(R.id.list);
        assertEquals(0, myList.getAdapter().getItemCount());
        open(main, "B0LAPUS001");
        assertEquals("Wireless Noise Cancelling Headphones, 30h Battery", text(shown, R.id.product_name));
        assertEquals("$149.99 (Amazon)", text(shown, R.id.current_price));
        assertEquals("$134.99 (Amazon)", text(shown, R.id.min_price));
        assertEquals("$239.98 (Amazon)", text(shown, R.id.max_price));
        assertEquals("$199.99 (Amazon)", text(shown, R.id.average_price));
        // Checking used switches the current price to the used $104.99, the lowest among the
        // checked kinds.
        check(R.id.alert_flag_used, true);
        assertEquals("$104.99 (used)", text(shown, R.id.current_price));
        check(R.id.alert_flag_used, false);
        ((TextView) shown.findViewById(R.id.target_price)).setText("120");
        // The button shows the drop from the current price to the typed target: $149.99 minus $120
        // is $29.99.
        assertEquals("Alert when it drops by\n$29.99", text(shown, R.id.btn_set_alert));
        submit("120");
        waitFor("the alert sent", () -> !shown.isShowing());
        waitFor("my list told of it", () -> myList.getAdapter().getItemCount() == 1);

        // The typed 120 is stored as 12000, in hundredths, and the flag keeps only Amazon because
        // used was unchecked again.
        PriceAlert alert = PriceAlert.withId(us("B0LAPUS001"));
        assertEquals(12000, alert.getTargetPrice());
        assertEquals(PriceAlert.FLAG_AMAZON, alert.getFlag());
        assertEquals("Wireless Noise Cancelling Headphones, 30h Battery", alert.getName());
        assertEquals(29, (int) prefs.getMonitorLeft().get());
        // The server lowers its quota in a separate request, so it is asked up to 50 times;
        // resetting to -1 each round makes the inner wait take a fresh answer.
        int[] server = {-1};
        for (int i = 0; i < 50 && server[0] != 29; i++) { // until the server has handled the reduce request
            server[0] = -1;
            AppApiClient.getInstance(main).verifySubscription(new ResponseObserver<VerifySubscriptionResponse>() {
                @Override protected void onResult(VerifySubscriptionResponse r) { server[0] = r.monitor_left; }
            });
            waitFor("the server's quota", () -> server[0] >= 0);
        }
        assertEquals(29, server[0]);
    }

    @Test
    public void submitChecksQuotaThenPriceKindsThenPriceDataThenTargetPrice() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        AppPrefs prefs = new AppPrefs(main);
        ProductInfo unpriced = new ProductInfo(); // the server has no prices for it: the dialog asks again every 2 s
        unpriced.setProductId("B0LAPSCR01");
        unpriced.setDomainId(1);
        new PriceAlertDialog(main, unpriced, null, null).show();
        shown = dialog();
        // Without a subscription the quota check comes first, even with no kind checked and no
        // target typed, and confirming its message leads to the subscription dialog.
        check(R.id.alert_flag_amazon, false);
        submit("");
        assertEquals(main.getString(R.string.price_alert_limit_message), message());
        yes();
        assertTrue(dialog() instanceof SubscriptionDialog);
        dialog().dismiss();

        // A subscription id without quota is refused by toast; with 3 left, the kinds check
        // follows and refuses an empty selection.
        prefs.edit().setSubscriptionId().put("yearly_subscription").apply();
        submit("");
        assertEquals(main.getString(R.string.price_alert_subscription_limit_message), toast());
        prefs.edit().setMonitorLeft().put(3).apply();
        submit("");
        assertEquals(main.getString(R.string.at_least_one_flag_to_send_alert), toast());
        // With Amazon checked again, tick(5) still shows the loading text because the product has
        // no prices, so submit reports no data.
        check(R.id.alert_flag_amazon, true);
        tick(5);
        assertEquals(main.getString(R.string.loading_text), text(shown, R.id.current_price));
        submit("");
        assertEquals(main.getString(R.string.add_price_alert_no_data_message), toast());
        shown.dismiss();

        // With stored prices the target itself is checked: an empty field is refused, and so is
        // 149.99, equal to the Amazon current, and 120 once used is checked and the current is
        // $104.99.
        storePrice("B0LAPUS001", 1, "amazon", 14999);
        storePrice("B0LAPUS001", 1, "used", 10499);
        open(main, "B0LAPUS001");
        submit("");
        assertEquals(main.getString(R.string.empty_price_message), toast());
        submit("149.99");
        assertEquals(main.getString(R.string.price_alert_too_small_message), toast());
        check(R.id.alert_flag_used, true);
        submit("120");
        assertEquals(main.getString(R.string.price_alert_too_small_message), toast());
        // None of the refusals stored an alert or spent quota.
        assertNull(PriceAlert.withId(us("B0LAPUS001")));
        assertEquals(3, (int) prefs.getMonitorLeft().get());
    }

    @Test
    public void aSendTheServerRefusesShowsTheFailureToastAndKeepsTheQuota() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        AppPrefs prefs = new AppPrefs(main);
        prefs.edit().setMonitorLeft().put(3).apply(); // no token id: the server knows no such device
        storePrice("B0LAPUS002", 1, "amazon", 2999);
        open(main, "B0LAPUS002");
        submit("20");
        // The dialog closes on the server's answer even when that answer is a refusal; the alert
        // is then not stored and the quota stays at 3.
        waitFor("the server's answer", () -> !shown.isShowing());
        assertEquals(main.getString(R.string.add_price_alert_failure_message), toast());
        assertFalse(PriceAlert.hasPriceAlert(us("B0LAPUS002")));
        assertEquals(3, (int) prefs.getMonitorLeft().get());
    }
}
