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

import e.b0.a_2;
import e.b0.l;

import io.reactivex.Observable;

public interface ApiService {
	@l("/subscription/purchased")
	Observable<SubscriptionPurchasedResponse> recordPurchase(@a_2 SubscriptionPurchasedRequest request);

	@l("/alert/get_all")
	Observable<GetAllAlertsResponse> getAllAlerts(@a_2 GetAllAlertsRequest request);

	@l("/device/update_token")
	Observable<UpdateTokenResponse> updateToken(@a_2 UpdateTokenRequest request);

	@l("/deal/get_categories")
	Observable<GetCategoriesResponse> getCategories(@a_2 GetCategoriesRequest request);

	@l("/sys/get_subscription_config")
	Observable<SubscriptionDialogConfig> getSubscriptionConfig(@a_2 CommonRequest request);

	@l("/subscription/verify")
	Observable<VerifySubscriptionResponse> verifySubscription(@a_2 VerifySubscriptionRequest request);

	@l("/alert/delete")
	Observable<CommonResponse> deleteAlert(@a_2 DeleteAlertRequest request);

	@l("/product/get_info")
	Observable<GetProductInfoResponse> getProductInfo(@a_2 GetProductInfoRequest request);

	@l("/sys/get_ui_config")
	Observable<UIConfig> getUiConfig(@a_2 CommonRequest request);

	@l("/deal/get")
	Observable<GetDealsResponse> getDeals(@a_2 GetDealsRequest request);

	@l("/product/monitor")
	Observable<CommonResponse> monitorProduct(@a_2 MonitorRequest request);

	@l("/subscription/reduce_monitor")
	Observable<ReduceMonitorResponse> reduceMonitor(@a_2 ReduceMonitorRequest request);

}
