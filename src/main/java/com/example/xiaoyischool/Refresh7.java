/*
 * Shopping-cart screen: it fetches the current user's cart rows from the server, shows them in a
 * pull-to-refresh list with a running total, and lets the user change quantities or delete rows.
 * onCreate reads the user id and role from the "user" preferences and calls loadservertwo. That
 * method POSTs on a worker thread and parses the JSON with Jackson into userse, then calls
 * loadData(1). loadData converts each element to GetGouwuChe and appends it to mList on the main
 * thread. Row buttons in CustomListAdapter7 change mList at once and send GET requests on their
 * own threads, and handler2 turns a delete reply into a toast and a restart. mList, userse, count
 * and houseid are shared between the main thread and these worker threads.
 */
package com.example.xiaoyischool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androiddemo.utils.GetImgUtil;
import com.example.uitest.model.GetGouwuChe;
import com.example.uitest.model.UpdateGw;
import com.example.uitest.view.CustomListView7;
import com.jalvazo.lotterywheel.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint("NewApi")
public class Refresh7 extends Activity implements View.OnClickListener{
    /**
     * Message codes read by handler: 10 ends a load-more through onLoadComplete, and 11 ends a
     * pull-to-refresh through onRefreshComplete. loadData picks one of them from its type
     * argument.
     */
    private static final int LOAD_DATA_FINISH = 10;//上拉加载更多完成
    private static final int REFRESH_DATA_FINISH = 11;//下拉刷新完成
    /**
     * Log tag is the simple name of the lotterywheel MainActivity, so this screen's logs appear
     * under that name rather than Refresh7.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private CustomListView7 mListView;
    private CustomListAdapter7 mAdapter;
    /**
     * Cart total, the sum of number times price over mList. setTotalMoney recomputes it, and
     * openzhifubao passes it on as text.
     */
    private double money;
    private Context mContext;
    private TextView tv_total;
    /**服务器接口地址*/
    private static final String PATH="http://" + ServerHost.HOST + ":8080/TextServer/GetGouWuChes";
    /**
     * PATH2 is used by the add button, PATH3 by onDestroy (gid and number), PATH4 by the delete
     * button and PATH5 by the reduce button. All four take the row id as the gid query parameter.
     */
    private static final String PATH2="http://" + ServerHost.HOST + ":8080/TextServer/UpdateJia";
    private static final String PATH3="http://" + ServerHost.HOST + ":8080/TextServer/UpdateNumber";
    private static final String PATH4="http://" + ServerHost.HOST + ":8080/TextServer/DeleteGouWuche";
    private static final String PATH5="http://" + ServerHost.HOST + ":8080/TextServer/UpdateJian";
	private List<GetGouwuChe> users;
	/**源数据*/
	private List<GetGouwuChe> mList = new ArrayList<GetGouwuChe>();
	private String eml;
	private ViewHolder holder;
    Bundle isChecked;
    /**
     * Read in onCreate with an empty-string default. Empty means not logged in: it triggers the
     * login prompt and leaves the row buttons without listeners.
     */
    private String userids;
	/**
	 * Only the value "1" opens MyActivity1; anything else, including the empty default, opens
	 * MyActivity2.
	 */
	private String roleid;
	/**
	 * Overwritten by every getView call with that row's getHuserid. It therefore holds the value
	 * of the most recently drawn row when openzhifubao reads it.
	 */
	private String houseid ;
    /**
     * Base for row images: each row loads url plus its getImageurl().
     */
    String url="http://" + ServerHost.HOST + ":8090/upload/";
	private String schoolname;      
	/**
	 * Time of the last back press that showed the exit toast, used to detect a second press within
	 * two seconds.
	 */
	private long exitTime = 0;
/**
 * Handles only the first ACTION_DOWN of the back key; held-key repeats are ignored. Example: a
 * press at t=10000 shows the toast and stores 10000. A press at 11500 (1500 ms later) exits, while
 * a press at 12500 would toast again. Returning true consumes the back key so the activity is not
 * simply closed.
 */
public boolean onKeyDown(int keyCode,KeyEvent event) {
        	if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) { 
        		if (System.currentTimeMillis() - exitTime >= 2000) {   
        			Log.e("aa", "...31");
                    Toast.makeText(getApplicationContext(), "再按一次退出程序！", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
        		      
                } else {   
                	Log.e("aa", "...1");
                	// Brings up the home screen before the process is killed, so the user lands on
                	// the launcher.
                	Intent i =new Intent(Intent.ACTION_MAIN);   
                	i.addCategory(Intent.CATEGORY_HOME);
                	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
                	    startActivity(i);
                	
                	  android.os.Process.killProcess(android.os.Process.myPid()); 
                	Log.e("aa", "...2");
                } 
        		return true; 
        	} 
        	//其它按键事件不拦截
        	return false;
        }
/**
 *点击时到学院活动界面
 * @param v点击的视图
 */
public void openxueyuan(View v){
	Intent intentSimple = new Intent();
    intentSimple.setClass(this, Refresh8.class);
    startActivity(intentSimple);
}
/**
 *点击时到个人中心界面
 * @param v跳转到对应的界面
 */
public void openmy(View v){
	// roleid comes from preferences with an empty-string default, so equals is called on a
	// non-null value after onCreate.
	if(roleid.equals("1")){
		Intent intentSimple = new Intent();
	    intentSimple.setClass(this, MyActivity1.class);
	    startActivity(intentSimple);
	}
	else{
		Intent intentSimple = new Intent();
	    intentSimple.setClass(this, MyActivity2.class);
	    startActivity(intentSimple);
	}
}
/**
 *点击时到提交订单界面
 * @param v点击的视图
 */
public void openzhifubao(View v){
	// The total is sent as text made by string concatenation; for example, two items at 3.5 give
	// "7.0".
	Log.e("dsdsds",money+"");
	Intent intentSimple = new Intent();
	intentSimple.setClass(this, TijiaoDingdan.class);
	Bundle bundleSimple = new Bundle();
	bundleSimple.putString("mymoney", money+"");
	// If no row has been drawn yet, houseid is null and is sent as the text "null".
	bundleSimple.putString("houseid", houseid+"");//字符串
	bundleSimple.putString("istijiao", "yes");//字符串
	intentSimple.putExtras(bundleSimple);
	startActivity(intentSimple);
}
@Override  
protected void onCreate(Bundle savedInstanceState) {  
    super.onCreate(savedInstanceState);  
    setContentView(R.layout.gouwuchemain); 
    // Must follow setContentView, because setColor takes the first child of the content view as
    // the root layout.
    Refresh7.setColor(Refresh7.this,getResources().getColor(R.color.black));//状态栏
    SharedPreferences sp = getSharedPreferences("user",MODE_PRIVATE);
    userids=sp.getString("userids", "");
    roleid=sp.getString("roleid", "");
    Log.e("呜呜呜呜:",roleid);
    // Only queues the login prompt. onCreate keeps going and still requests the cart with an empty
    // user id.
    if(this.userids==null || this.userids.isEmpty()){
		handler2.sendEmptyMessage(5);
    }
 	// The fetch finishes through handler on the main thread, which cannot run until onCreate
 	// returns, so mAdapter and mListView are set by then.
 	loadservertwo();
    mAdapter = new CustomListAdapter7(this);
    tv_total=(TextView)findViewById(R.id.gouwuchemain_TextView_num);
    mListView=(CustomListView7)findViewById(R.id.mListView);
    mListView.setAdapter(mAdapter);
    // Refresh resets the offset to 0 and empties the list. loadservertwo then refetches the first
    // page and appends it, ending with LOAD_DATA_FINISH. loadData(0) only sends
    // REFRESH_DATA_FINISH to close the refresh header.
    mListView.setonRefreshListener(new CustomListView7.OnRefreshListener() {  
        public void onRefresh() {
        	Log.e(TAG, "onRefresh");
        	// 下拉刷新操作：清空列表，从第一页重新加载
        	count=0;
        	mList.clear();
        	mAdapter.notifyDataSetChanged();
        	loadservertwo();
        	loadData(0);
        }    });
    // Each load-more moves the offset sent as tops forward by 8: 0, then 8, then 16. The new rows
    // are appended after the existing ones.
    mListView.setonLoadListener(new CustomListView7.OnLoadListener() {
		@Override
		public void onLoad() {
			    // 加载更多操作
			count=count+8;
			loadservertwo();
			
		} 
    });
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e(TAG, "click position:" + position);
        }
    });  
}  

