/*
 * Shows a paged list of offices fetched from a web service for the pid and type carried by the
 * launching intent, with call, back and help buttons. Each fetch runs on a UIThread: module()
 * posts the request and stores the parsed SFZX records in the application object, then the thread
 * posts a message to UIHandler on the main thread. UIHandler dismisses the loading dialog, copies
 * the records into lvdata through getItem() and updates the XListView. The fields type, eventFlag,
 * listMore, count and list_more are shared between the worker and the main thread. Pull-to-refresh
 * and load-more start a new fetch after a 5-second delay unless busy() reports one in progress.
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
import android.widget.Toast;

import com.rentador.bean.SFZX;
import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
import com.rentador.util.ListsfxzIntroAdapter;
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

public class SFSActivity extends Activity implements XListView.IXListViewListener {

	
	/**
	 * Rows bound to the adapter; each map holds the item_* keys written by getItem() and read back
	 * by the item click listener, so the key names in both places must match.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	private ListsfxzIntroAdapter sfxz_adapter;
	private Dialog mDialog = null;
	private APPApplication app;
	private XListView mListView;
	private Handler mHandler;
	private ArrayList<SFZX> array_sfzx;
	/**
	 * list_more counts the calls to getItem(), so the adapter is built only on the first one;
	 * count is sent as pageNo and grows by 20 per load-more (20, 40, 60...).
	 */
	private int list_more = 0, count = 20;
	private SFZX list_sfzxs;
	private Bundle getBundle;
	private int pid;
	private String str_type;
	/**
	 * type is the worker's result code: 1 means records were parsed, 11 means an empty list or
	 * unparsable JSON, and the handler resets it to 0. eventFlag picks what UIThread runs: 0 for
	 * the office list, 1 for statistics() plus news_detail().
	 */
	private int type = 0, eventFlag = 0;
	UIThread thread;
	private UIHandler UIhandler;
	private String news_id = "";
	/**
	 * listMore is 0 for the first load and set to 1 by onLoadMore; on a failed fetch the handler
	 * uses it to choose between closing the screen and only showing a toast.
	 */
	private int listMore=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_sfs);

		// The extras must carry "type" and "pid"; SFXZDHActivity sends type "3" and a pid from 1
		// to 10.
		getBundle = this.getIntent().getExtras();
		str_type = getBundle.getString("type");
		pid = getBundle.getInt("pid");

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(SFSActivity.this);

				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");

				alert.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 处理确定按钮点击事件

								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + "0579-12348"));
								// ACTION_CALL dials at once without opening the dialer, which on
								// Android needs the CALL_PHONE permission.
								startActivity(intent);

							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 取消按钮事件
							}
						}).create();

				alert.show();
			}
		});

		mListView.setXListViewListener(this);
		mHandler = new Handler();

		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SFSActivity.this.finish();
			}
		});

		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent help = new Intent(SFSActivity.this, HelpActivity.class);
				startActivity(help);
			}
		});
		app = (APPApplication) getApplicationContext();

		UIhandler = new UIHandler();

		// The dialog is shown before the thread starts so UIHandler finds it showing and dismisses
		// it when the first result arrives.
		showRequestDialog();

		thread = new UIThread();
		thread.start();

	}

	/**
	 * Called from getItem() only while list_more is 0, so the adapter exists before the handler
	 * calls notifyDataSetChanged on it.
	 */
	private void initView() {
		sfxz_adapter = new ListsfxzIntroAdapter(this, lvdata);
		mListView.setAdapter(sfxz_adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position is offset by one for the list header
				Bundle setBundle = new Bundle();
				// Each value goes through toString(), so every item_* key must be present in the
				// row map built by getItem().
				setBundle.putString("office_address", lvdata.get(arg2 - 1)
						.get("item_address").toString());
				setBundle.putString("office_name", lvdata.get(arg2 - 1)
						.get("item_name").toString());
				setBundle.putString("office_phone", lvdata.get(arg2 - 1)
						.get("item_tel").toString());
				setBundle.putString("office_function", lvdata.get(arg2 - 1)
						.get("item_function").toString());
				setBundle.putString("office_post", lvdata.get(arg2 - 1)
						.get("item_post").toString());
				setBundle.putString("office_regional", lvdata.get(arg2 - 1)
						.get("item_regional").toString());
				setBundle.putString("title", "司法所");
				Intent intent = new Intent();
				intent.putExtras(setBundle);
				intent.setClass(SFSActivity.this, SFXZDHDetailActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Runs only when eventFlag is 1: requests eventflag 13 for news_id and, when flag is 0, stores
	 * the record in list_sfzxs and sets type to 1. A JSONException is swallowed and leaves type
	 * unchanged.
	 */
	private void news_detail() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "13"));
		params.add(new BasicNameValuePair("id", news_id));
		String res = HTTPPost.httpPostWS(params);

		try {
			JSONObject jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			if (flag == 0) {
				JSONObject jos = new JSONObject(jo.getString("obj"));
				list_sfzxs = new SFZX(jos.getString("id"), jos
						.getString("lawWinTitle"), jos.getString("lawWinTime"),
						jos.getString("lawWinContext"), jos
								.getString("lawWinAuthor"), jos
								.getString("lawWinSource"), jos
								.getString("lawWinUser"));
				type = 1;
			}
		} catch (JSONException je) {

		}

	}

	/**
	 * Runs on the worker thread and sends eventflag 54 with pageNo = number, plus pid and type. A
	 * non-empty obj array replaces the records in the application object and sets type to 1; an
	 * empty array or any JSONException sets type to 11. After two load-mores, number is 60.
	 */
	private void module(int number) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "54"));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(number)));
		params.add(new BasicNameValuePair("pid", String.valueOf(pid)));
		params.add(new BasicNameValuePair("type", str_type));
		String res = HTTPPost.httpPostWS(params);

		try {
			JSONObject jo = new JSONObject(res.toString());
			// The flag and pagecount values are discarded, but getInt throws JSONException when
			// either key is missing, which leads to type 11.
			jo.getInt("flag");

			jo.getInt("pagecount");

			JSONArray array = jo.getJSONArray("obj");
			
			SFZX list_sfzx;
			ArrayList<SFZX> sfzx = new ArrayList<SFZX>();
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) array.opt(i);
					// Constructor argument order is id, phone, post, address, name, Regional,
					// function; getItem() reads them back through the matching getters.
					list_sfzx = new SFZX(jsonObject2.getString("id"),
							jsonObject2.getString("phone"),
							jsonObject2.getString("post"),
							jsonObject2.getString("address"),
							jsonObject2.getString("name"),
							jsonObject2.getString("Regional"),
							jsonObject2.getString("function"));
					sfzx.add(list_sfzx);
				}

				app.setSfzx(sfzx);
				type = 1;
			} else {
				type = 11;
			}
		} catch (JSONException je) {

			type = 11;
		}

	}

	/**
	 * Posts eventflag 53 with type 3 through UpLoad and only parses the reply.
	 */
	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "3"));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			jo.getInt("flag");

		} catch (JSONException je) {
		}

	}

	/**
	 * Any existing dialog is dismissed first so mDialog refers to the single visible loading
	 * dialog.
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
	 * Appends the records held by the application object after the rows already in lvdata rather
	 * than replacing them.
	 */
	private void getItem() {
		array_sfzx = app.getSfzx();
		for (int i = 0; i < array_sfzx.size(); i++) {
			// 以下为初始化ListView数据
			HashMap<String, Object> map = new HashMap<String, Object>();
			SFZX sfxz = array_sfzx.get(i);
			map.put("item_name", sfxz.getName());
			map.put("item_address", sfxz.getAddress());
			map.put("item_tel", sfxz.getPhone());
			// The text "null" from the server is shown as an empty function field.
			if (sfxz.getFunction().equals("null")) {
				map.put("item_function", "");
			} else {
				map.put("item_function", sfxz.getFunction());
			}
			map.put("item_post", sfxz.getPost());
			map.put("item_regional", sfxz.getRegional());
			lvdata.add(map);
		}

		// onRefresh resets list_more to 0, so initView() runs again after a refresh and binds a
		// new adapter.
		if (list_more == 0) {
			initView();

		}
		list_more++;

	}

	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			msg.getData().getString("color");
			// mDialog is non-null here because showRequestDialog() ran in onCreate before the
			// first thread was started.
			if (mDialog.isShowing()) {

				mDialog.dismiss();
			}
			if (eventFlag == 0) {
				if (type == 1) {
					getItem();
					if(listMore==1){
						sfxz_adapter.notifyDataSetChanged();
						mListView.stopLoadMore();
					}else if(listMore==2){
						
						mListView.setAdapter(sfxz_adapter);
					}
					
					type = 0;
				} else {
					// A failure on the first load closes the screen; a failure after load-more
					// keeps the list and only stops the footer.
					if(listMore==0){
						Toast.makeText(getApplicationContext(), "数据加载失败！网络不通畅！",
								Toast.LENGTH_SHORT).show();
						SFSActivity.this.finish();
					}else{
						Toast.makeText(getApplicationContext(), "没有更多数据！",
								Toast.LENGTH_SHORT).show();
						mListView.stopLoadMore();
					}
					
		
				}
			} else {
				if (type == 1) {
					// 详细页面
					type = 0;
				}
			}
		};
	}

	/**
	 * Each instance performs one fetch and posts one message; a new instance is created per
	 * request because a Thread can be started only once.
	 */
	private class UIThread extends Thread {
		@Override
		public void run() {
			try {
				if (eventFlag == 1) {
					statistics();
					news_detail();
				} else {
					module(count);
				}

				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// A new Message has what 0, which busy() detects with hasMessages(0) until the handler
			// has taken it.
			Message msg = new Message();

			Bundle data = new Bundle();
			data.putString("color", "黄色");
			msg.setData(data);
			UIhandler.sendMessage(msg);
		}
	}

	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	/**
	 * Stops both the header and footer animations and sets the refresh time in month-day
	 * hour:minute:second form.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.setRefreshTime(date);

	}

	@Override
	public void onRefresh() {
		// The refresh begins 5000 ms after the pull gesture.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					onLoad();
					return;
				}
				// Clears the rows and resets paging so the next fetch sends pageNo 20 and
				// initView() builds a fresh adapter.
				lvdata.clear();
				mListView.setAdapter(sfxz_adapter);
				list_more = 0;
				count = 20;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
				// Called right after the thread starts, so the header stops before the data
				// arrives; no loading dialog is shown for a refresh.
				onLoad();
			}
		}, 5000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
// While a fetch is in progress only the footer is stopped, and count stays unchanged.
if (busy()) {
	mListView.stopLoadMore();
	return;
}

				// The first load-more raises count from 20 to 40, which module() sends as pageNo.
				count = count + 20;

				listMore=1;
				eventFlag = 0;

				thread = new UIThread();
				thread.start();
			}
		}, 5000);
	}
	


}
