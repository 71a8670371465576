/*
 * Shows an office's profile from intent extras: name, contact person, phone and address in text
 * views, and its remarks as HTML in a WebView. The underlined all-lawyers text stores the office
 * name on the shared APPApplication and then opens SearchLawyerListActivity with an intent that
 * carries no extras.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentador.util.CusTextView;

public class CompanyIntroActivity extends Activity {
	private Bundle getBundle;
	APPApplication app;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_intro);
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CompanyIntroActivity.this);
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
		// Kept as a field because the all-lawyers click handler writes to it later.
		app = (APPApplication) getApplicationContext();
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(CompanyIntroActivity.this,HelpActivity.class));
			}
		});
		// The office_name, office_phone, office_user, office_address and remarks extras are
		// expected; getExtras returns null when none were passed.
		getBundle = this.getIntent().getExtras();
		CusTextView company_name = (CusTextView) findViewById(R.id.company_name);
		CusTextView item_name = (CusTextView) findViewById(R.id.item_name);
		CusTextView item_tel = (CusTextView) findViewById(R.id.item_tel);
		CusTextView item_address = (CusTextView) findViewById(R.id.item_address);
		TextView item_all_lawyer = (TextView) findViewById(R.id.item_all_lawyer);
		WebView web_content = (WebView) findViewById(R.id.letter_title);
		// The layout background shows behind the HTML.
		web_content.setBackgroundColor(Color.TRANSPARENT);

		// Eight &nbsp entities indent the first line, since HTML collapses plain spaces; a missing
		// remarks value is appended as the text null.
		String information = "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"+ getBundle.getString("remarks");
		web_content.loadDataWithBaseURL(null, information, "text/html","utf-8", null);
		company_name.setText(getBundle.getString("office_name"));
		item_tel.setText(getBundle.getString("office_phone"));
		item_name.setText(getBundle.getString("office_user"));
		item_address.setText(getBundle.getString("office_address"));
		// Underlining marks the text as a link; setFlags sets the paint's whole flag set to just
		// this one flag.
		item_all_lawyer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		item_all_lawyer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The office name goes through the application object because the intent built
				// below carries no extras.
				app.setSearch_company_name(getBundle.getString("office_name"));
				Intent intent = new Intent();
				intent.setClass(CompanyIntroActivity.this,SearchLawyerListActivity.class);
				startActivity(intent);
			}
		});
	}
}
