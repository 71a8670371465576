/*
 * Runs a three-tab legal consultation screen: one tab submits a new question with a phone number,
 * one lists answered questions with keyword search and paging, and one lists the caller's own
 * questions after a phone and SMS code check. Every request follows one path: a UI callback sets
 * flag and inputs such as question_id, key_word or count, shows the loading dialog and starts a
 * UIThread. That thread posts through UpLoad.httpPostWS and records the outcome as a numeric type.
 * It then messages UIHandler, which on the main thread closes the dialog and acts on type, calling
 * getItem to copy the lists parked in APPApplication into the map lists behind the two
 * SimpleAdapters. The fields flag, type, count, mark, listMore and list_more are shared between
 * the worker and the main thread, and item taps, refresh and load more check busy() before
 * starting another request.
 */
package com.rentador.jhsfj;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.bean.CheckQuestion;
import com.rentador.bean.MyQuestion;
import com.rentador.util.DialogFactory;
import com.rentador.util.UpLoad;
import com.rentador.util.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线咨询
 */
public class ZXZXActivity extends TabActivity implements XListView.IXListViewListener {
	/**
	 * Adapters over list_answer and list_my_answer; initView and list_my_questions build a new one
	 * whenever list_more is 0 or a list must be shown empty.
	 */
	private SimpleAdapter adapter_answer,adapter_my_answer;
	/**
	 * Loading dialog; showRequestDialog replaces it and UIHandler closes it when a request
	 * finishes, so it is non-null from the end of onCreate on.
	 */
	private Dialog mDialog = null;
	/**
	 * Result code written by the worker thread and read by UIHandler: 1 answered page, 2 or 3
	 * submit success or failure, 4 detail loaded and 0 detail failed, 10 wrong code, 41 my
	 * questions loaded, 50, 51 and 52 code request outcomes, 111 empty list or unreadable reply.
	 */
	private int type = 0;
	/**
	 * Set from the tapped row's item_id before a detail request; check_detail sends it as id.
	 */
	private String question_id = "";//问题ID
	private EditText ed_my_phone,et_phone,et_content,ed_key_word,ed_code,et_text;//提问手机号,关键词
	/**
	 * str_phone and str_code are what list_my_question sends; key_word is the text the answered
	 * query searches for, empty until the search box changes.
	 */
	private String str_phone,str_my_phone,str_code,key_word= "";
	private APPApplication app;
	private String phone,content;
	private CheckBox cb_agreement,cb_is_public;//同意用户协议
	private TextView tv_user_agreement;//阅读用户协议
	private int int_agreement_check_on =0;//是否同意用户协议
	/**
	 * Sent as is_open with a new question: 1 while the checkbox is unchecked, 0 once it is
	 * checked.
	 */
	private int int_is_public_check_on =1;//是否公开
	private Button btn_submit,btn_search_question,btn_get_code;//提交，查询我的问题,获取验证码
	/**
	 * Parsed rows read back from APPApplication by getItem; the worker stores them there first.
	 */
	private ArrayList<CheckQuestion> listAnsweredQuestions;
	private CheckQuestion list_question;
	private ArrayList<MyQuestion> listMyQuestion;
	private XListView mListView,lv_my_answer;//已解答，我的问题
	Handler mHandler;

	private Button btn_update,btn_search,btn_cancel;

	private String flag = "3";//0、1问题详情，2新提问，3已解答查询，4我的问题，5获取验证码

	/**
	 * Row maps behind the two adapters, keyed item_type, ittitle, item_time and item_id, plus
	 * item_isok for my questions; rows are appended on each load and cleared on refresh, search or
	 * a new my-question query.
	 */
	ArrayList<HashMap<String, Object>> list_answer = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> list_my_answer = new ArrayList<HashMap<String, Object>>();

