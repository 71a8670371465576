/*
 * Shows a paged list of entries fetched from a web service and opens one entry's details when its
 * row is tapped. Each request runs on a fresh UIThread, which posts form fields through
 * UpLoad.httpPostWS and leaves its result in shared fields (type, news_law) and in the application
 * object. It then sends one message to UIHandler on the main thread, which dismisses the loading
 * dialog and acts on eventFlag and type. Pull-to-refresh and load-more each wait 5 seconds, then
 * start a new thread only if busy() reports nothing pending, so two workers never write these
 * fields at once.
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

public class PFZCActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * Rows backing the SimpleAdapter. Each map holds ittitle and ittime for display and item_id
	 * for the detail request. getItem appends rows, and only onRefresh clears them.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	private UIHandler UIhandler;
	/**
	 * Counts getItem calls since the last refresh. While it is 0, the next getItem builds and
	 * attaches the adapter.
	 */
	private int list_more=0;
	/**
	 * Sent as pageNo. It starts at 20, grows by 20 on each load-more (20, 40, 60…) and returns to
	 * 20 on refresh.
	 */
	private int count=20;
	private SimpleAdapter adapter_answer;
	private XListView mListView;
	private Handler mHandler;
	private APPApplication app;
	private Dialog mDialog=null;
	/**
	 * Result code the worker writes and the handler reads. It is 1 after a good reply and 11 after
	 * an empty or unparsable list. The handler sets it back to 0 once it has used a success.
	 */
	private int type=0;
	private LawsWindows news_law;
	/**
	 * Selects the request: 0 fetches the list and 1 fetches the tapped entry's details. After a
	 * tap it stays 1 until refresh or load-more sets it back to 0.
	 */
	private int eventFlag=0;
	private String news_id="";
	/**
	 * 0 while only the first load has run and 1 after any load-more. The handler uses it to choose
	 * how to update the list and whether to report that no more data came.
	 */
	private int listMore=0;
	private ArrayList<LawsWindows> lawsWindows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pfzc);
		
		ImageButton top_call=(ImageButton)findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert=new AlertDialog.Builder(PFZCActivity.this);
				alert.setTitle("拨号");   
				alert.setMessage("确定呼叫12348热线？");   
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener(){   
					@Override   
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"0579-12348"));
						PFZCActivity.this.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener(){   
					@Override   
					public void onClick(DialogInterface dialog, int whichButton) {   
					}
				}).create();
				alert.show();
			}
			
		});
		
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		ImageButton back=(ImageButton)findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				PFZCActivity.this.finish();
			}
		});
		
		ImageButton help=(ImageButton)findViewById(R.id.top_help);
		help.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				 Intent intent=new Intent(PFZCActivity.this,HelpActivity.class);
				 PFZCActivity.this.startActivity(intent); 
			}
		});
		
		// The cast requires the manifest's Application class to be APPApplication. The list
		// fetched on the worker thread is handed to the main thread through it.
		app=(APPApplication) getApplicationContext();
		UIhandler=new UIHandler();
		// The first load starts at once with eventFlag 0 and count 20, behind the loading dialog.
		showRequestDialog();
		thread=new UIThread();
		thread.start();
	}
	
	private void initView(){
		adapter_answer=new SimpleAdapter(PFZCActivity.this,lvdata,R.layout.pfzc_adapter,
					new String[]{"ittitle","ittime"},new int[]{R.id.itemtitle,R.id.item_time});
		mListView.setAdapter(adapter_answer);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Ignoring taps while a request is pending keeps a second worker from overwriting
				// news_id, eventFlag and type.
				if (busy()) {
					return;
				}
				showRequestDialog();
				// The position is shifted down by one before indexing lvdata, so the row at
				// position 1 reads lvdata entry 0.
				news_id=lvdata.get(arg2-1).get("item_id").toString();
				eventFlag=1;
				
				thread=new UIThread();
				thread.start();
			}
		});
	}
	
	/**
	 * Fetches one entry by news_id with eventflag 13. Only a reply whose flag is 0 builds news_law
	 * and sets type to 1. Any other flag, or a JSON error, leaves type unchanged, so the handler
	 * opens nothing.
	 */
	private void news_detail(){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("eventflag", "13"));
		params.add(new BasicNameValuePair("id", news_id));
		String res=UpLoad.httpPostWS(params);   
		try {
			JSONObject jo=new JSONObject(res.toString());
			int flag=jo.getInt("flag");
			if(flag==0){
				JSONObject jos=new JSONObject(jo.getString("obj"));
				news_law=new LawsWindows(jos.getString("id"),jos.getString("lawWinTitle"),jos.getString("lawWinTime"),jos.getString("lawWinContext"),
							jos.getString("lawWinAuthor"),jos.getString("lawWinSource"),jos.getString("lawWinUser"));
				type=1;
			}
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * Fetches list page number with eventflag 11 and type 1. Each element yields a LawsWindows
	 * built from id, title and time. The whole batch is stored in the application, and type
	 * reports the outcome.
	 */
	private void module(int number){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("eventflag", "11"));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(number)));
		String res=UpLoad.httpPostWS(params);   
		try {
			JSONObject jo=new JSONObject(res.toString());
			int flag=jo.getInt("flag");
			int pagecount=jo.getInt("pagecount");
			JSONArray array = jo.getJSONArray("obj");
			ArrayList<LawsWindows> laws=new ArrayList<LawsWindows>();
			// An empty obj array counts as no more data, the same as a parse failure: type becomes
			// 11 and the handler shows its toast when listMore is not 0.
			if(array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = (JSONObject) array.opt(i);
					LawsWindows news=new LawsWindows(jsonObject.getString("id"),jsonObject.getString("lawWinTitle"),jsonObject.getString("lawWinTime"));
					laws.add(news);
				}
				// This replaces the application's previous batch, and getItem then appends all of
				// it to lvdata.
				app.setLawsWindows(laws);
				type=1;
			}else{
				type=11;
			}
		} catch (JSONException e) {
			type=11;
		}
	}
	
	/**
	 * Posts eventflag 53 with type 3 before each detail fetch. Nothing in the reply changes this
	 * activity's fields.
	 */
	private void statistics(){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "3"));
		String res=UpLoad.httpPostWS(params);   
		try {
			JSONObject jo=new JSONObject(res.toString());
			int flag=jo.getInt("flag");
		} catch (JSONException e) {
			
		}
	}
	
	/*弹出窗口
	 * */
	private void showRequestDialog() {
		// Dismissing the earlier dialog first leaves at most one loading dialog open, and that is
		// the one the handler later dismisses.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(PFZCActivity.this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}
	
	/*获取信息内容*/
	private void getItem(){
		// Turns the latest batch into rows under the keys the adapter and the click handler read.
		lawsWindows=app.getLawsWindows();
		for (int i = 0; i < lawsWindows.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			LawsWindows news=lawsWindows.get(i);
			map.put("ittitle",news.getNews_title());
			map.put("ittime", news.getNews_time());
			map.put("item_id", news.getNews_id());
			lvdata.add(map);
		}
		// The adapter is built only once per refresh cycle. Later batches are shown through
		// notifyDataSetChanged in the handler.
		if(list_more==0){
			initView();
		}
		list_more++;
	}

	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		// The worker's message is created with new Message(), so its what is 0. The check
		// therefore covers both a running thread and a delivered result the handler has not run
		// yet.
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	/**
	 * 停止刷新和加载，并更新刷新时间
	 */
	private void onLoad() {
		// Ends both list indicators and stamps the header with the current time, for example 03-07
		// 14:05:09.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.setRefreshTime(date);
	}

	/**
	 * 下拉重新加载
	 */
	public void onRefresh() {
		// After 5 s, either ends the indicators if a request is pending, or restarts from the
		// first page. Clearing lvdata and resetting list_more to 0 makes the next getItem rebuild
		// the adapter.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					onLoad();
					return;
				}
				lvdata.clear();
				mListView.setAdapter(adapter_answer);
				list_more = 0;
				count = 20;
				eventFlag=0;
				
				thread = new UIThread();
				thread.start();
				// The indicators stop as soon as the worker starts, not when its data arrives.
				onLoad();
			}
		}, 5000);
	}

	/**
	 * 上拉加载更多数据
	 */
	public void onLoadMore() {
		// After 5 s, asks for a count 20 larger and marks the request as a load-more. The
		// indicator only stops here when busy; otherwise the handler stops it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					mListView.stopLoadMore();
					return;
				}
				count = count+20;
				listMore=1;
				eventFlag=0;
				
				thread = new UIThread();
				thread.start();
			}
		}, 5000);
	}
	
	UIThread thread;
	/**
	 * Runs one request chosen by eventFlag. It always sends exactly one message afterwards, even
	 * when the request failed, so the dialog is always dismissed.
	 */
	private class UIThread extends Thread{
		@Override
		public void run() {
			try {
				if(eventFlag==1){
					statistics();
					news_detail();
				}else{
					module(count);
				}
				
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			UIhandler.sendMessage(msg);
		}
	}
	
	/**
	 * Created in onCreate on the main thread, so it runs there and may touch views and start
	 * activities.
	 */
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// List branch. A success appends rows and refreshes the adapter for a load-more.
			// Without a success, a load-more gets a toast and its indicator stopped, while the
			// first load shows nothing.
			if(eventFlag==0){
				if(type==1){
					getItem();
					if(listMore == 1){
						adapter_answer.notifyDataSetChanged(); 
						mListView.stopLoadMore();
					}else if(listMore == 2){
						mListView.setAdapter(adapter_answer);
					}
					type=0;
				}else if(listMore!=0){
					Toast.makeText(getApplicationContext(), "没有更多数据！", Toast.LENGTH_SHORT).show();
					mListView.stopLoadMore();
				}
			}else{
				// Detail branch. On success, the keys put below match the ones PFZCDetailsActivity
				// reads from its extras.
				if(type==1){
					type=0;
					Bundle setBundle=new Bundle();
					setBundle.putString("news_title", news_law.getNews_title());
					setBundle.putString("news_time", news_law.getNews_time());
					setBundle.putString("news_content", news_law.getNews_content());
					setBundle.putString("lawWinAuthor", news_law.getLawWinAuthor());
					setBundle.putString("lawWinSource", news_law.getLawWinSource());
					setBundle.putString("lawWinUser", news_law.getLawWinUser());
					setBundle.putString("title", "普法之窗");
					Intent intent=new Intent();
					intent.putExtras(setBundle);
					intent.setClass(PFZCActivity.this,PFZCDetailsActivity.class);
					PFZCActivity.this.startActivity(intent);
				}
			}
		}
	}

}
