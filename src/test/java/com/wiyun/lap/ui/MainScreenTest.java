/*
 * Holds static helpers that the other ui tests import to reach the main screen's pages, lists and
 * texts, plus tests of its pager, tabs and title, its UI config colours and page size, and its
 * region menu. startMain waits until the server's UI config and all three deal lists have arrived,
 * so tests using it begin from a loaded screen. page finds a fragment's view through the pager's
 * adapter by position, and list takes that page's R.id.list, which is how every test reaches a
 * deal list. Regions change only through pickRegion, which also checks the menu's two entries.
 */
package com.wiyun.lap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.R;
import com.wiyun.lap.net.model.UIConfig;
import com.wiyun.lap.ui.event.UiConfigChangedEvent;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.CategoryCache;
import com.wiyun.lap.utils.ColorUtil;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and its region menu, and the UI config and region rules they rest on. */
public class MainScreenTest extends AppTestCase {

    // ---- helpers shared by the ui tests ----

    /** The main screen once its pages have deals paged by the server's UI config. */
    static MainActivity_ startMain() throws InterruptedException {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // A page size of 10 shows the server's UI config has replaced the bundled one, whose page
        // size is 20, so later counts are paged by the server's size.
        waitFor("the deals pages", () -> CategoryCache.getUiConfig().lowest_today_page_size == 10
                && count(list(main, 0)) > 0 && count(list(main, 1)) > 0 && count(list(main, 2)) > 0);
        // Without this, a later server reply could still change a list while a test is counting
        // it.
        letRepliesLand(); // the start asks more than once; let the later replies land
        return main;
    }

