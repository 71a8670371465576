/*
 * Robolectric tests that reach a screen, act on it as a user would, and check the next started
 * activity, the text of its widgets, or that it finishes. The medical and map tests begin at the
 * screen that LawyerDirectoryTest.directories() returns and reach each later screen with follow,
 * so every step relies on the click before it having started the expected activity.
 */
package com.rentador.jhsfj;

import static com.rentador.jhsfj.ConsultationTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.rentador.manual.ThreeActivity;

import org.junit.Test;

/** Help with its manual pages, the legal publicity hub, medical mediation and the map. */
public class ScreensTest extends AppTest {

	@Test
	public void helpOpensAManualPageThatClosesWithItsButton() {
		HelpActivity help = launch(HelpActivity.class);
		ListView pages = (ListView) help.findViewById(R.id.list_help);
		// Six manual pages are listed; row 2 is the third, and the page it opens must finish when
		// its bottom bar is clicked.
		assertEquals(6, pages.getCount());
		tapRow(pages, 2);
		ThreeActivity page = follow(help, ThreeActivity.class);
		click(page, com.baidu.navisdk.R.id.bottom_bar);
		assertTrue(page.isFinishing());
	}

	@Test
	public void publicityHubOpensItsFourScreens() {
		FZXCActivity hub = launch(FZXCActivity.class);
		int[] entries = { R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four };
		Class<?>[] screens = { PFZCActivity.class, PFZNActivity.class, ALSFActivity.class, FLFGActivity.class };
		// entries and screens are paired by index, so both arrays must keep the same order and
		// length. getNextStartedActivity removes the intent it returns, so each pass sees only the
		// activity that its own click started.
		for (int i = 0; i < entries.length; i++) {
			click(hub, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void medicalListsTheShippedCommitteesSearchesAndOpensOne() {
		FindBarristerActivity find = LawyerDirectoryTest.directories();
		click(find, R.id.seven);
		MedicalActivity medical = follow(find, MedicalActivity.class);
		// Five committees show before any search. Each fill replaces the keyword, so the second
		// search is not narrowed by the first: one keyword gives 0 rows, the next gives exactly 1.
		assertEquals(5, rows((ListView) medical.findViewById(R.id.list_company)));
		fill(medical, R.id.et_text, "上海");
		assertEquals(0, rows((ListView) medical.findViewById(R.id.list_company)));
		fill(medical, R.id.et_text, "义乌");
		ListView list = (ListView) medical.findViewById(R.id.list_company);
		assertEquals(1, rows(list));
		tapRow(list, 0);
		ListMore1Activity detail = follow(medical, ListMore1Activity.class);
		assertEquals("义乌市医疗纠纷人民调解委员会", text(detail, R.id.item_name));
		assertEquals("义乌市稠州北路398号", text(detail, R.id.item_address));
		assertEquals("0579-85526003", text(detail, R.id.item_tel));
		assertTrue(html(detail, R.id.item_pro).contains("受理义乌市医疗纠纷"));
	}

	@Test
	public void mapShowsTheOfficeAndCallsIt() {
		FindBarristerActivity find = LawyerDirectoryTest.directories();
		click(find, R.id.eight);
		BasicServiceActivity basic = follow(find, BasicServiceActivity.class);
		ListView list = LawyerDirectoryTest.list(basic);
		// Rows arrive asynchronously, so this wait must come before row 2 is used; that office's
		// name, address and phone are then checked on the map screen.
		await(() -> rows(list) == 5);
		rowView(list, 2).findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_resume_nav).performClick();
		OverlayDemo map = follow(basic, OverlayDemo.class);
		assertEquals("兰溪城关法律服务所", text(map, R.id.company_name));
		assertEquals("兰溪市中山路32号", text(map, R.id.company_address));
		click(map, R.id.btn_phone);
		answer(YES);
		Main1ActivityTest.assertCall(shadowOf(map).getNextStartedActivity(), "0579-80005002");
	}
}
