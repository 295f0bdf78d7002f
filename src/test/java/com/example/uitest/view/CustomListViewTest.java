package com.example.uitest.view;

import static com.example.xiaoyischool.ServerTest.reachEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		list.setonRefreshListener(() -> refreshes++);
		list.setonLoadListener(() -> loads++);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pull(float distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int step = 1; step <= 5; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 100,
					10 + distance * step / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceUntilComplete() {
		pull(20);
		assertEquals("a short pull does not refresh", 0, refreshes);
		pull(600);
		pull(600);
		assertEquals(1, refreshes);
		list.onRefreshComplete();
		pull(600);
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
