/*
 * Shows a searchable, region-filtered list of lawyers read from a local database, paging it in
 * steps of 20 rows as the user pulls for more. The keyword box, the region radio group,
 * pull-to-refresh and a finished update all reset the shared paging state (lvdata, for_start,
 * count) and call getItem, which requeries the cursor and appends a slice of rows to lvdata. The
 * update and help buttons set statistics to 1 and start a UIThread that downloads the lawyer list
 * and rewrites the table; UIHandler then reloads the list on the main thread. Tapping a row posts
 * a usage event the same way and opens a detail screen filled from the cursor row at that
 * position.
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

import com.rentador.bean.Lawyer;
import com.rentador.util.DBOperate;
import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
import com.rentador.util.ListLSIntroAdapter;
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

public class SearchLawyerListActivity extends Activity implements XListView.IXListViewListener{
	private APPApplication app;
    private Dialog mDialog = null;
    private EditText et_text;
    private Button btn_cancel, btn_search, btn_update;
    private LinearLayout lay_btn_search, lay_text_search;
	private XListView mListView;
	private Handler mHandler;
	private UIHandler UIhandler;
	/**
	 * Set by module on the worker thread and read by UIHandler: 1 when the download returned at
	 * least one row and the table was rewritten, 0 otherwise.
	 */
	private int type = 0;
	private FrameLayout lay_frame;
	private String lawyer_key_word = "", regional = "";
	UIThread thread;
	/**
	 * Rows shown by the adapter, one map per lawyer keyed item_name, item_sex, item_tel,
	 * item_company and item_pro; getItem appends to it, and every new search clears it first.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	//首次加载后记录现在从哪行开始加载
	private int for_start = 0;
	//记录当前上拉加载到的数量
	private int count = 20;
	/**
	 * Picks what UIThread does: 1 means download and rewrite the lawyer table, any other value
	 * means only post the usage event. UIHandler sets it back to 0 after each run.
	 */
	private int statistics = 0;
	private DBOperate dbHelper;
	/**
	 * Cursor of the current query; the item click handler reads the tapped row from it, so its row
	 * order must match lvdata.
	 */
	private Cursor c_lawyer;
	private ListLSIntroAdapter lv_lvshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_lawyer_list);
		
		/* 拨号 */
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert=new AlertDialog.Builder(SearchLawyerListActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:0579-12348"));
						startActivity(intent);
					}}).setNegativeButton("取消", new DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface arg0, int arg1) {}}).create();
				alert.show();
			}
		});
		
		lay_btn_search = (LinearLayout) findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout) findViewById(R.id.lay_search);
		lay_frame = (FrameLayout) findViewById(R.id.lay_frame);
		
		/* 返回 */
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
        /* 帮助 */
		ImageButton help = (ImageButton) findViewById(R.id.top_help);
        help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				statistics = 1;
				showRequestDialog();
				thread = new UIThread();
				thread.start();			
			}
		});
		
        app = (APPApplication)getApplicationContext();
        UIhandler = new UIHandler();
        mHandler = new Handler();
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
      
        // Keyword handed over through the application object; getItem clears the stored copy after
        // the first query.
        lawyer_key_word = app.getSearch_company_name();
        dbHelper = new DBOperate(SearchLawyerListActivity.this);
        
        et_text = (EditText) findViewById(R.id.et_text);
        /* 搜索框改变 */
        et_text.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lawyer_key_word = et_text.getText().toString();
				//清空数据，重新搜索
				lvdata.clear();
				// The outer field is named explicitly because the callback parameter called count
				// shadows it.
				SearchLawyerListActivity.this.count = 20;
				for_start = 0;
				// Restarts paging at the first 20 matches for the new keyword.
				getItem(20);
			}				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}				
			@Override
			public void afterTextChanged(Editable s) {}
		});
        
        /* 取消查找 */
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				lay_text_search.setVisibility(View.GONE);
				lay_frame.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
			}
		});
        
        /* 开启查找 */
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				lay_btn_search.setVisibility(View.GONE);
				lay_frame.setVisibility(View.VISIBLE);
				lay_text_search.setVisibility(View.VISIBLE);
			}
		});
        
        /* 更新 */
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert=new AlertDialog.Builder(SearchLawyerListActivity.this);
				alert.setTitle("更新");
				alert.setMessage("确定更新数据？");
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						statistics = 1;
						showRequestDialog();
						thread = new UIThread();
						thread.start();	
					}}).setNegativeButton("取消", new DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface arg0, int arg1) {}});
				alert.show();
			}
		});
  
        /* 切换 */
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.project_tab_group);
		radioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){  
					case R.id.rbtn_bsj:
						regional = "";
						break;
					case R.id.rbtn_wucheng:
						regional = "婺城";
						break;
					case R.id.rbtn_jindong:
						regional = "金东";
						break;
					case R.id.rbtn_lanxi:
						regional = "兰溪";
						break;
					case R.id.rbtn_dongyang:
						regional = "东阳";
						break;
					case R.id.rbtn_yiwu:
						regional = "义乌";
						break;
					case R.id.rbtn_yongkang:
						regional = "永康";
						break;
					case R.id.rbtn_pujiang:
						regional = "浦江";
						break;
					case R.id.rbtn_wuyi:
						regional = "武义";
						break;
					case R.id.rbtn_qingan:
						regional = "磐安";
						break;
					default:
						break;
				}
				// A region change resets paging the same way a keyword change does, so the query
				// reruns with the new regional filter.
				lvdata.clear();
				//重置刷新数量
				count = 20;
				//重置首次加载行数
				for_start = 0;
				getItem(20);
			}
		});
		

        // First load shows up to 20 matches for the handed-over keyword in all regions, since
        // regional starts empty.
        getItem(20);
	}
	
	/* 加载列表 */
	private void listLawyer(){
		// Builds a fresh adapter over lvdata each time; getItem calls this only when the requested
		// total is at most 20, while load-more relies on notifyDataSetChanged instead.
		lv_lvshi = new ListLSIntroAdapter(this,lvdata);
		mListView.setAdapter(lv_lvshi);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				//将游标移动到对应position的item
				c_lawyer.moveToPosition(arg2 - 1);
				// statistics is normally 0 here, so this thread only posts the usage event and
				// reloads nothing.
				thread = new UIThread();
				thread.start();
				
				Intent intent=new Intent();
				intent.setClass(SearchLawyerListActivity.this,LSIntroActivity.class);
				Bundle setBundle=new Bundle();
				// Every field comes from the cursor row selected above, which matches the tapped
				// row only while c_lawyer is still the query that filled lvdata.
				setBundle.putString("lawyer_name",c_lawyer.getString(c_lawyer.getColumnIndex("lawyer_name")));
				setBundle.putString("office_name",c_lawyer.getString(c_lawyer.getColumnIndex("office_name")));
				setBundle.putString("lawyer_regional",c_lawyer.getString(c_lawyer.getColumnIndex("lawyer_regional")));
				setBundle.putString("lawyerSex",c_lawyer.getString(c_lawyer.getColumnIndex("lawyerSex")));
				setBundle.putString("lawyer_phone",c_lawyer.getString(c_lawyer.getColumnIndex("lawyer_phone")));
				
				String pro = c_lawyer.getString(c_lawyer.getColumnIndex("lawyer_professional"));
				// A professional value of zero or one characters is replaced by the fixed default
				// label, the same rule getItem applies to the list.
				if(pro.length() > 1){
                	setBundle.putString("lawyer_professional",pro);
                }
                else{
                	setBundle.putString("lawyer_professional","综合");
                }
				
				intent.putExtras(setBundle);
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Runs on UIThread: posts a query to the web service and, when the reply's obj array is
	 * non-empty, deletes every stored lawyer and saves each returned one, then sets type to 1. An
	 * empty array or a JSON error leaves type 0.
	 */
	private void module() {
		//查询
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","48"));
		params.add(new BasicNameValuePair("pageNo","20"));
		String res=HTTPPost.httpPostWS(params);
		try {
		    JSONObject jo = new JSONObject(res.toString());
		    jo.getInt("flag");
		    //判断是否查询成功
		    JSONArray array = jo.getJSONArray("obj");
		    // Deleting happens only after a non-empty reply, so an empty download keeps the stored
		    // list.
		    if (array.length() > 0){
		    	//删除数据库中原有数据
		    	dbHelper.deleteLawyer();
  
		    	for (int i = 0; i < array.length(); i++) {
		    		JSONObject item = (JSONObject) array.opt(i);
		    		// Maps the reply's keys to the Lawyer constructor in the order id, sex,
		    		// region, professional, phone, name, office.
		    		Lawyer lawyer = new Lawyer(item.getString("id"),item.getString("lawyerSex"),item.getString("regional"),item.getString("lawyerProfessional"),item.getString("lawyerPhone"),item.getString("lawyerName"),item.getString("officeName"));
		    	    dbHelper.updateLawyer(lawyer);	
		    	}
		    
		    	type = 1;
		    }
		    else{
		    	//查询失败
		    	type = 0;
		    }
		} catch (JSONException e1) {
		    type = 0;
		}
	}
	
	/**
	 * Replaces any dialog still referenced so mDialog is the one UIHandler will dismiss.
	 */
	private void showRequestDialog(){
        if(mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在更新中...请耐心等待1-3分钟");
        mDialog.show();
    }
	
	/**
	 * Does the network work off the main thread, then sends exactly one message to UIhandler
	 * whatever module or statistics produced, leaving the outcome to type.
	 */
	private class UIThread extends Thread{
		@Override
		public void run() {
			try {
				if(statistics == 1){
					module();
				}
				else{
					statistics();				
				}
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
			Message msg = new Message();	
			Bundle b = new Bundle();
			b.putString("color", "黄色");
			msg.setData(b);
			UIhandler.sendMessage(msg);
		}
	}
		
	/**
	 * Runs on the main thread because it was created there in onCreate. Only an update run
	 * (statistics 1) closes the dialog and, on success, resets paging and reloads the first 20
	 * rows from the rewritten table.
	 */
	private class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
		
			if(statistics == 1){
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
					
				if(type == 1){
					//能够查询
					//重置首次加载行数
					for_start = 0;
					lvdata.clear();
					//重置刷新数量
					count = 20;
					getItem(20);		
					Toast.makeText(getApplicationContext(), "更新成功！！", Toast.LENGTH_SHORT).show();		
				}
				else{
					//更新失败
					Toast.makeText(getApplicationContext(), "更新失败！！", Toast.LENGTH_SHORT).show();	
				}
			}
			// Resetting here makes the next row tap post the usage event instead of downloading
			// again.
			statistics = 0;
		}
	}
	
	//统计添加
	private void statistics() {
		// Posts a usage event through UpLoad; JSON errors are swallowed and type is never touched,
		// so a failed post changes nothing on screen.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","53"));
		params.add(new BasicNameValuePair("type","5"));
		String res=UpLoad.httpPostWS(params);
		
		try {
		    JSONObject jo = new JSONObject(res.toString());
		    jo.getInt("flag");
		} catch (JSONException e1) {
	
		}
	}
	
	//从数据库中获取信息
	private void getItem(int number){
		// Requeries the whole filtered table on every call, copies all rows into arrays, then
		// appends rows for_start up to number to lvdata and advances for_start by 20. Example with
		// 45 matches: the first call adds rows 0 to 19; load-more with count 40 adds 20 to 39;
		// count 60 is capped to 45 and adds 40 to 44.
		if (c_lawyer != null) {
			// Closing the previous cursor before requerying keeps only one cursor open at a time.
			c_lawyer.close();
		}
		c_lawyer = dbHelper.selectLawyer(lawyer_key_word,regional);

		//获取下角标
		int i=0;

		int lcount = c_lawyer.getCount();
		String[] item_name = new String[lcount];
		String[] item_sex = new String[lcount];
		String[] item_tel = new String[lcount];
		String[] item_company = new String[lcount];
		String[] item_pro = new String[lcount];
		
		while (c_lawyer.moveToNext()) {  
			item_name[i] = c_lawyer.getString(c_lawyer.getColumnIndex("lawyer_name"));
			item_sex[i] = c_lawyer.getString(c_lawyer.getColumnIndex("lawyerSex"));
			item_tel[i] = c_lawyer.getString(c_lawyer.getColumnIndex("lawyer_phone"));
			item_company[i] = c_lawyer.getString(c_lawyer.getColumnIndex("office_name"));
			item_pro[i] = c_lawyer.getString(c_lawyer.getColumnIndex("lawyer_professional"));

			i++;		
		}  
		
		// With fewer matches than requested, the end index is capped so the loop stays inside the
		// arrays.
		if (lcount < number) {
			number = lcount;
		}
		for(int k=for_start;k<number;k++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_name", item_name[k]);
			map.put("item_sex", item_sex[k]);
			// Only the text before the first full-width comma is shown, so a row holding several
			// numbers lists the first.
			map.put("item_tel", item_tel[k].split("，")[0]);
			map.put("item_company", item_company[k]);				
			
			if(item_pro[k].length() > 1){
            	map.put("item_pro", item_pro[k]);
            }
            else{
            	map.put("item_pro", "综合");
            }

			lvdata.add(map);
		}		
		for_start = for_start + 20;	
		// A total of 20 or less means a reset, so a new adapter is attached. With fewer than 20
		// matches, load-more also lands here, because number was capped to the match count.
		if(number <= 20){
			listLawyer();
		}
		// Clears the keyword held by the application once a query has run.
		app.setSearch_company_name("");
	}

	/* 刷新停止 */
	private void onLoad() {
		// Ends both pull gestures and stamps the header with the current month, day and time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.setRefreshTime(date);
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		// Waits two seconds on the main thread, then reruns the current search from its first 20
		// rows.
		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				//重置首次加载行数
				for_start = 0;
				lvdata.clear();
				//重置刷新数量
				count = 20;
				getItem(20);
				mListView.setAdapter(lv_lvshi);
				onLoad();
			}
			
		}, 2000);
	}
	
	//上拉更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each pull raises the requested total by 20; getItem appends only the new slice
				// starting at for_start.
				count = count + 20; 
				getItem(count);
				lv_lvshi.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 2000);

	}
}
