/*
 * Lets a user submit a consultation question with an 11-digit phone number, after agreeing to
 * terms shown in a dialog and choosing whether it is public. On submit, the click handler checks
 * the inputs, shows a loading dialog and starts a UIThread. That thread runs module() to POST the
 * question and record the result in the shared field type, then messages UIHandler. UIHandler runs
 * on the main thread; it dismisses the dialog, shows a toast for the result, clears the form on
 * success and resets type to 0. A text watcher removes Latin letters from the content field as the
 * user types.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentador.util.DialogFactory;
import com.rentador.util.UpLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AskOnlineActivity extends Activity {
	
	/**
	 * Copied from the inputs when submit is tapped, then read by module() on the worker thread.
	 */
	private String phone,content;
	
	private EditText et_phone,et_content;
	private TextView tv_user_agreement;
	private CheckBox cb_agreement,cb_is_public;
	private Button btn_submit;
	private Dialog mDialog = null;								//用来显示正在加载的对话框
	/**
	 * Result of the last submission: 0 means none pending, 1 means the server flag was 0, 2 means
	 * any other flag, 3 means the response was not valid JSON. The worker sets it and UIHandler
	 * reads and resets it.
	 */
	private int type = 0;
	/**
	 * Set to 1 while the agreement box is checked; submit goes ahead only when it is 1.
	 */
	private int int_agreement_check_on = 0;
	/**
	 * Sent as is_open, inverted from the checkbox: checked gives 0 and unchecked gives 1. It
	 * starts at 1 to match the unchecked box.
	 */
	private int int_is_public_check_on = 1;
	private UIHandler UIhandler; 
	UIThread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ask_online);
		
		UIhandler = new UIHandler();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new TextWatcher() {
	        private int charCount=0;
	        int selectionEnd=0; 	    //光标位置 
	 
	        @Override 
	        public void onTextChanged(CharSequence s, int start, int before, 
	                int count) { 
	            //记录输入的字数  
	            charCount = before + count; 
	 
	            //实时截取输入的数据  
	            String editable = et_content.getText().toString();//截取字符串 
	            // Example: typing "ab中" leaves "中".
	            String str = stringFilter(editable);   //去除英文字母  
	 
	            // The text is rewritten only when the filter removed something. setText fires this
	            // callback again, but the text is already filtered then, so it stops after one
	            // extra pass.
	            if(!editable.equals(str)){ 
	                et_content.setText(str); 
	                Toast.makeText(getApplicationContext(), "请输入中文！", Toast.LENGTH_SHORT).show(); 
	                // setText moves the cursor back to the start, so it is put at the end again.
	                et_content.setSelection(et_content.length()); //光标到最后 
	            } 
	            charCount = et_content.length(); 
	        } 
	 
	        @Override 
	        public void beforeTextChanged(CharSequence s, int start, int count, 
	                int after) { 
	        } 
	 
	        @Override 
	        public void afterTextChanged(Editable s) { 
	        } 
	    }); 
		
		tv_user_agreement = (TextView) findViewById(R.id.user_agreement);
		cb_agreement = (CheckBox) findViewById(R.id.agreement);
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The terms dialog opens on every check. Its button only closes the dialog;
					// the flag is already set here.
					int_agreement_check_on =1;
					AlertDialog.Builder alert = new AlertDialog.Builder(AskOnlineActivity.this);

					alert.setTitle("用户协议"); 
		            alert.setMessage("1、遵守中华人民共和国的各项法律规定；\n 2、不得发布任何色情非法以及危害国家安全的言论；\n  "+
		            "3、严禁链接有关政治敏感，色情、宗教敏感、迷信、恐怖主义等一切违法信息；\n     4、您将承担一切因您的行为而直接或间接导致的民事或" +
		            "刑事法律责任；\n 5、互相尊重，遵守互联网络道德，对自己的言论和行为负责，严禁互相恶意攻击，诽谤；\n"+
		            " 6、本站管理员拥有所有管理权限，有权保留或删除其管辖网上言论中的任意内容； \n 7、您在金华掌上法律咨询发表的言论，我们有权在网站内转载或引用；\n"+
		            " 8、因咨询内容为无偿法律服务，律师答复内容不构成诉讼依据，由引产生的法律后果由本人自负，因此建议您在诉讼或维权中再作慎重考虑。\n 9、对回复内容还有疑问的，建议您拨打12348法律援助热线。\n"+
		    		"10、你所咨询的内容默认是公开的，仅公开咨询内容和时间。"
		            ); 
		            alert.setPositiveButton("已阅读,并同意", new DialogInterface.OnClickListener() { 
		                public void onClick(DialogInterface dialog, int whichButton) {  					                
		                } 
		            }); 
		            alert.show();
				}
				else {
					int_agreement_check_on = 0;
				}
			}			
		});
		
		cb_is_public = (CheckBox) findViewById(R.id.is_public);
		cb_is_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Inverted mapping: a checked box means not public, which sends is_open 0.
					int_is_public_check_on =0;
				}
				else {
					int_is_public_check_on =1;
				}
			}			
		});
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString();
				content = et_content.getText().toString();
				// Checks run in order: content not empty, then phone exactly 11 characters (only
				// the length is checked), then agreement. The first failure shows a toast and
				// stops the submit.
				if (content.length() > 0) {
					if (phone.length() == 11) {
						if (int_agreement_check_on == 1) {
							// The dialog is created before the thread starts, so mDialog is
							// non-null when UIHandler later dismisses it.
							showRequestDialog();
							thread = new UIThread();
							thread.start();

						} else {
							Toast.makeText(getApplicationContext(), "请阅读用户协议并同意协议", Toast.LENGTH_SHORT).show();						
						}
					} else {
						Toast.makeText(getApplicationContext(), "请正确填写手机号码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请填写描述内容", Toast.LENGTH_SHORT).show();

				}
			}
		});
		
		// Tapping the agreement text shows the same terms without changing the checkbox or its
		// flag.
		tv_user_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(AskOnlineActivity.this);

				alert.setTitle("用户协议"); 
	            alert.setMessage("1、遵守中华人民共和国的各项法律规定；\n 2、不得发布任何色情非法以及危害国家安全的言论；\n  "+
	            "3、严禁链接有关政治敏感，色情、宗教敏感、迷信、恐怖主义等一切违法信息；\n 4、您将承担一切因您的行为而直接或间接导致的民事或" +
	            "刑事法律责任；\n 5、互相尊重，遵守互联网络道德，对自己的言论和行为负责，严禁互相恶意攻击，诽谤；\n"+
	            " 6、本站管理员拥有所有管理权限，有权保留或删除其管辖网上言论中的任意内容； \n 7、您在金华司法咨询发表的言论，我们有权在网站内转载或引用；\n"+
	            " 8、因咨询内容为无偿法律服务，律师答复内容不构成诉讼依据，由引产生的法律后果由本人自负，因此建议您在诉讼或维权中再作慎重考虑。\n 9、对回复内容还有疑问的，建议您拨打12348法律援助热线。\n"+
	    		"10、你所咨询的内容默认是公开的，仅公开咨询内容和时间。"
	            ); 
	            alert.setPositiveButton("已阅读,并同意", new DialogInterface.OnClickListener() { 
	                public void onClick(DialogInterface dialog, int whichButton) {  					                
	                } 
	            }); 
	            alert.show();	
			}			
		});
	}

	
	private void statistics() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "53"));
		params.add(new BasicNameValuePair("type", "4"));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jObject = new JSONObject(res.toString());
			int flag = jObject.getInt("flag");
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Runs on the worker thread and blocks on UpLoad.httpPostWS. It sends eventflag 2 with the
	 * content, the phone and is_open, then maps the reply's flag into type.
	 */
	private void module() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eventflag", "2"));
		params.add(new BasicNameValuePair("question_content", content));
		params.add(new BasicNameValuePair("question_phone", phone));
		params.add(new BasicNameValuePair("is_open",String.valueOf(int_is_public_check_on)));
		String res = UpLoad.httpPostWS(params);
		try {
			JSONObject jObject = new JSONObject(res.toString());
			int flag = jObject.getInt("flag");
			// A flag of 0 counts as success (type 1); any other number gives type 2.
			if (flag == 0) {
				type = 1;
			}
			else {
				type = 2;
			}
		} catch (JSONException e) {
			// Reached when the reply is not JSON or has no integer flag; UIHandler reports this
			// case as a network failure.
			type = 3;
		}
	}
	
	/**
	 * 显示数据加载对话框
	 */
	private void showRequestDialog() {
		// Any earlier dialog is dismissed first, so only one loading dialog is held at a time.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(AskOnlineActivity.this,
				"正在加载中...如等待时间过长，请检查网络");
		mDialog.show();
	}

	//剔除EditText输入中的英文字母  
		public static String stringFilter(String str)throws PatternSyntaxException{ 

		    // Matches only ASCII Latin letters; digits, punctuation and Chinese text are kept. The
		    // pattern is compiled again on every call, which means on every text change.
		    String regEx = "[a-zA-Z]"; //匹配英文字母 
		    Pattern   p   =   Pattern.compile(regEx); 
		    Matcher   m   =   p.matcher(str); 

		    return   m.replaceAll(""); 
		}

	    /**调用获取数据线程的  handler  
	     * 对返回的数据进行显示
	     */
	    private class UIHandler extends Handler{
	    	@Override
	    	public void handleMessage(Message msg) {
	    	    super.handleMessage(msg);
	    	    msg.getData().getString("color");
	    	    				
				// 取消显示正在加载的对话框
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// On success the form is cleared. setChecked(false) runs the checkbox listeners,
				// which reset the agreement flag to 0 and the public flag to 1.
				if (type == 1) {
			    	et_phone.setText("");
			    	et_content.setText("");
			    	cb_agreement.setChecked(false);
			    	cb_is_public.setChecked(false);
					Toast.makeText(getApplicationContext(), "提交成功！请等待审核", Toast.LENGTH_SHORT).show();
				}
				else {
					if (type == 3) {
						Toast.makeText(getApplicationContext(), "提交失败！网络不通畅！", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(getApplicationContext(), "提交失败！", Toast.LENGTH_SHORT).show();
					}
				}
				// Reset so the next submission starts from the no-result state.
				type = 0;
	    	}    
	    }
	    
	    /**联网提交数据线程*/
	    private class UIThread extends Thread{    
	    	public void run(){
	    	    try {
					// The network call runs off the main thread. Its result travels through the
					// shared type field; the message only signals that the call has finished.
					module();
					Thread.sleep(1);
	    	    } catch (InterruptedException e) {   	    	    	
	    	    	e.printStackTrace();	    	    	
	    	    }
	    	    
	    	    Message msg = new Message();
	    	    Bundle b = new Bundle();
    		    b.putString("color", "黄色");
    		    msg.setData(b);	    	    	
    		 
    		    // UIHandler was created in onCreate on the main thread, so handleMessage runs
    		    // there and can update the views.
    		    UIhandler.sendMessage(msg);
	    	}
	    }

}
