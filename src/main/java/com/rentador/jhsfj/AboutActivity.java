/*
 * Shows the app's about screen: the installed version name, a back button, two buttons that each
 * confirm and then place a call to one hotline number, buttons that confirm and then open a
 * website and a Weibo page, and an update button. The update button's label and behaviour are
 * fixed once in onCreate from the application object's getIntUpdate value. Only the value 1 gives
 * it a click handler, which hands control to UpdateManager.checkUpdate. Each dialog's cancel
 * handler is empty, so choosing it just closes the dialog.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentador.util.UpdateManager;

/**
 * @功能 关于系统
 */
public class AboutActivity extends Activity
{

	/**
	 * Shared application object; this screen reads only its update flag.
	 */
	private APPApplication app;
	/**
	 * Holds "" until onCreate fills it, and stays "" when the package lookup fails, so the label
	 * then reads "Android v".
	 */
	private String versionName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		app = (APPApplication) getApplicationContext();
		
		versionName = getVersionName(this);
		TextView version_name=(TextView)findViewById(R.id.version_name);
		version_name.setText("Android v"+versionName);
	
		ImageButton back=(ImageButton)findViewById(R.id.top_meun);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// finish closes only this activity and returns to whatever is below it in the back
				// stack.
				finish();
			}
		});

		
		Button call=(Button)findViewById(R.id.call);
		call.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(
						AboutActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// ACTION_CALL starts the call directly, without the dialer's own
						// confirmation, and Android allows it only when the app holds the
						// CALL_PHONE permission. The dialog above is the user's only chance to
						// back out.
						Intent intent = new Intent(
								Intent.ACTION_CALL, 
								Uri.parse("tel:" + "0579-12348"));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
					}
				}).create();
				// show() on the builder builds a dialog from the settings above and displays it.
				alert.show();
				
			}
		});
		
		
		// Repeats the call button's dialog and number exactly, so a change to the number must be
		// made in both handlers.
		ImageButton top_call=(ImageButton)findViewById(R.id.top_call);
		top_call.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(
						AboutActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						Intent intent = new Intent(
								Intent.ACTION_CALL, 
								Uri.parse("tel:" + "0579-12348"));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
					}
				}).create();
				alert.show();
				
			}
		});
	
		
		//系统官网
		Button btn_web=(Button)findViewById(R.id.btn_web);
		btn_web.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(
						AboutActivity.this);
				alert.setTitle("提示");
				alert.setMessage("确定打开官方主页？");
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// ACTION_VIEW with an http URI lets the system choose a browser or another
						// app that handles the link.
						Intent intent = new Intent(
								Intent.ACTION_VIEW, 
								Uri.parse("http://www.justice-portal.example/"));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
					}
				}).create();
				alert.show();
			}
		});
		
		//系统官微
		Button btn_weibo=(Button)findViewById(R.id.btn_weibo);
		btn_weibo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(
						AboutActivity.this);
				alert.setTitle("提示");
				alert.setMessage("确定打开微博？");
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						Intent intent = new Intent(
								Intent.ACTION_VIEW, 
								Uri.parse("http://weibo.com/u/1000000000"));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
					}
				}).create();
				alert.show();
			}
		});
		
		
		Button update=(Button)findViewById(R.id.update);
		// Decided once per creation: if the flag changes while this screen is open, the button
		// keeps its old state until the activity is recreated.
		if(app.getIntUpdate()==1)
		{
			update.setText("下载更新");
			update.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// Each click builds a new UpdateManager with this activity as its context.
					UpdateManager manager = new UpdateManager(
							AboutActivity.this);
					manager.checkUpdate();
				}
			});
		}
		else
		{
			// No click listener is attached in this branch, so the greyed button has no action set
			// in code.
			update.setText("已是最新版本");
			update.setTextColor(Color.parseColor("#b0b0b0")); 
		}
	}
		
	/**
	 * Looks up a fixed package name rather than context.getPackageName(), so it reports that
	 * package's version. It returns "" when the package is not found (NameNotFoundException).
	 */
	private String getVersionName(Context context) 
	{
		String versionName="";
		try 
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.rentador.jhsfj", 0);
			versionName = packageInfo.versionName;
		} 
		catch (NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return versionName;
	}
		

}
