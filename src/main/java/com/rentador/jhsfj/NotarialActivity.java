/*
 * Lists notarial offices from the local database, filtered live by the search text. The update
 * button downloads the whole list from the server on a UIThread and replaces the stored rows.
 * Tapping a row starts a UIThread that posts a statistics request and opens ListMore3Activity with
 * that row's columns. The statistics field chooses which request a thread runs: 1 means update.
 * UIHandler resets it to 0 after every message, so only update runs dismiss the dialog and reload
 * the list.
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

import com.rentador.bean.Notarial;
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

@SuppressLint("HandlerLeak")
public class NotarialActivity extends Activity {

	private LinearLayout lay_text_search,lay_btn_search;
	private TextView title;
	private Bundle getBundle;
	private String key_word="";
	private ListView list_company;
	private DBOperate dbHelper;
	/**
	 * Kept open after listCompany so that item clicks can read columns at the tapped position;
	 * each requery closes and replaces it.
	 */
	private Cursor c;
	private Button btn_cancel,btn_search,btn_update;
	private EditText et_text;
	private Dialog mDialog=null;
	private UIHandler UIhandler;
	/**
	 * type is 1 after a successful update and 0 otherwise. statistics marks an update run and must
	 * be set before the thread starts.
	 */
	private int type = 0,statistics = 0;
	UIThread thread;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_legal_service);
		ImageButton top_call = (ImageButton)findViewById(R.id.top_call);
		top_call.setOnClickListener(new ImageButton.OnClickListener(){

			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(NotarialActivity.this)
			   	 .setTitle("拨号")
			   	 .setMessage("确定呼叫12348热线？")
			   	 .setPositiveButton("呼叫", new DialogInterface.OnClickListener()
			   	 {
			   	  public void onClick(DialogInterface dialog, int whichButton)
			   	  {
			   		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse( "tel:0579-12348")); 
			        startActivity(intent);
			   	  }
			   	 })
			   	 .setNegativeButton("取消", new DialogInterface.OnClickListener()
			   	 {
			   	  public void onClick(DialogInterface dialog, int whichButton)
			   	  {
			   	  }
			   	 })
			   	 ;
			   alert.show();//显示
			}

		});
		et_text=(EditText)findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke requeries the database with the whole current text; key_word
				// starts as an empty string for the first query.
				key_word=et_text.getText().toString();
				listCompany();
			}
			
		});
		lay_btn_search=(LinearLayout)findViewById(R.id.lay_btn_search);
		lay_text_search=(LinearLayout)findViewById(R.id.lay_search);
		ImageButton back = (ImageButton)findViewById(R.id.top_meun);
		back.setOnClickListener(new ImageButton.OnClickListener(){

			public void onClick(View arg0) {
				finish();
			}
			
		});
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Cancel swaps the text-input bar back to the search button bar, and the search
				// button below does the reverse.
				lay_text_search.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
				
			}
	
		});
		btn_search=(Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				lay_btn_search.setVisibility(View.GONE);
				lay_text_search.setVisibility(View.VISIBLE);
			}
	
		});
		// 更新：从服务器下载列表存入本地数据库
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(NotarialActivity.this);
				alert.setTitle("更新");
				alert.setMessage("确定更新数据？");
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Set before start() because run() reads it to choose module over
						// statistics.
						statistics = 1;
						showRequestDialog();
						thread = new UIThread();
						thread.start();
					}
				}).setNegativeButton("取消", null);
				alert.show();
			}
		});
		// Created on the main thread so that handleMessage can update views and show toasts.
		UIhandler = new UIHandler();
	    dbHelper=new DBOperate(this);
	    title=(TextView)findViewById(R.id.title);
        getBundle=this.getIntent().getExtras();
        // The screen title comes from the caller's "title" extra, so the launching Intent must
        // carry extras.
        title.setText(getBundle.getString("title"));
        list_company=(ListView)findViewById(R.id.list_company);
        listCompany();
	
	}
	private void listCompany()
	{
		// Closes the previous cursor before requerying, so that only one cursor is held at a time.
		if (c != null) {
			c.close();
		}
		c=dbHelper.selectNotarial(key_word);
		ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
        
        // One map row per record with name, address and phone. The rows follow cursor order, so
        // list positions match cursor rows.
        while (c.moveToNext()) { 
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	map.put("item_name",   
                    c.getString(c.getColumnIndex("notarial_name")));    
            map.put("item_address",   
                    c.getString(c.getColumnIndex("notarial_address")));    
            map.put("item_tel",   
                    c.getString(c.getColumnIndex("notarial_phone"))); 
            lvdata.add(map);
        }
        ListAdministrationIntroAdapter adapter = new ListAdministrationIntroAdapter(this,lvdata);
		list_company.setAdapter(adapter);
	    list_company.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// statistics is 0 here, so this thread posts the statistics request while
				// navigation goes ahead at once.
				thread = new UIThread();
				thread.start();
				// No header row, so tapping the third row reads cursor row 2.
				c.moveToPosition(arg2);
		    	Intent intent=new Intent();	
		    	intent.setClass(NotarialActivity.this, ListMore3Activity.class);
		    	
		    	Bundle setBundle=new Bundle();
		    	setBundle.putString("item_name",c.getString(
                        c.getColumnIndex("notarial_name")));
		    	setBundle.putString("item_address",c.getString(
                        c.getColumnIndex("notarial_address")));
		    	setBundle.putString("item_tel",c.getString(
                        c.getColumnIndex("notarial_phone")));
		    	// Keys and columns are paired as written: item_pro carries ywfw and item_ywfw
		    	// carries remarks, and the receiver reads these keys.
		    	setBundle.putString("item_pro",c.getString(
                        c.getColumnIndex("ywfw")));
		    	setBundle.putString("item_ywfw",c.getString(
                        c.getColumnIndex("remarks")));
		    	setBundle.putString("item_names",c.getString(
                        c.getColumnIndex("notarization_names")));
		    	setBundle.putString("item_id",c.getString(
                        c.getColumnIndex("notarial_id")));
		    	
		    	intent.putExtras(setBundle); 
		    	startActivity(intent);
			}
        });
	}
	/**
	 * Posts eventflag 40. A non-empty obj array clears the notarial table and stores each element,
	 * then sets type 1. An empty array keeps the old rows and sets type 0. A JSONException after
	 * the delete leaves only the rows stored before it and sets type 0.
	 */
	private void module()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","40"));
		String res = HTTPPost.httpPostWS(params);
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			JSONArray array = jo.getJSONArray("obj");
			if(array.length()>0){
				dbHelper.deleteNotarial();
				JSONObject jsonObject;
				for(int i=0;i<array.length();i++)
				{
					jsonObject=(JSONObject)array.opt(i);
					Notarial notarial= new Notarial(jsonObject.getString("id"),jsonObject.getString("notarialAddress"),jsonObject.getString("notarialPhone"),
							jsonObject.getString("regional"),jsonObject.getString("notarialName"),jsonObject.getString("remarks"),
							jsonObject.getString("ywfw"),jsonObject.getString("notarizationNames"));
					dbHelper.updateNotarial(notarial);
				}
				type = 1;
			}else{
				type = 0;
			}
		} catch (JSONException e) {
			type = 0;
		}
	}
	/**
	 * Posts eventflag 53 with type 13 and parses the reply for its flag. Parse errors are
	 * swallowed and type is untouched.
	 */
	private void statistics()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","53"));
		params.add(new BasicNameValuePair("type","13"));
		String res = UpLoad.httpPostWS(params);
		JSONObject jo;
		try {
			jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
		} catch (JSONException e) {
			
		}
	}
	/**
	 * Dismisses any earlier dialog before showing a new one, so only one dialog is referenced.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在更新中...请耐心等待1-2分钟");
		mDialog.show();
	}
	/**
	 * Only update runs (statistics 1) dismiss the dialog and report the result. On success,
	 * listCompany rereads the refreshed table with the current search text.
	 */
	private class UIHandler extends Handler {   
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);   
            msg.getData().getString("color");   
            if(statistics == 1){
            	if(mDialog.isShowing()){
        			mDialog.dismiss();
        		}
            	if(type == 1)
                {
            		listCompany();
            		Toast.makeText(NotarialActivity.this.getApplicationContext(),"更新成功！！",Toast.LENGTH_SHORT).show();	            	
                }else{
                	Toast.makeText(NotarialActivity.this.getApplicationContext(),"更新失败！！",Toast.LENGTH_SHORT).show();	            	
		        }
            }
            // Reset after every message so that a later row-click thread runs statistics rather
            // than an update.
            statistics = 0;
            
        }   
    }
	/**
	 * Runs one request off the main thread and then always sends one message, so the update dialog
	 * is dismissed even when the request fails.
	 */
	private class UIThread extends Thread{   
		public void run(){
			try {
				if(statistics == 1)
				{
					module();
				}
				else
				{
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
}
