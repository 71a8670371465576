/*
 * Lists offices for one module, fetched page by page from the web service, and opens the detail
 * screen for a tapped row. onCreate reads the type and pid extras, shows a loading dialog and
 * starts a worker thread. The worker posts the request, parses the JSON into SFZX objects kept on
 * the application object and records the outcome in the type field, then sends a message to
 * UIHandler on the main thread. UIHandler turns the stored objects into rows, or reports a
 * failure. Pull-to-refresh and load-more each wait five seconds, then start a new worker unless
 * one is still running or its answer is still pending.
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

public class SQJZZFDDActivity extends Activity implements IXListViewListener {
	/**
	 * Rows backing the adapter, keyed item_name, item_address, item_tel, item_function, item_post
	 * and item_regional. getItem appends to it and refresh clears it.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	private Bundle getBundle;
	/**
	 * Batches added since the last refresh; 0 means the adapter has not been built yet.
	 */
	private int list_more = 0;
	private XListView mListView;
	private Handler mHandler;
	/**
	 * Sent as pageNo. It starts at 20, grows by 20 with each load-more and goes back to 20 on
	 * refresh.
	 */
	private int count = 20;
	private Dialog mDialog = null;
	UIThread thread;
	private SFZX list_sfzxs;
	private ArrayList<SFZX> array_sfzx;
	private UIHandler UIhandler;
	private ListsfxzIntroAdapter sfxz_adapter;
	private APPApplication app;
	/**
	 * Written by the worker and read by the handler: 1 means rows arrived, and 11 means an empty
	 * array or a parse failure.
	 */
	private int type = 0;
	private int eventFlag = 0;
	private int pid;
	private String news_id = "";
	private String str_type;
	/**
	 * Picks the handler branch: it stays 0 for the first load and is 1 after a load-more.
	 */
	private int listMore = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sqjzzfdd);
		
		getBundle = this.getIntent().getExtras();	
		str_type = getBundle.getString("type");
		pid = getBundle.getInt("pid");
		
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View V) {
				AlertDialog.Builder alert = new AlertDialog.Builder(SQJZZFDDActivity.this);

				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");

				alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int whichButton) {

								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "0579-12348"));
								startActivity(intent);
							}

						}).setNegativeButton("取消",new DialogInterface.OnClickListener() {											
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
				alert.show();
			}
		});
		// The list calls onRefresh and onLoadMore on this activity.
		mListView.setXListViewListener(this);
		// Created on the main thread, so the delayed runnables below run there too.
		mHandler = new Handler();

		// 退出按钮
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				finish();
			}
		});

		// 帮助按钮
		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				startActivity(new Intent(SQJZZFDDActivity.this,HelpActivity.class));
			}
		});

		app = (APPApplication) getApplicationContext();
		UIhandler = new UIHandler();
		// The dialog is shown before the worker starts; UIHandler dismisses it when the answer
		// arrives.
		showRequestDialog();
		thread = new UIThread();
		thread.start();
	}

	/**
	 * Keeps the blocking network call off the main thread and hands its outcome over only through
	 * fields and the message.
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

				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 通过消息将线程执行结果通知到UI线程
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			// A new Message keeps what at 0, which is the code busy() looks for while the answer
			// waits in the queue.
			UIhandler.sendMessage(msg);
		}
	}

	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (eventFlag == 0) {
				if (type == 1) {
					// Appends the stored batch to lvdata and builds the adapter on the first
					// batch.
					getItem();

					if (listMore == 1) {
						sfxz_adapter.notifyDataSetChanged();
						mListView.stopLoadMore();
					} else if (listMore == 2) {
						mListView.setAdapter(sfxz_adapter);
					}
					// Reset so that the next request has to set success again for itself.
					type = 0;
				} else {
					// With listMore at 0 the first load failed, so the screen closes. After a
					// load-more the same failure only means there are no more rows.
					if (listMore == 0) {
						Toast.makeText(getApplicationContext(), "数据加载失败！网络不通畅！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "没有更多数据！",
								Toast.LENGTH_SHORT).show();
						mListView.stopLoadMore();
					}
				}
			} else {
				if (type == 1) {
					type = 0;
				}
			}
		}
	}

	/**
	 * Runs once per refresh cycle, from getItem, when list_more is still 0.
	 */
	private void initView() {		
		sfxz_adapter = new ListsfxzIntroAdapter(this, lvdata);
		mListView.setAdapter(sfxz_adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 列表头部占第一个位置，数据下标需减一
				Bundle setBundle = new Bundle();

				// Copies each field of the tapped row under the keys SFXZDHDetailActivity reads.
				setBundle.putString("office_address", lvdata.get(position - 1)
						.get("item_address").toString());
				setBundle.putString("office_name", lvdata.get(position - 1)
						.get("item_name").toString());
				setBundle.putString("office_phone", lvdata.get(position - 1)
						.get("item_tel").toString());
				setBundle.putString("office_function", lvdata.get(position - 1)
						.get("item_function").toString());
				setBundle.putString("office_post", lvdata.get(position - 1)
						.get("item_post").toString());
				setBundle.putString("office_regional", lvdata.get(position - 1)
						.get("item_regional").toString());
				setBundle.putString("title", "社区矫正执法大队");
			
				Intent intent = new Intent();
				intent.putExtras(setBundle);
				intent.setClass(SQJZZFDDActivity.this, SFXZDHDetailActivity.class);
				startActivity(intent);
			}
		});
	}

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
				list_sfzxs = new SFZX(jos.getString("id"),
						jos.getString("lawWinTitle"),
						jos.getString("lawWinTime"),
						jos.getString("lawWinContext"),
						jos.getString("lawWinAuthor"),
						jos.getString("lawWinSource"),
						jos.getString("lawWinUser"));
				type = 1;
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * pid and str_type come from the launching Intent and select the module; number is the growing
	 * count.
	 */
	private void module(int number) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "54"));
		params.add(new BasicNameValuePair("pageNo",String.valueOf(number)));
		params.add(new BasicNameValuePair("pid", String.valueOf(pid)));//判断哪个模块的字段
		params.add(new BasicNameValuePair("type", str_type));

		String res = HTTPPost.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			// getInt throws JSONException when flag or pagecount is missing, which sends control
			// to the catch and sets type 11.
			jo.getInt("flag");
			jo.getInt("pagecount");
			JSONArray array = jo.getJSONArray("obj");
			SFZX list_sfzx;
			ArrayList<SFZX> sfzx = new ArrayList<SFZX>();
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// Each element is cast to JSONObject, and getString throws if any of the seven
					// keys is missing.
					JSONObject jsonObject = (JSONObject) array.opt(i);
		
					list_sfzx = new SFZX(jsonObject.getString("id"), jsonObject.getString("phone"), jsonObject.getString("post"),
							jsonObject.getString("address"), jsonObject.getString("name"), 
							jsonObject.getString("Regional"), jsonObject.getString("function"));
					sfzx.add(list_sfzx);
				}
				// Replaces the batch on the application object; getItem reads it back on the main
				// thread.
				app.setSfzx(sfzx);
				type=1;
			}else{
				type=11;
			}
		} catch (JSONException e) {
			type=11;
		}
	}

	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "3"));
		String res = UpLoad.httpPostWS(params);
		try {
			new JSONObject(res.toString()).getInt("flag");
		} catch (JSONException e) {
		}
	}

	private void showRequestDialog() {
		// Dismisses any earlier dialog first so that only one is on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}

	/**
	 * Example: a batch of three offices appends three maps; list_more goes from 0 to 1 and
	 * initView runs, while later batches only append.
	 */
	private void getItem() {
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
		if (list_more == 0) {
			initView();
		}
		list_more++;
	}

	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		// Counts as busy while the worker is alive or its result message has not been handled yet.
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Month-day hour:minute:second is shown as the last refresh time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		// Runs five seconds after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {		
				// A load is in flight, so only the pull indicators are stopped.
				if (busy()) {
					onLoad();
					return;
				}
				lvdata.clear();	
				// Reattaching the now-empty adapter clears the visible list before new rows
				// arrive.
				mListView.setAdapter(sfxz_adapter);
				// With list_more back at 0, getItem builds a new adapter for the fresh first
				// batch.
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
				// Example: after two load-mores the request sends pageNo 60.
				count = count + 20;
				// Makes the handler stop the load-more footer on success, or report that there is
				// no more data on failure.
				listMore = 1;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
			}
		}, 5000);
	}
}
