/*
 * Lists law offices from a local database, filtered by a typed keyword and a district tab, and
 * shows them in a pull-to-refresh list in pages of 20 rows. Each filter change, refresh or
 * load-more queries the database again and appends part of the result to lvdata, which backs the
 * list adapter. The update and help buttons start a worker thread that downloads the full office
 * list, replaces the stored rows and posts a message to UIHandler, which hides the progress
 * dialog, reloads page one and shows the outcome. The statistics flag chooses what that shared
 * worker does, so it must be set before the thread starts and is cleared by the handler after each
 * message.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.rentador.bean.LawyerOffice;
import com.rentador.util.DBOperate;
import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
import com.rentador.util.ListCompanyIntroAdapter;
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
 * Implements the XListView callbacks onRefresh and onLoadMore, which page through the same query.
 */
public class SearchCompanyListActivity extends Activity implements XListView.IXListViewListener {
	private XListView mListView;
	private ListCompanyIntroAdapter lv_company;

	private FrameLayout lay_frame;
	private Handler mHandler;

	private Button btn_update_company, btn_cancel,btn_search, btn_update;
	
	private LinearLayout lay_btn_search,lay_text_search;
	private EditText et_text; 
	/**
	 * Cursor of the latest query; it stays open after paging so an item click can read the tapped
	 * row, and it is closed before the next query.
	 */
	private Cursor c_company;

