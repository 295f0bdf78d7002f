/*
 * Adds coupons for user "1" to the server and opens the coupon screens with a total, a houseid and
 * a flag, then checks which block each row shows and what choosing a row sends on. User "1"
 * already has a coupon worth 5 that shows as expired, and each test adds more with an addtime in
 * milliseconds. With notclick "yes", Refresh10 and Refresh13 send a valid coupon's id and value to
 * TijiaoDingdan, and an expired one with value "0"; Refresh13 opened without the flag starts
 * nothing on a click.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CouponTest extends ServerTest {
	private static final long MINUTE = 60 * 1000L;
	/**
	 * 24 × 60 minutes of 60,000 ms each gives 86,400,000 ms.
	 */
	private static final long DAY = 24 * 60 * MINUTE;

	private static void coupon(String id, String price, long addtime) {
		Map<String, Object> coupon = new LinkedHashMap<String, Object>();
		coupon.put("id", id);
		coupon.put("guserid", "1");
		coupon.put("price", price);
		// Stored as epoch milliseconds in a long, while GetMoneyJuan holds addtime as a Date.
		coupon.put("addtime", addtime);
		table("coupons").add(coupon);
	}

	private static ListView chooseCoupon(Class<? extends Activity> screen, int rows) throws Exception {
		// notclick "yes" makes a click choose the coupon; mymoney and houseid are expected back
		// unchanged on the order intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("notclick", "yes")
				.putExtra("houseid", "3").putExtra("mymoney", "9.5");
		final ListView list = (ListView) Robolectric.buildActivity(screen, intent).setup().get()
				.findViewById(R.id.mListView);
		waitFor(() -> dataRows(list) == rows);
		return list;
	}

	/** Which block a coupon's row shows, and its value and expiry. */
	private static String shown(View row) {
		boolean valid = row.findViewById(R.id.couponitem_LinearLayout_appInfo).getVisibility() == View.VISIBLE;
		boolean expired = row.findViewById(R.id.couponitem_LinearLayout_appInfo2).getVisibility() == View.VISIBLE;
		// "both" marks a row whose valid and expired blocks are both shown or both hidden, which
		// no assertion expects.
		return (valid == expired ? "both" : valid ? "valid " : "expired ") + text(row, R.id.couponitem_TextView_tvVer);
	}

	private static Intent choose(ListView list, int index) {
		// The position adds the header count because the list's headers come before the data rows.
		list.performItemClick(row(list, index), list.getHeaderViewsCount() + index, index);
		return nextStarted((Activity) list.getContext());
	}

	@Test
	public void aValidCouponGoesToTheOrderWithItsValueAnExpiredOneWithNone() throws Exception {
		login("1");
		coupon("2", "3", System.currentTimeMillis() - DAY);
		ListView list = chooseCoupon(Refresh10.class, 2);
		assertEquals("expired 5", shown(row(list, 0)));
		assertEquals("valid 3", shown(row(list, 1)));

		Intent valid = choose(list, 1);
		assertEquals(TijiaoDingdan.class.getName(), startedClass(valid));
		assertEquals("no", valid.getStringExtra("istijiao"));
		assertEquals("2", valid.getStringExtra("xianjinjuanid"));
		assertEquals("3", valid.getStringExtra("xianjinjuan"));
		assertEquals("9.5", valid.getStringExtra("mymoney"));
		assertEquals("3", valid.getStringExtra("houseid"));
		Intent expired = choose(list, 0);
		assertEquals(TijiaoDingdan.class.getName(), startedClass(expired));
		assertEquals("0", expired.getStringExtra("xianjinjuan"));
	}

	@Test
	public void aCouponLapsesSevenDaysAfterItWasAdded() throws Exception {
		login("1");
		// One minute inside and one minute past seven days: the first coupon is still valid and
		// the second has expired.
		coupon("2", "2", System.currentTimeMillis() - 7 * DAY + MINUTE);
		coupon("3", "1", System.currentTimeMillis() - 7 * DAY - MINUTE);
		ListView list = chooseCoupon(Refresh10.class, 3);
		assertEquals("valid 2", shown(row(list, 1)));
		assertEquals("expired 1", shown(row(list, 2)));
		assertEquals("2", choose(list, 1).getStringExtra("xianjinjuan"));
		assertEquals("0", choose(list, 2).getStringExtra("xianjinjuan"));
	}

	@Test
	public void myCouponsShowTheSameListOnTheirOwnLayout() throws Exception {
		login("1");
		coupon("2", "3", System.currentTimeMillis() - DAY);
		final ListView list = (ListView) Robolectric.buildActivity(Refresh13.class).setup().get()
				.findViewById(R.id.mListView);
		waitFor(() -> dataRows(list) == 2);
		assertEquals("expired 5", shown(row(list, 0)));
		assertEquals("valid 3", shown(row(list, 1)));
		// Without notclick, a click starts no activity.
		assertNull(choose(list, 1));
	}

	@Test
	public void myCouponsGoToTheOrderWhenAskedToChoose() throws Exception {
		login("1");
		coupon("2", "3", System.currentTimeMillis() - DAY);
		Intent valid = choose(chooseCoupon(Refresh13.class, 2), 1);
		assertEquals(TijiaoDingdan.class.getName(), startedClass(valid));
		assertEquals("2", valid.getStringExtra("xianjinjuanid"));
		assertEquals("3", valid.getStringExtra("xianjinjuan"));
		assertEquals("9.5", valid.getStringExtra("mymoney"));
		assertEquals("3", valid.getStringExtra("houseid"));
	}
}
