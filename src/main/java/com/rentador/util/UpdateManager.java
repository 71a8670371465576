/*
 * Compares the installed versionCode with the version in a version.xml already saved under
 * SAVE_DIR and, if that version is newer, leads the user through a notice dialog, a download
 * dialog and installation. The download runs on its own thread, writes the APK named in the XML's
 * url element into SAVE_DIR, and posts progress and the final result to the main thread through
 * mHandler. mHashMap carries the parsed XML from the check to the download, and cancelUpdate is
 * the state that the cancel button and the worker share.
 */
package com.rentador.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.rentador.jhsfj.APPApplication;
import com.rentador.jhsfj.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 软件更新：读取启动时下载的version.xml，有新版本时提示下载并安装。
 */
public class UpdateManager {
	/**
	 * Resolved once when the class loads, so a later change of the storage directory is not seen.
	 */
	private static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/金华掌上法律顾问V1.0/数据库文件勿删/";

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private HashMap<String, String> mHashMap;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * volatile so that the worker thread sees a cancel set on the main thread; it is reset to
	 * false each time the download dialog opens.
	 */
	private volatile boolean cancelUpdate = false;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 有新版本时记下intUpdate并提示更新；没有version.xml或版本不新则什么也不做 */
	public void checkUpdate() {
		if (isUpdate()) {
			((APPApplication) mContext.getApplicationContext()).setIntUpdate(1);
			showNoticeDialog();
		}
	}

	private boolean isUpdate() {
		try {
			int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			mHashMap = parseXml(new File(SAVE_DIR + "version.xml"));
			// A missing file, a missing version element or a non-number all end in the catch and
			// count as no update; version 12 against versionCode 11 gives true.
			return Integer.parseInt(mHashMap.get("version").trim()) > versionCode;
		} catch (Exception e) {
			return false;
		}
	}

	// <update><version>versionCode</version><name>versionName</name><url>APK文件名</url></update>
	private static HashMap<String, String> parseXml(File file) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		InputStream in = new FileInputStream(file);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				// Depth 2 takes only direct children of the root, so with the layout above,
				// version, name and url become keys; a repeated tag keeps its last text.
				if (e == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					map.put(parser.getName(), parser.nextText());
				}
			}
		} finally {
			in.close();
		}
		return map;
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, null).create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		cancelUpdate = false;
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			public void run() {
				// Uses the url read by the check; the same name serves as both the server path
				// part and the local file name.
				downloadApk(mHashMap.get("url").trim());
			}
		}).start();
	}

	/** 下载APK，下载结束且未取消时交给安装程序 */
	private void downloadApk(String name) {
		final File apk = new File(SAVE_DIR, name);
		boolean done = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UpLoad.server() + "/down.myapp.com/" + name)
					.openConnection();
			// getContentLength gives -1 when the server sends no length; progress then stays 0
			// instead of being divided by it.
			final int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			long count = 0;
			// cancelUpdate is checked before each read, so a cancel stops the loop after the
			// current chunk and leaves a partial file behind.
			for (int n; !cancelUpdate && (n = is.read(buf)) != -1;) {
				fos.write(buf, 0, n);
				count += n;
				// Computed in long arithmetic: 2,048,000 of 4,096,000 bytes gives 50.
				final int progress = length > 0 ? (int) (count * 100 / length) : 0;
				// Each chunk posts its own Runnable with a final copy of progress, because the
				// ProgressBar may only be changed on the main thread.
				mHandler.post(new Runnable() {
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
			// A cancel during the loop makes done false, so the partial file is not handed to the
			// installer.
			done = !cancelUpdate;
		} catch (Exception e) {
			done = false;
		}
		final boolean install = done;
		mHandler.post(new Runnable() {
			public void run() {
				// Runs on success, on cancel and on error alike, so the dialog always closes.
				mDownloadDialog.dismiss();
				if (install) {
					installApk(apk);
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity, and starting an activity from any other
		// context requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
