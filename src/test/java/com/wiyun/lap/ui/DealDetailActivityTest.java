/*
 * Opens deal detail screens from the main screen's deal lists and checks their prices, shop links
 * and close button. open taps a card after making sure its view holder exists, builds the started
 * activity and waits for live prices. The tests compare those prices with the deal's own.
 */
package com.wiyun.lap.ui;

import static com.wiyun.lap.ui.MainScreenTest.list;
import static com.wiyun.lap.ui.MainScreenTest.startMain;
import static com.wiyun.lap.ui.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.R;
import com.wiyun.lap.utils.AmazonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A deal card opens the detail screen, behind the subscription check. */
public class DealDetailActivityTest extends AppTestCase {

    /** Taps the card at the position on a deals page and opens the screen it starts. */
    private static DealDetailActivity_ open(MainActivity_ main, int page, int position) throws InterruptedException {
        RecyclerView deals = list(main, page);
        waitFor("the deals", () -> deals.getAdapter().getItemCount() > position);
        // Scrolling and then idling binds and lays out the card, since
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        deals.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        deals.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DealDetailActivity_.class.getName(), next.getComponent().getClassName());
        DealDetailActivity_ detail = Robolectric.buildActivity(DealDetailActivity_.class, next).setup().get();
        // The wait ends once the current price text starts with a dollar sign, so the assertions
        // see filled prices.
        waitFor("the live prices", () -> text(detail, R.id.current_price).startsWith("$"));
        return detail;
    }

    @Test
    public void dealCardOpensTheProductWithLivePricesAndTheShop() throws Exception {
        MainActivity_ main = startMain();
        // Before subscribing, the tap only shows a toast and starts nothing.
        list(main, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Subscribe to use this feature", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        subscribe(main, "monthly_subscription");
        DealDetailActivity_ detail = open(main, 0, 0);
        WebView web = detail.findViewById(R.id.webview);
        assertEquals("https://www.amazon.com/gp/product/B0LAPUS001", shadowOf(web).getLastLoadedUrl());
        // the page's single price is not lower than the deal's, so the deal's prices stay
        assertEquals("$149.99", text(detail, R.id.current_price));
        // Savings are average minus current, $199.99 minus $149.99 = $50, and the percent is
        // savings over average: 50 / 199.99 gives 25%.
        assertEquals("$199.99", text(detail, R.id.avg_price));
        assertEquals("$50", text(detail, R.id.savings));
        assertEquals("25% off", text(detail, R.id.savings_percent));
        assertTrue(text(detail, R.id.date_text).matches("\\d+ days ago"));

        // The first tap targets the shop app's own scheme with the product path.
        detail.findViewById(R.id.button3).performClick();
        Intent app = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.amazon.mobile.shopping.web://www.amazon.com/gp/product/B0LAPUS001/", app.getDataString());
        // without the site's app the https page opens, in a browser
        String url = "https://www.amazon.com/gp/product/B0LAPUS001";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // After a browser is registered for the https intent, checkActivities makes Robolectric
        // refuse intents that nothing resolves, so the app falls back to the https page in the
        // browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.button3).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(url, page.getDataString());
        // and from a context that is no activity, as a task of its own
        AmazonUtil.openInAmazonApp(RuntimeEnvironment.getApplication(), 1, "B0LAPUS001");
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(url, page.getDataString());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        detail.findViewById(R.id.close_button).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aLowerLivePriceReplacesTheDealsPrice() throws Exception {
        MainActivity_ main = startMain();
        subscribe(main, "monthly_subscription");
        // B0LAPUS008: deal at $80.99 (avg $131.98), its page now shows $70.99 - $90.99
        DealDetailActivity_ detail = open(main, 1, 2);
        // The lower end of the live range, $70.99, replaces the deal's $80.99; savings become
        // $131.98 minus $70.99 = $60.99, and 60.99 / 131.98 is about 46.2%, shown as 46%.
        assertEquals("$70.99", text(detail, R.id.current_price));
        assertEquals("$131.98", text(detail, R.id.avg_price));
        assertEquals("$60.99", text(detail, R.id.savings));
        assertEquals("46% off", text(detail, R.id.savings_percent));
    }
}
