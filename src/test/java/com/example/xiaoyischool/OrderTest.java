/*
 * Tests the order screen TijiaoDingdan. openOrder builds it from intent extras, and each test
 * reads its two price fields, the address loaded from the server for the stored user, and the
 * intents its clicks start. The amounts show how the errand box and a coupon combine: the errand
 * adds 3 to both figures, and a coupon takes its value off the second.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.pay.demo.PayDemoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends ServerTest {

	/**
	 * extras must come as name, value pairs; an odd count makes extras[i + 1] throw
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	static TijiaoDingdan openOrder(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TijiaoDingdan.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(TijiaoDingdan.class, intent).setup().get();
	}

	/**
	 * Reads as pay/total, for example 9.5/12.5 once the errand box is ticked.
	 */
	private static String total(TijiaoDingdan order) {
		return text(order, R.id.fukuandingdan_TextView_payprice) + "/" + text(order, R.id.fukuandingdan_TextView_totalprice);
	}

	@Test
	public void showsTheAddressAndOpensAddressCouponsAndPayment() throws Exception {
		login("1");
		TijiaoDingdan order = openOrder("mymoney", "9.5", "houseid", "3", "istijiao", "yes");
		assertEquals("9.5/9.5", total(order));
		// The address arrives from the server after the screen starts, so the name is waited for
		// before the other fields are read.
		waitFor(() -> "张三".equals(text(order, R.id.fukuandingdan_TextView_name)));
		assertEquals("电话:13800000001", text(order, R.id.fukuandingdan_TextView_phone));
		assertEquals("中南大学1栋101", text(order, R.id.fukuandingdan_TextView_address));

		click(order, "中南大学1栋101");
		assertEquals(Refresh14.class.getName(), startedClass(nextStarted(order)));
		click(order, "现金券：");
		Intent coupons = nextStarted(order);
		assertEquals(Refresh10.class.getName(), startedClass(coupons));
		assertEquals("yes", coupons.getStringExtra("notclick"));
		assertEquals("9.5", coupons.getStringExtra("mymoney"));
		assertEquals("3", coupons.getStringExtra("houseid"));

		// Ticking the errand box raises the amount sent to payment from 9.5 to 12.5 and makes
		// isdaipao yes.
		order.findViewById(R.id.shouhuodizhi_CheckBox_szmr).performClick();
		((EditText) order.findViewById(R.id.fukuandingdan_EditText_ly)).setText("放在门口");
		click(order, "去付款");
		Intent pay = nextStarted(order);
		assertEquals(PayDemoActivity.class.getName(), startedClass(pay));
		assertEquals("12.5", pay.getStringExtra("mymoney"));
		assertEquals("yes", pay.getStringExtra("isdaipao"));
		assertEquals("3", pay.getStringExtra("houseid"));
		assertEquals("放在门口", pay.getStringExtra("lyname"));
	}

	@Test
	public void withNoAddressAsksForOne() throws Exception {
		login("2");
		// The test relies on user 2 having no address; the server then answers a row whose id is
		// "0", and the screen asks for a new address.
		TijiaoDingdan order = openOrder("mymoney", "9.5", "houseid", "3", "istijiao", "yes");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您还没有收货地址.请先新增收货地址", ShadowToast.getTextOfLatestToast());
		Intent add = nextStarted(order);
		assertEquals(Addshouhuodizhi.class.getName(), startedClass(add));
		assertEquals("9.5", add.getStringExtra("mymoney"));
	}

	@Test
	public void errandFeeAddsThreeAndComesOffWithAndWithoutACoupon() throws Exception {
		login("1");
		TijiaoDingdan cart = openOrder("mymoney", "9.5", "houseid", "3", "istijiao", "yes");
		CheckBox errand = (CheckBox) cart.findViewById(R.id.shouhuodizhi_CheckBox_szmr);
		errand.performClick();
		assertEquals("9.5/12.5", total(cart));
		errand.performClick();
		assertEquals("9.5/9.5", total(cart));

		// A coupon of 2 with id 4 is passed in, so the total starts at 9.5 - 2 = 7.5.
		TijiaoDingdan coupon = openOrder("mymoney", "9.5", "houseid", "3", "istijiao", "no", "xianjinjuan", "2",
				"xianjinjuanid", "4");
		assertEquals("2/元", text(coupon, R.id.fukuandingdan_TextView_cashuse));
		assertEquals("9.5/7.5", total(coupon));
		errand = (CheckBox) coupon.findViewById(R.id.shouhuodizhi_CheckBox_szmr);
		errand.performClick();
		assertEquals("12.5/10.5", total(coupon));
		errand.performClick();
		assertEquals("9.5/7.5", total(coupon));
		// The box was ticked twice, so payment gets the discounted 7.5, the coupon id and isdaipao
		// no.
		click(coupon, "去付款");
		Intent pay = nextStarted(coupon);
		assertEquals("7.5", pay.getStringExtra("mymoney"));
		assertEquals("4", pay.getStringExtra("xianjinjuanid"));
		assertEquals("no", pay.getStringExtra("isdaipao"));
	}
}
