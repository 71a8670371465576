package com.rentador.jhsfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.rentador.bean.Medical;
import com.rentador.manual.ThreeActivity;
import com.rentador.util.DBOperate;

import org.junit.Test;

/** Help with its manual pages, the legal publicity hub, medical mediation and the map. */
public class ScreensTest extends AppTest {

	@Test
	public void helpOpensAManualPageThatClosesWithItsButton() {
		HelpActivity help = launch(HelpActivity.class);
		ListView pages = (ListView) help.findViewById(R.id.list_help);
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
		for (int i = 0; i < entries.length; i++) {
			click(hub, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void medicalListsSearchesAndOpensADetail() {
		DBOperate db = new DBOperate(Main1ActivityTest.start());
		db.updateMedical(new Medical("1", "婺城医调委", "婺城区八一南街1号", "0579-82000001", "医疗纠纷调解", ""));
		db.updateMedical(new Medical("2", "义乌医调委", "义乌市稠州路2号", "0579-85000002", "医疗纠纷调解", ""));
		MedicalActivity medical = launch(MedicalActivity.class);
		ListView list = (ListView) medical.findViewById(R.id.list_company);
		assertEquals(2, list.getCount());
		((EditText) medical.findViewById(R.id.et_text)).setText("义乌");
		list = (ListView) medical.findViewById(R.id.list_company);
		assertEquals(1, list.getCount());
		tapRow(list, 0);
		ListMore1Activity detail = follow(medical, ListMore1Activity.class);
		assertEquals("义乌医调委", text(detail, R.id.item_name));
		assertEquals("义乌市稠州路2号", text(detail, R.id.item_address));
		assertEquals("0579-85000002", text(detail, R.id.item_tel));
	}

	@Test
	public void mapShowsTheOfficeAndCallsIt() {
		OverlayDemo map = launch(OverlayDemo.class, "company_name", "金华法律援助中心", "company_address", "解放路20号",
				"company_tel", "0579-84000000");
		assertEquals("金华法律援助中心", text(map, R.id.company_name));
		assertEquals("解放路20号", text(map, R.id.company_address));
		assertTrue(text(map, R.id.bmapView).contains("解放路20号"));
		click(map, R.id.btn_phone);
		answer(YES);
		Main1ActivityTest.assertCall(shadowOf(map).getNextStartedActivity(), "0579-84000000");
	}
}
