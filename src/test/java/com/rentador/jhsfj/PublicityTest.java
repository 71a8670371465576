/*
 * Covers the four legal publicity lists reached through FZXCActivity, the fourth entry of
 * Main1Activity. PFZCActivity, PFZNActivity and ALSFActivity open articles in PFZCDetailsActivity,
 * while FLFGActivity sends a law to a browser intent. Lists show up to 20 rows per page. loadMore
 * appends the next page, or toasts 没有更多数据！ when none is left, and pullDown goes back to the first
 * page.
 */
package com.rentador.jhsfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 普法之窗, 普法指南, 案例说法 and 法律法规, from the legal publicity hub. */
public class PublicityTest extends AppTest {
	/**
	 * Starts a new Main1Activity on every call, so two screens in one test come from separate
	 * hubs.
	 */
	private static <T extends Activity> T fromHub(int entry, Class<T> screen) {
		Main1Activity main = Main1ActivityTest.start();
		click(main, R.id.four);
		FZXCActivity hub = follow(main, FZXCActivity.class);
		click(hub, entry);
		return follow(hub, screen);
	}

	private static PFZCDetailsActivity open(Activity screen, ListView list, int row) {
		tapRow(list, row);
		return follow(screen, PFZCDetailsActivity.class);
	}

	@Test
	public void lawWindowPagesAndOpensAnArticle() {
		PFZCActivity pfzc = fromHub(R.id.tv_one, PFZCActivity.class);
		ListView list = (ListView) pfzc.findViewById(R.id.xListView);
		await(() -> rows(list) == 20);
		loadMore(list);
		await(() -> rows(list) == 25);
		pullDown(list);
		await(() -> rows(list) == 20);
		loadMore(list);
		tapRow(list, 3); // while the next page is loading: let go
		await(() -> rows(list) == 25);
		// Row 21 holds the 22nd article, hence 第22期.
		PFZCDetailsActivity article = open(pfzc, list, 21);
		assertEquals("普法之窗第22期：以案说法", text(article, R.id.newstitle));
		assertEquals("2026-11-23", text(article, R.id.time));
		assertEquals("作者:金华市司法局", text(article, R.id.tv_lawWinAuthor));
		assertEquals("来源:金华普法网", text(article, R.id.tv_lawWinSource));
		assertEquals("发布人:管理员", text(article, R.id.tv_lawWinUser));
		assertEquals("<p>普法之窗第22期：以案说法的正文。</p>", html(article, R.id.web_content));
		// Opening the article is counted once under "3".
		assertEquals(1, server.count("3"));
	}

	@Test
	public void guidesAndCasesOpenTheirArticles() {
		PFZNActivity pfzn = fromHub(R.id.tv_two, PFZNActivity.class);
		ListView guides = (ListView) pfzn.findViewById(R.id.xListView);
		await(() -> rows(guides) == 3);
		assertEquals("遗嘱订立指南", text(open(pfzn, guides, 1), R.id.newstitle));

		ALSFActivity alsf = fromHub(R.id.tv_three, ALSFActivity.class);
		ListView cases = (ListView) alsf.findViewById(R.id.xListView);
		await(() -> rows(cases) == 2);
		loadMore(cases);
		await(() -> "没有更多数据！".equals(toast()));
		// Two cases fit on one page, so loadMore adds nothing.
		assertEquals(2, rows(cases));
		pullDown(cases);
		await(() -> rows(cases) == 2);
		PFZCDetailsActivity unsigned = open(alsf, cases, 1);
		assertEquals("网络借贷纠纷案", text(unsigned, R.id.newstitle));
		// An article without an author shows 作者:未知.
		assertEquals("作者:未知", text(unsigned, R.id.tv_lawWinAuthor));
	}

	@Test
	public void guidesLoadTheNextPageThenSayNoMore() throws Exception {
		JSONObject data = sample();
		JSONArray guides = new JSONArray();
		for (int i = 1; i <= 25; i++) {
			// 25 deep copies of the first guide, with ids 91 to 925 and titles 指南1 to 指南25,
			// replace the sample guides.
			guides.put(new JSONObject(data.getJSONArray("guides").getJSONObject(0).toString()).put("id", "9" + i)
					.put("lawWinTitle", "指南" + i));
		}
		serve(data.put("guides", guides));
		PFZNActivity pfzn = fromHub(R.id.tv_two, PFZNActivity.class);
		ListView list = (ListView) pfzn.findViewById(R.id.xListView);
		await(() -> rows(list) == 20);
		loadMore(list);
		await(() -> rows(list) == 25);
		// Row 20 is the first row of page two, 指南21.
		assertEquals("指南21", item(list, 20, "ittitle"));
		ShadowToast.reset();
		loadMore(list);
		await(() -> "没有更多数据！".equals(toast()));
		assertEquals(25, rows(list));
		// The extra loadMore repeats no title.
		assertTrue(distinct(list, "ittitle"));
		pullDown(list);
		await(() -> rows(list) == 20);
	}

	@Test
	public void lawsOpenInTheBrowserUnlessTheServerLostThem() throws Exception {
		FLFGActivity flfg = fromHub(R.id.tv_four, FLFGActivity.class);
		ListView list = (ListView) flfg.findViewById(R.id.xListView);
		await(() -> rows(list) == 20);
		assertEquals("中华人民共和国民法典", item(list, 0, "ittitle"));
		tapRow(list, 0);
		// The browser intent starts later, so the test waits until one is queued before reading
		// it.
		await(() -> shadowOf(flfg).peekNextStartedActivity() != null);
		Intent view = shadowOf(flfg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.justice-portal.example/laws/300.html", view.getDataString());
		assertEquals(1, server.count("16"));

		loadMore(list);
		await(() -> rows(list) == 24);
		assertEquals(2, server.requests("12")); // the first page and the next, once each
		pullDown(list);
		await(() -> rows(list) == 20);
		assertEquals("中华人民共和国民法典", item(list, 0, "ittitle"));

		JSONObject data = sample();
		data.getJSONArray("laws").remove(1);
		serve(data);
		// With the second law removed, the tapped row names one that server no longer has: the tap
		// is still counted once, but no browser intent starts.
		tapRow(list, 1);
		await(() -> server.count("16") == 1);
		settle();
		assertNull(shadowOf(flfg).getNextStartedActivity());
	}
}
