package com.rentador.jhsfj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentador.util.UpLoad;

import com.rentador.stub.LegalServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against a fresh server stand-in on the sample data, with the SD card in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected LegalServer server;
	/** The SD card of the first test: the app keeps its paths in static fields, so every test uses it. */
	private static java.nio.file.Path sdcard;

	@Before
	public void startServer() throws Exception {
		server = new LegalServer(new File("stubs/server/sample.json"), new File("stubs/server/files"));
		server.start(0);
		System.setProperty("jhsfj.server", server.url());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (sdcard == null) {
			sdcard = Environment.getExternalStorageDirectory().toPath();
		}
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		sdcard.toFile().mkdirs();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the worker threads finish and their messages reach the main thread, until done holds. */
	protected static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	/** Gives the worker threads of a step that shows nothing time to end, then runs their messages. */
	protected static void settle() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Replaces the stand-in by one on these records, serving these files. */
	protected void serve(File data, File files) throws Exception {
		server.stop();
		server = new LegalServer(data, files);
		server.start(0);
		System.setProperty("jhsfj.server", server.url());
	}

	/** The sample records, for a test to change and serve. */
	protected static JSONObject sample() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/sample.json").toPath()), "UTF-8"));
	}

	/** Replaces the stand-in by one on these records, in a data file of the test's own. */
	protected void serve(JSONObject data) throws Exception {
		File f = File.createTempFile("data", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.toString().getBytes("UTF-8"));
		serve(f, new File("stubs/server/files"));
	}

	/** Shows whether a list repeats a row under this key. */
	protected static boolean distinct(ListView list, String key) {
		java.util.Set<Object> seen = new java.util.HashSet<Object>();
		for (int i = 0; i < rows(list); i++) {
			if (!seen.add(item(list, i, key))) {
				return false;
			}
		}
		return true;
	}

	protected static <T extends Activity> T launch(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		Bundle b = new Bundle();
		for (int i = 0; i < extras.length; i += 2) {
			b.putString(extras[i], extras[i + 1]);
		}
		intent.putExtras(b);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the activity asked for, as Android would, once its worker has asked. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", got " + next);
		}
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** What a WebView was last given to show. */
	protected static String html(Activity a, int id) {
		return shadowOf((android.webkit.WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	/** Data rows of a list, without an XListView's header and footer. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static Object item(ListView list, int row, String key) {
		return ((Map<?, ?>) list.getItemAtPosition(row + list.getHeaderViewsCount())).get(key);
	}

	/** Taps a data row, as a finger would: an XListView's header comes first. */
	protected static void tapRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/** The view a list shows for a data row. */
	protected static View rowView(ListView list, int row) {
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	/** Taps an XListView's footer and waits out the screens' delays (2 or 5 s) before they load more. */
	protected static void loadMore(ListView list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** Pulls an XListView down by its header and lets go, then waits out the screen's delay. */
	protected static void pullDown(ListView list) {
		pull(list, 100, 300, 500);
	}

	/** Pushes an XListView up past its end and lets go, then waits out the screen's delay. */
	protected static void pullUp(ListView list) {
		pull(list, 500, 300, 100);
	}

	private static void pull(ListView list, int from, int over, int to) {
		int[] ys = { from, over, to, to };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** Whether an XListView's footer still shows that it is loading more. */
	protected static boolean loadingMore(ListView list) {
		return list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.VISIBLE;
	}

	/** A request of the app's own client to the stand-in, e.g. to do what another user does. */
	protected static JSONObject post(String... params) throws JSONException {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i += 2) {
			p.add(new BasicNameValuePair(params[i], params[i + 1]));
		}
		return new JSONObject(UpLoad.httpPostWS(p));
	}

	/** Clicks the view and waits for the toast that the work it starts ends with. */
	protected static void clickFor(Activity a, int id, String toast) {
		ShadowToast.reset();
		click(a, id);
		await(() -> toast.equals(toast()));
	}

	/** Waits until the loading dialog of the work just started is closed. */
	protected static void awaitLoaded() {
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Presses a button of the newest alert dialog. */
	protected static void answer(int which) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static final int YES = DialogInterface.BUTTON_POSITIVE;
}
