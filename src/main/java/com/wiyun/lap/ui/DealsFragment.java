/*
 * Shows a paged grid of deals for one deal type, with a category filter drawer, a sort drawer, a
 * region menu and a keyword search that falls back to an embedded web page when nothing matches.
 * loadCategories fills the selectable categories from the API and the saved filter, then calls
 * loadDeals. loadDeals requests one page for the current selections, and refreshDealList redraws
 * the list and stops its indicators. The page counter, hasMore and the loadingMore and refreshing
 * flags are shared by these steps and the list callbacks. EventBus events re-enter the same path,
 * and paging past page 0 is opened only to subscribers.
 */
package com.wiyun.lap.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.wiyun.lap.R;
import com.wiyun.lap.api.ApiClient;
import com.wiyun.lap.api.ResponseObserver;
import com.wiyun.lap.net.model.Category;
import com.wiyun.lap.net.model.Deal;
import com.wiyun.lap.net.model.GetCategoriesResponse;
import com.wiyun.lap.net.model.GetDealsResponse;
import com.wiyun.lap.net.model.UIConfig;
import com.wiyun.lap.ui.event.SubscriptionStateEvent;
import com.wiyun.lap.ui.event.RegionChangedEvent;
import com.wiyun.lap.ui.event.SelectionIndex;
import com.wiyun.lap.ui.event.SubscriptionPurchasedEvent;
import com.wiyun.lap.ui.event.UiConfigChangedEvent;
import com.wiyun.lap.ui.holder.CategoryChipViewHolder;
import com.wiyun.lap.ui.holder.CommonViewHolder;
import com.wiyun.lap.ui.holder.DealViewHolder;
import com.wiyun.lap.ui.holder.SortKeyViewHolder;
import com.wiyun.lap.ui.model.SelectableItem;
import com.wiyun.lap.ui.model.SortKey;
import com.wiyun.lap.ui.shared.GridSpacingItemDecoration;
import com.wiyun.lap.utils.AmazonUtil;
import com.wiyun.lap.utils.AmazonUtil.Domain;
import com.wiyun.lap.utils.AnalyticsHelper;
import com.wiyun.lap.utils.AppPrefs;
import com.wiyun.lap.utils.BaseHelper;
import com.wiyun.lap.utils.BillingManager;
import com.wiyun.lap.utils.CategoryCache;
import com.wiyun.lap.utils.ColorUtil;
import com.wiyun.lap.utils.DensityUtil;
import com.wiyun.lap.utils.Logger;
import com.wiyun.lap.utils.PriceDialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DealsFragment extends TitledFragment implements XRecyclerView.LoadingListener, CustomFooterViewCallBack {

	AppPrefs settings;
	BillingManager subscriptionManager;

	AnalyticsHelper analytics;
	ApiClient dealApi;

	String defaultTitle;
	String loadingMessage, errorMessage, noMoreHint, resultLabel, searchHintPrefix;
	PriceDialogHelper navigator;
	BaseHelper loadingHelper;

	/**
	 * Category chips in display order; the selected flags decide the category ids sent with each
	 * deal request and the set saved by applyFilter.
	 */
	private List<SelectableItem<Category>> categories;
	/**
	 * Deals shown by DealAdapter; cleared when a page 0 response arrives and appended for later
	 * pages.
	 */
	private List<Deal> deals;
	private List<SelectableItem<SortKey>> sortOptions;
	/**
	 * page is zero-based and multiplied by pageSize to give the request offset; listStyle picks
	 * both the grid span count and the item layout.
	 */
	private int dealType, page, pageSize, listStyle;
	/**
	 * loadingMore and refreshing record which list indicator is running so refreshDealList can
	 * stop the right one; hasMore gates onLoadMore.
	 */
	private boolean loadingMore, refreshing, hasMore;
	private String title;
	/**
	 * A drawer's open flag flips only when its animation ends, and the animating flag makes taps
	 * during an animation do nothing.
	 */
	private boolean filterDrawerOpen = false, filterAnimating = false;
	private boolean sortDrawerOpen = false, sortAnimating = false;

	XRecyclerView dealList;
	View emptyView;
	View filterDrawer, filterOverlay;
	RecyclerView categoryList;
	RecyclerView sortList;
	View sortDrawer, sortOverlay;
	Button domainButton;
	EditText searchInput;
	TextView resultText;
	View searchBar;
	TextView sortButton;
	TextView filterButton;
	FrameLayout browseContainer;
	private BrowseFragment browseFragment;
	private LoadingMoreFooter footer;
	private View subscribePromptView;

	@Keep
	public static DealsFragment create() {
		return new DealsListFragment();
	}


	/**
	 * Guards UI updates from late callbacks once the hosting activity is gone or destroyed.
	 */
	private boolean isUnavailable() {
		return getActivity() == null || getActivity().isDestroyed();
	}

	@Override
	public String getPageTitle(){
		return title;
	}

	void initData() {
		categories = new ArrayList<>();
		deals = new ArrayList<>();
		page = 0;
		// A missing UI config or a non-positive configured size both fall back to 10 deals per
		// page.
		pageSize = CategoryCache.getUiConfig() != null ? CategoryCache.getUiConfig().lowest_today_page_size : 0;
		if (pageSize <= 0) pageSize = 10;

		// Non-subscribers start with no further pages, so only page 0 can be loaded for them.
		hasMore = subscriptionManager.isSubscribed();
		sortOptions = Arrays.asList(
				new SelectableItem<>(SortKey.TIMESTAMP),
				new SelectableItem<>(SortKey.DELTA),
				new SelectableItem<>(SortKey.DELTA_PERCENT));

		Bundle args = getArguments();
		dealType = args.getInt("deal_type", 0);
		title = args.getString("title", defaultTitle);
		listStyle = args.getInt("list_style", 0);

		// the saved sort field depends on the deal type, so sync after reading it
		syncSortSelection();

		// Unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	void initViews() {
		filterOverlay.setVisibility(View.INVISIBLE);
		sortOverlay.setVisibility(View.INVISIBLE);
		searchInput.setHint(String.format("%s %s", searchHintPrefix, this.title));

		Context context = getContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int spanCount = 0;
		int colSpacingHorizontal = 0, colSpacingVertical = 0, defaultSpacePx = 0;
		switch (listStyle) {
			case 1:
				spanCount = 1; // single column
				break;
			case 2:
				// widthPixels/500 uses integer division: 1080 px gives 2, so two columns; 1600 px
				// gives 3, so three columns.
				spanCount = dm.widthPixels/500 >= 3 ? 3 : 2;
				colSpacingHorizontal = DensityUtil.dpToPx(context, 10);
				colSpacingVertical = DensityUtil.dpToPx(context, 5);
				break;
			case 0:
				// 2 or 3 columns depending on screen width
				spanCount = dm.widthPixels/500 >= 3 ? 3 : 2;
				break;
			default:
				spanCount = 2;
		}
		dealList.setLayoutManager(new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false));
		GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(
				spanCount, colSpacingHorizontal, colSpacingVertical, defaultSpacePx, true);
		dealList.addItemDecoration(decoration);
		dealList.setAdapter(new DealAdapter());
		dealList.setLoadingListener(this);
		dealList.setLoadingMoreProgressStyle(0);
		footer = dealList.getDefaultFootView();
		footer.setNoMoreHint(noMoreHint);
		// Non-subscribers get a subscription prompt in place of the load-more footer; the default
		// footer is kept in the field so updateSubscriptionUi can restore it later.
		if (!subscriptionManager.isSubscribed()) {
			subscribePromptView = LayoutInflater.from(getContext()).inflate(R.layout.item_deal_subscription_prompt, null);
			Button btn = subscribePromptView.findViewById(R.id.subscribe_btn2);
			subscribePromptView.setOnClickListener(v -> navigator.showCustomDialog(getContext(), null));
			btn.setOnClickListener(v -> navigator.showCustomDialog(getContext(), null));
			dealList.setFootView(subscribePromptView, this);
		}
		categoryList.setLayoutManager(new LinearLayoutManager(context));
		categoryList.setAdapter(new CategoryAdapter());
		sortList.setLayoutManager(new LinearLayoutManager(context));
		sortList.setAdapter(new SortAdapter());
		emptyView.setVisibility(View.GONE);
		registerForContextMenu(domainButton);

		applyUiConfig();
		// Without a subscription the search field cannot take focus, so it cannot be typed into.
		searchInput.setFocusable(subscriptionManager.isSubscribed());
		searchInput.setFocusableInTouchMode(subscriptionManager.isSubscribed());

		ViewGroup.LayoutParams filterDrawerParams = filterDrawer.getLayoutParams();
		// The filter drawer takes three quarters of the screen width, for example 810 px on a 1080
		// px screen; the sort drawer below takes half, 540 px.
		filterDrawerParams.width = dm.widthPixels*3/4;
		filterDrawer.setLayoutParams(filterDrawerParams);

		ViewGroup.LayoutParams sortDrawerParams = sortDrawer.getLayoutParams();
		sortDrawerParams.width = dm.widthPixels / 2;
		sortDrawer.setLayoutParams(sortDrawerParams);

		// Loading categories with a progress dialog also triggers the first deal load once they
		// arrive.
		loadCategories(true);

		// browser
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// The browse page sits hidden in its container until a search returns no deals.
		browseFragment = BrowseFragment.create();
		ft.add(R.id.browse_page, browseFragment);
		ft.commit();
		browseContainer.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		page = 0;
		// A refresh restarts at page 0; for non-subscribers the footer is immediately put into its
		// no-more state.
		hasMore = subscriptionManager.isSubscribed();
		dealList.setNoMore(!hasMore);
		// If categories never loaded, for example after a failed request, they are fetched first,
		// and that callback then loads the deals.
		if (this.categories.isEmpty()) {
			loadCategories(true);
		} else {
			loadDeals(false, null);
		}
	}

	@Override
	public void onLoadMore() {
		if (hasMore) {
			loadingMore = true;
			// The page is advanced before the request; loadDeals steps it back if the request
			// fails.
			page++;
			loadDeals(false, null);
		} else {
			dealList.loadMoreComplete();
			dealList.setNoMore(!hasMore);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Does nothing until analytics is set; deal types 1 and 2 log their own names and every
		// other type logs as lowest.
		if (isVisibleToUser && analytics != null) {
			switch (dealType) {
				case 1:
					analytics.logSelectContent("popular");
					analytics.logScreenView(DealsFragment.class.getSimpleName(), "popular");
					break;
				case 2:
					analytics.logSelectContent("market");
					analytics.logScreenView(DealsFragment.class.getSimpleName(), "market");
					break;
				default:
					analytics.logSelectContent("lowest");
					analytics.logScreenView(DealsFragment.class.getSimpleName(), "lowest");
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Domain domain = Domain.fromValue(item.getItemId());
		// Only a real change is saved and announced; this fragment also receives the
		// RegionChangedEvent and reloads its categories in onRegionChanged.
		if (settings.getDomainId().get() != domain.value) {
			settings.edit().setDomainId().put(domain.value).apply();
			EventBus.getDefault().post(new RegionChangedEvent());
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops events from reaching a fragment being torn
		// down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		if (view == domainButton) {
			List<Domain> domains = new ArrayList<>();
			domains.add(Domain.US);
			domains.add(Domain.CA);
			for (Domain domain : domains) {
				// The item id is the domain value, which onContextItemSelected maps back with Domain.fromValue.
				menu.add(Menu.NONE, domain.value, Menu.NONE, domain.nameRes).setIcon(domain.iconRes);
			}
		} else {
			super.onCreateContextMenu(menu, view, menuInfo);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSubscription(SubscriptionPurchasedEvent e) {
		Logger.log("onSubscription got");
		updateSubscriptionUi();
	}

	/**
	 * Being sticky, this also gets the last posted SubscriptionStateEvent when the fragment
	 * registers, not only later posts.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onLocalSubscriptionVerified(SubscriptionStateEvent e) {
		Logger.log("onLocalSubscriptionVerified got");
		updateSubscriptionUi();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUIConfigFetched(UiConfigChangedEvent e) {
		applyUiConfig();
		pageSize = CategoryCache.getUiConfig() != null ? CategoryCache.getUiConfig().lowest_today_page_size : 0;
		if (pageSize <= 0) pageSize = 10;
		// The page size is recomputed before the refresh so the reloaded list uses the new value.
		dealList.refresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onForceRefresh(SelectionIndex e) {
		String keyword = searchInput != null && searchInput.getEditableText() != null ? searchInput.getEditableText().toString() : "";

		if (TextUtils.isEmpty(keyword)) {
			// Only acts when the search box is empty; index -1 refreshes every deals tab, any
			// other index only the tab whose dealType equals it.
			if (e.index != -1 && dealType == e.index || e.index == -1) {
				dealList.refresh();
			}
		}
	}

	private void updateSubscriptionUi() {
		boolean subscribed = subscriptionManager.isSubscribed();
		Logger.log("updateUIBySubscription, subscribed is " + subscribed);
		searchInput.setFocusable(subscribed);
		searchInput.setFocusableInTouchMode(subscribed);
		// A subscription opens paging; on a new subscription the prompt footer is detached and
		// replaced by the default footer, and the list reloads from page 0.
		hasMore = subscribed;
		dealList.setNoMore(!subscribed);
		if (subscribed) {
			dealList.setFootView(footer, this);
			if (subscribePromptView != null && subscribePromptView.getParent() != null) {
				((ViewGroup)subscribePromptView.getParent()).removeView(subscribePromptView);
			}
			page = 0;
			deals.clear();
			// the list hears of the change before the next frame lays it out; refreshDealList runs later
			dealList.getAdapter().notifyDataSetChanged();
			refreshDealList();

			loadDeals(true, null);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRegionChanged(RegionChangedEvent e) {
		// Clears the saved category filter and marks it uninitialised, so the next category load
		// selects every category of the new region.
		settings.edit().setFilterCatIds().put(new HashSet<>()).setFilterCatIdsInited().put(false).apply();
		loadCategories(true);
	}

	void applyUiConfig() {
		// Skips when views are not bound or the activity is gone; with no UI config the layout's
		// own colors stay.
		if (searchBar == null || sortButton == null || filterButton == null || isUnavailable()) return;

		UIConfig config = CategoryCache.getUiConfig();
		if (config != null) {
			searchBar.setBackgroundColor(ColorUtil.parseColor(config.search_bar_bg_color));
			sortButton.setTextColor(ColorUtil.parseColor(config.sort_text_color));
			filterButton.setTextColor(ColorUtil.parseColor(config.filter_text_color));
			sortButton.setCompoundDrawableTintList(ColorStateList.valueOf(ColorUtil.parseColor(config.sort_tint_color)));
			filterButton.setCompoundDrawableTintList(ColorStateList.valueOf(ColorUtil.parseColor(config.filter_tint_color)));
		}
	}

	private void toggleFilterDrawer(long duration) {
		if (filterAnimating) return;
		filterAnimating = true;

		ViewPropertyAnimator drawerAnimator = filterDrawer.animate();
		ViewPropertyAnimator overlayAnimator = filterOverlay.animate();
		if (filterDrawerOpen) {
			// The filter drawer hides off the right edge (positive translation by its width); the
			// sort drawer hides off the left edge with a negative one.
			drawerAnimator.translationX(filterDrawer.getWidth());
			overlayAnimator.alpha(0f);
		} else {
			// Before opening, the drawer is placed off screen and the overlay made visible but
			// fully transparent so both can animate in.
			filterDrawer.setTranslationX(filterDrawer.getWidth());
			filterOverlay.setAlpha(0f);
			filterOverlay.setVisibility(View.VISIBLE);
			drawerAnimator.translationX(0);
			overlayAnimator.alpha(1f);
		}
		drawerAnimator.setDuration(duration);
		drawerAnimator.start();

		overlayAnimator.setDuration(duration);
		overlayAnimator.start();

		overlayAnimator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener sits on the overlay animator, so the overlay's fade end decides
				// when the drawer counts as open or closed.
				filterAnimating = false;
				filterDrawerOpen = !filterDrawerOpen;
				if (!filterDrawerOpen) {
					filterOverlay.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	void onFilterApply(){
		applyFilter();
	}

	void applyFilter() {
		toggleFilterDrawer(300);
		// Collects the selected category ids as strings and saves them with the initialised flag,
		// so later category loads restore this selection.
		Set<String> catIds = new HashSet<>();
		for (SelectableItem<Category> entity : categories) {
			if (entity.isSelected()) {
				catIds.add(String.valueOf(entity.getItem().cat_id));
			}
		}
		settings.edit().setFilterCatIds().put(catIds).setFilterCatIdsInited().put(true).apply();

		page = 0;
		// A new filter restarts paging at page 0 and reloads with a progress dialog.
		hasMore = subscriptionManager.isSubscribed();
		dealList.setNoMore(!hasMore);
		loadDeals(true, null);
	}

	void selectAllCategories(){
		for (SelectableItem<Category> entity : categories) {
			entity.setSelected(true);
		}
		notifyCategoriesChanged();
	}

	void clearCategorySelection(){
		for (SelectableItem<Category> entity : categories) {
			entity.setSelected(false);
		}
		notifyCategoriesChanged();
	}

	// intentionally does nothing
	void onFilterCancel() {
	}

	void onFilterClick(){
		if (analytics != null)
			analytics.logSelectContent("filter");

		Context context = getContext();
		// If checkLogin returns false the drawer stays closed.
		if (!loadingHelper.checkLogin(context)) {
			return;
		}
		toggleFilterDrawer(300);
	}

	void showDomainMenu() {
		domainButton.showContextMenu();
	}

	// intentionally does nothing
	void onSortCancel() {
	}

	void closeSortDrawer() {
		toggleSortDrawer(300);
		// Closing without applying resets the radio selection to the saved sort field, discarding
		// any unapplied choice.
		syncSortSelection();
		notifySortChanged();
	}

	void onSortClick(){
		if (analytics != null)
			analytics.logSelectContent("sort");

		Context context = getContext();
		if (!loadingHelper.checkLogin(context)) {
			return;
		}
		toggleSortDrawer(300);
	}

	void applySort(){
		toggleSortDrawer(300);
		// The selected field is saved before reloading, under the key that matches this fragment's
		// deal type.
		saveSortField(getSelectedSortField());
		page = 0;
		hasMore = subscriptionManager.isSubscribed();
		dealList.setNoMore(!hasMore);
		// With no categories yet, loading them first also loads the deals once they arrive.
		if (categories.isEmpty()) {
			loadCategories(true);
		} else {
			loadDeals(true, null);
		}
	}

	void onSortApply(){
		applySort();
	}

	void onSearchClick(){
		if (analytics != null)
			analytics.logSelectContent("search");

		Context context = getContext();
		// For non-subscribers checkLogin is called only for its side effects and its result is
		// ignored; the field itself stays unfocusable.
		if (!subscriptionManager.isSubscribed()) {
			loadingHelper.checkLogin(context);
		}
	}

	void onSearchTextChanged(Editable s, TextView searchInput){
		// Clearing the search text reloads the normal list and hides the browse page; typing other
		// text waits for a submit.
		if (s == null || TextUtils.isEmpty(s.toString())) {
			dealList.refresh();
			browseContainer.setVisibility(View.GONE);
		}
	}

	void notifyCategoriesChanged() {
		if (categoryList == null || isUnavailable()) return;

		categoryList.getAdapter().notifyDataSetChanged();
	}

	void notifySortChanged() {
		if (sortList == null || isUnavailable()) return;

		sortList.getAdapter().notifyDataSetChanged();
	}

	void onSearchSubmit(TextView searchInput){
		// The keyword is trimmed only for this emptiness check; loadDeals reads the field itself,
		// so the request carries the text as entered.
		String keyword = searchInput.getText().toString().trim();
		hideKeyboard();
		if (TextUtils.isEmpty(keyword)) {
			dealList.refresh();
			browseContainer.setVisibility(View.GONE);
			return;
		}
		page = 0;
		hasMore = subscriptionManager.isSubscribed();
		dealList.setNoMore(!hasMore);
		// The callback replaces loadDeals' own refreshDealList call: with no deals, a search page
		// is opened in the browse fragment, with the host suffix from AmazonUtil for the locale
		// domain and the keyword URI-encoded.
		loadDeals(true, () -> {
			if (deals.isEmpty()) {
				browseContainer.setVisibility(View.VISIBLE);
				String url = String.format("https://www.amazon.%s/s?k=%s", AmazonUtil.getDomainSuffix(AmazonUtil.getLocaleDomainId()), Uri.encode(keyword));
				browseFragment.loadUrl(url);
			} else {
				browseContainer.setVisibility(View.GONE);
				refreshDealList();
			}
		});
	}

	private void hideKeyboard() {
		if (searchInput != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	private void toggleSortDrawer(long duration) {
		if (sortAnimating) return;
		sortAnimating = true;

		ViewPropertyAnimator drawerAnimator = sortDrawer.animate();
		ViewPropertyAnimator overlayAnimator = sortOverlay.animate();
		if (sortDrawerOpen) {
			drawerAnimator.translationX(-sortDrawer.getWidth());
			overlayAnimator.alpha(0f);
		} else {
			sortDrawer.setTranslationX(-sortDrawer.getWidth());
			sortOverlay.setAlpha(0f);
			sortOverlay.setVisibility(View.VISIBLE);
			drawerAnimator.translationX(0);
			overlayAnimator.alpha(1f);
		}
		drawerAnimator.setDuration(duration);
		drawerAnimator.start();

		overlayAnimator.setDuration(duration);
		overlayAnimator.start();

		overlayAnimator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				sortAnimating = false;
				sortDrawerOpen = !sortDrawerOpen;
				if (!sortDrawerOpen) {
					sortOverlay.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * These footer callbacks are needed because the fragment is passed to setFootView; they do
	 * nothing.
	 */
	@Override
	public void onSetNoMore(View view, boolean noMore) {
	}

	@Override
	public void onLoadingMore(View view) {
	}

	@Override
	public void onLoadMoreComplete(View view) {
	}

	private class DealAdapter extends RecyclerView.Adapter<CommonViewHolder> {

		@Override
		public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			int layoutId;
			// The item layout follows listStyle the same way initViews chooses the span count: 1
			// vertical, 2 grid, anything else horizontal.
			switch (listStyle) {
				case 1:
					layoutId = R.layout.item_deal_vertical;
					break;
				case 2:
					layoutId = R.layout.item_deal_grid;
					break;
				case 0:
				default:
					layoutId = R.layout.item_deal_horizontal;
			}
			return DealViewHolder.create(getContext(), parent, layoutId);
		}

		@Override
		public void onBindViewHolder(CommonViewHolder holder, int position) {
			holder.onBind(deals.get(position), position);
		}

		@Override
		public int getItemCount() {
			return deals.size();
		}
	}

	private class SortAdapter extends RecyclerView.Adapter<SortKeyViewHolder> implements View.OnClickListener {

		@Override
		public SortKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return SortKeyViewHolder.create(getContext(), parent, this);
		}

		@Override
		public void onBindViewHolder(SortKeyViewHolder holder, int position) {
			holder.onBind(sortOptions.get(position), position);
		}

		@Override
		public int getItemCount() {
			return sortOptions.size();
		}

		@Override
		public void onClick(View v) {
			// The clicked item is read from the view's tag; selecting makes it the only selected
			// option, and nothing is saved or reloaded until the sort is applied.
			SelectableItem<SortKey> entity = (SelectableItem<SortKey>)v.getTag();
			if (entity.isSelected()) {
				return;
			}
			for (SelectableItem<SortKey> option : sortOptions) {
				option.setSelected(option == entity);
			}
			notifySortChanged();
		}
	}

	private class CategoryAdapter extends RecyclerView.Adapter<CategoryChipViewHolder> {

		@Override
		public CategoryChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return CategoryChipViewHolder.create(getContext(), parent);
		}

		@Override
		public void onBindViewHolder(CategoryChipViewHolder holder, int position) {
			holder.onBind(categories.get(position), position);
		}

		@Override
		public int getItemCount() {
			return categories.size();
		}
	}

	/**
	 * Marks the option whose field equals the saved value; if none match, nothing is selected and
	 * getSelectedSortField returns an empty string.
	 */
	private void syncSortSelection() {
		String selectedField = getSavedSortField();
		for (SelectableItem<SortKey> option : sortOptions) {
			option.setSelected(option.getItem().field.equals(selectedField));
		}
	}

	private String getSavedSortField() {
		// Every non-zero deal type shares one saved sort key, and type 0 uses its own.
		if (dealType != 0) {
			return settings.getSortByPopular().get();
		}
		return settings.getSortBy().get();
	}

	private String getSelectedSortField() {
		String field = "";
		for (SelectableItem<SortKey> option : sortOptions) {
			if (option.isSelected()) {
				field = option.getItem().field;
				break;
			}
		}
		return field;
	}

	private void saveSortField(String field) {
		if (dealType != 0) {
			settings.edit().setSortByPopular().put(field).apply();
		} else {
			settings.edit().setSortBy().put(field).apply();
		}
	}

	private void loadCategories(boolean showProgress) {
		// The region is read once and reused in the callback, so the results are cached and listed
		// under the region that was requested.
		final int domainId = settings.getDomainId().get();
		if (showProgress)
			this.loadingHelper.showProgress(getContext(), loadingMessage);
		this.dealApi.getCategories(domainId, new ResponseObserver<GetCategoriesResponse>() {
			@Override
			protected void onResult(GetCategoriesResponse result) {
				// An error code, or a null or empty list, counts as a failure: the progress dialog
				// is dismissed here and the current deals are redrawn.
				if (result.errCode != 0 || result.categories == null || result.categories.isEmpty()) {
					loadingHelper.showToast(errorMessage);
					loadingHelper.dismissProgress(loadingMessage);
					refreshDealList();
					return;
				}

				CategoryCache.putCategories(domainId, result.categories);
				categories.clear();

				Set<String> catIds = settings.getFilterCatIds().get();
				boolean catIdsInited = settings.isFilterCatIdsInited().get();
				for (Category category : CategoryCache.getSortedCategories(domainId)) {
					SelectableItem<Category> entity = new SelectableItem<>(category);
					categories.add(entity);
					// Before any filter has been saved every category is selected; after that only
					// categories whose id is in the saved set are selected.
					if (catIdsInited && !catIds.contains(String.valueOf(category.cat_id))) {
						continue;
					}
					entity.setSelected(true);
				}
				notifyCategoriesChanged();
				// The progress dialog shown at the start stays up through this deal load and is
				// dismissed by its callback.
				loadDeals(false, null);
			}
		});
	}

	void refreshDealList() {
		if (dealList == null || isUnavailable()) return;

		dealList.getAdapter().notifyDataSetChanged();
		// The empty view and its region label appear only when there are no deals, for example
		// "label: region name" taken from the saved region.
		emptyView.setVisibility(deals.isEmpty() ? View.VISIBLE : View.GONE);
		if (emptyView.getVisibility() == View.VISIBLE) {
			Domain domain = Domain.fromValue(settings.getDomainId().get());
			resultText.setText(String.format("%s: %s", resultLabel, getString(domain.nameRes)));
		}

		if (refreshing) {
			this.dealList.refreshComplete();
			refreshing = false;
		}
		// Ending a load-more also refreshes the no-more footer from hasMore, which the latest
		// response has set.
		if (loadingMore) {
			this.dealList.loadMoreComplete();
			loadingMore = false;
			dealList.setNoMore(!hasMore);
		}
	}

	/**
	 * Joins the selected category ids with commas, for example ids 3 and 7 give "3,7"; with none
	 * selected it returns an empty string.
	 */
	private String getSelectedCategoryIds() {
		StringBuilder sb = new StringBuilder();
		for (SelectableItem<Category> entity : categories) {
			if (entity.isSelected()) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(String.valueOf(entity.getItem().cat_id));
			}
		}
		return sb.toString();
	}

	private void loadDeals(boolean showProgress, Runnable callback) {
		// Does nothing when the views are unbound or the activity is gone, so no request is sent
		// and no progress is shown.
		if (this.searchInput == null || isUnavailable()) return;

		if (showProgress)
			this.loadingHelper.showProgress(getContext(), loadingMessage);
		// deal type 1: popular, 2: market, anything else: default
		String dealTypeName = "default";
		switch (dealType) {
			case 2:
				dealTypeName = "market";
				break;
			case 1:
				dealTypeName = "popular";
				break;
			default:
				dealTypeName = "default";
		}
		String keyword = this.searchInput.getEditableText() == null ? "" : this.searchInput.getEditableText().toString();
		// The offset is page * pageSize, so page 2 with 10 per page asks for items 20 to 29.
		this.dealApi.getDeals(dealTypeName, getSelectedCategoryIds(), settings.getDomainId().get(), keyword,
				getSelectedSortField(), false, page * pageSize, pageSize, new ResponseObserver<GetDealsResponse>() {
			@Override
			protected void onResult(GetDealsResponse result) {
				if (result.errCode != 0 || result.deals == null) {
					loadingHelper.showToast(errorMessage);
					// The failed page is not counted, and refreshDealList stops the indicators.
					if (loadingMore) page--;
					refreshDealList();
				} else {
					// Page 0 replaces the list, so a refresh or a new filter never mixes with old
					// results.
					if (page == 0) {
						deals.clear();
					}
					// loading more is only allowed for subscribers
					hasMore = !result.deals.isEmpty() && subscriptionManager.isSubscribed();
					deals.addAll(result.deals);
					if (dealList != null) dealList.getAdapter().notifyDataSetChanged();
					if (callback != null) callback.run();
					else refreshDealList();
				}
				// Runs after both the failure and success branches, so the progress dialog never
				// outlives the response.
				loadingHelper.dismissProgress(loadingMessage);
			}
		});
	}
}
