/*
 * Builds a payment screen that shows an amount taken from the host activity's intent and lets the
 * user pick one of two payment methods. onCreateView reads the amount, fills the price and total
 * labels, and wires click handlers on both method rows and both radio buttons so that exactly one
 * button is checked after any of those clicks.
 */
package com.alipay.sdk.pay.demo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.xiaoyischool.Getdingdan;
import com.example.xiaoyischool.R;
import com.example.xiaoyischool.ServerHost;

import java.util.ArrayList;
import java.util.List;

public class ExternalFragment extends Fragment implements OnClickListener {
	

	private TextView test_TextView_goods_name;
	private TextView price;
	private TextView contents;
	private TextView money;
	private List<Getdingdan> users; 
	private List<Getdingdan> mList=new ArrayList<Getdingdan>();
	private LinearLayout layout1;
	private LinearLayout layout2;
	private RadioButton btn1;
	private RadioButton btn2;
	private TextView price3;
 
	 private String moneyValue;
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/Getdingdanse";
	private TextView  test_TextView_goods_price;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before inflating; getStringExtra gives null when the "mymoney" extra is missing,
		// and the string concatenations below then render it as the text "null".
		moneyValue= getActivity().getIntent().getStringExtra("mymoney");
		View view = inflater.inflate(R.layout.pay_external, container, false);
		 test_TextView_goods_name= (TextView) view.findViewById(R.id.test_TextView_goods_name);
		 test_TextView_goods_price= (TextView) view.findViewById(R.id.test_TextView_goods_price);
		 test_TextView_goods_price.setText("￥"+moneyValue+"元");
		 money=(TextView) view.findViewById(R.id.test_TextView_totalprice);
		 money.setText(moneyValue+"/元");
		 // Looks up the same view id as test_TextView_goods_price, so both fields refer to one
		 // label.
		 price=(TextView) view.findViewById(R.id.test_TextView_goods_price);
		contents = (TextView) view.findViewById(R.id.test_TextView_goods_sm);
		layout1 = (LinearLayout) view.findViewById(R.id.test_LinearLayout_method1);
		btn1 = (RadioButton) view.findViewById(R.id.test_RadioButton_btn1);
		layout2 = (LinearLayout) view.findViewById(R.id.test_LinearLayout_method2);
		btn2 = (RadioButton) view.findViewById(R.id.test_RadioButton_btn2);
		// Clicking the first row or its button checks the first option and clears the second; the
		// other handlers mirror this for the second option, so one option is checked after any of
		// these clicks.
		layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn1.setChecked(true);
				btn2.setChecked(false);
			}
		});
		layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn1.setChecked(false);
				btn2.setChecked(true);
			}
		});
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn1.setChecked(true);
				btn2.setChecked(false);
			}
		});
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn1.setChecked(false);
				btn2.setChecked(true);
			}
		});
		
		return view;
	}
	@Override
	public void onClick(View v) {
	}

	/**
	 * Background task that hands back its first argument unchanged; it needs at least one
	 * parameter, or params[0] throws ArrayIndexOutOfBoundsException.
	 */
	private class AnotherTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}

	}
   
}
