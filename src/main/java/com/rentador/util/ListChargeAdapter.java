/*
 * Feeds a list view from a list of string-keyed maps, one map per row. getCount, getItem and
 * getItemId answer by index into that list, and getView builds a row that shows the map's
 * item_name and item_user values. The list is held by reference, not copied, so the rows reflect
 * whatever the caller's list holds each time the view asks again.
 */
package com.rentador.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentador.jhsfj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListChargeAdapter extends BaseAdapter{  
	Context context;
    ArrayList<HashMap<String,Object>> listData;
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	public ListChargeAdapter(Context context,ArrayList<HashMap<String,Object>> listData){
		this.context=context;
    	this.listData=listData;
    	// The handler is built here, so it binds to the Looper of the thread that constructs the
    	// adapter. If that thread has no Looper, the no-argument Handler constructor throws.
    	UIhandler = new UIHandler();
    }
    
    public int getCount() {return listData.size();}
    
    public Object getItem(int position) {return listData.get(position);}

    /**
     * The id is just the position, so ids run from 0 to getCount()-1 and shift when rows are
     * inserted or removed ahead of a row.
     */
    public long getItemId(int position) {return position;}
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater=LayoutInflater.from(context);


		// A new row is inflated on every call, so the convertView passed in is overwritten and
		// never reused.
		convertView=mInflater.inflate(R.layout.item_charge, null);
		TextView company_name=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.bnav_rg_item_id);
		// Values are cast to String, so a non-String value throws ClassCastException; a missing
		// key gives null, which setText shows as empty text.
		company_name.setText((String)listData.get(position).get("item_name"));
		TextView item_regional=(TextView)convertView.findViewById(R.id.item_user);				
		item_regional.setText((String)listData.get(position).get("item_user"));	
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
	@SuppressWarnings("unused")
	private void statistics() 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "8"));
        String res = UpLoad.httpPostWS(params);
        try 
        {
         
			JSONObject resJson = new JSONObject(res.toString());
			int flag = resJson.getInt("flag");				
        }
        catch (JSONException e) {}
	}
}
