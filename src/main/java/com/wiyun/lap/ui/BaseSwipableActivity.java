/*
 * Adds swipe-back navigation to BaseActivity through BGASwipeBackHelper, with the activity as its
 * delegate, and plays a custom transition on finish.
 */
package com.wiyun.lap.ui;

import android.os.Bundle;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.wiyun.lap.R;

public class BaseSwipableActivity extends BaseActivity implements BGASwipeBackHelper.Delegate {
    protected BGASwipeBackHelper swipeBackHelper;

    private void initSwipeBack() {
        this.swipeBackHelper = new BGASwipeBackHelper(this, this);
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        swipeBackHelper.swipeBackward();
    }

    /**
     * The animation is set right after finishing so it replaces the default exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_out, R.anim.anim_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSwipeBack();
        super.onCreate(savedInstanceState);
    }

    /**
     * Swipe-back is on for every subclass unless one overrides this.
     */
    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    /**
     * Slide progress and cancelled swipes need no handling here.
     */
    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutCancel() {

    }
}
