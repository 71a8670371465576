/*
 * Shows one fee entry picked in ChargeActivity: its name in a text view and its content rendered
 * as HTML in a WebView, with call and back buttons.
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
import android.webkit.WebView;
import android.widget.ImageButton;

import com.rentador.util.CusTextView;

public class ChargeDetailActivity extends Activity {
	private CusTextView item_name;
	private Bundle getBundle;
	private WebView item_pro;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charge_detail);
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(ChargeDetailActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				
				alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
				        // ACTION_CALL dials at once and needs the CALL_PHONE permission.
				        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"0579-12348"));
				        startActivity(intent);
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
					}
				}).create();
				alert.show();
			}
		});
		// The item_name and item_pro extras are expected; getExtras returns null when none were
		// passed.
		getBundle = this.getIntent().getExtras();
		item_name = (CusTextView) findViewById(R.id.item_name);
		item_pro = (WebView) findViewById(R.id.item_pro);
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// HTML collapses ordinary spaces, so eight &nbsp entities indent the first line; a missing
		// item_pro would be appended as the text null.
		String information = "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"
				+ getBundle.getString("item_pro");
		// A null base URL loads the string as an inline page, read as UTF-8 text/html.
		item_pro.loadDataWithBaseURL(null, information, "text/html", "utf-8",
				null);
		item_name.setText(getBundle.getString("item_name"));
	}
}