	private LinearLayout lay_btn_search, lay_text_search;//搜索按钮layout，搜索框layout
	/**
	 * Counts getItem runs since the last reset; while it is 0 the next result recreates and binds
	 * the adapter, later results only append.
	 */
	private int list_more = 0;//加载更多
	/**
	 * count is the page value sent to the server. It starts at 20 and is reset to 20 on refresh and
	 * on a change to the other tabs; back on 已解答 it stands at the last page of the rows listed.
	 */
	private int count = 20;
	/**
	 * Picks which list getItem fills and which list refresh, load more and the type 111 case act
	 * on.
	 */
	private int mark = 3;	  //3已解答，4我的咨询
	private int listMore = 0; //0首次加载，1加载更多，2刷新


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created here on the main thread, so its messages are handled on the UI thread.
		UIhandler = new UIHandler();
		app = (APPApplication)getApplicationContext();
		//生成一个TabHost
		TabHost tabs = getTabHost();
		// Inflating zxzx into the tab content view is what makes R.id.tab1, tab3 and tab4
		// resolvable for setContent below.
		LayoutInflater.from(this).inflate(R.layout.zxzx, tabs.getTabContentView(),true);

		// Each tab inflates its own tab_style view, since one view can have only one parent and so
		// cannot serve as the indicator of several tabs.
		RelativeLayout tabStyle1 = (RelativeLayout) LayoutInflater.
				from(ZXZXActivity.this).inflate(R.drawable.tab_style, null);
		TextView tabTextView1 = (TextView) tabStyle1.findViewById(R.id.tab_label);
		tabTextView1.setText("在线咨询");
		tabTextView1.setTextSize(20);
		tabTextView1.setTextColor(getResources().getColor(R.color.text_color));

		RelativeLayout tabStyle3 = (RelativeLayout) LayoutInflater.
				from(ZXZXActivity.this).inflate(R.drawable.tab_style, null);
		TextView tabTextView3 = (TextView) tabStyle3.findViewById(R.id.tab_label);
		tabTextView3.setText("已解答");
		tabTextView3.setTextSize(20);
		tabTextView3.setTextColor(getResources().getColor(R.color.text_color));

		RelativeLayout tabStyle4 = (RelativeLayout) LayoutInflater.
				from(ZXZXActivity.this).inflate(R.drawable.tab_style, null);
		TextView tabTextView4 = (TextView) tabStyle4.findViewById(R.id.tab_label);
		tabTextView4.setText("我的咨询");
		tabTextView4.setTextSize(20);
		tabTextView4.setTextColor(getResources().getColor(R.color.text_color));
		//要想在tabHost标题上显示文字，先要设置setIndicator和setContent
		TabHost.TabSpec tab1 = tabs.newTabSpec("tab1");
		tab1.setIndicator(tabStyle1);
		tab1.setContent(R.id.tab1);
		tabs.addTab(tab1);
		TabHost.TabSpec tab3 = tabs.newTabSpec("tab3");
		tab3.setIndicator(tabStyle3);
		tab3.setContent(R.id.tab3);
		tabs.addTab(tab3);
		TabHost.TabSpec tab4 = tabs.newTabSpec("tab4");
		tab4.setIndicator(tabStyle4);
		tab4.setContent(R.id.tab4);
		tabs.addTab(tab4);

