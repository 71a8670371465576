/*
 * Shows the law-publicity menu, with a title bar and four entries that each start their own
 * screen. The title bar's call button confirms and then dials the hotline, the menu button closes
 * this screen, and the help button opens HelpActivity.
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

/**
 * 法治宣传：普法之窗、普法指南、案例说法、法律法规四个入口
 */
public class FZXCActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fzxc);

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(FZXCActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// ACTION_CALL dials straight away without showing the dialer, so this
						// dialog is the only point where the user confirms the call.
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0579-12348")));
					}
				}).setNegativeButton("取消", null).create();
				alert.show();
			}
		});
		findViewById(R.id.top_meun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.top_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FZXCActivity.this, HelpActivity.class));
			}
		});
		open(R.id.tv_one, PFZCActivity.class);
		open(R.id.tv_two, PFZNActivity.class);
		open(R.id.tv_three, ALSFActivity.class);
		open(R.id.tv_four, FLFGActivity.class);
	}

	/**
	 * Binds a click on the view with this id to starting the given screen; screen is final so the
	 * anonymous listener can capture it.
	 */
	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FZXCActivity.this, screen));
			}
		});
	}
}
