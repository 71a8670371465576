/*
 * Shows one entry's name, address, phone and description, all taken from the launching Intent's
 * extras. Its title bar buttons go back, open HelpActivity or, after confirmation, call a fixed
 * number. The extras are read once in onCreate; nothing is fetched or saved.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.rentador.util.CusTextView;

public class ListMore1Activity extends Activity {
	private CusTextView item_name, item_address, item_tel;
	/**
	 * Receives item_pro through loadDataWithBaseURL with a null base URL and text/html, so tags in
	 * the text are rendered rather than shown.
	 */
	private WebView item_pro;
	/**
	 * Dereferenced without a null check, so the caller must pass extras with item_name,
	 * item_address, item_tel and item_pro.
	 */
	private Bundle getBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_more1);
		// top
		ImageButton top_call = (ImageButton) this.findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the positive button acts; the negative one just closes the dialog.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						ListMore1Activity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// ACTION_CALL places the call at once instead of opening the
								// dialer, so it needs the phone-call permission.
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:0579-12348"));
								startActivity(intent);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alert.create();
				alert.show();
			}
		});
		ImageButton back = (ImageButton) this.findViewById(R.id.top_meun);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton help = (ImageButton) this.findViewById(R.id.top_help);
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ListMore1Activity.this,
						HelpActivity.class));
			}
		});
		// ////////////////////////////////////////传值//////////////////////////////////////////////////////////////////////
		getBundle = this.getIntent().getExtras();
		// cuscustomtv
		item_name = (CusTextView) this.findViewById(R.id.item_name);
		// These CusTextView fields take plain strings through setText, unlike the WebView that
		// renders item_pro.
		item_address = (CusTextView) this.findViewById(R.id.item_address);
		item_tel = (CusTextView) this.findViewById(R.id.item_tel);
		// webviwe
		item_pro = (WebView) this.findViewById(R.id.item_pro);
		// 值
		item_pro.loadDataWithBaseURL(
				null,
				"&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"
						+ getBundle.getString("item_pro"), "text/html",
				"utf-8", null);
		// item_pro is shown above as HTML after eight &nbsp that indent its first line. It is
		// concatenated as-is, so a null value would appear as the text "null".
		item_name.setText(getBundle.getString("item_name"));
		item_address.setText(getBundle.getString("item_address"));
		item_tel.setText(getBundle.getString("item_tel"));
	}
}
