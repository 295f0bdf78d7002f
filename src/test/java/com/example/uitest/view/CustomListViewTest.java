/*
 * Runs CustomListView7 in a bare Robolectric activity and counts each listener's calls, using the
 * shared pull and reachEnd gestures; each test checks that a second trigger before the matching
 * complete call adds nothing and that one after it does.
 */
package com.example.uitest.view;

import static com.example.xiaoyischool.ServerTest.pull;
import static com.example.xiaoyischool.ServerTest.reachEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {
	private CustomListView7 list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new CustomListView7(activity);
		List<String> rows = new ArrayList<String>();
		// With 40 rows the footer is far below the top, which the load test's first assertion
		// depends on.
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		list.setonRefreshListener(() -> refreshes++);
		list.setonLoadListener(() -> loads++);
		// Runs pending main-looper work so layout is done before a test reads visible positions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceUntilComplete() {
		pull(list, 20);
		assertEquals("a short pull does not refresh", 0, refreshes);
		// The second 600 px pull lands while the list is REFRESHING, so the count stays at 1.
		pull(list, 600);
		pull(list, 600);
		assertEquals(1, refreshes);
		list.onRefreshComplete();
		pull(list, 600);
		assertEquals(2, refreshes);
	}

	@Test
	public void reachingTheEndLoadsOnceUntilComplete() {
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("the top of a long list loads nothing", 0, loads);
		reachEnd(list);
		reachEnd(list);
		assertEquals(1, loads);
		list.onLoadComplete();
		reachEnd(list);
		assertEquals(2, loads);
	}
}
