/*
 * Shows a searchable list of appraisal organisations read from a local database, and lets the user
 * refresh that database from a server. Each edit of the search box stores the text in key_word and
 * re-runs listCompany, which reopens the cursor field c that both the list rows and the item click
 * handler read. The update button sets statistics to 1 and starts a UIThread that calls module()
 * to replace the local rows. An item click starts a UIThread with statistics at 0, which calls
 * statistics() instead. Each worker run ends by posting a message to UIHandler on the main thread,
 * which closes the progress dialog, reports an update's result from type, and resets statistics to
 * 0.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.bean.Appraisal;
import com.rentador.util.DBOperate;
import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
import com.rentador.util.ListAdministrationIntroAdapter;
import com.rentador.util.UpLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppraisalActivity extends Activity {

	private APPApplication app;
	private DBOperate dbHelper;

	private LinearLayout lay_btn_search, lay_text_search;
	private Button btn_update;
	private TextView title;

	private EditText et_text;
	/**
	 * Filter passed to selectAppraisal; rewritten on every edit of et_text.
	 */
	private String key_word = "";

	private ListView list_company;

	private UIHandler UIhandler;
	private Dialog mDialog = null;
	/**
	 * Result flag written by module() on the worker thread and read by UIHandler: 1 after a
	 * non-empty server list was stored, 0 otherwise.
	 */
	private int type = 0;

	private Bundle getBundle;

	/**
	 * Cursor from the latest listCompany query, kept open so the item click handler can move it to
	 * the clicked row; it is closed only when the next query replaces it.
	 */
	private Cursor c;

	private Button btn_cancel, btn_search;

	/**
	 * Selects the worker's job and the handler's reaction: 1 means a data update (module), 0 means
	 * the statistics() request.
	 */
	private int statistics = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_legal_service);

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						AppraisalActivity.this);
				alert.setTitle("拨号").setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:0579-12348"));
								startActivity(intent);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
				alert.show();
			}
		});

		et_text = (EditText) findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke re-queries the database, so the list follows the box text as it
				// is typed.
				key_word = et_text.getText().toString();
				listCompany();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lay_btn_search = (LinearLayout) findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout) findViewById(R.id.lay_search);

		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Cancel and search only swap which of the two search layouts is visible; the typed
		// keyword stays in effect after cancel.
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lay_text_search.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
			}

		});
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lay_btn_search.setVisibility(View.GONE);
				lay_text_search.setVisibility(View.VISIBLE);
			}

		});
		// 更新：从服务器下载列表存入本地数据库
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(AppraisalActivity.this);
				alert.setTitle("更新");
				alert.setMessage("确定更新数据？");
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Set before the thread starts so UIThread.run picks module() and
						// UIHandler treats the reply as an update result.
						statistics = 1;
						showRequestDialog();
						thread = new UIThread();
						thread.start();
					}
				}).setNegativeButton("取消", null);
				alert.show();
			}
		});

		// Created on the main thread, so messages posted from UIThread are handled there and may
		// touch views.
		UIhandler = new UIHandler();
		app = (APPApplication) getApplicationContext();
		dbHelper = new DBOperate(this);

		title = (TextView) findViewById(R.id.title);

		getBundle = this.getIntent().getExtras();
		// The starting intent must carry extras, or getBundle is null here.
		title.setText(getBundle.getString("title"));

		list_company = (ListView) findViewById(R.id.list_company);

		listCompany();
	}

	// 查询评估机构
	private void listCompany() {
		// The previous cursor is closed first, so each refresh leaves one open query.
		if (c != null) {
			c.close();
		}
		c = dbHelper.selectAppraisal(key_word);

		ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_name",
					c.getString(c.getColumnIndex("appraisal_name")));
			map.put("item_address",
					c.getString(c.getColumnIndex("appraisal_address")));
			// Only the first number before the "、" separator goes into the list, e.g. "111、222"
			// shows "111"; the click handler passes the full string on.
			map.put("item_tel",
					c.getString(c.getColumnIndex("appraisal_phone")).split("、")[0]);
			lvdata.add(map);
		}

		ListAdministrationIntroAdapter adapter = new ListAdministrationIntroAdapter(
				this, lvdata);
		list_company.setAdapter(adapter);
		list_company.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click also starts a worker; with statistics at 0 it sends the statistics()
				// request and UIHandler only resets the flag.
				thread = new UIThread();
				thread.start();
				// arg2 is the list position, which matches the cursor row because lvdata was built
				// in cursor order.
				c.moveToPosition(arg2);
				Intent intent = new Intent();
				intent.setClass(AppraisalActivity.this, ListMore2Activity.class);
				Bundle setBundle = new Bundle();
				setBundle.putString("item_name",
						c.getString(c.getColumnIndex("appraisal_name")));
				setBundle.putString("item_address",
						c.getString(c.getColumnIndex("appraisal_address")));
				setBundle.putString("item_tel",
						c.getString(c.getColumnIndex("appraisal_phone")));
				// Keys go out as coded: item_pro carries the ywfw column and item_ywfw carries
				// remarks.
				setBundle.putString("item_pro",
						c.getString(c.getColumnIndex("ywfw")));
				setBundle.putString("item_ywfw",
						c.getString(c.getColumnIndex("remarks")));
				setBundle.putString("item_id",
						c.getString(c.getColumnIndex("appraisal_id")));
				intent.putExtras(setBundle);
				startActivity(intent);
			}
		});
	}

	UIThread thread;

	// 处理UI显示
	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			// Only an update run has a dialog to close and a result to report.
			if (statistics == 1) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (type == 1) {
					// Re-querying rebuilds the list from the rows module() just stored.
					listCompany();
					Toast.makeText(getApplicationContext(), "更新成功！！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "更新失败！！",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Resetting here makes the next worker, such as one started by an item click, run
			// statistics() instead of another update.
			statistics = 0;
		}
	}

	// 工作线程
	private class UIThread extends Thread {
		@Override
		public void run() {
			try {
				// Both network requests run here, off the main thread.
				if (statistics == 1) {
					module();
				} else {
					statistics();
				}

				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The message is sent even when parsing failed, so an update's dialog is dismissed and
			// a failure toast shown.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			UIhandler.sendMessage(msg);
		}
	}

	private void module() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "24"));
		String res = HTTPPost.httpPostWS(params);
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			jo.getInt("flag");
			JSONArray array = jo.getJSONArray("obj");
			// An empty obj array leaves the stored rows untouched and reports failure.
			if (array.length() > 0) {
				// Old rows are deleted before inserting, so the table ends up holding exactly the
				// server list; a JSONException part way through leaves only the rows stored so far
				// and sets type to 0.
				dbHelper.deleteAppraisal();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) array.opt(i);
					Appraisal appraisal = new Appraisal(jsonObject2
							.getString("id"), jsonObject2
							.getString("appraisalAddress"), jsonObject2
							.getString("regional"), jsonObject2
							.getString("appraisalPhone"), jsonObject2
							.getString("remarks"), jsonObject2
							.getString("appraisalName"), jsonObject2
							.getString("ywfw"));
					dbHelper.updateAppraisal(appraisal);
				}
				type = 1;
			} else
				type = 0;
		} catch (JSONException e) {
			type = 0;
		}
	}

	/**
	 * Posts through UpLoad rather than HTTPPost; the reply is only parsed, and JSON errors are
	 * swallowed so the worker still posts its message.
	 */
	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "14"));
		String res = UpLoad.httpPostWS(params);
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			jo.getInt("flag");
		} catch (JSONException e) {
		}
	}

	/**
	 * Any earlier dialog is dismissed first so mDialog always refers to the one UIHandler will
	 * close.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在更新中...请耐心等待1-2分钟");
		mDialog.show();
	}
}
