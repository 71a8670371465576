// Stand-in for the Baidu navigation SDK (the SDK can't be had here). Its key check stays in
// force: like a licence server's stand-in it always refuses, so the engine never starts.
package com.baidu.navisdk;

import android.app.Activity;

public class BaiduNaviManager {

	/** Told the outcome of the key check. */
	public interface KeyCheckListener {
		void onKeyChecked(int status, String message);
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, String key, KeyCheckListener keyListener) {
		listener.engineInitStart();
		if (keyListener != null) {
			keyListener.onKeyChecked(-1, "key refused");
		}
		listener.engineInitFail();
	}
}
