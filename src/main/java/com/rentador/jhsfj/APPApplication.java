/*
 * Application object shared by the app's activities. It keeps lists and selection values that one
 * screen stores and another reads back, exposes itself through a static getInstance, starts the
 * map manager on creation, and can copy a bundled database to external storage. Getters return the
 * stored list itself, so a caller's changes are visible to every other caller, while setters
 * replace the reference. onCreate must set the static instance before initEngineManager, because
 * that method and the listener both reach the application through getInstance.
 */
package com.rentador.jhsfj;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.rentador.bean.CheckQuestion;
import com.rentador.bean.CompanyInformation;
import com.rentador.bean.LawsAndRegulations;
import com.rentador.bean.LawsWindows;
import com.rentador.bean.Lawyer;
import com.rentador.bean.MyQuestion;
import com.rentador.bean.SFZX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

//全局application
public class APPApplication extends Application {

	// 地图key是否正确
	public boolean m_bKeyRight = true;

	/**
	 * Created at most once by initEngineManager and reused afterwards.
	 */
	BMapManager mBMapManager = null;
	/**
	 * Starts empty and is replaced as a whole by setLawsWindows each time a list page is parsed.
	 */
	private ArrayList<LawsWindows> lawsWindows = new ArrayList<LawsWindows>();// 案例说法

	private ArrayList<CheckQuestion> checkAnsweredQuestion = new ArrayList<CheckQuestion>();
	private ArrayList<CheckQuestion> checkNoAnsweredQuestion = new ArrayList<CheckQuestion>();
	private ArrayList<Lawyer> lawyer = new ArrayList<Lawyer>();// 律师信息

	private ArrayList<LawsAndRegulations> lawsAndRegulations = new ArrayList<LawsAndRegulations>();// 收藏法规
	private ArrayList<SFZX> sfzx = new ArrayList<SFZX>();
	private ArrayList<CompanyInformation> companyInformation = new ArrayList<CompanyInformation>();// 企业简介

	private ArrayList<MyQuestion> my_question = new ArrayList<MyQuestion>();// 建议
	private ArrayList<MedicalActivity> medical = new ArrayList<MedicalActivity>();// 义诊医疗
	private int checkWifi = 0; // 提醒是否连接Wifi
	private int intUpdate = 0; // 判断是否检查了更新，在更新后要重新更新供应商
	/**
	 * Starts as an empty string rather than null, unlike the selection strings below.
	 */
	private String search_company_name = "";
	/*--- 为选择供应商活动更新提供保存内容----*/
	private String str_lawyer_name = null;// 选择律师名
	private String str_lawyer_phone = null;// 选择律师电话

	private String str_company_account = null;// 选择供应商


	private String str_user_phone = null;// 用户电话
	private String str_user_code = null;// 用户唯一码

	public int getCheckWifi() {
		return checkWifi;
	}

	public void setCheckWifi(int checkWifi) {
		this.checkWifi = checkWifi;
	}

	public int getIntUpdate() {
		return intUpdate;
	}

	public ArrayList<SFZX> getSfzx() {
		return sfzx;
	}

	public void setSfzx(ArrayList<SFZX> sfzx) {
		this.sfzx = sfzx;
	}

	public ArrayList<MedicalActivity> getMedical() {
		return medical;
	}

	public void setMedical(ArrayList<MedicalActivity> medical) {
		this.medical = medical;
	}

	public void setIntUpdate(int intUpdate) {
		this.intUpdate = intUpdate;
	}

	public String getSearch_company_name() {
		return search_company_name;
	}

	public void setSearch_company_name(String search_company_name) {
		this.search_company_name = search_company_name;
	}

	public ArrayList<MyQuestion> getMy_question() {
		return my_question;
	}

	public void setMy_question(ArrayList<MyQuestion> my_question) {
		this.my_question = my_question;
	}

	public String getStr_user_phone() {
		return str_user_phone;
	}

	public void setStr_user_phone(String str_user_phone) {
		this.str_user_phone = str_user_phone;
	}

	public String getStr_user_code() {
		return str_user_code;
	}

	public void setStr_user_code(String str_user_code) {
		this.str_user_code = str_user_code;
	}

	/**
	 * Null until a caller sets it.
	 */
	private String officeId;

