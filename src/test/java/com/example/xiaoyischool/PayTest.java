/*
 * Opens the payment screen with the intent the order screen starts and checks the amount it shows.
 * It also checks that the two payment radio buttons act as one choice, whether a button or its row
 * is clicked, and that the success screen shows its text.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.alipay.sdk.pay.demo.PayDemoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTest extends ServerTest {

	@Test
	public void showsTheOrdersAmountAndOneMethodAtATime() {
		login("1");
		TijiaoDingdan order = OrderTest.openOrder("mymoney", "9.5", "houseid", "3", "istijiao", "yes");
		click(order, "去付款");
		// Building the screen from the captured intent gives it exactly the extras the order
		// screen sent, here mymoney 9.5.
		PayDemoActivity pay = Robolectric.buildActivity(PayDemoActivity.class, nextStarted(order)).setup().get();
		assertEquals("￥9.5元", text(pay, R.id.test_TextView_goods_price));
		assertEquals("9.5/元", text(pay, R.id.test_TextView_totalprice));

		RadioButton alipay = (RadioButton) pay.findViewById(R.id.test_RadioButton_btn1);
		RadioButton wechat = (RadioButton) pay.findViewById(R.id.test_RadioButton_btn2);
		pay.findViewById(R.id.test_LinearLayout_method2).performClick();
		assertTrue(wechat.isChecked() && !alipay.isChecked());
		alipay.performClick();
		assertTrue(alipay.isChecked() && !wechat.isChecked());
		wechat.performClick();
		assertTrue(wechat.isChecked() && !alipay.isChecked());
		pay.findViewById(R.id.test_LinearLayout_method1).performClick();
		assertTrue(alipay.isChecked() && !wechat.isChecked());
	}

	@Test
	public void successPageShowsItsPage() {
		PayCg success = Robolectric.buildActivity(PayCg.class).setup().get();
		assertTrue(texts(success.getWindow().getDecorView()).contains("支付成功"));
	}
}
