/*
 * Shows one entry from the launching Intent's extras like ListMore2Activity, plus a tappable
 * item_names text that opens SearchPeopleActivity for this entry. Name, address and phone are
 * plain text; item_pro and item_ywfw are HTML behind an eight-&nbsp indent. The tap handler
 * forwards item_id and item_name. item_id is only filled in as the last step of onCreate.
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
import android.widget.TextView;

import com.rentador.util.CusTextView;

public class ListMore3Activity extends Activity {
	private CusTextView item_name, item_address, item_tel;
	/**
	 * Plain TextView that shows the item_names extra and acts as the link to SearchPeopleActivity.
	 */
	private TextView item_names;
	private WebView item_pro, item_remarks;
	/**
	 * Read without a null check; the caller must supply item_pro, since endsWith is called on it.
	 */
	private Bundle getBundle;
	private String item_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_more3);
		// top
		ImageButton top_call = (ImageButton) this.findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						ListMore3Activity.this);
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
				startActivity(new Intent(ListMore3Activity.this,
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
		// textview
		item_names = (TextView) this.findViewById(R.id.item_names);
		// The listener reads the item_id field when tapped, not when registered. Taps arrive only
		// after onCreate returns, by which point the last line of onCreate has set it.
		item_names.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only item_id and item_name are forwarded; the other extras stay on this screen.
				Bundle setBundle = new Bundle();
				setBundle.putString("item_id", item_id);
				setBundle.putString("item_name", getBundle.getString("item_name"));
				Intent intent = new Intent(ListMore3Activity.this,
						SearchPeopleActivity.class);
				intent.putExtras(setBundle);
				startActivity(intent);
			}
		});
		// 值
		item_name.setText(getBundle.getString("item_name"));
		item_address.setText(getBundle.getString("item_address"));
		item_tel.setText(getBundle.getString("item_tel"));
		item_names.setText(getBundle.getString("item_names"));
		// A value ending in null, such as the text "null", shows just the indent; anything else is
		// appended after it.
		if (getBundle.getString("item_pro").endsWith("null")) {
			item_pro.loadDataWithBaseURL(null,
					"&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp",
					"text/html", "utf-8", null);
		} else {
			item_pro.loadDataWithBaseURL(null,
					"&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"+getBundle.getString("item_pro"),
					"text/html", "utf-8", null);
		}
		// item_ywfw is shown unchecked, with the same eight-&nbsp first-line indent as item_pro.
		item_remarks.loadDataWithBaseURL(null, "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"
				+ getBundle.getString("item_ywfw"), "text/html", "utf-8", null);
		// Keep this inside onCreate: the item_names click handler sends this value, and without it
		// SearchPeopleActivity would receive a null item_id.
		item_id = getBundle.getString("item_id");
	}

}
