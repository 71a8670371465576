/*
 * Shows a menu of legal service entries and starts the matching screen when one is tapped, passing
 * most of those screens a title to display. The shared top bar offers a phone call after
 * confirmation, a back button that closes the screen and a help screen. onCreate also starts the
 * navigation engine, whose listener records success in mIsEngineInitSuccess. All wiring happens
 * once in onCreate, and the entries share no state.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;

public class FindBarristerActivity extends Activity{
	private TextView one;	
	private TextView three;
	private TextView four;
	private TextView five;
	private TextView six;
	private TextView seven;
	private TextView eight;
	private TextView nine;
	private TextView ten;	
	/**
	 * Set to true only by engineInitSuccess; it stays false if the engine fails or has not
	 * finished starting.
	 */
	private boolean mIsEngineInitSuccess = false;
	/**
	 * Returns the external storage path when storage is mounted and null otherwise; the result is
	 * passed to the engine as its directory.
	 */
	private String getSdcardDir() {  
	    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {  
	      return Environment.getExternalStorageDirectory().toString();  
	    }  
	    return null;  
	  } 
	/**
	 * The engine calls back here while it starts; only success changes any state, and the start
	 * and failure callbacks do nothing.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener =   
		      new BNaviEngineManager.NaviEngineInitListener() {  
		      public void engineInitSuccess() {  // 导航引擎初始化成功
		    	  mIsEngineInitSuccess = true;
		      }   
		      
		      public void engineInitStart() {  //百度导航引擎初始化开始 
		    	  
		      }   
		      
		      public void engineInitFail() {  //百度导航引擎初始化失败
		    	  
		      }  
		    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_barrister);
		
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);  
		// Asks before dialing; the negative button does nothing, so the dialog just closes.
		top_call.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   AlertDialog.Builder alert = new AlertDialog.Builder(FindBarristerActivity.this);                    
	               alert.setTitle("拨号");  
	               alert.setMessage("确定呼叫12348热线？");  
	               alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {  
	                       
	                       public void onClick(DialogInterface dialog, int whichButton) {  
	                           // ACTION_CALL places the call without showing the dialer, so the
	                           // app needs the CALL_PHONE permission or startActivity throws
	                           // SecurityException.
	                           Intent intent =  new Intent(Intent.ACTION_CALL,Uri.parse("tel:0579-12348"));  
					            startActivity(intent);  
	                       }  
	               }).setNegativeButton("取消",  
	               new DialogInterface.OnClickListener() {                 
	            	   public void onClick(DialogInterface dialog,  
	                                   int whichButton) {  
	            	    /*这个地方是第二个按钮的单击监听器 里边暂时不用添加什么东西*/  
	                   }  
	               }).create();
	               alert.show();
	               
	           }  
	       });
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);  
		back.setOnClickListener(new Button.OnClickListener() { 
	           public void onClick(View arg0) { 
	               FindBarristerActivity.this.finish();   
	           }  
	       });
		ImageButton help = (ImageButton) findViewById(R.id.top_help);  
		help.setOnClickListener(new Button.OnClickListener() { 
			public void onClick(View arg0) {
				FindBarristerActivity.this.startActivity(new Intent(FindBarristerActivity.this, HelpActivity.class));
			}
		});
        // Started before the menu entries are wired; the directory may be null when storage is not
        // mounted, and the listener reports the result later.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,
                "YOUR_BAIDU_NAVI_KEY", null);
	    one = (TextView) findViewById(R.id.one);
	    three = (TextView) findViewById(R.id.three);
	    four = (TextView) findViewById(R.id.four);
	    five = (TextView) findViewById(R.id.five);
	    six = (TextView) findViewById(R.id.six);
	    seven = (TextView) findViewById(R.id.seven);
	    eight = (TextView) findViewById(R.id.eight);
	    nine = (TextView) findViewById(R.id.nine);
	    ten = (TextView) findViewById(R.id.ten);
	    // Opens the lawyer search list with no extras.
	    one.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
		           intent.setClass(FindBarristerActivity.this, SearchLawyerListActivity.class);
		           startActivity(intent);
	           }  
	       });
		// Each entry that builds a Bundle passes a heading under the key title for the target
		// screen to show; the key must match what that screen reads.
		three.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
	        	   Bundle setBundle = new Bundle();
	        	   intent.setClass(FindBarristerActivity.this, RescueActivity.class);
	        	   setBundle.putString("title", "法律援助中心");
	        	   intent.putExtras(setBundle);
	        	   startActivity(intent);
	           }  
	       });
		four.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
	        	   Bundle setBundle = new Bundle();
	        	   intent.setClass(FindBarristerActivity.this, NotarialActivity.class);
	        	   setBundle.putString("title", "公 证 服 务");
	        	   // The notary screen also gets eventflag 12, the only entry that sends a second
	        	   // extra.
	        	   setBundle.putString("eventflag", "12");
	        	   intent.putExtras(setBundle);
	        	   startActivity(intent);
	           }  
	       });
		five.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
	        	   Bundle setBundle = new Bundle();
	        	   intent.setClass(FindBarristerActivity.this, AppraisalActivity.class);
	        	   setBundle.putString("title", "司 法 鉴 定");
	        	   intent.putExtras(setBundle);
	        	   startActivity(intent);
	           }  
	       });
		// Like the first entry, the company search here and the medical screen below get no
		// extras.
		six.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
		           intent.setClass(FindBarristerActivity.this, SearchCompanyListActivity.class);
		           startActivity(intent);
	           }  
	       });
		seven.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
		        	intent.setClass(FindBarristerActivity.this, MedicalActivity.class);
		        	startActivity(intent);
	           }  
	       });
		eight.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
	        	   Bundle setBundle = new Bundle();
		        	intent.setClass(FindBarristerActivity.this, BasicServiceActivity.class);
		        	setBundle.putString("title", "基层法律服务所");
		        	intent.putExtras(setBundle);
		        	startActivity(intent);
	           }  
	       });
		nine.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
	        	   Bundle setBundle = new Bundle();
		        	intent.setClass(FindBarristerActivity.this, ChargeActivity.class);
		        	setBundle.putString("title", "法律服务收费标准");
		        	intent.putExtras(setBundle);
		        	startActivity(intent);
	           }  
	       });
		ten.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   Intent intent = new Intent();
	        	   Bundle setBundle = new Bundle();
		           intent.setClass(FindBarristerActivity.this, ExaminationActivity.class);
		           setBundle.putString("title", "司法考试");
		           intent.putExtras(setBundle);
		           startActivity(intent);
	           }  
	       });
	}

}
