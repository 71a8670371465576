/*
 * Tests Main1Activity, the launcher screen. start() builds it from a MAIN/LAUNCHER intent through
 * setup(), and assertCall checks a call intent; the other test classes use both. The tests cover
 * the first-launch database copy and its one-time count, the hotline, the screen each entry opens,
 * the help popup and the first back press.
 */
package com.rentador.jhsfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentador.util.DBOperate;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Main1ActivityTest extends AppTest {

	static Main1Activity start() {
		// setup() takes the activity through create, start and resume and makes it visible, so
		// clicks work at once.
		Main1Activity main = Robolectric.buildActivity(Main1Activity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		return main;
	}

	static void assertCall(Intent call, String tel) {
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void startCopiesTheDatabaseAndCountsOnlyTheFirstLaunch() throws Exception {
		// Deleting the database file makes the next launch copy the shipped one.
		new File(Environment.getExternalStorageDirectory(), "金华掌上法律顾问V1.0/数据库文件勿删/data.db").delete();
		Main1Activity main = start();
		// The first launch must reach server once under "31".
		await(() -> server.count("31") == 1);
		// the shipped database, with its mediation committees
		assertEquals(5, new DBOperate(main).selectMedical("").getCount());
		assertEquals("网上咨询", text(main, R.id.one));
		((Thread) start().thread).join();
		assertEquals(1, server.count("31"));
	}

	@Test
	public void hotlineConfirmCountsAndCalls() {
		Main1Activity main = start();
		click(main, R.id.top_call);
		answer(YES);
		assertCall(shadowOf(main).getNextStartedActivity(), "0579-12348");
		// The call starts at once, but the "9" count reaches server later, hence the wait.
		await(() -> server.count("9") == 1);
	}

	@Test
	public void entriesStartTheirScreens() {
		Main1Activity main = start();
		Object[][] entries = { { R.id.one, NJZXActivity.class }, { R.id.two, FindBarristerActivity.class },
				{ R.id.three, SFXZDHActivity.class }, { R.id.four, FZXCActivity.class },
				{ R.id.five, LSLoginActivity.class } };
		// getNextStartedActivity consumes each intent, so every check sees the intent of its own
		// click.
		for (Object[] e : entries) {
			click(main, (Integer) e[0]);
			assertEquals(((Class<?>) e[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		((APPApplication) main.getApplication()).setStr_lawyer_phone("13900000000");
		click(main, R.id.five);
		assertEquals(LSJDSActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.six);
		// Entry six asks first, then dials the same hotline as top_call.
		answer(YES);
		assertCall(shadowOf(main).getNextStartedActivity(), "0579-12348");
	}

	@Test
	public void menuOpensAboutAndHelp() {
		Main1Activity main = start();
		click(main, R.id.top_help);
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_bq).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		popup.getContentView().findViewById(R.id.btn_bz).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstBackOnlyToasts() {
		Main1Activity main = start();
		// onKeyDown returns true and the activity keeps running; only the toast asking for a
		// second press appears.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}
}
