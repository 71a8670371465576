package com.rentador.jhsfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class Main1ActivityTest extends AppTest {

	private Main1Activity start() {
		Main1Activity main = Robolectric.buildActivity(Main1Activity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		await(() -> true);
		return main;
	}

	@Test
	public void startCopiesTheDatabaseAndCountsOnlyTheFirstLaunch() {
		Main1Activity main = start();
		await(() -> server.count("31") == 1);
		File db = new File(Environment.getExternalStorageDirectory(), "金华掌上法律顾问V1.0/数据库文件勿删/data.db");
		assertTrue(db.length() > 0);
		assertEquals("网上咨询", text(main, R.id.one));
		start();
		await(() -> true);
		assertEquals(1, server.count("31"));
	}
}
