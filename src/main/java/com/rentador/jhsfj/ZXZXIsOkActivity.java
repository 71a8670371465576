/*
 * Shows one answered question: four labels are filled from the starting intent's extras, and the
 * question and answer bodies are rendered as HTML in two web views. The header's back button
 * finishes this screen, while its help button opens HelpActivity on top, so pressing back returns
 * here.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class ZXZXIsOkActivity extends Activity {
	private TextView content_type;
	private TextView content_title;
	private TextView content_time;
	private WebView question_content;
	private TextView lawyer_name;
	private WebView tv_content;
	/**
	 * Extras of the starting intent. They are read once in onCreate and are the only source of
	 * every value shown.
	 */
	private Bundle getBundle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lsjdisok);
		
		ImageButton top_meun = (ImageButton) findViewById(R.id.top_meun);
		top_meun.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ZXZXIsOkActivity.this.finish();
				
			}
		});
		
		ImageButton top_help = (ImageButton) findViewById(R.id.top_help);
		top_help.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ZXZXIsOkActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		//获取从上一Activity传递回来的数据
		getBundle = this.getIntent().getExtras();
		content_type = (TextView) findViewById(R.id.content_type);
		content_title = (TextView) findViewById(R.id.content_title);
		content_time = (TextView) findViewById(R.id.content_time);
		question_content = (WebView) findViewById(R.id.question_content);
		lawyer_name = (TextView) findViewById(R.id.lawyer_name);
		tv_content = (WebView) findViewById(R.id.tv_content);
		
		content_type.setText(getBundle.getString("type"));
		content_title.setText(getBundle.getString("question_title"));
		content_time.setText(getBundle.getString("time"));
		lawyer_name.setText(getBundle.getString("replyName"));
		
		WebSettings webSettings = question_content.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// A null base URL leaves relative links and images in the HTML nothing to resolve against.
		// The answer below is loaded the same way from "answer_content".
		question_content.loadDataWithBaseURL(null, getBundle.getString("question_content"), "text/html", "utf-8", null);
		
		WebSettings tw = tv_content.getSettings();
		tw.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		tv_content.loadDataWithBaseURL(null, getBundle.getString("answer_content"), "text/html", "utf-8", null);
		
		
	}
}
