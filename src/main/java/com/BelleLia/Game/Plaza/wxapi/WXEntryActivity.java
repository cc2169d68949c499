/*
 * Invisible full-screen activity that receives WeChat SDK callbacks. onCreate creates the API
 * object and passes the launching intent to handleIntent, which routes the result to onReq or
 * onResp. onResp passes the error code and string to AppActivity.SetWXRet. Both callbacks close
 * the activity.
 */
package com.BelleLia.Game.Plaza.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.GalnoVex.cpp.AppActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String WXAppID = "YOUR_WX_APP_ID";
	private IWXAPI WXApi = null;

	String TAG = "com.GalnoVex.cpp.wxapi";
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG,"KD_LOG: WXEntryActivity::onCreate");
		// full-screen, fully transparent window
		{
			Window window = getWindow();
			// The mask includes FLAG_DIM_BEHIND but the value does not, so this call sets
			// fullscreen and clears dimming in one step.
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Zero alpha hides the window so the screen underneath stays visible.
			lp.alpha = 0.0f;
			window.setAttributes(lp);
		}

		// Built on every launch and bound to this instance.
		WXApi = WXAPIFactory.createWXAPI(this, WXAppID, false);
		Log.v(TAG,"KD_LOG: WXAPIFactory.createWXAPI!");
		WXApi.handleIntent(getIntent(), this);
		Log.v(TAG,"KD_LOG: WXApi.handleIntent!");
	}

	@Override
	public void onReq(BaseReq req) {
		Log.v(TAG,"KD_LOG: onReq!");
		// Requests carry no data to forward, so the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v(TAG,"KD_LOG: onResp");
		// The result is handed over before finish so it is not lost with this activity.
		AppActivity.SetWXRet(resp.errCode, resp.errStr);
		finish();
	}

}
