/*
 * Reports failure without details, or success with an AmazonProductInfo.
 */
package com.wiyun.lap.callback;

import com.wiyun.lap.model.AmazonProductInfo;

public interface ProductCallback
{
	void onError();

	void onSuccess(AmazonProductInfo productInfo);
}
