package com.wiyun.lap.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.ResourceHelper;

import d.a.a.c.a_2;
import d.a.a.c.b_2;
import d.a.a.c.c_2;

/**
 * {@link PreselectCategoriesView} with its views and dependencies injected.
 */
public final class PreselectCategoriesView_ extends PreselectCategoriesView
    implements a_2, b_2 {

    /**
     * Stops onFinishInflate from inflating the layout a second time if it runs again.
     */
    private boolean injected = false;
    private final c_2 lifecycleHelper = new c_2();

    public PreselectCategoriesView_(Context context) {
        super(context);
        injectDependencies();
    }

    /**
     * The view is made in code, not inflated from XML, so onFinishInflate is called here to
     * inflate the layout and bind the views.
     */
    public static PreselectCategoriesView build(Context context) {
        PreselectCategoriesView_ instance = new PreselectCategoriesView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void injectDependencies() {
        // The value returned here is passed back at the end, restoring the earlier c_2 state after
        // injection.
        c_2 previousContext = c_2.c(lifecycleHelper);
        Resources globalResources = getContext().getResources();
        userManager = new AppPrefs(getContext());
        c_2.b(this);
        loadingMessage = globalResources.getString(2131558537);
        categoryApi = AppApiClient.getInstance(getContext());
        progressHelper = ResourceHelper.getInstance(getContext());
        c_2.c(previousContext);
    }

    @Override
    void refreshList() {
        d.a.a.a_2.d("", new Runnable() {
            @Override public void run() {
                PreselectCategoriesView_.super.refreshList();
            }
        }, 0L);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T k(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void o(a_2 hasViews) {
        categoryList = (RecyclerView) hasViews.k(2131230905);
        View view_finish_with_selection = hasViews.k(2131231008);
        // A null check, so a layout without the finish view still binds.
        if (view_finish_with_selection != null) {
            view_finish_with_selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreselectCategoriesView_.this.finishWithSelection();
                }
            });
        }
        // Runs after categoryList is assigned, because setupList uses it and starts the category
        // fetch.
        setupList();
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            inflate(getContext(), 2131427409, this);
            lifecycleHelper.a(this);
        }
        super.onFinishInflate();
    }

    public PreselectCategoriesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }
}