/**
 * Offset sent to the server as tops. The refresh listener resets it and the load listener advances
 * it.
 */
private int count=0;
private static Boolean isQuit = false;
/**
 * Any message to mHandler resets isQuit to false.
 */
Handler mHandler = new Handler() {  
    public void handleMessage(android.os.Message msg) {  
        super.handleMessage(msg);  
        isQuit = false;  
    }  
}; 
/**
 * Runs on the main thread, so list and adapter updates requested from the worker threads happen
 * here.
 */
@SuppressLint("HandlerLeak")
private Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case LOAD_DATA_FINISH:
            	if(mAdapter!=null)
            	mAdapter.notifyDataSetChanged();
                mListView.onLoadComplete();//找到加载更多的View 并改变他的显示文字
                break;
            case REFRESH_DATA_FINISH:
            	if(mAdapter!=null)
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();//加载完成，替换View
                break;
            default:
                break;
        }
    }
};
/**
 * Looks up the platform "status_bar_height" dimension by name. It then builds a plain view of that
 * height and full width, filled with the given color.
 */
private static View createStatusView(Activity activity, int color) {
    // 获得状态栏高度
    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
     
    // 绘制一个和状态栏一样高的矩形
    View statusView = new View(activity);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            statusBarHeight);
    statusView.setLayoutParams(params);
    statusView.setBackgroundColor(color);
 
    return statusView;
}
/**
 * From KitKat on, this makes the status bar translucent and adds a colored strip of its height to
 * the decor view. fitsSystemWindows on the root layout pads the content below the bar so it is not
 * hidden. On older versions nothing is changed.
 */
