/*
 * Lists the pages of the user manual and opens the manual screen that matches the tapped row. Its
 * title bar works like the other screens: the call button confirms and then dials the hotline, and
 * the menu button closes the screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.rentador.manual.FiveActivity;
import com.rentador.manual.FourActivity;
import com.rentador.manual.OneActivity;
import com.rentador.manual.SixActivity;
import com.rentador.manual.ThreeActivity;
import com.rentador.manual.TwoActivity;

/**
 * 帮助：使用手册各页的目录，按首页入口的顺序
 */
public class HelpActivity extends Activity {
	/**
	 * PAGES[i] labels the row that opens SCREENS[i], so both arrays must keep the same length and
	 * order, or a tap opens the wrong page or runs past the end.
	 */
	private static final String[] PAGES = { "网上咨询", "法律服务", "司法行政", "法治宣传", "服务监督", "12348热线" };
	private static final Class<?>[] SCREENS = { OneActivity.class, TwoActivity.class, ThreeActivity.class,
			FourActivity.class, FiveActivity.class, SixActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(HelpActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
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
		ListView list_help = (ListView) findViewById(R.id.list_help);
		// The adapter puts each string into the tv_help TextView of one list_help row layout.
		list_help.setAdapter(new ArrayAdapter<String>(this, R.layout.list_help, R.id.tv_help, PAGES));
		list_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is used directly as the array index, which works only because this
				// list has no header views; tapping the third row gives arg2 = 2 and opens
				// ThreeActivity.
				startActivity(new Intent(HelpActivity.this, SCREENS[arg2]));
			}
		});
	}
}
