/*
 * Shows the item lines of one order, whose id arrives as the "zid" extra of the starting Intent.
 * It follows the same fetch-parse-post pattern as the order list: loadservertwo posts a form that
 * includes zid and keeps the raw reply in userse. loadData(1) then converts the entries to
 * GetXiaoyiDingdan and appends them to mList on the main thread, and the handler ends the load or
 * refresh indicators. Each row shows the item name, the quantity and quantity times price, and
 * loads its picture from the upload server on a separate thread.
 */
package com.example.xiaoyischool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androiddemo.utils.GetImgUtil;
import com.example.uitest.model.GetXiaoyiDingdan;
import com.example.uitest.view.CustomListView9;
import com.jalvazo.lotterywheel.MainActivity;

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

public class Refresh9 extends Activity implements OnClickListener {
	/**
	 * Base address for item pictures, on port 8090 rather than the 8080 API port; each row appends
	 * its imageurl to it.
	 */
	String url = "http://" + ServerHost.HOST + ":8090/upload/";
	/**
	 * The log tag is the simple name of the imported MainActivity class, not of this activity.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();

	private int count = 0;
	private CustomListAdapter9 mAdapter;
	private CustomListView9 mListView;
	private List<GetXiaoyiDingdan> users;
	private List<GetXiaoyiDingdan> userse;
	private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/GetXiaoyiDingdans";
	
	private String userids;
	private List<GetXiaoyiDingdan> mList = new ArrayList<GetXiaoyiDingdan>();
	private String zid;
	private String roleid;
	private String schoolname;
	private double money;
	private TextView tv_total; // 总价格
	private ViewHolder holder;
	Bundle isChecked;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mybuy);
		SharedPreferences preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		userids = preferences.getString("userids", "");

		// The activity must be started with extras holding "zid"; if getExtras() returns null,
		// this line throws.
		zid = getIntent().getExtras().getString("zid");
		Log.e("传递参数：", zid);
		// The rows come back through handler posts that run after onCreate returns, so mAdapter is
		// set before any row is added.
		loadservertwo();
		
		mAdapter = new CustomListAdapter9(this);
		mListView = (CustomListView9) findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);

		mListView
				.setonRefreshListener(new CustomListView9.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 清空列表，从第一页重新加载
						count = 0;
						mList.clear();
						mAdapter.notifyDataSetChanged();
						loadservertwo();
						// loadData(0) only ends the refresh indicator; the rows from the request
						// started above arrive later through loadData(1).
						loadData(0);
					}
				}); // 下拉刷新加载数据的监听器

		mListView.setonLoadListener(new CustomListView9.OnLoadListener() {
			@Override
			public void onLoad() {
				Log.e(TAG, "onLoad");
				// Moves the paging offset forward by 8, so the next request asks for the following
				// page.
				count = count + 8;
				loadservertwo();
			}
		}); // 加载更多数据的监听器

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an item only logs its position.
				Log.e(TAG, "click no:" + position);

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



	/**
	 * Same request pattern as the order list, with zid added; the body looks like
	 * "ctype=1&tops=0&guserid=" plus the user id, then "&zid=" plus the order id.
	 */
	public void loadservertwo() {
     	new Thread() {
			@Override
			public void run() {
				// 创建一个新的HTTP-POST请求
				String name = "ctype=1" + "&tops=" + count + "&guserid="
						+ userids+ "&zid="
						+ zid;
				Log.e("wwww:", name);
				try {
					byte[] data = name.getBytes("utf-8");
					URL urlPath = new URL(PATH);
					HttpURLConnection conn = (HttpURLConnection) urlPath
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// 提交模式
					conn.setRequestMethod("POST");
					// 允许输出
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.flush();
					if (conn.getResponseCode() == 200) {
						ObjectMapper om = new ObjectMapper();
						userse = om.readValue(
								conn.getInputStream(), List.class);

						if (userse != null) {
							
							loadData(1);
						}

					} else {
						// A non-200 reply closes the load indicator without adding rows.
						handler.sendEmptyMessage(LOAD_DATA_FINISH);
					}
				} catch (UnsupportedEncodingException e1) {

					e1.printStackTrace();
				} catch (MalformedURLException e1) {

					e1.printStackTrace();
				} catch (IOException e1) {

					e1.printStackTrace();
					// I/O failures, including the 5000 ms timeouts, still close the load
					// indicator. The other caught errors send no message.
					handler.sendEmptyMessage(LOAD_DATA_FINISH);
				}
			}
		}.start();
	}

