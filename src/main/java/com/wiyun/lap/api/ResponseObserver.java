/*
 * Funnels both success and failure into a single onResult call. Emitted replies are cast to the
 * subscriber's type, while errors produce a fresh instance of that type through reflection, marked
 * with errCode 1 and the exception's message.
 */
package com.wiyun.lap.api;

import com.wiyun.lap.net.model.CommonResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 返回者
 * @param <T> 返回数据
 */
public abstract class ResponseObserver<T extends CommonResponse> implements Observer<CommonResponse>
{

	/**
	 * 创建空回复
	 */
	private T createEmptyResponse(){
		T response = null;
		try
		{
			// Needs an accessible no-argument constructor; if instantiation fails, null is
			// returned.
			response = getResponseClass().newInstance();
		}
		catch (InstantiationException e)
		{

		}
		catch (IllegalAccessException e)
		{

		}
		return response;
	}

	/**
	 * 获取返回类
	 */
	private Class<T> getResponseClass(){
		Class<T> responseClass = null;
		// Reads the type argument of the concrete subclass, so new ResponseObserver<UIConfig>()
		// {...} yields UIConfig; a subclass without that direct argument gets null.
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			responseClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		return responseClass;
	}



	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	@SuppressWarnings("unchecked")
	public void onNext(CommonResponse value) {
		this.onResult((T)value);
	}

	@Override
	public void onError(Throwable e) {
		T response = createEmptyResponse();
		response.errCode = 1;
		response.errMsg = e.getLocalizedMessage();
		this.onResult(response);
	}

	@Override
	public void onComplete() {

	}

	protected abstract void onResult(T response);
}
