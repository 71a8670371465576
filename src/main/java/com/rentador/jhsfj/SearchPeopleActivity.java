/*
 * Loads the people listed under one notarial id, taken with a display name from the launching
 * intent, and shows them in a list whose rows do nothing when tapped. onCreate shows a loading
 * dialog and starts UIThread, which posts the id to the web service and fills lvdata off the main
 * thread. UIThread then messages UIHandler, which closes the dialog and either attaches the
 * adapter or shows a failure toast depending on type.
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
import android.widget.ListView;
import android.widget.Toast;

import com.rentador.util.DialogFactory;
import com.rentador.util.HTTPPost;
import com.rentador.util.ListLSIntroAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPeopleActivity extends Activity{
	private ListView tv_list;
	private Bundle getBundle;
    private Dialog mDialog = null;
	private UIHandler UIhandler;
	/**
	 * Written by module on the worker thread and read by UIHandler: 1 when the reply held at least
	 * one entry.
	 */
	private int type = 0;
	UIThread thread;
	/**
	 * Filled only by module, before the handler attaches the adapter, using the same map keys the
	 * lawyer list gives ListLSIntroAdapter.
	 */
	ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
	private String item_id = "";
	private String item_name = "";
	private ListLSIntroAdapter lv_lvshi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_people);
		
		 /* 拨号 */
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert=new AlertDialog.Builder(SearchPeopleActivity.this);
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
	
        UIhandler = new UIHandler();
		// Extras are required: item_id is sent to the server and item_name becomes every row's
		// company.
		getBundle = this.getIntent().getExtras();
		tv_list = (ListView) findViewById(R.id.xListView);
		
		/* 获取数据 */
		item_id = getBundle.getString("item_id");
		item_name = getBundle.getString("item_name");
		
		/* 返回 */
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
        // Dialog first, then the worker, so the dialog exists before UIHandler tries to dismiss
        // it.
        showRequestDialog();
		thread = new UIThread();
		thread.start();				
	}
	
	/* 加载列表 */
	private void listLawyer(){
		// The item listener below is empty, so tapping a row has no effect.
		lv_lvshi = new ListLSIntroAdapter(this,lvdata);
		tv_list.setAdapter(lv_lvshi);
		tv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			}
		});
	}
	
	/**
	 * Rows take the company from the intent rather than the reply, keep the phone text before the
	 * first full-width comma, and get a fixed default professional label.
	 */
	private void module() {
		//查询
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag","62"));
		params.add(new BasicNameValuePair("notarialId",item_id));
		String res=HTTPPost.httpPostWS(params);
		try {
		    JSONObject jo = new JSONObject(res.toString());
		    jo.getInt("flag");
		    //判断是否查询成功
		    JSONArray array = jo.getJSONArray("obj");
		    // An empty array counts as failure just like a JSON error, so an id with no people
		    // shows the failure toast.
		    if (array.length() > 0){
  
		    	for (int i = 0; i < array.length(); i++) {
		    		JSONObject item = (JSONObject) array.opt(i);
		    		
		    		HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("item_name", item.getString("notarizationName"));
					map.put("item_sex", item.getString("notarizationSex"));
					map.put("item_company", item_name);
					map.put("item_tel", item.getString("notarizationPhone").split("，")[0]);	
					map.put("item_pro", "综合");
					lvdata.add(map);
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
	 * Dismisses any earlier dialog so mDialog refers to the one on screen.
	 */
	private void showRequestDialog(){
        if(mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在载入中……");
        mDialog.show();
    }

	/** A screen left before its list arrives takes its loading dialog with it. */
	@Override
	protected void onDestroy() {
		mDialog.dismiss();
		super.onDestroy();
	}
		
	/**
	 * Created in onCreate, so its messages are handled on the main thread where views may be
	 * changed.
	 */
	private class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
				
			if(type == 1){
				//能够查询
				listLawyer();
			}
			else{
				//加载失败
				Toast.makeText(getApplicationContext(), "加载失败！！", Toast.LENGTH_SHORT).show();	
			}
		}
	}
		
	/**
	 * Sends its message even when module failed, since module catches JSON errors itself and
	 * records the outcome only in type.
	 */
	private class UIThread extends Thread{
		@Override
		public void run() {
			try {			
				module();			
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
