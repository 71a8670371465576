/*
 * Shows one unanswered consultation question passed in through the intent extras and lets a lawyer
 * submit a written reply for it. On submit, a UIThread runs module() off the main thread, which
 * posts the reply fields to the web service and sets type to 1 when the JSON reply carries flag 0.
 * The thread then messages UIHandler, which on the main thread closes the progress dialog and
 * either finishes the activity with a success toast or stays open with a failure toast. The reply
 * category comes from the spinner set up in initView(), and the lawyer's name and phone come from
 * the application object.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.util.DialogFactory;
import com.rentador.util.UpLoad;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LSJDDetailsActivity extends Activity{

	private UIHandler UIhandler;
	/**
	 * Result of the last submit: 0 until the service answers with flag 0, then 1. The worker
	 * thread writes it and UIHandler reads it after the thread's message arrives.
	 */
	private int type = 0;
	private	Dialog mDialog = null;
	private Bundle  getBundle;
	private APPApplication app;
	private TextView tv_time,tv_content;
	private String question_id;
	private EditText et_title,et_content;
	private Spinner sp_type;
	private Button btn_submit;
	/**
	 * Title and content are copied from the edit fields on the main thread before the worker
	 * starts, and str_law_type is set by the spinner listener; module() sends all three as they
	 * stand at that moment.
	 */
	private String str_title,str_content,str_law_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.activity_lsjddetails);
		
		//捕获打电话
  		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
  		top_call.setOnClickListener(new OnClickListener() {
  		public void onClick(View v) {
  			AlertDialog.Builder alert = new AlertDialog.Builder(LSJDDetailsActivity.this);
  			alert.setTitle("拨号");
  			alert.setMessage("确定呼叫12348热线？");
   			alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {
	   				@Override
	   				public void onClick(DialogInterface dialog, int whichButton) {
	   					Uri uri = Uri.parse("tel:0579-12348");//呼出指定号码
	   					Intent it = new Intent(Intent.ACTION_CALL, uri);
	   					startActivity(it);
	   			}
	   		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
	   				@Override
	   				public void onClick(DialogInterface dialog, int whichButton) {
	          			//取消
	          		}
	          }).create();
	          alert.show();//显示对话框
                
  		}
  		});
  		//捕获返回
  		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
  		back.setOnClickListener(new OnClickListener() {
  			public void onClick(View v){         
  				LSJDDetailsActivity.this.finish();
  			}
  		});
  		//捕获操作指南
  		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LSJDDetailsActivity.this, HelpActivity.class));
				
			}
			
		});
		app = (APPApplication) getApplicationContext();
		// The extras "time", "question_content" and "question_id" are the ones LSJDSActivity puts
		// into the intent when a question is opened.
		getBundle = getIntent().getExtras(); 
		UIhandler = new UIHandler();
		btn_submit = (Button)findViewById(R.id.btn_submit);
		sp_type = (Spinner)findViewById(R.id.sp_type);
		tv_time = (TextView)findViewById(R.id.time);
		tv_content = (TextView)findViewById(R.id.letter_content);
		tv_time.setText(getBundle.getString("time"));
		tv_content.setText(getBundle.getString("question_content"));
		et_title = (EditText)findViewById(R.id.et_title);
		et_content = (EditText)findViewById(R.id.et_content);
		question_id = getBundle.getString("question_id");
		btn_submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				str_title = et_title.getText().toString();
				str_content = et_content.getText().toString();	
				// Both title and content must be non-empty. Otherwise the click does nothing and
				// shows no message.
				if(str_title.length()>0&&str_content.length()>0)
				{
					showRequestDialog();//显示加载框
					thread = new UIThread();
		        	thread.start();
				}
			}
			
		});
		
		// The reply rules are shown each time the activity is created; the only button just closes
		// the dialog, so it informs the user but blocks nothing.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("回复咨询人员须知");
  		alert.setMessage("1、 咨询律师应仔细阅读当事人提问内容，做到文明用语，依法书面解答，并署明回复人姓名及所属律师事务所名称、解答日期，以示负责。"+
  				"\n"+" 2、 对符合法律援助条件者应及时告知其法律援助的途径；对咨询人反映的紧急和重要情况，应及时向法律援助中心有关人员反映，予以妥善处理。"+
 				"\n"+" 3、 严格遵守律师职业道德和执业纪律。"+
  				"\n"+" 4、 值班律师收到咨询内容后应尽快回复，一般情况下应在当天下班前回复完毕，特殊疑难复杂问题可以征求专家律师意见后第二天回复。");
   		alert
   		.setPositiveButton("已阅读,并同意",new DialogInterface.OnClickListener() {
         		@Override
         		public void onClick(DialogInterface dialog, int which) {
         			//对话框消失
        		}
       		});
       		alert.show();
		initView();
	}
	
	//初始化
	private void initView() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.sp_type,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_type.setAdapter(adapter);
		sp_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// The label text of the chosen entry is stored, not its position, and that text is
				// sent as question_type.
				str_law_type  = sp_type.getItemAtPosition(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
	}
		/**
		 * Runs on the worker thread and blocks on the HTTP post. Only a reply whose flag is 0
		 * changes type; any other flag or a JSONException leaves type at 0, which UIHandler
		 * reports as a failed submit.
		 */
		private void  module() {
			//参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eventflag", "7"));
			params.add(new BasicNameValuePair("question_id",question_id));
			params.add(new BasicNameValuePair("answer_content",str_content));
			params.add(new BasicNameValuePair("question_title",str_title));
			params.add(new BasicNameValuePair("question_type",str_law_type));
			params.add(new BasicNameValuePair("reply_name",app.getStr_lawyer_name()));
			params.add(new BasicNameValuePair("reply_phone",app.getStr_lawyer_phone()));
			String res = UpLoad.httpPostWS(params);
			try {
				JSONObject jo = new JSONObject(res.toString());
				int flag = jo.getInt("flag");
				if(flag == 0){
					type = 1;
				}
			} catch (JSONException e) {
				
			}
		}
	/**
	 * Dismisses any earlier progress dialog first, so mDialog always refers to the one UIHandler
	 * will close.
	 */
	private void showRequestDialog(){
		if(mDialog!=null)
		{
			mDialog.dismiss();
			mDialog=null;
		}
			
		mDialog = DialogFactory.creatRequestDialog(LSJDDetailsActivity.this, "正在提交..."+"如等待时间过长，请检查网络");
		mDialog.show();
		}	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch views and
	 * finish the activity.
	 */
	private class UIHandler extends Handler {
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
					msg.getData().getString("color");
					if(mDialog.isShowing())
					{											    	
						mDialog.dismiss();
					}
					// Success closes the screen and returns to the list; failure keeps the typed
					// text so the user can submit again.
					if(type == 1){
						Toast.makeText(getApplicationContext(),"提交成功！",Toast.LENGTH_SHORT).show();
						LSJDDetailsActivity.this.finish();
					}else{
						Toast.makeText(getApplicationContext(),"提交失败！",Toast.LENGTH_SHORT).show();
					}
			}
		}
	UIThread thread;
	/**
	 * Calls module() and then sends one message to UIHandler, so the progress dialog is closed
	 * once the request has returned.
	 */
	private class UIThread extends Thread{
		@Override
		public void run(){
			try
			{
				
				module();
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			//发送Message到Handler
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("color", "黄色");
			msg.setData(b);
			UIhandler.sendMessage(msg);
		
		}
	}
}