	public String getOfficeId() {
		return officeId;
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	/**
	 * Start and end points of a route. The coordinates read 0.0 until set.
	 */
	private String stAddress;
	private String edAddress;
	private double stLatitude;
	private double stLongitude;
	private double edLatitude;
	private double edLongitude;

	public String getStAddress() {
		return stAddress;
	}

	public void setStAddress(String stAddress) {
		this.stAddress = stAddress;
	}

	public String getEdAddress() {
		return edAddress;
	}

	public void setEdAddress(String edAddress) {
		this.edAddress = edAddress;
	}

	public double getStLatitude() {
		return stLatitude;
	}

	public void setStLatitude(double stLatitude) {
		this.stLatitude = stLatitude;
	}

	public double getStLongitude() {
		return stLongitude;
	}

	public void setStLongitude(double stLongitude) {
		this.stLongitude = stLongitude;
	}

	public double getEdLatitude() {
		return edLatitude;
	}

	public void setEdLatitude(double edLatitude) {
		this.edLatitude = edLatitude;
	}

	public double getEdLongitude() {
		return edLongitude;
	}

	public void setEdLongitude(double edLongitude) {
		this.edLongitude = edLongitude;
	}

	public ArrayList<CompanyInformation> getCompanyInformation() {
		return companyInformation;
	}

	public void setCompanyInformation(ArrayList<CompanyInformation> companyInformation) {
		this.companyInformation = companyInformation;
	}

	public ArrayList<LawsAndRegulations> getLawsAndRegulations() {
		return lawsAndRegulations;
	}

	public void setLawsAndRegulations(ArrayList<LawsAndRegulations> lawsAndRegulations) {
		this.lawsAndRegulations = lawsAndRegulations;
	}

	public String getStr_company_account() {
		return str_company_account;
	}

	public void setStr_company_account(String str_company_account) {
		this.str_company_account = str_company_account;
	}

	public ArrayList<Lawyer> getLawyer() {
		return lawyer;
	}

	public void setLawyer(ArrayList<Lawyer> lawyer) {
		this.lawyer = lawyer;
	}

	public String getStr_lawyer_name() {
		return str_lawyer_name;
	}

	public void setStr_lawyer_name(String str_lawyer_name) {
		this.str_lawyer_name = str_lawyer_name;
	}

	public String getStr_lawyer_phone() {
		return str_lawyer_phone;
	}

	public void setStr_lawyer_phone(String str_lawyer_phone) {
		this.str_lawyer_phone = str_lawyer_phone;
	}

	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	private static APPApplication mInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must precede initEngineManager, whose failure toast and listener call getInstance.
		mInstance = this;
		initEngineManager(this);
	}

	public ArrayList<CheckQuestion> getCheckAnsweredQuestion() {
		return checkAnsweredQuestion;
	}

	public void setCheckAnsweredQuestion(ArrayList<CheckQuestion> checkAnsweredQuestion) {
		this.checkAnsweredQuestion = checkAnsweredQuestion;
	}

	public ArrayList<CheckQuestion> getCheckNoAnsweredQuestion() {
		return checkNoAnsweredQuestion;
	}

	public void setCheckNoAnsweredQuestion(ArrayList<CheckQuestion> checkNoAnsweredQuestion) {
		this.checkNoAnsweredQuestion = checkNoAnsweredQuestion;
	}

	public ArrayList<LawsWindows> getLawsWindows() {
		return lawsWindows;
	}

	public void setLawsWindows(ArrayList<LawsWindows> lawsWindows) {
		this.lawsWindows = lawsWindows;
	}

	public void initEngineManager(Context context) {
		// Later calls reuse the existing manager but still call init on it again.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		// init registers the listener for network and permission events. A false result only shows
		// a toast.
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(APPApplication.getInstance().getApplicationContext(), "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}

	public static APPApplication getInstance() {
		return mInstance;
	}

	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// 2：网络连接错误，3：网络数据错误
			if (iError == 2) {
				// Codes other than 2 and 3 produce no action.
				Toast.makeText(APPApplication.getInstance().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG)
						.show();
			} else if (iError == 3) {
				Toast.makeText(APPApplication.getInstance().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Any non-zero code marks the key as wrong. Zero marks it right and shows a success
			// toast.
			if (iError != 0) {
				Toast.makeText(APPApplication.getInstance().getApplicationContext(), "请检查您的网络连接是否正常！ ",
						Toast.LENGTH_LONG).show();
				APPApplication.getInstance().m_bKeyRight = false;
				// 授权Key错误：
			} else {
				APPApplication.getInstance().m_bKeyRight = true;
				Toast.makeText(APPApplication.getInstance().getApplicationContext(), "key认证成功", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Computed once when the class loads: a folder under the external storage root.
	 */
	private static final String DBDIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/金华掌上法律顾问V1.0";

	private static final String DBNAME = "data.db"; // 保存的数据库文件名

	// 将内置数据库复制到外部存储
	public boolean db_mkdir(int code) {
		// With code 1, copies the raw database only if the file is missing and returns true either
		// way. Any other code deletes the file and copies it again. Returns false if any step
		// throws.
		try {
			File dir = new File(DBDIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dir = new File(DBDIR + "/数据库文件勿删/");
			String databaseFilename = DBDIR + "/数据库文件勿删/" + DBNAME;
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File dbFile = new File(databaseFilename);
			// Example: code 1 with no file copies it and returns true, while code 1 with an
			// existing file skips to the check below.
			if (1 == code && !dbFile.exists()) {
				InputStream is = getResources().openRawResource(R.raw.data);
				System.out.println(databaseFilename);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				// 关闭输入流
				is.close();

				return true;
			}
			// Code 1 with the file already present leaves it untouched.
			if (1 == code) {
				return true;
			}

			// The delete result is ignored, and the new output stream overwrites any file that
			// remains.
			dbFile.delete();
			InputStream is = getResources().openRawResource(R.raw.data);
			System.out.println(databaseFilename);
			FileOutputStream fos = new FileOutputStream(databaseFilename);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			// 关闭输入流
			is.close();

			return true;
		} catch (Exception e) {
			// Any I/O or security failure is printed and the method falls through to return false.
			e.printStackTrace();
		}
		return false;
	}

}
