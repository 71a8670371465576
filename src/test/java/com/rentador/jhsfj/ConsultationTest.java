/*
 * Drives the consultation screens under Robolectric: the three-tab NJZXActivity, asking a question
 * on AskOnlineActivity, the answered list on AllAskActivity, the phone and SMS code lookup on
 * MyAskActivity, and ZXZXActivity, which does all three jobs on its own tabs. Tests seed or read
 * data by posting eventflag requests to server, or by serving a changed sample(). They then drive
 * the views and wait for list rows or toasts. Expected counts follow from the served data and
 * pages of up to 20 rows: for example, 25 questions for one phone show 20 rows, then 25 after
 * loadMore.
 */
package com.rentador.jhsfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.rentador.util.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Asking online, answered questions, my questions: on NJZX's tabs and on ZXZXActivity. */
public class ConsultationTest extends AppTest {

	/**
	 * Sets the text of the EditText with that id, so the id must name an EditText on the activity.
	 * It is static because LawyerDirectoryTest and LawyerTest import it.
	 */
	static void fill(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The questions of a phone, as the stand-in has them (through an SMS code of its own). */
	private JSONObject questionsOf(String phone) throws Exception {
		post("eventflag", "50", "lawyer_phone", phone);
		// server.smsCode is evaluated only after the eventflag 50 post has returned. The caller
		// reads the obj array of the returned response.
		return post("eventflag", "1", "questionFlag", "", "questionPhone", phone, "quesContext", "", "code",
				server.smsCode(phone), "pageNo", "20");
	}

	/** Serves the sample with n copies of one of its questions. */
	private void serveCopies(int question, int n) throws Exception {
		JSONObject data = sample();
		JSONArray questions = data.getJSONArray("questions");
		for (int i = 1; i <= n; i++) {
			// Each copy is a deep copy made through a toString round trip, so setting its id
			// leaves the original untouched. The copies are appended, so the copied question keeps
			// its index on every pass. Ids run from "91" to "9n": n = 3 adds 91, 92 and 93.
			questions.put(new JSONObject(questions.getJSONObject(question).toString()).put("id", "9" + i));
		}
		serve(data);
	}

	private void answerQuestion(String id) throws Exception {
		// Fails the test unless the response flag is 0. Title, type and lawyer are the same for
		// every call, which is why the answered rows read 加班费 and [劳动争议].
		assertEquals(0, post("eventflag", "7", "question_id", id, "answer_content", "可以申请仲裁。", "question_title",
				"加班费", "question_type", "劳动争议", "reply_name", "王律师", "reply_phone", "13905790001").getInt("flag"));
	}

	/**
	 * Each tab's content intent must name the activity it hosts, and clicking main_tab_myExam must
	 * make 我的咨询 the current tab.
	 */
	@Test
	public void consultationHoldsThreeTabs() {
		NJZXActivity njzx = launch(NJZXActivity.class);
		TabHost tabs = njzx.getTabHost();
		ShadowTabHost shadow = shadowOf(tabs);
		assertEquals(AskOnlineActivity.class.getName(),
				shadowOf(shadow.getSpecByTag("在线咨询")).getContentAsIntent().getComponent().getClassName());
		assertEquals(AllAskActivity.class.getName(),
				shadowOf(shadow.getSpecByTag("已解答")).getContentAsIntent().getComponent().getClassName());
		assertEquals(MyAskActivity.class.getName(),
				shadowOf(shadow.getSpecByTag("我的咨询")).getContentAsIntent().getComponent().getClassName());
		click(njzx, R.id.main_tab_myExam);
		assertEquals("我的咨询", tabs.getCurrentTabTag());
	}

	/**
	 * Submit checks run in order: empty content, then a phone of 10 digits, then the unchecked
	 * agreement. Each failed check shows its own toast.
	 */
	@Test
	public void askingChecksTheFormThenStoresTheQuestion() throws Exception {
		AskOnlineActivity ask = launch(AskOnlineActivity.class);
		click(ask, R.id.btn_submit);
		assertEquals("请填写描述内容", toast());
		fill(ask, R.id.et_content, "加班没有加班费怎么办？");
		fill(ask, R.id.et_phone, "1370000009");
		click(ask, R.id.btn_submit);
		assertEquals("请正确填写手机号码", toast());
		fill(ask, R.id.et_phone, "13700000099");
		click(ask, R.id.btn_submit);
		assertEquals("请阅读用户协议并同意协议", toast());
		assertEquals(1, post("eventflag", "50", "lawyer_phone", "13700000099").getInt("flag")); // stored nothing

		((CheckBox) ask.findViewById(R.id.agreement)).setChecked(true);
		answer(YES);
		clickFor(ask, R.id.btn_submit, "提交成功！请等待审核");
		// A successful submit clears the content field.
		assertEquals("", text(ask, R.id.et_content));
		// Reading the question back from server shows the submit reached it, not just the screen.
		assertEquals("加班没有加班费怎么办？",
				questionsOf("13700000099").getJSONArray("obj").getJSONObject(0).getString("quesContext"));
	}

	/**
	 * Both new questions contain 加班, yet the keyword leaves one row. So the question posted with
	 * is_open 0 stays out of the list even after it is answered, and the 4 rows are the sample's
	 * answered questions plus the open one.
	 */
	@Test
	public void answeredPublicQuestionsAreListedSearchedAndRead() throws Exception {
		post("eventflag", "2", "question_content", "加班费怎么计算？", "question_phone", "13700000098", "is_open", "1");
		post("eventflag", "2", "question_content", "加班费可以不给吗？", "question_phone", "13700000097", "is_open", "0");
		answerQuestion("7");
		answerQuestion("8");
		AllAskActivity all = launch(AllAskActivity.class);
		ListView list = (ListView) all.findViewById(R.id.xListView);
		await(() -> rows(list) == 4);
		assertEquals("加班费", item(list, 0, "ittitle"));
		assertEquals("[劳动争议]", item(list, 0, "item_type"));
		loadMore(list);
		// At the end of the data, loadMore only toasts and adds no rows.
		await(() -> "没有更多数据！".equals(toast()));

		fill(all, R.id.et_text, "加班");
		await(() -> rows(list) == 1);
		tapRow(list, 0);
		ZXZXIsOkActivity detail = follow(all, ZXZXIsOkActivity.class);
		assertEquals("加班费", text(detail, R.id.content_title));
		assertEquals("加班费怎么计算？", html(detail, R.id.question_content));
		assertEquals("可以申请仲裁。", html(detail, R.id.tv_content));
	}

	/**
	 * With no questions served, the first load already ends in the no-more toast.
	 */
	@Test
	public void anEmptyAnsweredListStillLoadsMore() throws Exception {
		serve(sample().put("questions", new JSONArray()));
		ListView list = (ListView) launch(AllAskActivity.class).findViewById(R.id.xListView);
		await(() -> "没有更多数据！".equals(toast()));
		// Clearing the toasts makes the second wait need a new toast from the pull-up, not the one
		// left by the first load.
		ShadowToast.reset();
		pullUp(list);
		await(() -> "没有更多数据！".equals(toast()));
		assertEquals(0, rows(list));
	}

	@Test
	public void myQuestionsNeedTheSmsCode() {
		MyAskActivity my = launch(MyAskActivity.class);
		ListView list = (ListView) my.findViewById(R.id.lv_my_answer);
		fill(my, R.id.et_search_phone, "13700000001");
		clickFor(my, R.id.btn_get_code, "请求成功！");

		fill(my, R.id.ed_code, "x" + server.smsCode("13700000001"));
		// A code with an extra character is rejected and lists nothing.
		clickFor(my, R.id.btn_my_search, "验证码错误！");
		assertEquals(0, rows(list));

		fill(my, R.id.ed_code, server.smsCode("13700000001"));
		click(my, R.id.btn_my_search);
		await(() -> rows(list) == 2);
		assertEquals("", item(list, 0, "item_type")); // unanswered, newest first
		assertEquals("[婚姻家庭]", item(list, 1, "item_type"));
		fill(my, R.id.ed_code, ""); // 查询 again with the stored code
		click(my, R.id.btn_my_search);
		// The row count stays at 2, so waiting on rows would pass before the reload finished;
		// awaitLoaded is used instead.
		awaitLoaded();
		assertEquals(2, rows(list));
		tapRow(list, 0);
		ZXZXIsOkActivity detail = follow(my, ZXZXIsOkActivity.class);
		// The unanswered question opens with an empty answer and an empty lawyer name.
		assertEquals("", html(detail, R.id.tv_content));
		assertEquals("", text(detail, R.id.lawyer_name));

		fill(my, R.id.ed_code, "x" + server.smsCode("13700000001")); // mistyped after a listing
		clickFor(my, R.id.btn_my_search, "验证码错误！");
		// A rejected code also clears the earlier listing.
		assertEquals(0, rows(list));
	}

	/** The host's own TabActivity, instead of Robolectric's detached TabHost, for tabs made of views. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/**
	 * Runs with RealTabActivity in place of Robolectric's TabActivity shadow, so ZXZXActivity's
	 * view-based tabs exist. The answered list and the ask form are filled on the screen as
	 * launched; the phone lookup is on tab4.
	 */
	@Test
	@Config(shadows = RealTabActivity.class)
	public void theTabbedScreenDoesTheSameThreeJobs() {
		ZXZXActivity zxzx = launch(ZXZXActivity.class);
		ListView answered = (ListView) zxzx.findViewById(R.id.xListView);
		await(() -> rows(answered) == 3);
		tapRow(answered, 0);
		// The detail screen gets the tapped row's type as an extra; the first of the 3 answered
		// rows is 交通事故.
		assertEquals("交通事故", follow(zxzx, ZXZXIsOkActivity.class).getIntent().getStringExtra("type"));

		fill(zxzx, R.id.et_content, "工伤怎么认定？");
		fill(zxzx, R.id.et_phone, "13700000096");
		((CheckBox) zxzx.findViewById(R.id.agreement)).setChecked(true);
		answer(YES);
		clickFor(zxzx, R.id.btn_submit, "提交成功！请等待审核");

		zxzx.getTabHost().setCurrentTabByTag("tab4");
		fill(zxzx, R.id.et_search_phone, "13700000096");
		clickFor(zxzx, R.id.btn_get_code, "请求成功！");
		fill(zxzx, R.id.ed_code, server.smsCode("13700000096"));
		click(zxzx, R.id.btn_my_search);
		ListView mine = (ListView) zxzx.findViewById(R.id.lv_my_answer);
		await(() -> rows(mine) == 1);
		assertEquals("工伤怎么认定？", item(mine, 0, "ittitle"));
		zxzx.getTabHost().setCurrentTabByTag("tab3");
		zxzx.getTabHost().setCurrentTabByTag("tab4");
		// Leaving tab4 and coming back must keep the single row. awaitLoaded is used because the
		// count does not change.
		awaitLoaded();
		assertEquals(1, rows(mine));
		fill(zxzx, R.id.ed_code, ""); // 查询 again with the stored code
		click(zxzx, R.id.btn_my_search);
		awaitLoaded();
		assertEquals(1, rows(mine));
		fill(zxzx, R.id.ed_code, "x" + server.smsCode("13700000096"));
		clickFor(zxzx, R.id.btn_my_search, "验证码错误！");
		assertEquals(0, rows(mine));

		zxzx.getTabHost().setCurrentTabByTag("tab3");
		fill(zxzx, R.id.et_text, "没有这样的问题");
		// A keyword with no match empties the answered list.
		await(() -> rows(answered) == 0);
	}

	@Test
	@Config(shadows = RealTabActivity.class)
	public void theTabbedAnsweredListPagesOnAfterATabReturn() throws Exception {
		// 25 copies plus the sample's 3 answered questions make 28 rows: 20 on the first page and
		// 8 on the next.
		serveCopies(0, 25);
		ZXZXActivity zxzx = launch(ZXZXActivity.class);
		ListView answered = (ListView) zxzx.findViewById(R.id.xListView);
		await(() -> rows(answered) == 20);
		loadMore(answered);
		await(() -> rows(answered) == 28);
		zxzx.getTabHost().setCurrentTabByTag("tab4");
		// Switching tabs away and back must not reset the paging. The next loadMore finds nothing
		// more, keeps 28 rows and adds no duplicate ids.
		zxzx.getTabHost().setCurrentTabByTag("tab3");
		ShadowToast.reset();
		loadMore(answered);
		await(() -> "没有更多数据！".equals(toast()));
		assertEquals(28, rows(answered));
		assertTrue(distinct(answered, "item_id"));
		fill(zxzx, R.id.et_text, "抚养费"); // 26 of them, from the first page on
		// A new keyword restarts at the first page, so the matches fill one page of 20 rather than
		// adding to the 28 rows.
		await(() -> rows(answered) == 20);
	}

	@Test
	@Config(shadows = RealTabActivity.class)
	public void myQuestionsPageOnBothScreens() throws Exception {
		serveCopies(4, 23); // with ids 1 and 5, 25 questions of 13700000001
		String phone = "13700000001";
		MyAskActivity my = launch(MyAskActivity.class);
		fill(my, R.id.et_search_phone, phone);
		clickFor(my, R.id.btn_get_code, "请求成功！");
		fill(my, R.id.ed_code, server.smsCode(phone));
		click(my, R.id.btn_my_search);
		ListView list = (ListView) my.findViewById(R.id.lv_my_answer);
		await(() -> rows(list) == 20);
		loadMore(list);
		await(() -> rows(list) == 25);
		// Once the last page is in, the list must no longer be loading more.
		assertFalse(loadingMore(list));

		ZXZXActivity zxzx = launch(ZXZXActivity.class);
		await(() -> rows((ListView) zxzx.findViewById(R.id.xListView)) == 3);
		zxzx.getTabHost().setCurrentTabByTag("tab4"); // with the code stored above
		ListView mine = (ListView) zxzx.findViewById(R.id.lv_my_answer);
		// The tab pages the same 25 questions, 20 and then 5, with no item_id repeated.
		await(() -> rows(mine) == 20);
		loadMore(mine);
		await(() -> rows(mine) == 25);
		assertFalse(loadingMore(mine));
		assertTrue(distinct(mine, "item_id"));
	}
}
