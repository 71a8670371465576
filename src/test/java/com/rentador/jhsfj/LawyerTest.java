/*
 * Covers the lawyer side reached from Main1Activity's fifth entry. LSLoginActivity checks account
 * and phone before sending a code and again at login, and a successful login stores the lawyer's
 * phone and office id on APPApplication. The lawyer then sees the office's open questions on
 * LSJDSActivity and answers one on LSJDDetailsActivity; the answer appears in AllAskActivity. Once
 * logged in, the fifth entry goes straight to LSJDSActivity.
 */
package com.rentador.jhsfj;

import static com.rentador.jhsfj.ConsultationTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;

/** The lawyer's side: login with an SMS code, the office's unanswered questions, answering one. */
public class LawyerTest extends AppTest {
	private static final String LAWYER = "13905790001"; // of office01
	private static final String OTHER = "13905790015"; // of office02

	private LSLoginActivity loginScreen(Main1Activity main) {
		click(main, R.id.five);
		return follow(main, LSLoginActivity.class);
	}

	@Test
	public void codesAndLoginAreChecked() {
		LSLoginActivity login = loginScreen(Main1ActivityTest.start());
		// Code requests are checked in order: account, then a phone of 10 digits, then whether the
		// phone belongs to a lawyer.
		click(login, R.id.btn_get_code);
		assertEquals("请输入账号！", toast());
		fill(login, R.id.et_company_account, "office01");
		fill(login, R.id.et_phone_number, "1390579000");
		click(login, R.id.btn_get_code);
		assertEquals("请输入正确手机号码！", toast());
		fill(login, R.id.et_phone_number, OTHER);
		clickFor(login, R.id.btn_get_code, "普通用户无法获取验证码！");

		fill(login, R.id.et_phone_number, LAWYER);
		clickFor(login, R.id.btn_get_code, "请求成功！");
		fill(login, R.id.et_code, "x");
		// Login failures each have their own toast: a wrong code, an unknown phone, an unknown
		// account.
		clickFor(login, R.id.btn_login, "登陆失败！");
		fill(login, R.id.et_phone_number, "13800000000");
		clickFor(login, R.id.btn_login, "无此手机号！");
		fill(login, R.id.et_phone_number, LAWYER);
		fill(login, R.id.et_company_account, "office99");
		clickFor(login, R.id.btn_login, "无此账号！");
	}

	@Test
	public void aLawyerLogsInAndAnswersAQuestion() throws Exception {
		Main1Activity main = Main1ActivityTest.start();
		LSLoginActivity login = loginScreen(main);
		fill(login, R.id.et_company_account, "office01");
		fill(login, R.id.et_phone_number, LAWYER);
		clickFor(login, R.id.btn_get_code, "请求成功！");
		fill(login, R.id.et_code, server.smsCode(LAWYER));
		clickFor(login, R.id.btn_login, "登陆成功！");
		APPApplication app = (APPApplication) main.getApplication();
		assertEquals(LAWYER, app.getStr_lawyer_phone());
		// office01 is stored as office id "1".
		assertEquals("1", app.getOfficeId());

		LSJDSActivity open = follow(login, LSJDSActivity.class);
		ListView list = (ListView) open.findViewById(R.id.xListView);
		await(() -> rows(list) == 2);
		assertEquals("邻居装修损坏了我家的墙面，怎么索赔？", item(list, 0, "ittitle"));
		tapRow(list, 0);
		LSJDDetailsActivity details = follow(open, LSJDDetailsActivity.class);
		assertEquals("邻居装修损坏了我家的墙面，怎么索赔？", text(details, R.id.letter_content));
		fill(details, R.id.et_title, "装修损害赔偿");
		fill(details, R.id.et_content, "可以要求邻居恢复原状或赔偿损失。");
		clickFor(details, R.id.btn_submit, "提交成功！");
		// A successful answer finishes the details screen.
		assertTrue(details.isFinishing());

		ListView answered = (ListView) launch(AllAskActivity.class).findViewById(R.id.xListView);
		// The new answer joins the sample's answered questions as the first of 4 rows.
		await(() -> rows(answered) == 4);
		assertEquals("装修损害赔偿", item(answered, 0, "ittitle"));

		LSJDSActivity reopened = launch(LSJDSActivity.class);
		ListView left = (ListView) reopened.findViewById(R.id.xListView);
		// Opened again, only 1 open question is left.
		await(() -> rows(left) == 1);
		post("eventflag", "2", "question_content", "欠款不还怎么办？", "question_phone", "13700000095", "is_open", "1");
		// A question posted meanwhile shows only after a pull-down, at the top.
		pullDown(left);
		await(() -> rows(left) == 2);
		assertEquals("欠款不还怎么办？", item(left, 0, "ittitle"));
		post("eventflag", "7", "question_id", "5", "answer_content", "按法定继承处理。");
		tapRow(left, 1); // answered meanwhile
		// Question 5 was answered on server after the list loaded, so tapping its row ends in the
		// network failure toast.
		await(() -> "数据加载失败！网络不通畅！".equals(toast()));

		click(main, R.id.five);
		// With the lawyer's phone stored, the fifth entry opens LSJDSActivity again.
		assertEquals(LSJDSActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkScreenShowsTheQuestion() {
		CheckLSJDActivity check = launch(CheckLSJDActivity.class, "time", "2026-12-01 08:30:00", "question_content",
				"房产怎么继承？");
		assertEquals("2026-12-01 08:30:00", text(check, R.id.time));
		// The question text gets two leading spaces.
		assertEquals("  房产怎么继承？", text(check, R.id.letter_content));
	}
}