	private void dcomdity() {
	}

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
	 * 加载网络数据
	 * 
	 * @param type
	 *            0：刷新 1：加载
	 */
	public void loadData(final int type) {
		new Thread() {
			public void run() {

				if (type == 1) {
					ObjectMapper mapper = new ObjectMapper();
					// Each entry of userse is a generic map from the untyped List parse, and the
					// JSON round trip turns it into a GetXiaoyiDingdan.
					for (int i = 0; i < userse.size(); i++) {
						try {
							String json2 = mapper.writeValueAsString(userse
									.get(i));
							GetXiaoyiDingdan ai = mapper.readValue(json2,
									GetXiaoyiDingdan.class);
							ai.setId(ai.getId());
							ai.setAddtime(ai.getAddtime());
							ai.setCommdityname(ai.getCommdityname());
							ai.setPrice(ai.getPrice());
							ai.setGuserid(ai.getGuserid());
							ai.setNumber(ai.getNumber());
							ai.setImageurl(ai.getImageurl());
							// Rows are appended one by one on the main thread, where the adapter
							// reads mList.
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
						// Runs after every row has been posted, so LOAD_DATA_FINISH is queued
						// behind all of them.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Caches the views of one mybuy_item row; getView fills only the icon and four of the text
	 * views.
	 */
	public static class ViewHolder {
		private TextView mybuyitem_TextView_tvName, mybuyitem_TextView_tvSize,
				mybuyitem_TextView_tvVer,mybuyitem_TextView_danhaonum;
		private TextView mybuyitem_Button_shouhuo,mybuyitem_Button_pingjia;
		private LinearLayout mybu_item_linearLayout_shouhuo;
		
		private ImageView mybuyitem_ImageView_ivIcon;
		
	}

	@Override
	public void onClick(View view) {
	}


	public class CustomListAdapter9 extends BaseAdapter { // listview自定义数据适配器

		private LayoutInflater mInflater;

		public CustomListAdapter9(Context context) {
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
				if (convertView == null) {
					// A row view is inflated and its holder built only when no recycled view is
					// supplied.
					convertView = mInflater.inflate(R.layout.mybuy_item, null);
					holder = new ViewHolder();
					holder.mybuyitem_ImageView_ivIcon = (ImageView) convertView
							.findViewById(R.id.mybuyitem_ImageView_ivIcon);
					
					holder.mybuyitem_TextView_danhaonum = (TextView) convertView
							.findViewById(R.id.mybuyitem_TextView_danhaonum);
					holder.mybuyitem_TextView_tvName = (TextView) convertView
							.findViewById(R.id.mybuyitem_TextView_tvName);
					holder.mybuyitem_TextView_tvVer = (TextView) convertView
							.findViewById(R.id.mybuyitem_TextView_tvVer);
					holder.mybuyitem_TextView_tvSize = (TextView) convertView
							.findViewById(R.id.mybuyitem_TextView_tvSize);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				GetXiaoyiDingdan ai = mList.get(position);
				holder.mybuyitem_TextView_danhaonum.setText(ai.getId());
				holder.mybuyitem_TextView_tvName.setText(ai.getCommdityname());
			
                // Shows the quantity after the "数量:X" prefix, so a quantity of "3" reads "数量:X3".
                holder.mybuyitem_TextView_tvSize.setText("数量:X"+ai.getNumber());
                
                // Both quantity and price are strings parsed as doubles; a non-numeric value
                // throws NumberFormatException and a null one throws NullPointerException. For
                // example, quantity "3" and price "2.5" give 7.5.
                double total=Double.parseDouble(ai.getNumber())*Double.parseDouble(ai.getPrice());
                
				holder.mybuyitem_TextView_tvVer.setText(""+total);
             	// For example, an imageurl of "a.jpg" gives the url base followed by "a.jpg".
             	String imageUrl=url + ai.getImageurl();
             	Log.e(""+ai.getId(), ""+imageUrl);
             	
             		// A copy that is never reassigned, so the anonymous classes below can capture
             		// it; holder itself is assigned in two branches.
             		ViewHolder holder1 = holder;
             		// Tags the icon with the address it should show, so a late download for a
             		// recycled row can be recognised and dropped.
             		holder.mybuyitem_ImageView_ivIcon.setTag(imageUrl);
             	
					// 创建位图线程
					  new Thread(){
						    public void run(){ 				
						  try {  					
						   // The image is fetched on this worker thread, and the bitmap is applied
						   // through the view's post so the change happens on the main thread.
						   final Bitmap bmp = GetImgUtil.getImage(imageUrl); 
						    // 在主线程更新view
						    holder1.mybuyitem_ImageView_ivIcon.post(new Runnable() {
						        public void run() {
						            // If the row has been reused for another item, its tag now
						            // holds a different address, and this stale bitmap is not
						            // shown.
						            if (imageUrl.equals(holder1.mybuyitem_ImageView_ivIcon.getTag()))
						            holder1.mybuyitem_ImageView_ivIcon.setImageBitmap(bmp);
						        }
						    });
						    
							
						  } catch (Exception e) {  
						      // Any failure, including a bad image address, is only logged, and
						      // the icon keeps whatever it showed before.
						      Log.i("ggggg", "" + e.getMessage());
						  }  
				 			}
				 			}.start();
			}
			return convertView;
		}
	}

	private void setTotalMoney() {
		

	}
}
