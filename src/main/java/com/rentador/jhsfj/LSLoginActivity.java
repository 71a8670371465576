/*
 * Lets a user log in with a phone number, an account and a received code, or ask the server to
 * send that code, both through one background thread. Each button checks its fields, copies them
 * into shared fields, sets flag to choose the request, shows a progress dialog and starts a
 * UIThread. The thread runs login(), which posts the form with UpLoad.httpPostWS and leaves the
 * outcome as a number in type. It then messages UIHandler, which on the main thread closes the
 * dialog and turns type into a toast or, on success, stores the user in APPApplication and opens
 * LSJDSActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rentador.util.DialogFactory;
import com.rentador.util.UpLoad;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LSLoginActivity extends Activity {
	/**
	 * Receives the office id and lsxm name from a successful login, and the phone and account from
	 * the handler. onCreate casts the application context to this type, so the app must run with
	 * APPApplication as its application class.
	 */
	private APPApplication app;
	private Button btn_get_code, btn_login;
	private Dialog mDialog = null; // 请求中弹出框
	/**
	 * login() also stores the server's nonzero flag here unchanged. It stores 10 or 11 after a
	 * code request the server accepted or refused, and 12 when the reply lacks the expected JSON.
	 * The handler shows the network error toast for any value it does not list.
	 */
	private int type = 0; // 0：登陆成功 1：登陆失败 2：无此手机号 3：无此账号
	private EditText et_phone_number, et_company_account, et_code;
	String phone_number = "", company_account = "", code = "";
	private UIHandler UIhandler;
	/**
	 * Set by each button just before its thread starts; login() reads it to choose which request
	 * to send.
	 */
	private int flag = 0; // 0：验证码登录 1：获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lslogin);
		ImageButton back = (ImageButton) this.findViewById(R.id.top_meun);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton help = (ImageButton) this.findViewById(R.id.top_help);
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LSLoginActivity.this,
						HelpActivity.class));
			}
		});
		// app
		app = (APPApplication) getApplicationContext();
		// Built on the main thread, so its handleMessage runs there even though UIThread sends the
		// message.
		UIhandler = new UIHandler();
		// edittext
		et_phone_number = (EditText) this.findViewById(R.id.et_phone_number);
		et_company_account = (EditText) this
				.findViewById(R.id.et_company_account);
		et_code = (EditText) this.findViewById(R.id.et_code);
		// top
		ImageButton top_call = (ImageButton) this.findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						LSLoginActivity.this);
				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");
				alert.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:0579-12348"));
								startActivity(intent);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alert.create();
				alert.show();
			}
		});
		// 获取验证码
		btn_get_code = (Button) this.findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phone_number = et_phone_number.getText().toString();
				company_account = et_company_account.getText().toString();
				// Requesting a code checks the account first, then that the phone text is exactly
				// 11 characters long; the characters themselves are not checked.
				if (company_account.length() > 0) {
					if (phone_number.length() == 11) {
						flag = 1;
						showRequestDialog();
						thread = new UIThread();
						thread.start();
					} else {
						Toast.makeText(getApplicationContext(), "请输入正确手机号码！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入账号！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 登陆
		btn_login = (Button) this.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phone_number = et_phone_number.getText().toString();
				company_account = et_company_account.getText().toString();
				code = et_code.getText().toString();
				// Login checks in another order: phone length, then account, then a non-empty
				// code. Only the first failing check shows a toast.
				if (phone_number.length() == 11) {
					if (company_account.length() > 0) {
						if (code.length() > 0) {
							flag = 0;
							showRequestDialog();
							thread = new UIThread();
							thread.start();
						} else {
							Toast.makeText(getApplicationContext(), "请填写验证码",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "请填写事务所账号",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请填写手机号码",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Blocks on an HTTP post, so it must run off the main thread. With flag 0 it sends eventflag 5
	 * with phone, account and code. A reply {"flag":0,...} whose obj holds officeId and lsxm sets
	 * type 0, while {"flag":2} sets type 2. With flag 1 it sends eventflag 0 without the code;
	 * reply flag 0 gives type 10, and any other value gives 11.
	 */
	private void login() {
		if (flag == 0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eventflag", "5"));
			params.add(new BasicNameValuePair("lawyer_phone", phone_number));
			params.add(new BasicNameValuePair("company_account",
					company_account));
			params.add(new BasicNameValuePair("code", code));
			String res = UpLoad.httpPostWS(params);
			try {
				JSONObject jo = new JSONObject(res.toString());
				// This local shadows the field flag and holds only the server's status.
				int flag = jo.getInt("flag");
				if (flag == 0) {
					JSONObject jos = new JSONObject(jo.getString("obj"));
					String officeId = jos.getString("officeId");
					String name = jos.getString("lsxm");
					app.setOfficeId(officeId);
					app.setStr_lawyer_name(name);
					type = 0;
				} else {
					type = flag;
				}
			} catch (JSONException e) {
				type = 12;
			}
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eventflag", "0"));
			params.add(new BasicNameValuePair("lawyer_phone", phone_number));
			params.add(new BasicNameValuePair("company_account",
					company_account));
			String res = UpLoad.httpPostWS(params);
			try {
				JSONObject jo = new JSONObject(res.toString());
				int flag = jo.getInt("flag");
				if (flag == 0) {
					type = 10;
				} else {
					type = 11;
				}
			} catch (JSONException e) {
				type = 12;
			}
		}
	}

	UIThread thread;

	// //////////////////////////////////多线程//////////////////////////////////////////////////////////////////////////
	private class UIThread extends Thread {
		/**
		 * After login() returns, one message goes to UIHandler even if the short sleep is
		 * interrupted. The bundle it carries decides nothing, since the handler works from type.
		 */
		@Override
		public void run() {
			try {
				login();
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

	/**
	 * Dismisses a dialog left from an earlier request before creating another, so mDialog refers
	 * to the one now shown.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(LSLoginActivity.this,
				"正在请求...");
		mDialog.show();
	}

	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Success: saves phone and account on the app, opens LSJDSActivity and finishes this
			// screen so that back does not return to the form.
			if (type == 0) { // 登陆成功
				Toast.makeText(getApplicationContext(), "登陆成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(LSLoginActivity.this,
						LSJDSActivity.class);
				startActivity(intent);
				app.setStr_lawyer_phone(phone_number);
				app.setStr_company_account(company_account);
				finish();
			} else if (type == 1) {// 登陆失败
				Toast.makeText(getApplicationContext(), "登陆失败！",
						Toast.LENGTH_SHORT).show();
			} else if (type == 2) {// 无此手机号
				Toast.makeText(getApplicationContext(), "无此手机号！",
						Toast.LENGTH_SHORT).show();
			} else if (type == 3) {// 无此账号
				Toast.makeText(getApplicationContext(), "无此账号！",
						Toast.LENGTH_SHORT).show();
			} else if (type == 10) {// 获取验证码成功
				Toast.makeText(getApplicationContext(), "请求成功！",
						Toast.LENGTH_SHORT).show();
			} else if (type == 11) {// 获取验证码失败
				Toast.makeText(getApplicationContext(), "普通用户无法获取验证码！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "网络错误！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
