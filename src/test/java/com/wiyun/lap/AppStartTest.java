/*
 * Checks a cold start under a Canadian English locale. It covers the application class, the domain
 * id the prefs hold for that locale, the tables of the local database, a round trip of one price
 * alert through the store, and the launcher activity with its first guide page.
 */
package com.wiyun.lap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.wiyun.lap.model.PriceAlert;
import com.wiyun.lap.ui.SplashActivity_;
import com.wiyun.lap.utils.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The application starts, opens its prefs and local store, and the launcher shows. */
public class AppStartTest extends AppTestCase {
    @Test
    @Config(qualifiers = "en-rCA")
    public void appOpensPrefsAndStoreTakesTheLocaleDomainAndShowsTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LPApp_);
        // The en-rCA qualifier set on the test must yield domain id 6 in the prefs.
        assertEquals(6, new AppPrefs(app).getDomainId().get().intValue());

        // the store's schema comes from assets/create_table.sql
        List<String> tables = new ArrayList<>();
        // The database is opened read-only straight from its file in the cache directory, so the
        // check sees what the app wrote; try-with-resources closes the cursor before the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getCacheDir(), "lpa.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        // Passing the list as the failure message shows every table found when one is missing.
        assertTrue(tables.toString(), tables.containsAll(List.of("alert", "price_info", "product_info")));
        PriceAlert alert = new PriceAlert();
        alert.setProductId("B0LAPUS001");
        alert.setDomainId(1);
        alert.setName("Headphones");
        // A target of 12000 is saved and then read back for the same product id and domain, so the
        // lookup must return the value unchanged.
        alert.setTargetPrice(12000);
        ((BaseApp) app).getStore().saveAlert(alert);
        assertEquals(12000, ((BaseApp) app).getStore().getPriceAlert("B0LAPUS001", 1).getTargetPrice());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity_.class.getName(), launch.getComponent().getClassName());
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class, launch).setup().get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.findViewWithTag(0).getVisibility());
    }
}