public static void setColor(Activity activity, int color) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        // 设置状态栏透明
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 生成一个状态栏大小的矩形
        View statusView = createStatusView(activity, color);
        // 添加 statusView 到布局中
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
        decorView.addView(statusView);
        // 设置根布局的参数
        ViewGroup rootView = (ViewGroup)((ViewGroup)activity.
               findViewById(android.R.id.content)).getChildAt(0);    
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);     
    }
}
private void dcomdity(){
}
/**
 * 按当前用户id请求服务器购物车列表数据
 * */
public void loadservertwo(){
			// Sends a form body such as "ctype=1&tops=8&userid=abc" to PATH. On a 200 reply with a
			// non-null list it hands over to loadData(1), which ends the load-more footer. A
			// non-200 reply or an IOException sends LOAD_DATA_FINISH directly, so the footer is
			// released either way.
			new Thread(){
				 
				 @Override
					public void run(){
					String name="ctype="+1+"&tops="+count+"&userid="+userids;
					   Log.e("wwww:", name);
					   try {
						byte [] byter=name.getBytes("utf-8");
						   URL url=new URL(PATH);
				        	HttpURLConnection hc=(HttpURLConnection)url.openConnection();
				        	hc.setConnectTimeout(5000);
				        	hc.setReadTimeout(5000);
				        	hc.setRequestMethod("POST");
				        	hc.setDoOutput(true);
				 			OutputStream os=hc.getOutputStream();
			  			    os.write(byter);
			                os.flush();
							if(hc.getResponseCode()==200){
										ObjectMapper ma=new ObjectMapper();
											// Reading into the raw List class gives Jackson's
											// generic map elements rather than GetGouwuChe
											// objects. That is why loadData converts each element
											// again.
											userse=ma.readValue(
													hc.getInputStream(),List.class);
											if(userse!=null){
											 loadData(1);	
											}
							   	}else{
							   		handler.sendEmptyMessage(LOAD_DATA_FINISH);
							   	}
					} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							} catch (MalformedURLException e1) {
								e1.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(LOAD_DATA_FINISH);
							}
					   }
	}.start();
}
/**
 * Last page of raw parsed rows. The fetch thread writes it and the loadData thread reads it.
 */
