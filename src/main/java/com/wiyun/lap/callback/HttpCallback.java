package com.wiyun.lap.callback;

import okhttp3.Response;

public interface HttpCallback
{
	void onError(String error, String detail);

	void onResponse(Response response, String body);
}
