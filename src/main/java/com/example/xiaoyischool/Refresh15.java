/*
 * Shows a pull-to-refresh, load-more list of order summaries fetched from a server for the user id
 * saved in the "user" preferences. loadservertwo posts a form carrying the paging offset on a
 * background thread and keeps the parsed JSON reply in userse. It then calls loadData(1), which
 * turns each entry into a GetZongdingdan and posts it to the main thread to be appended to mList,
 * the list the adapter reads. The handler then tells the list view that loading or refreshing has
 * finished, and tapping a row opens Refresh9 with that row's id under "zid".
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.uitest.model.GetXiaoyiDingdan;
import com.example.uitest.model.GetZongdingdan;
import com.example.uitest.view.CustomListView11;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Refresh15 extends Activity implements OnClickListener {

	private static final String TAG = "2222";
	/**
	 * Paging offset sent as "tops": it starts at 0, grows by 8 on each load-more and is reset to 0
	 * on refresh, so after two load-more gestures the request carries tops=16.
	 */
	private int count = 0;
	private CustomListAdapter11 mAdapter;
	private CustomListView11 mListView;
	/**
	 * Raw reply from the last request. Because Jackson reads it as a plain List, each element is a
	 * generic map rather than a GetZongdingdan, which is why loadData converts every entry.
	 */
	private List<GetZongdingdan> userse;
	private static final String PATH2 = "http://" + ServerHost.HOST + ":8080/TextServer/GetXdingdanss";
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/GetZongdingdans";
	private String userids;
	/**
	 * Backing data for the adapter; it is only cleared or appended to on the main thread, where
	 * the adapter also reads it.
	 */
	private List<GetZongdingdan> mList = new ArrayList<GetZongdingdan>();
	private String eml;
	private String houseid;
	Bundle isChecked;
	private String mymoney;
	private String notclick;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dingdan);
		SharedPreferences preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// If nothing is stored under "userids", the request goes out with an empty guserid value.
		userids = preferences.getString("userids", "");
		
		// The request starts before the adapter exists, but its rows reach mList through handler
		// posts that run only after onCreate returns, by which time mAdapter is assigned.
		loadservertwo();
		mAdapter = new CustomListAdapter11(this);
		mListView = (CustomListView11) findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);

		mListView
				.setonRefreshListener(new CustomListView11.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.e(TAG, "onRefresh");
						// 清空列表，从第一页重新加载
						count = 0;
						// Emptying the list and notifying right away clears the old rows from the
						// screen before the new request returns.
						mList.clear();
						mAdapter.notifyDataSetChanged();
						// loadData(0) fetches nothing; it only sends REFRESH_DATA_FINISH, so the
						// refresh indicator is closed independently of the request started on the
						// line above, whose rows arrive later through loadData(1).
						loadservertwo();
						loadData(0);
					}
				}); // 下拉刷新加载数据的监听器

		mListView.setonLoadListener(new CustomListView11.OnLoadListener() {
			@Override
			public void onLoad() {
				Log.e(TAG, "onLoad");
				// Moves the offset forward by one page of 8 before asking the server for the next
				// page.
				count = count + 8;
				loadservertwo();
			}
		}); // 加载更多数据的监听器

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "click position:" + position);

				ObjectMapper mapper = new ObjectMapper();
				String json2;
				try {
					// The clicked position is shifted down by one before indexing mList, so
					// position 1 maps to the first order. The JSON round trip yields a separate
					// GetZongdingdan built from that row.
					json2 = mapper.writeValueAsString(mList.get(position-1));
					GetZongdingdan ai = mapper.readValue(
							json2, GetZongdingdan.class);
					
					Intent intentSimple = new Intent();
					intentSimple.setClass(Refresh15.this, Refresh9.class);
					Bundle bundleSimple = new Bundle();
					// Refresh9 reads this "zid" extra in its onCreate to choose which order's
					// items to load.
					bundleSimple.putString("zid", ai.getId());
					intentSimple.putExtras(bundleSimple);
					startActivity(intentSimple);
					Log.e(TAG, "click position:" + ai.getId());
				} catch (JsonGenerationException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		}); // 每项点击事件的监听器
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void fanhui(View view) {
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private List<GetXiaoyiDingdan> dingdans;

	

	
 
	/**
	 * Runs the network request on a new thread because Android does not allow network I/O on the
	 * main thread; the posted body looks like "ctype=1&tops=8&guserid=" followed by the stored
	 * user id.
	 */
	public void loadservertwo() {
		
		new Thread() {
			@Override
			public void run() {
				// 创建一个新的HTTP-POST请求
				String name = "ctype=1" + "&tops=" + count + "&guserid="
						+ userids;
				Log.e("wwww:", name);
				try {
					byte[] data = name.getBytes("utf-8");
					URL urlPath = new URL(PATH);
					HttpURLConnection conn = (HttpURLConnection) urlPath
							.openConnection();
					// Connecting and reading each give up after 5000 ms; a timeout surfaces as an
					// IOException.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// 提交模式
					conn.setRequestMethod("POST");
					// 允许输出
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.flush();
					// Only a 200 reply is parsed. Any other status just ends the load-more
					// indicator without adding rows.
					if (conn.getResponseCode() == 200) {
						ObjectMapper om = new ObjectMapper();
						userse = om.readValue(
								conn.getInputStream(), List.class);

						if (userse != null) {
							// Hands the parsed list to loadData on another thread, which adds the
							// rows and then signals LOAD_DATA_FINISH.
							loadData(1);
						}

					} else {
						handler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				} catch (UnsupportedEncodingException e1) {

					e1.printStackTrace();
				} catch (MalformedURLException e1) {

					e1.printStackTrace();
				} catch (IOException e1) {

					e1.printStackTrace();
					// Network failures, timeouts included, still close the load indicator.
					// Encoding or URL errors only print a stack trace and send no message.
					handler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
			}
		}.start();
	}

	private void dcomdity() {
		ObjectMapper mapper = new ObjectMapper();
		for (int i = 0; i < dingdans.size(); i++) {
			try {
				String json2 = mapper.writeValueAsString(dingdans.get(i));
				GetXiaoyiDingdan gdd = mapper.readValue(json2,
						GetXiaoyiDingdan.class);
				gdd.setId(gdd.getId());
				gdd.setCommdityname(gdd.getCommdityname());
				gdd.setPrice(gdd.getPrice());
				gdd.setAddtime(gdd.getAddtime());
				gdd.setStatus(gdd.getStatus());
				dingdans.add(gdd);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message codes the handler uses to decide whether to end the load-more or the pull-to-refresh
	 * indicator.
	 */
	private static final int LOAD_DATA_FINISH = 10; // 已加载完数据
	private static final int REFRESH_DATA_FINISH = 11; // 已刷新完数据

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:

				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();

				mListView.onLoadComplete();
				break;

			case REFRESH_DATA_FINISH:

				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();

				mListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Type 1 converts the stored reply into rows and then signals that loading is finished; type 0
	 * only signals that refreshing is finished. Any other value does nothing.
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				if (type == 1) {
					ObjectMapper mapper = new ObjectMapper();
					for (int i = 0; i < userse.size(); i++) {
						try {
							String json2 = mapper.writeValueAsString(userse
									.get(i));
							// Writing the map back to a JSON string and reading it as
							// GetZongdingdan converts each generic entry into a typed object.
							GetZongdingdan ai = mapper.readValue(json2,
									GetZongdingdan.class);
							// Each setter stores the value just read from the same object, so
							// these calls leave ai unchanged.
							ai.setId(ai.getId());
							ai.setAddress(ai.getAddress());
							ai.setName(ai.getName());
							ai.setPhone(ai.getPhone());
							ai.setAddtime(ai.getAddtime());
							ai.setPrice(ai.getPrice());
							ai.setLyname(ai.getLyname());
							// Each row is posted on its own so that mList is changed only on the
							// main thread, and the adapter is notified with every addition.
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
						// The rows were posted before the finish message, and both go through the
						// same queue, so by the time LOAD_DATA_FINISH is handled every row is
						// already in mList.
						Thread.sleep(300); // 模拟延时操作
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (type == 0) {
					handler.sendEmptyMessage(REFRESH_DATA_FINISH);
				} else if (type == 1) {
					handler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
			}
		}.start();
	}

	/**
	 * Caches one row's TextViews so getView does not repeat findViewById for recycled rows.
	 */
	public static class ViewHolder {

		private TextView dingdanitem_TextView_tvName,
		dingdanitem_TextView_username,
		dingdanitem_TextView_userphone,dingdanitem_TextView_usertime,dingdanitem_TextView_userhouse,dingdanitem_TextView_danhaonum,dingdanitem_TextView_userpay,dingdanitem_TextView_mailyname;
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * An inner class, so it reads the activity's mList directly; its count and items always mirror
	 * that list.
	 */
	public class CustomListAdapter11 extends BaseAdapter { // listview自定义数据适配器

		private LayoutInflater mInflater;

		public CustomListAdapter11(Context context) {
			this.mInflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (getCount() == 0) {
				return null;
			} else {
				// A row view is inflated only when there is no recycled one; its holder is stored
				// as the tag and fetched back on reuse.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.dingdan_item, null);
					holder = new ViewHolder();

					holder.dingdanitem_TextView_userhouse = (TextView) convertView
							.findViewById(R.id.dingdanitem_TextView_userhouse);

					holder.dingdanitem_TextView_userphone = (TextView) convertView
							.findViewById(R.id.dingdanitem_TextView_userphone);
					holder.dingdanitem_TextView_usertime = (TextView) convertView
							.findViewById(R.id.dingdanitem_TextView_usertime);
					holder.dingdanitem_TextView_username = (TextView) convertView
							.findViewById(R.id.dingdanitem_TextView_username);
					holder.dingdanitem_TextView_danhaonum = (TextView) convertView
							.findViewById(R.id.dingdanitem_TextView_danhaonum);
					holder.dingdanitem_TextView_userpay = (TextView) convertView
							.findViewById(R.id.dingdanitem_TextView_userpay);
					holder.dingdanitem_TextView_mailyname = (TextView) convertView
							.findViewById(R.id.dingdanitem_TextView_mailyname);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				GetZongdingdan ai = mList.get(position);

				holder.dingdanitem_TextView_username.setText(ai
						.getName());
				holder.dingdanitem_TextView_userphone.setText(ai
						.getPhone());
				holder.dingdanitem_TextView_usertime.setText(ai
						.getAddtime());
				holder.dingdanitem_TextView_userhouse.setText(ai
						.getAddress());
				

				// The order id is shown in the danhaonum field, and the price is prefixed with the
				// "￥" sign.
				holder.dingdanitem_TextView_danhaonum.setText(ai.getId());
				holder.dingdanitem_TextView_userpay.setText("￥"
						+ai.getPrice());
				holder.dingdanitem_TextView_mailyname.setText(ai.getLyname());

			}
			return convertView;
		}
	}
}
