/*
 * Shows a two-level expandable menu: the group names come from the str_name array, and under every
 * group are the same str_child_name entries. Tapping a child opens one of three list screens,
 * passing pid = group position + 1 and a type string "1", "2" or "3" chosen by the child position.
 * onCreate also starts Baidu navigation engine initialization with the SD card root and wires the
 * call, back and help buttons.
 */
package com.rentador.jhsfj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;

public class SFXZDHActivity extends Activity {

	private ExpandableListAdapter adapter;
	private LayoutInflater lay;
	/**
	 * Set to true only by the listener's success callback; the start and fail callbacks leave it
	 * false.
	 */
	private boolean mIsEngineInitSuccess = false;

	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};

	/**
	 * SD卡根目录，未挂载时返回null
	 */
	private String getSdcardDir() {
		// Compares the storage state with MEDIA_MOUNTED ignoring case; any other state, read-only
		// included, returns null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_sfxzdh);

		// The path passed here is null when no card is mounted; the outcome arrives through
		// mNaviEngineInitListener.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, "YOUR_BAIDU_NAVI_KEY", null);
		ImageButton top_call = (ImageButton) findViewById(R.id.top_call);
		top_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(SFXZDHActivity.this);

				alert.setTitle("拨号");
				alert.setMessage("确定呼叫12348热线？");

				alert.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 处理确定按钮点击事件

								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + "0579-12348"));
								// ACTION_CALL dials at once without opening the dialer, which on
								// Android needs the CALL_PHONE permission.
								startActivity(intent);

							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 取消按钮事件
							}
						}).create();

				alert.show();
			}
		});

		// The adapter below inflates its group and child rows with lay, so it is set before
		// setAdapter is called.
		lay = LayoutInflater.from(this);

		ImageButton back = (ImageButton) findViewById(R.id.top_meun);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SFXZDHActivity.this.finish();
			}
		});

		ImageButton help = (ImageButton) findViewById(R.id.top_help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent help = new Intent(SFXZDHActivity.this, HelpActivity.class);
				startActivity(help);
			}
		});

		adapter = new BaseExpandableListAdapter() {
			// The arrays are read when the anonymous adapter is constructed; all ten child arrays
			// come from the same resource, so every group lists the same children.
			String[] center_group = getResources()
					.getStringArray(R.array.str_name);
			String[] array1 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array2 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array3 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array4 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array5 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array6 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array7 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array8 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array9 = getResources().getStringArray(
					R.array.str_child_name);
			String[] array10 = getResources().getStringArray(
					R.array.str_child_name);
			// getChild and getChildrenCount index these ten rows by group position, so str_name
			// may hold at most ten entries; a group index of 10 or more would be out of bounds.
			String[][] array_child = { array1, array2, array3, array4, array5,
					array6, array7, array8, array9, array10 };

			public Object getChild(int groupPosition, int childPosition) {

				return array_child[groupPosition][childPosition];
			}

			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				// A new row view is inflated on every call; convertView is not reused.
				View view = lay.inflate(R.layout.center_item_child,
						null);
				TextView textView = (TextView) view
						.findViewById(R.id.center_item_child_text);
				textView.setTextColor(Color.GRAY);
				textView.setText(getChild(groupPosition, childPosition)
						.toString());

				return view;
			}

			public int getChildrenCount(int groupPosition) {

				return array_child[groupPosition].length;
			}

			public Object getGroup(int groupPosition) {

				return center_group[groupPosition];
			}

			public int getGroupCount() {
				return center_group.length;
			}

			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				View view = lay.inflate(R.layout.center_item_group,
						null);
				TextView textView = (TextView) view
						.findViewById(R.id.center_item_group_text);
				textView.setText(getGroup(groupPosition).toString());
				ImageView img = (ImageView) view
						.findViewById(R.id.center_item_group_img);
				// The group icon switches between the down and left drawables to show the expanded
				// or collapsed state.
				if (isExpanded) {
					img.setBackgroundResource(R.drawable.center_item_down1);
				} else {
					img.setBackgroundResource(R.drawable.center_item_left1);
				}

				return view;
			}

			// Ids are the positions themselves, which stay fixed because the arrays never change.
			public boolean hasStableIds() {

				return true;
			}

			public boolean isChildSelectable(int groupPosition,
					int childPosition) {

				return true;
			}

		};
		// 初始化 Expandable
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.list_center);
		expandableListView.setAdapter(adapter);

		// 设置item点击的监听器
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent();
						Bundle setBundle = new Bundle();
						// Each case from 0 to 9 stores pid = groupPosition + 1, so group 2 gives
						// pid 3; any other group adds no pid.
						switch (groupPosition) {

						case 0:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 1:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 2:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 3:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 4:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 5:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 6:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 7:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 8:
							setBundle.putInt("pid", groupPosition + 1);
							break;
						case 9:
							setBundle.putInt("pid", groupPosition + 1);
							break;

						default:
							break;
						}
						// Child 0 opens NSCKSActivity with type "1", child 1 opens
						// SQJZZFDDActivity with "2" and child 2 opens SFSActivity with "3"; other
						// children open nothing. The extras are attached inside each case just
						// before starting.
						switch (childPosition) {
						case 0:
							intent.setClass(SFXZDHActivity.this,
									NSCKSActivity.class);
							setBundle.putString("type", "1");
							intent.putExtras(setBundle);
							startActivity(intent);
							break;
						case 1:
							intent.setClass(SFXZDHActivity.this,
									SQJZZFDDActivity.class);
							setBundle.putString("type", "2");
							intent.putExtras(setBundle);
							startActivity(intent);
							break;
						case 2:
							intent.setClass(SFXZDHActivity.this,
									SFSActivity.class);
							setBundle.putString("type", "3");
							intent.putExtras(setBundle);
							startActivity(intent);
							break;
						default:
							break;
						}

						// Returning false leaves the child click unconsumed.
						return false;
					}
				});

		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false lets the list expand or collapse the group on tap.
						return false;
					}
				});
	}

}
