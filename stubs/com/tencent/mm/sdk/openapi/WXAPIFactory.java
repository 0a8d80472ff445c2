// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat app here, so a request is accepted but nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			/** Accepted, but WeChat never opens: the order stays unpaid. */
			@Override
			public boolean sendReq(BaseReq req) {
				return true;
			}

			/** WeChat never calls back, so an intent carries no answer to hand on. */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
