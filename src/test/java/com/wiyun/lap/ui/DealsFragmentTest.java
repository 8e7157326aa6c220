/*
 * Drives the main screen's deal pages under Robolectric and checks what they list, how they page,
 * and how filter, sort and search behave before and after a subscription. Most tests start the
 * screen with the helpers imported from MainScreenTest. They call subscribeAndReload before using
 * the gated controls, since each of those controls first answers with the refusal that
 * assertRefused checks. Server replies are awaited with waitFor conditions on list counts or row
 * titles, while drawer slides and scrolling are advanced by idling the main looper for fixed
 * times. A shared AppPrefs seeds a screen's starting state and reads back what the screen stored.
 */
package com.wiyun.lap.ui;

import static com.wiyun.lap.ui.MainScreenTest.count;
import static com.wiyun.lap.ui.MainScreenTest.list;
import static com.wiyun.lap.ui.MainScreenTest.page;
import static com.wiyun.lap.ui.MainScreenTest.startMain;
import static com.wiyun.lap.ui.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.R;
import com.wiyun.lap.utils.AppPrefs;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's deals pages (lists, filter, sort and search), and the rules they rest on. */
public class DealsFragmentTest extends AppTestCase {
    /**
     * Built on the test application, so values seeded here before a screen starts are the ones
     * that screen reads, and values the screen stores can be read back here.
     */
    private final AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());

    /** Lets the drawers' slide animations run. */
    private static void settle() {
        // Overlay visibility checks made right after a drawer button or apply click depend on this
        // 400 ms of looper time having passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void scrollToEnd(RecyclerView list) {
        // Targets the position one past the last row so the list's very end is reached, which is
        // what makes a subscriber's list ask for its next page below; two seconds of looper time
        // let the smooth scroll finish.
        list.smoothScrollToPosition(count(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String title(RecyclerView list, int position) {
        // A holder exists only for a laid-out row, so the list is scrolled there and the looper
        // idled before the lookup; otherwise findViewHolderForAdapterPosition can return null and
        // the text read throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.title);
    }

    /** The test's own purchase, then the reload every deals page makes for a subscriber. */
    private static void subscribeAndReload(MainActivity_ main) throws InterruptedException {
        subscribe(main, "monthly_subscription");
        // Done when the prompt row holding subscribe_btn2 is gone from the first list and the
        // three lists show their first pages again: 10 lowest, 5 popular and 4 market deals.
        waitFor("the pages reloaded for a subscriber", () -> list(main, 0).findViewById(R.id.subscribe_btn2) == null
                && count(list(main, 0)) == 10 && count(list(main, 1)) == 5 && count(list(main, 2)) == 4);
        letRepliesLand(); // each subscription event reloads the pages
    }

    /** The check refuses: a toast and the subscription dialog, nothing else. */
    private static void assertRefused() {
        assertEquals("Subscribe to use this feature", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog && ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the dialog and resetting toasts means a later check in the same test starts
        // with no dialog and no toast.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowToast.reset();
    }

    // ---- deal lists ----

    @Test
    public void dealPagesListEachTypeWithAPromptRowAndNoPagingForOthers() throws Exception {
        MainActivity_ main = startMain();
        RecyclerView lowest = list(main, 0);
        waitFor("the first page", () -> count(lowest) == 10);
        assertEquals("Wireless Noise Cancelling Headphones, 30h Battery", title(lowest, 0));
        assertEquals("Electronics", text(lowest.findViewHolderForAdapterPosition(0).itemView, R.id.category));
        // The first page's filter drawer lists six categories even before it is opened.
        assertEquals(6, count(page(main, 0).findViewById(R.id.filter_list)));
        waitFor("popular and market deals", () -> count(list(main, 1)) == 5 && count(list(main, 2)) == 4);
        assertEquals("4K Streaming Media Stick with Voice Remote", title(list(main, 1), 0));
        assertEquals("Nonstick Cookware Set, 10 Pieces", title(list(main, 2), 0));

        // For a non-subscriber the list stays at its first 10 rows after scrolling to the end, and
        // its last row offers subscribe_btn2 instead; tapping that opens the subscription dialog.
        scrollToEnd(lowest);
        assertEquals(10, count(lowest));
        View subscribe = lowest.findViewById(R.id.subscribe_btn2);
        subscribe.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
    }

    @Test
    public void subscribersPageOnUntilTheEndAndRefreshStartsOver() throws Exception {
        MainActivity_ main = startMain();
        RecyclerView lowest = list(main, 0);
        // Paging past the first page needs a subscription, so the test subscribes first.
        subscribeAndReload(main);
        scrollToEnd(lowest);
        // Pages arrive 10 rows at a time: 10, then 20, then 28 when the last page brings only 8.
        waitFor("the second page", () -> count(lowest) == 20);
        assertEquals("USB-C Fast Charger 65W, 3 Ports", title(lowest, 3));
        assertEquals("Building Blocks Classic Set, 900 Pieces", title(lowest, 17));
        scrollToEnd(lowest);
        waitFor("the last page", () -> count(lowest) == 28);
        // A further scroll to the end after the short last page adds nothing.
        scrollToEnd(lowest);
        assertEquals(28, count(lowest));
        ((XRecyclerView) lowest).refresh(); // pull to refresh
        // Refreshing drops the loaded pages and starts again from the first page of 10.
        waitFor("the first page again", () -> count(lowest) == 10);
    }

    @Test
    public void emptyResultNamesTheRegion() throws Exception {
        // Seeds region 6, shown below as CA, with a single stored category and marks the filter as
        // initialised. The first page then loads only that category and finds nothing, while the
        // popular page still finds one deal.
        prefs.edit().setDomainId().put(6).setFilterCatIds().put(Collections.singleton("3561346011")).setFilterCatIdsInited().put(true).apply();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor("CA's baby deal among the popular ones", () -> count(list(main, 1)) == 1);
        waitFor("no lowest deal", () -> page(main, 0).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("No deals found in region: CA", text(page(main, 0), R.id.result_text));
        assertEquals(View.GONE, page(main, 1).findViewById(R.id.empty_view).getVisibility());
        // An empty result is not treated as a failure: no toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorShowsAToast() throws Exception {
        prefs.edit().setDomainId().put(3).apply(); // the server has no categories for DE
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // A failed load shows this toast, and the page still falls back to the empty view naming
        // the region, with no rows in the adapter.
        waitFor("the error toast", () -> "Loading failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the empty view", () -> page(main, 0).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("No deals found in region: DE", text(page(main, 0), R.id.result_text));
        assertEquals(0, count(list(main, 0)));
    }

    @Test
    @Config(qualifiers = "w1600dp-h900dp-mdpi")
    public void onAWideScreenThreeColumnsKeepTheEdgeSpacingOutside() throws Exception {
        // The wide qualifier on this test gives the grid three columns, so positions 0 and 2 are
        // the outer columns of the first row.
        RecyclerView lowest = list(startMain(), 0);
        RecyclerView.LayoutManager grid = lowest.getLayoutManager();
        View first = lowest.findViewHolderForAdapterPosition(0).itemView, third = lowest.findViewHolderForAdapterPosition(2).itemView;
        // 5 dp at the screen's edges, 10 dp / 4 between the columns
        assertEquals(5, grid.getLeftDecorationWidth(first));
        // An inner side's 2.5 dp shows up as 2 in whole pixels at mdpi.
        assertEquals(2, grid.getRightDecorationWidth(first));
        assertEquals(2, grid.getLeftDecorationWidth(third));
        assertEquals(5, grid.getRightDecorationWidth(third));
    }

    // ---- filter ----

    @Test
    public void filterIsRefusedWithoutSubscriptionThenSelectsClearsAppliesAndIsStored() throws Exception {
        MainActivity_ main = startMain();
        View page = page(main, 0);
        View overlay = page.findViewById(R.id.filter_overlay);
        // Without a subscription the filter button is refused and the overlay stays closed.
        page.findViewById(R.id.btn_filter).performClick();
        settle();
        assertRefused();
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        subscribeAndReload(main);
        page.findViewById(R.id.btn_filter).performClick();
        settle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        RecyclerView categories = page.findViewById(R.id.filter_list);
        assertTrue(categories.getChildAt(0).isSelected()); // nothing stored yet: all selected
        // Clearing deselects every category row, including the first one, which is Books.
        page.findViewById(R.id.btn_filter_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(categories.getChildAt(0).isSelected());
        assertEquals("Books", text(categories.getChildAt(0), R.id.name));
        // Selecting only the first row and applying stores its single id and the initialised flag,
        // then reloads the first list with just that category's two deals.
        categories.getChildAt(0).performClick();
        page.findViewById(R.id.btn_filter_apply).performClick();
        settle();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(Collections.singleton("283155"), prefs.getFilterCatIds().get());
        assertTrue(prefs.isFilterCatIdsInited().get());
        RecyclerView deals = list(main, 0);
        waitFor("the books deals", () -> count(deals) == 2);
        assertEquals("The Quiet Garden: A Novel (Paperback)", title(deals, 0));

        // stored: the next main screen loads only the saved category
        MainActivity_ again = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // A fresh activity reads the stored filter: the same two deals, and only the first
        // category row selected.
        waitFor("the books deals", () -> count(list(again, 0)) == 2);
        RecyclerView reloaded = page(again, 0).findViewById(R.id.filter_list);
        assertTrue(reloaded.getChildAt(0).isSelected());
        assertFalse(reloaded.getChildAt(1).isSelected());
    }

    // ---- sort ----

    @Test
    public void sortAppliesAndStoresTheKeyWhileClosingWithoutApplyRestoresIt() throws Exception {
        MainActivity_ main = startMain();
        View page = page(main, 0);
        // Sort is gated like the filter: the refusal comes straight from the click, before any
        // drawer slide.
        page.findViewById(R.id.btn_sort).performClick();
        assertRefused();

        subscribeAndReload(main);
        page.findViewById(R.id.btn_sort).performClick();
        settle();
        RecyclerView keys = page.findViewById(R.id.sort_list);
        // The keys list starts with Time selected; Change % is the third row.
        assertEquals("Time", text(keys.getChildAt(0), R.id.name));
        assertTrue(keys.getChildAt(0).findViewById(R.id.button).isSelected());
        assertEquals("Change %", text(keys.getChildAt(2), R.id.name));
        keys.getChildAt(2).performClick();
        page.findViewById(R.id.btn_sort_apply).performClick();
        settle();
        // Applying stores delta_percent only as the lowest page's key; the popular page's key
        // keeps creation_date.
        assertEquals("delta_percent", prefs.getSortBy().get());
        assertEquals("creation_date", prefs.getSortByPopular().get());
        RecyclerView deals = list(main, 0);
        // The reload is recognised by its new first row, since the count stays at 10.
        waitFor("deals by change %", () -> count(deals) == 10 && "Resistance Bands Set of 5".equals(title(deals, 0)));

        page.findViewById(R.id.btn_sort).performClick();
        settle();
        // Tapping another row moves the selection at once, before any apply.
        keys.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keys.getChildAt(1).findViewById(R.id.button).isSelected());
        page.findViewById(R.id.sort_overlay).performClick(); // closed without apply
        settle();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.sort_overlay).getVisibility());
        // Closing without apply puts the selection back on the applied key, and the stored key is
        // untouched.
        assertTrue(keys.getChildAt(2).findViewById(R.id.button).isSelected());
        assertFalse(keys.getChildAt(1).findViewById(R.id.button).isSelected());
        assertEquals("delta_percent", prefs.getSortBy().get());
    }

    @Test
    public void sortIsSavedPerDealType() throws Exception {
        MainActivity_ main = startMain();
        subscribeAndReload(main);
        View popular = page(main, 1);
        popular.findViewById(R.id.btn_sort).performClick();
        settle();
        ((RecyclerView) popular.findViewById(R.id.sort_list)).getChildAt(1).performClick();
        popular.findViewById(R.id.btn_sort_apply).performClick();
        settle();
        // Only the popular key becomes delta; the lowest page keeps creation_date, and its first
        // row is unchanged.
        assertEquals("delta", prefs.getSortByPopular().get());
        assertEquals("creation_date", prefs.getSortBy().get());
        waitFor("popular deals by change", () -> "Adjustable Dumbbells Pair, 5-25 lb".equals(title(list(main, 1), 0)));
        assertEquals("Wireless Noise Cancelling Headphones, 30h Battery", title(list(main, 0), 0));
    }

    // ---- search ----

    @Test
    public void searchIsForSubscribersAndFallsBackToTheSiteSearch() throws Exception {
        MainActivity_ main = startMain();
        View page = page(main, 0);
        EditText input = page.findViewById(R.id.search_input);
        // Before subscribing the input cannot take focus, so nothing can be typed, and the search
        // button gives the usual refusal.
        assertFalse(input.isFocusable());
        page.findViewById(R.id.btn_search).performClick();
        assertRefused();

        subscribeAndReload(main);
        // Subscribing is what makes the input focusable.
        assertTrue(input.isFocusable());
        RecyclerView deals = list(main, 0);
        input.setText("yoga");
        // A search runs on the keyboard's search action; no button is pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the match", () -> count(deals) == 1);
        assertEquals("Yoga Mat Extra Thick 1/2 inch", title(deals, 0));
        View browse = page.findViewById(R.id.browse_page);
        // A search with matches keeps the in-app browse page hidden.
        assertEquals(View.GONE, browse.getVisibility());

        input.setText("zebra");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match the list empties and the browse page's web view opens the site's own
        // search for the query word.
        waitFor("the site's search", () -> browse.getVisibility() == View.VISIBLE);
        assertEquals(0, count(deals));
        WebView web = browse.findViewById(R.id.webview);
        assertEquals("https://www.amazon.com/s?k=zebra", shadowOf(web).getLastLoadedUrl());

        // Clearing the text alone restores the whole first page and hides the browse page again,
        // with no editor action needed.
        input.setText("");
        waitFor("the whole list", () -> count(deals) == 10);
        assertEquals(View.GONE, browse.getVisibility());
    }
}
