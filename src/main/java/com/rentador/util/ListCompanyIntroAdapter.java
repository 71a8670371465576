/*
 * Binds company rows from string-keyed maps into list items that show name, address, user and
 * phone, and gives each row two buttons. The call button asks for confirmation in a dialog, then
 * starts an ACTION_CALL intent for the row's item_tel. The map button starts a background
 * UIThread, which posts a statistics request through UpLoad.httpPostWS and then messages
 * UIhandler. The same tap opens OverlayDemo with the row's phone, name and address as extras.
 * UIhandler is created in the constructor, so the worker's message is handled on the constructing
 * thread.
 */
package com.rentador.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentador.jhsfj.OverlayDemo;
import com.rentador.jhsfj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCompanyIntroAdapter extends BaseAdapter{
	Context context;
    ArrayList<HashMap<String,Object>> listData;
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	public ListCompanyIntroAdapter(Context context,ArrayList<HashMap<String,Object>> listData){
		this.context=context;
    	this.listData=listData;
    	UIhandler = new UIHandler();
    }
    
    @Override
    public int getCount() {return listData.size();}
    
    @Override
    public Object getItem(int position) {return listData.get(position);}

    @Override
    public long getItemId(int position) {return position;}
	
	/**
	 * position is final so the listeners below can capture it. They read listData when tapped, so
	 * they act on whatever map sits at that index at click time, not a copy taken at bind time.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater=LayoutInflater.from(context);

		// Each call inflates a fresh row, and the recycled convertView argument is replaced.
		convertView=mInflater.inflate(R.layout.lvcompany_type, null);
		TextView company_name=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.bnav_rg_item_id);				
		company_name.setText((String)listData.get(position).get("item_name"));	
		TextView company_address=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.btn_pickpoint_back);				
		company_address.setText((String)listData.get(position).get("item_address"));
		TextView item_regional=(TextView)convertView.findViewById(R.id.item_user);				
		item_regional.setText((String)listData.get(position).get("item_user"));
		TextView more=(TextView)convertView.findViewById(R.id.item_more);
		TextView tel=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.map_control_panel);
		tel.setText((String)listData.get(position).get("item_tel"));
		
		
		ImageButton btn_call=(ImageButton)convertView.findViewById(R.id.btn_call);
		// The number is looked up again inside each callback, both for the dialog text and for the
		// tel: URI.
		btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
	        {	           
	            AlertDialog.Builder alert = new AlertDialog.Builder(context);
	            alert.setTitle("拨号");   
	            alert.setMessage("确定呼叫"+listData.get(position).get("item_tel")+"热线？");
	        	alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {  
	           
	                @Override  
	                public void onClick(DialogInterface dialog, int whichButton) {  
	                	// ACTION_CALL dials as soon as it is started, so this dialog is the only
	                	// confirmation step before the call.
	                	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + listData.get(position).get("item_tel")));   
	                	context.startActivity(intent);  
	                }  
	            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int whichButton) {  
	                }  
	            }).create();  
	            alert.show();
			}
		});
		
		ImageButton map=(ImageButton)convertView.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_resume_nav);
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
	        {	           
				// Each tap creates a new worker and stores it in the thread field, replacing the
				// previous one; earlier workers keep running on their own. The worker is started
				// before startActivity, so the statistics request runs alongside the screen launch
				// instead of delaying it.
				thread = new UIThread();
				thread.start();
	        	
	        	Intent intent = new Intent(context, OverlayDemo.class);
	        	Bundle setBundle = new Bundle();
	        	setBundle.putString("company_tel", (String)listData.get(position).get("item_tel"));
	        	setBundle.putString("company_name", (String)listData.get(position).get("item_name"));
	        	setBundle.putString("company_address", (String)listData.get(position).get("item_address"));
	        	intent.putExtras(setBundle);
	        	context.startActivity(intent); 

			}    
		});
		
		return convertView; 
    }

	private class UIThread extends Thread
	{
		
		@Override
		public void run() 
		{
			try 
			{
				// statistics makes a blocking network call, so it runs here on the worker. It is
				// only called from this run method.
				statistics();
				Thread.sleep(1);				
			} 
			catch (InterruptedException e) {
				e.printStackTrace();
			}	
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("color", "黄色");
			msg.setData(b);
			// The message goes out only after statistics has returned, or after the sleep is
			// interrupted. handleMessage then runs on the thread that owns UIhandler.
			UIhandler.sendMessage(msg);
			
		}
		
	};
	UIThread thread;
	private UIHandler UIhandler;
	
	private class UIHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData().getString("color");
		}
	}
	private void statistics() 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "8"));
        // Sends the fixed eventflag pair with type=8. The reply is parsed as JSON and its int flag
        // is read; any JSONException is caught and dropped, so a malformed reply has no effect.
        String res = UpLoad.httpPostWS(params);
        try 
        {         
			JSONObject resJson = new JSONObject(res.toString());
			int flag = resJson.getInt("flag");				
        }
        catch (JSONException e) {}	
	}	
}
