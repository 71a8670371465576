/*
 * Shows the details of one office passed in through the launching Intent's extras, using the same
 * keys the office list screen writes. The top bar offers a call button behind a confirmation
 * dialog, a back button that closes the screen and a help button that opens the help screen. The
 * office's function text is HTML, so it goes into a WebView, while the other fields fill plain
 * text views.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentador.util.CusTextView;

/**
 * Reads all of its data once in onCreate; nothing is reloaded while the screen stays open.
 */
public class SFXZDHDetailActivity extends Activity {

	
	private Bundle getBundle;
	APPApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sfxzdhdetail);
		app = (APPApplication) getApplicationContext();	
		ImageButton top_call = (ImageButton)findViewById(R.id.top_call);
		top_call.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View V) {
				AlertDialog.Builder alert = new AlertDialog.Builder(SFXZDHDetailActivity.this);
				
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				
				alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// ACTION_CALL places the call at once instead of opening the dialer, so
						// this dialog is the only prompt, and the app needs the CALL_PHONE
						// permission for it to start.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0579-12348"));
						startActivity(intent);
					}

				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {												
					// The empty handler adds no behaviour; the dialog closes on its own when the
					// button is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {										
	
					}
				})
				.create();
				// show() on the builder builds the dialog and displays it.
				alert.show();
			}
		});
		
	//退出按钮
		ImageButton back = (ImageButton)findViewById(R.id.top_meun);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	//帮助按钮
		ImageButton help = (ImageButton)findViewById(R.id.top_help);
		help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SFXZDHDetailActivity.this, HelpActivity.class));
			}
		});

		// The caller must pass extras; if there are none, getBundle is null and every lookup below
		// throws.
		getBundle = this.getIntent().getExtras();

		TextView tv_title = (TextView) findViewById(R.id.title);
		CusTextView company_name = (CusTextView) findViewById(R.id.company_name);
		CusTextView item_name = (CusTextView) findViewById(R.id.item_name);
		CusTextView item_tel = (CusTextView) findViewById(R.id.item_tel);
		CusTextView item_post = (CusTextView) findViewById(R.id.item_post);
		CusTextView item_address = (CusTextView) findViewById(R.id.item_address);
		WebView web_content = (WebView) findViewById(R.id.letter_title);
				
		// The layout background shows behind the text.
		web_content.setBackgroundColor(Color.TRANSPARENT);
		// The null base URL means the HTML has no origin. The eight non-breaking-space entities
		// indent the first line of the function text.
		web_content.loadDataWithBaseURL(null, "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp" + getBundle.getString("office_function"), "text/html", "utf-8", null);
		
		company_name.setText(getBundle.getString("office_name"));
		item_tel.setText(getBundle.getString("office_phone"));
		// The region value fills the view with id item_name, while the office name goes to
		// company_name.
		item_name.setText(getBundle.getString("office_regional"));
		item_address.setText(getBundle.getString("office_address"));
		item_post.setText(getBundle.getString("office_post"));
		tv_title.setText(getBundle.getString("title"));

	}

}
