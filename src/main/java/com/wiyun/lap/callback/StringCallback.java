/*
 * Reports failure without details, or success with one string value.
 */
package com.wiyun.lap.callback;

public interface StringCallback
{
	void onError();

	void onSuccess(String value);
}
