/*
 * Tests the lottery wheel screen against the replacement server. Spins are random, so the prize
 * tests clear the stored spin date and spin up to 40 new wheels until one lands on a coupon. That
 * coupon must be stored for the user and announced, or reported when the server is down. The other
 * tests check that the light timer thread ends with the activity and that a stored date of today
 * refuses any further spin.
 */
package com.jalvazo.lotterywheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.example.xiaoyischool.R;
import com.example.xiaoyischool.ServerTest;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends ServerTest {
	/**
	 * Each prize's name as the toast gives it, paired with the price its coupon row must hold.
	 */
	private static final String[][] PRIZES = { { "一元现金券", "1" }, { "两元现金券", "2" }, { "五元现金券", "5" } };

	private static SharedPreferences spins() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cjtieme", Context.MODE_PRIVATE);
	}

	/** Spins the wheel and lets the pointer come to rest; the toast that it ends with. */
	private static String spin(MainActivity wheel) {
		// Reset so that the returned text belongs to this spin and not to an earlier toast.
		ShadowToast.reset();
		wheel.findViewById(R.id.point).performClick();
		// Advances the main looper's clock ten seconds, so that whatever the spin posted runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aCouponPrizeIsRecordedAndAnnounced() throws Exception {
		login("2");
		for (int tries = 0; tries < 40; tries++) {
			// Clearing the stored date lets each new wheel spin again.
			spins().edit().clear().commit();
			String toast = spin(Robolectric.buildActivity(MainActivity.class).setup().get());
			settle();
			List<Map<String, Object>> coupons = rowsOf("coupons", "guserid", "2");
			// A miss must write no coupon, and the loop tries again.
			if (toast.equals("谢谢参与")) {
				assertEquals(0, coupons.size());
				continue;
			}
			for (String[] prize : PRIZES) {
				if (toast.equals("恭喜您抽中:" + prize[0] + ".可在我的现金卷中进行查看")) {
					assertEquals(1, coupons.size());
					assertEquals(prize[1], coupons.get(0).get("price"));
					// The server sets addtime from System.currentTimeMillis when it inserts the
					// row, so the row must be less than a minute old.
					long age = System.currentTimeMillis() - ((Number) coupons.get(0).get("addtime")).longValue();
					assertTrue(age >= 0 && age < 60000);
					return;
				}
			}
			throw new AssertionError(toast);
		}
		throw new AssertionError("no coupon in 40 spins");
	}

	@Test
	public void aCouponPrizeThatCannotBeRecordedIsReported() throws Exception {
		login("2");
		// With the server down, storing the coupon fails, so a winning spin must end with the
		// failure toast.
		serverDown();
		for (int tries = 0; tries < 40; tries++) {
			spins().edit().clear().commit();
			if (!spin(Robolectric.buildActivity(MainActivity.class).setup().get()).equals("谢谢参与")) {
				waitFor(() -> "现金券保存失败.请联系客服".equals(ShadowToast.getTextOfLatestToast()));
				return;
			}
		}
		throw new AssertionError("no coupon in 40 spins");
	}

	/** The threads of java.util.Timer that run now. */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads Timer-0, Timer-1 and so on by default, which picks
			// out every running timer.
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	@Test
	public void theLightsStopWithTheWheel() throws Exception {
		Set<Thread> before = timers();
		ActivityController<MainActivity> wheel = Robolectric.buildActivity(MainActivity.class).setup();
		// The threads that are new since before are the timers the wheel started; exactly one is
		// expected.
		Set<Thread> lights = timers();
		lights.removeAll(before);
		assertEquals(1, lights.size());
		wheel.pause().stop().destroy();
		Thread light = lights.iterator().next();
		// Waits up to 2 seconds for that timer thread to end after destroy.
		light.join(2000);
		assertFalse(light.isAlive());
	}

	@Test
	public void oneSpinADay() throws Exception {
		login("2");
		// A date one day back is stored so the first spin is allowed; afterwards the stored date
		// must be today's.
		Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
		spins().edit().putString("choujiangdata", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(yesterday))
				.commit();
		MainActivity wheel = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(spin(wheel));
		// Only the first 10 characters, the yyyy-MM-dd part of yyyy-MM-dd HH:mm:ss, are compared,
		// so the time of day does not matter.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				spins().getString("choujiangdata", "").substring(0, 10));
		// Both the same wheel and a newly built one must refuse, so the refusal follows the stored
		// date and not the activity.
		assertEquals("您今天已抽奖。请明天再进行此操作", spin(wheel));
		assertEquals("您今天已抽奖。请明天再进行此操作", spin(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}
}
