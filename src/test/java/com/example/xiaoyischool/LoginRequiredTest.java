/*
 * Checks that screens which need a logged-in user send the user to LoginActivity when no user id
 * is stored, each with its own toast. assertSentToLogin waits for the toast, then drains every
 * intent the activity started. It passes if any of them was for LoginActivity, so other starts
 * before or after it do not fail the check.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalvazo.lotterywheel.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With no user stored, each screen that needs one sends the user to the login screen. */
public class LoginRequiredTest extends ServerTest {

	private static void assertSentToLogin(Activity activity, String toast) throws Exception {
		waitFor(() -> ShadowToast.showedToast(toast));
		List<String> started = new ArrayList<String>();
		for (Intent intent; (intent = nextStarted(activity)) != null;) {
			started.add(startedClass(intent));
		}
		assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
	}

	@Test
	public void eachScreenOpensLogin() throws Exception {
		assertSentToLogin(Robolectric.buildActivity(Refresh7.class).setup().get(), "请先登录后再进行此操作");
		assertSentToLogin(Robolectric.buildActivity(MyActivity2.class).setup().get(), "请先登录后再进行此操作");

		MainActivity wheel = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On the wheel, the toast is looked for only after its pointer is clicked.
		wheel.findViewById(R.id.point).performClick();
		assertSentToLogin(wheel, "请登录后再进行此操作");

		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		Refresh8 home = Robolectric.buildActivity(Refresh8.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.mListView);
		waitFor(() -> dataRows(list) == 8);
		row(list, 0).findViewById(R.id.imageView1).performClick();
		assertSentToLogin(home, "您还为登录.请登录后再添加到购物车");
		// With no user stored, no cart row may be written under an empty user id.
		assertEquals(0, rowsOf("cart", "guserid", "").size());

		// The order screen is given the amount and submit flag that the other tests open it with.
		Intent order = new Intent(RuntimeEnvironment.getApplication(), TijiaoDingdan.class)
				.putExtra("mymoney", "9.5").putExtra("istijiao", "yes");
		assertSentToLogin(Robolectric.buildActivity(TijiaoDingdan.class, order).setup().get(), "请先登录后再进行此操作");
	}
}
