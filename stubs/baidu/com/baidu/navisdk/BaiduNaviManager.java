// Stand-in for the Baidu navigation SDK (the SDK can't be had here). Its key check stays in
// force: like a licence server's stand-in it always refuses, so the engine never starts.
package com.baidu.navisdk;

import android.app.Activity;

public class BaiduNaviManager {

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, String key, Object keyListener) {
		listener.engineInitStart();
		listener.engineInitFail();
	}
}
