/*
 * Shows an order confirmation screen. onCreate takes mymoney, houseid and istijiao from the
 * intent, shows the pay and total amounts, and starts loadserver, which posts the stored user id
 * and either shows the returned delivery address or opens the screen for adding one. A checkbox
 * toggles a daipao fee of 3.00 and recomputes mymoneys, the total that onCreate, the listener and
 * openfukuan share. openfukuan passes mymoneys and the order extras to PayDemoActivity; worker
 * threads report back through handler2 and AnotherTask.
 */
package com.example.xiaoyischool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.uitest.model.GetMyUser;
import com.example.uitest.model.GetShouhuo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class TijiaoDingdan extends Activity implements View.OnClickListener {
	/**
	 * Pay amount shown in the non-"yes" path while the checkbox is ticked: mymoney plus daipao.
	 */
	private Double shifu = 0.00;
	/**
	 * 3.00 while the checkbox is ticked, 0.00 otherwise; openfukuan reads it to set isdaipao.
	 */
	private Double daipao = 0.00;
	private List<GetMyUser> mList = new ArrayList<GetMyUser>();
	private String istijiao;// 为"yes"时表示来自商品提交页面
	private String houseid;
	private String xianjinjuan;
	private String xianjinjuanid;
	private LinearLayout tijiaodingdan_linearlayout_daipao;
	/**
	 * Total shown on screen and sent to payment, recomputed in onCreate and on each checkbox click
	 * from mymoney, xianjinjuan and daipao.
	 */
	private Double mymoneys;
	private String mymoney;
	private String userids;// 用户ID
	private String lyname;// 用户留言
	private EditText fukuandingdan_EditText_ly;
	
    /**
     * Replaced on the loadserver thread by the parsed reply and read by AnotherTask to fill the
     * address views.
     */
    private GetShouhuo users;
	/**
	 * Endpoint loadserver posts the user id to in order to get the delivery address.
	 */
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/GetXiaoyiShouhuo";
	/**
	 * Bound to the main thread, where the activity is created, so messages from the loadserver
	 * thread can show toasts and start activities. what 5 comes from onCreate when no user id is
	 * stored and opens LoginActivity; what 2 comes when the server returns id "0" and opens
	 * Addshouhuodizhi with mymoney, houseid and istijiao "yes".
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			   if (msg.what == 0) {
				Toast.makeText(TijiaoDingdan.this.getApplicationContext(),
						"验证码输入有误.请重新输入", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				   Toast.makeText(TijiaoDingdan.this.getApplicationContext(),
							"请先登录后再进行此操作", Toast.LENGTH_SHORT).show();
					Intent intentSimple = new Intent();
					intentSimple.setClass(TijiaoDingdan.this, LoginActivity.class);	
					startActivity(intentSimple);
			   } else if (msg.what == 2) {
				   Toast.makeText(TijiaoDingdan.this.getApplicationContext(),
					"您还没有收货地址.请先新增收货地址", Toast.LENGTH_SHORT).show();
					Intent intentSimple = new Intent();
					intentSimple.setClass(TijiaoDingdan.this, Addshouhuodizhi.class);	
					Bundle bundleSimple = new Bundle();
					Log.e("wwwwdsadsa:", mymoney);
					bundleSimple.putString("mymoney", mymoney + "");
					bundleSimple.putString("houseid", houseid + "");
					bundleSimple.putString("istijiao", "yes");
					intentSimple.putExtras(bundleSimple);	
					startActivity(intentSimple);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tijiaodingdan);
		users = new GetShouhuo();
		tijiaodingdan_linearlayout_daipao = (LinearLayout) findViewById(R.id.tijiaodingdan_linearlayout_daipao);
		fukuandingdan_EditText_ly = (EditText) findViewById(R.id.fukuandingdan_EditText_ly);
		tijiaodingdan_linearlayout_daipao.setVisibility(View.GONE);// 隐藏带跑模块
		SharedPreferences sharDlog = getSharedPreferences("user",
				MODE_PRIVATE);
		userids = sharDlog.getString("userids","");
		// The message is queued and handled after onCreate returns, so the rest of onCreate,
		// including loadserver with the empty id, still runs first.
		if (userids == null || userids.isEmpty()) {
			handler2.sendEmptyMessage(5);
		} 
		// getExtras and istijiao are used without null checks, so this screen must be started with
		// a bundle holding istijiao, mymoney and houseid, plus xianjinjuan and xianjinjuanid when
		// istijiao is not "yes".
		Bundle bunde = this.getIntent().getExtras();
		houseid = bunde.getString("houseid");
		istijiao = bunde.getString("istijiao");
		// Only registers the checkbox listener; it reads mymoney and istijiao when clicked, by
		// which time onCreate has set them.
		setListener();
		mymoney = bunde.getString("mymoney");
		// With mymoney "20" and istijiao "yes", pay shows 20 and total 20.0, since daipao is still
		// 0.00; otherwise, with xianjinjuan "5", pay shows 20 and total 15.0.
		if(istijiao.equals("yes")){
			TextView fukuandingdan_TextView_payprice = (TextView) findViewById(R.id.fukuandingdan_TextView_payprice);
			fukuandingdan_TextView_payprice.setText(mymoney);
			mymoneys = Double.parseDouble(mymoney) + daipao;//加上代跑费
			TextView fukuandingdan_TextView_totalprice = (TextView) findViewById(R.id.fukuandingdan_TextView_totalprice);
			fukuandingdan_TextView_totalprice.setText(""+mymoneys);
		}else{
			xianjinjuan = this.getIntent().getExtras().getString("xianjinjuan");
			TextView fukuandingdan_TextView_cashuse = (TextView) findViewById(R.id.fukuandingdan_TextView_cashuse);
			fukuandingdan_TextView_cashuse.setText(xianjinjuan + "/元");
			xianjinjuanid = this.getIntent().getExtras().getString("xianjinjuanid");
			mymoneys =Double.parseDouble(mymoney) - Double.parseDouble(xianjinjuan);
			TextView fukuandingdan_TextView_payprice = (TextView) findViewById(R.id.fukuandingdan_TextView_payprice);
			fukuandingdan_TextView_payprice.setText(mymoney + "");
			TextView fukuandingdan_TextView_totalprice = (TextView) findViewById(R.id.fukuandingdan_TextView_totalprice);
			fukuandingdan_TextView_totalprice.setText(""+mymoneys);
		}
		setColor(this, getResources().getColor(R.color.zhuangtailan3));
		loadserver();
	}

	private void setListener() {
		setLoginClickListener();
	}

	/**
	 * Goes back by starting Refresh7 with an empty bundle rather than by finishing this activity.
	 */
	public void fanhui(View v) {
		
			Intent intentSimple = new Intent();
			intentSimple.setClass(this, Refresh7.class);	// 设置下个要打开的Activity
			Bundle bundleSimple = new Bundle();
			intentSimple.putExtras(bundleSimple);
			startActivity(intentSimple);
	}

	/**
	 * Recomputes the amounts on each click from the checkbox state. With mymoney "20" and
	 * xianjinjuan "5": when ticked, the "yes" path totals 23.0, and the other path shows pay 23.0
	 * (shifu) and total 18.0; when unticked, daipao is 0.00, so both paths return to the onCreate
	 * figures, 20.0 and 15.0.
	 */
	private void setLoginClickListener() {
		findViewById(R.id.shouhuodizhi_CheckBox_szmr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox shouhuodizhi_CheckBox_szmr = (CheckBox) findViewById(R.id.shouhuodizhi_CheckBox_szmr);
						if (shouhuodizhi_CheckBox_szmr.isChecked()) {
							tijiaodingdan_linearlayout_daipao.setVisibility(View.VISIBLE);//显示带跑模块
							daipao = 3.00;
							if(istijiao.equals("yes")){
								TextView fukuandingdan_TextView_payprice = (TextView) findViewById(R.id.fukuandingdan_TextView_payprice);
								fukuandingdan_TextView_payprice.setText(mymoney);
								mymoneys = Double.parseDouble(mymoney) + daipao;
								Log.e("www", "" + daipao);
								Log.e("www", "" + mymoneys);
								TextView fukuandingdan_TextView_totalprice = (TextView) findViewById(R.id.fukuandingdan_TextView_totalprice);
								fukuandingdan_TextView_totalprice.setText(""+mymoneys);
							}else{
								TextView fukuandingdan_TextView_cashuse = (TextView) findViewById(R.id.fukuandingdan_TextView_cashuse);
								fukuandingdan_TextView_cashuse.setText(xianjinjuan + "/元");
								mymoneys =Double.parseDouble(mymoney) - Double.parseDouble(xianjinjuan) + daipao;
								shifu = Double.parseDouble(mymoney) + daipao;
								TextView fukuandingdan_TextView_payprice = (TextView) findViewById(R.id.fukuandingdan_TextView_payprice);
								fukuandingdan_TextView_payprice.setText(""+shifu);
								TextView fukuandingdan_TextView_totalprice = (TextView) findViewById(R.id.fukuandingdan_TextView_totalprice);
								fukuandingdan_TextView_totalprice.setText(""+mymoneys);
							}
						} else {
							tijiaodingdan_linearlayout_daipao.setVisibility(View.GONE);//隐藏带跑模块
							daipao = 0.00;
							if(istijiao.equals("yes")){
								TextView fukuandingdan_TextView_payprice = (TextView) findViewById(R.id.fukuandingdan_TextView_payprice);
								fukuandingdan_TextView_payprice.setText(mymoney);
								mymoneys = Double.parseDouble(mymoney) + daipao;
								Log.e("www", "" + daipao);
								Log.e("www", "" + mymoneys);
								TextView fukuandingdan_TextView_totalprice = (TextView) findViewById(R.id.fukuandingdan_TextView_totalprice);
								fukuandingdan_TextView_totalprice.setText(""+mymoneys);
							}else{
								TextView fukuandingdan_TextView_cashuse = (TextView) findViewById(R.id.fukuandingdan_TextView_cashuse);
								fukuandingdan_TextView_cashuse.setText(xianjinjuan + "/元");
								mymoneys =Double.parseDouble(mymoney) - Double.parseDouble(xianjinjuan) - daipao;
								TextView fukuandingdan_TextView_payprice = (TextView) findViewById(R.id.fukuandingdan_TextView_payprice);
								fukuandingdan_TextView_payprice.setText(mymoney + "");
								TextView fukuandingdan_TextView_totalprice = (TextView) findViewById(R.id.fukuandingdan_TextView_totalprice);
								fukuandingdan_TextView_totalprice.setText(""+mymoneys);
							}
						}
					}
				});
	}

	// 打开地址修改
	public void openshouhuodizhi(View v) {
		Intent intentSimple = new Intent();
		intentSimple.setClass(this, Refresh14.class);	
		startActivity(intentSimple);
	}

	// 打开现金券
	public void openxianjinjuan(View v) {
			// Opens Refresh10 with notclick "yes" plus this order's mymoney and houseid.
			Intent intentSimple = new Intent();
			intentSimple.setClass(this, Refresh10.class);	
			Bundle bundleSimple = new Bundle();
			bundleSimple.putString("notclick", "yes");
			bundleSimple.putString("mymoney", mymoney);
			bundleSimple.putString("houseid", houseid + "");
			intentSimple.putExtras(bundleSimple);	
			startActivity(intentSimple);
	}

	//跳转支付宝主界面
	public void openfukuan(View v) {
		// isdaipao is "yes" only while daipao is above zero, which happens only after the checkbox
		// is ticked.
		String isdaipao;
		if(daipao > 0){
			//需要带跑
			isdaipao = "yes";
		}else{
			isdaipao = "no";
		}
		// The note is read at tap time, so its latest text is sent.
		lyname = fukuandingdan_EditText_ly.getText().toString().trim();
			Intent intentSimple = new Intent();
			intentSimple.setClass(this, PayDemoActivity.class);//支付宝主界面	
			Bundle bundleSimple = new Bundle();
			// mymoneys goes as text such as "18.0"; in the "yes" path xianjinjuanid is never
			// assigned, so the concatenation sends the string "null".
			bundleSimple.putString("mymoney", "" + mymoneys);
			bundleSimple.putString("xianjinjuanid", xianjinjuanid + "");
			bundleSimple.putString("isdaipao", isdaipao + "");
			bundleSimple.putString("houseid", houseid + "");
			bundleSimple.putString("lyname", lyname);
			intentSimple.putExtras(bundleSimple);	
			startActivity(intentSimple);
	}

	/**
	 * Returns a view as tall as the system status_bar_height dimen, filled with the given color,
	 * for setColor to overlay on the status bar.
	 */
	private static View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		int statusBarHeight = activity.getResources().getDimensionPixelSize(
				resourceId);

		// 绘制一个和状态栏一样高的矩形
		View statusView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				statusBarHeight);
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}

	/**
	 * From API 19, turns the status bar translucent, adds the colored view to the decor view and
	 * makes the layout root fit system windows so content starts below the bar; it reads the
	 * content view's first child, so it needs setContentView first, as onCreate does.
	 */
	@SuppressLint("NewApi")
	public static void setColor(Activity activity, int color) {

		// 系统版本不低于4.4时
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View view = createStatusView(activity, color); // 绘制一个和状态栏一样高的矩形

			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			decorView.addView(view);
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
					.findViewById(android.R.id.content)).getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	/**
	 * Posts name=1 and the stored userid on a new thread; userid "42" gives the body
	 * "name=1&userid=42". A 200 reply is mapped onto users, where id "0" sends what 2 and any
	 * other id goes to buildAppData. A non-200 reply or an IOException only prints, and the
	 * address views keep their layout values.
	 */
	public void loadserver() {
		new Thread() {
			public void run() {
				final String name = "1";
				final String params = "name=" + name + "&userid=" + userids;
				try {
					// 将请求数据转换为二进制以便写入流
					byte[] data = params.getBytes("utf-8");
					// 将服务器地址封装为URL对象
					URL url = new URL(PATH);
					// 获得HttpURLConnection对象然后向服务器发送请求
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 设置连接超时时间
					conn.setConnectTimeout(5000);
					// 设置读取超时时间
					conn.setReadTimeout(5000);
					// 设置请求方式
					conn.setRequestMethod("POST");
					// 设置为可向服务器写数据
					conn.setDoOutput(true);
					// 获得输出流然后写入数据
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.flush();
					// 请求成功
					if (conn.getResponseCode() == 200) {
						ObjectMapper om = new ObjectMapper(); 
						// 通过流的方式来解析JSON字符串
						users = om.readValue(conn.getInputStream(), GetShouhuo.class);//将json字符串转化为GetShouhuo对象
						Log.e("tijiao:", users.getId());
						if (users.getId().equals("0")) {
							   handler2.sendEmptyMessage(2);
						} else {
							buildAppData();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Runs on the loadserver thread; each setter stores a users field back unchanged, then a new
	 * thread starts AnotherTask to put the address into the views.
	 */
	private void buildAppData() {
		users.setId(users.getId());
		users.setAddress(users.getAddress());
		users.setIsdefault(users.getIsdefault());
		users.setReceivingname(users.getReceivingname());
		users.setReceivingphone(users.getReceivingphone());
		users.setUserid(users.getUserid());
		new Thread() {
			public void run() {
				new AnotherTask().execute("JSON");// 新建另一个任务来显示收货地址

			}
		}.start();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * doInBackground returns its argument untouched, so the task's effect is onPostExecute copying
	 * the receiver name, prefixed phone and address from users into three text views.
	 */
	private class AnotherTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			TextView fukuandingdan_TextView_name = (TextView) findViewById(R.id.fukuandingdan_TextView_name);
			TextView fukuandingdan_TextView_phone = (TextView) findViewById(R.id.fukuandingdan_TextView_phone);
			TextView fukuandingdan_TextView_address = (TextView) findViewById(R.id.fukuandingdan_TextView_address);
			fukuandingdan_TextView_name.setText(users.getReceivingname());
			fukuandingdan_TextView_phone.setText("电话:" + users.getReceivingphone());
			fukuandingdan_TextView_address.setText(users.getAddress());
		}
		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}
	}
}
