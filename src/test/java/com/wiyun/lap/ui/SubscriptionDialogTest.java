/*
 * Tests the subscription dialog. It checks that the dialog draws the server's config: background
 * colour, rows and button labels. It checks that a failed and then a successful billing purchase
 * update prefs, the subscription state and the deal search. It also checks that back and
 * outside-touch cancellation follow the config's flags.
 */
package com.wiyun.lap.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.wiyun.lap.R;
import com.wiyun.lap.net.model.SubscriptionDialogConfig;
import com.wiyun.lap.utils.*;

import org.junit.Test;

public class SubscriptionDialogTest extends ScreenTestCase {
    @Test
    public void settingsShowsTheServersConfigAndAButtonBuysThroughBilling() throws Exception {
        MainActivity_ main = mainScreen(null, true);
        AppPrefs prefs = new AppPrefs(main);
        // Waits both for billing's first state and for the cached config to hold the expected
        // colour, so the dialog is built from the server's config.
        waitFor("billing and the server's config", () -> !prefs.isFirstLaunch().get()
                && "#FFF8E1".equals(CategoryCache.getSubscriptionConfig().bg_color));
        main.findViewById(R.id.btn_settings).performClick();
        tick(0);
        Dialog shown = dialog();
        // The colour string "#FFF8E1" becomes the ARGB int 0xFFFFF8E1, with full alpha added.
        assertEquals(0xFFFFF8E1, ((ColorDrawable) shown.findViewById(R.id.background).getBackground()).getColor());
        RecyclerView rows = shown.findViewById(R.id.list);
        // Five rows: the first is a plain TextView header, and the others are item views with a
        // title.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Go Premium", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Price alerts on any product", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("Weekly", text(shown, R.id.buttonFirst));
        assertEquals("30 alerts a month", text(shown, R.id.desc_second));
        assertEquals("Yearly", text(shown, R.id.buttonThird));

        shown.findViewById(R.id.buttonFirst).performClick(); // nothing was bought: billing answers unpaid
        tick(0);
        assertEquals(main.getString(R.string.purchase_failed), toast());
        // The failed purchase closed the dialog and left the search off.
        assertFalse(shown.isShowing());
        assertFalse(searchEnabled(main));
        // A second of posted work runs before the dialog is opened again.
        tick(1);
        main.findViewById(R.id.btn_settings).performClick();
        Dialog again = dialog();
        // A purchase with a unique token is placed with the billing client before the tap, so the
        // flow finds a new purchase.
        BillingClient.placePurchaseForTest("weekly_subscription", "weekly-" + System.nanoTime(), System.currentTimeMillis());
        again.findViewById(R.id.buttonFirst).performClick();
        // The weekly plan gives a monitor count of 5 once it is recorded, so waiting on that value
        // also waits out the server call.
        waitFor("the purchase recorded with the server", () -> prefs.getMonitorLeft().get() == 5);
        assertTrue(AppConfig.getInstance(main).isSubscribed());
        assertEquals("weekly_subscription", prefs.getSubscriptionId().get());
        assertTrue(searchEnabled(main)); // the deal pages heard of the purchase
        // After a successful purchase the dialog stays open, unlike after the failure above.
        assertTrue(again.isShowing());
    }

    @Test
    public void backAndOutsideTouchFollowTheConfig() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        SubscriptionDialogConfig config = CategoryCache.getSubscriptionConfig();
        // The cached config object is changed in place, and each showCustomDialog call applies
        // whatever flags it holds at that moment.
        config.cancel_on_back = true;
        config.cancel_on_touch_outside = false;
        AppPriceDialogHelper.getInstance(main).showCustomDialog(main, null);
        Dialog first = dialog();
        assertFalse(shadowOf(first).isCancelableOnTouchOutside());
        // onBackPressed cancels a dialog only when it is cancelable, so this one closing shows
        // that cancel_on_back=true was applied.
        first.onBackPressed();
        assertFalse(first.isShowing());

        config.cancel_on_back = false;
        config.cancel_on_touch_outside = true;
        AppPriceDialogHelper.getInstance(main).showCustomDialog(main, null);
        Dialog second = dialog();
        assertTrue(shadowOf(second).isCancelableOnTouchOutside());
        second.onBackPressed();
        assertTrue(second.isShowing());
    }
}
