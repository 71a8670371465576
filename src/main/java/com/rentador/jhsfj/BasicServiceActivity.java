/*
 * Shows a searchable, paged list of service entries fetched from a web service, filtered by the
 * region picked in a radio group and by a keyword typed into a search box. Each load runs on a
 * background UIThread, which posts a request (module for list pages, or statistics plus
 * news_detail when eventFlag is 1) and then sends a message to UIHandler on the main thread. The
 * handler closes the progress dialog and rebinds the adapter. The fields type, count, listMore,
 * lvdata and thread carry state between the worker and the main thread. Pull-to-refresh and
 * load-more wait five seconds, then start a new worker only when busy() reports nothing pending.
 */
package com.rentador.jhsfj;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.bean.BasicService;
import com.rentador.bean.LawsWindows;
import com.rentador.bean.Lawyer;
import com.rentador.util.DBOperate;
import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
import com.rentador.util.ListBasicServiceAdapter;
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
 * Implementing IXListViewListener lets the XListView call onRefresh on a pull-down and onLoadMore
 * on a pull-up.
 */
public class BasicServiceActivity extends Activity implements XListView.IXListViewListener{

	private Dialog mDialog = null; //对话框
	UIThread thread; //线程
	private APPApplication app;
	private UIHandler UIhandler;
	private Bundle getBundle;
	/**
	 * Written by the worker and read by UIHandler: module sets it to 1 when rows arrived and to 11
	 * on an empty or malformed reply.
	 */
	private int type = 0;
	private ArrayList<LawsWindows> lawsWindows;
	private ArrayList<Lawyer> lawyer;
	private DBOperate dbHelper;//引用
	private Cursor c;
	private BasicService news_law;
	private int statistics = 0;
	private Handler mHandler;
	private XListView mListView;
	private ListBasicServiceAdapter lv_BasicService;
	private TextView title;
	/**
	 * Rows behind the adapter; firstPage and onRefresh clear it, and module and getItem append to
	 * it.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	/**
	 * Counts getItem calls, so that only the first call binds the adapter.
	 */
	private int list_more = 0;
	/**
	 * Sent as pageNo to module; it starts at 20 and each load-more adds 20, so two load-mores
	 * request 60.
	 */
	private int count = 20;
	private int eventFlag = 0;
	private String news_id = "";
	/**
	 * 0 for a fresh load and 1 after a load-more; UIHandler uses it to choose between rebinding
	 * and the toast.
	 */
	private int listMore = 0;
	private ArrayList<BasicService> array_basicService;
	//搜索按钮
	private Button btn_search;
	private Button btn_cancel;
	private LinearLayout lay_btn_search;
	private LinearLayout lay_text_search;
	private FrameLayout lay_frame;
	private EditText et_text;
	private String key_word = "";
	private String company_regional = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
		setContentView(R.layout.activity_basic_service);
		//拨打电话
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 定义一个弹出框对象
				AlertDialog.Builder alert = new AlertDialog.Builder(
						BasicServiceActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				// 添加一个确定
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0579-12348"));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();// 创建对话框
				alert.show();// 显示对话框
			}
		});
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // Every keystroke clears the list and starts another worker with its own dialog,
            // whether or not an earlier one is still running.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	key_word = s.toString();
            	firstPage();
            	showRequestDialog();
        		thread = new UIThread();
        		thread.start();
            }
        });

		lay_frame = (FrameLayout) findViewById(R.id.lay_frame);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//隐藏搜索框 显示搜索按钮
				lay_text_search.setVisibility(View.GONE);
				lay_frame.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
			}
		});
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//隐藏搜索按钮 显示搜索框
				lay_btn_search.setVisibility(View.GONE);
				lay_frame.setVisibility(View.VISIBLE);
				lay_text_search.setVisibility(View.VISIBLE);
			}
		});
		// These two layouts are looked up after the listeners above are set, which works because
		// the listeners read them only on click.
		lay_btn_search = (LinearLayout) findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout) findViewById(R.id.lay_search);
		//返回上一个
		ImageButton back = (ImageButton)findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BasicServiceActivity.this.finish();
			}
		});
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);    // 设置让它有上拉加载更多功能
		mListView.setXListViewListener(this);
		mHandler = new Handler();
        app = (APPApplication) this.getApplicationContext();
        dbHelper = new DBOperate(this);
        title = (TextView)findViewById(R.id.title);
        // The launching intent must carry extras with a title; without extras getBundle is null
        // and the next line throws.
        getBundle = this.getIntent().getExtras();
        title.setText(getBundle.getString("title"));
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.project_tab_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The chosen region is sent as the regional parameter; an id not listed here keeps
				// the previous value but still reloads.
				switch (checkedId) 
				{
					case R.id.rbtn_bsj:
						company_regional = "";
						break;
					case R.id.rbtn_wucheng:
						company_regional = "婺城";
						break;
					case R.id.rbtn_jindong:
						company_regional = "金东";
						break;
					case R.id.rbtn_lanxi:
						company_regional = "兰溪";
						break;
					case R.id.rbtn_dongyang:
						company_regional = "东阳";
						break;
					case R.id.rbtn_yiwu:
						company_regional = "义乌";
						break;
					case R.id.rbtn_yongkang:
						company_regional = "永康";
						break;
					case R.id.rbtn_pujiang:
						company_regional = "浦江";
						break;
					case R.id.rbtn_wuyi:
						company_regional = "武义";
						break;
					case R.id.rbtn_qingan:
						company_regional = "磐安";
						break;
				}
				firstPage();
				showRequestDialog();
        		thread = new UIThread();
        		thread.start();
			}
		});
		// Created before the first worker starts, because UIThread.run ends by sending to this
		// handler.
		UIhandler = new UIHandler(); 
		showRequestDialog();
		thread = new UIThread();
		thread.start();
	}
	
	/**
	 * Builds a new adapter over lvdata and sets it, so rows that module appended become visible;
	 * item clicks do nothing.
	 */
	private void initView(){
		lv_BasicService = new ListBasicServiceAdapter(this, lvdata);		
		mListView.setAdapter(lv_BasicService);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}
	
	/**
	 * Posts eventflag 13 with news_id; on flag 0 it parses obj and sets type to 1, otherwise type
	 * keeps its value, and JSON errors are ignored.
	 */
	private void news_detail(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("eventflag", "13"));
        params.add(new BasicNameValuePair("id", news_id));
        String res = UpLoad.httpPostWS(params);
        try {
        	JSONObject jo = new JSONObject(res.toString());
        	int flag = jo.getInt("flag");
        	if(flag==0){
            	new JSONObject(jo.getString("obj"));
            	type = 1;
            }
        } catch (JSONException e) {
        	
        }
	}
	
	/**
	 * Appends one row per returned item to lvdata (on the main thread) without clearing it, so a
	 * fresh load relies on the caller clearing lvdata first, as onRefresh does. type becomes 1 for
	 * a non-empty array, and 11 for an empty array or a malformed reply.
	 */
	private void module(int number) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("eventflag", "55"));
        params.add(new BasicNameValuePair("pageNo", String.valueOf(number)));
        params.add(new BasicNameValuePair("regional", company_regional));
        params.add(new BasicNameValuePair("key_word", key_word));
        String res = HTTPPost.httpPostWS(params);
        try {
        	// A missing flag, pagecount or obj throws JSONException, which lands in the catch and
        	// sets type to 11.
        	JSONObject jo = new JSONObject(res.toString());
        	int flag = jo.getInt("flag");
        	int pagecount = jo.getInt("pagecount");
        	JSONArray array = jo.getJSONArray("obj");
        	array_basicService = new ArrayList<BasicService>();
        	final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        	if(array.length()>0){
            	for (int i = 0; i < array.length(); i++) {
            		JSONObject jsonObject = (JSONObject)array.opt(i);
            		HashMap<String, Object> map = new HashMap<String, Object>();
            		map.put("item_name", jsonObject.getString("lawName"));
            		map.put("item_address", jsonObject.getString("lawAddress"));
            		map.put("item_tel", jsonObject.getString("lawPhone"));
            		map.put("item_user", jsonObject.getString("lawRegion"));
            		rows.add(map);
	            }
	            // The shown list changes on the main thread only, before the handler's message.
	            runOnUiThread(new Runnable() {
	            	public void run() {
	            		lvdata.addAll(rows);
	            	}
	            });
	        	type = 1;
        	} else {
        		type = 11;
        	}
        } catch (JSONException e) {
        	type = 11;
        }
	}
	
	/**
	 * Posts eventflag 53 with type 3 through UpLoad and parses the flag; no field changes, and a
	 * malformed reply is swallowed.
	 */
	private void statistics() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("eventflag", "53"));
        params.add(new BasicNameValuePair("type", "3"));
        String res = UpLoad.httpPostWS(params);
        try {
	        JSONObject jo = new JSONObject(res.toString());
	        int flag = jo.getInt("flag");
        } catch (JSONException e) {
        	
        }
	}
	@SuppressLint("HandlerLeak") 
	private class UIHandler extends Handler{
		@Override 
	    public void handleMessage(Message msg) { 
	         super.handleMessage(msg);
	         msg.getData().getString("color");
	         // Refresh and load-more do not open a new dialog, so mDialog is then the one already
	         // dismissed and isShowing is false.
	         if(mDialog.isShowing()){
	        	 mDialog.dismiss();
	         }
	         // A fresh load always rebinds, even with type 11, which leaves an empty list; a
	         // load-more that got nothing shows the toast instead.
	         if(type==1 || listMore==0){
	        	 initView();
	         }else{
	        	 Toast.makeText(getApplicationContext(), "没有更多数据！", Toast.LENGTH_SHORT).show();
	         }
	         // Ends the load-more footer in either case.
	         mListView.stopLoadMore();
	     }
	}

	/** A new region or keyword starts again from the first page on a cleared list. */
	private void firstPage() {
		lvdata.clear();
		mListView.setAdapter(lv_BasicService);
		count = 20;
		listMore = 0;
	}
	
	/**
	 * Dismisses any earlier dialog first, so that only one progress dialog is open at a time.
	 */
	private void showRequestDialog() {
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}
	
	private class UIThread extends Thread{
		@Override
		public void run() {
			try{
				// eventFlag picks the detail requests; onRefresh and onLoadMore set it to 0, which
				// selects the list page.
				if(eventFlag==1){
					statistics();
					news_detail();
				} else {
					module(count);
				}
    			// The sleep is the only call that throws InterruptedException; the message is sent
    			// even if it is interrupted.
    			Thread.sleep(1);
			} catch(InterruptedException ex){
				ex.printStackTrace();
			}
	    	Message msg = new Message();//创建Message对象
	        Bundle b = new Bundle();
	        b.putString("color", "黄色");
	        msg.setData(b);
	        // A new Message has what equal to 0, which is what busy() checks with hasMessages(0).
	        UIhandler.sendMessage(msg);
		}
	}
	
	/**
	 * Builds rows from the LawsWindows list held by the application object, appending to lvdata
	 * and binding the adapter only on the first call.
	 */
	private void getItem() {
		lawsWindows = app.getLawsWindows();
		for (int i = 0; i < lawsWindows.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			LawsWindows news = lawsWindows.get(i);
			map.put("ittitle", news.getNews_title());
			map.put("ittime", news.getNews_time());
			map.put("item_id", news.getNews_id());
			lvdata.add(map);
		}
		if(list_more==0){
			this.initView();
		}
		list_more++;
	}
	
	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		// thread is never null here, because onCreate starts one before any refresh or load-more
		// can run.
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh time is shown as month-day hour:minute:second.
		SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("MM-dd HH:mm:ss");     
		String date=sDateFormat.format(new   java.util.Date());
		mListView.setRefreshTime(date);
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Runs 5000 ms later; if a request is still pending it only stops the indicators and skips
		// the reload.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					onLoad();
					return;
				}
				// Unlike firstPage, listMore keeps its value, so after a load-more, a refresh that
				// returns nothing shows the toast.
				lvdata.clear();
				mListView.setAdapter(lv_BasicService);
				list_more = 0;
				count = 20;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
				// Stops the indicators right away, before the worker has answered.
				onLoad();
			}
		}, 5000);
	}
	/**
	 * 上拉加载数据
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
				// Advances the page value by 20, so 20 becomes 40 on the first load-more; the
				// worker appends to lvdata without clearing it.
				count+=20;
				listMore = 1;//加载更多标示
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
			}
		}, 5000);
	}
}
