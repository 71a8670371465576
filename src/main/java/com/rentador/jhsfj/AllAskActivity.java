/*
 * Lists legal consultation questions in a pull-to-refresh list, with keyword search and a tap that
 * opens one question's details. Every request runs on a new UIThread, which picks its work from
 * the shared flag field ("1" list, "2" detail, "3" keyword search), writes its outcome to the
 * shared type field and posts one message to UIHandler on the main thread. UIHandler acts on type,
 * then resets type to 0 and flag to "1", so each caller must set flag before starting its thread.
 * List results travel through the application object: module stores the parsed questions there,
 * and getItem copies them into list_answer, the adapter's backing list.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.rentador.bean.CheckQuestion;
import com.rentador.util.DialogFactory;
import com.rentador.util.UpLoad;
import com.rentador.util.XListView;
import com.rentador.util.XListView.IXListViewListener;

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
 * @功能 法律咨询——全部咨询
 */
public class AllAskActivity extends Activity implements IXListViewListener
{
	/**
	 * Runs on the main thread and applies each worker result to the views.
	 */
	private UIHandler UIhandler;				
	private APPApplication app;					
	private Dialog mDialog = null;
	/**
	 * The last worker started. busy() reads it, so it must already be set before any refresh,
	 * load-more or item tap; onResume does this.
	 */
	UIThread thread;
	
	/**
	 * Outcome code written by the worker and read by the handler: 1 means a list batch was parsed,
	 * 4 a detail, 111 an empty or unparsable list, and 0 nothing to show.
	 */
	private int type=0;
	/**
	 * Request mode, set before a thread starts: "1" list, "2" detail of question_id, "3" search by
	 * key_word.
	 */
	private String flag="1";
	
	private String question_id="";
	/**
	 * Sent in module's three search fields. It is not cleared on refresh, so a pull-to-refresh
	 * repeats the last search text.
	 */
	private String key_word="";
	
	private Handler mHandler;
	private XListView mListView;

	private Button btn_search;
	private Button btn_cancel;
	private EditText et_text;
	private LinearLayout lay_btn_search,lay_text_search;
	
	/**
	 * One map per row, keyed item_type, ittitle, item_time and item_id. The first three fill the
	 * row views; item_id is read only on tap.
	 */
	ArrayList<HashMap<String, Object>> list_answer=new ArrayList<HashMap<String, Object>>();
	private ArrayList<CheckQuestion> listAnsweredQuestions;
	private SimpleAdapter adapter_answer;
	private CheckQuestion list_question;
	
