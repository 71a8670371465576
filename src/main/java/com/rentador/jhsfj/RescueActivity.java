/*
 * Lists rescue service organisations stored in a local database, filtered live by a search
 * keyword, and opens a detail screen for a tapped entry. An update button downloads the full list
 * from the server on a UIThread and rewrites the local rows. A tap runs the same thread class to
 * post a usage statistic instead. The statistics field selects which job the thread does and
 * whether UIHandler reports a result, and the handler resets it to 0 after every message. Cursor c
 * stays open between queries because the item click listener reads the tapped row from it.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.bean.Rescue;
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

/**
 * 救助服务机构Activity -- 列表
 */
public class RescueActivity extends Activity {
	private Dialog mDialog = null;
	private int type = 0;
	private UIHandler UIhandler;
	private Bundle getBundle;
	private TextView title;
	/**
	 * Cursor behind the current list. It is kept open after listCompany returns so a tap can read
	 * the full row, and it is closed when the next query replaces it.
	 */
	private Cursor c;
	private DBOperate dbHelper;
	private ListView list_company;
	private LinearLayout lay_btn_search;
	private LinearLayout lay_text_search;
	private Button btn_search;
	private Button btn_cancel;
	private EditText et_text;
	private String key_word = "";
	/**
	 * Job selector shared by the dialog button, the thread and the handler: 1 means download and
	 * rewrite the database, and 0 means post a statistic only.
	 */
	private int statistics = 0;
	private Button btn_update;
	
	/** 第一次调用的方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_legal_service);

		// 拨打电话按钮设置监听
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(RescueActivity.this);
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
		et_text = (EditText) findViewById(R.id.et_text);
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// Re-queries the database on every change to the text, so the list follows the
				// search box as the user types.
				key_word = et_text.getText().toString();
				listCompany();
			}	
		});
		lay_btn_search = (LinearLayout) findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout) findViewById(R.id.lay_search);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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
		// 更新：从服务器下载列表存入本地数据库
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(RescueActivity.this);
				alert.setTitle("更新");
				alert.setMessage("确定更新数据？");
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Must be set before the thread starts, since run() reads it to choose
						// module() over statistics().
						statistics = 1;
						showRequestDialog();
						thread = new UIThread();
						thread.start();
					}
				}).setNegativeButton("取消", null);
				alert.show();
			}
		});
		// 返回按钮设置监听
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();// 关闭本Activity
			}
		});

		// 启动 Activity时完成相应的初始化工作
		UIhandler = new UIHandler();
		dbHelper = new DBOperate(this);
		title = (TextView) findViewById(R.id.title);
		getBundle = this.getIntent().getExtras();
		// Expects the starting Intent to carry extras with a "title" string; if getExtras()
		// returns null, this line throws.
		title.setText(getBundle.getString("title"));
		list_company = (ListView) findViewById(R.id.list_company);
		listCompany();
	}
	
	private void listCompany(){
		// Closing the previous cursor before replacing it keeps only one cursor open at a time.
		if (c != null) {
			c.close();
		}
		c = dbHelper.selectRescue(key_word);
    	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
    	while (c.moveToNext()){
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		map.put("item_name", c.getString(c.getColumnIndex("rescue_name")));
    		map.put("item_address",c.getString(c.getColumnIndex("rescue_address")));
    		// The list shows only the text before the first full-width "（", so "A（B）" becomes "A",
    		// and a value without that bracket is shown whole. The detail screen still receives
    		// the full value.
    		map.put("item_tel", c.getString(c.getColumnIndex("rescue_phone")).split("（")[0]);
    		lvdata.add(map);
    	}
    	ListAdministrationIntroAdapter adapter = new ListAdministrationIntroAdapter(this, lvdata);
		list_company.setAdapter(adapter);
		list_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// 发送活动统计
				thread = new UIThread();
				thread.start();
				// The click position is used directly as the cursor row. This matches because the
				// adapter rows were built in cursor order from this same cursor.
				c.moveToPosition(arg2);
				Intent intent = new Intent();
				intent.setClass(RescueActivity.this,ListMoreActivity.class);
				Bundle setBundle = new Bundle();
				setBundle.putString("item_name",c.getString(c.getColumnIndex("rescue_name")));
				setBundle.putString("item_address",c.getString(c.getColumnIndex("rescue_address")));
				setBundle.putString("item_tel",c.getString(c.getColumnIndex("rescue_phone")));
				intent.putExtras(setBundle);	
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 下载救助服务机构数据并写入本地数据库
	 */
	private void module() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","29"));
		String res = HTTPPost.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			jo.getInt("flag");
			final JSONArray array = jo.getJSONArray("obj");
			// Old rows are deleted only when the server returns at least one item, so an empty
			// reply keeps the existing database contents.
			if (array.length() > 0) {
				dbHelper.deleteRescue();
				for (int i = 0; i < array.length(); i++) {
	            	JSONObject jsonObject2 = (JSONObject) array.opt(i);
	               Rescue rescue = new Rescue(
	            		   jsonObject2.getString("id"),
	            		   jsonObject2.getString("rescuePhone"),
	            		   jsonObject2.getString("rescueAddress"),
	            		   jsonObject2.getString("rescueName")
	            	);
	                // Each parsed item is written after the delete, rebuilding the table from this
	                // reply.
	                dbHelper.updateRescue(rescue);
				}
				// type 1 tells the handler to reload the list and report success; 0 covers both an
				// empty reply and a JSON error.
				type = 1;
			}else{
				type = 0;
			}
		} catch (JSONException e) {
			type = 0;
		}
	}
	

	/**
	 * 活动统计
	 */
	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","53"));
		// Posts a usage statistic tagged with type 12; the reply's flag is parsed and then
		// discarded.
		params.add(new BasicNameValuePair("type","12"));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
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
				if(statistics == 1){
					module();
				} else {
					statistics();
				}
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			// The message is posted after the job whatever its outcome, including when the short
			// sleep is interrupted.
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
			// Only an update run dismisses the dialog and shows a toast; a statistic message has
			// no visible effect.
			if(statistics == 1){
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				if(type==1){	
					// Re-reads the database with the current key_word, so the refreshed rows
					// appear under the active filter.
					listCompany();
					Toast.makeText(getApplicationContext(),"更新成功！！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),"更新失败！！", Toast.LENGTH_SHORT).show();
				}
			}
			// Resetting here means the next tap sends a statistic instead of repeating the
			// download.
			statistics = 0;
		}
	}
	
	
	/** 显示正在更新对话框
	 */
	private void showRequestDialog() {
		// Replaces any earlier dialog, so only one update dialog is on screen.
		if (mDialog != null) { 
			mDialog.dismiss(); 
			mDialog = null; 
		}
		mDialog = DialogFactory.creatRequestDialog(RescueActivity.this, "正在更新中...请耐心等待1-2分钟");
		mDialog.show();
	}
	
}
