/*
 * Robolectric tests for three directory screens reached from the directory screen, plus one test
 * that reads a separate database file. Each directory test updates its list from the server,
 * narrows it by keyword to a single row and opens that row's detail screen, then waits for the
 * server to count a statistic of that detail's type. The notary test continues from the detail
 * screen to the office's staff list. It also goes back to the notary list, which is still alive
 * behind the detail screen.
 */
package com.rentador.jhsfj;

import static com.rentador.jhsfj.ConsultationTest.fill;
import static com.rentador.jhsfj.LawyerDirectoryTest.directories;
import static com.rentador.jhsfj.LawyerDirectoryTest.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.rentador.util.DBOperate;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Legal aid centres, notary offices with their staff, and judicial appraisal. */
public class ServiceDirectoryTest extends AppTest {

	/** Updates the screen from the server, narrows it by a keyword and opens the one row left. */
	private <T extends Activity> T updateSearchAndOpen(Activity screen, int expected, String keyword,
			Class<T> detail) {
		// The success toast is awaited first, so the row count checked next is that of the updated
		// list. The keyword must then leave exactly one row, which is the row 0 that gets tapped;
		// a keyword matching two rows fails the assertion.
		update(screen, "更新成功！！");
		assertEquals(expected, rows((ListView) screen.findViewById(R.id.list_company)));
		fill(screen, R.id.et_text, keyword);
		ListView list = (ListView) screen.findViewById(R.id.list_company);
		assertEquals(1, rows(list));
		tapRow(list, 0);
		return follow(screen, detail);
	}

	@Test
	public void legalAid() {
		FindBarristerActivity find = directories();
		click(find, R.id.three);
		RescueActivity rescue = follow(find, RescueActivity.class);
		assertEquals("法律援助中心", text(rescue, R.id.title));
		// After the update there are four centres, and this keyword narrows them to one.
		ListMoreActivity detail = updateSearchAndOpen(rescue, 4, "金东", ListMoreActivity.class);
		assertEquals("金东法律援助中心", text(detail, R.id.item_name));
		assertEquals("0579-80004001（12348）", text(detail, R.id.item_tel));
		// The server must have counted type "12" exactly once. The await keeps polling until that
		// holds or the wait gives up.
		await(() -> server.count("12") == 1);

		// a new start keeps the updated directory
		find = directories();
		click(find, R.id.three);
		assertEquals(4, rows((ListView) follow(find, RescueActivity.class).findViewById(R.id.list_company)));
	}

	@Test
	public void notaryOfficesAndTheirStaff() {
		FindBarristerActivity find = directories();
		click(find, R.id.four);
		NotarialActivity notarial = follow(find, NotarialActivity.class);
		// Three offices after the update; the keyword must match just one of them.
		ListMore3Activity detail = updateSearchAndOpen(notarial, 3, "婺城公证", ListMore3Activity.class);
		assertEquals("婺城公证处", text(detail, R.id.item_name));
		assertEquals("王伟、李芳", text(detail, R.id.item_names));
		await(() -> server.count("13") == 1);
		click(detail, R.id.item_names);
		SearchPeopleActivity staff = follow(detail, SearchPeopleActivity.class);
		ListView people = (ListView) staff.findViewById(R.id.xListView);
		// The staff list loads asynchronously, and two people are expected, the first being the
		// first name shown on the detail screen.
		await(() -> rows(people) == 2);
		assertEquals("王伟", item(people, 0, "item_name"));

		// The notary list can still be searched because it stays open behind the detail screen.
		// This keyword opens an office whose staff list cannot be loaded, so only the failure
		// toast shows.
		fill(notarial, R.id.et_text, "兰溪");
		tapRow((ListView) notarial.findViewById(R.id.list_company), 0);
		ListMore3Activity none = follow(notarial, ListMore3Activity.class);
		click(none, R.id.item_names);
		follow(none, SearchPeopleActivity.class);
		await(() -> "加载失败！！".equals(toast()));
	}

	@Test
	public void anExportFileIsReadOnItsOwn() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		// The file holds only the TB_rescue table, with one row that has nothing but a name.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "data.db"), null);
		db.execSQL("create table TB_rescue (_id integer primary key, rescue_id, rescue_address, remarks,"
				+ " rescue_name, rescue_regional, rescue_phone)");
		db.execSQL("insert into TB_rescue (rescue_name) values (?)", new Object[] { "导出的法律援助中心" });
		db.close();
		new DBOperate(RuntimeEnvironment.getApplication()); // the app's own database, as the screens open it
		// The second DBOperate gets the export folder's path with a trailing slash. An empty
		// keyword must count exactly the one row inserted above.
		assertEquals(1, new DBOperate(RuntimeEnvironment.getApplication(), dir + "/").selectRescue("").getCount());
	}

	@Test
	public void appraisal() {
		FindBarristerActivity find = directories();
		click(find, R.id.five);
		AppraisalActivity appraisal = follow(find, AppraisalActivity.class);
		// Three appraisal offices after the update; the keyword must leave only one.
		ListMore2Activity detail = updateSearchAndOpen(appraisal, 3, "兰溪", ListMore2Activity.class);
		assertEquals("兰溪司法鉴定所", text(detail, R.id.item_name));
		assertTrue(html(detail, R.id.item_pro).contains("法医临床鉴定"));
		await(() -> server.count("14") == 1);
	}
}
