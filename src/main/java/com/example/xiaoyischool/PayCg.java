/*
 * Shows the order-payment-success page from the paycg layout, with no logic of its own.
 */
package com.example.xiaoyischool;

import android.app.Activity;
import android.os.Bundle;

/**
 * 订单支付成功页面
 *
 */
public class PayCg extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycg);
	}
}
