/*
 * Shows a pageable list of legal-guidance articles fetched from the server and opens a detail
 * screen for a tapped row. Each request runs on a fresh UIThread, which picks a query by
 * eventFlag, leaves its outcome in type (and in the application's shared LawsWindows list or in
 * news_law), then posts one message. UIHandler reads those fields on the UI thread, appends rows
 * through getItem and drives the XListView. Pull-to-refresh and load-more wait five seconds, then
 * start a new thread only when busy() reports no request in flight. count, listMore and eventFlag
 * must be set before the thread starts, because the thread and the handler read them.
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
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.rentador.bean.LawsWindows;
import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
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

/**
 * 普法指南Activity -- 模块 模块消息
 *          -- 模块 事件 事件消息 事件消息详情
 */
public class PFZNActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * Row maps shown by the list: "ittitle" and "ittime" feed the adapter, and the other keys are
	 * copied into the detail Intent on tap. Rows are only ever appended, so a refresh has to clear
	 * this list first.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	private ArrayList<LawsWindows> lawsWindows;
	private APPApplication app;

	/**
	 * Counts getItem calls since the last refresh; while it is 0, the next successful result
	 * builds and attaches the adapter through initView.
	 */
	private int list_more=0;
	/**
	 * Sent as pageNo: starts at 20, grows by 20 on each load-more, and goes back to 20 on refresh.
	 */
	private int count=20;
	/**
	 * Null until the first successful list result reaches getItem, which creates it through
	 * initView.
	 */
	private SimpleAdapter adapter_answer;
	private UIHandler UIhandler;
	private Dialog mDialog = null;
	/**
	 * Outcome written by the worker thread: 1 means new data is ready, and 11 means the list query
	 * returned nothing or failed to parse. The handler sets it back to 0 after using a success.
	 */
	private int type = 0;
	/**
	 * Chooses both the request and the handler branch: 1 runs statistics plus the single-item
	 * detail query, and 0 runs the paged list query.
	 */
	private int eventFlag=0;
	private XListView mListView;
	private String news_id = "";
	private LawsWindows news_law;
	/**
	 * 0 for the initial load and 1 once a load-more has been requested. It decides whether the
	 * handler notifies the adapter and whether an empty result shows a toast; refresh does not
	 * reset it.
	 */
	private int listMore=0;
    /**
     * Main-thread handler used only to delay the pull-to-refresh and load-more actions.
     */
    private Handler mHandler;
    
    
    
	/** 第一次调用的方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_pfzn);
		mListView=(XListView)findViewById(R.id.xListView);		
		mListView.setPullLoadEnable(true);
		// 拨打电话按钮设置监听
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(PFZNActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which requires the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:0579-12348"));
							startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
				alert.show();
			}
		});
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		// 返回按钮设置监听
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PFZNActivity.this.finish();// 关闭本Activity
			}
		});

		// 帮助按钮设置监听
		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent activity = new Intent(PFZNActivity.this,HelpActivity.class);
				PFZNActivity.this.startActivity(activity);// 打开帮助Activity
			}
		});
		app = (APPApplication)getApplicationContext();
		// 启动 Activity时完成相应的初始化工作
		UIhandler = new UIHandler();
		// The dialog must exist before the first message arrives, because handleMessage calls
		// mDialog.isShowing() without a null check.
		showRequestDialog();
		// 基本信息查询
		thread = new UIThread();
		// eventFlag is still 0 here, so this first run fetches the list with count 20.
		thread.start();
	}



	/**
	 * 创建列表适配器并设置点击跳转详情
	 */
	private void initView() {
		adapter_answer = new SimpleAdapter(
		        this, 
		        lvdata,
		        R.layout.pfzc_adapter,
				new String[] {"ittitle","ittime"},
				new int[] {R.id.itemtitle,R.id.item_time});
		mListView.setAdapter(adapter_answer);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Bundle setBundle = new Bundle();
				// The code treats list position 1 as lvdata index 0, so every lookup subtracts one
				// from the clicked position.
				setBundle.putString("news_title", lvdata.get(arg2-1).get("ittitle").toString());
				setBundle.putString("news_time",lvdata.get(arg2-1).get("ittime").toString());
				setBundle.putString("news_content",lvdata.get(arg2-1).get("news_content").toString());
				setBundle.putString("lawWinAuthor",lvdata.get(arg2-1).get("lawWinAuthor").toString());
				setBundle.putString("lawWinSource",lvdata.get(arg2-1).get("lawWinSource").toString());
				setBundle.putString("lawWinUser",lvdata.get(arg2-1).get("lawWinUser").toString());
				setBundle.putString("title","普法指南");
				Intent intent = new Intent();				
				intent.putExtras(setBundle);
				intent.setClass(PFZNActivity.this,PFZCDetailsActivity.class);
				PFZNActivity.this.startActivity(intent);
						
			}
		});
		
	}
	

	/**
	 * 查询单条消息详情
	 */
	private void news_detail() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","13"));
		params.add(new BasicNameValuePair("id",news_id));
		// On success the parsed item goes to news_law and type becomes 1. A nonzero flag or a JSON
		// error leaves type unchanged, so the handler opens no detail screen.
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			if(flag==0){
				JSONObject jos = new JSONObject(jo.getString("obj"));
				news_law = new LawsWindows(
	            		jos.getString("id"),
	            		jos.getString("lawWinTitle"),
	            		jos.getString("lawWinTime"),
	            		jos.getString("lawWinContext"),
	            		jos.getString("lawWinAuthor"),
	            		jos.getString("lawWinSource"),
	            		jos.getString("lawWinUser")
	            );
				type = 1;
			}
		} catch (JSONException e) {
		}
	}


	/**
	 * 查询消息列表
	 */
	private void module(int count) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","60"));
		params.add(new BasicNameValuePair("pageNo",String.valueOf(count)));
		String res = HTTPPost.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			// flag and pagecount are read only to require that they are present: a missing or
			// non-integer key throws JSONException, and the run counts as failed (type 11).
			jo.getInt("flag");
			jo.getInt("pagecount");
			final JSONArray array = jo.getJSONArray("obj");
			ArrayList<LawsWindows> laws = new ArrayList<LawsWindows>();
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
	            	JSONObject jsonObject2 = (JSONObject) array.opt(i);
	               LawsWindows news = new LawsWindows(
	            		jsonObject2.getString("id"),
	            		jsonObject2.getString("lawWinTitle"),
	            		jsonObject2.getString("lawWinTime"),
	            		jsonObject2.getString("lawWinContext"),
	            		jsonObject2.getString("lawWinAuthor"),
	            		jsonObject2.getString("lawWinSource"),
	            		jsonObject2.getString("lawWinUser")
	            	);
	            	laws.add(news);
				}
				// The page is handed over through the application object, and getItem reads it
				// back on the UI thread after the message arrives.
				app.setLawsWindows(laws);
				type=1;
			}else{
				// An empty obj array is reported the same way as a parse failure; during load-more
				// the handler shows both as "no more data".
				type = 11;
			}
		} catch (JSONException e) {
			type = 11;
		}
	}

	/**
	 * 活动统计
	 */
	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","53"));
		params.add(new BasicNameValuePair("type","3"));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			// The statistics reply is parsed only for its flag field; the value and any parse
			// error are ignored.
			jo.getInt("flag");
		} catch (JSONException e) {
		}
	}

	/**网络通讯线程
	 * 
	 */
	UIThread thread;
	private class UIThread extends Thread{

		@Override
		public void run() {
			try {
				if(eventFlag == 1){
					statistics();
					news_detail();
				} else {
					module(count);
				}
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A plain new Message has what 0, so while this message waits in the queue, busy()
			// still sees the request as running.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			UIhandler.sendMessage(msg);
		}
	}
	/**
	 * 在UI线程上处理消息
	 */
	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			// Dismissed on every result, including load-more and refresh runs that never showed
			// it.
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
			if(eventFlag == 0){//初始化UI 
				if(type == 1){
					// getItem appends this page to lvdata; on its first call since a refresh it
					// also creates and attaches the adapter.
					getItem();//更新UI
					if(listMore == 1){
						// After a load-more, the appended rows reach the screen through
						// notifyDataSetChanged, and the footer spinner is stopped here rather than
						// in onLoadMore.
						adapter_answer.notifyDataSetChanged();// 如果有更新数据，使其在UI线程中更新组件adapter
						mListView.stopLoadMore();
					}else if(listMore == 2){
						mListView.setAdapter(adapter_answer);
					}
					type = 0;
				}else{
					// On the initial load (listMore 0) a failure is silent and the list stays
					// empty. Once load-more has been used, a failure shows a toast and stops the
					// footer.
					if(listMore != 0){
						Toast.makeText(getApplicationContext(),"没有更多数据！", Toast.LENGTH_SHORT).show();
						mListView.stopLoadMore();
					}
				}
			}else{
				// Detail path: the news_law filled in by news_detail is copied into the same
				// extras that a list tap sends, except the screen title.
				if(type==1){	
					type = 0;
					Bundle setBundle = new Bundle();
					setBundle.putString("news_title", news_law.getNews_title());
					setBundle.putString("news_time",news_law.getNews_time());
					setBundle.putString("news_content",news_law.getNews_content());
					setBundle.putString("lawWinAuthor",news_law.getLawWinAuthor());
					setBundle.putString("lawWinSource",news_law.getLawWinSource());
					setBundle.putString("lawWinUser",news_law.getLawWinUser());
					Intent intent = new Intent();				
					intent.putExtras(setBundle);
					intent.setClass(PFZNActivity.this,PFZCDetailsActivity.class);
					PFZNActivity.this.startActivity(intent);
				}
			}
		}
	}
	
	private void getItem(){
		// Reads the page that the worker stored; each item becomes one row map, appended after the
		// existing rows.
		lawsWindows = app.getLawsWindows();
		for(int i=0;i<lawsWindows.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			LawsWindows news = lawsWindows.get(i);
			map.put("ittitle", news.getNews_title());
			map.put("ittime", news.getNews_time());
			map.put("item_id",news.getNews_id());
			map.put("news_content",news.getNews_content());
			map.put("lawWinAuthor",news.getLawWinAuthor());
			map.put("lawWinSource",news.getLawWinSource());
			map.put("lawWinUser",news.getLawWinUser());
			lvdata.add(map);
		}
		// Only the first call since a refresh builds the adapter; later calls rely on the handler
		// to notify it.
		if(list_more==0){
			initView();
		}
		list_more = list_more+1;
	}

	/** 显示正在加载对话框
	 */
	private void showRequestDialog() {
		// Any earlier dialog is dismissed and replaced, so only one loading dialog is on screen.
		if (mDialog != null) { 
			mDialog.dismiss(); 
			mDialog = null; 
		}
		mDialog = DialogFactory.creatRequestDialog(PFZNActivity.this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}

	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Stamps the header with the current time as month-day hour:minute:second. Because
		// onRefresh calls this right after starting its thread, the refresh indicator stops as
		// soon as the request starts, not when it finishes.
		SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("MM-dd HH:mm:ss");       

		String   date   =   sDateFormat.format(new   Date());   
		
		mListView.setRefreshTime(date);
	}
	
	@Override
	public void onRefresh() {
		// Runs five seconds after the pull. If a request is still in flight, it only stops the
		// indicators and skips the reload.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					onLoad();
					return;
				}
				// Clearing the rows and list_more makes the next result rebuild the list from the
				// first page alone instead of appending to the old rows.
				lvdata.clear();
				mListView.setAdapter(adapter_answer);
				list_more = 0;
				count = 20;
				// Switches back to list mode, so the thread runs module(count) and not the detail
				// query.
				eventFlag=0;
				thread = new UIThread();
				thread.start();
				onLoad();
			}
		},5000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A load-more that arrives during a running request is dropped and its footer
				// stopped. count is not advanced, so the same page is requested next time.
				if (busy()) {
					mListView.stopLoadMore();
					return;
				}
				// pageNo goes 20 → 40 → 60 with each load-more.
				count = count + 20;
				// listMore 1 makes the handler notify the adapter on success or show a toast on
				// failure, and stop the footer in both cases.
				listMore = 1;
				eventFlag=0;
				thread = new UIThread();
				thread.start();
			}
		},5000);
	}
}
