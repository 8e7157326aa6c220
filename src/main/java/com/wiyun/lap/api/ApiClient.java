/*
 * Wraps the backend endpoints in callback methods. Each method builds a request object from its
 * arguments and, where needed, from stored preferences. It sends the request through a Retrofit
 * service, runs the call on the IO scheduler and delivers the result to a ResponseObserver on the
 * Android main thread. The service is built once, from the constructor. Session is left unset here
 * and has to be assigned before any method that reads it, otherwise those calls throw a
 * NullPointerException.
 */
package com.wiyun.lap.api;

import com.wiyun.lap.model.ProductInfo;
import com.wiyun.lap.net.model.CommonRequest;
import com.wiyun.lap.net.model.CommonResponse;
import com.wiyun.lap.net.model.DeleteAlertRequest;
import com.wiyun.lap.net.model.GetAllAlertsRequest;
import com.wiyun.lap.net.model.GetAllAlertsResponse;
import com.wiyun.lap.net.model.GetCategoriesRequest;
import com.wiyun.lap.net.model.GetCategoriesResponse;
import com.wiyun.lap.net.model.GetDealsRequest;
import com.wiyun.lap.net.model.GetDealsResponse;
import com.wiyun.lap.net.model.GetProductInfoRequest;
import com.wiyun.lap.net.model.GetProductInfoResponse;
import com.wiyun.lap.net.model.MonitorRequest;
import com.wiyun.lap.net.model.ReduceMonitorRequest;
import com.wiyun.lap.net.model.ReduceMonitorResponse;
import com.wiyun.lap.net.model.SubscriptionDialogConfig;
import com.wiyun.lap.net.model.SubscriptionPurchasedRequest;
import com.wiyun.lap.net.model.SubscriptionPurchasedResponse;
import com.wiyun.lap.net.model.UIConfig;
import com.wiyun.lap.net.model.UpdateTokenRequest;
import com.wiyun.lap.net.model.UpdateTokenResponse;
import com.wiyun.lap.net.model.VerifySubscriptionRequest;
import com.wiyun.lap.net.model.VerifySubscriptionResponse;
import com.wiyun.lap.utils.AppPrefs;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {
	/**
	 * Supplies the token and subscription values; getCategories, getDeals, getProductInfo and the
	 * two config calls never read it.
	 */
	AppPrefs session;
	private ApiService service = null;

	ApiClient(){
		service = createService();
	}

	/**
	 * Builds the service only when none exists; the constructor is its sole caller, so it runs
	 * once per client.
	 */
	private ApiService createService() {
		if (service == null) {

			// Any phase taking longer than 15 seconds ends the call with an error, which is
			// delivered to the observer's onError.
			OkHttpClient okHttpClient = (new OkHttpClient.Builder())
				.readTimeout(15, TimeUnit.SECONDS)//设置读取超时时间
				.writeTimeout(15, TimeUnit.SECONDS)//设置写的超时时间
				.connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
				.retryOnConnectionFailure(false) //连接失败后不重试连接
				.build();
			Retrofit.Builder builder = new Retrofit.Builder();
			builder.baseUrl("https://api.example:3008");
			builder.client(okHttpClient);
			// Gson turns request objects into JSON bodies and turns JSON replies into the declared
			// response classes.
			builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
			// Lets ApiService methods return RxJava Observables instead of Call objects.
			builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
			Retrofit retrofit = builder.build();
			service = retrofit.create(ApiService.class);

		}
		return service;
	}

	/**
	 * Identifies the device by its stored token id and the alert by its product id.
	 */
	public void deleteAlert(String product_id, ResponseObserver<CommonResponse> observer) {
		DeleteAlertRequest req = new DeleteAlertRequest();
		req.token_id = session.getTokenId().get();
		req.product_id = product_id;
		// Network work runs on an IO thread; observeOn hands the result or error to the observer
		// on the main thread, where it may touch views.
		service.deleteAlert(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	public void getAllAlerts(ResponseObserver<GetAllAlertsResponse> observer) {
		GetAllAlertsRequest req = new GetAllAlertsRequest();
		req.token_id = session.getTokenId().get();
		service.getAllAlerts(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * Reads nothing from session, so it works even before any token is stored.
	 */
	public void getCategories(int domainId, ResponseObserver<GetCategoriesResponse> observer) {
		GetCategoriesRequest req = new GetCategoriesRequest();
		req.domainId = domainId;
		service.getCategories(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * Arguments are copied unchanged into the request; the client does not validate offset, limit
	 * or sortBy.
	 */
	public void getDeals(String type, String categories, int domainId, String keyword, String sortBy, boolean ascending,
						 int offset, int limit, ResponseObserver<GetDealsResponse> observer) {
		GetDealsRequest req = new GetDealsRequest();
		req.type = type;
		req.categories = categories;
		req.domainId = domainId;
		req.keyword = keyword;
		req.sortBy = sortBy;
		req.ascending = ascending;
		req.offset = offset;
		req.limit = limit;
		service.getDeals(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	public void getProductInfo(String product_id, int domain_id, boolean forward_req,
							   ResponseObserver<GetProductInfoResponse> observer) {
		GetProductInfoRequest req = new GetProductInfoRequest();
		req.product_id = product_id;
		req.domain_id = domain_id;
		req.forward_req = forward_req;
		service.getProductInfo(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * Sends an empty CommonRequest, with nothing filled in from arguments or session.
	 */
	public void getSubscriptionConfig(ResponseObserver<SubscriptionDialogConfig> observer) {
		CommonRequest req = new CommonRequest();
		service.getSubscriptionConfig(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	public void getUiConfig(ResponseObserver<UIConfig> observer) {
		CommonRequest req = new CommonRequest();
		service.getUiConfig(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * Combines product fields taken from info with the stored token id and subscription token, so
	 * those values should be saved first for the server to receive them.
	 */
	public void monitorProduct(ProductInfo info, int target_price, int flag, ResponseObserver<CommonResponse> observer) {
		MonitorRequest req = new MonitorRequest();
		req.token_id = session.getTokenId().get();
		req.product_id = info.getProductId();
		req.target_price = target_price;
		req.domain_id = info.getDomainId();
		req.image_url = info.getImageUrl();
		req.name = info.getName();
		req.url = info.getUrl();
		req.flag = flag;
		req.subscription_token = session.getSubscriptionToken().get();
		service.monitorProduct(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * The new subscription id, token, start time and expire time are read from session, so they
	 * must be stored before this call; only the replaced subscription's values come from the
	 * arguments.
	 */
	public void recordSubscriptionPurchase(String oldSubscriptionToken, String oldSubscriptionId, ResponseObserver<SubscriptionPurchasedResponse> observer) {
		SubscriptionPurchasedRequest req = new SubscriptionPurchasedRequest();
		req.subscriptionId = session.getSubscriptionId().get();
		req.subscriptionToken = session.getSubscriptionToken().get();

		req.startTime = session.getSubscriptionStartTime().get();
		req.expireTime = session.getSubscriptionExpireTime().get();

		req.oldSubscriptionId = oldSubscriptionId;
		req.oldSubscriptionToken = oldSubscriptionToken;
		req.tokenId = session.getTokenId().get();
		service.recordPurchase(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}


	/**
	 * Sends only the stored subscription token.
	 */
	public void reduceMonitor(ResponseObserver<ReduceMonitorResponse> observer) {
		ReduceMonitorRequest req = new ReduceMonitorRequest();
		req.subscriptionToken = session.getSubscriptionToken().get();

		service.reduceMonitor(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * Sends the stored token as old_token alongside the new one; the session value is not updated
	 * here.
	 */
	public void updateToken(String token, ResponseObserver<UpdateTokenResponse> observer) {
		UpdateTokenRequest req = new UpdateTokenRequest();
		req.old_token = session.getToken().get();
		req.token = token;
		service.updateToken(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}


	/**
	 * All three values come from session, so verification reflects whatever was last stored.
	 */
	public void verifySubscription(ResponseObserver<VerifySubscriptionResponse> observer) {
		VerifySubscriptionRequest req = new VerifySubscriptionRequest();
		req.subscriptionId = session.getSubscriptionId().get();
		req.subscriptionToken = session.getSubscriptionToken().get();
		req.tokenId = session.getTokenId().get();
		service.verifySubscription(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}
}
