/*
 * Lists entries from string-keyed maps, taking every layout and view id from the imported R class.
 * Each row shows item_name, item_address and item_user. Its map button starts a background
 * UIThread, which posts a statistics request and then messages UIhandler. The same tap opens
 * OverlayDemo with the row's tel, name and address.
 */
package com.rentador.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.rentador.jhsfj.OverlayDemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListExaminationAdapter extends BaseAdapter{
	Context context;
    ArrayList<HashMap<String,Object>> listData;
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	public ListExaminationAdapter(Context context,ArrayList<HashMap<String,Object>> listData){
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
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater=LayoutInflater.from(context);
		// A new row is inflated on each call, so recycled convertView rows are not reused.
		convertView=mInflater.inflate(R.layout.item_basic_service, null);

		TextView company_name=(TextView)convertView.findViewById(R.id.bnav_rg_item_id);				
		company_name.setText((String)listData.get(position).get("item_name"));	
		TextView company_address=(TextView)convertView.findViewById(R.id.btn_pickpoint_back);				
		company_address.setText((String)listData.get(position).get("item_address"));
		// The view looked up as tel is filled from item_user, while the map extras below send
		// item_tel, so the two values can differ for the same row.
		TextView tel=(TextView)convertView.findViewById(R.id.map_control_panel);
		tel.setText((String)listData.get(position).get("item_user"));
		
		ImageButton map=(ImageButton)convertView.findViewById(R.id.nsdk_rg_space_search_layout_resume_nav);
		map.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
	        {	     
				// Each tap creates one worker, and the thread field keeps only the newest. The
				// activity launch below does not wait for the worker.
				thread = new UIThread();
				thread.start();
	        	
	        	Intent intent = new Intent(context, OverlayDemo.class);
	        	Bundle setBundle = new Bundle();
	        	// The extras are read from listData at tap time, through the captured position.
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
			// Sent once statistics returns. UIhandler was built in the constructor, so
			// handleMessage runs on that thread's Looper.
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
        // Runs on the worker thread because httpPostWS blocks. Only the fixed eventflag and type=8
        // pairs are sent, and a JSON parse failure is swallowed.
        String res = UpLoad.httpPostWS(params);
        try 
        {         
			JSONObject resJson = new JSONObject(res.toString());
			int flag = resJson.getInt("flag");				
        }
        catch (JSONException e) {}	
	}	
}
