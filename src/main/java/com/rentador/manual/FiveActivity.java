/*
 * Displays the fifth static manual page and closes it on a tap of the bottom_bar button, returning
 * to whichever screen started it.
 */
package com.rentador.manual;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.rentador.jhsfj.R;

public class FiveActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_m_five);

		// The id comes from the navigation library's R class; if activity_m_five holds no view
		// with it, findViewById returns null and the next call throws.
		ImageButton bottom_bar = (ImageButton) findViewById(com.baidu.navisdk.R.id.bottom_bar);
		bottom_bar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				FiveActivity.this.finish();
			}
		});

	}
}
