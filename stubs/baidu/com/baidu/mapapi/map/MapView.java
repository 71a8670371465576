// Stand-in for the Baidu map view (the SDK can't be had here): a plain view in place of the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MapView extends TextView {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
