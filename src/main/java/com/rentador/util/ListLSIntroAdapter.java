/*
 * Binds lawyer rows from string-keyed maps into list items that show name, sex, firm, speciality
 * and phone, and gives each row three actions. Tapping the name opens LSIntroActivity with the
 * row's details. The call button asks for confirmation, then starts a statistics worker and an
 * ACTION_CALL intent. The map button also asks first, then looks up the firm's office in the local
 * database through DBOperate and opens OverlayDemo for each matching record. The worker posts its
 * request off the thread that owns UIhandler, then messages that handler, which the constructor
 * creates.
 */
package com.rentador.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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

import com.rentador.jhsfj.LSIntroActivity;
import com.rentador.jhsfj.OverlayDemo;
import com.rentador.jhsfj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLSIntroAdapter extends BaseAdapter 
{
	Context context;
	private DBOperate dbHelper;
    ArrayList<HashMap<String,Object>> listData;
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    public ListLSIntroAdapter(Context context,ArrayList<HashMap<String,Object>> listData)
    {
		this.context = context;
    	this.listData = listData;
    	// One DBOperate is built per adapter, from the same context, and serves every map lookup
    	// made by its rows.
    	dbHelper = new DBOperate(context);
    	UIhandler = new UIHandler();
    }
    
    @Override
    public int getCount() {return listData.size();}
    
    @Override
    public Object getItem(int position) {return listData.get(position);}

    @Override
    public long getItemId(int position) {return position;}
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater mInflater = LayoutInflater.from(context);

		convertView=mInflater.inflate(R.layout.lvshi_type, null);
		TextView name=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.bnav_rg_item_id);				
		name.setText((String)listData.get(position).get("item_name"));	
		TextView sex=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.bnav_rg_rem_dist_icon);				
		sex.setText((String)listData.get(position).get("item_sex"));
		TextView item_company=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.bnav_rg_remain_total_dist);				
		item_company.setText((String)listData.get(position).get("item_company"));
		ImageButton btn_map=(ImageButton)convertView.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_resume_nav);
		// The database is queried only after the user confirms, not on the first tap.
		btn_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
	        {	           
	        	AlertDialog.Builder alert = new AlertDialog.Builder(context);
	            alert.setTitle("地图");   
	            alert.setMessage("查看律师事务所地理位置？");
	        	alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	           
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
	                	// The office is found by the row's item_company text. Each cursor row
	                	// supplies office_phone, office_name and office_address.
	                	Cursor c = dbHelper.selectCompanyAddress((String)listData.get(position).get("item_company"));
	    				// Each matching record starts its own OverlayDemo. With no match nothing
	    				// opens; with two offices of that name, two map screens open in order.
	    				while(c.moveToNext())
	    				{
	    					Intent intent = new Intent(context, OverlayDemo.class);
	    		        	Bundle setBundle = new Bundle();
	    		        	setBundle.putString("company_tel", c.getString(c.getColumnIndex("office_phone")));
	    		        	setBundle.putString("company_name", c.getString(c.getColumnIndex("office_name")));
	    		        	setBundle.putString("company_address", c.getString(c.getColumnIndex("office_address")));
	    		        	intent.putExtras(setBundle);
	    		        	context.startActivity(intent); 
	    				}
	    				// The cursor is closed after the loop, once every activity has been
	    				// started from its values.
	    				c.close();
	                }  
	            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int i) {  

	                }  
	            });  
	            alert.show();
			}     

		});
		
		TextView professional=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.bnav_rg_gps);				
		professional.setText((String)listData.get(position).get("item_pro"));		
		// The name view also opens the lawyer's detail screen. It passes five fields from the row,
		// sending item_company as office_name and item_pro as lawyer_professional.
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
	        {	           
	        	// The same extras as the list's row tap, taken from this row.
	        	Intent intent = new Intent(context, LSIntroActivity.class);
	        	Bundle setBundle = new Bundle();
	        	setBundle.putString("lawyer_name", (String)listData.get(position).get("item_name"));
	        	setBundle.putString("lawyerSex", (String)listData.get(position).get("item_sex"));
	        	setBundle.putString("office_name", (String)listData.get(position).get("item_company"));
	        	setBundle.putString("lawyer_phone", (String)listData.get(position).get("item_tel"));
	        	setBundle.putString("lawyer_professional", (String)listData.get(position).get("item_pro"));
	        	intent.putExtras(setBundle);
	        	context.startActivity(intent); 
	        	
    	        }    
		});
		
		TextView tel=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.map_control_panel);
		tel.setText((String)listData.get(position).get("item_tel"));
		
		ImageButton btn_call=(ImageButton)convertView.findViewById(R.id.btn_call);
		btn_call.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
	        {	           
	            AlertDialog.Builder alert = new AlertDialog.Builder(context);
	            alert.setTitle("拨号");   
	            // The number is read from listData each time, both for this message and for the
	            // tel: URI.
	            alert.setMessage("确定呼叫"+listData.get(position).get("item_tel")+"热线？");
	        	alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() 
	        	{  
	           
	                @Override  
	                public void onClick(DialogInterface dialog, int whichButton) 
	                {  
	                	// Here the statistics worker starts only after the user confirms, just
	                	// before dialing, and the call intent does not wait for it.
	                	thread = new UIThread();
	    				thread.start();
	                	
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
				// The 1 ms sleep comes after the request. If it is interrupted, the exception is
				// printed and the message below is still sent.
				Thread.sleep(1);				
			} 
			catch (InterruptedException e) {
				e.printStackTrace();
			}	
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("color", "黄色");
			msg.setData(b);
			// Reaches UIhandler's thread once statistics has returned; handleMessage only reads
			// the color entry back.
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
		// This adapter sends type=7, where the company and examination adapters send type=8 with
		// the same eventflag.
		params.add(new BasicNameValuePair("type", "7"));
        String res = UpLoad.httpPostWS(params);
        try 
        {         
			// A reply that is not a JSON object, or that lacks an int flag, throws JSONException,
			// and the empty catch discards it.
			JSONObject resJson = new JSONObject(res.toString());
			int flag = resJson.getInt("flag");				
        }
        catch (JSONException e) {}	
	}
}
