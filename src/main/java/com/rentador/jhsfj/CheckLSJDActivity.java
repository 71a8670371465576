/*
 * Displays a question text and its time taken from the starting intent's extras, with call, back
 * and help buttons.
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
import android.widget.ImageButton;
import android.widget.TextView;

public class CheckLSJDActivity extends Activity {
	private TextView tv_time, tv_content;
	private Bundle getBundle;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_lsjd);
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CheckLSJDActivity.this);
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
				// Help opens HelpActivity on top without finishing this screen.
				startActivity(new Intent(CheckLSJDActivity.this,HelpActivity.class));
			}
		});
		// The time and question_content extras must be supplied; without any extras getBundle is
		// null and the setText calls below fail.
		getBundle = this.getIntent().getExtras();
		tv_time = (TextView) findViewById(R.id.time);
		tv_content = (TextView) findViewById(R.id.letter_content);
		tv_time.setText(getBundle.getString("time"));
		// Two leading spaces indent the text; a missing question_content would show as null after
		// them.
		tv_content.setText("  "+getBundle.getString("question_content"));
	}
}