	/**
	 * Number of batches appended since the last reset; 0 means the next batch must create and bind
	 * the adapter.
	 */
	private int list_more=0;
	/**
	 * Sent as pageNo. It starts at 20 and grows by 20 on each load-more, so the second request
	 * sends 40.
	 */
	private int count=20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_ask1);
		
		UIhandler = new UIHandler();
		app = (APPApplication) getApplicationContext();
		
		mListView = (XListView) findViewById(R.id.xListView);
		// Enables the footer that triggers onLoadMore.
		mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
		// Used only to delay refresh and load-more work by two seconds.
		mHandler = new Handler();
		
		lay_btn_search=(LinearLayout)findViewById(R.id.lay_btn_search);
		lay_text_search=(LinearLayout)findViewById(R.id.lay_search);
		
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Cancel only swaps the panels back; it does not clear et_text or key_word.
				lay_text_search.setVisibility(View.GONE);
				lay_btn_search.setVisibility(View.VISIBLE);
			}
		});
		btn_search=(Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				lay_btn_search.setVisibility(View.GONE);
				lay_text_search.setVisibility(View.VISIBLE);
			}
		});
		et_text=(EditText)findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				// Runs on every keystroke, including deleting back to empty. Each one starts a new
				// search thread with no busy() check and no loading dialog.
				flag="3";
				key_word=et_text.getText().toString();
				// Clearing the rows and setting list_more to 0 makes the next result build a fresh
				// adapter in getItem.
				list_answer.clear();
				mListView.setAdapter(adapter_answer);
		        list_more=0;
		        AllAskActivity.this.count=20;
				thread = new UIThread();
				thread.start();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// Every return to this screen drops the old rows and reloads starting from count 20.
		list_answer.clear();
		mListView.setAdapter(adapter_answer);
        list_more=0;
        count=20;
        
		// The dialog stays up until the handler dismisses it for this flag "1" request.
		showRequestDialog();
		thread = new UIThread();
		thread.start();	
	}

	private void initView()
	{
		// The adapter reads list_answer directly, so rows appended later appear after
		// notifyDataSetChanged or a new setAdapter.
		adapter_answer = new SimpleAdapter(this, list_answer,R.layout.lsjd, 
				new String[]{"item_type","ittitle","item_time"}, 
				new int[]{R.id.item_type,R.id.itemtitle,R.id.itemtime});
		
		mListView.setAdapter(adapter_answer);
		mListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// Ignores taps while a request is still running, so the shared flag and
				// question_id are not overwritten mid-request.
				if (busy()) {
					return;
				}
				flag="2";
				// The position is reduced by one before indexing, so tapped position 1 reads
				// list_answer entry 0.
				question_id=list_answer.get(arg2-1).get("item_id").toString();
				showRequestDialog();
				thread = new UIThread();
				thread.start();
			}
		});
	}

	
	/**
	 * Fetches one question by question_id (eventflag 4). A reply flag of 0 fills list_question and
	 * sets type 4; any other flag or a JSON error sets type 0, so the handler shows nothing.
	 */
	private void check_detail()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "4"));
		params.add(new BasicNameValuePair("id", question_id));
		String res = UpLoad.httpPostWS(params);
		try 
		{
			JSONObject jo = new JSONObject(res.toString());
			// This local int shadows the String field flag, so the field stays unchanged.
			int flag = jo.getInt("flag");
			if (flag == 0) 
			{
				// obj is read as a string and parsed again, so it is accepted whether the reply
				// nests it as a JSON object or as JSON text.
				JSONObject jos = new JSONObject(jo.getString("obj"));
				list_question = new CheckQuestion(
						jos.getString("quesPhone"),jos.getString("isOpen"),
						jos.getString("quesType"),jos.getString("quesTitle"),
						jos.getString("quesContext"),jos.getString("quesTime"),
						jos.getString("replyContext"),jos.getString("replyName"),
						jos.getString("replyPhone"),jos.getString("replyTime"));
				type=4;
			}
			else
			{
				type=0;
			}
		} 
		catch (JSONException e) 
		{
			type=0;
		}
	}

	/**
	 * Fetches one list result (eventflag 3), putting the keyword in three filter fields and
	 * sending empty date bounds. The pageno parameter receives count.
	 */
	private void module(int pageno)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "3"));
		params.add(new BasicNameValuePair("questionFlag", "2"));
		params.add(new BasicNameValuePair("quesContext", key_word));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(pageno)));
		params.add(new BasicNameValuePair("zxlb", key_word));
		params.add(new BasicNameValuePair("startDate1", ""));
		params.add(new BasicNameValuePair("startDate2", ""));
		params.add(new BasicNameValuePair("zylb", key_word));
		
		String res = UpLoad.httpPostWS(params);
		try 
		{
			JSONObject jo = new JSONObject(res.toString());
			// The values are discarded, but getInt throws when a key is missing or not numeric.
			// That lands in the catch and sets type 111.
			jo.getInt("flag");
			jo.getInt("pagecount");
			JSONArray array = jo.getJSONArray("obj");
			ArrayList<CheckQuestion> isAnsweredQuestions = new ArrayList<CheckQuestion>();
			if (array.length() > 0) 
			{
				for (int i = 0; i < array.length(); i++) 
				{
					JSONObject jsonObject2 = (JSONObject) array.opt(i);
					CheckQuestion news = new CheckQuestion(
							jsonObject2.getString("id"),
							jsonObject2.getString("quesType"), // 咨询类别
							jsonObject2.getString("quesContext"), // 咨询内容
							jsonObject2.getString("time"), // 时间
							jsonObject2.getString("quesTitle")); // 标题
					isAnsweredQuestions.add(news);
				}
				// The parsed batch goes through the application object rather than a return value;
				// getItem reads it back on the main thread.
				app.setCheckAnsweredQuestion(isAnsweredQuestions);
				type = 1;
			}
			else
			{
				// An empty array and a parse failure both give 111, which the handler reports as
				// no data.
				type=111;
			}
		} 
		catch (JSONException e) 
		{
			type=111;
		}
	}

	/**
	 * Posts eventflag 53 with type 4 before each detail fetch. The reply is only parsed, and parse
	 * errors are ignored.
	 */
	private void statistics()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "4"));
		String res = UpLoad.httpPostWS(params);
		try 
		{
			JSONObject jo = new JSONObject(res.toString());
			 jo.getInt("flag");
		} 
		catch (JSONException e) 
		{
		}
	}

	private void showRequestDialog() 
	{
		// Dismissing the previous dialog first keeps a single loading dialog on screen.
		if (mDialog != null) 
		{
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}
	
	/**
	 * Appends the batch stored by module to list_answer. For example, a question of type X becomes
	 * a row whose item_type reads "[X]".
	 */
	private void getItem() 
	{
		listAnsweredQuestions = app.getCheckAnsweredQuestion();
		for (int i = 0; i < listAnsweredQuestions.size(); i++) 
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			CheckQuestion question = listAnsweredQuestions.get(i);
			map.put("item_type","["+question.getType()+"]");
			map.put("ittitle", question.getQuestion_title());
			map.put("item_time", question.getTime());
			map.put("item_id",question.getQuestion_id());
			list_answer.add(map);
		}
		// Only the first batch after a reset builds and binds the adapter; later batches just add
		// rows to the same list.
		if(list_more==0)
		{
			initView();
		}
		list_more++;
	}
	
	 /** A request is still running, or its answer has not been handled yet. */
	 private boolean busy() {
	 	// Message.what defaults to 0 and UIThread sends only such messages, so hasMessages(0)
	 	// catches a result still queued for the handler.
	 	return thread.isAlive() || UIhandler.hasMessages(0);
	 }

	 private void onLoad() 
	 {
		 	mListView.stopRefresh();
	        mListView.stopLoadMore();
	        // The pattern gives month-day and hours:minutes:seconds, with no year.
	        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss"); 
	        String date = sDateFormat.format(new Date());
	        mListView.setRefreshTime(date);
	 }
	 
	 @Override
	    public void onRefresh() 
	 	{
	        // Runs two seconds later on the main thread. If a request is still busy, it only stops
	        // the refresh indicator.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() 
	            {
	            	if (busy()) {
	            		onLoad();
	            		return;
	            	}
	            	// Resets to list mode and the first 20 rows, but keeps key_word.
	            	list_answer.clear();
	    	        list_more=0;
	    	        flag="1";
	    	        count=20;
	    			thread = new UIThread();
	    			thread.start();
	    			
	    			// Re-setting the adapter shows the cleared list at once. Because list_more is
	    			// 0, getItem builds a new adapter when the results arrive.
	    			mListView.setAdapter(adapter_answer);
	                onLoad();
	            }
	        }, 2000);
	    }

	    @Override
	    public void onLoadMore() 
	    {
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() 
	            {
	            	if (busy()) {
	            		mListView.stopLoadMore();
	            		return;
	            	}
	            	// Asks for a larger count rather than the next page: 20, then 40, then 60.
	            	count += 20;
	            	flag="1";
	    			thread = new UIThread();
	    			thread.start();	
	    			// Runs before the new thread's result arrives, so it redraws only the rows
	    			// already in list_answer.
	    			if (adapter_answer != null) {
	    				adapter_answer.notifyDataSetChanged();	
	    			}
	            	mListView.stopLoadMore();
	            }
	        }, 2000);
	    }
	    
	    private class UIHandler extends Handler 
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				msg.getData().getString("color");
				// Flag "3" searches never show the loading dialog, so dismissal is skipped for
				// them.
				if(flag!="3")
				{
					if (mDialog.isShowing()) 											
					{
						mDialog.dismiss();
					}
				}
				if (type == 1) 
				{
					getItem();
				}
				else if(type == 4)
				{
					// A detail result opens the detail screen only when the request was a detail
					// request.
					if(flag=="2")
					{
						Intent intent = new Intent();
						intent.setClass(AllAskActivity.this,ZXZXIsOkActivity.class);
						Bundle setBundle = new Bundle();
						// The literal text "null" from the server is replaced with an empty string
						// for type, title, answer and reply name. Content and time are passed
						// through unchanged.
						if("null".equals(list_question.getType()))
						{
							setBundle.putString("type", "");
						}
						else
						{
							setBundle.putString("type", list_question.getType());
						}
						if("null".equals(list_question.getQuestion_title()))
						{
							setBundle.putString("question_title","");
						}
						else
						{
							setBundle.putString("question_title",list_question.getQuestion_title());
						}
						setBundle.putString("question_content", list_question.getQuestion_content());
						setBundle.putString("time",list_question.getTime());
						if("null".equals(list_question.getAnswer_content()))
						{
							setBundle.putString("answer_content","");
						}
						else
						{
							setBundle.putString("answer_content",list_question.getAnswer_content());
						}
						if("null".equals(list_question.getReplyName()))
						{
							setBundle.putString("replyName", "");
						}
						else
						{
							setBundle.putString("replyName", list_question.getReplyName());
						}
						intent.putExtras(setBundle);
						startActivity(intent);
					}
				}
				else if (type==111)
				{
					// For a search with no hits, initView binds a new adapter over the already
					// cleared list, so the list shows empty alongside the toast.
					if(flag=="3")
					{
						initView();	
						Toast.makeText(getApplicationContext(), "为找到相关数据！",Toast.LENGTH_SHORT).show();
					}
					else
					{
						// In list mode, an empty or failed reply means there are no more rows, so
						// the load-more footer is stopped.
						Toast.makeText(getApplicationContext(), "没有更多数据！",Toast.LENGTH_SHORT).show();
						mListView.stopLoadMore();
					}
				}
				// Reset after every message, so the next request starts with no result and in list
				// mode unless its caller sets flag again.
				type=0;
				flag="1";
			}
		}
		
		/**
		 * Background worker: each instance makes one network request chosen by flag, then sends
		 * one message to UIhandler.
		 */
		private class UIThread extends Thread 
		{
			public void run() 
			{
				try 
				{
					// Flag "2" posts the statistics event and then fetches the detail. Flags "1"
					// and "3" both fetch the list with the current count.
					if(flag=="2")
					{
						statistics();
						check_detail();
					}
					else if(flag=="1"||flag=="3")
					{
						module(count);
					}
					Thread.sleep(1);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				// The message is sent even when no branch ran or the sleep was interrupted, so the
				// handler runs exactly once per thread.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("color", "黄色");
				msg.setData(bundle);
				UIhandler.sendMessage(msg);
			}
		}
}
