/*
 * Checks the My List page of price alerts: live prices and their colours, the swipe menu's edit
 * and delete, merging server alerts once the subscription state arrives, and the fallback to a
 * scraped page price or N/A. Alerts are seeded locally with storeAlert and on the server through
 * the app's own API client, whose replies are awaited by polling a value set in the callback. Rows
 * are found by their shown name, "Stored " plus the product id, because row order is not fixed;
 * edit and delete are reached by opening a row's right menu and clicking inside its SwipeMenuView.
 */
package com.wiyun.lap.ui;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wiyun.lap.R;
import com.wiyun.lap.api.*;
import com.wiyun.lap.model.*;
import com.wiyun.lap.net.model.*;
import com.wiyun.lap.ui.holder.PriceAlertViewHolder;
import com.wiyun.lap.utils.AppConfig;
import com.yanzhenjie.recyclerview.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyListFragmentTest extends ScreenTestCase {
    /**
     * RED marks a price above its target or one that could not be found; GREEN marks the prices
     * under their targets in these tests.
     */
    private static final int RED = Color.parseColor("#FA0000"), GREEN = Color.parseColor("#399251");

    /** The live price of the row of a stored alert. */
    private static TextView price(RecyclerView list, String asin) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows currently laid out are searched; if none matches, the test fails with the
            // product id.
            if (("Stored " + asin).equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row.findViewById(R.id.current_price);
        }
        throw new AssertionError("no row " + asin);
    }

    /** Swipes the row open and taps an item of its menu (0 edit, 1 delete). */
    private static void menu(SwipeRecyclerView list, int row, int item) {
        list.smoothOpenRightMenu(row);
        // The menu's buttons sit in a SwipeMenuView somewhere inside the row, so tap searches the
        // row's view tree for them.
        tap(list.getChildAt(row), item);
        tick(0);
    }

    private static void tap(View v, int item) {
        // A non-empty SwipeMenuView gets its item-th child clicked and is not searched further;
        // any other group, an empty SwipeMenuView included, is searched child by child.
        if (v instanceof SwipeMenuView && ((ViewGroup) v).getChildCount() > 0) ((ViewGroup) v).getChildAt(item).performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i), item);
    }

    /** An alert sent to the server by the app's API client; without a name, url and image are left out too. */
    private static void serverAlert(String asin, String name, int target) throws InterruptedException {
        ProductInfo info = new ProductInfo();
        info.setProductId(asin);
        info.setDomainId(1);
        // Only a named alert carries a link and an image, so an unnamed one reaches the server
        // without all three.
        if (name != null) {
            info.setName(name);
            info.setUrl("https://www.amazon.com/dp/" + asin);
            info.setImageUrl("https://images.example/" + asin + ".jpg");
        }
        // A one-element array lets the callback hand back the error code; -1 means no reply yet,
        // and the wait passes only on code 0.
        int[] err = {-1};
        AppApiClient.getInstance(RuntimeEnvironment.getApplication()).monitorProduct(info, target, 1, new ResponseObserver<CommonResponse>() {
            @Override protected void onResult(CommonResponse r) { err[0] = r.errCode; }
        });
        waitFor("the server's alert", () -> err[0] == 0);
    }

    private static List<String> serverAlerts() throws InterruptedException {
        List<String> ids = new ArrayList<>();
        AppApiClient.getInstance(RuntimeEnvironment.getApplication()).getAllAlerts(new ResponseObserver<GetAllAlertsResponse>() {
            @Override protected void onResult(GetAllAlertsResponse r) {
                for (Alert a : r.alerts) ids.add(a.product_id);
                // Marker added after the ids, so an empty reply can be told from no reply; callers
                // that check for ids are not affected by it.
                ids.add("answered");
            }
        });
        waitFor("the server's alerts", () -> ids.contains("answered"));
        return ids;
    }

    @Test
    public void storedAlertsShowLivePricesAndTheSwipeMenuEditsAndDeletes() throws Exception {
        ownToken();
        storeAlert("B0LAPUS001", 12000);
        storeAlert("B0LAPUS004", 3000);
        // Only B0LAPUS004 is also on the server, so deleting it there is checked as well.
        serverAlert("B0LAPUS004", "USB-C Fast Charger", 3000);
        MainActivity_ main = mainScreen(null, false);
        View myList = page(main, ProductListFragment.class).getView();
        SwipeRecyclerView list = myList.findViewById(R.id.list);
        waitFor("two live prices", () -> list.getChildCount() == 2 && price(list, "B0LAPUS001").getText().toString().startsWith("$")
                && price(list, "B0LAPUS004").getText().toString().startsWith("$"));
        assertEquals("$149.99 (Amazon)", price(list, "B0LAPUS001").getText().toString());
        assertEquals(RED, price(list, "B0LAPUS001").getCurrentTextColor()); // above the target
        assertEquals("$25.99 (Amazon)", price(list, "B0LAPUS004").getText().toString());
        assertEquals(GREEN, price(list, "B0LAPUS004").getCurrentTextColor());
        assertEquals(View.GONE, myList.findViewById(R.id.empty_image).getVisibility());

        // Rows can come in either order, so the headphones row's index is found by matching its
        // price view.
        int headphones = list.getChildAt(0).findViewById(R.id.current_price) == price(list, "B0LAPUS001") ? 0 : 1;
        menu(list, headphones, 0);
        // The edit dialog shows the stored target of 12000 as 120.00.
        assertEquals("120.00", alertDialogText(R.id.target_price, "120"));
        dialog().dismiss();

        menu(list, 1 - headphones, 1);
        assertFalse(PriceAlert.hasPriceAlert(us("B0LAPUS004")));
        // The server-side deletion can finish after the local one, so it is polled up to 50 times
        // at 50 ms before the final check.
        for (int i = 0; i < 50 && serverAlerts().contains("B0LAPUS004"); i++) Thread.sleep(50);
        assertFalse(serverAlerts().contains("B0LAPUS004"));
        // After the first delete the remaining row is at index 0.
        menu(list, 0, 1);
        assertTrue(PriceAlert.getAll().isEmpty());
        assertEquals(View.VISIBLE, myList.findViewById(R.id.empty_image).getVisibility());

        myList.findViewById(R.id.add_button).performClick();
        // The add button sends the pager to page 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void serverAlertsAreMergedOnceTheSubscriptionStateArrives() throws Exception {
        ownToken();
        serverAlert("B0LAPUS005", "Smart Watch from the server", 10000);
        serverAlert("B0LAPUS006", null, 1500); // name and image come from the product page
        serverAlert("B0LAPUS007", "Kettle", 2500);
        storeAlert("B0LAPUS007", 2000);
        storeAlert("B0LAPUS010", 3000); // not on the server: kept
        MainActivity_ main = mainScreen(null, false);
        AppConfig.getInstance(main).connectBilling(); // as the main screen does after the token: the state event follows
        RecyclerView list = page(main, ProductListFragment.class).getView().findViewById(R.id.list);
        // Four alerts: the three from the server and the one stored only locally.
        waitFor("the merged list", () -> PriceAlert.getAll().size() == 4 && list.getAdapter().getItemCount() == 4);

        PriceAlert watch = PriceAlert.withId(us("B0LAPUS005")), camera = PriceAlert.withId(us("B0LAPUS006"));
        assertEquals("Smart Watch from the server https://images.example/B0LAPUS005.jpg 10000", watch.getName() + " " + watch.getImageUrl() + " " + watch.getTargetPrice());
        assertEquals("1080p Indoor Security Camera 1500", camera.getName() + " " + camera.getTargetPrice());
        // Present on both sides: the stored name stays, but the server's target of 2500 replaces
        // the stored 2000.
        assertEquals("Stored B0LAPUS007 2500", PriceAlert.withId(us("B0LAPUS007")).getName() + " " + PriceAlert.withId(us("B0LAPUS007")).getTargetPrice());
        assertEquals(3000, PriceAlert.withId(us("B0LAPUS010")).getTargetPrice());
    }

    @Test
    public void withoutServerPricesARowUsesThePageScrapeOrEndsInNaAfterThreeTries() throws Exception {
        storePrice("B0LAPSCR01", 1, "amazon", 99999);
        storeAlert("B0LAPSCR01", 5000);
        storeAlert("B0LAPXXX99", 5000); // unknown to the server and the shop
        MainActivity_ main = mainScreen(null, false);
        RecyclerView list = page(main, ProductListFragment.class).getView().findViewById(R.id.list);
        // the page's lowest offer, $37.99, undercuts the stored price
        waitFor("the scraped price", () -> list.getChildCount() == 2 && "$37.99 (Amazon)".equals(price(list, "B0LAPSCR01").getText().toString()));
        assertEquals(GREEN, price(list, "B0LAPSCR01").getCurrentTextColor());
        TextView unknown = price(list, "B0LAPXXX99");
        for (int tries = 1; tries < 3; tries++) { // a try fails within a second; the next follows after 5 s
            Thread.sleep(1000);
            tick(0);
            // Between tries the row keeps the loading text.
            assertEquals("after try " + tries, main.getString(R.string.loading), unknown.getText().toString());
            tick(5);
        }
        waitFor("N/A after the third try", () -> "N/A".equals(unknown.getText().toString()));
        // An unknown price ends in red as well.
        assertEquals(RED, unknown.getCurrentTextColor());
    }

    @Test
    public void aRowBoundToAnotherAlertShowsOnlyThatAlertsPrice() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        storePrice("B0LAPSCR01", 1, "amazon", 99999);
        PriceAlert scraped = storeAlert("B0LAPSCR01", 5000), headphones = storeAlert("B0LAPUS001", 12000);
        // One holder bound twice, as when a recycled row is reused for another alert.
        PriceAlertViewHolder row = PriceAlertViewHolder.create(main);
        TextView price = row.itemView.findViewById(R.id.current_price);
        row.onBind(scraped, 0); // its price comes late, from the page scrape
        row.onBind(headphones, 0);
        waitFor("the headphones' price", () -> price.getText().toString().startsWith("$"));
        for (int i = 0; i < 20; i++) { // the scrape's answer for the first alert lands meanwhile
            Thread.sleep(50);
            tick(0);
        }
        // The first alert's late scrape answer is ignored; the row keeps the headphones' price and
        // red colour.
        assertEquals("$149.99 (Amazon)", price.getText().toString());
        assertEquals(RED, price.getCurrentTextColor());
    }
}
