/*
 * Shows a paged list of case items fetched from a server and opens a detail screen when one is
 * tapped. A background UIThread runs the request that eventFlag selects and puts its outcome in
 * the shared type field, with parsed items stored in the application object. It then posts a
 * message, and UIHandler handles it on the main thread by appending rows to lvdata and updating
 * the XListView. Pull-to-refresh and load-more each wait five seconds and do nothing if a request
 * is still pending. Otherwise refresh resets, and load-more advances, count before a new thread
 * starts.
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

public class ALSFActivity extends Activity implements XListView.IXListViewListener {
	private UIHandler UIhandler;
	private ArrayList<LawsWindows> lawsWindows;
	private SimpleAdapter adapter_answer;
	private APPApplication app;

	/**
	 * Rows behind the adapter. Each map holds the two displayed keys plus the extra fields passed
	 * on when its row is tapped, and only main-thread code changes it.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	/**
	 * Counts getItem calls since the last refresh. While it is 0, getItem builds the adapter
	 * afresh.
	 */
	private int list_more = 0;
	private int count = 20;
	private XListView mListView;
	private Handler mHandler;
	private Dialog mDialog = null;// 加载数据中
	UIThread thread;
	/**
	 * Written by the worker thread and read by UIHandler: 1 means new data is ready, 11 means an
	 * empty page or an unreadable reply, and 0 means the last result was handled.
	 */
	private int type = 0;
	/**
	 * Selects the worker's job: 1 runs statistics then news_detail, and any other value loads the
	 * list. UIHandler branches on the same field, so it must not change between thread start and
	 * message handling.
	 */
	private int eventFlag = 0;
	private LawsWindows news_law;
	private String news_id = "";
    /**
     * 0 for the first load and 1 once load-more has run. With 1, an empty result shows the
     * no-more-data toast, while with 0 it stays silent.
     */
    private int listMore = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alsf);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);

		// 拨打电话
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(ALSFActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// ACTION_CALL dials at once instead of opening the dialer, which requires
						// the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0579-12348"));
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
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ALSFActivity.this, HelpActivity.class));
			}
		});
		// The application object carries the parsed list from the worker thread to the handler.
		app = (APPApplication) getApplicationContext();
		UIhandler = new UIHandler();
		// Shown before the thread starts, so mDialog is non-null by the time handleMessage
		// dismisses it.
		showRequestDialog();
		thread = new UIThread();
		thread.start();

	}

	// 绑定数据，初始化
	private void initView() {
		// The adapter reads lvdata directly, so rows appended later appear once
		// notifyDataSetChanged runs.
		adapter_answer = new SimpleAdapter(this, lvdata, R.layout.pfzc_adapter,
				new String[] { "ittitle", "ittime" }, new int[] { R.id.itemtitle, R.id.item_time });
		mListView.setAdapter(adapter_answer);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 列表带有头部，位置需减一
				Bundle setBundle = new Bundle();
				setBundle.putString("news_title", lvdata.get(arg2 - 1).get("ittitle").toString());
				setBundle.putString("news_time", lvdata.get(arg2 - 1).get("ittime").toString());
				setBundle.putString("news_content", lvdata.get(arg2 - 1).get("news_content").toString());
				setBundle.putString("lawWinAuthor", lvdata.get(arg2 - 1).get("lawWinAuthor").toString());
				setBundle.putString("lawWinSource", lvdata.get(arg2 - 1).get("lawWinSource").toString());
				setBundle.putString("lawWinUser", lvdata.get(arg2 - 1).get("lawWinUser").toString());
				setBundle.putString("title", "案例说法");
				Intent intent = new Intent();
				intent.putExtras(setBundle);
				intent.setClass(ALSFActivity.this, PFZCDetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	private void news_detail() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same eventflag as the list request but without pageNo, sent through UpLoad. Here the
		// reply's obj is read as a single object.
		params.add(new BasicNameValuePair("eventflag", "59"));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			if (flag == 0) {
				JSONObject jos = new JSONObject(jo.getString("obj"));
				news_law = new LawsWindows(jos.getString("id"), jos.getString("lawWinTitle"),
						jos.getString("lawWinTime"), jos.getString("lawWinContext"), jos.getString("lawWinAuthor"),
						jos.getString("lawWinSource"), jos.getString("lawWinUser"));
				// Set only when flag is 0. Otherwise type keeps whatever value it had.
				type = 1;
			}
		} catch (JSONException e) {
		}

	}

	// 通过网络获取案例说法列表
	private void module(int number) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "59"));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(number)));
		String res = HTTPPost.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			jo.getInt("flag");
			jo.getInt("pagecount");
			JSONArray array = jo.getJSONArray("obj");
			// Example: three array entries become three LawsWindows that replace the application's
			// list, with type 1. An empty array gives type 11.
			if (array.length() > 0) {
				ArrayList<LawsWindows> laws = new ArrayList<LawsWindows>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) array.opt(i);
					LawsWindows news = new LawsWindows(jsonObject2.getString("id"),
							jsonObject2.getString("lawWinTitle"), jsonObject2.getString("lawWinTime"),
							jsonObject2.getString("lawWinContext"),
							jsonObject2.getString("lawWinAuthor"),
							jsonObject2.getString("lawWinSource"),
							jsonObject2.getString("lawWinUser"));
					laws.add(news);
				}
				app.setLawsWindows(laws);
				type = 1;
			} else {
				type = 11;
			}
		} catch (JSONException e) {
			// A missing key or malformed reply is treated the same as an empty page.
			type = 11;
		}
	}

	// 统计
	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "3"));
		// The reply is only parsed and any failure is swallowed, so statistics never affects type.
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			jo.getInt("flag");
		} catch (JSONException e) {

		}

	}

	private void showRequestDialog() {
		// Dismisses an earlier loading dialog so that only one is ever on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// 加载中
		mDialog = DialogFactory.creatRequestDialog(ALSFActivity.this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}

	/* 将案例数据装入列表 */
	private void getItem() {
		// 将数据装入ListView
		lawsWindows = app.getLawsWindows();
		// Appends rather than replaces. Refresh clears lvdata first, so a reload starts from an
		// empty list.
		for (int i = 0; i < lawsWindows.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			LawsWindows news = lawsWindows.get(i);
			map.put("ittitle", news.getNews_title());
			map.put("ittime", news.getNews_time());
			map.put("item_id", news.getNews_id());
			map.put("news_content", news.getNews_content());
			map.put("lawWinAuthor", news.getLawWinAuthor());
			map.put("lawWinSource", news.getLawWinSource());
			map.put("lawWinUser", news.getLawWinUser());

			lvdata.add(map);
		}
		if (list_more == 0) {// 首次加载时初始化列表
			initView();
		}
		// Incremented after initView, so later pages reuse the existing adapter.
		list_more = list_more + 1;
	}

	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	private void onLoad() {
		// Stops both indicators, then labels the list with the current month-day and time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.setRefreshTime(date);
	}

	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			// Dismissed on every message, whether or not data arrived.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (eventFlag == 0) {
				if (type == 1) {
					getItem();
					if (listMore == 1) {// 加载更多
						// After load-more, getItem has appended rows to the list the adapter
						// already reads, so a notify is enough.
						adapter_answer.notifyDataSetChanged();
						mListView.stopLoadMore();
					} else if (listMore == 2) {
						mListView.setAdapter(adapter_answer);
					}
 					// Reset so that a later message without new data is not mistaken for success.
 					type = 0;
				} else if (listMore != 0) {
					Toast.makeText(getApplicationContext(), "没有更多数据！", Toast.LENGTH_SHORT).show();
					mListView.stopLoadMore();
				}
			} else {
				// Detail path: opens the detail screen only if news_detail parsed an item.
				if (type == 1) {
					type = 0;
					Bundle setBundle = new Bundle();
					setBundle.putString("news_title", news_law.getNews_title());
					setBundle.putString("news_time", news_law.getNews_time());
					setBundle.putString("news_content", news_law.getNews_content());
					setBundle.putString("lawWinAuthor", news_law.getLawWinAuthor());
					setBundle.putString("lawWinSource", news_law.getLawWinSource());
					setBundle.putString("lawWinUser", news_law.getLawWinUser());
					Intent intent = new Intent();
					intent.putExtras(setBundle);
					intent.setClass(ALSFActivity.this, PFZCDetailsActivity.class);
					startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onRefresh() {
		// Runs on the main thread after 5000 ms.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Only stops the indicator while a request or its undelivered reply is pending.
				if (busy()) {
					onLoad();
					return;
				}
				lvdata.clear();
				// Reattaching the adapter to the cleared lvdata removes the old rows immediately.
				mListView.setAdapter(adapter_answer);
				// With list_more at 0, getItem builds a new adapter when the reply arrives.
				list_more = 0;
				count = 20;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
				// Stops the refresh indicator right away, before the reply arrives.
				onLoad();
			}
		}, 5000);
	}

	@Override
	public void onLoadMore()

	{
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Same pending check as refresh, so two requests never overlap.
				if (busy()) {
					mListView.stopLoadMore();
					return;
				}
				// The page number sent grows by 20 per load-more: 20, 40, 60.
				count = count + 20;
				// Makes the reply handler notify the adapter and show the toast when the page is
				// empty.
				listMore = 1;
				eventFlag = 0;
				thread = new UIThread();
				thread.start();
			}
		}, 5000);
	}

	/**
	 * Each instance performs one request. A fresh thread is created every time because a Thread
	 * cannot be restarted.
	 */
	private class UIThread extends Thread {
		public void run() {
			try {
				if (eventFlag == 1) {// 统计，新闻详情
					statistics();
					news_detail();
				} else {// 案例说法列表
					module(count);
				}
				// The catch covers only the sleep, so the message below is sent in every case.
				Thread.sleep(1);// 没有耗时操作
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A new Message has what 0, which is the code busy() checks for.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			// UIhandler was created in onCreate on the main thread, so handleMessage runs there.
			UIhandler.sendMessage(msg);// 传消息
		}
	}
}
