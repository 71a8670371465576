/*
 * Home screen: it checks external storage, starts a background thread that downloads a version
 * file and may post a usage-statistics event, and sends each of six feature tiles to its own
 * screen or to a call dialog. The thread reads the shared fields update and statistics, which
 * callers set just before starting it, and resets both to 0 when it is done. It then posts a
 * message to UIHandler, which runs the update check on the main thread. A popup menu from the
 * top-right button links to the about and help screens, and pressing back twice within two seconds
 * ends the process.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.rentador.util.UpLoad;
import com.rentador.util.UpdateManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Main1Activity extends Activity {

	private PopupWindow popupwindow;
	private long mExitTime;
	private ImageButton top_help;
	private TextView one;// 拟警在线
	private TextView two;// 查找律师
	private TextView three;// 司法乡镇代办
	private TextView four;// 犯罪嫌疑人
	private TextView five;// 服务监督
	private TextView six;// 电话热线
	private APPApplication app;
	LocationClient mLocClient;
	TextView selectedTextView;
    private int type = 0;
    /**
     * Event selector read by UIThread: 1 posts type "31", 2 posts "9", 3 posts "10", and any other
     * value posts nothing. The thread sets it back to 0 after use.
     */
    private int statistics = 0;
    /**
     * When 1, UIThread downloads version.xml before posting statistics. The thread resets it to 0.
     */
    private int update = 0;
	/**
	 * Root folder on external storage. downloadFile writes into its 数据库文件勿删 subfolder.
	 */
	private final static String DBDIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/金华掌上法律顾问V1.0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main1);
		app = (APPApplication) getApplicationContext();
		// The handler must exist before Guide starts UIThread, because the thread posts to it when
		// it finishes. Creating it here on the main thread makes handleMessage run on the UI
		// thread.
		UIhandler = new UIHandler();
		initcof();
		// Starts the update/statistics thread on every launch. Only the first launch also posts a
		// statistics event.
		Guide();
		// 首页切换功能按钮
		one = (TextView) findViewById(R.id.one);
		two = (TextView) findViewById(R.id.two);
		three = (TextView) findViewById(R.id.three);
		four = (TextView) findViewById(R.id.four);
		five = (TextView) findViewById(R.id.five);
		six = (TextView) findViewById(R.id.six);

		// 拟警在线
		one.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Main1Activity.this, NJZXActivity.class);
				startActivity(intent);

			}
		});

		// 查找律师
		two.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Main1Activity.this, FindBarristerActivity.class);
				startActivity(intent);

			}
		});

		// 司法乡镇代办
		three.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Main1Activity.this, SFXZDHActivity.class);
				startActivity(intent);
			}
		});

		// 犯罪嫌疑人
		four.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Main1Activity.this, FZXCActivity.class);
				startActivity(intent);
			}
		});

		// 服务监督
		five.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// A null lawyer phone in the application object counts as not logged in, so the
				// login screen opens instead of the supervision screen.
				if (app.getStr_lawyer_phone() == null) {
					intent.setClass(Main1Activity.this, LSLoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(Main1Activity.this, LSJDSActivity.class);
					startActivity(intent);
				}
			}
		});

		// 12348法律援助
		six.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				new AlertDialog.Builder(Main1Activity.this)
						.setTitle("“12348”法律咨询专线职责和功能")
						.setMessage(
								"“12348”是金华市司法局及市法律援助中心面向广大市民群众的法律咨询专用电话，它接受解答群众的法律咨询，配合调处民间纠纷，及时反映群众的法律需求信息，指导和接受法律援助申请，维护贫弱当事人的合法权益、维护司法公正、维护社会稳定。\n1、解答法律咨询，普及法律常识，提供法律法规查询。（服务时间为机关工作日时间）\n2、根据有关规定，指导和接受法律援助申请，为年老体弱、重病在身、残疾人员上门提供法律咨询等服务。\n3、对突发性、群体性纠纷和特殊案件及时协调转送或会同有关区县、部门调处。\n4、定期组织有关专家和有关部门开展电话专题咨询活动。")
						.setPositiveButton("呼叫",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// ACTION_CALL places the call directly rather than opening
										// the dialer with the number filled in.
										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:0579-12348"));
										startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create()// 创建对话框
						.show();// 显示对话框

			}
		});

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(Main1Activity.this)
						.setTitle("拨号")
						.setMessage("确定呼叫12348热线？")
						.setPositiveButton("呼叫",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
							        	// Value 2 makes the thread post statistics type "9" for a
							        	// hotline call. A new thread is created for each press
							        	// because a Thread object can be started only once.
							        	statistics = 2;
							        	thread = new UIThread();
							    		thread.start();
										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:0579-12348"));
										startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create().show();

			}
		});

		// 菜单
		top_help = (ImageButton) findViewById(R.id.top_help);
		top_help.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The button toggles. A showing popup is closed and the icon reset; otherwise a
				// new popup is built and shown 5 pixels below the button.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					top_help.setBackgroundResource(R.drawable.btn_main_meun);
				} else {
					top_help.setBackgroundResource(R.drawable.btn_main_meun1);
					initmPopupWindowView();
					popupwindow.showAsDropDown(arg0, 0, 5);
				}
			}
		});
	}

	/**
	 * Builds a new 250x180 popup on every call and replaces popupwindow with it. It does not show
	 * the popup; the caller does.
	 */
	public void initmPopupWindowView() {

		// 获取自定义布局文件popview_item.xml 的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(customView, 250, 180);
		// 动画效果
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		// 自定义view添加触摸事件
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch on the popup body closes it and clears the field, so the next menu press
				// builds a new one. Returning false leaves the event unconsumed.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}

				return false;
			}
		});

		TextView btn_bq = (TextView) customView.findViewById(R.id.btn_bq);
		TextView btn_bz = (TextView) customView.findViewById(R.id.btn_bz);

		// 添加按键事件
		btn_bq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Main1Activity.this,
						AboutActivity.class));
			}
		});
		btn_bz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Main1Activity.this,
						HelpActivity.class));
			}
		});
	}

	/**
	 * Calls the application's db_mkdir with 1. If external storage is not mounted, it then shows a
	 * dialog whose single button opens the home screen and ends the process.
	 */
	private void initcof() {
		((APPApplication) getApplication()).db_mkdir(1);
		// ------------------------ 读取SD存储卡
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("无法读取SD卡,请插入SD卡或将终端与PC断开连接。")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									/* 呼出主画面 */
									Intent startup = new Intent(
											Intent.ACTION_MAIN);
									startup.addCategory(Intent.CATEGORY_HOME);
									startup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startup);
									System.exit(0);
								}
							}).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t=10000 ms shows the toast and stores 10000. A press at 11500 ms
			// (1500 ms later) exits, while one at 12500 ms shows the toast again and restarts the
			// two-second window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				System.exit(0);
			}
			// Back is consumed in both branches, so the default handler never finishes the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	

	/**
	 * Fetches the named file from the server's download path into DBDIR/数据库文件勿删/, replacing any
	 * existing copy. It returns true only when the whole stream was copied; a malformed URL or any
	 * I/O error returns false. It does network I/O, so it is called only from UIThread.
	 */
	boolean downloadFile(String filename)
	{
		File file = new File(DBDIR + "/数据库文件勿删/" + filename);
		// Creates the folder first so that FileOutputStream can open the file inside it.
		new File(DBDIR + "/数据库文件勿删/").mkdirs();
		if (!file.exists()) {
			try {
				URL url = new URL(UpLoad.server() + "/down.myapp.com/" + filename);
				InputStream in = url.openStream();
				OutputStream out = new BufferedOutputStream(
						new FileOutputStream(file));
				// Reads one byte at a time until read returns -1; the buffered stream groups the
				// writes to disk.
				for (int i; (i = in.read()) != -1;) {
					out.write(i);
				}
				out.close();
				in.close();
				return true;
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
		} else {
			// An existing copy is deleted first, and the download then runs the same way as in the
			// branch above.
			file.delete();
			try {
				URL url = new URL(UpLoad.server() + "/down.myapp.com/" + filename);
				InputStream in = url.openStream();
				OutputStream out = new BufferedOutputStream(
						new FileOutputStream(file));
				for (int i; (i = in.read()) != -1;) {
					out.write(i);
				}
				out.close();
				in.close();
				return true;
			} catch (MalformedURLException e) {

			} catch (IOException e) {
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Posts eventflag 53 with the given type code through UpLoad.httpPostWS and parses the reply
	 * as JSON; a parse failure is ignored. It runs only on UIThread because it does network I/O.
	 */
	private void statistics(String type){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53" )); //53 统计
		params.add(new BasicNameValuePair("type", type ));
		String res = UpLoad.httpPostWS(params);
        try {
            JSONObject jsonStr= new JSONObject(res.toString());
            jsonStr.getInt("flag");
        } catch (JSONException e) {
        }
	}
	//首次打开程序统计
	private void Guide() {
		// getPreferences returns storage private to this activity, so the "initialized" flag is
		// kept per activity.
		SharedPreferences myPrefs = this.getPreferences(MODE_PRIVATE);
		boolean hasPreferences = myPrefs.getBoolean("initialized", false); 
		// First launch: statistics=1 posts type "31"; later launches post nothing. Both paths set
		// update=1, so version.xml is downloaded on every launch.
		if (hasPreferences == false) {
			statistics = 1;
			update = 1;
			thread = new UIThread();
			thread.start();
		}else{
			statistics = 0;
			update = 1;
			thread = new UIThread();
			thread.start();
		}	
		// The flag is written after the thread has started, and the thread never reads it. commit
		// writes synchronously on the main thread.
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("initialized", true);
			editor.commit();
	}	
	UIThread thread;

	/**
	 * Does the network work off the main thread: an optional download, then the statistics post
	 * chosen by the statistics field. It then clears both fields and signals UIHandler.
	 */
	private class UIThread extends Thread {

		@Override
		public void run() {
			try {
				if (update == 1) {// 检车是否更新
					downloadFile("version.xml");
				} 
				if (statistics == 1) {
					statistics("31");
				} else if (statistics == 2) {
					statistics("9");
				}else if (statistics == 3) {
					statistics("10");
				}
				// Because of this reset, a later thread started with only statistics set (as the
				// hotline button does) skips the download.
				statistics = 0;
				update = 0;
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The message is sent even after an InterruptedException. The handler reads the bundle
			// value but acts only on the arrival of the message.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			UIhandler.sendMessage(msg);
		}
	}
	private UIHandler UIhandler;

	/**
	 * Each message from UIThread creates an UpdateManager and calls checkUpdate, so the check runs
	 * after every thread run, hotline-call runs included.
	 */
	private class UIHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("color");
			UpdateManager manager = new UpdateManager(Main1Activity.this);
			// 检查软件更新
			manager.checkUpdate();
		}
	}
}
