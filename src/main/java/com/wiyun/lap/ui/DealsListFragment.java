/*
 * Binds a deals list screen on top of DealsFragment: it supplies the root view, looks up child
 * views into the superclass's fields, sends clicks, editor actions and text changes to superclass
 * handlers, and defers four superclass methods through UiThreadExecutor. The sequence is onCreate,
 * then init, which loads strings and helpers and registers this fragment with the injector. Then
 * onCreateView fixes contentView, and onViewCreated calls notifyViewChanged, which reaches
 * onViewChanged to find views and attach listeners before initViews. onDestroyView drops the view
 * references, so lookups return null until the next onCreateView.
 */
package com.wiyun.lap.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wiyun.lap.api.AppApiClient;
import com.wiyun.lap.utils.AnalyticsManager;
import com.wiyun.lap.utils.AppConfig;
import com.wiyun.lap.utils.AppPriceDialogHelper;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.ResourceHelper;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as its own view finder (HasViews) and its own listener (OnViewChangedListener), so
 * notifyViewChanged(this) both searches contentView and delivers the results to onViewChanged.
 */
public final class DealsListFragment extends DealsFragment implements HasViews, OnViewChangedListener {

    /**
     * Root returned by onCreateView. internalFindViewById searches only under it, and it is null
     * before onCreateView and after onDestroyView.
     */
    private View contentView;
    /**
     * Per-instance notifier. onCreate makes it current before init registers this fragment, so its
     * notifyViewChanged in onViewCreated is the call that reaches onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public DealsListFragment() {
    }

    /**
     * The superclass work is wrapped in a Runnable and handed to UiThreadExecutor.runTask with an empty string
     * and 0L. When it runs depends on that call, not on this method returning. The three overrides
     * below follow the same pattern.
     */
    @Override
    void notifyCategoriesChanged() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super is required here: inside the anonymous Runnable, a bare
                // super would refer to the Runnable's own superclass rather than DealsFragment.
                DealsListFragment.super.notifyCategoriesChanged();
            }
        }, 0L);
    }

    @Override
    void refreshDealList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DealsListFragment.super.refreshDealList();
            }
        }, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence, and the fallback layout is inflated only
        // when super returns null. attachToRoot is false because the fragment framework adds the
        // returned view to container itself.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(2131427374, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clears every view field that onViewChanged assigns. A field added in onViewChanged must also be nulled here, or
        // the fragment keeps a reference after its views are torn down. The apply, clear and
        // search views are never stored, so nothing is held for them.
        super.onDestroyView();
        contentView = null;
        dealList = null;
        emptyView = null;
        filterOverlay = null;
        filterDrawer = null;
        categoryList = null;
        sortList = null;
        sortOverlay = null;
        sortDrawer = null;
        searchInput = null;
        resultText = null;
        domainButton = null;
        searchBar = null;
        sortButton = null;
        filterButton = null;
        browseContainer = null;
    }

    @Override
    void notifySortChanged() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DealsListFragment.super.notifySortChanged();
            }
        }, 0L);
    }

    @Override
    void applyUiConfig() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DealsListFragment.super.applyUiConfig();
            }
        }, 0L);
    }

    /**
     * Runs from onCreate, before super.onCreate. The preferences, strings and helpers are all set before
     * initData, which runs last and can rely on them.
     */
    private void init(Bundle savedInstanceState) {
        // getActivity must be non-null here, which holds because a fragment's onCreate runs only
        // after it is attached.
        Resources resources = getActivity().getResources();
        this.settings = new AppPrefs(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to injector.
        // As a result, onViewChanged runs when onViewCreated calls injector.notifyViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // These strings are read into superclass fields before any view exists, so initViews and
        // the handlers find them already set.
        this.defaultTitle = resources.getString(2131558541);
        this.loadingMessage = resources.getString(2131558537);
        this.errorMessage = resources.getString(2131558500);
        resources.getString(2131558584);
        this.noMoreHint = resources.getString(2131558553);
        this.resultLabel = resources.getString(2131558483);
        this.searchHintPrefix = resources.getString(2131558593);

        this.dealApi = AppApiClient.getInstance(getActivity());
        this.loadingHelper = ResourceHelper.getInstance(getActivity());
        this.subscriptionManager = AppConfig.getInstance(getActivity());
        this.navigator = AppPriceDialogHelper.getInstance(getActivity());
        this.analytics = AnalyticsManager.getInstance(getActivity());


        this.initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and after onCreateView has stored contentView, so the
        // lookups in onViewChanged search the new view tree instead of returning null.
        injector.notifyViewChanged(this);
    }

    /**
     * The value returned by OnViewChangedNotifier.replaceNotifier is held and passed back afterwards, so both init and super.onCreate
     * run between the two calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier prevInjector = OnViewChangedNotifier.replaceNotifier(injector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prevInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Copied to a local so the null check and the lookup use the same reference. Before
        // onCreateView or after onDestroyView, every lookup returns null.
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any lookup returns null when the layout lacks that id. The fields are assigned anyway,
        // and each listener below is attached only to a non-null view.
        this.dealList = finder.internalFindViewById(2131230905);
        this.emptyView = finder.internalFindViewById(2131230851);
        this.filterOverlay = finder.internalFindViewById(2131230865);
        this.filterDrawer = finder.internalFindViewById(2131230864);
        this.categoryList = finder.internalFindViewById(2131230863);
        this.sortList = finder.internalFindViewById(2131230996);
        this.sortOverlay = finder.internalFindViewById(2131230999);
        this.sortDrawer = finder.internalFindViewById(2131230998);
        this.searchInput = finder.internalFindViewById(2131230971);
        this.resultText = finder.internalFindViewById(2131230828);
        this.domainButton = finder.internalFindViewById(2131230983);
        this.searchBar = finder.internalFindViewById(2131230970);
        this.sortButton = finder.internalFindViewById(2131230994);
        this.filterButton = finder.internalFindViewById(2131230862);
        this.browseContainer = finder.internalFindViewById(2131231059);
        // These five are needed only to attach listeners, so they stay in locals and are
        // referenced afterwards only through the listeners set on them.
        View filterApplyView = finder.internalFindViewById(2131230788);
        View filterClearView = finder.internalFindViewById(2131230817);
        View searchView = finder.internalFindViewById(2131230982);
        View sortApplyView = finder.internalFindViewById(2131230995);
        View sortClearView = finder.internalFindViewById(2131230997);
        if (this.domainButton != null) {
            this.domainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDomainMenu();
                }
            });
        }
        if (this.filterButton != null) {
            this.filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterClick();
                }
            });
        }
        // Tapping the filter overlay applies the filter, while tapping the filter drawer itself
        // cancels. The apply and clear views below call onFilterApply and clearCategorySelection.
        if (this.filterOverlay != null) {
            this.filterOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter();
                }
            });
        }
        if (this.filterDrawer != null) {
            this.filterDrawer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterCancel();
                }
            });
        }
        if (filterApplyView != null) {
            filterApplyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterApply();
                }
            });
        }
        if (filterClearView != null) {
            filterClearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCategorySelection();
                }
            });
        }
        // The search view and the search input field both call onSearchClick when clicked.
        if (searchView != null) {
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchClick();
                }
            });
        }
        if (this.sortButton != null) {
            this.sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSortClick();
                }
            });
        }
        // The sort overlay and the sort clear view share closeSortDrawer. The sort drawer calls
        // onSortCancel and the sort apply view calls onSortApply.
        if (this.sortOverlay != null) {
            this.sortOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSortDrawer();
                }
            });
        }
        if (this.sortDrawer != null) {
            this.sortDrawer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSortCancel();
                }
            });
        }
        if (sortApplyView != null) {
            sortApplyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSortApply();
                }
            });
        }
        if (sortClearView != null) {
            sortClearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSortDrawer();
                }
            });
        }
        if (this.searchInput != null) {
            this.searchInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchClick();
                }
            });
            // Any editor action submits the search, whatever its actionId and even with a null
            // KeyEvent. Returning true marks the action handled, so the keyboard's default
            // behaviour for it does not run.
            this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    onSearchSubmit(v);
                    return true;
                }
            });
        }
        // Same id as searchInput, looked up again as a final local. The watcher therefore holds
        // its own reference, which is unaffected when onDestroyView nulls searchInput.
        final TextView searchText = finder.internalFindViewById(2131230971);
        if (searchText != null) {
            // Only afterTextChanged does work: once each change is applied, it passes the edited
            // text and the field to onSearchTextChanged. The other two callbacks are empty.
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    onSearchTextChanged(s, searchText);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
        }
        // Runs after all fields above are assigned and listeners attached, so initViews sees the
        // bound views, any of which may be null.
        this.initViews();
    }
}
