/*
 * Receives callbacks from the WX open SDK and relays each response to the rest of the app as a
 * broadcast. onCreate builds the api object and hands it the launch intent, and onNewIntent reuses
 * the same object for later intents; handleIntent then calls back onResp or onReq. onResp copies
 * the error code, type and message, plus the auth code or mini-program extMsg when the response
 * type has one, into an intent restricted to this package. It then logs the outcome and closes the
 * activity.
 */
package com.m420899440.zkz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = "WXEntryActivity";
	private IWXAPI api;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The api is created here only, so onNewIntent depends on onCreate having run first.
		api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the launch
		// one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	//发送到微信请求的响应结果
	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent();
		intent.putExtra("errCode",resp.errCode);
		intent.putExtra("type",resp.getType());
		intent.putExtra("msg",resp.errStr);
		// Each cast below matches the command type that was just checked, so responses of other
		// types only carry errCode, type and msg.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			intent.putExtra("code",((SendAuth.Resp)resp).code);
		}else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProgramResp.extMsg;
			intent.putExtra("extMsg",extraData);
		}

		// The action comes from the package name, e.g. package a.b gives a.b.weixinshare;
		// setPackage limits delivery to receivers inside this app.
		intent.setAction(this.getPackageName()+".weixinshare");
		intent.setPackage(this.getPackageName());
		this.sendBroadcast(intent);
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Log.v(TAG, "发送成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.v(TAG, "发送取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.v(TAG, "发送被拒绝");
				break;
			default:
				Log.v(TAG, "发送返回");
				break;
		}
		// Runs after every response, whatever errCode was, so the activity never stays open once a
		// result arrives.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {		
		//微信主动发起的请求
	}



}
