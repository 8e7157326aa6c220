/*
 * Base for the app's Robolectric tests: it starts one server per class, resets static state before
 * each test and drains network replies after it. The static helpers drive flows that finish on
 * other threads. waitFor pumps the main looper until a condition holds, and registerToken,
 * subscribe and letRepliesLand are built on it. Tests that need Play services call
 * installPlayServices before starting an activity.
 */
package com.wiyun.lap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.wiyun.lap.callback.StringCallback;
import com.wiyun.lap.utils.AccountHelper;
import com.wiyun.lap.utils.AppConfig;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.BillingManager;
import com.wiyun.lap.utils.CategoryCache;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Runs the app under Robolectric with the stand-in server on the port the proxy settings name.
 * Each test starts like a fresh process: the app's singletons and caches are cleared, since
 * Robolectric keeps static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Lists the classes whose static singleton and flag fields freshProcess clears; a class
     * missing from this list keeps its state from the previous test.
     */
    private static final String[] SINGLETONS = {
            "com.wiyun.lap.api.AppApiClient", "com.wiyun.lap.utils.ResourceHelper", "com.wiyun.lap.utils.AppLocalDataStore",
            "com.wiyun.lap.utils.AppConfig", "com.wiyun.lap.utils.AppPriceDialogHelper", "com.wiyun.lap.utils.AppClipboardReader",
            "com.wiyun.lap.utils.AccountHelper", "com.wiyun.lap.utils.AnalyticsManager", "com.wiyun.lap.utils.PriceTracker",
            "com.wiyun.lap.utils.ClickThrottle", "com.wiyun.lap.utils.MainThreadHandler", "com.wiyun.lap.ui.PriceAlertDialog",
            "org.greenrobot.eventbus.EventBus"};

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(Integer.getInteger("standin.port"));
    }

    @Before
    public void freshProcess() throws Exception {
        // Only static non-final fields typed boolean or typed as their own declaring class are
        // reset, booleans to false and the rest to null; static fields of any other type stay as
        // they were.
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == boolean.class || f.getType() == f.getDeclaringClass())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // The category map is emptied in place rather than replaced, and the cache's config values
        // and ready flag are set back, so no config carries over into the next test.
        Field groups = CategoryCache.class.getDeclaredField("categoriesByGroup");
        groups.setAccessible(true);
        ((Map<?, ?>) groups.get(null)).clear();
        CategoryCache.setUiConfig(null);
        CategoryCache.setSubscriptionConfig(null);
        CategoryCache.setConfigReady(false);
        BillingClient.resetForTest();
    }

    /** The device has Play services: the package com.google.android.gms is installed. */
    public static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** Registers the device's push token with the server, as the main screen does; returns the token id. */
    public static int registerToken() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Both callbacks set the flag, so a failed fetch also ends the wait, and the method then
        // returns whatever token id the prefs hold.
        AtomicBoolean done = new AtomicBoolean();
        AccountHelper.getInstance(app).fetchToken(new StringCallback() {
            @Override public void onSuccess(String token) { done.set(true); }
            @Override public void onError() { done.set(true); }
        });
        waitFor("token registration", done::get);
        return new AppPrefs(app).getTokenId().get();
    }

    /**
     * The test's own purchase: places it on the billing stand-in, then buys it through the app's
     * billing code as the subscription dialog does, until the app's own check passes.
     */
    public static void subscribe(Activity activity, String sku) throws InterruptedException {
        AppPrefs prefs = new AppPrefs(activity);
        // nanoTime keeps each purchase token distinct, so the first wait can tell this purchase's
        // token apart from one left in the prefs earlier.
        String token = "purchase-" + sku + "-" + System.nanoTime();
        BillingClient.placePurchaseForTest(sku, token, System.currentTimeMillis());
        BillingManager billing = AppConfig.getInstance(activity);
        billing.connectBilling();
        // The app must have read the purchase list and stored this token before the purchase flow
        // is launched.
        waitFor("the purchase list", () -> token.equals(prefs.getSubscriptionToken().get()));
        billing.launchPurchaseFlow(activity, sku, null);
        // Waits until the billing code reports a subscription and the prefs show a positive alert
        // quota.
        waitFor("the subscription", () -> billing.isSubscribed() && prefs.getMonitorLeft().get() > 0);
    }

    /** The replies to what a test started land in that test, not in the next one. */
    @After
    public void lastReplies() throws InterruptedException {
        letRepliesLand();
    }

    /** Runs the main looper until the stand-in has been quiet for a while. */
    public static void letRepliesLand() throws InterruptedException {
        // 300 is the argument passed to StandInServer.quiet; waitFor's 15 s limit still applies to
        // the whole wait.
        waitFor("the stand-in to be quiet", () -> StandInServer.quiet(300));
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s after the call; past it the wait fails with an AssertionError that
        // names what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs everything posted to the main looper, so replies handed over from
            // network threads reach their callbacks before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The 20 ms sleep lets other threads make progress between rounds instead of spinning.
            Thread.sleep(20);
        }
    }
}
