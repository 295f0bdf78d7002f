/*
 * Shows the signed-in user's profile page: on creation it reads the stored user id, posts it to
 * the server, and fills the avatar, name and signature from the JSON reply. The network call and
 * the image download each run on their own thread. Results come back to the main thread through
 * handler for the image and through an AsyncTask's onPostExecute for the text. The fields users,
 * url and bmp carry data between these steps, so image and text are set only after loadserver has
 * parsed a reply. Other methods open related screens, tint the status bar, and turn two quick back
 * presses into an exit.
 */
package com.example.xiaoyischool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doublefi123.diary.widget.CircularImage;
import com.example.androiddemo.utils.GetImgUtil;
import com.example.uitest.model.GetMyUser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 我
 */
public class MyActivity2 extends Activity {

	/**
	 * Profile endpoint; loadserver posts the user id here and expects one user object back as
	 * JSON.
	 */
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/GetMyUserses";
	private CircularImage contents;
	private Bitmap bmp;
	private String userids;
	private GetMyUser users;
	/**
	 * Base folder for avatar images; buildAppData appends the image path from the reply, e.g. base
	 * + "a.jpg", and getPicByUrl downloads that full address.
	 */
	String url = "http://" + ServerHost.HOST + ":8090/upload/images/";
	private Bitmap img = null;

	private List<GetMyUser> mList = new ArrayList<GetMyUser>();

