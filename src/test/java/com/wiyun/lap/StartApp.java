/*
 * Walks the first launch and saves a screenshot at each stage, waiting on the looper or on list
 * contents before each shot because the pages fill asynchronously. The splash activity's guide
 * pages lead to the category page. The finish button's started intent is then used to build the
 * main activity, which is shot once its deal list has items.
 */
package com.wiyun.lap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wiyun.lap.ui.MainActivity_;
import com.wiyun.lap.ui.SplashActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app as a device with Play services would, with the stand-in
 * server (stubs/server) in place of the app's server and the shop. It launches LPApp_ with the
 * launcher activity, goes through the first launch (guide pages, category preselection) to the
 * main screen and writes a PNG of each screen it reaches to target/screens/.
 * Run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
    @Test
    public void start() throws Exception {
        installPlayServices();

        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        // Each guide page is shot, then its tagged view is tapped and one second of looper time
        // passes so the pager can move on.
        for (int page = 0; page < 3; page++) {
            shot(splash, (page + 1) + "-guide");
            pager.findViewWithTag(page).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        RecyclerView categories = pager.findViewById(R.id.list);
        // The category list fills asynchronously, so the clicks wait until it has items; the first
        // two children must exist.
        waitFor("the categories", () -> categories.getAdapter().getItemCount() > 0);
        categories.getChildAt(0).performClick();
        categories.getChildAt(1).performClick();
        shot(splash, "4-categories");
        splash.findViewById(R.id.btn_finish).performClick();

        // Robolectric records a started intent without launching it, so the main activity is built
        // from that intent by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        RecyclerView deals = main.findViewById(R.id.list);
        waitFor("the deals", () -> deals.getAdapter() != null && deals.getAdapter().getItemCount() > 0);
        shot(main, "5-main");
    }

    static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the class's NATIVE graphics mode is
        // what makes the drawing produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use; PNG is lossless, so the quality argument has
        // no effect.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out.getAbsolutePath());
        return out;
    }
}
