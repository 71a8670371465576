/*
 * Shows the user's own consultation questions, found by phone number plus a verification code, in
 * a pull-to-refresh list that can load more rows and open a question's detail. Each network call
 * runs on a fresh UIThread picked by the shared flag string. The worker stores its outcome in the
 * shared type field and posts a message to UIHandler, which closes the loading dialog and updates
 * the screen on the main thread. Rows live in list_my_answer and are filled by getItem from the
 * page saved on the application object. busy() keeps a second request from starting while one is
 * still running or unanswered.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.rentador.bean.CheckQuestion;
import com.rentador.bean.MyQuestion;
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

public class MyAskActivity extends Activity implements XListView.IXListViewListener{
	private Handler mHandler;
	private Dialog mDialog=null;
	private Button btn_get_code,btn_search_question;
	private EditText ed_my_phone,ed_code;
	private APPApplication app;
	/**
	 * Result code written by the worker threads. 41 means a page of questions arrived, 10 a wrong
	 * code, 111 an empty page or unparsable reply, 4 and 0 mean detail success and failure, and
	 * 50/51/52 are outcomes of the code request.
	 */
	private int type=0;
	/**
	 * flag selects the request UIThread makes: "1" fetches a detail, "5" requests a code, "4"
	 * fetches a list page.
	 */
	private String str_phone,str_my_phone,str_code,flag="3";
	private String question_id="";
	private ArrayList<MyQuestion> listMyQuestion;
	private XListView lv_my_answer;
	private SimpleAdapter adapter_my_answer;
	/**
	 * Row maps shown by the list; the keys written in getItem must match the adapter's from-array,
	 * and "item_id" is read back on click.
	 */
	ArrayList<HashMap<String,Object>> list_my_answer=new ArrayList<HashMap<String,Object>>();
	/**
	 * Pages added since the last reset; 0 tells getItem to build the adapter and click listener.
	 */
	private int list_more=0;
	private CheckQuestion list_question;
	/**
	 * Sent as pageNo and grown by 20 per load-more, so the first request sends 20 and one
	 * load-more sends 40.
	 */
	private int count=20;
	/**
	 * 1 means the reply is appended by load-more; 2 means a fresh search or refresh that sets the
	 * adapter again.
	 */
	private int listMore=0;
	private EditText et_search_phone;
	UIThread thread;
	private UIHandler UIhandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ask);
		UIhandler=new UIHandler();
		app=(APPApplication) getApplicationContext();
		mHandler = new Handler();
		lv_my_answer=(XListView) findViewById(R.id.lv_my_answer);
		lv_my_answer.setPullLoadEnable(true);
		lv_my_answer.setXListViewListener(this);
		ed_my_phone=(EditText) findViewById(R.id.et_search_phone);
		ed_code=(EditText) findViewById(R.id.ed_code);
		btn_get_code=(Button) findViewById(R.id.btn_get_code);
		//获取验证码
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				str_phone=ed_my_phone.getText().toString();
				// Only an 11-character phone number sends the code request.
				if(str_phone.length()==11){
					flag="5";
					showRequestDialog();
					thread=new UIThread();
					thread.start();
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确手机号码！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_search_question=(Button) findViewById(R.id.btn_my_search);
		//查看我的咨询
		btn_search_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				str_phone=ed_my_phone.getText().toString();
				str_code=ed_code.getText().toString();
				if(str_code.length()>0){
					list_my_answer.clear();
					lv_my_answer.setAdapter(adapter_my_answer);
					list_more=0;
					listMore=2;
					count=20;
					flag="4";
					showRequestDialog();
					thread=new UIThread();
					thread.start();
				}else if(app.getStr_user_code()==null){
					Toast.makeText(getApplicationContext(), "请输入验证码",
							Toast.LENGTH_SHORT).show();
				}else{
					str_code=app.getStr_user_code();
					str_phone=app.getStr_user_phone();
					list_my_answer.clear();
					lv_my_answer.setAdapter(adapter_my_answer);
					list_more=0;
					listMore=2;
					count=20;
					flag="4";
					showRequestDialog();
					thread=new UIThread();
					thread.start();
				}
			}
		});
	}
	//获取列表
	private void list_my_questions(){
		adapter_my_answer=new SimpleAdapter(MyAskActivity.this,
				list_my_answer,
				R.layout.lsjd, new String[] { "item_type","ittitle","item_time" },
				new int[] { R.id.item_type,R.id.itemtitle ,R.id.itemtime}
				);
		lv_my_answer.setAdapter(adapter_my_answer);
		//设置监听器
		lv_my_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (busy()) {
					return;
				}
				flag="1";
				// Click positions are one ahead of list indexes, so row 1 reads list_my_answer[0].
				question_id=list_my_answer.get(arg2-1).get("item_id").toString();
				showRequestDialog();
				thread=new UIThread();
				thread.start();
			}
		});
	}
	//法律资讯我的咨询列表接口
	private void list_my_question(int pageNo){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "1"));
		params.add(new BasicNameValuePair("questionFlag", ""));
		params.add(new BasicNameValuePair("questionPhone",str_phone));
		params.add(new BasicNameValuePair("quesContext", ""));
		params.add(new BasicNameValuePair("code", str_code));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
		// pageNo is sent as given; the returned rows are stored on the application object and
		// turned into list rows by getItem on the main thread.
		String res=UpLoad.httpPostWS(params);
		try {
			JSONObject jo=new JSONObject(res.toString());
			int flag=jo.getInt("flag");
			JSONArray array=jo.getJSONArray("obj");
			ArrayList<MyQuestion> my_question=new ArrayList<MyQuestion>();
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject jsonObject2=(JSONObject) array.opt(i);
					MyQuestion news=new MyQuestion(
							jsonObject2.getString("id"),
							jsonObject2.getString("time"),
							jsonObject2.getString("quesContext"),
							jsonObject2.getString("quesStatus"),
							jsonObject2.getString("quesType")
					);
					my_question.add(news);
				}
				// A non-empty page also saves the phone and code, so a later search can run with
				// an empty code field.
				app.setMy_question(my_question);
				app.setStr_user_code(str_code);
				app.setStr_user_phone(str_phone);
				type=41;
			}else{
				type=111;
			}
			// A nonzero server flag replaces 41 or 111, so rows parsed with flag 1 still give type
			// 10. A missing "obj" throws first and gives 111 whatever the flag is.
			if(flag!=0){
				type=10;
			}
		} catch (JSONException e) {
			type=111;
		}
	}
	//法律资讯详情接口
	private void check_detail(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "4"));
		params.add(new BasicNameValuePair("id",question_id));
		String res=UpLoad.httpPostWS(params);
		try {
			JSONObject jo=new JSONObject(res.toString());
			int flag=jo.getInt("flag");
			if(flag==0){
				// The "obj" value is read as text and parsed again as a JSON object.
				JSONObject jos=new JSONObject(jo.getString("obj"));
				list_question=new CheckQuestion(
						jos.getString("quesPhone"),
						jos.getString("isOpen"),
						jos.getString("quesType"),	
						jos.getString("quesTitle"),
						jos.getString("quesContext"),
						jos.getString("quesTime"),
						jos.getString("replyContext"),
						jos.getString("replyName"),
						jos.getString("replyPhone"),
						jos.getString("replyTime")
				);
				type=4;
			}else{
				type=0;
			}
		} catch (JSONException e) {
			type=0;
		}
	}
	//法律资讯获取验证码接口
	private void module(String eventflag,int pageno){
		// A request is sent only for flag "5"; for other flags nothing is sent and type keeps its
		// previous value.
		if(eventflag=="5"){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eventflag", "50"));
			params.add(new BasicNameValuePair("lawyer_phone", str_phone));
			String res=UpLoad.httpPostWS(params);
			try {
				JSONObject jo=new JSONObject(res.toString());
				int flag=jo.getInt("flag");
				if(flag==0){
					type=50;
				}else{
					type=51;
				}
			} catch (JSONException e) {
				type=52;
			}
		}
	}
	//法律资讯记录访问次数接口
	private void statistics(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "4"));
		String res=UpLoad.httpPostWS(params);
		try {
			JSONObject jo=new JSONObject(res.toString());
			jo.getInt("flag");
		} catch (JSONException e) {
		}
	}


	//线程的run函数
	private class UIThread extends Thread{
		@Override
		public void run(){
			try {
				// Detail requests and list requests each record a visit before the main call.
				if(flag=="1" || flag=="0"){
					//访问次数
					statistics();
					check_detail();
				}else if(flag=="2" || flag=="3" ||flag=="5"){
					module(flag, count);
				}else if(flag=="4"){
					statistics();
					list_my_question(count);
				}
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The message is posted after every branch, so the dialog is dismissed even when
			// nothing was requested.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			message.setData(bundle);
			UIhandler.sendMessage(message);
		}
	}
	private class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			msg.getData().getString("color");
			if(mDialog!=null && mDialog.isShowing()){mDialog.dismiss();}
			if(type==4){
				// Only a detail fetched by a row click (flag "1") opens the detail screen, with
				// the question fields copied into the extras.
				if(flag=="1"){
					Intent intent=new Intent();
					intent.setClass(MyAskActivity.this,ZXZXIsOkActivity.class);  
					Bundle setBundle = new Bundle();  
					if(list_question.getType()=="null"){
						setBundle.putString("type", "");
					}else{
						setBundle.putString("type", list_question.getType());
					}
					if(list_question.getQuestion_title()=="null"){
						setBundle.putString("question_title", "");
					}else{
						setBundle.putString("question_title", list_question.getQuestion_title());
					}
					setBundle.putString("question_content", list_question.getQuestion_content());
					setBundle.putString("time", list_question.getTime());
					if(list_question.getAnswer_content()=="null"){
						setBundle.putString("answer_content", "");
					}else{
						setBundle.putString("answer_content", list_question.getAnswer_content());
					}
					if(list_question.getReplyName()=="null"){
						setBundle.putString("replyName", "");
					}else{
						setBundle.putString("replyName", list_question.getReplyName());
					}
					intent.putExtras(setBundle);
					startActivity(intent);
				}
			}else if(type==10){
				Toast.makeText(getApplicationContext(), "验证码错误！", Toast.LENGTH_SHORT).show();
				// Builds the adapter and click listener over the cleared rows, so a wrong code
				// still leaves a working empty list.
				list_my_questions();
			}else if(type==11){
			}else if(type==41){
				getItem();
				// Load-more appends to the current adapter and closes the footer; a fresh search
				// or refresh sets the adapter again.
				if(listMore==1){
					adapter_my_answer.notifyDataSetChanged();
					lv_my_answer.stopLoadMore();	
				}else if(listMore==2){
					lv_my_answer.setAdapter(adapter_my_answer);
				}
			}else if(type==42){
				Toast.makeText(getApplicationContext(), "未找到您需要的内容", Toast.LENGTH_SHORT).show();
			}else if(type==50){
				Toast.makeText(getApplicationContext(), "请求成功！", Toast.LENGTH_SHORT).show();
			}else if(type==51){
				Toast.makeText(getApplicationContext(), "改号码暂未提问！", Toast.LENGTH_SHORT).show();
			}else if(type==52){
				Toast.makeText(getApplicationContext(), "请求失败！", Toast.LENGTH_SHORT).show();
			}else if(type==111){
				// With listMore 1 an empty reply ends paging and stops the footer; otherwise
				// nothing matched the search.
				if(listMore!=1){
					Toast.makeText(getApplicationContext(), "未找到您需要的内容！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "没有更多数据！", Toast.LENGTH_SHORT).show();
					lv_my_answer.stopLoadMore();	
				}
			}
		}
	}
	//加载请求
	private void showRequestDialog(){
		// Closes any earlier dialog so repeated requests do not stack dialogs.
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog=null;
		}
		mDialog= DialogFactory.creatRequestDialog(MyAskActivity.this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}
	//返回列表数据
	private void getItem(){
		listMyQuestion=app.getMy_question();
		for(int i=0;i<listMyQuestion.size();i++){
			HashMap<String,Object> map=new HashMap<String,Object>();
			MyQuestion my_question=listMyQuestion.get(i);
			// Only answered questions show their type in brackets; others get an empty label.
			if(my_question.getIs_ok().equals("已解答")){
				map.put("item_type","["+my_question.getQuestion_type()+"]");
			}else{
				map.put("item_type","");
			}
			map.put("ittitle",my_question.getQuesContext());
			map.put("item_isok", my_question.getIs_ok());
			map.put("item_time",my_question.getTime());
			map.put("item_id",my_question.getId());
			list_my_answer.add(map);
		}
		// The first page after a reset creates the adapter over list_my_answer; later pages only
		// add rows to it.
		if(list_more==0){
			list_my_questions();
		}
		list_more++;
	}
	
	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		// Messages posted by UIThread carry what 0, so a queued, unhandled reply also counts as
		// busy.
		return thread != null && (thread.isAlive() || UIhandler.hasMessages(0));
	}

	/**
	 * 停止刷新
	 * */
	private void onLoad(){
		// Stops both indicators and shows the current time in MM-dd HH:mm:ss form.
		lv_my_answer.stopRefresh();
		lv_my_answer.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		lv_my_answer.setRefreshTime(date);
	}
	
	/**
	 * 下拉刷新
	 * */
	@Override
	public void onRefresh() {
		// After 2 seconds either reloads from the first page or, when busy, just stops the
		// indicators.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					onLoad();
					return;
				}
				list_my_answer.clear();
				lv_my_answer.setAdapter(adapter_my_answer);
				list_more=0;
				listMore=2;
				count=20;
				flag="4";
				thread=new UIThread();
				thread.start();
				// The indicator stops at once, before the reply arrives; no loading dialog is
				// shown for a refresh.
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * 上滑动加载更多
	 * */
	@Override
	public void onLoadMore() {
		// After 2 seconds asks for the next page by raising count by 20, so rows from 20 become
		// 40.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					lv_my_answer.stopLoadMore();
					return;
				}
				count=count+20;
				listMore=1;
				flag="4";
				thread=new UIThread();
				thread.start();
			}
		}, 2000);
	}
}
