/*
 * Shows one lawyer's name, sex, office, professional field and phone, read from the extras of the
 * starting intent, under the same call, back and help top bar as the other screens.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentador.util.CusTextView;

public class LSIntroActivity extends Activity {
	private Bundle getBundle;
    private CusTextView item_name;
    private CusTextView item_company;
    private CusTextView item_pre;
    private TextView item_sex;
    private CusTextView item_tel;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lsintro);

		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);  
		top_call.setOnClickListener(new Button.OnClickListener() {  
	           public void onClick(View arg0) {  
	        	   AlertDialog.Builder alert = new AlertDialog.Builder(LSIntroActivity.this);                    
	               alert.setTitle("拨号");  
	               alert.setMessage("确定呼叫12348热线？");  
	               alert.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {  
	                       
	                       public void onClick(DialogInterface dialog, int whichButton) {  
	                           // The confirmed call dials directly through ACTION_CALL, which
	                           // needs the CALL_PHONE permission.
	                           Intent intent =  new Intent(Intent.ACTION_CALL,Uri.parse("tel:0579-12348"));  
					            startActivity(intent);  
	                       }  
	               }).setNegativeButton("取消",  
	               new DialogInterface.OnClickListener() {                 
	            	   public void onClick(DialogInterface dialog,  
	                                   int whichButton) {  
	            	    /*这个地方是第二个按钮的单击监听器 里边暂时不用添加什么东西*/  
	                   }  
	               }).create();
	               alert.show();
	               
	           }  
	       });
		ImageButton back = (ImageButton) findViewById(R.id.top_meun);  
		back.setOnClickListener(new Button.OnClickListener() { 
	           public void onClick(View arg0) {  
	        	   LSIntroActivity.this.finish();
	           }  
	       });
		
		ImageButton help = (ImageButton) findViewById(R.id.top_help);  
		help.setOnClickListener(new Button.OnClickListener() { 
			public void onClick(View arg0) {
				LSIntroActivity.this.startActivity(new Intent(LSIntroActivity.this, HelpActivity.class));
			}
		});
		// The activity must be started with extras, because getBundle is used without a null
		// check; a missing key only yields null for that one field.
		getBundle = getIntent().getExtras();
		item_name = (CusTextView)findViewById(R.id.item_name);
		item_sex = (TextView)findViewById(R.id.item_sex);
		item_company = (CusTextView)findViewById(R.id.item_company);
		item_pre = (CusTextView)findViewById(R.id.item_pre);
		item_tel = (CusTextView)findViewById(R.id.item_tel);
		// Each key must match the one the sender used exactly, including lawyerSex, which uses a
		// different naming style from the other keys.
		item_name.setText(getBundle.getString("lawyer_name"));
       item_sex.setText(getBundle.getString("lawyerSex"));
       item_company.setText(getBundle.getString("office_name"));
       item_pre.setText(getBundle.getString("lawyer_professional"));
       item_tel.setText(getBundle.getString("lawyer_phone"));
	}
}
