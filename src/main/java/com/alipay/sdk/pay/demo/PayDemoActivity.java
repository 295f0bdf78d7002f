package com.alipay.sdk.pay.demo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.xiaoyischool.R;

/**
 * The payment screen that TijiaoDingdan opens. Its layout hosts ExternalFragment, which shows the
 * amount to pay and the payment methods.
 */
public class PayDemoActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
	}
}
