// Stand-in for the Baidu location SDK's position (the SDK can't be had here): nothing here
// delivers one, so only the members the app reads are declared.
package com.baidu.location;

public abstract class BDLocation {

	public abstract double getLatitude();

	public abstract double getLongitude();
}
