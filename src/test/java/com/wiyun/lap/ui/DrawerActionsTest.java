/*
 * Opens the main screen through ScreenTestCase and taps each drawer button in turn, checking the
 * help dialog's page, the share chooser, the rate link, the feedback mail and the settings dialog.
 * Started intents are read back in the order of the taps, one read per tap.
 */
package com.wiyun.lap.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wiyun.lap.R;

import java.util.Locale;

import org.junit.Test;

public class DrawerActionsTest extends ScreenTestCase {
    @Test
    public void helpShareRateFeedbackAndSettings() throws Exception {
        MainActivity_ main = mainScreen(null, false);
        Locale locale = Locale.getDefault();
        // The help page's address carries the default locale's language, so French is set only for
        // the click and the old locale is restored in finally for later tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            main.findViewById(R.id.btn_help).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        Dialog help = dialog();
        // The help content is a web view, the first child of the dialog's AppCompat custom panel.
        assertEquals("https://api.example:3008/html/help.html?lang=fr", shadowOf((WebView) ((ViewGroup) help.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getLastLoadedUrl());
        help.dismiss();

        main.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.wiyun.lap"));

        main.findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.wiyun.lap", rate.getDataString());

        main.findViewById(R.id.btn_feedback).performClick();
        // Feedback also goes through a chooser; the mail intent is its extra.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        main.findViewById(R.id.btn_settings).performClick();
        tick(0);
        assertTrue(dialog() instanceof SubscriptionDialog);
    }
}
