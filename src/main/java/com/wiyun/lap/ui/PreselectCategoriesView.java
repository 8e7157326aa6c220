/*
 * Onboarding view that lists categories from the server in a two-column grid and lets the user
 * pick some before entering the main screen. setupList attaches the adapter and starts
 * loadCategories, whose result fills items and refreshes the grid. finishWithSelection saves any
 * selected ids to prefs and replaces the host activity with MainActivity_. A failed load goes
 * straight to finishWithSelection.
 */
package com.wiyun.lap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wiyun.lap.api.ApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.net.model.Category;
import com.wiyun.lap.net.model.GetCategoriesResponse;
import com.wiyun.lap.ui.holder.SelectableCategoryViewHolder;
import com.wiyun.lap.ui.model.SelectableItem;
import com.wiyun.lap.ui.shared.GridSpacingItemDecoration;
import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.BaseHelper;
import com.wiyun.lap.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@link FrameLayout} with a category list. User should
 * select some categories as preference.
 */
public class PreselectCategoriesView extends FrameLayout {
    RecyclerView categoryList;

    String loadingMessage;

    AppPrefs prefs;

    ApiClient categoryApi;

    BaseHelper progressHelper;

    /**
     * Each entry wraps a Category with its selection state; the adapter and finishWithSelection
     * read it, and loadCategories replaces its contents.
     */
    private List<SelectableItem<Category>> items = new ArrayList<>();

    public PreselectCategoriesView(Context context) {
        super(context);
    }

    public PreselectCategoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Collects the cat_id of each selected item as a string, and the set drops duplicate ids.
     * Prefs are written only when at least one category is selected, so an empty choice leaves any
     * earlier filter and its inited flag as they were.
     */
    void finishWithSelection() {
        Set<String> ids = new HashSet<>();
        for (SelectableItem<Category> category : items) {
            if (category.isSelected()) {
                ids.add(String.valueOf(category.getItem().cat_id));
            }
        }

        if (!ids.isEmpty()) {
            prefs.edit()
                    .setFilterCatIds().put(ids)
                    .setFilterCatIdsInited().put(true)
                    .apply();
        }

        // Open main page.
        Activity activity = (Activity) getContext();
        // The view's context must be an Activity; finishing it removes the onboarding screen from
        // the back stack.
        activity.startActivity(new Intent(activity, MainActivity_.class));
        activity.finish();
    }

    private void loadCategories() {
        Context context = getContext();
        progressHelper.showProgress(context, loadingMessage);

        // Categories are requested for the domain that matches the device locale.
        int domainId = AmazonUtil.getLocaleDomainId();
        categoryApi.getCategories(domainId, new ResponseObserver<GetCategoriesResponse>() {
            @Override
            protected void onResult(GetCategoriesResponse result) {
                // On an error code the grid is left unchanged and the user is sent on with nothing
                // selected, so nothing is saved.
                if (result.errCode == 0) {
                    items.clear();
                    for (Category category : result.categories) {
                        items.add(new SelectableItem<>(category));
                    }
                    refreshList();
                } else {
                    // Open main page.
                    finishWithSelection();
                }

                // Runs after both branches, so the progress shown at the start is dismissed even
                // when the error path has already opened the main page.
                progressHelper.dismissProgress(loadingMessage);
            }
        });
    }

    /**
     * The adapter is attached before loading starts so that refreshList always has an adapter to
     * notify.
     */
    void setupList() {
        categoryList.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        categoryList.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dpToPx(getContext(), 20),
                0, DensityUtil.dpToPx(getContext(), 20), false));
        categoryList.setAdapter(new CategoryAdapter());

        // Fetch data
        loadCategories();
    }

    void refreshList() {
        categoryList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private class CategoryAdapter extends RecyclerView.Adapter<SelectableCategoryViewHolder> {

        @Override
        public SelectableCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return SelectableCategoryViewHolder.create(getContext(), parent);
        }

        @Override
        public void onBindViewHolder(SelectableCategoryViewHolder holder, int position) {
            holder.onBind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
