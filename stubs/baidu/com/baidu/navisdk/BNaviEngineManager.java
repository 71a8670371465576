// Stand-in for the Baidu navigation SDK's engine manager (the SDK can't be had here).
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
