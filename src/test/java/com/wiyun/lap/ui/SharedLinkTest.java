/*
 * Tests how the main screen handles ACTION_SEND intents that carry a product link in a url extra.
 * A subscribed main screen is built first, and the share then reaches a second screen as its
 * launch intent or goes through onNewIntent. The checks read the outcome: the alert dialog for the
 * product, a confirmation for a product already tracked, a toast, or no visible reaction at all.
 */
package com.wiyun.lap.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import com.wiyun.lap.R;

import org.junit.Test;
import org.robolectric.shadows.*;

public class SharedLinkTest extends ScreenTestCase {
    /**
     * The link travels in a url extra, not in EXTRA_TEXT. The last test shows that a text/html
     * share is ignored.
     */
    static Intent share(String url) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra("url", url);
    }

    @Test
    public void aSharedProductLinkOpensTheAlertDialogForIt() throws Exception {
        // The first screen exists only to make the purchase; the share goes to a second screen
        // built with it as its launch intent.
        subscribe(mainScreen(null, false), "monthly_subscription");
        mainScreen(share("https://www.amazon.com/dp/B0LAPUS002/ref=share"), false);
        assertEquals("4K Streaming Media Stick with Voice Remote", alertDialogText(R.id.product_name, "4K"));
        assertEquals("$29.99 (Amazon)", alertDialogText(R.id.current_price, "$"));
    }

    @Test
    public void aSharedLinkToATrackedProductIsConfirmedThenItsAlertOpens() throws Exception {
        subscribe(mainScreen(null, false), "monthly_subscription");
        // The stored target of 1999 cents is what shows as 19.99 once the edit is confirmed.
        storeAlert("B0LAPUS002", 1999);
        mainScreen(share("https://www.amazon.com/gp/product/B0LAPUS002"), false);
        assertEquals("This product already has a price alert. Edit it?", message());
        yes();
        assertEquals("19.99", alertDialogText(R.id.target_price, "19"));
    }

    @Test
    public void otherSharesGetTheSubscriptionDialogAMessageOrNothing() throws Exception {
        MainActivity_ main = mainScreen(share("https://www.amazon.com/dp/B0LAPUS002"), false);
        assertEquals(main.getString(R.string.err_need_auth), toast());
        waitFor("the subscription dialog on top", () -> dialog() instanceof SubscriptionDialog);
        dialog().dismiss();

        subscribe(main, "monthly_subscription");
        // Clears the need-auth toast, so the next assertion sees only the unsupported-domain
        // toast.
        ShadowToast.reset();
        // The dialog count is taken after subscribing, so any dialog opened by the shares below
        // would raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.onNewIntent(share("https://www.amazon.com.au/dp/B0LAPUS002"));
        assertEquals(main.getString(R.string.unsupported_domain), toast());
        ShadowToast.reset();
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/html").putExtra("url", "https://www.amazon.com/dp/B0LAPUS002"));
        main.onNewIntent(share(""));
        // A second of looper time lets the ignored intents post any toast or dialog before the
        // counts are checked.
        tick(1);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
