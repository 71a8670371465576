/*
 * Shows one entry from the launching Intent's extras: name, address and phone as plain text, plus
 * two HTML blocks, item_pro and item_ywfw, each behind an eight-&nbsp indent. The title bar goes
 * back, opens HelpActivity or calls a fixed number after a confirm dialog. All values are read
 * once in onCreate.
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

public class ListMore2Activity extends Activity {
	private CusTextView item_name, item_address, item_tel;
	/**
	 * item_pro shows the item_pro extra; item_remarks shows the item_ywfw extra.
	 */
	private WebView item_pro, item_remarks;
	/**
	 * Dereferenced without a null check. The caller must pass extras including item_pro, since
	 * endsWith is called on that value.
	 */
	private Bundle getBundle;
	private String item_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_more2);
		// top
		ImageButton top_call = (ImageButton) this.findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						ListMore2Activity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// ACTION_CALL dials at once rather than opening the dialer, and
								// needs the phone-call permission.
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
				startActivity(new Intent(ListMore2Activity.this,
						HelpActivity.class));
			}
		});
		// ////////////////////////////////////////传值//////////////////////////////////////////////////////////////////////
		getBundle = this.getIntent().getExtras();
		// cuscustomtv
		item_name = (CusTextView) this.findViewById(R.id.item_name);
		item_address = (CusTextView) this.findViewById(R.id.item_address);
		item_tel = (CusTextView) this.findViewById(R.id.item_tel);
		// webviwe
		item_pro = (WebView) this.findViewById(R.id.item_pro);
		item_remarks = (WebView) this.findViewById(R.id.item_remarks);
		item_id = getBundle.getString("item_id");
		// 值
		item_name.setText(getBundle.getString("item_name"));
		item_address.setText(getBundle.getString("item_address"));
		item_tel.setText(getBundle.getString("item_tel"));
		// Any item_pro ending in the letters null, such as the text "null", shows only the indent.
		// Other text follows the indent, so "Tax law" becomes eight spaces and then Tax law.
		if (getBundle.getString("item_pro").endsWith("null")) {
			item_pro.loadDataWithBaseURL(null,
					"&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp",
					"text/html", "utf-8", null);
		} else {
			item_pro.loadDataWithBaseURL(null,
					"&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"+getBundle.getString("item_pro"),
					"text/html", "utf-8", null);
		}
		// item_ywfw gets no such check, so the text "null" would be displayed as written.
		item_remarks.loadDataWithBaseURL(null, "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"
				+ getBundle.getString("item_ywfw"), "text/html", "utf-8", null);
	}

}
