/*
 * Lists fee entries fetched from the server in pages, with a search box, pull-to-refresh and
 * load-more. Each load runs on a new UIThread that calls module with count and key_word; module
 * queues the parsed rows onto lvdata through runOnUiThread and sets type, then the thread messages
 * UIHandler. UIHandler closes the loading dialog and, going by type and listMore, either rebuilds
 * the adapter over lvdata or shows a no-more-data toast. The worker writes type while the main
 * thread reads it, and busy keeps refresh and load-more from starting while a load is pending.
 * Tapping a row opens ChargeDetailActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.bean.BasicService;
import com.rentador.bean.LawsWindows;
import com.rentador.bean.Lawyer;
import com.rentador.util.DBOperate;
import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
import com.rentador.util.ListChargeAdapter;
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

public class ChargeActivity extends Activity implements XListView.IXListViewListener{
	private DBOperate dbHelper;// 创建一个数据库对象
	private Cursor c;
	private APPApplication app;
	private XListView mListView;
	private Button btn_search,btn_update,btn_cancel;
	private TextView title;
	// 界面加载处理Handler
	private UIHandler UIhandler;

	/**
	 * Created by showRequestDialog before each load and dismissed by UIHandler; it must exist
	 * before the first message arrives, because handleMessage calls isShowing on it without a null
	 * check.
	 */
	private Dialog mDialog = null;
	/**
	 * Result of the last request: 1 when rows came back, 11 when the array was empty or the reply
	 * could not be parsed; news_detail can also set it to 1.
	 */
	private int type = 0;
	/**
	 * Sent as key_word on every request; onTextChanged replaces it with the search box text, so
	 * refresh and load-more keep the current filter.
	 */
	private String key_word = "";
	private LinearLayout lay_btn_search,lay_text_search;
	private EditText et_text;
	private int statistics = 0;
	// 访问服务器线程
	UIThread thread;
	// 创建 listview
	private ListChargeAdapter lv_Charge;
	// 用于存放文章的数组
	private ArrayList<LawsWindows> lawsWindows;
	private BasicService news_law;
	private ArrayList<Lawyer> lawyer;
	// 存放 listview 展示 文章的数组
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();

	/**
	 * Counts getItem calls; getItem builds the adapter only while this is 0, and onRefresh sets it
	 * back to 0.
	 */
	private int list_more = 0;// 标记最新消息界面是否加载了listview
	/**
	 * Sent to the server as pageNo: it starts at 20, each load-more adds 20 (20, 40, 60), and a
	 * search or refresh puts it back to 20.
	 */
	private int count = 20;
	private Bundle getBundle;
	/**
	 * Picks what UIThread requests: 1 runs statistics then news_detail, any other value runs
	 * module; refresh and load-more set it to 0.
	 */
	private int eventFlag = 0;
	private Handler mHandler;
	private String news_id = "";

	/**
	 * 0 at start and after a search, 1 once load-more has run; UIHandler uses it to tell an empty
	 * first page, which still rebuilds the list, from an empty extra page, which shows a toast.
	 */
	private int listMore = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charge);
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(ChargeActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");

				alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
				        // ACTION_CALL places the call at once instead of opening the dialer, and
				        // needs the CALL_PHONE permission.
				        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"0579-12348"));
				        startActivity(intent);
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
					}
				}).create();
				alert.show();
			}
		});
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				// A new search starts again from the first page on a cleared list.
				key_word = arg0.toString();
				lvdata.clear();
				mListView.setAdapter(lv_Charge);
				count = 20;
				listMore = 0;
				// A new dialog replaces any open one, so quick successive keystrokes still leave a
				// single loading dialog on screen.
				showRequestDialog();
				thread = new UIThread();
				thread.start();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Cancel only swaps the search row back for the button; the current key word and
				// list stay as they are.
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
		lay_btn_search = (LinearLayout) findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout) findViewById(R.id.lay_search);
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler= new Handler();
		// The cast holds only when the manifest names APPApplication as the application class.
		app = (APPApplication) getApplicationContext();
		dbHelper = new DBOperate(this);
		title = (TextView) findViewById(R.id.title);
		// getExtras returns null when the starter passed no extras, so this screen needs a title
		// extra to open.
		getBundle = this.getIntent().getExtras();
		title.setText(getBundle.getString("title"));
		UIhandler = new UIHandler();
		// The dialog has to be shown before the thread starts, since UIHandler dismisses it when
		// the first answer arrives.
		showRequestDialog();
		thread = new UIThread();
		thread.start();
	}

	private void initView() {
		// item: 增加点击事件 跳转
		lv_Charge = new ListChargeAdapter(this, lvdata);
		mListView.setAdapter(lv_Charge);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// List positions run one ahead of lvdata indexes: position 1 reads lvdata[0].
				String title = lvdata.get(position-1).get("item_name").toString();
				String detail = lvdata.get(position-1).get("item_contont").toString();
				Bundle setBundle = new Bundle();
				setBundle.putString("item_pro", detail);
				setBundle.putString("item_name", title);
				Intent intent = new Intent(ChargeActivity.this,ChargeDetailActivity.class);
				intent.putExtras(setBundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * This handler is created on the main thread, so handleMessage runs there and may touch views.
	 * Every load ends here, whether it worked or not, so the loading dialog always closes. The
	 * list is rebuilt when type is 1 or on a first page.
	 */
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Example: a load-more that returns rows sets type 1 and rebuilds; one that returns an
			// empty array sets type 11 with listMore 1, so only the toast shows. A search with no
			// hits has listMore 0 and still rebuilds, showing an empty list.
			if (type == 1 || listMore == 0) {
				initView();
			} else {
				Toast.makeText(getApplicationContext(), "没有更多数据！", Toast.LENGTH_SHORT).show();
			}
			mListView.stopLoadMore();
		}
	}


	/**
	 * Posts eventflag 13 with news_id and sets type to 1 only when the reply's flag is 0; a reply
	 * that cannot be parsed leaves type as it was.
	 */
	private void news_detail(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "13"));
		params.add(new BasicNameValuePair("id", news_id));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			if (flag == 0) {
				JSONObject obj = new JSONObject(jo.getString("obj"));
				
				type = 1;
			} 
		} catch (JSONException e) {
		}
		
	}
	/**
	 * Appends one row per fee entry to lvdata (on the main thread) and sets type to 1. Type becomes
	 * 11 when the array is empty or the reply cannot be parsed.
	 */
	private void module(int num){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "57"));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(num)));
		params.add(new BasicNameValuePair("key_word", key_word));
		String res = HTTPPost.httpPostWS(params);
		try {
			// A reply missing flag, pagecount or obj throws JSONException and lands in the catch,
			// setting type to 11.
			JSONObject jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			int pagecount = jo.getInt("pagecount");
			JSONArray array = jo.getJSONArray("obj");
			// Rows are collected in a local list on the worker thread so that lvdata itself is
			// only changed on the main thread.
			final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("item_name", obj.getString("feeTitle"));
					map.put("item_user", "点击查看");
					map.put("item_contont", obj.getString("feeContent"));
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
	 * Posts eventflag 53 with type 3; the reply is parsed and its flag read, but nothing is kept
	 * and parse errors are ignored.
	 */
	private void statistics(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "3"));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			jo.getInt("flag");
		} catch (JSONException e) {
		}
	}
	/**
	 * A Thread cannot be started twice, so each load creates a new UIThread and busy checks the
	 * latest one.
	 */
	private class UIThread extends Thread {
		public void run() {
			try {
				if(eventFlag == 1){
					statistics();
					news_detail();
				}else{
					module(count);
				}
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// new Message() leaves what at 0, which is the value busy looks for with
			// hasMessages(0).
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			UIhandler.sendMessage(msg);
		}
	}

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}

	/**
	 * Copies the application's LawsWindows list into lvdata under the ittitle, ittime and item_id
	 * keys, builds the adapter only on the first call, then counts the call in list_more.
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
		if (list_more == 0) {
			initView();
		}
		list_more++;
	}
	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Stamps the pull header with the local time as month-day hour:minute:second.
		SimpleDateFormat sDateFormat   =   new SimpleDateFormat("MM-dd HH:mm:ss");       
		String  date  =  sDateFormat.format(new Date());  
		mListView.setRefreshTime(date);
	}
	@Override
	public void onRefresh() {
		// The work waits 5000 ms on the main thread; if a load is still pending then, the refresh
		// only stops the spinners and keeps the current list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					onLoad();
					return;
				}
				// A refresh that goes ahead empties the list and starts again from count 20 with
				// the current key word.
				lvdata.clear();
				mListView.setAdapter(lv_Charge);
				list_more = 0;
				count = 20;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
				onLoad();
			}
		}, 5000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					mListView.stopLoadMore();
					return;
				}
				// The first load-more asks for 40, the next 60; listMore set to 1 makes an empty
				// answer show the toast instead of rebuilding.
				count = count + 20;
				listMore = 1;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
			}
		}, 5000);
	}
}
