// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat app here, so a pay request comes back as a user who
// cancelled (errCode -2) through the app's <package>.wxapi.WXPayEntryActivity, as WeChat starts it; nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode", EXT_DATA = "_wxapi_payresp_extdata";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			/** The user leaves WeChat without paying: WeChat starts the app's pay entry screen with that answer. */
			@Override
			public boolean sendReq(BaseReq req) {
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, -2)
						.putExtra(EXT_DATA, ((PayReq) req).extData));
				return true;
			}

			/** Hands WeChat's answer in the intent to the handler; an intent not from WeChat holds none. */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				resp.extData = intent.getStringExtra(EXT_DATA);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
