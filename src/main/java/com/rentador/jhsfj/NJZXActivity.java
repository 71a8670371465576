/*
 * Hosts the three consultation screens (online consultation, answered and my consultations) as
 * child activities of one tab host. The tabs are switched from a radio group, and the top menu
 * button closes the screen. The tag given to each tab when it is added is the tag the radio
 * listener uses, so the two must match.
 */
package com.rentador.jhsfj;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 法律资讯
 *
 */
@SuppressWarnings({ "unused" ,"deprecation"})
public class NJZXActivity extends TabActivity {
	private TextView main_tab_new_message;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_njzx);
		ImageButton top_meun=(ImageButton) findViewById(R.id.top_meun);
		top_meun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tabHost=getTabHost();
		Intent intent;
		TabHost.TabSpec spec;
		//在线咨询
		intent=new Intent().setClass(this, AskOnlineActivity.class);
		spec=tabHost.newTabSpec("在线咨询").setIndicator("在线咨询").setContent(intent);
		tabHost.addTab(spec);
		//已解答
		intent=new Intent().setClass(this, AllAskActivity.class);
		spec=tabHost.newTabSpec("已解答").setIndicator("已解答").setContent(intent);
		tabHost.addTab(spec);
		//我的咨询
		intent=new Intent().setClass(this, MyAskActivity.class);
		spec=tabHost.newTabSpec("我的咨询").setIndicator("我的咨询").setContent(intent);
		tabHost.addTab(spec);
		//默认选择第一个
		tabHost.setCurrentTab(0);
		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button selects its tab by tag; an unknown id leaves the current tab
				// unchanged.
				switch (checkedId) {
				case R.id.main_tab_addExam:
					tabHost.setCurrentTabByTag("在线咨询");
					break;
				case R.id.is_ok:
					tabHost.setCurrentTabByTag("已解答");
					break;
				case R.id.main_tab_myExam:
					tabHost.setCurrentTabByTag("我的咨询");
					break;
				default:
					break;
				}
			}
		});
	}
}