	private Dialog mDialog = null;
	UIThread thread;
	private UIHandler UIhandler;
	/**
	 * Set to 1 by module() when rows were downloaded and stored, otherwise 0; read by UIHandler to
	 * pick the result toast.
	 */
	private int type = 0;
	private DBOperate dbHelper;
	private String company_key_word = "";
	private int mark = 0;
	private String company_regional="";
	/**
	 * Rows shown by the adapter; each holds the keys item_name, item_address, item_tel and
	 * item_user.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	/**
	 * Index of the first cursor row the next getItem() call appends; it advances by 20 per call.
	 */
	private int for_start = 0;
	/**
	 * Exclusive end row requested by the latest load-more; it grows by 20 each time and is reset
	 * to 20 whenever the list restarts.
	 */
	private int count = 20;
	/**
	 * When 1, UIThread downloads offices and UIHandler reacts; when 0, UIThread only sends the
	 * usage report.
	 */
	private int statistics = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_company_list);
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						SearchCompanyListActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// ACTION_CALL dials at once rather than opening the dialer, so the
								// dialog is the only confirmation before the call.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:0579-12348"));
								startActivity(intent);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
				alert.show();
			}
		});
		
		//初始化视图
		lay_btn_search = (LinearLayout)findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout)findViewById(R.id.lay_search);
		lay_frame = (FrameLayout)findViewById(R.id.lay_frame);
		
		//返回上一层 
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				SearchCompanyListActivity.this.finish();
			}
			
		});
		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Starts the same download as the update button, but without a confirmation
				// dialog.
				statistics = 1;
				showRequestDialog();
				thread = new UIThread();
				thread.start();
			}
		});
		 
	    UIhandler = new UIHandler();
	    mHandler = new Handler();
		// 流程操作
	    mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		dbHelper = new DBOperate(this);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				lay_text_search.setVisibility(View.GONE);
				lay_frame.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
			}
		});
		
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				lay_btn_search.setVisibility(View.GONE);
				lay_frame.setVisibility(View.VISIBLE);
				lay_text_search.setVisibility(View.VISIBLE);
			}
		});
		
		et_text = (EditText)findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher(){//绑定EditText

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				//监测到EditText内容的变化，修改搜索的关键词
				company_key_word = et_text.getText().toString();
				lvdata.clear();
				// The listener's count parameter hides the field here, so the field has to be
				// qualified with the outer instance.
				SearchCompanyListActivity.this.count = 20;
				for_start = 0;
				getItem(20);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		//更新律所数据
		btn_update_company = (Button) findViewById(R.id.btn_update);
		btn_update_company.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						SearchCompanyListActivity.this);
				alert.setTitle("更新");
				alert.setMessage("确定更新数据？");
				alert.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// statistics must be 1 before the thread starts, because UIThread
								// reads it to choose module() over statistics().
								statistics = 1;
								mark = 2;
								showRequestDialog();
								thread = new UIThread();
								thread.start();
							}
						});

				alert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				alert.show();
			}
		});
		// 组件操作
		//获取RadioGroup控件
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.project_tab_group);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rbtn_bsj://全部
						company_regional = "";
						break;
					case R.id.rbtn_wucheng://婺城律所
						company_regional = "婺城";
						break;
					case R.id.rbtn_jindong://金东律所
						company_regional = "金东";
					    break;
					case R.id.rbtn_lanxi://兰溪律所
						company_regional = "兰溪";
					    break;
					case R.id.rbtn_dongyang://东阳律所
						company_regional = "东阳";
						break;
					case R.id.rbtn_yiwu://义乌律所
						company_regional = "义乌";
						break;
					case R.id.rbtn_yongkang://永康律所
						company_regional = "永康";
						break;
					case R.id.rbtn_pujiang://浦江律所
						company_regional = "浦江";
						break;
					case R.id.rbtn_wuyi://武义律所
						company_regional = "武义";
						break;
					case R.id.rbtn_qingan://磐安律所
						company_regional = "磐安";
						break;
					}
					// A new district filter restarts paging from row 0, the same way a keyword
					// change does.
					lvdata.clear();
					count = 20;
					for_start = 0;
					getItem(20);
				}
		});
		
		//初始化第一次
		getItem(20);
	
		
	}

	// 初始化列表
	private void listCompany() {
			// Replaces the adapter each time, so the list is rebuilt from lvdata and scrolls back
			// to the top.
			lv_company = new ListCompanyIntroAdapter(this, lvdata);
			mListView.setAdapter(lv_company);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// With statistics at 0, this thread only posts the usage report, and the
					// handler does nothing but reset the flag.
					thread = new UIThread();
					thread.start();
					// The list position is one higher than the cursor row, so a tap on position 1
					// reads cursor row 0; this works because lvdata is filled in cursor order from
					// row 0.
					c_company.moveToPosition(arg2 - 1);
					Intent intent = new Intent();
					intent.setClass(SearchCompanyListActivity.this,
							CompanyIntroActivity.class);
					Bundle setBundle = new Bundle();
					
					setBundle.putString("office_address", c_company.getString(c_company.getColumnIndex("office_address")));
					setBundle.putString("office_name", c_company.getString(c_company.getColumnIndex("office_name")));
					setBundle.putString("office_phone", c_company.getString(c_company.getColumnIndex("office_phone")));
					setBundle.putString("office_user", c_company.getString(c_company.getColumnIndex("office_user")));
					
					// A remarks value of five characters or fewer is replaced by a fixed
					// placeholder text.
					if (c_company.getString(c_company.getColumnIndex("remarks")).length()>5) {
						setBundle.putString("remarks", c_company.getString(c_company.getColumnIndex("remarks")));
					}else {
						setBundle.putString("remarks", "略");
					}
					intent.putExtras(setBundle);					
					startActivity(intent);
				}
			});
	}

	// http查询数据
	private void module() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "45"));
		// Runs on the worker thread, because the HTTP post blocks.
		String res = HTTPPost.httpPostWS(params);
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			jo.getInt("flag");
			JSONArray array = jo.getJSONArray("obj");
			if (array.length() > 0) {
				// Old rows are deleted only when the reply holds at least one office, so an empty
				// array leaves the stored list in place.
				dbHelper.deleteLawyerOffice();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) array.opt(i);
					LawyerOffice lawyerOffice = new LawyerOffice(
							jsonObject2.getString("id"),
							jsonObject2.getString("officeName"),
							jsonObject2.getString("officeUser"),
							jsonObject2.getString("officeAddress"),
							jsonObject2.getString("officePhone"),
							jsonObject2.getString("regional"),
							jsonObject2.getString("remarks"));

					dbHelper.updateLawyerOffice(lawyerOffice);
				}
				type = 1;
				
			} else {
				type = 0;
			}
			
		} catch (JSONException e) {
			// A malformed reply or a missing key counts as a failed update; any rows already
			// written stay in the table.
			type = 0;
		}
	}
	
	//http post 统计
	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Fire-and-forget report; both the reply and any parse error are ignored.
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "6"));
		// 上传到服务器
		String res = UpLoad.httpPostWS(params);
		
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			jo.getInt("flag");
		} catch (JSONException e) {
		};
	}

	// 进度条
	private void showRequestDialog() {
		// Dismisses an earlier dialog first, so a repeated tap never leaves an orphan dialog on
		// screen.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(this, "正在更新中...请耐心等待1-2分钟");

		mDialog.show();

	}

	// 获取数据
	private void getItem(int number) {
			// The cursor is reopened on every call, so paging always reflects the current keyword,
			// district and stored data.
			if (c_company != null) {
				c_company.close();
			}
			c_company = dbHelper.selectLawyerOffice(company_key_word,company_regional);

			
			int size = c_company.getCount();
			String[] item_name = new String[size];// 标识名字
			String[] item_tel = new String[size];// 标识电话
			String[] item_address = new String[size];// 标识地址
			String[] item_user = new String[size];// 标识负责人
			int i = 0;
			// Copies every matching row into arrays, even though only rows for_start to number-1
			// are added to the list.
			while (c_company.moveToNext()) {
				// 标识名字
				item_name[i] = c_company.getString(c_company.getColumnIndex("office_name"));
				// 标识地址
				item_address[i] = c_company.getString(c_company.getColumnIndex("office_address"));
				// 标识电话
				item_tel[i] = c_company.getString(c_company.getColumnIndex("office_phone"));
				// 标识负责人
				item_user[i] = c_company.getString(c_company.getColumnIndex("office_user"));
				i++;
			}
			// Clamps the page end to the row count; for example, with 45 rows, load-more calls use
			// ends 40 and then 60, which is clamped to 45, so rows 20–39 and then 40–44 are
			// appended.
			if (size < number) {
				number = size;
			}
			for (int ii = for_start; ii < number; ii++) {
				// 添加到ArrayList
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("item_name", item_name[ii]);
				map.put("item_address", item_address[ii]);
				map.put("item_tel", item_tel[ii]);
				map.put("item_user", item_user[ii]);
				lvdata.add(map);
			}
			// Advances by 20 even when fewer rows were added, so a later call with a clamped end
			// that is not above for_start adds nothing.
			for_start += 20;
			// An end of 20 or less means a first page, or a result of at most 20 rows, so a new
			// adapter is set; larger ends rely on notifyDataSetChanged in onLoadMore.
			if (number <= 20)
				listCompany();

	}

	// 加载完成
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh label shows month, day and time of the last reload.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.setRefreshTime(date);
	}

	public void onRefresh() {
		// The 2-second delay runs on the main thread's Handler, so the database query and adapter
		// changes happen on the UI thread.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				for_start = 0;
				lvdata.clear();
				count = 20;
				getItem(20);
				
				// Resets the adapter so the list shows the refilled lvdata from its first row.
				mListView.setAdapter(lv_company);
				onLoad();

			}
		}, 2000);
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Asks for the next 20 rows; getItem appends only rows from for_start up to this
				// end.
				count += 20;
				getItem(count);
				lv_company.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 2000);
	}

	private class UIThread extends Thread {

		public void run() {

			try {
				// statistics is read here, and the handler reads it again later, so it must not
				// change while the thread runs.
				if (statistics == 1) {
					module();
				}else {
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

			// UIhandler was created on the main thread, so handleMessage runs there and can update
			// views and show toasts.
			UIhandler.sendMessage(msg);
		}
	}

	private class UIHandler extends Handler {

		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			msg.getData().getString("color");
			
			// Only download runs show the dialog and toast; the report run started by an item
			// click falls through to the reset below.
			if (statistics == 1) 
			{
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}

				// On success, page one is rebuilt from the fresh table with the current keyword
				// and district still applied.
				if (type == 1) {
					 for_start=0;
					 lvdata.clear();
					 count = 20;
					 getItem(20);
					Toast.makeText(getApplicationContext(), "更新成功！！",
						Toast.LENGTH_SHORT).show();

				}
				else {
					Toast.makeText(getApplicationContext(), "更新失败！！",
							Toast.LENGTH_SHORT).show();
				}

			}
				// Cleared after every message, so the next item click runs the report instead of
				// the download.
				statistics = 0;
		}
	}

}
