/*
 * Fetches a list of GetMoneyJuan records for the stored user from the server and shows them in a
 * pull-to-refresh list. A background thread POSTs the request, and Jackson parses the reply into
 * userse. loadData(1) then converts each element into a GetMoneyJuan and posts it to the main
 * thread, where it is added to mList, the list the adapter reads. Each row treats a record as
 * expiring 7 days after its add time and switches between two layouts on that basis. When the
 * "notclick" extra is "yes", tapping a row opens TijiaoDingdan with the record's price and id, or
 * with a price of "0" once it has expired.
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
import com.example.uitest.view.CustomListView13;
import com.jalvazo.lotterywheel.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Refresh13 extends Activity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/GetMoneyJuans";

	/**
	 * Message codes the handler uses to tell the list view which indicator to close: the load-more
	 * footer (10) or the pull-to-refresh header (11).
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	/**
	 * Read from the "user" preferences in onCreate, defaulting to an empty string, and sent as the
	 * guserid parameter.
	 */
	private String userids;
	Bundle isChecked;
	/**
	 * Only the exact string "yes" makes row taps open the order screen; null or any other value
	 * just logs the position.
	 */
	private String notclick;
	private String houseid;
	private String eml;
	private String mymoney;
	/**
	 * Sent as the tops parameter; nothing in this class changes it from 0.
	 */
	private int count = 0;
	private CustomListAdapter13 mAdapter;
	private CustomListView13 mListView;

	/**
	 * Jackson reads the reply with List.class, so JSON objects arrive as generic maps rather than
	 * GetMoneyJuan; loadData converts them one by one.
	 */
	private List<GetMoneyJuan> userse;
	/**
	 * Backing list for the adapter; it is only changed on the main thread (cleared in onRefresh,
	 * appended through handler.post), which keeps it consistent with what the ListView has drawn.
	 */
	private List<GetMoneyJuan> mList = new ArrayList<GetMoneyJuan>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon2);
		notclick = getIntent().getStringExtra("notclick");
		houseid = getIntent().getStringExtra("houseid");
		mymoney = getIntent().getStringExtra("mymoney");
		SharedPreferences mySharedPreferences;
		mySharedPreferences = getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		userids = mySharedPreferences.getString("userids", "");
		// Safe to start before mAdapter exists: results reach the adapter only through
		// handler.post on the main looper, and those posts run after onCreate returns.
		loadservertwo();

		mAdapter = new CustomListAdapter13(this);

		mListView = (CustomListView13) findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);

		mListView.setonRefreshListener(new CustomListView13.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				// 清空列表，重新加载
				mList.clear();
				// Notifies at once so the list shows empty while the new request runs.
				mAdapter.notifyDataSetChanged();
				// loadservertwo refetches and appends through loadData(1); loadData(0) only sends
				// REFRESH_DATA_FINISH, so the refresh header closes without waiting for the
				// network.
				loadservertwo();
				loadData(0); // 刷新

			}
		});

		mListView.setonLoadListener(new CustomListView13.OnLoadListener() {
			@Override
			public void onLoad() {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 注意，由于在头部添加了一个view ，因此在头部添加了一个View对象，所以id要减1
				if ("yes".equals(notclick)) {

					GetMoneyJuan xianjin = mList.get(position - 1);
					Date addtime = xianjin.getAddtime();
					// The expiry is addtime plus 7 days; gcal1 adds 0 days, so ystt is simply now.
					// Example: added on day 1 at noon, it expires on day 8 at noon; viewed on day
					// 9, compareTo returns a negative value.
					Date dateTime = new Date();
					GregorianCalendar   gcal   =   new   GregorianCalendar();
					gcal.setTime(addtime);
					gcal.add(GregorianCalendar.DATE,7);
					Date ysttf = gcal.getTime();
					GregorianCalendar   gcal1   =   new   GregorianCalendar();
					gcal1.setTime(dateTime);
					gcal1.add(GregorianCalendar.DATE,0);
					Date ystt = gcal1.getTime();
					
					DateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
					int difft = ysttf.compareTo(ystt);
					String starts   =   formatter.format(ysttf);
					String starts1   =   formatter.format(ystt);
					// Expired coupon: the order screen gets a price of "0" and no coupon id or
					// houseid.
					if (difft < 0) {
						Intent intentSimple = new Intent();
							intentSimple.setClass(Refresh13.this,
										TijiaoDingdan.class);
								Bundle bundleSimple = new Bundle();
								bundleSimple.putString("istijiao", "no");
								bundleSimple.putString("mymoney", mymoney);
								bundleSimple.putString("xianjinjuan", "0");
								intentSimple.putExtras(bundleSimple);
								startActivity(intentSimple);
					}else {
						Intent intentSimple = new Intent();
						intentSimple.setClass(Refresh13.this,
									TijiaoDingdan.class);
							Bundle bundleSimple = new Bundle();
							bundleSimple.putString("istijiao", "no");
							bundleSimple.putString("mymoney", mymoney);
							// houseid + "" turns a missing extra into the string "null".
							bundleSimple.putString("houseid", houseid + "");
							bundleSimple.putString("xianjinjuanid", xianjin.getId());
							bundleSimple.putString("xianjinjuan", xianjin.
									getPrice() + "");
							intentSimple.putExtras(bundleSimple);
							startActivity(intentSimple);
					}
					
				} else {
					Log.e(TAG, "click no:" + position);
				}
			}
		});
	}

	public void loadservertwo() {
		// Form-encoded body with ctype fixed at 1, the paging count and the user id.
		final String user = "ctype=1&tops=" + count + "&guserid=" + userids;

		Log.e("wwww:", user);

		// The network call runs off the main thread because Android throws
		// NetworkOnMainThreadException for network I/O there.
		new Thread() {
			public void run() {

				try {

					byte[] data = user.getBytes("utf-8");
					URL url = new URL(PATH);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();

					// Connect and read each time out after 5 seconds. A timeout arrives as an
					// IOException, which is caught below and leaves the list unchanged.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream outStream = conn.getOutputStream();
					outStream.write(data);
					outStream.flush();
					// Only HTTP 200 is parsed; any other status ends the thread with nothing
					// loaded and no completion message.
					if (conn.getResponseCode() == 200) {
						ObjectMapper om = new ObjectMapper();
						userse = om
								.readValue(conn.getInputStream(), List.class);

						if (userse != null) {
							// Conversion runs on its own thread, which is started from this
							// network thread.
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

	// 加载数据,传入标志，刷新或加载更多
	public void loadData(final int style) {

		new Thread() {
			public void run() {

					if (style == 1) {

						ObjectMapper mapper = new ObjectMapper();
						
							// Each map element is written back to JSON and read as GetMoneyJuan.
							// An element that fails either step is skipped and the loop continues
							// with the next one.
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

									// The add is posted to the main thread because the adapter
									// reads mList from there; each element triggers its own
									// notify.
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
								// Waits 300 ms after queuing the additions before sending the
								// finish message.
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						

					}

				

				// Style 0 touches no data and only closes the refresh header; style 1 closes the
				// load-more footer after the conversions.
				if (style == 0) {
					handler.sendEmptyMessage(REFRESH_DATA_FINISH);
				} else if (style == 1) {
					handler.sendEmptyMessage(LOAD_DATA_FINISH);
				}

			};

		}.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mListView.onLoadComplete();

				break;
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();

				}
				mListView.onRefreshComplete();

				break;
			default:
				break;
			}

		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 自定义适配器
	 */
	public class CustomListAdapter13 extends BaseAdapter {
		private LayoutInflater mInflater;

		public CustomListAdapter13(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (getCount() == 0) {
				return null;
			} else {
				ViewHolder viewHolder = null;
				// Inflates a row only when there is no recycled view, caching the six child
				// lookups in a ViewHolder stored as the view's tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.coupon_item2, null);
					viewHolder = new ViewHolder();

					viewHolder.couponitem_TextView_tvVer = (TextView) convertView
							.findViewById(R.id.couponitem_TextView_tvVer);
					viewHolder.couponitem_TextView_tvSize = (TextView) convertView
							.findViewById(R.id.couponitem_TextView_tvSize);
					viewHolder.couponitem_TextView_tvVer2 = (TextView) convertView
							.findViewById(R.id.couponitem_TextView_tvVer2);
					viewHolder.couponitem_TextView_tvSize2 = (TextView) convertView
							.findViewById(R.id.couponitem_TextView_tvSize2);
					

					viewHolder.couponitem_LinearLayout_appInfo = (LinearLayout) convertView
							.findViewById(R.id.couponitem_LinearLayout_appInfo);
					viewHolder.couponitem_LinearLayout_appInfo2 = (LinearLayout) convertView
							.findViewById(R.id.couponitem_LinearLayout_appInfo2);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();

				}
				GetMoneyJuan ai = (GetMoneyJuan) mList.get(position);

				Date addtime = ai.getAddtime();

				// 有效期为添加时间后7天
				Date dateTime = new Date();
				GregorianCalendar   gcal   =   new   GregorianCalendar();
				gcal.setTime(addtime);
				gcal.add(GregorianCalendar.DATE,7);
				Date ysttf = gcal.getTime();
				GregorianCalendar   gcal1   =   new   GregorianCalendar();
				gcal1.setTime(dateTime);
				gcal1.add(GregorianCalendar.DATE,0);
				Date ystt = gcal1.getTime();
				
				DateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				int difft = ysttf.compareTo(ystt);
				String starts   =   formatter.format(ysttf);
				String starts1   =   formatter.format(ystt);
				// An expired record shows appInfo2 and hides appInfo, and a valid one the reverse.
				// Both branches write the same price and expiry text, so only visibility differs.
				if (difft < 0) {
					viewHolder.couponitem_LinearLayout_appInfo
							.setVisibility(View.GONE);
					viewHolder.couponitem_LinearLayout_appInfo2
							.setVisibility(View.VISIBLE);
					viewHolder.couponitem_TextView_tvVer.setText(""
							+ ai.getPrice());

					viewHolder.couponitem_TextView_tvSize.setText(starts);

					viewHolder.couponitem_TextView_tvVer2.setText("" + ai.getPrice());

					viewHolder.couponitem_TextView_tvSize2.setText(starts);

				} else {

					viewHolder.couponitem_LinearLayout_appInfo
							.setVisibility(View.VISIBLE);
					viewHolder.couponitem_LinearLayout_appInfo2
							.setVisibility(View.GONE);
					viewHolder.couponitem_TextView_tvVer.setText(""
							+ ai.getPrice());

					viewHolder.couponitem_TextView_tvSize.setText(starts);

					viewHolder.couponitem_TextView_tvVer2.setText("" + ai.getPrice());

					viewHolder.couponitem_TextView_tvSize2.setText(starts);

				}

				return convertView;
			}

		}

	}

	/**
	 * Holds one row's looked-up views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {

		private TextView couponitem_TextView_tvVer;

		private TextView couponitem_TextView_tvSize;
		
		private TextView couponitem_TextView_tvVer2;

		private TextView couponitem_TextView_tvSize2;

		private LinearLayout couponitem_LinearLayout_appInfo;
		
		private LinearLayout couponitem_LinearLayout_appInfo2;

	}

}
