// Stand-in for the outside library BGASwipeBackLayout (BGASwipeBackHelper), written for this app from its callers.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back for one activity: once the activity has started, its content is moved into a frame
 * that follows horizontal drags starting near the left edge. Releasing past a third of the width
 * calls Delegate.onSwipeBackLayoutExecuted(), otherwise the frame snaps back and
 * Delegate.onSwipeBackLayoutCancel() is called.
 */
public class BGASwipeBackHelper {
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        /** The swipe back was executed. */
        void onSwipeBackLayoutExecuted();

        /** The swipe back was cancelled. */
        void onSwipeBackLayoutCancel();
    }

    private static final int EDGE_DP = 30;

    private final Activity activity;
    private final Delegate delegate;
    private SwipeBackFrame frame;

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        // The content is usually set in onCreate, so it is wrapped once the activity has started.
        final Application app = activity.getApplication();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new LifecycleAdapter() {
                @Override
                public void onActivityStarted(Activity started) {
                    if (started == BGASwipeBackHelper.this.activity) {
                        install();
                    }
                }

                @Override
                public void onActivityDestroyed(Activity destroyed) {
                    if (destroyed == BGASwipeBackHelper.this.activity) {
                        app.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }

    /** Swipes backward: finishes the activity. */
    public void swipeBackward() {
        // This stub only finishes the activity, whereas the library's swipeBackward also closes
        // the soft keyboard and applies its slide-out transition animation after finishing.
        activity.finish();
    }

    private void install() {
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup) || (frame != null && frame.getParent() == content)) {
            return;
        }
        ViewGroup parent = (ViewGroup) content;
        frame = new SwipeBackFrame(activity);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            parent.removeViewAt(0);
            frame.addView(child, lp);
        }
        parent.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SwipeBackFrame extends FrameLayout {
        private final int edge;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean tracking;
        private boolean dragging;

        SwipeBackFrame(Context context) {
            super(context);
            edge = Math.round(EDGE_DP * context.getResources().getDisplayMetrics().density);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    tracking = downX <= edge && delegate.isSupportSwipeBack();
                    break;
                case MotionEvent.ACTION_MOVE:
                    checkDragStart(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // keep receiving the gesture when no child took it
                    return tracking;
                case MotionEvent.ACTION_MOVE:
                    checkDragStart(ev);
                    if (dragging) {
                        slideTo(ev.getX() - downX);
                    }
                    return tracking;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    }
                    boolean handled = tracking;
                    tracking = false;
                    dragging = false;
                    return handled;
                default:
                    return tracking;
            }
        }

        private void checkDragStart(MotionEvent ev) {
            if (tracking && !dragging) {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (dx > touchSlop && dx > Math.abs(dy)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        }

        private void slideTo(float dx) {
            int width = getWidth();
            float offset = Math.max(0, Math.min(dx, width));
            setTranslationX(offset);
            delegate.onSwipeBackLayoutSlide(width > 0 ? offset / width : 0f);
        }

        private void release(boolean up) {
            if (up && getWidth() > 0 && getTranslationX() > getWidth() / 3f) {
                delegate.onSwipeBackLayoutExecuted();
            } else {
                setTranslationX(0);
                delegate.onSwipeBackLayoutSlide(0f);
                delegate.onSwipeBackLayoutCancel();
            }
        }
    }

    /** Lifecycle callbacks doing nothing, for overriding the two that matter. */
    static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
