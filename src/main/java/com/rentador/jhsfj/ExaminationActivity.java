/*
 * Shows a searchable, paged list of exam updates fetched from a web service, and opens a detail
 * screen for a tapped row or for the exam introduction. Every request follows one path: a caller
 * sets eventFlag (and, for list loads, count, listMore and key_word), usually shows the wait
 * dialog, and starts a new UIThread. The thread runs module, examination or news_detail according
 * to eventFlag; each records its outcome in the shared type field, and then the thread posts a
 * message to UIHandler. UIHandler runs on the main thread: it dismisses the dialog, acts on type
 * and eventFlag, and resets eventFlag to 0. Refresh, load-more and the exam button consult busy()
 * so they don't start a second request while one is in flight.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.bean.Lawyer;
import com.rentador.util.DBOperate;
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

public class ExaminationActivity extends Activity implements XListView.IXListViewListener{

	private UIHandler UIhandler;  
	private Dialog mDialog = null;
	private Button btn_cancel;
	private Button btn_search;
	private Button btn_update;
	private SimpleAdapter adapter_answer;

	private APPApplication app;
	private EditText et_text;
	private LinearLayout lay_btn_search;
	private LinearLayout lay_text_search;
	/**
	 * Result code written by the worker methods and read by UIHandler: 1 means data arrived, 11
	 * means an empty or unparsable answer, and 0 is the value restored after handling.
	 */
	private int type = 0;
	private String key_word = "";
    private XListView mListView;
    private Handler mHandler;
    private int statistics = 0;
    /**
     * Backing rows for adapter_answer; each map holds "ittitle", the shown text, and "item_id".
     */
    ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
    UIThread thread = null;
    /**
     * Counts handled successful list loads; while it is 0, the next success builds the adapter
     * through initView.
     */
    private int list_more = 0;
    /**
     * Sent to module as pageNo; it starts at 20 and grows by 20 on each load-more, so the second
     * page request sends 40.
     */
    private int count = 20;
    private TextView title;
    private ArrayList<Lawyer> lawyer;
    
    private Cursor c;
    private DBOperate dbHelper;
    
    /**
     * Chooses the worker's request: 0 loads the list through module, 1 calls news_detail, and any
     * other value calls examination.
     */
    private int eventFlag = 0;
    
    private String news_id = "";
    /**
     * Filled by examination on the worker thread, then handed to ChargeDetailActivity by
     * UIHandler.
     */
    private Bundle setBundle;
    private Bundle getBundle;
    /**
     * Set to 1 by load-more so that UIHandler notifies the existing adapter instead of rebuilding
     * it.
     */
    private int listMore = 0;
    
    private TextView company_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_examination);
		
		// Asks for confirmation first; the negative button only closes the dialog.
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(ExaminationActivity.this);  
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener(){ 
					public void onClick(DialogInterface dialog, int whichButton) { 
						// ACTION_CALL places the call directly, which Android allows only with the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:0579-12348"));					
						startActivity(intent);
					} 
				}).setNegativeButton("取消",new DialogInterface.OnClickListener(){ 
					public void onClick(DialogInterface dialog, int whichButton) { 
					} 
				});
				alert.create();
				alert.show();
			}
		});
		
		setBundle = new Bundle();
		
		et_text = (EditText) findViewById(R.id.et_text);
		// Runs on every edit, and each edit starts its own request with the current text.
		et_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A new search starts again from the first page on a cleared list.
				key_word = s.toString();
				lvdata.clear();
				// Re-setting the adapter right after clearing makes the list appear empty at once.
				mListView.setAdapter(adapter_answer);
				list_more = 0;
				ExaminationActivity.this.count = 20;
				listMore = 0;
				eventFlag = 0;
				showRequestDialog();
				thread = new UIThread();
				thread.start();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel and search swap the search button bar for the text field and back again.
				lay_text_search.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
			}
		});
		
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lay_btn_search.setVisibility(View.GONE);
				lay_text_search.setVisibility(View.VISIBLE);
			}
		});
		
		// Assigned after the listeners above; this works because those listeners read these fields
		// only when clicked, after onCreate returns.
		lay_btn_search = (LinearLayout) findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout) findViewById(R.id.lay_search);
		
		//返回
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//我要考试
		final TextView item_name = (TextView) findViewById(R.id.item_name);
		item_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (busy()) {
					return;
				}
				// eventFlag 2 sends the worker to examination(). On success, UIHandler opens
				// ChargeDetailActivity with setBundle.
				statistics = 1;
				eventFlag = 2;
				showRequestDialog();
				thread = new UIThread();
				thread.start();
			}
		});
		
	    mListView = (XListView) findViewById(R.id.xListView);
	    mListView.setPullLoadEnable(true);
	    mListView.setXListViewListener(this);
	    mHandler = new Handler();
	    app = (APPApplication) getApplicationContext();
	    dbHelper = new DBOperate(this);
	    title = (TextView) findViewById(R.id.title);
	    
	    // getExtras returns null when the activity is started without extras, so the next line
	    // expects a "title" extra to be present.
	    getBundle = getIntent().getExtras();
	    title.setText(getBundle.getString("title"));
	    
	    company_address = (TextView) findViewById(R.id.item_address);
	    
	    ImageButton map = (ImageButton) findViewById(R.id.btn_map);
	    map.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				// Sends only the address text currently shown in item_address; the local setBundle
				// shadows the field.
				Intent intent = new Intent(ExaminationActivity.this,OverlayDemo.class);
				Bundle setBundle = new Bundle();
				setBundle.putString("company_tel","");
				setBundle.putString("company_name","");
				setBundle.putString("company_address",company_address.getText().toString());
				intent.putExtras(setBundle);
				startActivity(intent);
			}
		});
	    
		// Must exist before the first thread starts, because every thread posts its answer here;
		// creating it on the main thread makes handleMessage run there.
		UIhandler = new UIHandler();
		
		// Initial load: eventFlag is 0 and count is 20, so the worker calls module(20).
		showRequestDialog();
		thread = new UIThread();
		thread.start();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		// Called on the first successful load and again when a search finds nothing, so the list
		// is rebound to the current lvdata.
		adapter_answer = new SimpleAdapter(this,lvdata,R.layout.flfg_adapter,new String[] { "ittitle" },new int[] { R.id.itemtitle });//绑定数据
		mListView.setAdapter(adapter_answer);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Subtracts one from the clicked position, so position 1 maps to lvdata's first
				// row.
				String title = lvdata.get(arg2-1).get("ittitle").toString();
				Bundle setBundle = new Bundle();
				setBundle.putString("item_pro", title);
				setBundle.putString("item_name", "考试动态");
				Intent intent = new Intent(ExaminationActivity.this, ChargeDetailActivity.class);
				intent.putExtras(setBundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取新闻详情
	 */
	private void news_detail() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// On flag 0, obj is parsed only to check that it is a JSON object; a parse error leaves
		// type unchanged.
		params.add(new BasicNameValuePair("eventflag", "13"));
		params.add(new BasicNameValuePair("id", news_id));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			if(flag == 0){
				new JSONObject(jo.getString("obj"));
				type = 1;
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * 考试动态
	 */
	private void module(int number) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "61"));
		// Sends count as the page number together with the current key_word.
		params.add(new BasicNameValuePair("pageNo", String.valueOf(number)));
		params.add(new BasicNameValuePair("key_word", key_word));
		//调用webservice请求数据
		String res = HTTPPost.httpPostWS(params);
		try {
			JSONObject jsonObject = new JSONObject(res.toString());
			JSONArray array = jsonObject.getJSONArray("obj");
			final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			// An empty array or any JSON error gives type 11, which UIHandler reports as "no more
			// data" after a load-more and as an empty list otherwise.
			if(array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					JSONObject jsonObject2 = (JSONObject)array.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
		    		map.put("ittitle", jsonObject2.getString("dynamic"));
		    		map.put("item_id", jsonObject2.getString("id"));
		    		rows.add(map);
				}
				// Rows are appended to lvdata on the main thread, before the handler's message,
				// without clearing it; only onRefresh and a new search clear it. The adapter sees
				// the new rows only after UIHandler calls notifyDataSetChanged.
				runOnUiThread(new Runnable() {
					public void run() {
						lvdata.addAll(rows);
					}
				});
				type = 1;
			}else{
				type = 11;
			}
		} catch (JSONException e) {
			type = 11;
		}
	}

	/**
	 * 考试介绍
	 */
	private void examination() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "56"));
		//调用webservice请求数据
		String res = HTTPPost.httpPostWS(params);
		try {
			JSONObject jsonObject = new JSONObject(res.toString());
			JSONArray array = jsonObject.getJSONArray("obj");
			if(array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					JSONObject jsonObject2 = (JSONObject)array.opt(i);
					// Each entry overwrites the same keys, so with several entries the last
					// presentation wins.
					setBundle.putString("item_pro", jsonObject2.getString("presentation"));
					setBundle.putString("item_name", "金华市国家司法考试介绍");
				}
				type = 1;
			}else{
				type = 11;
			}
		} catch (JSONException e) {
			type = 11;
		}
	}
	
	/**
	 * 请求等待对话框
	 */
	private void showRequestDialog() {
		// Dismisses any earlier dialog first, so at most one wait dialog is referenced and shown.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(ExaminationActivity.this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}
	
	private void getItem(){
		// The first success builds the adapter; list_more then goes from 0 to 1, and later
		// successes only increment it.
		if(list_more == 0){
			initView();
		}
		list_more = list_more + 1;
	}
	
	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		// Answers are sent as plain Messages whose what is 0, so hasMessages(0) also detects an
		// answer that is still queued.
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	/**
	 * 停止刷新与加载更多动作，并且设置刷新时间
	 */
	private void onLoad() {
	    mListView.stopRefresh();
	    mListView.stopLoadMore();
	    SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("MM-dd HH:mm:ss");       
	    String   date   =   sDateFormat.format(new   Date());
	    mListView.setRefreshTime(date);
	}

	/**
	 * listview下拉刷新执行方法
	 */
	@Override
	public void onRefresh() {
		// Waits 5000 ms before acting; if a request is in flight, it only stops the refresh
		// animation.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					onLoad();
					return;
				}
				lvdata.clear();
				mListView.setAdapter(adapter_answer);
				// Starts over from count 20 on an empty list; no wait dialog is shown for a
				// refresh.
				list_more = 0;
				count = 20;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
				onLoad();
			}
		}, 5000);
	}

	/**
	 * listview加载更多执行方法
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					mListView.stopLoadMore();
					return;
				}
				// For example, count goes from 20 to 40 for the first load-more.
				count = count + 20;
				listMore = 1;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
			}
		}, 5000);
	}
	
	/**
	 * 索引方法线程
	 */
	private class UIThread extends Thread
	{
		//根据不同的条件，开启后台线程
		public void run(){
				try {
					// Reads eventFlag at run time, so callers must set it before start().
					if(eventFlag == 1){
						news_detail();
					}else if (eventFlag == 0){
						module(count);
					}else{
						examination();
					}
					// The InterruptedException catch exists only for this sleep; the message below
					// is still sent after a failed request, so the handler always runs.
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			Message msg = new Message();  
			Bundle data = new Bundle();  
			// The bundle plays no part in the handler's decisions; it reads the shared fields
			// instead.
			data.putString("color", "黄色");  
			msg.setData(data);  
			UIhandler.sendMessage(msg); 
		}
	}

	/**
	 * handler方法 用于处理线程和控制界面
	 */
	private class UIHandler extends Handler
	{
		//对各自线程的回复信息进行解析：对于请求列表，直接刷新数据
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			msg.getData().getString("color");
			// Refresh and load-more show no dialog, so it may already be hidden.
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
			if(eventFlag == 0){
				/**
				 * 判断是否下拉刷新或者加载更多
				 */
				if(type == 1){
					getItem();
					if(listMore == 1){
						// module posted its rows with runOnUiThread before this message was sent,
						// and both go through the main looper in order, so the new rows are
						// already in lvdata here.
						adapter_answer.notifyDataSetChanged();
						mListView.stopLoadMore();
					}else if(listMore == 2){
						mListView.setAdapter(adapter_answer);
					}
					// Restored so that the next answer is judged on its own result.
					type = 0;
				}else{
					if(listMore != 0){
						Toast.makeText(getApplicationContext(), "没有更多数据！",Toast.LENGTH_SHORT).show();
						mListView.stopLoadMore();
					}else{
						// a search with no match shows the cleared list
						initView();
					}
				}
			}else if(eventFlag == 1){
				if(type == 1){
					type = 0;
				}
			}else{
				// Any flag other than 0 or 1 is the exam introduction; on success, the detail
				// screen opens with the bundle examination filled.
				if(type == 1){
					type = 0;
					Intent intent = new Intent(ExaminationActivity.this, ChargeDetailActivity.class);
					intent.putExtras(setBundle);
					startActivity(intent);
				}
			}
			// Returns to list mode after every answer, including an exam introduction.
			eventFlag = 0;
		}
	}
	
}
