/*
 * Wraps xUtils GET and POST requests so results reach the caller as android Handler messages. Each
 * method builds a GBK-decoding HttpUtils with caching off when none is passed, sends the request
 * and posts one Message whose what is SUCESS, FAIL or EXCEP. The typed variants parse the body
 * with Gson on a new thread and put the object in obj. The string variants put the raw body in
 * obj. The HttpHandler from send is returned to the caller.
 */
package com.dd369.doying.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dd369.doying.utils.Constant;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class NetUtils {
	/**
	 * Values for Message.what: SUCESS when a result is delivered, FAIL when the HTTP request
	 * itself failed, EXCEP when converting the body threw.
	 */
	public static final int SUCESS = 200;
	public static final int FAIL = 400;
	public static final int EXCEP = 500;

	/**
	 * Sends a GET and converts the body to clazz on success, or passes it through unchanged when
	 * clazz is String.class; no app_version parameter is added here.
	 */
	public static HttpHandler<String> getHttp(HttpUtils httpUtils, String url,
			final Handler handler, final Class clazz) {
		if (null == httpUtils) {
			httpUtils = new HttpUtils();
			httpUtils.configHttpCacheSize(0); //关闭缓存
			httpUtils.configResponseTextCharset("GBK");
		}
		return httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					// The Message is obtained once, when the callback is created, and is filled in
					// and sent by whichever outcome fires.
					Message msg = handler.obtainMessage();

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						msg.what = NetUtils.FAIL;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						final String r = info.result;
						// Gson parsing runs on a separate thread; the Handler then carries the
						// result back to the thread of its Looper.
						new Thread() {
							@Override
							public void run() {
								try {
									Object o;
									Gson gson = new Gson();
									if (clazz.equals(String.class)) {
										o = r;
									}else {
										o = gson.fromJson(r, clazz);
									}
									msg.what = NetUtils.SUCESS;
									msg.obj = o;
								} catch (Exception e) {
									// A conversion error, such as a body that is not valid JSON
									// for clazz, is reported as EXCEP with obj left unset; finally
									// still sends the message.
									msg.what = NetUtils.EXCEP;
									Log.d("ddd", e.getMessage());
								}finally {
									handler.sendMessage(msg);
								}
							};
						}.start();
					}
				});

	}

	/**
	 * String-only GET that adds app_version as the first query parameter when url has no '?',
	 * otherwise as an extra one. For example, "a/b" gets "?app_version=" plus VERSION_CODE, while
	 * "a/b?x=1" gets "&app_version=".
	 */
	public static HttpHandler<String> getHttp(HttpUtils httpUtils, String url,
			final Handler handler) {

		if (null == httpUtils) {
			httpUtils = new HttpUtils();
			httpUtils.configHttpCacheSize(0); //关闭缓存
			httpUtils.configResponseTextCharset("GBK");
		}
		
		if (!url.contains("?")) {
			url+="?app_version="+Constant.VERSION_CODE;
		}else {
			url+="&app_version="+Constant.VERSION_CODE;
		}
		
		return httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					Message msg = handler.obtainMessage();

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						msg.what = NetUtils.FAIL;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						msg.what = NetUtils.SUCESS;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * POST with Gson conversion like the typed GET. It adds app_version as a body parameter, so
	 * params must be non-null and is changed in place.
	 */
	public static HttpHandler<String> postHttp(HttpUtils httpUtils, String url,
			RequestParams params, final Handler handler, final Class clazz) {

		if (null == httpUtils) {
			httpUtils = new HttpUtils();
			httpUtils.configHttpCacheSize(0); //关闭缓存
			httpUtils.configResponseTextCharset("GBK");
		}
		params.addBodyParameter("app_version",Constant.VERSION_CODE);
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					Message msg = handler.obtainMessage();

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						msg.what = NetUtils.FAIL;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						final String r = info.result;
						new Thread() {
							@Override
							public void run() {
								try {
									Object o;
									Gson gson = new Gson();
									if (clazz.equals(String.class)) {
										o = r;
									}else {
										o = gson.fromJson(r, clazz);
									}
									msg.what = NetUtils.SUCESS;
									msg.obj = o;
								} catch (Exception e) {
									// Unlike the GET variant, the exception is not logged.
									msg.what = NetUtils.EXCEP;
								}finally {
									handler.sendMessage(msg);
								}
							};
						}.start();
					}
				});

	}

	/**
	 * POST that passes the raw body string through, leaving params as given with no app_version
	 * added.
	 */
	public static HttpHandler<String> postHttpStr(HttpUtils httpUtils,
			String url, RequestParams params, final Handler handler) {

		if (null == httpUtils) {
			httpUtils = new HttpUtils();
			httpUtils.configHttpCacheSize(0); //关闭缓存
			httpUtils.configResponseTextCharset("GBK");
		}
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					Message msg = handler.obtainMessage();

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						msg.what = NetUtils.FAIL;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						msg.what = NetUtils.SUCESS;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Behaves the same as postHttpStr: the raw string body goes in obj and no app_version is
	 * added.
	 */
	public static HttpHandler<String> postHttpWX(HttpUtils httpUtils,
			final String url, RequestParams params, final Handler handler) {

		if (null == httpUtils) {
			httpUtils = new HttpUtils();
			httpUtils.configHttpCacheSize(0); //关闭缓存
			httpUtils.configResponseTextCharset("GBK");
		}
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					Message msg = handler.obtainMessage();

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						msg.what = NetUtils.FAIL;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						msg.what = NetUtils.SUCESS;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});

	}

}
