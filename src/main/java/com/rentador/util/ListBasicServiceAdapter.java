/*
 * Shows the same rows as the administration list adapter, plus an item_user line, using the
 * item_basic_service layout. Tapping the map button opens OverlayDemo with the entry's phone, name
 * and address and also starts a UIThread that posts a statistics event. That thread then sends a
 * message to UIHandler, which was created with the adapter and so runs on the constructing
 * thread's Looper. Starting the activity does not wait for the post.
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

public class ListBasicServiceAdapter extends BaseAdapter {

	ArrayList<HashMap<String, Object>> listData;

	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	Context context;
	/**
	 * Created in the constructor with the no-argument Handler, so the adapter must be built on a
	 * thread that has a Looper, normally the UI thread; otherwise that constructor throws.
	 */
	private UIHandler UIhandler;
	/**
	 * Overwritten on every map click; each click starts its own thread, and earlier ones run to
	 * completion regardless.
	 */
	UIThread thread;
	

	public ListBasicServiceAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		super();
		this.context = context;
		listData = list;
		UIhandler = new UIHandler();
	}


	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a fresh row on each call, ignoring convertView; item_name, item_address, item_user
	 * and item_tel are cast to String.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		TextView company_name, company_address ,tel,item_user,item_more;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_basic_service, null);

		final ImageButton btn_call, map;

		company_name = (TextView) view.findViewById(com.baidu.navisdk.R.id.bnav_rg_item_id);
		company_name.setText((String) listData.get(position).get("item_name"));
		company_address = (TextView) view
				.findViewById(com.baidu.navisdk.R.id.btn_pickpoint_back);
		company_address.setText((String) listData.get(position)
				.get("item_address"));
		item_user = (TextView) view.findViewById(R.id.item_user);
		item_user.setText((String) listData.get(position).get("item_user"));

			item_more = (TextView) view.findViewById(R.id.item_more);

		tel = (TextView) view.findViewById(com.baidu.navisdk.R.id.map_control_panel);
		tel.setText((String) listData.get(position).get("item_tel"));

		btn_call = (ImageButton) view.findViewById(R.id.btn_call);
		// Shows a confirmation dialog before ACTION_CALL, which dials immediately and needs the
		// CALL_PHONE permission.
		btn_call.setOnClickListener(new ImageButton.OnClickListener() {

			public void onClick(View arg0) {

				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫" + listData.get(position).get("item_tel")+"热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"+listData.get(position).get("item_tel")));
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();

				alert.show();

			}
		});

		map = (ImageButton) view.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_resume_nav);
		map.setOnClickListener(new ImageButton.OnClickListener() {

			public void onClick(View arg0) {


				// Started before the activity launch and never joined, so the statistics post runs
				// in parallel with opening OverlayDemo.
				thread = new UIThread();
				thread.start();

				Intent intent = new Intent(context, OverlayDemo.class);
				Bundle setBundle = new Bundle();
				
				setBundle.putString("company_tel",
						(String) listData.get(position).get("item_tel"));
				setBundle.putString("company_name",
						(String) listData.get(position).get("item_name"));
				setBundle
						.putString("company_address",
								(String) listData.get(position).get(
										"item_address"));
				intent.putExtras(setBundle);
				context.startActivity(intent);

			}
		});

		return view;
	}

	/**
	 * Runs on the UIThread, not the UI thread. Posts fixed eventflag and type parameters through
	 * UpLoad.httpPostWS and parses the reply as JSON with a flag field; a JSONException is
	 * swallowed, so a malformed reply leaves no trace.
	 */
	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "8"));
		String res = UpLoad.httpPostWS(params);

		try {
			JSONObject resObj = new JSONObject(res.toString());
			int flag = resObj.getInt("flag");
		} catch (JSONException e) {

		}

	}

	/**
	 * Runs statistics, then sleeps briefly and posts a message to UIhandler; an interrupt during
	 * the sleep is only printed, and the message is sent either way.
	 */
	private class UIThread extends Thread {

		UIThread() {

		}

		public void run() {

			try {

				statistics();

				Thread.sleep(1);

			} catch (InterruptedException e) {

				e.printStackTrace();

			}

			// The message is handled on the handler's Looper thread, not on this worker thread.
			Message msg = new Message();

			Bundle bundle = new Bundle();

			bundle.putString("color", "黄色");

			msg.setData(bundle);

			UIhandler.sendMessage(msg);

		}

	}

	/**
	 * Receives the worker's message on the thread that constructed the adapter; it reads the color
	 * entry and does nothing further with it.
	 */
	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			msg.getData().getString("color");

		}
	}

}
