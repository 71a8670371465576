/*
 * Shows a paged list of office entries that a background thread fetches from the server, with
 * pull-to-refresh and load-more. onCreate shows a loading dialog and starts a UIThread, which runs
 * module(count) and stores the parsed page in the application object. The thread then posts a
 * message to UIHandler on the main thread. The handler dismisses the dialog and, when type is 1,
 * getItem appends the stored page to lvdata; the first append also builds the adapter. The worker
 * and the handler coordinate only through the shared fields type, eventFlag, listMore and count,
 * and busy() keeps refresh and load-more from starting a second thread while one is pending.
 */
package com.rentador.jhsfj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rentador.bean.SFZX;
import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
import com.rentador.util.ListsfxzIntroAdapter;
import com.rentador.util.UpLoad;
import com.rentador.util.XListView;
import com.rentador.util.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NSCKSActivity extends Activity implements IXListViewListener{

	private XListView mListView;
	/**
	 * Backing rows for the adapter. Each map holds item_name, item_address, item_tel,
	 * item_function, item_post and item_regional; getItem appends rows and onRefresh clears them.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	private APPApplication app;
	private ListsfxzIntroAdapter sfxz_adapter;
	/**
	 * list_more counts getItem calls, and 0 means the adapter is not yet built. count is what
	 * module sends as pageNo: it starts at 20, grows by 20 per load-more and is reset to 20 on
	 * refresh.
	 */
	private int list_more = 0,count=20;
	private ArrayList<SFZX> array_sfzx;
	private Bundle getBundle;
	private Handler mHandler;
	private Dialog mDialog=null;
	/**
	 * type is the worker's result code: 1 when data arrived, 11 when the page was empty or
	 * unparsable, and the handler resets it to 0 after success. eventFlag picks the request: 0
	 * loads the list, 1 runs statistics then news_detail.
	 */
	private int type = 0,eventFlag = 0;
	private SFZX list_sfzxs;
	private String news_id = "";
	/**
	 * 0 during the first load and 1 once a load-more has run; the handler uses it to choose
	 * between finishing the activity and showing a "no more data" toast.
	 */
	private int listMore = 0;
	private UIHandler UIhandler;
	UIThread thread;
	private int pid;
	private String str_type;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nscks);
		ImageButton top_call = (ImageButton)findViewById(R.id.top_call);
		top_call.setOnClickListener(new ImageButton.OnClickListener(){

			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(NSCKSActivity.this)
			   	 .setTitle("拨号")
			   	 .setMessage("确定呼叫12348热线？")
			   	 .setPositiveButton("呼叫", new DialogInterface.OnClickListener()
			   	 {
			   	  public void onClick(DialogInterface dialog, int whichButton)
			   	  {
			   		// ACTION_CALL dials straight away without a confirmation screen, which is why
			   		// the dialog above asks first.
			   		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse( "tel:0579-12348")); 
			        startActivity(intent);
			   	  }
			   	 })
			   	 .setNegativeButton("取消", new DialogInterface.OnClickListener()
			   	 {
			   	  public void onClick(DialogInterface dialog, int whichButton)
			   	  {
			   	  }
			   	 })
			   	 ;
			   alert.show();//显示
			}

		});
		// The launching Intent must carry extras: a "type" string and a "pid" int, and getInt
		// yields 0 when pid is absent. Both are sent with every list request.
		getBundle = this.getIntent().getExtras();
		str_type = getBundle.getString("type");
		pid=getBundle.getInt("pid");
		mListView = (XListView) findViewById(R.id.xListView);
        // Registering this activity routes the list's pull gestures to onRefresh and onLoadMore
        // below.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
		ImageButton back = (ImageButton)findViewById(R.id.top_meun);
		back.setOnClickListener(new ImageButton.OnClickListener(){

			public void onClick(View arg0) {
				finish();
			}
			
		});
		ImageButton help = (ImageButton)findViewById(R.id.top_help);
		help.setOnClickListener(new ImageButton.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NSCKSActivity.this, HelpActivity.class);
				NSCKSActivity.this.startActivity(intent);
			}
			
		});
		
		app = (APPApplication)getApplicationContext();
		UIhandler = new UIHandler();
		// The dialog is shown before the thread starts, so UIHandler always finds it non-null when
		// it dismisses it.
		showRequestDialog();
		thread = new UIThread();
        thread.start();
		
		
	}
	private void initView(){
			
    	// Runs once, on the first successful getItem. The adapter wraps the same lvdata list, so
    	// later appends show after notifyDataSetChanged.
    	sfxz_adapter = new ListsfxzIntroAdapter(this,lvdata);
    	mListView.setAdapter(sfxz_adapter);
    	
    	mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Bundle setBundle=new Bundle();
		    	// The click position is shifted down by one before indexing lvdata, so the row at
		    	// position 1 reads lvdata index 0.
		    	setBundle.putString("office_address", 
		    			lvdata.get(arg2-1).get("item_address").toString());
		    	setBundle.putString("office_name",   
		    			lvdata.get(arg2-1).get("item_name").toString());
		    	setBundle.putString("office_phone",   
		    			lvdata.get(arg2-1).get("item_tel").toString());
		    	setBundle.putString("office_function",   
		    			lvdata.get(arg2-1).get("item_function").toString());
		    	setBundle.putString("office_post",   
		    			lvdata.get(arg2-1).get("item_post").toString());
		    	setBundle.putString("office_regional",   
		    			lvdata.get(arg2-1).get("item_regional").toString());
		    	
		    	setBundle.putString("title",   
		    			"内设处(科)室");
		    	
				
				Intent intent=new Intent();	
		    	intent.putExtras(setBundle);
				intent.setClass(NSCKSActivity.this, SFXZDHDetailActivity.class);
				startActivity(intent);
			}
        });
	}
	
	/**
	 * Posts eventflag 13 with news_id and, when the reply's flag is 0, parses the nested obj
	 * string into list_sfzxs and sets type to 1. A JSONException is swallowed and leaves type
	 * unchanged; it runs only when eventFlag is 1.
	 */
	private void news_detail()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","13"));
		params.add(new BasicNameValuePair("id",news_id));
		String res = HTTPPost.httpPostWS(params);
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			if(flag == 0){
				JSONObject jos = new JSONObject(jo.getString("obj"));
				list_sfzxs = new SFZX(jos.getString("id"),jos.getString("lawWinTitle"),jos.getString("lawWinTime"),
						jos.getString("lawWinContext"),jos.getString("lawWinAuthor"),jos.getString("lawWinSource"),
						jos.getString("lawWinUser"));
				type = 1;
			}
		} catch (JSONException e) {
			
		}
	}
	/**
	 * Posts eventflag 54 with the page number, pid and type. Each element of obj becomes one SFZX.
	 * A non-empty page sets type 1, while an empty array or any JSONException, including a missing
	 * flag or pagecount, sets type 11.
	 */
	private void module(int number)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","54"));
		params.add(new BasicNameValuePair("pageNo",String.valueOf(number)));
		params.add(new BasicNameValuePair("pid", String.valueOf(pid)));
		params.add(new BasicNameValuePair("type", str_type));
		String res = HTTPPost.httpPostWS(params);
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			int pagecount = jo.getInt("pagecount");
			JSONArray array = jo.getJSONArray("obj");
			ArrayList<SFZX> sfzx=new ArrayList<SFZX>();   
			if(array.length()>0){
				JSONObject jsonObject;
				for(int i=0;i<array.length();i++)
				{
					jsonObject=(JSONObject)array.opt(i);
					SFZX list_sfzx = new SFZX(jsonObject.getString("id"),jsonObject.getString("phone"),jsonObject.getString("post"),
							jsonObject.getString("address"),jsonObject.getString("name"),jsonObject.getString("Regional"),
							jsonObject.getString("function"));
					sfzx.add(list_sfzx);
				}
	            // The page goes through the application object, not the message; getItem reads it
	            // back on the UI thread.
	            app.setSfzx(sfzx);//存入全局
				type = 1;
			}else{
				type = 11;
			}
		} catch (JSONException e) {
			type = 11;
		}
	}
	/**
	 * Posts eventflag 53 with type 3 and parses the reply for its flag. Parse errors are
	 * swallowed, so it never changes type.
	 */
	private void statistics()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","53"));
		params.add(new BasicNameValuePair("type","3"));
		String res = UpLoad.httpPostWS(params);
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
		} catch (JSONException e) {
			
		}
	}
	/**
	 * Dismisses any earlier dialog first so that mDialog references only the one currently shown.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}
	/**
	 * Copies every SFZX of the stored page into a new map row, so a 20-item page grows lvdata by
	 * 20. It increments list_more on each call.
	 */
	private void getItem(){	
		array_sfzx = app.getSfzx();
		for (int i = 0; i < array_sfzx.size(); i++) { 
			HashMap<String, Object> map = new HashMap<String, Object>();
			SFZX sfxz = array_sfzx.get(i);
			map.put("item_name", sfxz.getName());
			map.put("item_address", sfxz.getAddress());
			map.put("item_tel", sfxz.getPhone());
			map.put("item_function", sfxz.getFunction());
			map.put("item_post", sfxz.getPost());
			map.put("item_regional", sfxz.getRegional());
			lvdata.add(map);
        }
		
		if(list_more == 0){
			initView();
        }
		list_more ++;	
	}
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * views. Every worker run sends exactly one message here.
	 */
	private class UIHandler extends Handler {   
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);   
            msg.getData().getString("color");   
            if(mDialog.isShowing()){
    			mDialog.dismiss();
    		}
            if(eventFlag==0){
	        	if(type == 1)
	            {//本次访问有数据，继续执行  	            	
	            	getItem();
	            	// After a load-more the adapter already exists, so it only needs refreshing
	            	// and the footer spinner stopping.
	            	if(listMore == 1){						
	                	sfxz_adapter.notifyDataSetChanged();
	                	mListView.stopLoadMore();
	                	
	                }else if(listMore == 2){
	                	mListView.setAdapter(sfxz_adapter);
	                }
	            	// Reset so that the next response must set type again before rows are
	            	// appended.
	            	type = 0;
	            }else{//本次访问无数据，返回上一页  
	            	// A failure on the very first load leaves nothing to show, so the activity
	            	// closes. A later failure only ends load-more.
	            	if(listMore == 0)
					{
	            		Toast.makeText(NSCKSActivity.this.getApplicationContext(),"数据加载失败！网络不通畅！",Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(NSCKSActivity.this.getApplicationContext(),"没有更多数据！",Toast.LENGTH_SHORT).show();
	            		mListView.stopLoadMore();
	            	}	            	
		        }
            }else{//统计信息
            	if(type == 1)
	            {//本次访问有数据，继续执行			    	
	            	type = 0; 
	            }
            }
        }   
    }
	/**
	 * A one-shot thread that keeps the blocking HTTP posts off the main thread. It reads eventFlag
	 * at run time, so callers set flags before start().
	 */
	private class UIThread extends Thread{   
		public void run(){
			try {
				if(eventFlag==1)
				{
					statistics();
					news_detail();
				}
				else
				{
					module(count);
				}
				
				Thread.sleep(1);
			} catch (InterruptedException e) {   
				e.printStackTrace();   
			}   
			// A new Message has what 0, which busy() checks with hasMessages(0).
			Message msg = new Message();   
			Bundle b = new Bundle();
			b.putString("color", "黄色");   
			msg.setData(b);   
			UIhandler.sendMessage(msg);   
		}   
	} 
	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		// The thread counts as busy while it runs and also after it finishes, until the handler
		// has taken its message.
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	/**
	 * Closes both the refresh header and the load-more footer and stamps the refresh time as MM-dd
	 * HH:mm:ss.
	 */
	private void onLoad() {
    	mListView.stopRefresh();
    	mListView.stopLoadMore();
        SimpleDateFormat sDateFormat  =   new  SimpleDateFormat("MM-dd HH:mm:ss");     
		String date = sDateFormat.format(new Date());  
		mListView.setRefreshTime(date);
    }
	@Override
	public void onRefresh() {
		// Posted on mHandler, created on the main thread, so the runnable runs on the UI thread
		// 5000 ms after the pull.
		mHandler.postDelayed(new Runnable() {
            @Override
			public void run() {
                // While a request is pending, this only closes the spinner, so two threads never
                // share the result fields.
                if (busy()) {
                	onLoad();
                	return;
                }
                // 清空
            	lvdata.clear();
            	mListView.setAdapter(sfxz_adapter);
                // With list_more back at 0, the next getItem runs initView again and builds a
                // fresh adapter over the cleared lvdata.
                list_more = 0;count=20;eventFlag=0;
                thread = new UIThread();
                thread.start();
                onLoad();
            }
        }, 5000);		
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
            @SuppressLint("SimpleDateFormat")
			@Override
            public void run() {
            	if (busy()) {
            		mListView.stopLoadMore();
            		return;
            	}
            	// Each load-more raises pageNo by 20; after two load-mores the request sends 60.
            	count += 20;
            	listMore = 1;eventFlag=0;
            	thread = new UIThread();
                thread.start();
            }
        }, 5000);
	}
}