private List<GetGouwuChe> userse;
/**
 * @param type 为0时下拉刷新，为1时把服务器数据加入列表
 * 异步加载数据
 */
public void loadData(final int type) {
	
	Thread thread=new Thread(){
			 @Override
				public void run(){
		   if(type==1){
				ObjectMapper ma=new ObjectMapper();
		    	 for (int i = 0; i< userse.size(); i++) {
		    		 String obstring1;
							try {
								// Round-trips the map through a JSON string to bind it to
								// GetGouwuChe. An element that fails to convert is logged and
								// skipped, and the rest are still added.
								obstring1 = ma.writeValueAsString(userse.get(i));
								GetGouwuChe gdc=ma.readValue(obstring1, GetGouwuChe.class);
			    	           gdc.setId(gdc.getId());
								gdc.setCommdityname(gdc.getCommdityname());
								gdc.setCommdityid(gdc.getCommdityid());
								gdc.setGuserid(gdc.getGuserid());
								gdc.setHuserid(gdc.getHuserid());
								gdc.setNumber(gdc.getNumber());
								gdc.setPrice(gdc.getPrice());
								// mList and the adapter are changed only on the main thread here.
								// Because the finish message below goes through the same handler
								// queue, it runs after every posted addition.
								handler.post(() -> { mList.add(gdc); mAdapter.notifyDataSetChanged(); });
							} catch (JsonGenerationException e1) {
								e1.printStackTrace();
							} catch (JsonMappingException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
		    	 }
				 try {
				            Thread.sleep(300);
				          }catch(InterruptedException e) {
				            e.printStackTrace();
				          }
			   }
			   if (type == 0) {
				handler.sendEmptyMessage(REFRESH_DATA_FINISH);
			   } else if (type == 1) {
				 handler.sendEmptyMessage(LOAD_DATA_FINISH);
			   }
  	   }
	};
	thread.start();
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {

	getMenuInflater().inflate(R.menu.main, menu);
	return true;
}

@Override
public void onClick(View v) {
}

/**
 * Reads mList directly rather than keeping its own copy, so any change to mList shows after
 * notifyDataSetChanged. The item id is simply the position.
 */
public class CustomListAdapter7 extends BaseAdapter {

    private LayoutInflater mInflater;

    public CustomListAdapter7(Context context) {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	View view = null;
    	// With an empty mList nothing is inflated and null is returned.
    	if(getCount()!=0){
		ViewHolder holder;
         // New rows inflate the layout and cache their child views in a ViewHolder tag; recycled
         // rows reuse the cached holder.
         if (convertView == null) {
        	 convertView = mInflater.inflate(R.layout.gouwuche_item, null);
                 holder = new ViewHolder();
                 holder.gouwuche_item_TextView_tvName=(TextView)convertView.findViewById(R.id.gouwuche_item_TextView_tvName);
                 holder.gouwuche_item_TextView_tvVer=(TextView)convertView.findViewById(R.id.gouwuche_item_TextView_tvVer);
                 holder.gouwuche_item_EditText_sl=(TextView)convertView.findViewById(R.id.gouwuche_item_EditText_sl);
                 holder.gouwuche_item_ImageView_reduce=(ImageView)convertView.findViewById(R.id.gouwuche_item_ImageView_reduce);
                 holder.gouwuche_item_ImageView_add=(ImageView)convertView.findViewById(R.id.gouwuche_item_ImageView_add);
                 holder.button1=(TextView)convertView.findViewById(R.id.button1);
                 holder.image=(ImageView)convertView.findViewById(R.id.gouwuche_item_ImageView_ivIcon);
                 convertView.setTag(holder);
         } else {
                 holder = (ViewHolder)convertView.getTag();
         }
         final GetGouwuChe g_c=mList.get(position);
         houseid=g_c.getHuserid();
         holder.gouwuche_item_TextView_tvName.setText(g_c.getCommdityname());
         holder.gouwuche_item_TextView_tvVer.setText("￥"+g_c.getPrice()+"");
         // A negative stored quantity is displayed as 0.
         if(g_c.getNumber()<0){
         holder.gouwuche_item_EditText_sl.setText("0");
         }
         else{
         holder.gouwuche_item_EditText_sl.setText(g_c.getNumber()+"");
         }
         final String imageUrl=url+g_c.getImageurl();
         Log.e(g_c.getId()+"", imageUrl);
         final ViewHolder holder1=holder ;
         // Tags the image view with the URL it expects. A download that finishes after the row was
         // recycled for another URL then fails the equals check and is dropped.
         holder.image.setTag(imageUrl);
 		 // Starts a new download thread on every bind, so scrolling back to a row fetches its
 		 // image again.
 		 new Thread(){   
			public void run() {
				try {
				   final Bitmap bmp=GetImgUtil.getImage(imageUrl);
				    holder1.image.post(new Runnable() {
				        public void run() {
				            if(imageUrl.equals(holder1.image.getTag()))
				            holder1.image.setImageBitmap(bmp);
				        }
				    });
 			    } 
				catch (Exception e) {
					Log.i("ggggg", ""+e.getMessage());
 			    }  	         
  		   }   
         }.start();
         // Recomputes the total over the whole list on each row bind.
         setTotalMoney();
         //当用户id为空的时候，对删除按钮以及加减进行屏蔽
         if(userids!=null && !userids.isEmpty()){
        	 // Lowers the local quantity by one, stopping at 0, and shows it at once. The PATH5
        	 // request is sent even when the count was already 0. A non-200 reply or an error
        	 // leaves the local change as it is.
        	 holder.gouwuche_item_ImageView_reduce.setOnClickListener(new View.OnClickListener() {   
                 @Override 
                 public void onClick(View v) {
                 	 int num=mList.get(position).getNumber();
                 	 GetGouwuChe cartItem;

                 	 if(num>0){
                 	cartItem=  mList.get(position);
                  	cartItem.setNumber(num-1);
                 	holder1.gouwuche_item_EditText_sl.setText((num-1)+"");
                 	
                 	 }else{
                 	   cartItem=  mList.get(position);
                 	   cartItem.setNumber(0);
                 	   holder1.gouwuche_item_EditText_sl.setText(0+"");
                 	 }
                 	 final GetGouwuChe gwc=cartItem;
            		 new Thread(){
          						public void run(){
          							StringBuilder sb=new StringBuilder(PATH5);
          							try {
          								ObjectMapper ma=new ObjectMapper();
          								// The gid comes from a JSON copy of the current row and is
          								// URL-encoded before being appended.
          								String obstring1=ma.writeValueAsString(mList.get(position));
          								GetGouwuChe gdc=ma.readValue(obstring1, GetGouwuChe.class);
          								sb.append("?gid="+URLEncoder.encode(gdc.getId(),"utf-8"));
              							URL url=new URL(sb.toString());
          								HttpURLConnection hc=(HttpURLConnection) url.openConnection();
              							hc.setReadTimeout(5000);
            		        	        hc.setConnectTimeout(5000);	
               							hc.setRequestMethod("GET");
                 						
            							if(hc.getResponseCode()!=200){
            								return;
            							}
            							ObjectMapper ma2=new ObjectMapper();
            								UpdateGw uo=ma2.readValue(hc.getInputStream(), UpdateGw.class);
            								if(uo.getStatustype().equals("1")){
            									mList.set(position, gwc);
            								}
            							} catch (MalformedURLException e) {
            								e.printStackTrace();
            							} catch (IOException e) {
            							    e.printStackTrace();
            								}
                 						try {
            					            Thread.sleep(5000);
            					         }catch(InterruptedException e) {
            					            e.printStackTrace();
            					         }
            						   }
                 	          }.start();
                 	   // The total reflects the local change right away, without waiting for the
                 	   // server reply.
                 	   setTotalMoney();
                 	 }
                 });
                 // Raises the local quantity by one with no upper limit, then reports the change
                 // to PATH2 on a worker thread, following the same pattern as the reduce button.
                 holder.gouwuche_item_ImageView_add.setOnClickListener(new View.OnClickListener() {
                 	
                     @Override
                     public void onClick(View v) {
                     	 	int num=mList.get(position).getNumber();
                     	GetGouwuChe cartItem=  mList.get(position);
                     	cartItem.setNumber(num+1);
                     	holder1.gouwuche_item_EditText_sl.setText((num+1)+"");
                      		 new Thread(){
          						public void run(){
          							StringBuilder sb=new StringBuilder(PATH2);
          							try {
          								ObjectMapper ma=new ObjectMapper();
          								String obstring1=ma.writeValueAsString(mList.get(position));
          								GetGouwuChe gdc=ma.readValue(obstring1, GetGouwuChe.class);
          								sb.append("?gid="+URLEncoder.encode(gdc.getId(),"utf-8"));
              							URL url=new URL(sb.toString());
          								HttpURLConnection hc=(HttpURLConnection) url.openConnection();
              							hc.setReadTimeout(5000);
            		        	        hc.setConnectTimeout(5000);	
               							hc.setRequestMethod("GET");
                 						
            							if(hc.getResponseCode()!=200){
            								return;
            							}
            							ObjectMapper ma2=new ObjectMapper();
            								UpdateGw uo=ma2.readValue(hc.getInputStream(), UpdateGw.class);
            								if(uo.getStatustype().equals("1")){
            									mList.set(position, cartItem);
            								}
            							} catch (MalformedURLException e) {
            								e.printStackTrace();
            							} catch (IOException e) {
            							    e.printStackTrace();
            								}
                 						try {
            					            Thread.sleep(5000);
            					         }catch(InterruptedException e) {
            					            e.printStackTrace();
            					         }
            						   }
                 	          }.start();
                     	setTotalMoney();
                     }
                 });
                 // Asks PATH4 to delete the row. Status "1" sends code 3 to handler2, and any
                 // other status sends code 4. A non-200 reply or an IOException sends nothing, so
                 // the screen stays as it is.
                 holder.button1.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                   		 new Thread(){
          						public void run(){
          							StringBuilder sb=new StringBuilder(PATH4);
          							try {
          								ObjectMapper ma=new ObjectMapper();
          								String obstring1=ma.writeValueAsString(mList.get(position));
          								GetGouwuChe gdc=ma.readValue(obstring1, GetGouwuChe.class);
          								sb.append("?gid="+URLEncoder.encode(gdc.getId(),"utf-8"));
              							URL url=new URL(sb.toString());
          								HttpURLConnection hc=(HttpURLConnection) url.openConnection();
              							hc.setReadTimeout(5000);
            		        	        hc.setConnectTimeout(5000);	
               							hc.setRequestMethod("GET");
                 						
            							if(hc.getResponseCode()!=200){
            								return;
            							}
            							ObjectMapper ma2=new ObjectMapper();
            								UpdateGw uo=ma2.readValue(hc.getInputStream(), UpdateGw.class);
            								if(uo.getStatustype().equals("1")){
            									handler2.sendEmptyMessage(3);
            								}
            								else{
            									handler2.sendEmptyMessage(4);
            								}
            							} catch (MalformedURLException e) {
            								e.printStackTrace();
            							} catch (IOException e) {
            							    e.printStackTrace();
            								}
                 						try {
            					            Thread.sleep(5000);
            					         }catch(InterruptedException e) {
            					            e.printStackTrace();
            					         }
            						   }
                 	          }.start();
                 	}
                 });
         }
         view = convertView;
    }
    	return view;
   }  
}
/**
 * 页面跳转提示
 */
