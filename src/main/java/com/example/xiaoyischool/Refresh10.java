/*
 * Lists the user's cash coupons fetched from the server and, when opened in pick mode, passes a
 * tapped coupon on to the order screen. A worker thread posts the user id to the coupons endpoint
 * and stores the raw JSON list in userse. loadData then converts each entry to GetMoneyJuan and
 * appends it to mList on the main thread. handler turns finish codes into the list view's
 * completion calls. Both the adapter and the click handler treat a coupon as expired once seven
 * days have passed since its add time.
 */
package com.example.xiaoyischool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.uitest.model.GetMoneyJuan;
import com.example.uitest.view.CustomListView10;
import com.jalvazo.lotterywheel.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Refresh10 extends Activity {

	private CustomListAdapter10 mAdapter;
	private CustomListView10 mListView;
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Handler codes: 11 ends a pull-down refresh, 10 ends a load.
	 */
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int LOAD_DATA_FINISH = 10;
	private List<GetMoneyJuan> userse;
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/GetMoneyJuans";
	/**
	 * Sent as tops in the request; nothing in this class changes it, so it stays 0.
	 */
	private int count = 0;
	private String userids;
	private List<GetMoneyJuan> mList = new ArrayList<GetMoneyJuan>();
	/**
	 * "yes" puts the screen in pick mode: rows can be tapped to choose a coupon, and mymoney and
	 * houseid are forwarded to the order screen.
	 */
	private String notclick;
	private String houseid;
	private String mymoney;
	Bundle isChecked;
	private String eml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon);
		// Requires extras containing notclick; a missing bundle or key throws a
		// NullPointerException here.
		Bundle bunde = this.getIntent().getExtras();
		notclick = bunde.getString("notclick");
		houseid = bunde.getString("houseid");
		if (notclick.equals("yes")) {
			mymoney = this.getIntent().getExtras().getString("mymoney");
		}
		SharedPreferences settings2 = this.getSharedPreferences("user",
				MODE_PRIVATE);
		userids = settings2.getString("userids", "");

		// The fetch starts before the adapter exists, but its items reach mList only through
		// handler.post, which queues behind this onCreate on the main thread, so mAdapter is set
		// by then.
		loadservertwo();

		mAdapter = new CustomListAdapter10(this);
		mListView = (CustomListView10) findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);
		mListView
				.setonRefreshListener(new CustomListView10.OnRefreshListener() {
					public void onRefresh() {
						Log.e(TAG, "onRefresh");
						// Pull-down empties the list and fetches it again; loadData(0) closes the
						// refresh header.
						mList.clear();
						mAdapter.notifyDataSetChanged();
						loadservertwo();
						loadData(0);
					}
				});

		mListView.setonLoadListener(new CustomListView10.OnLoadListener() {
			public void onLoad() {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (notclick.equals("yes")) {
					// Row positions run one ahead of mList indexes: position 1 reads mList.get(0).
					GetMoneyJuan xianjin = mList.get(position - 1);
					// Expiry is the add time plus seven calendar days, compared with now (gc1 adds
					// zero days, leaving it unchanged). Example: added 1 March 10:00 expires 8
					// March 10:00; a tap on 9 March gives result < 0.
					Date addtime = xianjin.getAddtime();
					Date now = new Date();
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(addtime);
					gc.add(GregorianCalendar.DATE, 7);
					Date after7days = gc.getTime();
					GregorianCalendar gc1 = new GregorianCalendar();
					gc1.setTime(now);
					gc1.add(GregorianCalendar.DATE, 0);
					Date now2 = gc1.getTime();

					SimpleDateFormat sf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					int result = after7days.compareTo(now2);
					String fmdate = sf.format(after7days);
					String fmdate2 = sf.format(now2);
					if (result < 0) {
						 // An expired coupon opens the order screen with coupon value "0" and no
						 // coupon id or houseid.
						 Intent intentSimple = new Intent();
						 intentSimple.setClass(Refresh10.this,
						 TijiaoDingdan.class);
						 Bundle data = new Bundle();
						 data.putString("istijiao", "no");
						 data.putString("mymoney", mymoney);
						 data.putString("xianjinjuan", "0");
						 intentSimple.putExtras(data);
						 startActivity(intentSimple);
					} else {
						// A valid coupon forwards its id and price, plus houseid and mymoney, to
						// TijiaoDingdan.
						Intent intentSimple = new Intent();
						intentSimple.setClass(Refresh10.this,
								TijiaoDingdan.class);
						Bundle data = new Bundle();
						data.putString("istijiao", "no");
						data.putString("mymoney", mymoney);
						data.putString("houseid", houseid + "");
						data.putString("xianjinjuanid", xianjin.getId());
						data.putString("xianjinjuan", xianjin.getPrice() + "");
						intentSimple.putExtras(data);
						startActivity(intentSimple);
					}
				} else {
					Log.e(TAG, "click no:" + position);
				}

			}

		});
	}

	public void fanhui(View v) {
		finish();
	}

	/**
	 * Runs on the main thread: 11 calls onRefreshComplete and 10 calls onLoadComplete, each after
	 * refreshing the adapter when it exists.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				break;
			case LOAD_DATA_FINISH:
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				mListView.onLoadComplete();
				break;
			}
		}
	};

	/**
	 * Posts ctype=1&tops=<count>&guserid=<id> from a worker thread with 5-second timeouts. A 200
	 * reply is parsed with List.class, so Jackson yields a list of maps rather than GetMoneyJuan
	 * objects; a non-null list goes to loadData(1). Errors are only logged and no finish message
	 * is sent, so the list view keeps its current state.
	 */
	public void loadservertwo() {
		new Thread() {
			public void run() {
				String name = "ctype=" + "1" + "&tops=" + count + "&guserid="
						+ userids;
				Log.e("wwww:", name);

				try {
					byte[] data = name.getBytes("utf-8");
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

					if (conn.getResponseCode() == 200) {
						ObjectMapper om = new ObjectMapper();
						// 获取服务器返回结果
						userse = om.readValue(
								conn.getInputStream(), List.class);
						if (userse != null) {
							loadData(1);
						}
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

	private void dcomdity() {

	}

	/**
	 * Type 0 only reports a finished refresh. Type 1 converts userse entry by entry: each map is
	 * written back to a JSON string and read as GetMoneyJuan, so {id, addtime, price, guserid}
	 * becomes a typed coupon. An entry that fails to convert is logged and skipped while the rest
	 * go on. The finish message goes through the same handler after all item posts, so it is
	 * handled after every item has been added.
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				if (type == 1) {
					ObjectMapper mapper = new ObjectMapper();
					for (int i = 0; i < userse.size(); i++) {
						try {
							String json2 = mapper
									.writeValueAsString(userse.get(i));
							GetMoneyJuan ai = mapper.readValue(json2,
									GetMoneyJuan.class);
							ai.setId(ai.getId());
							ai.setAddtime(ai.getAddtime());
							ai.setPrice(ai.getPrice());
							ai.setGuserid(ai.getGuserid());
							// mList is appended to here, on the main thread with the list told at once; a pull-down clears it.
							handler.post(() -> { mList.add(ai); mAdapter.notifyDataSetChanged(); });
						} catch (JsonGenerationException e) {
							e.printStackTrace();
						} catch (JsonMappingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				if (type == 0) {
					handler.sendEmptyMessage(REFRESH_DATA_FINISH);
				} else if (type == 1) {
					handler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
			};
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Reads mList directly, so it is used on the main thread where mList changes; item ids are
	 * just row positions.
	 */
	public class CustomListAdapter10 extends BaseAdapter {

		private LayoutInflater mInflater;

		public CustomListAdapter10(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (getCount() == 0) {
				return null;
			} else {
				final ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater
							.inflate(R.layout.coupon_item, null);
					holder = new ViewHolder();
					holder.couponitem_TextView_tvVer = (TextView) convertView
							.findViewById(R.id.couponitem_TextView_tvVer);
					holder.couponitem_TextView_tvSize = (TextView) convertView
							.findViewById(R.id.couponitem_TextView_tvSize);
					holder.couponitem_TextView_tvVer2 = (TextView) convertView
							.findViewById(R.id.couponitem_TextView_tvVer2);
					holder.couponitem_TextView_tvSize2 = (TextView) convertView
							.findViewById(R.id.couponitem_TextView_tvSize2);
					holder.couponitem_LinearLayout_appInfo = (LinearLayout) convertView
							.findViewById(R.id.couponitem_LinearLayout_appInfo);
					holder.couponitem_LinearLayout_appInfo2 = (LinearLayout) convertView
							.findViewById(R.id.couponitem_LinearLayout_appInfo2);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// 充值券处理逻辑,超过7天显示为已过期
				GetMoneyJuan xianjin = mList.get(position);
				// Same seven-day rule as the click handler. Expired rows hide the first layout
				// (visibility 8 is View.GONE) and show the second; current rows do the reverse.
				// Both layouts get the price and the expiry date, not the add time.
				Date addtime = xianjin.getAddtime();
				Date now = new Date();
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(addtime);
				gc.add(GregorianCalendar.DATE, 7);
				Date after7days = gc.getTime();
				GregorianCalendar gc1 = new GregorianCalendar();
				gc1.setTime(now);
				gc1.add(GregorianCalendar.DATE, 0);
				Date now2 = gc1.getTime();

				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				int result = after7days.compareTo(now2);
				String fmdate = sf.format(after7days);
				String fmdate2 = sf.format(now2);
				if (result < 0) {
					holder.couponitem_LinearLayout_appInfo.setVisibility(8);
					holder.couponitem_LinearLayout_appInfo2
							.setVisibility(View.VISIBLE);
					holder.couponitem_TextView_tvVer.setText(xianjin.getPrice()
							+ "");
					holder.couponitem_TextView_tvSize.setText(fmdate);
					holder.couponitem_TextView_tvVer2.setText(xianjin.getPrice()
							+ "");
					holder.couponitem_TextView_tvSize2.setText(fmdate);
				} else {
					holder.couponitem_LinearLayout_appInfo
							.setVisibility(View.VISIBLE);
					holder.couponitem_LinearLayout_appInfo2.setVisibility(8);
					holder.couponitem_TextView_tvVer.setText(xianjin.getPrice()
							+ "");
					holder.couponitem_TextView_tvSize.setText(fmdate);
					holder.couponitem_TextView_tvVer2.setText(xianjin.getPrice()
							+ "");
					holder.couponitem_TextView_tvSize2.setText(fmdate);
				}

			}
			return convertView;
		}
	}

	/**
	 * Caches one row's six views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		private LinearLayout couponitem_LinearLayout_appInfo;
		private LinearLayout couponitem_LinearLayout_appInfo2;
		private TextView couponitem_TextView_tvVer;
		private TextView couponitem_TextView_tvSize;
		private TextView couponitem_TextView_tvVer2;
		private TextView couponitem_TextView_tvSize2;
	}
}
