/*
 * Robolectric tests for the units screens, reached through the expandable list of areas that
 * Main1's entry three opens. The open helper selects one kind under one area as a user's tap
 * would. One test pages through an area's unit list and opens a unit's detail. The other checks
 * that each kind opens its own screen, and that a kind an area lacks closes its screen with a
 * toast.
 */
package com.rentador.jhsfj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;

/** The justice bureau's units by area and kind. */
public class UnitsTest extends AppTest {

	/** Opens kind (0 to 2) of area (0 to 9) on the area list that Main1's entry three opens. */
	private static void open(SFXZDHActivity areas, int area, int kind) {
		ExpandableListView list = (ExpandableListView) areas.findViewById(R.id.list_center);
		// A child gets a flat position only once its group is expanded.
		list.expandGroup(area);
		// The packed (area, kind) position becomes an index in the visible list. For example, with
		// only area 1 expanded, group 0 is at 0, group 1 at 1 and its children at 2, 3 and 4, so
		// kind 2 is flat position 4.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(area, kind));
		list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
	}

	private static SFXZDHActivity areas() {
		Main1Activity main = Main1ActivityTest.start();
		click(main, R.id.three);
		return follow(main, SFXZDHActivity.class);
	}

	@Test
	public void anAreasUnitsPageAndOpen() {
		SFXZDHActivity areas = areas();
		open(areas, 1, 2); // 婺城区司法局, 司法所
		SFSActivity units = follow(areas, SFSActivity.class);
		// Area 1 reaches the units screen as pid 2.
		assertEquals(2, units.getIntent().getExtras().getInt("pid"));
		ListView list = (ListView) units.findViewById(R.id.xListView);
		await(() -> rows(list) == 20);
		loadMore(list);
		// There are 23 units: 20 on the first page and 3 more after loading more. Refreshing and
		// loading again checks that load-more still works after a refresh.
		await(() -> rows(list) == 23);
		pullDown(list);
		await(() -> rows(list) == 20);
		loadMore(list);
		await(() -> rows(list) == 23);
		// Row 22 is the last of the 23, the unit numbered 23.
		tapRow(list, 22);
		SFXZDHDetailActivity detail = follow(units, SFXZDHDetailActivity.class);
		assertEquals("婺城区第23司法所", text(detail, R.id.company_name));
		assertEquals("321002", text(detail, R.id.item_post));
		assertEquals("司法所", text(detail, R.id.title));
		assertTrue(html(detail, R.id.letter_title).contains("负责第23司法所的相关工作"));
	}

	@Test
	public void eachKindOpensItsScreen() {
		SFXZDHActivity areas = areas();
		open(areas, 0, 0);
		NSCKSActivity offices = follow(areas, NSCKSActivity.class);
		ListView list = (ListView) offices.findViewById(R.id.xListView);
		await(() -> rows(list) == 5);
		assertEquals("金华市办公室", item(list, 0, "item_name"));
		pullDown(list);
		await(() -> rows(list) == 5);
		open(areas, 0, 1);
		ListView teams = (ListView) follow(areas, SQJZZFDDActivity.class).findViewById(R.id.xListView);
		await(() -> rows(teams) == 2);
		pullDown(teams);
		await(() -> rows(teams) == 2);
		open(areas, 9, 1); // 磐安 has no 社区矫正执法大队
		SQJZZFDDActivity none = follow(areas, SQJZZFDDActivity.class);
		// A kind with no data makes the screen finish itself after it shows the failure toast.
		await(() -> none.isFinishing());
		assertEquals("数据加载失败！网络不通畅！", toast());
	}
}