private Handler handler2 = new Handler(){  
    public void handleMessage(android.os.Message msg) {  
        if(msg.what==0){
            Toast.makeText(Refresh7.this.getApplicationContext(), "验证码输入有误.请重新输入", Toast.LENGTH_SHORT).show();  
        }
        else if(msg.what==1){
            Toast.makeText(Refresh7.this.getApplicationContext(), "已为您增加。", Toast.LENGTH_SHORT).show(); 
        	Intent intentSimple = new Intent();
        	intentSimple.setClass(Refresh7.this, Refresh7.class);
        	startActivity(intentSimple);
        }
        else if(msg.what==2){
            Toast.makeText(Refresh7.this.getApplicationContext(), "已为您减少。", Toast.LENGTH_SHORT).show(); 
            Intent intentSimple = new Intent();
        	intentSimple.setClass(Refresh7.this, Refresh7.class);
        	startActivity(intentSimple);
        }
        else if(msg.what==3){
            Toast.makeText(Refresh7.this.getApplicationContext(), "成功删除此商品", Toast.LENGTH_SHORT).show(); 
            Intent intentSimple = new Intent();
        	intentSimple.setClass(Refresh7.this, Refresh7.class);
        	startActivity(intentSimple);
        	finish();
        }
        else if(msg.what==4){
            Toast.makeText(Refresh7.this.getApplicationContext(), "删除此商品失败。请联系管理员", Toast.LENGTH_SHORT).show(); 
            Intent intentSimple = new Intent();
        	intentSimple.setClass(Refresh7.this, Refresh7.class);
        	startActivity(intentSimple);
        	finish();
        }
        else if(msg.what==5){
            Toast.makeText(Refresh7.this.getApplicationContext(), "请先登录后再进行此操作", Toast.LENGTH_SHORT).show(); 
            Intent intentSimple = new Intent();
            intentSimple.setClass(Refresh7.this,LoginActivity.class);
            startActivity(intentSimple);
		   }
    }
};
/**
 * Holds one row's child views; the enclosing class can reach its private fields directly.
 */
