/*
 * Shows the stored user's single shipping address. onCreate tints the status bar, then POSTs the
 * user id on a background thread and parses the reply into one GetShouhuo object. buildAppData
 * then starts an AsyncTask whose onPostExecute runs on the main thread and fills the name, phone
 * and address views. It shows the add-address layout when the id is "0" and the edit layout
 * otherwise.
 */
package com.example.xiaoyischool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.uitest.model.GetShouhuo;
import com.jalvazo.lotterywheel.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class Refresh14 extends Activity implements View.OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/GetXiaoyiShouhuo";

	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	private String userids;
	Bundle isChecked;

	private int count = 0;
	private Context mContext;

	private List<GetOrder> userse;
	private List<GetOrder> users;
	/**
	 * Written by the network thread and read later in onPostExecute.
	 */
	private GetShouhuo gtshouhuo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouhuodizhimain);
		// Must come after setContentView, because setColor reads the first child of the content
		// view.
		setColor(Refresh14.this, getResources().getColor(R.color.black));

		SharedPreferences mySharedPreferences;
		mySharedPreferences = getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		userids = mySharedPreferences.getString("userids", "");
		loadservertwo();
	}

	/**
	 * Takes a View so it can serve as a click callback; finish closes the screen.
	 */
	public void fanhui(View v) {
		finish();
	}

	/**
	 * Opens Addshouhuodizhi with isxinzeng set to "yes" as its only extra.
	 */
	public void openaddshouhuo(View v) {
		Intent intentSimple = new Intent();
		Bundle bundleSimple = new Bundle();
		bundleSimple.putString("isxinzeng", "yes");
		intentSimple.putExtras(bundleSimple);
		intentSimple.setClass(Refresh14.this, Addshouhuodizhi.class);
		startActivity(intentSimple);

	}

	/**
	 * Looks up the system dimen status_bar_height and returns a plain view of that height filled
	 * with the given colour.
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
	 * Does nothing below API 19. On newer versions a translucent status bar lets content draw
	 * beneath it, so a coloured view of the bar's height is added to the decor. The root layout is
	 * also set to fit system windows, which pads it below the bar.
	 */
	@SuppressLint("NewApi")
	public static void setColor(Activity activity, int color) {

		// 4.4以上透明化状态栏

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			activity.getWindow().addFlags(

			WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// 获得状态栏高度和需要设置的颜色值，创建一个高度的矩形

			View statusView = createStatusView(activity, color);

			ViewGroup decorView = (ViewGroup) activity.getWindow()

			.getDecorView();

			// 添加矩形View到布局中

			decorView.addView(statusView);

			// 设置根布局的参数

			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity

			.findViewById(android.R.id.content)).getChildAt(0);

			rootView.setFitsSystemWindows(true);

			rootView.setClipToPadding(true);

		}

	}

	public void loadservertwo() {
		String name = "1";

		// name is fixed at "1" and tops is count, which stays 0 in this class.
		final String user = "name=" + name + "&tops=" + count + "&userid="
				+ userids;

		new Thread() {
			public void run() {

				try {

					byte[] data = user.getBytes("utf-8");
					URL url = new URL(PATH);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();

					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream outStream = conn.getOutputStream();
					outStream.write(data);
					outStream.flush();
					// Only HTTP 200 leads to buildAppData; failures print a stack trace and leave
					// the views as inflated.
					if (conn.getResponseCode() == 200) {
						ObjectMapper om = new ObjectMapper();
						gtshouhuo = om.readValue(conn.getInputStream(),
								GetShouhuo.class);

						buildAppData();

					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {

					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			};

		}.start();
	}

	private void buildAppData() {

		gtshouhuo.setId(gtshouhuo.getId());
		gtshouhuo.setAddress(gtshouhuo.getAddress());
		gtshouhuo.setIsdefault(gtshouhuo.getIsdefault());
		gtshouhuo.setReceivingname(gtshouhuo.getReceivingname());
		gtshouhuo.setReceivingphone(gtshouhuo.getReceivingphone());
		gtshouhuo.setUserid(gtshouhuo.getUserid());

		// The task is launched from a new thread; AsyncTask still delivers onPostExecute on the
		// main thread, where the views are touched.
		new Thread() {
			public void run() {
				// 刷新
				new AnotherTask().execute("JSON");
			}
		}.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * doInBackground just returns its argument; the task exists only to move the view update onto
	 * the main thread.
	 */
	private class AnotherTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... params) {
			return params[0];
		}

		protected void onPostExecute(String result) {
			TextView shouhuodizhiitem_TextView_tvName = (TextView) findViewById(R.id.shouhuodizhiitem_TextView_tvName);
			TextView shouhuodizhiitem_TextView_tvVer = (TextView) findViewById(R.id.shouhuodizhiitem_TextView_tvVer);
			TextView shouhuodizhiitem_TextView_shraddress = (TextView) findViewById(R.id.shouhuodizhiitem_TextView_shraddress);
			LinearLayout linearLayout_shouhuodizhi_xiugai = (LinearLayout) findViewById(R.id.linearLayout_shouhuodizhi_xiugai);
             LinearLayout shouhuodizhi_linearlayout_addshouhuo = (LinearLayout) findViewById(R.id.shouhuodizhi_linearlayout_addshouhuo);
			
			// An id of "0" means no address is stored, so the add section is shown and the edit
			// section hidden.
			if(gtshouhuo.getId().equals("0")) {
				shouhuodizhi_linearlayout_addshouhuo.setVisibility(View.VISIBLE);
				linearLayout_shouhuodizhi_xiugai.setVisibility(View.GONE);
			}else {
				shouhuodizhi_linearlayout_addshouhuo.setVisibility(View.GONE);
				linearLayout_shouhuodizhi_xiugai.setVisibility(View.VISIBLE);
			}
			
			// The edit section opens ShouhuodizhiXiugai with no extras.
			linearLayout_shouhuodizhi_xiugai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentSimple = new Intent();
					intentSimple.setClass(Refresh14.this,
							ShouhuodizhiXiugai.class);
					startActivity(intentSimple);
				}
			});
			shouhuodizhiitem_TextView_tvName.setText(gtshouhuo.
					getReceivingname());
			shouhuodizhiitem_TextView_tvVer.setText(gtshouhuo.getReceivingphone());
			shouhuodizhiitem_TextView_shraddress.setText(gtshouhuo.getAddress());

		}
	}
}
