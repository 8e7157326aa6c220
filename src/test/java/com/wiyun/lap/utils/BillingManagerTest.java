/*
 * Tests BillingManager through the main screen. Covered are the wait prompt shown until billing
 * reports the subscription state, and a purchase verified with the server after a reconnect. Also
 * covered are the clearing of that purchase once billing no longer has it, and the start without
 * Play services, where billing begins only after an OK activity result.
 */
package com.wiyun.lap.utils;

import static org.junit.Assert.*;

import android.app.*;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.wiyun.lap.R;
import com.wiyun.lap.ui.*;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BillingManagerTest extends ScreenTestCase {
    /** The main screen's wait prompt: a dialog with its label. */
    private static Dialog prompt(MainActivity_ main) {
        // One list is shared across all dialogs and is only added to, so the first dialog that
        // adds a match is returned.
        ArrayList<View> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // findViewsWithText matches any view whose text contains the label, ignoring case.
            d.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.subscription_prompt), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return d;
        }
        return null;
    }

    @Test
    public void afterTheTokenBillingAnswersUnpaidAndTheStateEventEndsTheWait() throws Exception {
        MainActivity_ main = mainScreen(null, true);
        AppPrefs prefs = new AppPrefs(main);
        Dialog wait = prompt(main);
        assertNotNull(wait);
        // The prompt closing is the sign that the state event arrived; the checks below rely on
        // that.
        waitFor("the subscription state", () -> !wait.isShowing());
        assertTrue(prefs.getTokenId().get() > 0);
        assertFalse(prefs.isFirstLaunch().get());
        assertFalse(AppConfig.getInstance(main).isSubscribed());
        assertFalse(searchEnabled(main));
    }

    @Test
    public void aPurchaseFoundOnConnectIsVerifiedWithTheServerAndAGoneOneIsCleared() throws Exception {
        MainActivity_ main = mainScreen(null, true);
        AppPrefs prefs = new AppPrefs(main);
        BillingManager billing = AppConfig.getInstance(main);
        waitFor("the first state", () -> !prefs.isFirstLaunch().get());
        // the test's own purchase, bought as the subscription dialog does once billing is connected
        String token = "purchase-" + System.nanoTime();
        BillingClient.placePurchaseForTest("yearly_subscription", token, System.currentTimeMillis());
        // The yearly plan is recorded with a monitor count of 200, which the wait below looks for.
        billing.launchPurchaseFlow(main, "yearly_subscription", null);
        waitFor("the purchase recorded", () -> prefs.getMonitorLeft().get() == 200);
        // the local record is lost; Play's billing service drops and the app connects again
        prefs.edit().setMonitorLeft().put(0).setSubscriptionExpireTime().put(0).apply();
        assertFalse(billing.isSubscribed());
        billing.onBillingServiceDisconnected();
        waitFor("the server's verification", () -> billing.isSubscribed());
        assertEquals(200, (int) prefs.getMonitorLeft().get());
        // Requires the expiry to lie at least 364 days ahead, which leaves a day's margin below a
        // year.
        assertTrue(prefs.getSubscriptionExpireTime().get() > System.currentTimeMillis() + 364L * 24 * 3600 * 1000);
        assertEquals(token, prefs.getSubscriptionToken().get());
        assertTrue(searchEnabled(main));

        BillingClient.resetForTest(); // the purchase is gone from Play
        billing.onBillingServiceDisconnected();
        waitFor("the subscription cleared", () -> !billing.isSubscribed());
        // An empty string, not null, marks that there is no subscription.
        assertEquals("", prefs.getSubscriptionId().get());
        assertFalse(searchEnabled(main));
    }

    @Test
    public void withoutPlayServicesItsDialogShowsAndAnOkResultStartsBilling() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        AppPrefs prefs = new AppPrefs(main);
        // message() waits for the Play services dialog, and no subscription prompt shows beside
        // it.
        assertTrue(message().contains("Google Play services"));
        assertNull(prompt(main));
        // Sleeps in real time because registration runs off the looper. The token id stays 0
        // because nothing registered.
        Thread.sleep(500); // time enough for a token registration
        tick(0);
        assertEquals(0, (int) prefs.getTokenId().get());

        // Only an OK activity result with request code 2407 starts token registration and billing
        // here.
        main.onActivityResult(2407, Activity.RESULT_OK, null);
        waitFor("the token and the subscription state", () -> prefs.getTokenId().get() > 0 && !prefs.isFirstLaunch().get());
    }
}