public static class ViewHolder {
	private TextView gouwuche_item_TextView_tvName;
	private TextView gouwuche_item_TextView_tvVer;
	private TextView gouwuche_item_EditText_sl;
	private ImageView gouwuche_item_ImageView_reduce;
	private ImageView gouwuche_item_ImageView_add;
	private TextView button1;
	private ImageView image;
}

/**
 * Sums number times price over mList and shows the double as text. For example, 2 × 12.5 + 1 × 3
 * displays "28.0". It sets a TextView, so it must be called on the main thread, as getView and the
 * click handlers do.
 */
private void setTotalMoney() {
    money = 0;
    for (int i = 0; i < mList.size(); i++) {
          money+=mList.get(i).getNumber()*mList.get(i).getPrice();
    }
    tv_total.setText(money+"");  
       
}
/**
 * 页面销毁时向服务器提交各条目的数量
 */
    @Override
     protected void onDestroy() {
     super.onDestroy();
     new Thread(){  
    	 public void run(){
    		 try {
    			 for(int i=0;i<mList.size();i++){
    		 StringBuilder sb=new StringBuilder(PATH3);
    					ObjectMapper ma=new ObjectMapper();
						String obstring1=ma.writeValueAsString(mList.get(i));
						GetGouwuChe gdc=ma.readValue(obstring1, GetGouwuChe.class);
						// Builds a query such as "?gid=abc&number=3" from a JSON copy of the row.
						sb.append("?gid="+URLEncoder.encode(gdc.getId(),"utf-8")+"&"+"number="+gdc.getNumber() );
    			 URL url=new URL(sb.toString());
    	        	HttpURLConnection hc=(HttpURLConnection)url.openConnection();
            		hc.setReadTimeout(5000);
    		        hc.setConnectTimeout(5000);	
       				hc.setRequestMethod("GET");
       				if(hc.getResponseCode()!=200){
       					continue;
       				}
    				ObjectMapper ma2=new ObjectMapper();
					UpdateGw uo=ma2.readValue(hc.getInputStream(), UpdateGw.class);
					// Status "1" and any other status are only logged; no local state changes.
					if(uo.getStatustype().equals("1")){
						Log.e("失效", "1");
					}
					else{
						Log.e("失效", "0");
					}       				
    		 }
    	}
    		catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
			    e.printStackTrace();
			}
    		 try {
	            Thread.sleep(5000);
	          }catch(InterruptedException e) {
	            e.printStackTrace();
	          }
    }
 }.start();
}
}