    static View page(MainActivity_ main, int position) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Positions as the tests use them: 0 lowest, 1 popular, 2 market deals, 3 the browse page
        // with its web view, 4 My List.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    static RecyclerView list(MainActivity_ main, int position) {
        return page(main, position).findViewById(R.id.list);
    }

    static int count(RecyclerView list) {
        // Gives -1 while no adapter is set, so a wait for a count of 0 or more cannot pass before
        // the list is wired up.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static int background(View view) {
        // Works only for a plain colour background; any other drawable fails the cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int tint(ViewGroup tabs, int tab) {
        // The tint is read from the tab's icon, the first child of the tab's layout.
        return ((ImageView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(0)).getImageTintList().getDefaultColor();
    }

    /** Taps a region in the context menu that the view shows when clicked. */
    static void pickRegion(View regionView, String name) throws InterruptedException {
        regionView.performClick();
        waitFor("the region menu", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        assertEquals("US", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("CA", menu.getListView().getAdapter().getItem(1).toString());
        // The menu always lists US then CA, so the name maps to index 0 or 1, and any name other
        // than US picks CA.
        shadowOf(menu).clickOnItem("US".equals(name) ? 0 : 1);
        // Waiting for the menu to close lets the choice be handled before callers check what was
        // stored.
        waitFor("the menu to close", () -> !menu.isShowing());
    }

    static boolean showsText(View root, String text) {
        // Depth-first walk of the view tree; contentEquals compares the text's CharSequence
        // directly, and the walk stops at the first exact match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // ---- main screen ----

    @Test
    public void mainScreenKeepsPagesTabsAndTitleInStepAndTakesConfigsFromAssetsThenServer() throws Exception {
        // Only create has run, so the checks just below see the configs bundled with the app.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).create();
        // the bundled configs are in place before any server reply can be handled on the main looper
        assertEquals(20, CategoryCache.getUiConfig().lowest_today_page_size);
        // Bundled title Go premium, lower-case p, unlike the server's Go Premium checked at the
        // end of this test.
        assertEquals("Go premium", CategoryCache.getSubscriptionConfig().items.get(0).title.text);
        MainActivity_ main = controller.start().resume().visible().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        ViewGroup tabs = main.findViewById(R.id.tabs);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, tabs.getChildCount());
        assertEquals(main.getString(R.string.nav_title_deals_total), text(main, R.id.txt_title)); // page 0's, before any tap

        // A tab tap moves the pager, a pager move selects the tab, and both change the title bar's
        // text.
        tabs.getChildAt(2).performClick();
        waitFor("the tab", () -> pager.getCurrentItem() == 2);
        assertEquals("Market Deals", text(main, R.id.txt_title));
        pager.setCurrentItem(1); // a swipe
        waitFor("the page", () -> ((com.flyco.tablayout.CommonTabLayout) tabs).getCurrentTab() == 1);
        assertEquals("Popular Deals", text(main, R.id.txt_title));
        pager.setCurrentItem(4);
        waitFor("the page", () -> ((com.flyco.tablayout.CommonTabLayout) tabs).getCurrentTab() == 4);
        assertEquals("My List", text(main, R.id.txt_title));

        assertEquals("v1.0 build 1", text(main, R.id.txt_version));

        // the server's UI config (stubs/server/data/ui_config.json) replaces the bundled one
        waitFor("the server's colours", () -> background(main.findViewById(R.id.title_bar)) == Color.parseColor("#1B5E20"));
        assertEquals(Color.parseColor("#1B5E20"), background(tabs));
        assertEquals(Color.parseColor("#F1F8E9"), background(pager));
        assertEquals(Color.parseColor("#2E7D32"), background(page(main, 0).findViewById(R.id.search_bar)));
        assertEquals(Color.parseColor("#FFD54F"), tint(tabs, 4));
        assertEquals(Color.parseColor("#A5D6A7"), tint(tabs, 0));
        // Page size 10 comes from the server; the bundled size was 20.
        waitFor("deals paged by the server's size", () -> count(list(main, 0)) == 10);
        // and the server's subscription config is what the dialog shows
        main.findViewById(R.id.btn_settings).performClick();
        waitFor("the subscription dialog", () -> ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Go Premium"));
    }

    @Test
    public void uiConfigPageSizeFallsBackToTenAndColourCodesParse() throws Exception {
        MainActivity_ main = startMain();
        RecyclerView deals = list(main, 0);
        waitFor("the server's page size", () -> count(deals) == 10);
        // Parsed as a server reply would be; the colour code has no leading #.
        UIConfig config = new Gson().fromJson("{\"lowest_today_page_size\": 20, \"search_bar_bg_color\": \"ff0000\"}", UIConfig.class);
        CategoryCache.setUiConfig(config);
        // Posting the event is what makes the pages apply the cached config, reloading 20 rows and
        // painting the search bar red.
        EventBus.getDefault().post(new UiConfigChangedEvent());
        waitFor("20 deals a page", () -> count(deals) == 20);
        assertEquals(Color.RED, background(page(main, 0).findViewById(R.id.search_bar)));

        // The same config object is changed in place and posted again; a page size of 0 falls back
        // to 10 rows.
        config.lowest_today_page_size = 0;
        EventBus.getDefault().post(new UiConfigChangedEvent());
        waitFor("back to 10 deals a page", () -> count(deals) == 10);

        assertEquals(Color.BLUE, ColorUtil.parseColor("#0000ff"));
        // A five-digit code and null both come back as black rather than failing.
        assertEquals(Color.BLACK, ColorUtil.parseColor("12345"));
        assertEquals(Color.BLACK, ColorUtil.parseColor(null));
    }

    // ---- region ----

    @Test
    public void regionMenuStoresTheChoiceAndReloadsDealsAndBrowsePage() throws Exception {
        MainActivity_ main = startMain();
        TextView label = main.findViewById(R.id.txt_region);
        assertEquals("US", label.getText().toString());
        // The resource the flag was made from is kept, so the flag shown after switching to CA can
        // be told apart from it.
        int usFlag = shadowOf(label.getCompoundDrawables()[0]).getCreatedFromResId();

        pickRegion(label, "CA");
        // CA is stored as domain id 6, and US as 1 further down.
        assertEquals(6, new AppPrefs(main).getDomainId().get().intValue());
        assertEquals("CA", label.getText().toString());
        assertFalse(usFlag == shadowOf(label.getCompoundDrawables()[0]).getCreatedFromResId());
        RecyclerView categories = page(main, 0).findViewById(R.id.filter_list);
        // Picking CA reloads the filter categories, both deal lists and the browse page for that
        // region.
        waitFor("CA's categories", () -> count(categories) == 5);
        waitFor("CA's deals", () -> count(list(main, 0)) == 7);
        waitFor("CA's popular deals", () -> count(list(main, 1)) == 3);
        WebView browse = page(main, 3).findViewById(R.id.webview);
        assertEquals("https://www.amazon.ca", shadowOf(browse).getLastLoadedUrl());

        // the region button on a deals page offers the same menu
        pickRegion(page(main, 1).findViewById(R.id.btn_region), "US");
        assertEquals(1, new AppPrefs(main).getDomainId().get().intValue());
        assertEquals("US", label.getText().toString());
        waitFor("US deals", () -> count(list(main, 0)) == 10 && count(categories) == 6);
        assertEquals("https://www.amazon.com", shadowOf(browse).getLastLoadedUrl());
    }

    @Test
    public void regionChangeClearsTheFilterWhileTheSameRegionKeepsItAndTheChoiceOutlivesTheScreen() throws Exception {
        AppPrefs prefs = new AppPrefs(org.robolectric.RuntimeEnvironment.getApplication());
        // A stored one-category filter makes the first list start with that category's two deals.
        prefs.edit().setFilterCatIds().put(Collections.singleton("283155")).setFilterCatIdsInited().put(true).apply();
        MainActivity_ main = startMain();
        waitFor("the books deals", () -> count(list(main, 0)) == 2);

        // Re-picking the current region leaves the stored filter and its initialised flag in
        // place.
        pickRegion(main.findViewById(R.id.txt_region), "US");
        assertEquals(Collections.singleton("283155"), prefs.getFilterCatIds().get());
        assertTrue(prefs.isFilterCatIdsInited().get());

        pickRegion(main.findViewById(R.id.txt_region), "CA");
        // Switching region empties the stored categories and clears the flag, so the list reloads
        // all seven of CA's deals.
        assertTrue(prefs.getFilterCatIds().get().isEmpty());
        assertFalse(prefs.isFilterCatIdsInited().get());
        waitFor("all of CA's deals", () -> count(list(main, 0)) == 7);

        // A new activity shows the stored region at once and loads that region's deals.
        MainActivity_ again = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals("CA", text(again, R.id.txt_region));
        waitFor("CA's deals", () -> count(list(again, 0)) == 7);
    }
}
