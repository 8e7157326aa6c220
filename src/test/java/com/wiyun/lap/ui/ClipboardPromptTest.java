/*
 * Checks the clipboard prompt on the main screen. copy puts a plain-text clip on the system
 * clipboard, and pausing then resuming the activity controller makes the screen look at it again.
 */
package com.wiyun.lap.ui;

import static org.junit.Assert.*;

import android.content.*;

import com.wiyun.lap.R;
import com.wiyun.lap.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class ClipboardPromptTest extends ScreenTestCase {
    private static void copy(String text) {
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    @Test
    public void onResumeAProductLinkOnTheClipboardIsOfferedAnAlert() throws Exception {
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        ownToken();
        subscribe(screen.get(), "monthly_subscription");
        // The query string after the ASIN does not stop the link from being recognized.
        copy("https://www.amazon.com/dp/B0LAPUS003?th=1");
        screen.pause().resume();
        assertEquals(screen.get().getString(R.string.unmonitored_product_message), message());
        yes();
        assertEquals("Portable Bluetooth Speaker, Waterproof IPX7", alertDialogText(R.id.product_name, "Portable"));
    }

    @Test
    public void afterTokenRegistrationTheCheckRefusesTheUnsubscribedAndATrackedProductIsLeftAlone() throws Exception {
        // With Play services present, the screen registers its token on start, and the check that
        // follows refuses the unsubscribed user with a toast and the subscription dialog.
        installPlayServices();
        copy("https://www.amazon.com/dp/B0LAPUS003");
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = screen.get();
        waitFor("the token registered", () -> new AppPrefs(main).getTokenId().get() > 0 && ShadowToast.shownToastCount() > 0);
        assertEquals(main.getString(R.string.please_login_first), toast());
        assertTrue(dialog() instanceof SubscriptionDialog);
        dialog().dismiss();

        storeAlert("B0LAPUS003", 5000);
        ShadowToast.reset();
        // Once the copied product has an alert, a resume shows no toast and opens no dialog, as
        // the counts taken beforehand show.
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.pause().resume();
        tick(1);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
