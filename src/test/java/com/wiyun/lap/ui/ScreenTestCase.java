/*
 * Static helpers for the Robolectric screen tests: they build the main activity, register a fresh
 * push token, store alerts and prices, and read back dialogs and toasts. Dialogs are read from
 * ShadowDialog's list of shown dialogs, and work posted to the paused main looper runs only when a
 * helper advances it. Helpers that click call tick(0) so the posted work is done before the caller
 * checks state. The waiting helpers poll through AppTestCase's waitFor until the wanted dialog or
 * text appears.
 */
package com.wiyun.lap.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.model.*;
import com.wiyun.lap.service.LPFirebaseMessagingService_;
import com.wiyun.lap.utils.AppPrefs;

import java.time.Duration;
import java.util.List;

import org.robolectric.*;
import org.robolectric.shadows.*;

/** Helpers for the tests that drive the main screen, its dialogs and the stored alerts and prices. */
public abstract class ScreenTestCase extends AppTestCase {
    /** A device token of the test's own, so no other test's server alerts are merged into it. */
    public static void ownToken() throws InterruptedException {
        // The nanoTime suffix makes every call's token differ. The token id is stored only later,
        // so the wait below ends once prefs hold a positive id.
        Robolectric.buildService(LPFirebaseMessagingService_.class).create().get().onNewToken("device-" + System.nanoTime());
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        waitFor("the token id", () -> prefs.getTokenId().get() > 0);
    }

    /** The main screen; with Play services the device has com.google.android.gms. */
    public static MainActivity_ mainScreen(Intent intent, boolean playServices) {
        // Play services is installed before setup() drives the activity through create and resume,
        // so the activity sees it from its first lifecycle step.
        if (playServices) installPlayServices();
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }

    /** The main screen with a token id and the test's own monthly subscription. */
    public static MainActivity_ subscribedMain() throws InterruptedException {
        MainActivity_ main = mainScreen(null, false);
        ownToken();
        subscribe(main, "monthly_subscription");
        return main;
    }

    public static void tick(long seconds) {
        // Moves the paused main looper's clock forward and runs every task due by then. tick(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @SuppressWarnings("unchecked")
    public static <T> T page(MainActivity_ main, Class<T> type) {
        // Returns the first attached fragment that is an instance of the type, subclasses
        // included. A page not yet added to the fragment manager is not found and fails the test
        // with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no page " + type);
    }

    /** Whether the deal pages' search is on: DealsFragment turns it on and off with the subscription. */
    public static boolean searchEnabled(MainActivity_ main) {
        // The focusable flag of the search input is read as the on/off state. The page's view must
        // already exist, since getView() gives null before the fragment has one.
        return page(main, DealsFragment.class).getView().findViewById(com.wiyun.lap.R.id.search_input).isFocusable();
    }

    public static Product us(String asin) {
        // A product with no URL, the given ASIN and domain 1.
        return new Product(null, asin, 1);
    }

    public static PriceAlert storeAlert(String asin, int target) {
        PriceAlert alert = PriceAlert.getOrCreate(new Product("https://www.amazon.com/dp/" + asin, asin, 1));
        alert.setName("Stored " + asin);
        // The target is in cents: storeAlert(asin, 1999) shows as 19.99 in the alert dialog, as
        // SharedLinkTest checks.
        alert.setTargetPrice(target);
        alert.setFlag(PriceAlert.FLAG_AMAZON);
        alert.save();
        return alert;
    }

    public static void storePrice(String asin, int domain, String type, int current) {
        PriceInfo p = new PriceInfo();
        p.setProductId(asin);
        p.setDomainId(domain);
        p.setType(type);
        p.setCurrent(current);
        // Min and max are set 100 either side of current and the average equals current, so
        // current 2999 stores a range of 2899 to 3099.
        p.setMin(current - 100);
        p.setMax(current + 100);
        p.setAverage(current);
        p.updateOrCreate();
    }

    /** The dialog shown last that is still showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog down and skips dismissed ones, so closing the top
        // dialog exposes the one beneath it. Gives null when nothing is showing.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The message of the dialog shown last, once the deal pages' loading prompts above it are gone. */
    public static String message() throws InterruptedException {
        // Both conditions call dialog() again on each poll, so a prompt that closes between polls
        // hands over to the dialog under it.
        waitFor("a message dialog on top", () -> dialog() != null && dialog().findViewById(android.R.id.message) != null);
        return text(dialog(), android.R.id.message);
    }

    public static String text(Dialog dialog, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // dialog has no view with that id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String toast() {
        // Gives only the latest toast, so tests call ShadowToast.reset() first to avoid reading
        // one from an earlier step.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of a view of the price alert dialog once it holds want. */
    public static String alertDialogText(int id, String want) throws InterruptedException {
        waitFor("the price alert dialog", () -> dialog() instanceof PriceAlertDialog);
        // The view is looked up once, after the dialog type is confirmed. The next wait polls its
        // text, which the dialog fills in later.
        TextView view = dialog().findViewById(id);
        waitFor(want, () -> view.getText().toString().contains(want));
        return view.getText().toString();
    }

    /** Taps the positive button of the alert dialog shown last. */
    public static void yes() {
        // button1 is the platform id of an alert dialog's positive button. tick(0) then runs
        // whatever the click posted.
        dialog().findViewById(android.R.id.button1).performClick();
        tick(0);
    }
}
