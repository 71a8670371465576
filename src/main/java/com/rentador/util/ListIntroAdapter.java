/*
 * Binds office rows from string-keyed maps into list items that show name, address, region and an
 * underlined phone number. Tapping the number trims it, stores it in the adapter-wide phone field
 * and asks in a dialog whether to call. Confirming starts an ACTION_CALL intent built from that
 * field. The map button opens OverlayDemo with the row's phone, name and address as extras. Unlike
 * the other adapters here, it starts no statistics worker.
 */
package com.rentador.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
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

public class ListIntroAdapter extends BaseAdapter{
	Context context;
    ArrayList<HashMap<String,Object>> listData;
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    public ListIntroAdapter(Context context,ArrayList<HashMap<String,Object>> listData){
		this.context=context;
    	this.listData=listData;
    }
    
    @Override
    public int getCount() {return listData.size();}
    
    @Override
    public Object getItem(int position) {return listData.get(position);}

    @Override
    public long getItemId(int position) {return position;}
	/**
	 * Shared by all rows: each tel tap overwrites it, and the confirm button reads it when
	 * pressed. So the call always uses the number from the most recent tap.
	 */
	String phone;
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater=LayoutInflater.from(context);

		convertView=mInflater.inflate(R.layout.lvshuo_type, null);
		TextView company_name=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.bnav_rg_item_id);				
		company_name.setText((String)listData.get(position).get("item_name"));	
		TextView company_address=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.btn_pickpoint_back);				
		company_address.setText((String)listData.get(position).get("item_address"));
		TextView item_regional=(TextView)convertView.findViewById(R.id.item_regional);				
		item_regional.setText((String)listData.get(position).get("item_regional"));	
		TextView tel=(TextView)convertView.findViewById(com.baidu.navisdk.R.id.map_control_panel);
		tel.setText((String)listData.get(position).get("item_tel"));
		
		// setFlags replaces the paint's existing flags with only the underline flag, so the number
		// draws underlined as a tap target.
		tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
	        {
				phone=(String)listData.get(position).get("item_tel");
				// Numbers of 11 characters or fewer pass unchanged. A 12-character value also
				// stays whole, since min(13, 12) is 12, while a 15-character value is cut to its
				// first 13 characters.
				if(phone.length()>11)
				{
					// keep at most the first 13 characters
					phone = phone.substring(0,Math.min(13, phone.length()));
				}
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
	            alert.setTitle("拨号");   
	            alert.setMessage("确定呼叫"+phone+"热线？");
	        	alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {  
	           
	                @Override  
	                public void onClick(DialogInterface dialog, int whichButton) {  
	                	// Reads the phone field rather than listData, so it dials the trimmed
	                	// value that was set just before the dialog opened.
	                	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));   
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
		
		// This map button uses a different view id from the other adapters. It starts no worker
		// and only launches OverlayDemo with the row's extras.
		ImageButton map=(ImageButton)convertView.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_toilet_tv);
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
	        {	           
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
}
