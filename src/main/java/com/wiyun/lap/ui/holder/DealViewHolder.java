/*
 * Renders one deal row and opens that deal's detail screen on tap. onBind keeps the bound Deal in
 * a field, and the click listener set once in the constructor reads that field, so a recycled row
 * sends its latest deal. The layout id passed to create doubles as the view type. For item_deal_1
 * the constructor sizes the image area to the width of one grid column.
 */
package com.wiyun.lap.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wiyun.lap.R;
import com.wiyun.lap.net.model.Category;
import com.wiyun.lap.net.model.Deal;
import com.wiyun.lap.ui.DealDetailActivity_;
import com.wiyun.lap.utils.CategoryCache;
import com.wiyun.lap.utils.DensityUtil;
import com.wiyun.lap.utils.PriceFormatter;
import com.wiyun.lap.utils.ResourceHelper;

public class DealViewHolder extends CommonViewHolder<Deal> {
    private View view;
    private TextView discountView;
    private ImageView imageView;
    private TextView titleView;
    private TextView categoryView;
    private TextView currentPriceView;
    private TextView deltaView;

    private Deal deal;

    public DealViewHolder(View view, int viewType) {
        super(view);

        this.view = view;
        discountView = view.findViewById(R.id.discount);
        imageView = view.findViewById(R.id.image);
        titleView = view.findViewById(R.id.title);
        categoryView = view.findViewById(R.id.category);
        currentPriceView = view.findViewById(R.id.price);
        deltaView = view.findViewById(R.id.delta);

        this.view.setOnClickListener(v -> {
            Context context = v.getContext();
            // The detail screen starts only when checkLogin returns true, and the whole Deal goes
            // along as the "deal" extra.
            if (ResourceHelper.getInstance(context).checkLogin(context)) {
                Intent intent = new Intent(context, DealDetailActivity_.class);
                intent.putExtra("deal", deal);
                v.getContext().startActivity(intent);
            }
        });

        if (viewType == R.layout.item_deal_1) {
            Context context = view.getContext();
            FrameLayout imageLayout = view.findViewById(R.id.imageLayout);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The column count comes from the screen width in pixels: 1080 / 500 is 2, so two
            // columns stay, while 1600 / 500 is 3 and gives three.
            int col = 2;
            if (metrics.widthPixels / 500 >= 3) {
                col = 3;
            }

            // image height equals the column width of the grid
            int imageWidth = (metrics.widthPixels
                                      - DensityUtil.dpToPx(context, 10)
                                      - DensityUtil.dpToPx(context, 10) * (col - 1)) / col;
            // The height is set to imageWidth: the screen width less one outer 10dp margin and one
            // 10dp gap between each pair of columns, divided by col. With 1080px, two columns and
            // 10dp as 30px, that is (1080 - 30 - 30) / 2 = 510px.
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
            imageLayoutParams.height = imageWidth;
            imageLayout.setLayoutParams(imageLayoutParams);
        }
    }

    public static DealViewHolder create(Context context, ViewGroup parent, int layout) {
        View view = LayoutInflater.from(context)
                .inflate(layout, parent, false);
        return new DealViewHolder(view, layout);
    }

    @Override
    public void onBind(Deal deal, int position) {
        this.deal = deal;

        // delta_percent is printed as an integer, so 35 becomes "35% OFF".
        discountView.setText(String.format("%d%% OFF", deal.delta_percent));
        if (titleView != null) {
            titleView.setText(deal.title);
        }

        // When the cache has no category for this domain and root category, the generic deal
        // string is shown instead.
        Category category = CategoryCache.getCategory(deal.domain_id, deal.root_category);

        if (category != null) {
            categoryView.setText(category.name);
        } else {
            categoryView.setText(R.string.deal);
        }

        // Prices are kept in hundredths, so a current value of 2599 is formatted as 25.99 for the
        // deal's domain.
        currentPriceView.setText(PriceFormatter.formatPrice((float) deal.current / 100, deal.domain_id));
        deltaView.setText(PriceFormatter.formatPrice((float) deal.delta / 100, deal.domain_id));

        // The image path is appended to a fixed image host prefix, and the placeholder shows until
        // Glide finishes loading.
        Glide.with(view.getContext())
                .load("https://images-na.ssl-images-amazon.com/images/I/" + deal.image)
                .placeholder(R.drawable.temp_product_image)
                .into(imageView);
    }
}