		// Switching tabs resets the paging state for the list the new tab shows.
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.endsWith("tab3")){
				    list_more =0;
                    // Keeps count at the last page of what is already listed, rounded up to a
                    // multiple of 20 and never below 20: 45 rows give (45+19)/20*20 = 60, and 0
                    // rows give 20.
                    count = Math.max(20, (list_answer.size() + 19) / 20 * 20);
                    mark =3;
                    listMore = 0;
				}else if(tabId.endsWith("tab4")){
                    list_more =0;
                    count = 20;
                    mark =4;
                    listMore = 0;
                    //判断是否需要再次登录
                    if (app.getStr_user_code()!= null){
                        // A code stored by an earlier successful my-question query lets the tab
                        // reload without asking again; listMore 0 means getItem binds a fresh
                        // adapter for the result.
                        str_code = app.getStr_user_code();
                        str_phone = app.getStr_user_phone();
                        list_my_answer.clear();
                        lv_my_answer.setAdapter(adapter_my_answer);
                        flag = "4";
                        showRequestDialog();
                        thread = new UIThread();
                        thread.start();
                    }

                }else{
                    // The new-question tab shows no list; mark 3 only directs any later list
                    // result to the answered list.
                    count = 20;
                    mark =3;
                }
			}
		});

		// Both lists report refresh and load more to this activity, and onRefresh and onLoadMore
		// tell them apart by mark, not by which list fired.
		mListView = (XListView)findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Used only to delay the refresh and load-more work by two seconds.
		mHandler = new Handler();

		lv_my_answer = (XListView)findViewById(R.id.lv_my_answer);
		lv_my_answer.setPullLoadEnable(true);
		lv_my_answer.setXListViewListener(this);

		ed_my_phone = (EditText)findViewById(R.id.et_search_phone);
		ed_key_word = (EditText)findViewById(R.id.ed_key_word);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_content = (EditText)findViewById(R.id.et_content);
		tv_user_agreement = (TextView)findViewById(R.id.user_agreement);//点击查看用户协议
		ed_code = (EditText)findViewById(R.id.ed_code);

		btn_get_code = (Button)findViewById(R.id.btn_get_code);//获取短信验证码

		btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str_phone = ed_my_phone.getText().toString();
				// Only an 11-character entry is sent; the characters themselves are not checked
				// here.
				if(str_phone.length()==11){
					flag = "5";//获取验证码
					showRequestDialog();
					thread = new UIThread();
					thread.start();
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确手机号码！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		lay_btn_search = (LinearLayout)findViewById(R.id.lay_btn_search);
		lay_text_search = (LinearLayout)findViewById(R.id.lay_search);

		cb_agreement = (CheckBox)findViewById(R.id.agreement);
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking sets the agreement flag and shows the agreement text, whose button only
				// closes the dialog; unchecking clears the flag.
				if(isChecked){
					int_agreement_check_on = 1;
					AlertDialog.Builder alert = new AlertDialog.Builder(ZXZXActivity.this);
					alert.setTitle("用户协议");
					alert.setMessage("1、遵守中华人民共和国的各项法律规定；\n 2、不得发布任何色情非法以及危害国家安全的言论；" +
							"\n  3、严禁链接有关政治敏感，色情、宗教敏感、迷信、恐怖主义等一切违法信息；\n   " +
							"  4、您将承担一切因您的行为而直接或间接导致的民事或刑事法律责任；\n 5、互相尊重，遵守互联网络道德，" +
							"对自己的言论和行为负责，严禁互相恶意攻击，谩骂；\n 6、本站管理员拥有所有管理权限，有权保留或删除其管辖网上言论中的任意内容； " +
							"\n 7、您在金华掌上法律咨询发表的言论，我们有权在网站内转载或引用；\n 8、因咨询内容为无偿法律服务，律师答复内容不构成诉讼依据，由引产生的法律后果由本人自负，因此建议您在诉讼或维权中再作慎重考虑。" +
							"\n 9、对回复内容还有疑问的，建议您拨打12348法律援助热线。\n10、你所咨询的内容默认是公开的，仅公开咨询内容和时间。" );
					alert.setPositiveButton("已阅读,并同意", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
					alert.show();
				}else{
					int_agreement_check_on = 0;
				}
			}
		});

		cb_is_public = (CheckBox)findViewById(R.id.is_public);
		cb_is_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means not public, so is_open goes out as 0; the default unchecked state
				// sends 1.
				if(isChecked){
					int_is_public_check_on = 0;
				}else{//默认是公开的，点击后转化为不公开
					int_is_public_check_on = 1;
				}
			}
		});

		btn_search_question = (Button)findViewById(R.id.btn_my_search);//我的问题搜索按钮
		//搜索已提交的问题
		btn_search_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str_phone = ed_my_phone.getText().toString();
				str_code = ed_code.getText().toString();
				// A typed code is tried with the typed phone; without one, the phone and code
				// stored by the last successful query are reused, and if none is stored nothing is
				// sent.
				if (str_code.length()>0){
					// listMore 2 makes UIHandler rebind the adapter after the result, and count 20
					// restarts paging.
					list_my_answer.clear();
					lv_my_answer.setAdapter(adapter_my_answer);
					list_more =0;
					listMore =2;
					count =20;
					flag = "4";
					showRequestDialog();
					thread = new UIThread();
					thread.start();
				}else{
					if(app.getStr_user_code() ==null){
						Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					}else{
						str_code = app.getStr_user_code();
						str_phone = app.getStr_user_phone();
						list_my_answer.clear();
						lv_my_answer.setAdapter(adapter_my_answer);
						list_more =0;
						listMore =2;
						count =20;
						flag = "4";
						showRequestDialog();
						thread = new UIThread();
						thread.start();
					}
				}

			}
		});

		btn_submit = (Button)findViewById(R.id.btn_submit);//提交
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				content = et_content.getText().toString();
				// Checks run in the order content, phone length, agreement, and only the first
				// failure is reported; all three must pass before posting with flag 2.
				if(content.length()>0){
					if(phone.length()==11){
						if(int_agreement_check_on == 1){
							flag = "2";
							showRequestDialog();
							thread = new UIThread();
							thread.start();
						}else{
							Toast.makeText(getApplicationContext(), "请阅读用户协议并同意协议", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "请正确填写手机号码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请填写描述内容", Toast.LENGTH_SHORT).show();
				}

			}
		});

		tv_user_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(ZXZXActivity.this);
				alert.setTitle("用户协议");
				alert.setMessage("1、遵守中华人民共和国的各项法律规定；\n 2、不得发布任何色情非法以及危害国家安全的言论；" +
						"\n  3、严禁链接有关政治敏感，色情、宗教敏感、迷信、恐怖主义等一切违法信息；\n " +
						"4、您将承担一切因您的行为而直接或间接导致的民事或刑事法律责任；\n 5、互相尊重，遵守互联网络道德，" +
						"对自己的言论和行为负责，严禁互相恶意攻击，谩骂；\n 6、本站管理员拥有所有管理权限，有权保留或删除其管辖网上言论中的任意内容； " +
						"\n 7、您在金华司法咨询发表的言论，我们有权在网站内转载或引用；\n 8、因咨询内容为无偿法律服务，律师答复内容不构成诉讼依据，由引产生的法律后果由本人自负，因此建议您在诉讼或维权中再作慎重考虑。" +
						"\n 9、对回复内容还有疑问的，建议您拨打12348法律援助热线。\n10、你所咨询的内容默认是公开的，仅公开咨询内容和时间。" );
				alert.setPositiveButton("已阅读,并同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				alert.show();
			}
		});

		// Cancel and search only swap the search button row with the keyword box; neither changes
		// key_word or the list.
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lay_text_search.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
			}
		});
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lay_btn_search.setVisibility(View.GONE);
				lay_text_search.setVisibility(View.VISIBLE);
			}
		});
		et_text = (EditText)findViewById(R.id.et_text);//监听关键字搜索输入变化
		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change of the search text starts a new answered query from page value 20,
				// with the whole box text as key_word and without waiting for a running request;
				// list_more 0 makes the result bind a fresh adapter.
				flag = "3";
				key_word = et_text.getText().toString();
				list_answer.clear();
				mListView.setAdapter(adapter_answer);
				list_more = 0;
				ZXZXActivity.this.count = 20;
				listMore = 0;
				showRequestDialog();
				thread = new UIThread();
				thread.start();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Initial load: flag starts as 3 and count as 20, so the answered list is fetched first.
		showRequestDialog();
		thread = new UIThread();
		thread.start();
	}
	/**
	 * 已解答
	 */
	private void initView() {
		// Builds a fresh adapter over list_answer and binds it; it runs on the first result after
		// a reset and when a search finds nothing, so the cleared list is shown.
		adapter_answer = new SimpleAdapter(this, list_answer, R.layout.lsjd,new String[]
				{"item_type","ittitle","item_time"},
				new int[]{R.id.item_type,R.id.itemtitle,R.id.itemtime});
		mListView.setAdapter(adapter_answer);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while a request is in flight, so flag and question_id are not
				// overwritten under it.
				if (busy()) {
					return;
				}
				flag = "1";
				// The click position runs one ahead of list_answer, so one is subtracted to find
				// the row.
				question_id = list_answer.get(position-1).get("item_id").toString();
				showRequestDialog();
				thread = new UIThread();
				thread.start();
			}
		});
	}

	/**
	 * 我的问题
	 */
	private void list_my_questions() {
		// Same layout and keys as the answered adapter, over list_my_answer.
		adapter_my_answer = new SimpleAdapter(this, list_my_answer, R.layout.lsjd,new String[]
				{"item_type","ittitle","item_time"},
				new int[]{R.id.item_type,R.id.itemtitle,R.id.itemtime});
		lv_my_answer.setAdapter(adapter_my_answer);
		lv_my_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (busy()) {
					return;
				}
				flag = "1";
				question_id = list_my_answer.get(position-1).get("item_id").toString();
				showRequestDialog();
				thread = new UIThread();
				thread.start();
			}
		});
	}

	/**
	 * 加载我的咨询总列表
	 * @param pageNo
	 */
	private void list_my_question(int pageNo){
		// Posts the phone, code and page value; on success the rows, code and phone are stored in
		// APPApplication, so later visits to the my-questions tab reuse them.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//4 我的问题
		params.add(new BasicNameValuePair("eventflag", "1"));
		params.add(new BasicNameValuePair("questionFlag", ""));
		params.add(new BasicNameValuePair("questionPhone", str_phone));
		params.add(new BasicNameValuePair("quesContext", ""));
		params.add(new BasicNameValuePair("code", str_code));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));

		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			// A flag other than 0 is a wrong code (type 10). A missing "flag" or "obj" key throws and
			// ends in type 111.
			int flag = jo.getInt("flag");
			JSONArray array = jo.getJSONArray("obj");
			ArrayList<MyQuestion> my_question = new ArrayList<MyQuestion>();
			// An empty obj with flag 0 means there are no further rows, giving type 111.
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) array.opt(i);
					MyQuestion news = new MyQuestion(jsonObject2.getString("id"),
							jsonObject2.getString("time"),
							jsonObject2.getString("quesContext"),
							jsonObject2.getString("quesStatus"),
							jsonObject2.getString("quesType"));
					my_question.add(news);
				}
				app.setMy_question(my_question);
				app.setStr_user_code(str_code);
				app.setStr_user_phone(str_phone);
				type = 41;
			}
			else {
				type =111;
			}
			if (flag != 0) {
				type = 10;
			}
		} catch (JSONException e) {
			type = 111;
		}
	}

	/**
	 * 获取问题详情
 	 */
	private void check_detail(){
		// Fetches one question by question_id and keeps it in list_question for UIHandler to pass
		// on; a failure sets type 0, which the handler answers only by closing the dialog.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "4"));
		params.add(new BasicNameValuePair("id", question_id));

		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
			if (flag == 0) {
				// obj is read as a string and parsed again, so the reply may carry it either as a
				// nested object or as JSON text.
				JSONObject  jos =  new JSONObject(jo.getString("obj"));
				list_question = new CheckQuestion(jos.getString("quesPhone"),//提问电话
						jos.getString("isOpen"),//是否公开
						jos.getString("quesType"),//类型
						jos.getString("quesTitle"),//标题
						jos.getString("quesContext"),//问题内容
						jos.getString("quesTime"),//时间
						jos.getString("replyContext"),//回复内容
						jos.getString("replyName"),//回复人姓名
						jos.getString("replyPhone"),//回复电话
						jos.getString("replyTime"));//回复时间
				type = 4;
			}
			else {
				type =0;
			}
		} catch (JSONException e) {
			type = 0;
		}
	}

	/**
	 * 提交后台
	 * @param eventflag
	 * @param pageno
	 */
	private void module(String eventflag,int pageno){
		// Handles three requests picked by eventflag: the answered query (3), a new question (2)
		// and an SMS code request (5); any other value posts nothing and leaves type as it was.
		if(eventflag == "3"){//在线问答查询
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eventflag", "3"));
			// The keyword goes out in three fields, and the date range is left empty.
			params.add(new BasicNameValuePair("questionFlag", "2"));//2 已解答
			params.add(new BasicNameValuePair("quesContext", key_word));
			params.add(new BasicNameValuePair("pageNo", String.valueOf(pageno)));
			params.add(new BasicNameValuePair("zxlb", key_word));
			params.add(new BasicNameValuePair("startDate1", ""));
			params.add(new BasicNameValuePair("startDate2", ""));
			params.add(new BasicNameValuePair("zylb", key_word));

			String res = UpLoad.httpPostWS(params);
			try {
				JSONObject jo = new JSONObject(res.toString());
				int flag = jo.getInt("flag");
				// A reply without pagecount throws here and is treated as empty, type 111.
				int pagecount = jo.getInt("pagecount");
				JSONArray array = jo.getJSONArray("obj");
				ArrayList<CheckQuestion> isAnsweredQuestions = new ArrayList<CheckQuestion>();
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) array.opt(i);
						CheckQuestion news = new CheckQuestion(jsonObject2.getString("id"),
								jsonObject2.getString("quesType"),
								jsonObject2.getString("quesContext"),
								jsonObject2.getString("time"),
								jsonObject2.getString("quesTitle"));
						isAnsweredQuestions.add(news);
					}
					// Results are handed over through APPApplication; getItem reads them back on
					// the main thread.
					app.setCheckAnsweredQuestion(isAnsweredQuestions);
					type = 1;
				}
				else {
					type =111;
				}
			} catch (JSONException e) {
				type = 111;
			}
		}else if(eventflag =="2"){//新提问
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("eventflag", "2"));
			params.add(new BasicNameValuePair("question_content", content));
			params.add(new BasicNameValuePair("question_phone", phone));
			String s = String.valueOf(int_is_public_check_on);
            params.add(new BasicNameValuePair("is_open", s));

			String res = UpLoad.httpPostWS(params);
			try {
				JSONObject jo = new JSONObject(res.toString());
				int flag = jo.getInt("flag");
				if (flag == 0) {
					type = 2;
				}
				else {
					type =3;
				}
			} catch (JSONException e) {
				type = 3;
			}
		}else if(eventflag ==  "5" ){//获取短信验证码
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The code request goes out as eventflag 50 with the entered phone; a non-zero flag
			// becomes 51, which the handler reports as a number with no questions.
			params.add(new BasicNameValuePair("eventflag", "50"));
			params.add(new BasicNameValuePair("lawyer_phone", str_phone));
			String res = UpLoad.httpPostWS(params);
			try {
				JSONObject jo = new JSONObject(res.toString());
				int flag = jo.getInt("flag");
				if (flag == 0) {
					type = 50;
				}
				else {
					type =51;
				}
			} catch (JSONException e) {
				type = 52;
			}
		}
	}

	/**
	 * 访问次数统计
	 */
	private void statistics(){
		// Posts a visit count for this screen and ignores the reply; it runs before each detail
		// and my-question request, so each of those makes two posts.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "4"));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jo = new JSONObject(res.toString());
			int flag = jo.getInt("flag");
		} catch (JSONException e) {
		}
	}

	/**
	 * 加载动画
	 */
	private void showRequestDialog() {
		// Closing the old dialog first keeps a single loading dialog on screen when requests start
		// back to back.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(ZXZXActivity.this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}

	/**
	 * 子线程
	 */
	private class UIThread extends Thread{
		/**
		 * Dispatches on flag as it stands when the thread runs, so flag must be set before
		 * start(); the chosen method blocks on the network and sets type.
		 */
		@Override
		public void run(){
			try {
					if(flag =="1"||flag =="0")
					{
						statistics();
						check_detail();
					}
					else if(flag =="2"||flag =="3"||flag =="5")
					{
						module(flag,count);
					}
					else if (flag=="4"){
						statistics();
						list_my_question(count);
					}
				// The one-millisecond sleep is what the InterruptedException catch is for; an
				// interrupt skips only the sleep, and the message is still sent.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A plain Message has what 0, which busy() checks with hasMessages(0); the color entry
			// is read by UIHandler but drives nothing.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", "黄色");
			msg.setData(bundle);
			UIhandler.sendMessage(msg);
		}
	}

	/**
	 * Latest worker, checked by busy(); each request replaces it without waiting for the previous
	 * one.
	 */
	UIThread thread =null;
	private UIHandler UIhandler =null;
	/**
	 * Runs on the main thread after each worker: closes the loading dialog, then reacts to type by
	 * filling a list, clearing the form, opening the detail screen or showing a toast.
	 */
	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler{
		public void	handleMessage(Message msg){
			super.handleMessage(msg);
			msg.getData().getString("color");
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			if (type == 1) {
				getItem();
				// listMore 1 appends and stops the load-more spinner, 2 rebinds the adapter after
				// a refresh or new query, and 0 relies on getItem having bound a new adapter.
				if(listMore == 1){
					adapter_answer.notifyDataSetChanged();
					mListView.stopLoadMore();
				}else if (listMore ==2){
					mListView.setAdapter(adapter_answer);
				}
			} else if (type == 2) {
				// Clearing both checkboxes fires their listeners, so the agreement flag returns to
				// 0 and is_open to 1.
				et_phone.setText("");
				et_content.setText("");
				cb_agreement.setChecked(false);
				cb_is_public.setChecked(false);
				Toast.makeText(getApplicationContext(), "提交成功！请等待审核", Toast.LENGTH_SHORT).show();
			} else if (type == 3) {
				Toast.makeText(getApplicationContext(), "提交失败！网络不通畅！", Toast.LENGTH_SHORT).show();
			} else if (type == 4){//详情
				// Only a tap on a list row (flag 1) opens the detail screen.
				if (flag == "1"){
					Intent intent = new Intent();
					intent.setClass(ZXZXActivity.this, ZXZXIsOkActivity.class);
					Bundle setBundle = new Bundle();
					// A JSON null read with getString arrives as the text "null", so these fields
					// are passed on empty instead.
					if ("null".equals(list_question.getType())){
						setBundle.putString("type", "");
					}else {
						setBundle.putString("type", list_question.getType());
					}
					if ("null".equals(list_question.getQuestion_title())){
						setBundle.putString("question_title", "");
					}else {
						setBundle.putString("question_title", list_question.getQuestion_title());
					}
					setBundle.putString("question_content", list_question.getQuestion_content());
					setBundle.putString("time", list_question.getTime());
					if ("null".equals(list_question.getAnswer_content())){
						setBundle.putString("answer_content","");
					}else {
						setBundle.putString("answer_content", list_question.getAnswer_content());
					}
					if ("null".equals(list_question.getReplyName())){
						setBundle.putString("replyName","");
					}else{
						setBundle.putString("replyName", list_question.getReplyName());
					}
					intent.putExtras(setBundle);
					startActivity(intent);
				}
			} else if(type == 10){//验证码输入错误
				Toast.makeText(getApplicationContext(), "验证码错误！", Toast.LENGTH_SHORT).show();
				// Binds a fresh adapter over list_my_answer after the rejected code.
				list_my_questions();
			} else if(type == 11){
				//无需提示
			}
			else if (type == 41){//我的问题
				getItem();
				if (listMore == 1){
					adapter_my_answer.notifyDataSetChanged();
					lv_my_answer.stopLoadMore();
				}else if (listMore == 2) {
					lv_my_answer.setAdapter(adapter_my_answer);
				}
			}else if (type ==42){//未找到内容
				Toast.makeText(getApplicationContext(), "未找到您需要的内容", Toast.LENGTH_SHORT).show();
			}
			else if (type ==50){//获取验证码成功
				Toast.makeText(getApplicationContext(), "请求成功！", Toast.LENGTH_SHORT).show();
			}
			else if (type ==51){//该号码未提问
				Toast.makeText(getApplicationContext(), "改号码暂未提问！", Toast.LENGTH_SHORT).show();
			}
			else if (type ==52){//获取验证码失败
				Toast.makeText(getApplicationContext(), "请求失败！", Toast.LENGTH_SHORT).show();
			}
			else if (type ==111){
				// Only a load more (listMore 1) reports the end of the data and stops the load-more
				// spinner of the list picked by mark; a first load or a new query found nothing.
				if (listMore!=1){
					// A search with no match shows the cleared list.
					if (mark==3){
						initView();
					}
					Toast.makeText(getApplicationContext(), "未找到您需要的内容！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "没有更多数据！", Toast.LENGTH_SHORT).show();
					if (mark==3){
						mListView.stopLoadMore();
					}else if (mark ==4){
						lv_my_answer.stopLoadMore();
					}
				}
			}
		}
	}

	/**
	 * @description: 解析数据
	 */
	@SuppressLint("NewApi")
	private void getItem(){
		// Appends the rows last stored in APPApplication to the list chosen by mark; the map keys
		// must match the adapters' from arrays.
		String item_type="";
		HashMap<String, Object> map;
		if (mark == 4)
		{
			listMyQuestion = app.getMy_question();
			for(int i = 0;i<listMyQuestion.size();i++)
			{
				map = new HashMap<String, Object>();
				MyQuestion my_question = listMyQuestion.get(i);
				// Only answered questions show their type in brackets; others show an empty type.
				if(my_question.getIs_ok().equals("已解答")){
					item_type = "["+my_question.getQuestion_type()+"]";
					map.put("item_type", item_type);
				}else{
					map.put("item_type", "");
				}
				map.put("ittitle", my_question.getQuesContext());
				map.put("item_isok", my_question.getIs_ok());
				map.put("item_time", my_question.getTime());
				map.put("item_id", my_question.getId());
				list_my_answer.add(map);
			}
			// The first result after a reset builds and binds the adapter; list_more then counts
			// loads until the next reset.
			if(list_more == 0){
				list_my_questions();
			}
			list_more++;
		} else if (mark == 3){
			listAnsweredQuestions = app.getCheckAnsweredQuestion();
			for(int i = 0;i<listAnsweredQuestions.size();i++)
			{
				map = new HashMap<String, Object>();
				CheckQuestion question = listAnsweredQuestions.get(i);
				// Every answered row shows its type in brackets, so a type A becomes [A].
				item_type = "["+question.getType()+"]";
				map.put("item_type", item_type);
				map.put("ittitle", question.getQuestion_title());
				map.put("item_time", question.getTime());
				map.put("item_id", question.getQuestion_id());
				list_answer.add(map);
			}
			if(list_more == 0){
				initView();
			}
			list_more++;
		}
	}

	/** A request is still running, or its answer has not been handled yet. */
	private boolean busy() {
		// Results are posted with what 0, so a pending one counts as busy even after the thread
		// has ended; onCreate's first load sets thread before any caller can run.
		return thread.isAlive() || UIhandler.hasMessages(0);
	}

	/**
	 * Stops the refresh and load-more indicators on the list chosen by mark and stamps it with the
	 * current time as MM-dd HH:mm:ss.
	 */
	private void onLoad() {
		if (mark == 3){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.setRefreshTime(date);
		}
		else if (mark == 4){
			lv_my_answer.stopRefresh();
			lv_my_answer.stopLoadMore();
			SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			lv_my_answer.setRefreshTime(date);
		}
	}
	@Override
	public void onRefresh() {
		// Runs two seconds later; if busy, only the indicators stop. Otherwise the list for mark
		// is cleared and reloaded from page value 20 without a loading dialog, and listMore 2
		// makes the handler rebind it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					onLoad();
					return;
				}
				if(mark ==3){
				listMore = 2;
				list_answer.clear();
				mListView.setAdapter(adapter_answer);
				list_more = 0;
				flag = "3";
				count = 20;
				thread = new UIThread();
				thread.start();
				}
				else if (mark == 4){
					list_my_answer.clear();
					lv_my_answer.setAdapter(adapter_my_answer);
					list_more = 0;
					listMore =2;
					count= 20;
					flag = "4";
					thread = new UIThread();
					thread.start();
				}
				// Called right after the thread starts, so the refresh indicator stops before the
				// data arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Runs two seconds later; when busy, it stops the spinners of both lists, since it cannot
		// tell which one fired.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (busy()) {
					mListView.stopLoadMore();
					lv_my_answer.stopLoadMore();
					return;
				}
				// Moves count one page on before the request, so 20 becomes 40; the handler stops
				// the spinner when rows arrive or, with type 111, reports that there is no more
				// data.
				count = count + 20;
                if(mark ==3){
                    flag = "3";
                    listMore = 1;
                    thread = new UIThread();
                    thread.start();
                }else if (mark ==4){
                    flag = "4";
                    listMore = 1;
                    thread = new UIThread();
                    thread.start();
                }
			}
		}, 2000);
	}
}
