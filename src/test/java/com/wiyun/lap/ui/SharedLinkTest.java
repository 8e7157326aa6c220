package com.wiyun.lap.ui;

import static com.wiyun.lap.ui.BrowseFragmentTest.alertDialogText;
import static com.wiyun.lap.ui.BrowseFragmentTest.clickButton;
import static com.wiyun.lap.ui.BrowseFragmentTest.dialog;
import static com.wiyun.lap.ui.BrowseFragmentTest.mainScreen;
import static com.wiyun.lap.ui.BrowseFragmentTest.storeAlert;
import static com.wiyun.lap.ui.BrowseFragmentTest.tick;
import static com.wiyun.lap.ui.BrowseFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.R;
import com.wiyun.lap.model.PriceAlert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SharedLinkTest extends AppTestCase {
    static Intent share(String url) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra("url", url);
    }

    private static void subscribed() throws InterruptedException {
        subscribe(mainScreen(null, false), "monthly_subscription");
    }

    @Test
    public void aSharedProductLinkOpensTheAlertDialogForIt() throws Exception {
        subscribed();
        mainScreen(share("https://www.amazon.com/dp/B0LAPUS002/ref=share"), false);
        assertEquals("4K Streaming Media Stick with Voice Remote", alertDialogText(R.id.product_name, "4K"));
        assertEquals("$29.99 (Amazon)", alertDialogText(R.id.current_price, "$"));
    }

    @Test
    public void aSharedLinkToATrackedProductIsConfirmedThenItsAlertOpens() throws Exception {
        subscribed();
        storeAlert("B0LAPUS002", 1999, PriceAlert.FLAG_AMAZON);
        mainScreen(share("https://www.amazon.com/gp/product/B0LAPUS002"), false);
        assertEquals("This product already has a price alert. Edit it?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("19.99", alertDialogText(R.id.target_price, "19"));
    }

    @Test
    public void otherSharesGetTheSubscriptionDialogAMessageOrNothing() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, share("https://www.amazon.com/dp/B0LAPUS002")).setup().get();
        assertEquals(main.getString(R.string.err_need_auth), toast());
        assertTrue(dialog() instanceof SubscriptionDialog);
        dialog().dismiss();

        subscribe(main, "monthly_subscription");
        ShadowToast.reset();
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.onNewIntent(share("https://www.amazon.co.jp/dp/B0LAPUS002"));
        assertEquals(main.getString(R.string.unsupported_domain), toast());
        ShadowToast.reset();
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/html").putExtra("url", "https://www.amazon.com/dp/B0LAPUS002"));
        main.onNewIntent(share(""));
        tick(1);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
