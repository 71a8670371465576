// Stand-in for the Baidu map SDK's engine manager (the SDK can't be had here).
// Its key check stays in force: like a licence server's stand-in it always refuses.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	/** The permission state a refused key check reports (any non-zero value is a refusal). */
	public static final int PERMISSION_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		listener.onGetPermissionState(PERMISSION_REFUSED);
		return true;
	}
}
