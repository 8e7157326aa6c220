/*
 * Reports failure or success, and neither carries any data.
 */
package com.wiyun.lap.callback;

public interface VoidCallback
{
	void onError();

	void onSuccess();
}
