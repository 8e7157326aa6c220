/*
 * Receives either an error code and message, or an OkHttp response plus its body text.
 */
package com.wiyun.lap.callback;

import okhttp3.Response;

public interface HttpCallback
{
	void onError(String code, String message);

	void onResponse(Response response, String body);
}