	/*
	 * 加载图片
	 */
	Runnable getPicByUrl = new Runnable() {

		@Override
		public void run() {
			// Runs off the main thread; the bitmap is only stored in bmp and handed to the view
			// through handler, since views must be touched on the main thread. Any failure,
			// including a bad address, reports code 1 instead.
			try {
				Log.e("微微", url);
				bmp = GetImgUtil.getImage(url);
				sendMsg(0);
			} catch (Exception e) {
				Log.i("ggggg", "" + e.getMessage());
				sendMsg(1);
			}
		}

	};

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there:
	 * code 0 shows bmp in the round avatar, code 1 toasts an image error, and other codes are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				contents.setImageBitmap(bmp);
			} else if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "获取图片错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snackmybusiness);
		contents = (CircularImage) findViewById(R.id.cover_user_photo);
		SharedPreferences settings2 = this.getSharedPreferences("user",
				MODE_PRIVATE);
		// Read from the "user" preferences; when nothing is stored this yields an empty string.
		userids = settings2.getString("userids", "");

		// With no id the login screen is opened, but this activity stays and loadserver below
		// still runs, posting an empty userid.
		if (userids == null || userids.equals("")) {
			handler2.sendEmptyMessage(0);
		}
		// Must follow setContentView, because setColor reads the first child of the content view.
		MyActivity2.setColor(MyActivity2.this, getResources().getColor(
				R.color.black));
		loadserver();
	}

	/*
	 * 给主线程发送消息并让主线程更新UI
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * 我的订单
	 * 
	 * @param v
	 */
	public void openmydingdan(View v) {
		// Each screen-opening method here starts one activity with an explicit intent and no
		// extras; this one opens Refresh15.
		Intent intentSimple = new Intent();
		intentSimple.setClass(this, Refresh15.class);
		startActivity(intentSimple);
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press counts, so holding the key does not repeat it.
		// Example: a first press at time T finds a large gap from exitTime (initially 0), toasts
		// and sets exitTime to T; a second press at T+1500 ms is under 2000 and exits, while one
		// at T+2500 ms toasts again.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {

			if ((System.currentTimeMillis() - exitTime) >= 2000) {
				Log.e("aa", "...31");
				Toast.makeText(getApplicationContext(), "再按一次退出程序！", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Log.e("aa", "...1");
				// Brings up the home screen, then ends this app's whole process rather than
				// finishing only this activity.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
				Log.e("aa", "...2");

			}
			// Returning true marks the back press as handled.
			return true;
		}

		return false;

	}

	/**
	 * 购物车
	 * 
	 * @param v
	 */
	public void opengouwuche(View v) {
		Intent intentSimple = new Intent();
		intentSimple.setClass(this, Refresh7.class);
		startActivity(intentSimple);
	}

	/**
	 * 设置
	 * 
	 * @param v
	 */
	public void openshezhi(View v) {
		Intent intentSimple = new Intent();
		intentSimple.setClass(this, SheZhiActivity.class);
		startActivity(intentSimple);
	}

	/**
	 * 学员
	 * 
	 * @param v
	 */
	public void openxueyuan(View v) {
		Intent intentSimple = new Intent();
		intentSimple.setClass(this, Refresh8.class);
		startActivity(intentSimple);
	}

	/**
	 * 销售累计
	 * 
	 * @param v
	 */
	public void xiaoshouleiji(View v) {
		Intent intentSimple = new Intent();
		intentSimple.setClass(this, Refresh12.class);
		startActivity(intentSimple);
	}

	/**
	 * 订单来了
	 * 
	 * @param v
	 */
	public void dingdanlaile(View v) {
		Intent intentSimple = new Intent();
		intentSimple.setClass(this, Refresh11.class);
		startActivity(intentSimple);
	}

	/**
	 * Builds a plain view as tall as the system status bar in pixels, found through the platform's
	 * status_bar_height dimension, and filled with the given color.
	 */
	private static View createStatusView(Activity activity, int color) {
		// 获取status_bar_height资源的ID
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		int statusBarHeight = activity.getResources().getDimensionPixelSize(
				resourceId);
		View statusView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight); 
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}

	/**
	 * On API 19 and later, makes the status bar translucent, lays the colored view over it in the
	 * decor view, and sets the layout root to fit system windows so content is padded below the
	 * bar; on older versions it does nothing.
	 */
	@SuppressLint("NewApi")
	public static void setColor(Activity activity, int color) {
		// 只能是在4.4以上的版本才能使用
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// 给statusbar着色
			View statusView = createStatusView(activity, color);
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			decorView.addView(statusView);
			// 设置contentview为fitsSystemWindows
			ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
			ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	/**
	 * Code 0 means no stored user id: shows a sign-in toast and opens LoginActivity.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "请先登录后再进行此操作",
						Toast.LENGTH_SHORT).show();
				Intent intentSimple = new Intent();
				intentSimple.setClass(MyActivity2.this, LoginActivity.class);
				startActivity(intentSimple);
			}
		};
	};

	/**
	 * 服务器获取数据、显示
	 */
	public void loadserver() {
		// Runs on a new thread because network access is not allowed on the main thread. The UTF-8
		// form body is name=1&userid=<id>, with 5-second connect and read timeouts.
		new Thread() {
			public void run() {
				String name = "1";
				/*
				 * 把参数封装成String 字符串
				 */
				String content = "name=" + name + "&userid=" + userids;
				/*
				 * 和服务器交互：把参数传递给服务器，并获取服务器返回结果
				 */
				try {
					byte[] data = content.getBytes("utf-8");
					// 打开连接
					URL url = new URL(PATH);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true); // 设置当前连接可以使用IO流

					// 获取输出流
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.flush();

					// Only a 200 reply is read, and it must be JSON matching GetMyUser or Jackson
					// throws and the IOException branch logs it; any other status leaves the page
					// without profile data.
					if (conn.getResponseCode() == 200) {
						ObjectMapper om = new ObjectMapper();
						// 获取服务器返回结果
						users = om.readValue(conn.getInputStream(),
								GetMyUser.class);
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

	/**
	 * Called on the network thread once users holds the reply. Starts the avatar download and
	 * AnotherTask independently, so either picture or text may appear first.
	 */
	private void buildAppData() {
		users.setName(users.getName());
		users.setGexing(users.getGexing());
		users.setId(users.getId());
		users.setImageurl(users.getImageurl());
		url = url + users.getImageurl();
		Log.e("热热", url);
		new Thread(getPicByUrl).start();
		new Thread() {
			public void run() {
				new AnotherTask().execute("JSON");
			}
		}.start();
	}

	// 异步加载
	private class AnotherTask extends AsyncTask<String, Void, String> {

		/**
		 * Does no background work: doInBackground passes its argument through, and onPostExecute,
		 * which AsyncTask runs on the main thread, sets the trimmed name and signature from users.
		 */
		@Override
		protected void onPostExecute(String result) {
			TextView snackmybusiness_TextView_username = (TextView) findViewById(R.id.snackmybusiness_TextView_username);
			TextView snackmybusiness_TextView_userqm = (TextView) findViewById(R.id.snackmybusiness_TextView_userqm);
			
			ImageView view = (ImageView) findViewById(R.id.snackmybusiness_ImageView_userpic);
			
			snackmybusiness_TextView_username.setText(users.getName().toString().trim());
			snackmybusiness_TextView_userqm.setText(users.getGexing().toString().trim());
		}

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}
	}

}
