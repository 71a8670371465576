/*
 * Shows an organisation's name and address taken from the starting intent, and lets the user call
 * its number after confirming. The back button closes the screen.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 地图上标出机构的位置，可拨打其电话。extras: company_name, company_address, company_tel
 */
public class OverlayDemo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_overlay);
		// getExtras returns null when the intent carries no extras, and the next line would then
		// fail, so callers must always set them.
		Bundle getBundle = getIntent().getExtras();
		// The values are final so that the anonymous listeners below can capture them.
		final String name = getBundle.getString("company_name");
		final String address = getBundle.getString("company_address");
		final String tel = getBundle.getString("company_tel");

		((TextView) findViewById(R.id.company_name)).setText(name);
		((TextView) findViewById(R.id.company_address)).setText(address);

		findViewById(R.id.top_meun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.btn_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(OverlayDemo.this);
				alert.setTitle("拨号");
				// The confirmation names the exact number that will be dialed.
				alert.setMessage("确定呼叫" + tel + "？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The number is appended to tel: exactly as given; a null tel would
						// produce the text tel:null.
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
					}
				}).setNegativeButton("取消", null).create();
				alert.show();
			}
		});
	}
}
