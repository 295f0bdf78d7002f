/*
 * Lets a user send an application to the server with a city, school and house read from the
 * "cityload" preferences plus a phone and name typed on screen. onCreate loads and shows the three
 * stored values. shenqingdianzhang reads the two inputs on the UI thread, then posts all five
 * URL-encoded fields from a worker thread, which reports back to handler2 with a what code that
 * becomes a toast. setColor and createStatusView tint the status bar by laying a colored view over
 * it.
 */
package com.example.xiaoyischool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.city.CityPicker;
import com.example.uitest.model.UpdateGw;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.codehaus.jackson.map.ObjectMapper;

public class SnackApply extends Activity {
	
	private static String mSheng;
	private static String mShi;
	private static String mquxian;
	private static TextView sheng_Text;
	private static TextView shi_Text;
	private String username;
	private String phone;
	private TextView Select_Cancel;
	private TextView Select_Ok;
	private CityPicker cityPicker;
	private View cityPopView;
	private PopupWindow mCityPop;
	private PopupWindow mDatePop;
	private View mDatePopView;
	
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/InsertDianZhangs";
	private TextView snackapply_EditText_school;
	private TextView snackapply_EditText_apartment;
	private TextView snackapply_TextView_my_button_click;
	private String Cityname;
	private String Schoolname;
	private String House;
	/**
	 * Created on the main thread along with the activity, so messages sent from the worker thread
	 * in shenqingdianzhang are handled where toasts may be shown; what 0 follows a 200 reply with
	 * statustype "1", and what 1 follows any other reply or an IOException.
	 */
	private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
                if (msg.what == 0) {
                       Toast.makeText(SnackApply.this.getApplicationContext(),
                                       "您的店长申请已提交.我们将尽快联系您", Toast.LENGTH_SHORT).show();
               } else if (msg.what == 1) {
                 Toast.makeText(SnackApply.this.getApplicationContext(),
                         "申请失败.请联系客服", Toast.LENGTH_SHORT).show();
             } 
        };
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snackapply);
		// Missing keys read as empty strings; these three fields are both shown below and sent
		// later by shenqingdianzhang.
		SharedPreferences preferences = getSharedPreferences("cityload",
				 MODE_PRIVATE);
		Cityname = preferences.getString("Cityname","");
		Schoolname = preferences.getString("Schoolname","");
		House= preferences.getString("House","");
		Log.e("Cityname",Cityname);
		Log.e("Schoolname",Schoolname);
		Log.e("House",House);
		setColor(this, getResources().getColor(R.color.zhuangtailan));
		snackapply_TextView_my_button_click=(TextView) findViewById(R.id.snackapply_TextView_my_button_click);	
		snackapply_EditText_school=(TextView) findViewById(R.id.snackapply_EditText_school);	
		snackapply_EditText_apartment=(TextView) findViewById(R.id.snackapply_EditText_apartment);	
			snackapply_TextView_my_button_click.setText(Cityname);
			snackapply_EditText_school.setText(Schoolname);
			snackapply_EditText_apartment.setText(House);
	}	

	
	
	public void shenqingdianzhang(View v) {
		TextView snackapply_EditText_input1=(TextView) findViewById(R.id.snackapply_EditText_input1);	
		TextView snackapply_EditText_input2=(TextView) findViewById(R.id.snackapply_EditText_input2);	
		// Both inputs are read and trimmed on the UI thread before the worker starts, so the
		// thread only uses saved strings and never touches a view.
		phone=snackapply_EditText_input1.getText().toString().trim();
		username=snackapply_EditText_input2.getText().toString().trim();
		
		new Thread() {
			public void run() {
				try {
					// Each value is URL-encoded as UTF-8 so separators inside it cannot split the
					// form; phone "123" and username "li" end the body with
					// "&phone=123&username=li", and a space becomes "+".
					final String name = "Cityname=" + URLEncoder.encode(Cityname, "utf-8") + "&Schoolname="
							+ URLEncoder.encode(Schoolname, "utf-8") + "&House="
							+ URLEncoder.encode(House, "utf-8") + "&phone="
							+ URLEncoder.encode(phone, "utf-8") + "&username="
							+ URLEncoder.encode(username, "utf-8");
					Log.e("wwww:", name);
					// 将请求数据转换为二进制以便写入流
					byte[] data = name.getBytes("utf-8");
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
						UpdateGw userse = om.readValue(conn
								.getInputStream(), UpdateGw.class);//将json字符串转化为UpdateGw对象
						if (userse.getStatustype().equals("1")) {
							handler2.sendEmptyMessage(0);
						} else {
							handler2.sendEmptyMessage(1);
						}
					} else {
						handler2.sendEmptyMessage(1);
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
					handler2.sendEmptyMessage(1);
				}
			}
		}.start();
	}
		
		

	/**
	 * The height comes from the system dimen "status_bar_height", looked up by name in the android
	 * package.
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
	 * From API 19, makes the status bar translucent, lays the colored view over it in the decor
	 * view, and has the first child of the content view fit system windows so content sits below
	 * the bar. It reads that child, so it must run after setContentView.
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

	public static String city_all = "";
}
