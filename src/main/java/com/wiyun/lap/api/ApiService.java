/*
 * Declares the backend's POST endpoints for Retrofit. Each endpoint sends its request object as a
 * JSON body and returns an Observable that performs the call when subscribed and emits the parsed
 * reply. The leading slashes make the paths resolve from the host root of the base URL.
 */
package com.wiyun.lap.api;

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

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface ApiService {
	/**
	 * ApiClient.recordSubscriptionPurchase fills this request with the current and the replaced
	 * subscription details.
	 */
	@POST("/subscription/purchased")
	Observable<SubscriptionPurchasedResponse> recordPurchase(@Body SubscriptionPurchasedRequest request);

	@POST("/alert/get_all")
	Observable<GetAllAlertsResponse> getAllAlerts(@Body GetAllAlertsRequest request);

	/**
	 * Carries the previous token and the new token.
	 */
	@POST("/device/update_token")
	Observable<UpdateTokenResponse> updateToken(@Body UpdateTokenRequest request);

	@POST("/deal/get_categories")
	Observable<GetCategoriesResponse> getCategories(@Body GetCategoriesRequest request);

	/**
	 * The reply type must extend CommonResponse, because ApiClient hands it to a ResponseObserver.
	 */
	@POST("/sys/get_subscription_config")
	Observable<SubscriptionDialogConfig> getSubscriptionConfig(@Body CommonRequest request);

	@POST("/subscription/verify")
	Observable<VerifySubscriptionResponse> verifySubscription(@Body VerifySubscriptionRequest request);

	/**
	 * Both alert endpoints and product monitoring answer with a bare CommonResponse.
	 */
	@POST("/alert/delete")
	Observable<CommonResponse> deleteAlert(@Body DeleteAlertRequest request);

	@POST("/product/get_info")
	Observable<GetProductInfoResponse> getProductInfo(@Body GetProductInfoRequest request);

	/**
	 * Follows the same empty-body pattern as the subscription config endpoint.
	 */
	@POST("/sys/get_ui_config")
	Observable<UIConfig> getUiConfig(@Body CommonRequest request);

	/**
	 * The request carries the filter, sort and paging fields set by ApiClient.getDeals.
	 */
	@POST("/deal/get")
	Observable<GetDealsResponse> getDeals(@Body GetDealsRequest request);

	@POST("/product/monitor")
	Observable<CommonResponse> monitorProduct(@Body MonitorRequest request);

	/**
	 * Identified only by the subscription token, with no device token id.
	 */
	@POST("/subscription/reduce_monitor")
	Observable<ReduceMonitorResponse> reduceMonitor(@Body ReduceMonitorRequest request);

}
