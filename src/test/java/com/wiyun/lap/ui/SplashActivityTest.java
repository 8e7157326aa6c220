/*
 * Tests SplashActivity: the guide pager shown on first launch, the category preselection on its
 * last page, and the direct hand-off to the main screen on later launches. The locale comes from
 * Robolectric qualifiers and decides which categories the list shows. Results are checked through
 * AppPrefs and the next started activity.
 */
package com.wiyun.lap.ui;

import static com.wiyun.lap.ui.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wiyun.lap.AppTestCase;
import com.wiyun.lap.R;
import com.wiyun.lap.utils.AppPrefs;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Onboarding on first launch, straight to the main screen later. */
public class SplashActivityTest extends AppTestCase {
    /**
     * Built on the Robolectric application, so it reads the same preferences the activities write.
     */
    private final AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());

    @Test
    public void firstLaunchShowsTheGuidePagesAndATapAdvances() {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        // Four pages: the preselection page is the fourth and last, which the next test reaches
        // after three taps.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Each page's view carries its index as a tag, so a tap on the view tagged 0 moves the
        // pager to page 1.
        pager.findViewWithTag(0).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "en-rCA")
    public void preselectionListsTheLocaleDomainsCategoriesAndFinishStoresThePicks() throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        for (int page = 0; page < 3; page++) {
            pager.findViewWithTag(page).performClick();
            // Idling after each tap lets the page change finish, so the next page's tagged view
            // exists before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, pager.getCurrentItem());
        RecyclerView categories = pager.findViewById(R.id.list);
        // The categories arrive asynchronously; under en-CA the list holds five of them.
        waitFor("CA's categories", () -> categories.getAdapter().getItemCount() == 5);
        // Idling once more lets the RecyclerView lay out its children; before that, getChildAt can
        // give null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Computers & Tablets", text(categories.getChildAt(0), R.id.name));
        assertEquals("Baby", text(categories.getChildAt(3), R.id.name));
        categories.getChildAt(0).performClick();
        categories.getChildAt(3).performClick();
        categories.getChildAt(0).performClick(); // picked, then unpicked
        categories.getChildAt(1).performClick();
        assertTrue(categories.getChildAt(1).isSelected());
        splash.findViewById(R.id.btn_finish).performClick();

        // Only rows 3 and 1 end up picked, so two ids are stored. Row 0 was tapped twice and is
        // left out.
        assertEquals(new HashSet<>(Arrays.asList("3561346011", "2206275011")), prefs.getFilterCatIds().get());
        assertTrue(prefs.isFilterCatIdsInited().get());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void preselectionWithoutServerCategoriesOpensTheMainScreenAndStoresNothing() throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // With no categories for de-DE the splash finishes on its own, so the test waits for that
        // instead of tapping through pages.
        waitFor("the main screen", splash::isFinishing);
        assertEquals(MainActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Neither preference was written: the flag stays false and the id set is empty.
        assertFalse(prefs.isFilterCatIdsInited().get());
        assertTrue(prefs.getFilterCatIds().get().isEmpty());
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreen() throws Exception {
        installPlayServices();
        // the first main screen clears the first-launch flag once the subscription state is known
        Robolectric.buildActivity(MainActivity_.class).setup();
        waitFor("the subscription state", () -> !prefs.isFirstLaunch().get());
        // The splash is built only after the flag is false, and that is what sends it straight on.
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
