package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import textserver.TextServer;

/**
 * Runs the app's screens under Robolectric against the replacement TextServer on this machine,
 * with its data as stubs/data.json seeds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static final String PLACE_CITY = "长沙市";
	protected static final String PLACE_SCHOOL = "中南大学";
	protected static final String PLACE_HOUSE = "1栋";
	protected static TextServer server;

	@Before
	public void startServer() throws IOException {
		if (server == null) {
			server = new TextServer(new File("stubs"));
			server.start("127.0.0.1");
		} else {
			server.reset();
		}
	}

	/** Takes the server off this machine, so that the app's calls fail; the next test starts it again. */
	protected static void serverDown() {
		server.stop();
		server = null;
	}

	/** Stores the logged-in user as the login screen would. */
	protected static void login(String userids) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userids", userids).putString("roleid", "2").commit();
	}

	/** Stores the chosen place as the city list would. */
	protected static void place(String city, String school, String house) {
		RuntimeEnvironment.getApplication().getSharedPreferences("cityload", Context.MODE_PRIVATE).edit()
				.putString("Cityname", city).putString("Schoolname", school).putString("House", house)
				.commit();
	}

	/** Runs the main looper until condition holds, while the app's threads talk to the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the app's threads finish what they started, then runs what they posted. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(60);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Scrolls list to its last row and lets the scroll come to rest there. */
	public static void reachEnd(ListView list) {
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls list to its top, drags it down by distance and lets go, as a finger would. */
	public static void pull(ListView list, float distance) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int step = 1; step <= 5; step++) {
			list.onTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 100,
					10 + distance * step / 5, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Once list has loaded, takes the server down and reaches its end: the footer shows the load, then frees itself. */
	protected static void assertAFailedLoadFreesTheFooter(ListView list) throws Exception {
		settle();
		serverDown();
		reachEnd(list);
		assertEquals("正在加载...", footer(list));
		waitFor(() -> "上拉加载更多".equals(footer(list)));
	}

	/** What the list's pull-to-refresh header says. */
	protected static String header(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
	}

	/** What the list's load-more footer says. */
	protected static String footer(ListView list) {
		return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String startedClass(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Clicks the view that shows label, or the clickable block that holds it. */
	protected static void click(Activity activity, String label) {
		View view = find(activity.getWindow().getDecorView(), label);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row at index of the list's data, as its adapter makes it. */
	protected static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the list's rows that the adapter holds, each laid out as its screen shows it. */
	protected static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < dataRows(list); i++) {
			View row = row(list, i);
			StringBuilder texts = new StringBuilder();
			for (int id : ids) {
				texts.append(texts.length() == 0 ? "" : "|").append(text(row, id));
			}
			rows.add(texts.toString());
		}
		return rows;
	}

	/** Whether the first row on screen shows its downloaded picture. */
	protected static boolean shownPicture(ListView list, int id) {
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		return row != null && ((ImageView) row.findViewById(id)).getDrawable() != null;
	}

	protected static int dataRows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static List<Map<String, Object>> table(String name) {
		return server.table(name);
	}

	/** The rows of a table whose field holds value. */
	protected static List<Map<String, Object>> rowsOf(String table, String field, String value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (value.equals(String.valueOf(row.get(field)))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Every text that the view shows, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
