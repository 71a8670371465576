/*
 * Robolectric tests for the server-loaded list screens reached from the directory screen, covering
 * paging, pull-down refresh, region and keyword filters, detail screens and calling. Rows load
 * asynchronously, so each check on a row count waits with await before it reads or taps a row. The
 * helpers check the same end-of-list behaviour on every list, and detailOf is shared by the fee
 * and exam lists because both of them open ChargeDetailActivity.
 */
package com.rentador.jhsfj;

import static com.rentador.jhsfj.ConsultationTest.fill;
import static com.rentador.jhsfj.LawyerDirectoryTest.directories;
import static com.rentador.jhsfj.LawyerDirectoryTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentador.util.ListExaminationAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** Basic legal service offices, fee standards and the judicial exam, loaded from the server. */
public class ServiceListTest extends AppTest {

	/**
	 * The tap must start a ChargeDetailActivity, or follow fails.
	 */
	private static ChargeDetailActivity detailOf(Activity screen, ListView list, int row) {
		tapRow(list, row);
		return follow(screen, ChargeDetailActivity.class);
	}

	/** Loads more past the end of a list of n rows, then refreshes it. */
	private static void pastTheEndAndBack(ListView list, int n) {
		loadMore(list);
		// The toast is the only visible sign that nothing more came back. The list must keep its n
		// rows, and its loading-more state must be off again afterwards.
		await(() -> "没有更多数据！".equals(toast()));
		assertEquals(n, rows(list));
		assertFalse(loadingMore(list));
		// A refresh must bring back the same n rows, neither dropping nor duplicating any.
		pullDown(list);
		await(() -> rows(list) == n);
	}

	@Test
	public void basicServiceOfficesCall() {
		FindBarristerActivity find = directories();
		click(find, R.id.eight);
		BasicServiceActivity basic = follow(find, BasicServiceActivity.class);
		ListView list = list(basic);
		await(() -> rows(list) == 5);
		assertEquals("兰溪市", item(list, 2, "item_user"));
		rowView(list, 2).findViewById(R.id.btn_call).performClick();
		answer(YES);
		Main1ActivityTest.assertCall(shadowOf(basic).getNextStartedActivity(), "0579-80005002");
	}

	@Test
	public void basicServiceOfficesPageAndFilterByRegionAndKeyword() throws Exception {
		String[] regions = { "婺城区", "金东区", "兰溪市", "东阳市", "义乌市", "永康市", "浦江县", "武义县", "磐安县" };
		JSONArray offices = new JSONArray();
		// region is regions[i % 9]. For example, i = 11 gives 11 % 9 = 2, which is 兰溪市, so the
		// office is named 兰溪市第11法律服务所 with phone 0579-810011. Because i runs from 1 to 25,
		// regions[0] gets only i = 9 and i = 18.
		for (int i = 1; i <= 25; i++) {
			String region = regions[i % regions.length];
			offices.put(new JSONObject().put("lawName", region + "第" + i + "法律服务所").put("lawAddress", region + "人民路" + i + "号")
					.put("lawPhone", "0579-8100" + i).put("lawRegion", region));
		}
		// The records must be served before the directory opens, so the first load already sees
		// these 25 offices.
		serve(sample().put("basicServices", offices));
		FindBarristerActivity find = directories();
		click(find, R.id.eight);
		BasicServiceActivity basic = follow(find, BasicServiceActivity.class);
		// The first load gives 20 rows, and one load-more brings in the remaining 5.
		await(() -> rows(list(basic)) == 20);
		loadMore(list(basic));
		await(() -> rows(list(basic)) == 25);
		// Earlier toasts are cleared, so the wait below can only be met by a toast shown after the
		// second load-more.
		ShadowToast.reset();
		loadMore(list(basic));
		await(() -> "没有更多数据！".equals(toast()));
		assertEquals(25, rows(list(basic)));
		// With 25 rows and distinct names, each generated office appears exactly once across the
		// pages.
		assertTrue(distinct(list(basic), "item_name"));
		assertFalse(loadingMore(list(basic)));
		pullDown(list(basic));
		// A refresh goes back to the first page of 20 rather than keeping all 25 rows.
		await(() -> rows(list(basic)) == 20);

		((RadioButton) basic.findViewById(R.id.rbtn_lanxi)).setChecked(true);
		await(() -> rows(list(basic)) == 3); // 2, 11 and 20
		for (int i = 0; i < 3; i++) {
			assertEquals("兰溪市", item(list(basic), i, "item_user"));
		}
		click(basic, R.id.btn_search);
		// The keyword works together with the region filter. Among the 25 names, only office 11's
		// name contains 第11; 第1 and 第21, for example, do not.
		fill(basic, R.id.et_text, "第11");
		await(() -> rows(list(basic)) == 1);
		assertEquals("兰溪市第11法律服务所", item(list(basic), 0, "item_name"));
	}

	@Test
	public void feeStandardsOpen() {
		FindBarristerActivity find = directories();
		click(find, R.id.nine);
		ChargeActivity charge = follow(find, ChargeActivity.class);
		ListView list = list(charge);
		await(() -> rows(list) == 3);
		ChargeDetailActivity detail = detailOf(charge, list, 1);
		assertEquals("公证服务收费标准", text(detail, R.id.item_name));
		// The HTML text is compared with every &nbsp removed.
		assertEquals("<p>合同公证按标的额比例收费，最低200元。</p>", html(detail, R.id.item_pro).replace("&nbsp", ""));
		pastTheEndAndBack(list, 3);

		click(charge, R.id.btn_search);
		fill(charge, R.id.et_text, "鉴定");
		await(() -> rows(list(charge)) == 1);
		assertEquals("司法鉴定收费标准", item(list(charge), 0, "item_name"));
	}

	@Test
	public void examNewsIntroductionAndMap() {
		FindBarristerActivity find = directories();
		click(find, R.id.ten);
		ExaminationActivity exam = follow(find, ExaminationActivity.class);
		ListView list = list(exam);
		await(() -> rows(list) == 3);
		ChargeDetailActivity news = detailOf(exam, list, 0);
		assertEquals("考试动态", text(news, R.id.item_name));
		assertEquals("2026年国家统一法律职业资格考试报名通知", html(news, R.id.item_pro).replace("&nbsp", ""));
		pastTheEndAndBack(list, 3);

		// This is the exam screen's own item_name, not a list row, and it opens the introduction.
		click(exam, R.id.item_name);
		ChargeDetailActivity intro = follow(exam, ChargeDetailActivity.class);
		assertEquals("金华市国家司法考试介绍", text(intro, R.id.item_name));

		click(exam, R.id.btn_map);
		// The map button hands the exam address over as the company_address extra.
		assertEquals("金华市婺城区宾虹路100号", shadowOf(exam).getNextStartedActivity().getStringExtra("company_address"));

		// One row built by hand checks that the adapter writes item_name into the view with this
		// id, without involving the server.
		ArrayList<HashMap<String, Object>> places = new ArrayList<HashMap<String, Object>>();
		places.add(new HashMap<String, Object>());
		places.get(0).put("item_name", "金华市考点");
		TextView name = (TextView) new ListExaminationAdapter(exam, places).getView(0, null, list)
				.findViewById(com.baidu.navisdk.R.id.bnav_rg_item_id);
		assertEquals("金华市考点", name.getText().toString());
	}
}
