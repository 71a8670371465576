/*
 * Shows one entry handed over in intent extras: title, time, a heading, author, source and
 * publisher, with the HTML body in a WebView. The call button asks for confirmation before dialing
 * the hotline. When the active network is not Wi-Fi and the application's check flag is 0, a
 * prompt suggests Wi-Fi. Cancel sets that flag to 1, so later openings skip the prompt for as long
 * as the application object keeps it. A JavaScript bridge and a package scan let a bundled page
 * send the user to the store entry for the Flash player.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class PFZCDetailsActivity extends Activity {
	private TextView tv_news_title;
	private TextView tv_time;
	private WebView web_content;
	private TextView tv_title;
	private Bundle getBundle;
	private TextView tv_lawWinSource;
	private TextView tv_lawWinUser;
	private TextView tv_lawWinAuthor;
	private APPApplication app;
	/**
	 * Created with the activity on the main thread, so runnables posted from the JavaScript bridge
	 * run on the UI thread.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pfzcdetails);
		
		ImageButton top_call=(ImageButton)findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				AlertDialog.Builder alert=new AlertDialog.Builder(PFZCDetailsActivity.this);
				
				alert.setTitle("拨号");   
				alert.setMessage("确定呼叫12348热线？");   
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener(){   
					@Override   
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"0579-12348"));
						PFZCDetailsActivity.this.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener(){   
					@Override   
					public void onClick(DialogInterface dialog, int whichButton) {   
					}
				}).create();
				alert.show();
			}
			
		});
		
		getBundle = getIntent().getExtras();
		tv_news_title=(TextView)findViewById(R.id.newstitle);
		tv_title=(TextView)findViewById(R.id.title);
		tv_time=(TextView)findViewById(R.id.time);
		tv_lawWinAuthor=(TextView)findViewById(R.id.tv_lawWinAuthor);
		tv_lawWinSource=(TextView)findViewById(R.id.tv_lawWinSource);
		tv_lawWinUser=(TextView)findViewById(R.id.tv_lawWinUser);
		web_content=(WebView)findViewById(R.id.web_content);
		app=(APPApplication) getApplicationContext();
		WebSettings websettings = web_content.getSettings();  
        // JavaScript and plugins are enabled so that embedded scripts and video in the entry's
        // HTML can run.
        websettings.setJavaScriptEnabled(true); 
        //启用插件 
        websettings.setPluginState(WebSettings.PluginState.ON);
        web_content.setWebChromeClient(new WebChromeClient());
        websettings.setLoadWithOverviewMode(true);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// With a null base URL, relative links in the HTML have no site to resolve against.
		String html=getBundle.getString("news_content");
		web_content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		
		tv_news_title.setText(getBundle.getString("news_title"));
		tv_time.setText(getBundle.getString("news_time"));
		tv_title.setText(getBundle.getString("title"));
		
		// The sender fills these fields with org.json getString, which renders a JSON null as the
		// text null. That text is replaced here with an unknown label.
		if(getBundle.getString("lawWinAuthor").equals("null")){
			tv_lawWinAuthor.setText("作者:未知");
		}else{
			tv_lawWinAuthor.setText("作者:"+getBundle.getString("lawWinAuthor"));
		}
		
		if(getBundle.getString("lawWinSource").equals("null")){
			tv_lawWinSource.setText("来源:未知");
		}else{
			tv_lawWinSource.setText("来源:"+getBundle.getString("lawWinSource"));
		}
		
		if(getBundle.getString("lawWinUser").equals("null")){
			tv_lawWinUser.setText("发布人:未知");
		}else{
			tv_lawWinUser.setText("发布人:"+getBundle.getString("lawWinUser"));
		}
		
		
		ImageButton back=(ImageButton)findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				PFZCDetailsActivity.this.finish();
			}
			
		});
		
		ImageButton help=(ImageButton)findViewById(R.id.top_help);
		help.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				 Intent intent=new Intent(PFZCDetailsActivity.this,HelpActivity.class);
				 PFZCDetailsActivity.this.startActivity(intent); 
			}
			
		});
		
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// The prompt appears only on an active non-Wi-Fi connection. With no network (info null),
		// it is skipped.
		if((info != null) && (info.getType() != ConnectivityManager.TYPE_WIFI )){
			if(app.getCheckWifi()==0){
				AlertDialog.Builder alert=new AlertDialog.Builder(PFZCDetailsActivity.this);
				alert.setTitle("温馨提示！");   
				alert.setMessage("内容有视频播放将消耗大量流量！建议使用WiFi网络");   
				alert.setPositiveButton("WiFi设置", new DialogInterface.OnClickListener(){   
					@Override   
					public void onClick(DialogInterface dialog, int whichButton) {   
						// API levels above 10 open the general settings screen, and older ones
						// open the wireless settings.
						if (Build.VERSION.SDK_INT > 10) {  
							PFZCDetailsActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));  
						} else {  
							PFZCDetailsActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));  
						}
						// Choosing settings keeps the flag at 0, so the prompt returns on the next
						// opening until the user cancels it.
						app.setCheckWifi(0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener(){   
					@Override   
					public void onClick(DialogInterface dialog, int whichButton) {   
						app.setCheckWifi(1);
					}
				}).create();
				alert.show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding the activity's lifecycle lets the WebView pause and resume its own work.
		web_content.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		web_content.onPause();
	}
	
	/**
	 * Methods on an added JavaScript interface are called off the UI thread, so goMarket posts its
	 * store intent through handler.
	 */
	private class AndroidBridge {
		public void goMarket(){
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent installIntent= new Intent(Intent.ACTION_VIEW);
					Uri installUri= Uri.parse("market://details?id=com.adobe.flashplayer");
					installIntent.setData(installUri);
					PFZCDetailsActivity.this.startActivity(installIntent);
				}
			});
		}
	}
	
	//检测指定包名的应用是否已安装
	private boolean check() {
		// Returns true only if an installed package has exactly that name. It scans the full list
		// each call and stops at the first match.
		boolean flag=false;
		PackageManager pm= getPackageManager();
		List<PackageInfo> infoList= pm.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo info : infoList) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				flag=true;
				break;
			}
		}
		return flag;
	}
	
	//跳转至Google Play商店，安装Adobe Flash Player
	private void install() {
		// Exposes the bridge to page scripts under the name android, then loads the bundled page
		// that can call goMarket.
		this.web_content.addJavascriptInterface(new AndroidBridge(),"android");
		this.web_content.loadUrl("file:///android_asset/go_market.html");
	}
	
}
