package com.wiyun.lap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.wiyun.lap.R;
import com.wiyun.lap.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void firstLaunchShowsTheGuidePagesAndATapAdvances() {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.findViewWithTag(0).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreen() {
        new AppPrefs(RuntimeEnvironment.getApplication()).edit().setFirstLaunch().put(false).apply();
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
