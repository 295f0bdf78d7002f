/*
 * Shows a prize wheel whose pointer a logged-in user may spin once per calendar day, and reports
 * cash-coupon wins to a server. onCreate loads the user id and the last draw time from two
 * SharedPreferences files, tints the status bar, finds the views and starts a 500 ms timer. A
 * pointer click checks login and the stored date, saves the new draw time, then starts a rotation
 * whose end listener maps the final angle to a prize. For coupon prizes a worker thread sends a
 * GET request with the user id and amount, and a failure is reported through recordFailed on the
 * UI thread.
 */
package com.jalvazo.lotterywheel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.xiaoyischool.LoginActivity;
import com.example.xiaoyischool.R;
import com.example.xiaoyischool.ServerHost;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	/**
	 * Milliseconds of animation per full lap; a spin's duration scales with its lap count.
	 */
	private final static long ONE_WHEEL_TIME = 500;

	private ImageView wheelIv;
	private ImageView pointIv;

	private boolean lightsOn = true;
	/**
	 * Total rotation applied so far; each spin starts from here, and onAnimationEnd reads it
	 * modulo 360 to pick the prize, so it grows only in whole 60 degree steps.
	 */
	private int startDegree = 0;

	private static final  String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/InserXianjinjuans";
	/**
	 * Click handler bound from the layout; it closes the screen.
	 */
	public void fanhui(View v){
		finish();
	}
	/**
	 * Stays empty when no id is stored under "userids", which the pointer click handler treats as
	 * not logged in and sends the user to LoginActivity.
	 */
	private String userids="";
	private String choujiangdata;
	private Date cjdata;
	@SuppressLint({ "SimpleDateFormat", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanpan);
		
		
		setColor(this, getResources().getColor(R.color.zhuangtailan3));
		
		// 读SharedPreferences类文件夹内容
		SharedPreferences sharedPre = getSharedPreferences("user", this.MODE_PRIVATE);
		userids=sharedPre.getString("userids", "");
		
		
		// 读SharedPreferences类文件夹内容
		SharedPreferences sharedPre3 = this.getSharedPreferences("cjtieme",
				this.MODE_PRIVATE);
		choujiangdata=sharedPre3.getString("choujiangdata", "");
		Log.e("www:",choujiangdata);
		if(choujiangdata!="" && choujiangdata!=null){
			// 读SharedPreferences类文件夹内容
			SharedPreferences sharedPre2 = this.getSharedPreferences("cjtieme",
					this.MODE_PRIVATE);
			choujiangdata=sharedPre2.getString("choujiangdata", "");
		}else{
			// Fallback draw time far in the past, so a user with no stored time compares as a
			// different day and may spin.
			choujiangdata="1987-12-12 00:00:00";
		}
		Log.e("www:",choujiangdata);
		setupViews();
		
		flashLights();

		pointIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(userids!=""){
					//判断今天是否已抽奖
					String isyes="";
					 
					// If the stored text cannot be parsed, toDate returns null, isyes stays empty,
					// and the click falls through to the already-drawn message.
					Date time1 = toDate(choujiangdata); 
					Date today=new Date();
				    if (time1 != null) { 
				        // Only the yyyy-MM-dd parts are compared, so any earlier draw on the same
				        // calendar day counts as already drawn.
				        String nowDate = dateFormater2.get().format(today); 
				        String timeDate = dateFormater2.get().format(time1); 
				        if (nowDate.equals(timeDate)) { 
				        	isyes="yes"; 
				        	Log.e("is:","yes");
				        }else{
				        	isyes="no"; 
				        	Log.e("is:","no");
				        }
				    }
				    
				    Log.e("is2222:",isyes);
				    if(isyes.equals("no")){
				    	Log.e("is:","yyyyyy");
				    	//记录本次抽奖时间，然后转动指针
				    	SharedPreferences sharedPre = getSharedPreferences("cjtieme", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPre.edit();
				    	Date now=new Date();
				    	GregorianCalendar gc = new GregorianCalendar();  
				    	gc.setTime(now);  
				    	// Adding zero days leaves the date at the current moment.
				    	gc.add(GregorianCalendar.DATE,0);  
				    	Date date = gc.getTime();  
				    	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
						String dateString = formatter.format(date);  
				    	editor.putString("choujiangdata", dateString);
				    	editor.commit();
				    	choujiangdata=dateString;
				    	 
				    	// Math.random() is below 1, so the indexes fall in 0..3 and 0..5.
				    	int lap = laps[(int) (Math.random() * 4)];
				    	int angle = angles[(int) (Math.random() * 6)];
				    	
				    	Log.e("www", angle + "");
				    	// A drawn 300 becomes 240, so one spin moves 0, 60, 120, 180 or 240
				    	// degrees past whole laps; the 300 sector is reached only through the
				    	// running total, e.g. startDegree 60 plus 240 lands on 300.
				    	if(angle==300){
				    		angle=240;
				    	}
				    	// Example: lap 7 and angle 120 give 7 * 360 + 120 = 2640 degrees.
				    	int increaseDegree = lap
				    	* 360 + angle;

				    	RotateAnimation rotateAnimation = new RotateAnimation(
				    	startDegree, startDegree + increaseDegree,
				    	RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				    	RotateAnimation.RELATIVE_TO_SELF, 0.5f);

				    	startDegree += increaseDegree;

				    	// angle / 360 is integer division with angle below 360, so it adds 0; lap
				    	// 7 gives 500 * 7 = 3500 ms.
				    	int animationTime = (int) (ONE_WHEEL_TIME * (lap + angle / 360));
				    	rotateAnimation.setDuration(animationTime);

				    	// Keeps the pointer at its end angle instead of snapping back, so it
				    	// matches startDegree for the next spin.
				    	rotateAnimation.setFillAfter(true);
				    	rotateAnimation.setInterpolator(MainActivity.this,
				    	android.R.anim.accelerate_decelerate_interpolator);
				    	rotateAnimation.setAnimationListener(animationListener);

				    	pointIv.startAnimation(rotateAnimation);
				    
				    }else{
				    	Toast.makeText( MainActivity.this,"您今天已抽奖。请明天再进行此操作",
								Toast.LENGTH_LONG).show();
				    }
				}else{
					Toast.makeText( MainActivity.this,"请登录后再进行此操作",
							Toast.LENGTH_LONG).show();
					  Intent intentSimple= new Intent();  
						 intentSimple.setClass(MainActivity.this,LoginActivity.class);  
					       Bundle bundleSimple = new Bundle();  
					       intentSimple.putExtras(bundleSimple);  
					   MainActivity.this.startActivity(intentSimple);
				}
			}
		});
	}
	   /**
		 * 将字符串转位日期类型
		 * 
		 * @param sdate
		 * @return
		 */
		public static Date toDate(String sdate) {
			Date date = null;
			try {
				// Uses this thread's full date-time format; a parse failure is swallowed and null
				// is returned.
				date = dateFormater.get().parse(sdate);
			} catch (ParseException e) {
			}
			return date;
		}
		/**
		 * SimpleDateFormat is not thread-safe, so ThreadLocal gives each thread its own instance.
		 */
		private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
			@Override
			protected SimpleDateFormat initialValue() {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
		};
		/**
		 * Date-only format used to compare calendar days.
		 */
		private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
			@Override
			protected SimpleDateFormat initialValue() {
				return new SimpleDateFormat("yyyy-MM-dd");
			}
		};
	private static View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// Resolves the platform's status_bar_height dimension to pixels so the filler view matches
		// the real bar.
		int statusBarHeight = activity.getResources().getDimensionPixelSize(
				resourceId);

		// 绘制一个和状态栏一样高的矩形
		View statusView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}

	@SuppressLint("InlinedApi")
	public static void setColor(Activity activity, int color) {
		// On KitKat and later the status bar is made translucent, a colored view of its height is
		// added to the decor view, and the content root is set to fit system windows so it is
		// padded below that view; it must run after setContentView because it takes the content
		// view's first child as the root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 设置状态栏透明
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 生成一个状态栏大小的矩形
			View statusView = createStatusView(activity, color);
			// 添加 statusView 到布局中
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			decorView.addView(statusView);
			// 设置根布局的参数
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
					.findViewById(android.R.id.content)).getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupViews() {
		pointIv = (ImageView) findViewById(R.id.point);
		wheelIv = (ImageView) findViewById(R.id.main_wheel);

	}

	private Timer timer;

	private void flashLights() {
		// Fires immediately and then every 500 ms on the timer's own thread; the handler moves
		// each tick to the main thread.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		timer.schedule(timerTask, 0, 500);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its thread no longer posts to the handler after the activity is gone.
		timer.cancel();
	}

	// 现金券未能保存到服务器时告诉用户
	private void recordFailed() {
		// Called from the network thread, so the toast is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.this, "现金券保存失败.请联系客服", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Lap counts; the chosen one sets both the number of full turns and the duration.
	 */
	private int[] laps = { 5, 7, 10, 15 };

	/**
	 * Offsets in 60 degree steps, one per wheel sector, matching the six entries of lotteryStr.
	 */
	private int[] angles = { 0, 60, 120, 180, 240, 300 };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Runs on the main thread and flips lightsOn on each timer tick.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (lightsOn) {
					lightsOn = false;
				} else {
					lightsOn = true;
				}
				break;

			default:
				break;
			}
		};
	};

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Final angle modulo 360, divided by 60, gives the sector index 0..5; e.g. startDegree
			// 2640 gives 2640 % 360 = 120, index 2, a one-yuan coupon.
			final String s = lotteryStr[startDegree % 360 / 60];
			
		 
			// The request runs off the main thread because Android rejects network access on it;
			// only the three coupon prizes send one, with price 1, 2 or 5.
			Thread thread = new Thread() {
				public void run() {
					if(s.equals("一元现金券")){
						StringBuilder DataValue = new StringBuilder(PATH);
						try {
							DataValue.append("?guserid=")
									.append(URLEncoder.encode(userids, "utf-8"))
									.append("&price=").append("1");
							 
							URL url = new URL(DataValue.toString());
							// GET请求方式
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							// 设置连接服务器的超时时间
							conn.setReadTimeout(5000);
							conn.setConnectTimeout(5000);
							conn.setRequestMethod("GET");
							// Only the status code is checked: a non-200 answer or an IOException
							// calls recordFailed, while a MalformedURLException is caught first
							// and only logged.
							if (conn.getResponseCode() != 200) {
								recordFailed();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							recordFailed();
						}
					}else if(s.equals("两元现金券")){
						StringBuilder DataValue = new StringBuilder(PATH);
						try {
							DataValue.append("?guserid=")
									.append(URLEncoder.encode(userids, "utf-8"))
									.append("&price=").append("2");
							 
							URL url = new URL(DataValue.toString());
							// GET请求方式
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							// 设置连接服务器的超时时间
							conn.setReadTimeout(5000);
							conn.setConnectTimeout(5000);
							conn.setRequestMethod("GET");
							if (conn.getResponseCode() != 200) {
								recordFailed();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							recordFailed();
						}
					}else if(s.equals("五元现金券")){
						StringBuilder DataValue = new StringBuilder(PATH);
						try {
							DataValue.append("?guserid=")
									.append(URLEncoder.encode(userids, "utf-8"))
									.append("&price=").append("5");
							 
							URL url = new URL(DataValue.toString());
							// GET请求方式
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							// 设置连接服务器的超时时间
							conn.setReadTimeout(5000);
							conn.setConnectTimeout(5000);
							conn.setRequestMethod("GET");
							if (conn.getResponseCode() != 200) {
								recordFailed();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							recordFailed();
						}
					}
				}
			};
			thread.start();
			// The toast shows right away on the main thread, without waiting for the request's
			// outcome.
			if(s.equals("一元现金券")){
				Toast.makeText( MainActivity.this,"恭喜您抽中:"+ s+".可在我的现金卷中进行查看",
						Toast.LENGTH_LONG).show();
			}else if(s.equals("两元现金券")){
				Toast.makeText( MainActivity.this,"恭喜您抽中:"+ s+".可在我的现金卷中进行查看",
						Toast.LENGTH_LONG).show();
			}else if(s.equals("五元现金券")){
				Toast.makeText( MainActivity.this,"恭喜您抽中:"+ s+".可在我的现金卷中进行查看",
						Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(MainActivity.this, s, Toast.LENGTH_LONG).show();
			}
		 
		}

	};

	/**
	 * Prize per 60 degree sector, indexed by the final angle divided by 60.
	 */
	private String[] lotteryStr = { "谢谢参与", "一元现金券", "一元现金券", "两元现金券",
			"谢谢参与","五元现金券" };
}
