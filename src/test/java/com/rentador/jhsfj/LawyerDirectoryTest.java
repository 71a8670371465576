/*
 * Covers the lawyer and law office directories reached from Main1Activity's second entry. Each
 * list is filled by a confirmed update, then narrowed by region radio buttons and a keyword, paged
 * with loadMore and opened into intro screens. Most counts are asserted right after the action,
 * without waiting. The office test also stops server to check that a failed update keeps the
 * offices stored before.
 */
package com.rentador.jhsfj;

import static com.rentador.jhsfj.ConsultationTest.fill;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.rentador.util.DBOperate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Lawyers and law offices: update from the server, regions, keywords, paging, details, call, map. */
public class LawyerDirectoryTest extends AppTest {

	/**
	 * Starts Main1Activity and follows its second entry to FindBarristerActivity.
	 */
	static FindBarristerActivity directories() {
		Main1Activity main = Main1ActivityTest.start();
		click(main, R.id.two);
		return follow(main, FindBarristerActivity.class);
	}

	/** Presses the screen's update button, confirms, and waits for its toast. */
	static void update(Activity screen, String expected) {
		// Clears old toasts first, so an earlier update with the same text cannot satisfy the
		// wait.
		ShadowToast.reset();
		click(screen, R.id.btn_update);
		answer(YES);
		await(() -> expected.equals(toast()));
	}

	/**
	 * The tests call this again after each filter change instead of reusing an earlier ListView.
	 */
	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.xListView);
	}

	@Test
	public void lawyersUpdatePageFilterAndOpen() {
		FindBarristerActivity find = directories();
		click(find, R.id.six);
		SearchCompanyListActivity offices = follow(find, SearchCompanyListActivity.class);
		// Offices are updated first. deleteLawyer then empties the lawyers, so their list shows 0
		// rows until its own update.
		update(offices, "更新成功！！");
		new DBOperate(find).deleteLawyer();
		click(find, R.id.one);
		SearchLawyerListActivity lawyers = follow(find, SearchLawyerListActivity.class);
		assertEquals(0, rows(list(lawyers)));
		update(lawyers, "更新成功！！");
		ListView list = list(lawyers);
		assertEquals(20, rows(list));
		loadMore(list);
		// 36 lawyers in all: 20 rows, then 16 more after one loadMore.
		assertEquals(36, rows(list));

		((RadioButton) lawyers.findViewById(R.id.rbtn_jindong)).setChecked(true);
		// Region buttons filter the list: rbtn_jindong leaves 4 rows, and rbtn_wucheng fills a
		// page of 20.
		assertEquals(4, rows(list(lawyers)));
		((RadioButton) lawyers.findViewById(R.id.rbtn_wucheng)).setChecked(true);
		assertEquals(20, rows(list(lawyers)));
		fill(lawyers, R.id.et_text, "明理");
		list = list(lawyers);
		assertEquals(10, rows(list));
		String name = (String) item(list, 0, "item_name");

		// Tapping the row and clicking its child with the com.baidu.navisdk id both open
		// LSIntroActivity for the same lawyer.
		tapRow(list, 0);
		assertEquals(name, follow(lawyers, LSIntroActivity.class).getIntent().getStringExtra("lawyer_name"));
		rowView(list, 0).findViewById(com.baidu.navisdk.R.id.bnav_rg_item_id).performClick();
		LSIntroActivity intro = follow(lawyers, LSIntroActivity.class);
		assertEquals(name, text(intro, R.id.item_name));
		assertEquals("金华明理律师事务所", text(intro, R.id.item_company));

		fill(lawyers, R.id.et_text, "13905790020");
		list = list(lawyers);
		// A phone number as keyword brings that lawyer to the first row. The call and map buttons
		// each need a confirmation before their intents start.
		rowView(list, 0).findViewById(R.id.btn_call).performClick();
		answer(YES);
		Main1ActivityTest.assertCall(shadowOf(lawyers).getNextStartedActivity(), "13905790020");
		rowView(list, 0).findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_resume_nav).performClick();
		answer(YES);
		Intent map = shadowOf(lawyers).getNextStartedActivity();
		assertEquals("金华明理律师事务所", map.getStringExtra("company_name"));
		assertEquals("婺城区人民路11号", map.getStringExtra("company_address"));
	}

	@Test
	public void aNewKeywordPagesFromTheFirstPage() throws Exception {
		JSONObject data = sample();
		JSONArray all = data.getJSONArray("lawyers");
		for (int i = 1; i <= 9; i++) { // 45 lawyers
			all.put(new JSONObject(all.getJSONObject(0).toString()).put("id", "9" + i));
		}
		serve(data);
		FindBarristerActivity find = directories();
		click(find, R.id.one);
		SearchLawyerListActivity lawyers = follow(find, SearchLawyerListActivity.class);
		update(lawyers, "更新成功！！");
		loadMore(list(lawyers));
		// Update plus one loadMore show 40 of the 45 rows.
		assertEquals(40, rows(list(lawyers)));
		fill(lawyers, R.id.et_text, "律师"); // every office's name
		// The new keyword starts again at one page of 20, and one loadMore reaches 40, not 60.
		assertEquals(20, rows(list(lawyers)));
		loadMore(list(lawyers));
		assertEquals(40, rows(list(lawyers)));
	}

	@Test
	public void officesUpdateFilterAndListTheirLawyers() throws Exception {
		FindBarristerActivity find = directories();
		click(find, R.id.one);
		update(follow(find, SearchLawyerListActivity.class), "更新成功！！");
		click(find, R.id.six);
		SearchCompanyListActivity offices = follow(find, SearchCompanyListActivity.class);
		update(offices, "更新成功！！");
		assertEquals(6, rows(list(offices)));
		((RadioButton) offices.findViewById(R.id.rbtn_yiwu)).setChecked(true);
		ListView list = list(offices);
		assertEquals(1, rows(list));
		tapRow(list, 0);
		CompanyIntroActivity intro = follow(offices, CompanyIntroActivity.class);
		assertEquals("义乌商城律师事务所", text(intro, R.id.company_name));
		click(intro, R.id.item_all_lawyer);
		SearchLawyerListActivity its = follow(intro, SearchLawyerListActivity.class);
		assertEquals(3, rows(list(its)));
		assertEquals("义乌商城律师事务所", item(list(its), 2, "item_company"));

		// With server stopped the update fails. The rbtn_bsj filter still lists all 6 offices
		// stored by the earlier update, and server is started again afterwards.
		server.stop();
		update(offices, "更新失败！！");
		((RadioButton) offices.findViewById(R.id.rbtn_bsj)).setChecked(true);
		assertEquals(6, rows(list(offices)));
		server.start(0);
	}
}
