/*
 * Shows a paged list of law and regulation titles fetched from a web service, and opens a chosen
 * item's content as a URI. Each request runs on a new UIThread, which calls module for a list
 * page, or statistics and then flfg_detail for one item. It sets the shared type flag and posts a
 * message to UIHandler on the main thread. The fields event_flag, listMore and count are set
 * before the thread starts and tell UIHandler which request finished and how to update the list.
 * busy() stops a second request from starting while one is running or its message is still
 * pending.
 */
package com.rentador.jhsfj;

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
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.rentador.bean.LawsAndRegulations;
import com.rentador.util.DialogFactory;
import com.rentador.util.UpLoad;
import com.rentador.util.XListView;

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

public class FLFGActivity extends Activity implements XListView.IXListViewListener {
	private XListView mListView;
	private Handler mHandler;
	private UIHandler UIhandler;
	private SimpleAdapter adapter_answer;
	private ExpandableListAdapter adapter;
	private Dialog mDialog = null;
	/**
	 * Result of the last request: 1 when it parsed, 11 when a list reply failed to parse,
	 * otherwise left as it was; UIHandler resets it to 0 only after handling a success.
	 */
	private int type = 0;
	/**
	 * 0 means the next request loads a list page and 1 means it loads the detail of flfg_id; item
	 * clicks set 1, and refresh or load-more set 0.
	 */
	private int event_flag = 0;
	private ArrayList<LawsAndRegulations> lawsAndRegulations;
	private LawsAndRegulations lawsAndRegulation;
	private APPApplication app;
	private String flfg_id = "";
	/**
	 * Rows bound to the list adapter; each map holds the title under ittitle and the id under
	 * item_id.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	/**
	 * Counts getItem calls since the last refresh; while it is 0 the next getItem builds the
	 * adapter through initView.
	 */
	private int list_more = 0;
	UIThread thread;
	/**
	 * Sent as pageNo: 20 on the first load and after a refresh, then 40, 60 and so on, growing by
	 * 20 with each load-more.
	 */
	private int count = 20;
    private int list_type = 0;
    /**
     * Kind of list load in progress: 0 for the first load, 1 for load-more, 2 for refresh;
     * UIHandler uses it to choose how to update the list and what to show on failure.
     */
    private int listMore = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flfg);

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						FLFGActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:0579-12348"));
								startActivity(intent);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
				alert.show();

			}
		});
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				FLFGActivity.this.finish();
			}
		});
		
		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				FLFGActivity.this.startActivity(new Intent(FLFGActivity.this, HelpActivity.class));
			}
		});
		app = (APPApplication) getApplicationContext();
		UIhandler = new UIHandler();
		// The dialog stays up until UIHandler dismisses it when the first list request returns.
		showRequestDialog();

		// event_flag is still 0 here, so this thread fetches the first list page.
		thread = new UIThread();
		thread.start();

	}
	private void initView(){
		// The adapter reads lvdata directly, so later additions appear after notifyDataSetChanged
		// without rebuilding it.
		adapter_answer = new SimpleAdapter(this, lvdata, R.layout.flfg_adapter,
    			new String[] { "ittitle" }, new int[] { R.id.itemtitle });
    		//设置适配器
    		mListView.setAdapter(adapter_answer);
    		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {    			 
    			@Override    			  
    			public void onItemClick(AdapterView<?> arg0, View arg1,  
    					int arg2, long arg3) {
    				// Ignores the click while another request is running or waiting to be handled,
    				// so thread and the shared flags are not overwritten mid-request.
    				if (busy()) {
    					return;
    				}
    				showRequestDialog();
    				event_flag = 1;
    				// The clicked position is one higher than the lvdata index, so position 1
    				// reads the first row.
    				flfg_id = lvdata.get(arg2 - 1).get("item_id").toString();
    				thread = new UIThread();
    				thread.start();
    			}    			 
    		}); 
	}
	/**
	 * Fetches one item with eventflag 14 and its id; only a reply whose flag is 0 stores the item
	 * with its content and sets type to 1, and a parse failure leaves type unchanged.
	 */
	private void flfg_detail() {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		// 绑定参数 
		params.add(new BasicNameValuePair("eventflag", "14"));
		params.add(new BasicNameValuePair("id", flfg_id));
		String res = UpLoad.httpPostWS(params);
		
			try {
				
				JSONObject jo = new JSONObject(res.toString());
				int flag = jo.getInt("flag");
				if (flag == 0) {
					JSONObject jos = new JSONObject(jo.getString("obj"));
					
					lawsAndRegulation = new LawsAndRegulations(jos.getString("id"),
							 jos.getString("regulationsTitle"), 
							 jos.getString("regulationsTime"),
							 jos.getString("regulationsContext"));							 
					type = 1;
				}
			} catch (JSONException e) {
				
			}
	}
	/**
	 * Fetches one list page with eventflag 12, stores the parsed items in the application object
	 * and sets type to 1 only when at least one item came back. An empty array leaves type as it
	 * was, and a missing field or malformed reply sets type to 11; either way UIHandler treats it
	 * as a failure unless type is 1.
	 */
	private void module(int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		// 绑定参数 
		params.add(new BasicNameValuePair("eventflag", "12"));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(page)));
		String res = UpLoad.httpPostWS(params);
			try {
				
				JSONObject jo = new JSONObject(res.toString());
				// The value is ignored; the call only makes a missing or non-integer flag throw
				// JSONException.
				jo.getInt("flag");
				JSONArray array = jo.getJSONArray("obj");
				ArrayList<LawsAndRegulations> laws = new ArrayList<LawsAndRegulations>();
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) array
								.opt(i);
						LawsAndRegulations lawsAndRegulation = new LawsAndRegulations(
								jsonObject2.getString("id"),
								jsonObject2
										.getString("regulationsTitle"),
								jsonObject2.getString("regulationsTime"));
						laws.add(lawsAndRegulation);
					}
				
					// Passing the page through the application object lets getItem read it later
					// on the main thread.
					app.setLawsAndRegulations(laws);						
				
					type = 1;
				} 
				
			} catch (JSONException e) {
					type = 11; 
			}
	}
	/**
	 * Sends a statistics event with eventflag 53 and type 16 before each detail request; the reply
	 * is parsed and nothing is taken from it.
	 */
	private void statistics() {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		// 绑定参数 
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "16"));
		String res = UpLoad.httpPostWS(params);
		
			try {
				
				JSONObject jo = new JSONObject(res.toString());
				jo.getInt("flag");
				
			} catch (JSONException e) {
				
			}
	}
	/**
	 * Dismisses any earlier dialog first, so at most one loading dialog is referenced and shown.
	 */
	private void showRequestDialog(){
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(FLFGActivity.this,
				"正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}	
	/**
	 * Created in onCreate, so its messages run on the main thread and it may touch views, which
	 * UIThread must not.
	 */
	private class UIHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			// mDialog was set before the first request, so it is not null here; refresh and
			// load-more do not reopen it.
			if (mDialog.isShowing())
				mDialog.dismiss();
			if (event_flag == 0) {
			// A list page came back: getItem appends its rows, then load-more refreshes the
			// existing adapter and stops the footer, while refresh sets the adapter on the list
			// again.
			if (type == 1) {
				getItem();
				if(listMore==1){
					adapter_answer.notifyDataSetChanged();
					mListView.stopLoadMore();
				}else if(listMore==2){
					mListView.setAdapter(adapter_answer);
				}
				type = 0;
			} else {
				// A failed first load closes the screen, while a failed load-more is reported as
				// the end of the data.
				if (listMore == 0) {
					Toast.makeText(getApplicationContext(), "数据加载失败！网络不通畅！", Toast.LENGTH_SHORT)
					 .show();
					FLFGActivity.this.finish();
				}else{
					Toast.makeText(getApplicationContext(), "没有更多数据！", Toast.LENGTH_SHORT)
					  .show();
					mListView.stopLoadMore();
				}
			}
			
			}else{
				// A detail reply opens the item's content as a URI with ACTION_VIEW; if no
				// installed app handles it, startActivity throws ActivityNotFoundException.
				if (type == 1) {
					type = 0;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lawsAndRegulation.getLaws_contents()));
		            startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "数据加载失败！网络不通畅！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 线程类
	private class UIThread extends Thread {
		/**
		 * Does the network work off the main thread, then posts one message to UIhandler even when
		 * the request failed, so the dialog and the pull indicators are always handled.
		 */
		public void run() {
			try {				
				if (event_flag == 1) {
					statistics();
					flfg_detail();
				}else{
					module(count);
				}
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A new Message has what 0, which is what busy() checks with hasMessages(0).
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("color", "黄色");
			msg.setData(data);
			UIhandler.sendMessage(msg);
		}
	}

	/**
	 * Appends every item the last module call stored without clearing lvdata, so rows accumulate
	 * until onRefresh clears them; the first call after a start or a refresh builds the adapter.
	 */
	private void getItem() {
		lawsAndRegulations = app.getLawsAndRegulations();		
		for (int i = 0; i < lawsAndRegulations.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			LawsAndRegulations news = lawsAndRegulations.get(i);
			map.put("ittitle", news.getLaws_title());
			map.put("item_id", news.getLaws_id());
			lvdata.add(map);
		}
		if(list_more == 0){
		initView();}
		list_more++;
	}
	  /** A request is still running, or its answer has not been handled yet. */
	  private boolean busy() {
	  	return thread.isAlive() || UIhandler.hasMessages(0);
	  }

	  /**
	   * Ends both pull indicators and stamps the header with the current time as month-day
	   * hour:minute:second.
	   */
	  private void onLoad() {
	        mListView.stopRefresh();
	        mListView.stopLoadMore();
	        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");   
			String date = sDateFormat.format(new java.util.Date());
	        mListView.setRefreshTime(date);
	    }
	    @Override
	    public void onRefresh() {
	        // Waits 2000 ms on the main-thread handler before acting, and if a request is still
	        // busy only ends the pull indicators.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {     
	            	if (busy()) {
	            		onLoad();
	            		return;
	            	}
	            	// Clears the rows and resets paging to 20 and the first-load adapter state, so
	            	// the next list reply rebuilds the list from scratch.
	            	lvdata.clear();
	            	mListView.setAdapter(adapter_answer);
	            	list_more = 0;
	            	count = 20;
	            	event_flag = 0;
	            	listMore = 2;
		    		thread = new UIThread();
					thread.start();	            
	                onLoad();
	            }
	        }, 2000);
	    }

	    @Override
	    public void onLoadMore() {
	        // Also waits 2000 ms; when busy it only stops the footer, so the list is not left
	        // loading.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	               if (busy()) {
	               	mListView.stopLoadMore();
	               	return;
	               }
	               // Moves to the next value of count; for example 20 becomes 40 after the first
	               // load-more.
	               count = count + 20;
	               listMore = 1;
		       	   event_flag = 0;
	               thread = new UIThread();
				   thread.start();
	            }
	           
	        }, 2000);
	    }
}
