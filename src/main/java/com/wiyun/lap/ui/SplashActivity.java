/*
 * Opening screen: on a repeat launch it opens MainActivity_ and finishes. On the first launch it
 * shows three guide images followed by the category picker in a ViewPager, and tapping a guide
 * image moves to the next page.
 */
package com.wiyun.lap.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.wiyun.lap.R;
import com.wiyun.lap.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    ViewPager pager;

    AppPrefs prefs;

    /**
     * Holds the four page views in order; the adapter adds and removes these same instances
     * instead of creating new ones.
     */
    private List<View> pages = new ArrayList<>();

    void setupPages() {
        if (!prefs.isFirstLaunch().get()) {
            startActivity(new Intent(this, MainActivity_.class));
            finish();
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < 3; i++) {
            // Inflated without a parent; the pager container becomes the parent in
            // instantiateItem.
            View page = inflater.inflate(2131427376, null);
            pages.add(page);

            ImageView image = page.findViewById(R.id.image);
            // The tag holds the page index for the click listener; the drawable name is guide1 to
            // guide3 for i = 0 to 2.
            image.setTag(i);
            image.setImageResource(getResources().
                    getIdentifier(String.format("guide%d", i + 1),
                            "drawable", getPackageName()));

            image.setOnClickListener(v -> {
                // Go to next page.
                int pageIndex = (int) v.getTag();
                // True for every guide page (tags 0 to 2), so the last guide image at index 2
                // moves to page 3, the category picker.
                if (pageIndex < 3) {
                    pager.setCurrentItem(pageIndex + 1);
                }
            });
        }

        // Add select categories page.
        PreselectCategoriesView page = PreselectCategoriesView_.build(this);
        pages.add(page);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Three guide pages plus the picker, matching the size of pages.
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key, as returned from instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }
        });

        pager.setCurrentItem(0);
    }
}
