package com.wiyun.lap.ui;

import static com.wiyun.lap.ui.BrowseFragmentTest.alertDialogText;
import static com.wiyun.lap.ui.BrowseFragmentTest.mainScreen;
import static com.wiyun.lap.ui.BrowseFragmentTest.page;
import static com.wiyun.lap.ui.BrowseFragmentTest.storeAlert;
import static com.wiyun.lap.ui.BrowseFragmentTest.tick;
import static com.wiyun.lap.ui.BrowseFragmentTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.R;
import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.model.PriceInfo;
import com.wiyun.lap.model.PriceType;
import com.wiyun.lap.model.Product;
import com.wiyun.lap.model.ProductInfo;
import com.wiyun.lap.net.model.Alert;
import com.wiyun.lap.net.model.CommonResponse;
import com.wiyun.lap.net.model.GetAllAlertsResponse;
import com.wiyun.lap.service.LPFirebaseMessagingService_;
import com.wiyun.lap.utils.AppPrefs;
import com.yanzhenjie.recyclerview.SwipeMenuView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyListFragmentTest extends AppTestCase {
    private static TextView price(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row.findViewById(R.id.current_price);
        }
        throw new AssertionError("no row " + name);
    }

    /** Swipes the row open and taps item of its right-hand menu (0 edit, 1 delete). */
    private static void menu(SwipeRecyclerView list, int row, int item) {
        list.smoothOpenRightMenu(row);
        List<View> menus = new ArrayList<>();
        collect(list.getChildAt(row), menus);
        for (View m : menus) {
            if (((ViewGroup) m).getChildCount() > 0) ((ViewGroup) m).getChildAt(item).performClick();
        }
        tick(0);
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof SwipeMenuView) out.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void sendToServer(String asin, String name, int target) throws InterruptedException {
        ProductInfo info = new ProductInfo();
        info.setProductId(asin);
        info.setDomainId(1);
        if (name != null) {
            info.setName(name);
            info.setUrl("https://www.amazon.com/dp/" + asin);
            info.setImageUrl("https://images.example/" + asin + ".jpg");
        }
        AtomicReference<CommonResponse> done = new AtomicReference<>();
        AppApiClient.getInstance(RuntimeEnvironment.getApplication()).monitorProduct(info, target, 1, new ResponseObserver<CommonResponse>() {
            @Override protected void onResult(CommonResponse r) { done.set(r); }
        });
        waitFor("the server's alert", () -> done.get() != null);
        assertEquals(0, done.get().errCode);
    }

    static List<String> serverAlerts() throws InterruptedException {
        AtomicReference<GetAllAlertsResponse> got = new AtomicReference<>();
        AppApiClient.getInstance(RuntimeEnvironment.getApplication()).getAllAlerts(new ResponseObserver<GetAllAlertsResponse>() {
            @Override protected void onResult(GetAllAlertsResponse r) { got.set(r); }
        });
        waitFor("the server's alerts", () -> got.get() != null);
        List<String> ids = new ArrayList<>();
        for (Alert a : got.get().alerts) ids.add(a.product_id);
        return ids;
    }

    @Test
    public void storedAlertsShowLivePricesAndTheSwipeMenuEditsAndDeletes() throws Exception {
        registerToken();
        storeAlert("B0LAPUS001", 12000, PriceAlert.FLAG_AMAZON);
        storeAlert("B0LAPUS004", 3000, PriceAlert.FLAG_AMAZON);
        sendToServer("B0LAPUS004", "USB-C Fast Charger", 3000);
        MainActivity_ main = mainScreen(null, false);
        View myList = page(main, ProductListFragment.class).getView();
        SwipeRecyclerView list = myList.findViewById(R.id.list);
        waitFor("two live prices", () -> list.getChildCount() == 2
                && price(list, "Stored B0LAPUS001").getText().toString().startsWith("$")
                && price(list, "Stored B0LAPUS004").getText().toString().startsWith("$"));
        assertEquals("$149.99 (Amazon)", price(list, "Stored B0LAPUS001").getText().toString());
        assertEquals(Color.parseColor("#FA0000"), price(list, "Stored B0LAPUS001").getCurrentTextColor());
        assertEquals("$25.99 (Amazon)", price(list, "Stored B0LAPUS004").getText().toString());
        assertEquals(Color.parseColor("#399251"), price(list, "Stored B0LAPUS004").getCurrentTextColor());
        assertEquals(View.GONE, myList.findViewById(R.id.empty_image).getVisibility());

        menu(list, 0, 0);
        assertEquals("Stored B0LAPUS001", alertDialogText(R.id.product_name, "Stored"));
        assertEquals("120.00", alertDialogText(R.id.target_price, "120"));
        dialog().dismiss();

        int charger = "Stored B0LAPUS004".equals(((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString()) ? 0 : 1;
        menu(list, charger, 1);
        assertNull(PriceAlert.withId(new Product(null, "B0LAPUS004", 1)));
        for (int i = 0; i < 50 && serverAlerts().contains("B0LAPUS004"); i++) Thread.sleep(50);
        assertFalse(serverAlerts().contains("B0LAPUS004"));
        menu(list, 0, 1);
        assertTrue(PriceAlert.getAll().isEmpty());
        assertEquals(View.VISIBLE, myList.findViewById(R.id.empty_image).getVisibility());

        myList.findViewById(R.id.add_button).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void serverAlertsAreMergedOnceTheSubscriptionStateArrives() throws Exception {
        // a device token of its own, so only this test's alerts are on the server
        Robolectric.buildService(LPFirebaseMessagingService_.class).create().get().onNewToken("merge-" + System.nanoTime());
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        waitFor("the token id", () -> prefs.getTokenId().get() > 0);
        sendToServer("B0LAPUS005", "Smart Watch from the server", 10000);
        sendToServer("B0LAPUS006", null, 1500); // no name or image: taken from the product page
        sendToServer("B0LAPUS007", "Kettle", 2500);
        storeAlert("B0LAPUS007", 2000, PriceAlert.FLAG_AMAZON);
        storeAlert("B0LAPUS010", 3000, PriceAlert.FLAG_AMAZON); // only here: kept
        MainActivity_ main = mainScreen(null, true);
        RecyclerView list = page(main, ProductListFragment.class).getView().findViewById(R.id.list);
        waitFor("the merged list", () -> PriceAlert.getAll().size() == 4 && list.getAdapter().getItemCount() == 4);

        PriceAlert watch = PriceAlert.withId(new Product(null, "B0LAPUS005", 1));
        assertEquals("Smart Watch from the server", watch.getName());
        assertEquals(10000, watch.getTargetPrice());
        assertEquals("https://images.example/B0LAPUS005.jpg", watch.getImageUrl());
        PriceAlert camera = PriceAlert.withId(new Product(null, "B0LAPUS006", 1));
        assertEquals("1080p Indoor Security Camera", camera.getName());
        assertEquals(1500, camera.getTargetPrice());
        assertEquals(2500, PriceAlert.withId(new Product(null, "B0LAPUS007", 1)).getTargetPrice());
        assertEquals("Stored B0LAPUS007", PriceAlert.withId(new Product(null, "B0LAPUS007", 1)).getName());
        assertEquals(3000, PriceAlert.withId(new Product(null, "B0LAPUS010", 1)).getTargetPrice());
    }

    @Test
    public void withoutServerPricesTheRowUsesThePageScrapeOrEndsInNaAfterThreeTries() throws Exception {
        PriceInfo stored = new PriceInfo();
        stored.setProductId("B0LAPSCR01");
        stored.setDomainId(1);
        stored.setType(PriceType.AMAZON.name);
        stored.setCurrent(99999);
        stored.updateOrCreate();
        storeAlert("B0LAPSCR01", 5000, PriceAlert.FLAG_AMAZON);
        storeAlert("B0LAPXXX99", 5000, PriceAlert.FLAG_AMAZON); // unknown to the server and the shop
        MainActivity_ main = mainScreen(null, false);
        RecyclerView list = page(main, ProductListFragment.class).getView().findViewById(R.id.list);
        // the page's lowest offer, $37.99, undercuts the stored price
        waitFor("the scraped price", () -> list.getChildCount() == 2 && "$37.99 (Amazon)".equals(price(list, "Stored B0LAPSCR01").getText().toString()));
        assertEquals(Color.parseColor("#399251"), price(list, "Stored B0LAPSCR01").getCurrentTextColor());
        TextView unknown = price(list, "Stored B0LAPXXX99");
        for (int tries = 1; tries < 3; tries++) {
            Thread.sleep(1000);
            tick(0);
            assertEquals("after try " + tries, main.getString(R.string.loading), unknown.getText().toString());
            tick(5);
        }
        waitFor("N/A after the third try", () -> "N/A".equals(unknown.getText().toString()));
        assertEquals(Color.parseColor("#FA0000"), unknown.getCurrentTextColor());
    }
}
