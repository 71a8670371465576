/*
 * Shows one entry's name, address and phone, taken from the launching Intent's extras. Its title
 * bar buttons go back, open HelpActivity or call a fixed number after confirmation. The values are
 * set once in onCreate and are never refreshed.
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
import android.widget.ImageButton;

import com.rentador.util.CusTextView;

public class ListMoreActivity extends Activity {
	private CusTextView item_name, item_address, item_tel;
	/**
	 * Dereferenced without a null check, so the caller must attach extras carrying item_name,
	 * item_address and item_tel.
	 */
	private Bundle getBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_more);
		// top
		ImageButton top_call = (ImageButton) this.findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirms before dialling; the negative button only closes the dialog.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						ListMoreActivity.this);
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
				// Closes this screen and returns to whichever activity launched it.
				finish();
			}
		});
		ImageButton help = (ImageButton) this.findViewById(R.id.top_help);
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ListMoreActivity.this,
						HelpActivity.class));
			}
		});
		// ////////////////////////////////////////传值//////////////////////////////////////////////////////////////////////
		getBundle = this.getIntent().getExtras();
		// cuscustomtv
		item_name = (CusTextView) this.findViewById(R.id.item_name);
		item_address = (CusTextView) this.findViewById(R.id.item_address);
		item_tel = (CusTextView) this.findViewById(R.id.item_tel);
		// 值
		item_name.setText(getBundle.getString("item_name"));
		item_address.setText(getBundle.getString("item_address"));
		item_tel.setText(getBundle.getString("item_tel"));

	}
}
