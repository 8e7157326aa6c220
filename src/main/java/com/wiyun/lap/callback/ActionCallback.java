/*
 * Reports either a cancellation or a confirmation carrying url and asin strings.
 */
package com.wiyun.lap.callback;

public interface ActionCallback
{
	void onCancel();

	void onConfirm(String url, String asin);
}
