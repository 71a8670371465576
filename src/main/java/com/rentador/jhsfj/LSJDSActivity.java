/*
 * Lists the unanswered questions for the lawyer's office and opens a chosen one for reply.
 * onResume clears the rows and starts a UIThread, which uses eventFlag to fetch either the list
 * (module) or one question's details (check_detail). Each worker sets type and then messages
 * UIHandler on the main thread. The handler either opens LSJDDetailsActivity with the fetched
 * question, or copies the list stored on the application object into arrayUnanswered and updates
 * the XListView. Pull-to-refresh and load-more reset or grow count, which is sent as pageNo, and
 * refetch the whole list. busy() keeps a new request from starting while one is running or its
 * answer is still queued.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.rentador.bean.CheckQuestion;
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

public class LSJDSActivity extends Activity implements XListView.IXListViewListener{

	private Handler mHandler;
	private XListView mListView;
	private UIHandler UIhandler;
	/**
	 * Outcome code shared between worker and handler: 1 means success, 2 means an empty list or a
	 * failed detail fetch, and 11 means a failed list load (or no more data after a load-more).
	 */
	private int type = 0;
	private SimpleAdapter adapter_unanswer;
	private CheckQuestion check_question;
	private ArrayList<CheckQuestion> listNoAnsweredQuestions;
	private	Dialog mDialog = null;
	//定位
	private double  myLat1;
	private double myLon1;
	private APPApplication app;
	private int eventFlag = 0;	//个人消息处理 0:list中数据加载，1：个人消息处理（获取该询问详细内容）
	private String question_id = "";
	/**
	 * Counts list results handled since the last reset; 0 tells getItem that the adapter still has
	 * to be built by initView.
	 */
	private int list_more = 0;
	/**
	 * Sent as pageNo. Every fetch rereads the list from the start, so after two load-mores count
	 * is 60 and up to 60 rows are requested at once.
	 */
	private int count = 20;//下拉加载数据量
	private int listMore = 0;//判断点击“更多”还是刷新0:进入此界面，1：点击更多，2：刷新
	/**
	 * Backs the SimpleAdapter. Each row map holds "ittitle" and "item_time" for display and
	 * "item_id" for opening the question.
	 */
	ArrayList<HashMap<String, Object>>  arrayUnanswered = new ArrayList<HashMap<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.activity_lsjds);
		//捕获打电话
  		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
  		top_call.setOnClickListener(new OnClickListener() {
  		public void onClick(View v) {
  			AlertDialog.Builder alert = new AlertDialog.Builder(LSJDSActivity.this);
  			alert.setTitle("拨号");
  			alert.setMessage("确定呼叫12348热线？");
   			alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {
	   				@Override
	   				public void onClick(DialogInterface dialog, int whichButton) {
	   					Uri uri = Uri.parse("tel:0579-12348");//呼出指定号码
	   					Intent it = new Intent(Intent.ACTION_CALL, uri);
	   					startActivity(it);
	   			}
	   		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
	   				@Override
	   				public void onClick(DialogInterface dialog, int whichButton) {
	          			//取消
	          		}
	          }).create();
	          alert.show();//显示对话框
                
  		}
  		});
		mListView = (XListView)findViewById(R.id.xListView);
 		mListView.setPullLoadEnable(true);//启用上拉加载
		mListView.setXListViewListener(this);//设置接口
		mHandler = new Handler();
				
		//捕获返回
  		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
  		back.setOnClickListener(new OnClickListener() {
  			public void onClick(View v){         
  				LSJDSActivity.this.finish();
  			}
  		});
  		//捕获操作指南
  		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LSJDSActivity.this, HelpActivity.class));
				
			}
			
		});
		app = (APPApplication) getApplicationContext();
		UIhandler = new UIHandler();
	}

	/**
	 * Builds a new adapter over arrayUnanswered and sets the row-click handler.
	 */
	private void initView() {
		adapter_unanswer = new SimpleAdapter(this, arrayUnanswered,
				R.layout.lsjd1, new String[]{"ittitle","item_time"}, 
				new int[]{R.id.itemtitle,R.id.itemtime});
		mListView.setAdapter(adapter_unanswer);
		mListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are ignored while a fetch is running, because eventFlag, type and thread
				// are shared with it.
				if (busy()) {
					return;
				}
				showRequestDialog();
				// eventFlag must be set before start(), because UIThread.run reads it to choose
				// check_detail over module.
				eventFlag = 1;
				// The position is reduced by one before indexing arrayUnanswered, so the first
				// data row is expected at position 1.
				question_id = arrayUnanswered.get(position-1).get("item_id").toString();
				thread = new UIThread();
	        	thread.start();
				
			}
      });    		
	}
	@Override
	protected void onResume() {
		super.onResume();
		arrayUnanswered.clear();
		mListView.setAdapter(adapter_unanswer);
		list_more = 0;
		listMore = 0;
		showRequestDialog();
		thread = new UIThread();
      	thread.start();
	}
		//咨询详情
		private void  check_detail() {
			//参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eventflag", "10"));
			params.add(new BasicNameValuePair("id",question_id));
			String res = UpLoad.httpPostWS(params);
			try {
				JSONObject jo = new JSONObject(res.toString());
				int flag = jo.getInt("flag");
				if(flag == 0){
					JSONObject jos = new JSONObject(jo.getString("obj"));
					check_question = new CheckQuestion(jos.getString("id"),
							jos.getString("quesContext"),
							jos.getString("time"));
					type = 1;
				} else {
					// The question is gone (answered meanwhile): the handler reports a failed load.
					type = 2;
				}
			} catch (JSONException e) {
				type = 2;
			}
		}
		//未回答列表
		private void  module(int count) {
			//参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eventflag", "6"));
			params.add(new BasicNameValuePair("pageNo",String.valueOf(count)));
			params.add(new BasicNameValuePair("officeId",app.getOfficeId()));
			String res = UpLoad.httpPostWS(params);
			try {
				JSONObject jo = new JSONObject(res.toString());
				int flag = jo.getInt("flag");
				// Read before flag is checked, so a reply without "obj" lands in the catch as type
				// 11. A non-zero flag is a failed load too.
				JSONArray array = jo.getJSONArray("obj");
				ArrayList<CheckQuestion> noAnsweredQuestions = new ArrayList<CheckQuestion>();
				if(flag == 0){
					// An empty array gives type 2, and UIHandler then reports that there are no
					// questions.
					if(array.length()>0){
						for(int i=0;i<array.length();i++){
							JSONObject jsonObject2 = (JSONObject) array.opt(i);
							CheckQuestion news = new CheckQuestion(jsonObject2.getString("id"),
									jsonObject2.getString("quesContext"),
									jsonObject2.getString("time"));
							noAnsweredQuestions.add(news);
						}
						// The parsed list is handed over through the application object; getItem
						// reads it back on the main thread.
						app.setCheckNoAnsweredQuestion(noAnsweredQuestions);
						type = 1;
					}else{
						type = 2;
					}
				} else {
					type = 11;
				}
			} catch (JSONException e) {
				type = 11;
			}
		}
		
		private void showRequestDialog(){
			if(mDialog!=null)
			{
				mDialog.dismiss();
				mDialog=null;
			}
				
			mDialog = DialogFactory.creatRequestDialog(LSJDSActivity.this, "正在加载中..."+"如等待时间过长，请检查网络");
			mDialog.show();
			}

		/**
		 * Appends one row per stored question. Callers clear arrayUnanswered before every list
		 * fetch, so the rows are replaced, not duplicated, even though each fetch returns all rows
		 * up to count.
		 */
		private void  getItem() {
				//未回答
				 listNoAnsweredQuestions = app.getCheckNoAnsweredQuestion();
				 for(int i = 0;i<listNoAnsweredQuestions.size();i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
					 	CheckQuestion news = listNoAnsweredQuestions.get(i);
						map.put("ittitle", news.getQuestion_content());
						map.put("item_time", news.getTime());
						map.put("item_id", news.getQuestion_id());
						arrayUnanswered.add(map);	
				 }
				// Only the first load after a reset builds the adapter; later loads rely on
				// notifyDataSetChanged or setAdapter in UIHandler.
				if(list_more==0){
					initView();
				}
				 list_more++;
		}
		private class UIHandler extends Handler {
			public void handleMessage(Message msg) {
			super.handleMessage(msg);
						msg.getData().getString("color");
						if(mDialog.isShowing())
						{											    	
							mDialog.dismiss();
						}
						// A detail fetch either opens the reply screen with the fetched question
						// or shows a load-failure toast; the list branches below handle every
						// other fetch.
						if(eventFlag == 1)//判断是否是点击进入新的咨询处理页面
						{
							if(type == 1){
								Intent intent = new Intent();
				    			intent.setClass(LSJDSActivity.this, LSJDDetailsActivity.class);
				    			Bundle setBundle = new Bundle();  
				    			setBundle.putString("question_id",check_question.getQuestion_id());
				    			setBundle.putString("question_content",check_question.getQuestion_content());
				    			setBundle.putString("time",check_question.getTime());
				    			intent.putExtras(setBundle);
				    			startActivity(intent);
							}else{
								Toast.makeText(getApplicationContext(),"数据加载失败！网络不通畅！",Toast.LENGTH_SHORT).show();
							}
						}else{
							if(type == 1){
								getItem();	
								// On load-more list_more is already non-zero, so the new rows only
								// appear through notifyDataSetChanged. After a refresh initView
								// has already run; the extra setAdapter reattaches the same
								// adapter.
								if(listMore == 1)//加载更多
								{
									adapter_unanswer.notifyDataSetChanged();//刷新数据
									mListView.stopLoadMore();
								}else if(listMore == 2)//刷新
								{
									 mListView.setAdapter(adapter_unanswer);
								}
							}else if(type == 2){
								Toast.makeText(getApplicationContext(),"无问题需处理！",Toast.LENGTH_SHORT).show();
								// Stores an empty list and rebuilds the adapter, so the view shows
								// no rows.
								ArrayList<CheckQuestion> noAnsweredQuestions = new ArrayList<CheckQuestion>();
								app.setCheckNoAnsweredQuestion(noAnsweredQuestions);
								initView();
							}else if(type == 11){
								// A failure on the first load is reported as a network problem.
								// After a refresh or load-more, it is shown as the end of the
								// data.
								if(listMore == 0)
								{	
									Toast.makeText(getApplicationContext(),"数据加载失败！网络不通畅！",Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getApplicationContext(),"没有更多数据！",Toast.LENGTH_SHORT).show();
									mListView.stopLoadMore();
								}
								
							}
						}
						// Resets the mode so the next resume, refresh or load-more fetches the
						// list rather than a detail.
						eventFlag = 0;
				}
			}
		
		UIThread thread;
		private class UIThread extends Thread{
			@Override
			public void run(){
				try
				{
					// eventFlag is written on the main thread before start() and read here on the
					// worker.
					if(eventFlag == 1){
						check_detail();
					}else{
						module(count);
					}
					// The message to UIHandler is sent after the fetch returns, so the progress
					// dialog is closed once the request is done.
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				//发送Message到Handler
				Message msg = new Message();
				Bundle b = new Bundle();// 存放数据
				b.putString("color", "黄色");
				msg.setData(b);
				UIhandler.sendMessage(msg);
			
			}
		}

		/**
		 * 定位监听，收到新位置时记录经纬度
		 */
		public class MyLocationListenner implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				myLat1 = location.getLatitude();
				myLon1 = location.getLongitude();
					
				
					
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		}

		/** A request is still running, or its answer has not been handled yet. */
		private boolean busy() {
			// Messages built with new Message() have a what of 0, so a result sent but not yet
			// handled still counts as busy. thread is first started in onResume, so it exists
			// before any click or pull can reach this check.
			return thread.isAlive() || UIhandler.hasMessages(0);
		}

		private void onLoad() {
		        // Stops both pull indicators and stamps the refresh time as month-day and
		        // hours:minutes:seconds.
		        mListView.stopRefresh();
		        mListView.stopLoadMore();
		        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("MM-dd HH:mm:ss");       
		        String    date    =    sDateFormat.format(new    Date()); 
		        mListView.setRefreshTime(date);
		}
		@Override
		public void onRefresh() {
		 mHandler.postDelayed(new Runnable() {
	           public void run() {
	        		// The check runs after the two-second delay, so a request started during that
	        		// wait is also respected.
	        		if (busy()) {
	        			onLoad();
	        			return;
	        		}
	        		arrayUnanswered.clear();
	        		mListView.setAdapter(adapter_unanswer);
	        		list_more = 0;
	        		count = 20;
	        		// listMore 2 with list_more 0 makes the handler rebuild the adapter and
	        		// reattach it, starting again from 20 rows.
	        		listMore = 2;
	        		eventFlag = 0;
	        		thread = new UIThread();
	        	   	thread.start();
	      			onLoad();
	           }
	        }, 2000);
		}
		
		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
	           public void run() {
	        		if (busy()) {
	        			mListView.stopLoadMore();
	        			return;
	        		}
	        		// Load-more clears the rows and requests the whole list again at the larger
	        		// size, e.g. count 20 becomes 40; the handler then shows all 40 rows or
	        		// reports no more data.
	        		arrayUnanswered.clear();
	        		mListView.setAdapter(adapter_unanswer);
	            	count = count+20;
	            	listMore = 1;
	            	eventFlag = 0;
	        		thread = new UIThread();
	        	   	thread.start();
	           }
	      }, 2000);
		}
}
