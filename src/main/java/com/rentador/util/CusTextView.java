/*
 * A plain TextView subclass that defines only the constructor the layout inflater uses when the
 * view is named in XML.
 */
package com.rentador.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 详情页用的文本框
 */
public class CusTextView extends TextView {

	public CusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
