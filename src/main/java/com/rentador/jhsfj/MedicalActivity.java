/*
 * Shows medical-dispute mediation entries from the local database, filtered by a keyword typed
 * into the search box. Each keystroke stores the box text in key_word and rebuilds the list from a
 * fresh query. The query's cursor stays in the field c so that a row tap can read the full record,
 * including the service scope, and pass it to ListMore1Activity. Two buttons swap between the
 * search-button bar and the text-search bar.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentador.util.DBOperate;
import com.rentador.util.ListAdministrationIntroAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医疗纠纷调解：本地TB_medical的列表，按关键字查找，点击查看详情
 */
public class MedicalActivity extends Activity {
	/**
	 * Cursor of the latest query: it is replaced on each rebuild and read again by the row click
	 * handler, so its rows must line up with the list positions.
	 */
	private Cursor c;
	private DBOperate dbHelper;
	private ListView list_company;
	private LinearLayout lay_btn_search;
	private LinearLayout lay_text_search;
	private EditText et_text;
	/**
	 * Starts empty, so the first listing in onCreate queries with an empty keyword.
	 */
	private String key_word = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medical);

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(MedicalActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0579-12348"));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
				alert.show();
			}
		});
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Takes the whole box text rather than the changed part, so deleting characters
				// widens the search again.
				key_word = et_text.getText().toString();
				listMedical();
			}
		});
		lay_btn_search = (LinearLayout) findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout) findViewById(R.id.lay_search);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel only swaps the bars back; the typed text and the filtered list stay as
				// they are.
				lay_text_search.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
			}
		});
		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lay_btn_search.setVisibility(View.GONE);
				lay_text_search.setVisibility(View.VISIBLE);
			}
		});
		// Must be created before the first listMedical call below, which queries through it.
		dbHelper = new DBOperate(this);
		list_company = (ListView) findViewById(R.id.list_company);
		listMedical();
	}

	private void listMedical() {
		// The old cursor is closed before being replaced, so each rebuild holds only one open
		// cursor.
		if (c != null) {
			c.close();
		}
		c = dbHelper.selectMedical(key_word);
		ArrayList<HashMap<String, Object>> lvdata = new ArrayList<HashMap<String, Object>>();
		// Copies name, address and phone of every row into maps keyed item_name, item_address and
		// item_tel. The loop leaves the cursor past the last row, and the click handler moves it
		// back with moveToPosition.
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_name", c.getString(c.getColumnIndex("disputeName")));
			map.put("item_address", c.getString(c.getColumnIndex("disputeAddress")));
			map.put("item_tel", c.getString(c.getColumnIndex("disputePhone")));
			lvdata.add(map);
		}
		list_company.setAdapter(new ListAdministrationIntroAdapter(this, lvdata));
		list_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list position equals the cursor row, because the maps were added in cursor
				// order and this list has no header: tapping position 3 reads cursor row 3.
				c.moveToPosition(arg2);
				Intent intent = new Intent(MedicalActivity.this, ListMore1Activity.class);
				Bundle setBundle = new Bundle();
				setBundle.putString("item_name", c.getString(c.getColumnIndex("disputeName")));
				setBundle.putString("item_address", c.getString(c.getColumnIndex("disputeAddress")));
				setBundle.putString("item_tel", c.getString(c.getColumnIndex("disputePhone")));
				// The service scope is only passed on to the detail screen; the list row does not
				// show it.
				setBundle.putString("item_pro", c.getString(c.getColumnIndex("disputeYwfw")));
				intent.putExtras(setBundle);
				startActivity(intent);
			}
		});
	}
}
