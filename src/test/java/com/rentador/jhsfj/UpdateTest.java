/*
 * Robolectric tests for the update check at start-up, the download and hand-off to the package
 * installer, and the About screen. Each update test writes version.xml, and an apk where one is
 * needed, into a fresh temporary folder, and serves it before Main1 starts so that the start-up
 * check sees it. The flag from getIntUpdate, the dialog and the About screen's update text must
 * agree with each other.
 */
package com.rentador.jhsfj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTest {
	/**
	 * The rule gives each test its own folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		File files = folder.newFolder();
		Files.write(new File(files, "version.xml").toPath(),
				"<update><version>2</version><name>1.1</name><url>jhsfj-1.1.apk</url></update>".getBytes("UTF-8"));
		// The fixed seed makes the 100000 bytes the same on every run. They are compared byte for
		// byte with the file handed to the installer.
		byte[] apk = new byte[100000];
		new Random(7).nextBytes(apk);
		Files.write(new File(files, "jhsfj-1.1.apk").toPath(), apk);
		serve(new File("stubs/server/sample.json"), files);

		Main1Activity main = Main1ActivityTest.start();
		APPApplication app = (APPApplication) main.getApplication();
		// The check runs asynchronously, so the wait for flag 1 must come before the dialog is
		// inspected.
		await(() -> app.getIntUpdate() == 1);
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals("下载更新", text(launch(AboutActivity.class), R.id.update));

		answer(YES); // 更新
		// The download is asynchronous. Peeking leaves the intent queued, so the next line still
		// receives it.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aFailedDownloadClosesTheDialogAndInstallsNothing() throws Exception {
		File files = folder.newFolder();
		Files.write(new File(files, "version.xml").toPath(),
				"<update><version>2</version><name>1.1</name><url>gone.apk</url></update>".getBytes("UTF-8"));
		serve(new File("stubs/server/sample.json"), files);
		Main1Activity main = Main1ActivityTest.start();
		await(() -> ((APPApplication) main.getApplication()).getIntUpdate() == 1);
		answer(YES);
		// The dialog is captured right after the answer, while the download is still running, so
		// the wait can watch it close.
		Dialog progress = ShadowAlertDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theSameVersionShowsNothing() {
		Main1Activity main = Main1ActivityTest.start();
		// Waiting for the server to count type "31" and then settling means the dialog is absent
		// because no update was found, not because it has not been shown yet.
		await(() -> server.count("31") == 1);
		settle();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(0, ((APPApplication) main.getApplication()).getIntUpdate());
		assertEquals("已是最新版本", text(launch(AboutActivity.class), R.id.update));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheSite() {
		AboutActivity about = launch(AboutActivity.class);
		assertEquals("Android v1.0", text(about, R.id.version_name));
		click(about, R.id.btn_web);
		answer(YES);
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.justice-portal.example/", web.getDataString());
	}
}
