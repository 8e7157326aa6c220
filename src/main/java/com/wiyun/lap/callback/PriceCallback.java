/*
 * Reports failure without details, or success with product info and its price set.
 */
package com.wiyun.lap.callback;

import com.wiyun.lap.model.PriceSet;
import com.wiyun.lap.model.ProductInfo;

public interface PriceCallback
{
	void onError();

	void onSuccess(ProductInfo productInfo, PriceSet priceSet);
}
