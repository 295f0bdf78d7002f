/*
 * Shows a scrollable list of goods fetched from a server for the stored city, school and house,
 * with a header holding a two-image auto-rotating banner, opening-hours labels and category
 * entries, and lets the user add a row's item to a cart. onCreate reads the stored location and
 * user values, then calls loadservertwo, which POSTs a query and keeps the raw result in userse. A
 * non-empty page, or any page after the first, goes to loadData(1), which turns each entry into a
 * GetXiaoyiCommdity and appends it to mList on the main thread for CustomListAdapter8.
 * Pull-to-refresh resets count and mList, and load-more advances count by 8. handler2 turns
 * background results into toasts and screen changes. A single-thread scheduled executor, created
 * in onStart and shut down in onStop, advances currentItem for the banner through mHandler.
 */
package com.example.xiaoyischool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androiddemo.utils.GetImgUtil;
import com.example.uitest.model.GetXiaoyiCommdity;
import com.example.uitest.model.UpdateGw;
import com.example.uitest.view.CustomListView8;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Refresh8 extends Activity implements OnClickListener {
    /**
     * List endpoint; loadservertwo POSTs a form body of ctype, tops, userid and fenleiid to it.
     */
    private static final String PATH = "http://" + ServerHost.HOST + ":8080/TextServer/GetXiaoyiCommditys";
    /**
     * Add-to-cart endpoint; the row button's click handler appends the query string and sends a
     * GET.
     */
    private static final String PATH2 = "http://" + ServerHost.HOST + ":8080/TextServer/InsertGouWuches";
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Message codes for handler: REFRESH_DATA_FINISH closes the pull-to-refresh indicator and
     * LOAD_DATA_FINISH closes the load-more indicator.
     */
    private static final int REFRESH_DATA_FINISH = 11;
    private static final int LOAD_DATA_FINISH = 10;
    public static List<Activity> activities = new ArrayList<>();
    private Context mContext;
    private CustomListView8 mListView;
    private CustomListAdapter8 mAdapter;
    private List<GetXiaoyiCommdity> users;
    @SuppressLint({"InflateParams", "NewApi"})
    private static Activity instance;
    private static Boolean isQuit = false;
    /**
     * Stored city, school and house joined with no separator, sent as the ctype parameter of every
     * list request.
     */
    private String citynames;
    private String schoolname;
    private String eml;
    /**
     * Base address for pictures; getView prefixes each item's imageurl with it, and getPicByUrl
     * downloads from it directly.
     */
    String url = "http://" + ServerHost.HOST + ":8090/upload/";
    /**
     * Raw page from the last list response, parsed into an untyped List, so Jackson fills it with
     * generic maps; loadData converts those maps on its own thread.
     */
    private List<GetXiaoyiCommdity> userse;
    private ViewHolder holder;
    private Bitmap img = null;

    // 判断系统开店的状态
    private TextView iskaidian;
    /**
     * Header label that iskaidian fills with the opening-hours range.
     */
    private TextView qisong;
    /**
     * Overwritten by loadData with the openstatus of each converted item, so it ends up holding
     * the status of the last item in the page.
     */
    private String isstatus = "0";
    private ImageView snackmain_ImageView_icon1;

    // 定时循环滑动的索引
    private int currentItem;
    /**
     * Read from the "user" preferences with "" as the default; the cart button checks it to choose
     * between sending the request and sending the user to login.
     */
    private String userids;
    /**
     * Read with a "" default, so openmy can call equals on it without a null check.
     */
    private String roleid;

    /**
     * Sizes a view from the platform's status_bar_height dimension, so the colored strip is
     * exactly as tall as the status bar, and as wide as its parent.
     */
    private static View createStatusView(Activity activity, int color) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);

        return statusView;

    }

    @SuppressLint("NewApi")
    public static void setColor(Activity activity, int color) {
        // Translucent status bars only exist from KitKat on, so older devices keep their default
        // bar and get no extra view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Adding the strip to the decor view places it behind the now translucent status bar, so
        // the bar shows the given color.
        View statusView = createStatusView(activity, color);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(statusView);

        // Takes the first child of the content frame, so setContentView must run before this call;
        // fitting system windows pads that layout below the status bar so it does not draw under
        // the strip.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
                .findViewById(android.R.id.content)).getChildAt(0);
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);

    }

    // 商品分类id
    private String fenleiid = "99";
    /**
     * Offset sent as tops: reset to 0 on refresh and raised by 8 on each load-more, so after two
     * load-mores the request carries tops=16.
     */
    private int count = 0;

    // A List of the table Commdity
    private List<GetXiaoyiCommdity> mList = new ArrayList<GetXiaoyiCommdity>();

    // Refreshes the list once loading or refreshing has finished
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    // mAdapter is assigned in onCreate only after the first loadservertwo call has
                    // started, so a message can arrive before it exists.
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
        }
    };


    /**
     * class CustomListAdapter8
     */

    public class CustomListAdapter8 extends BaseAdapter {

        private LayoutInflater mInflater = null;

        public CustomListAdapter8(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        // about ListView
        @Override
        public int getCount() {
            // mList is changed only from main-thread code (the refresh listener and the runnables
            // loadData posts), which keeps this count in step with what the list view has been
            // told.
            return mList.size();
        }

        // about ListView item
        @Override
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // about ListView item
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (getCount() == 0) {
                return null;
            }

            // A new row is inflated once and its child views are cached in a ViewHolder tag;
            // recycled rows reuse that holder and skip the lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.snack_item, null);
                holder = new ViewHolder();
                holder.snack_item_TextView_tvName = (TextView) convertView.findViewById(R.id.snack_item_TextView_tvName);
                holder.snack_item_TextView_tvVer = (TextView) convertView.findViewById(R.id.snack_item_TextView_tvVer);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.image = (ImageView) convertView.findViewById(R.id.snack_item_ImageView_ivIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Log.e("wwww:", position + "");

            GetXiaoyiCommdity ai = mList.get(position);
            Log.e("wwww:", "" + ai);
            Log.e("wwww:", ai.getId() + "");
            holder.snack_item_TextView_tvName.setText(ai.getCommdityname());
            holder.snack_item_TextView_tvVer.setText(
                    "￥" + ai.getPrice());

            // Every bind rewrites the shared header labels, so the header shows the hours of
            // whichever row was bound last.
            iskaidian(ai.getStattime(), ai.getEndtime());
            String imageUrl = url + ai.getImageurl();
            Log.e(ai.getId() + "", imageUrl);
            final ViewHolder holder1 = holder;
            // Tags the image view with its URL so a late download is applied only if the row still
            // shows the same item; if a row recycled from position 3 is rebound to position 12, it
            // gets the new tag and position 3's bitmap is dropped at the equals check below.
            holder.image.setTag(imageUrl);
            // Each bind starts its own download thread, and nothing is cached, so scrolling a row
            // back into view fetches its picture again.
            new Thread() {
                public void run() {
                    try {
                        final Bitmap bmp = GetImgUtil.getImage(imageUrl);
                        // Views may only be touched on the main thread, so the bitmap is handed
                        // back through the view's post.
                        holder1.image.post(new Runnable() {
                            public void run() {
                                if (imageUrl.equals(holder1.image.getTag())) {
                                    holder1.image.setImageBitmap(bmp);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.i("ggggg", "" + e.getMessage());
                    }
                }
            }.start();

            // The listener is replaced on every bind and captures this bind's position, so a click
            // always refers to the item the row currently shows.
            holder.imageView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the request when userids passes this check; otherwise message 4 shows
                    // a toast and opens LoginActivity.
                    if (userids != "" && userids != null) {

                        new Thread() {
                            public void run() {

                                StringBuilder sb = new StringBuilder(PATH2);
                                try {
                                    ObjectMapper mapper = new ObjectMapper();
                                    // Serializes the mList item to JSON and reads it back, giving
                                    // a separate object to build the query from.
                                    String json2 = mapper.writeValueAsString(mList.get(position));

                                    GetXiaoyiCommdity aie = mapper.readValue(json2, GetXiaoyiCommdity.class);
                                    // Builds
                                    // "?huserid=…&guserid=…&commdityid=…&price=…&commdityname=…";
                                    // the item's userid and name are URL-encoded as UTF-8, while
                                    // userids, id and price are appended as they are.
                                    sb.append("?huserid=")
                                            .append(URLEncoder.encode(
                                                    aie.getUserid(), "utf-8")).append("&guserid=")
                                            .append(userids).append("&commdityid=")
                                            .append(aie.getId()).append("&price=")
                                            .append(aie.getPrice()).append("&commdityname=")
                                            .append(URLEncoder.encode(
                                                    aie.getCommdityname(), "utf-8"));
                                    URL url = new URL(sb.toString());
                                    //请求http
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.setReadTimeout(5000);
                                    conn.setConnectTimeout(5000);
                                    conn.setRequestMethod("GET");
                                    // A non-200 reply ends the thread without any message, so the
                                    // user sees no toast.
                                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        ObjectMapper om = new ObjectMapper();
                                        UpdateGw dcmy = om.readValue(conn.getInputStream(), UpdateGw.class);
                                        // A statustype of "1" leads to the success toast (message
                                        // 1); any other value leads to the failure toast (message
                                        // 2).
                                        if (dcmy.getStatustype().equals("1")) {
                                            handler2.sendEmptyMessage(1);
                                        } else {
                                            handler2.sendEmptyMessage(2);
                                        }
                                    } else {
                                        return;
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        //未登录。重新登录
                        handler2.sendEmptyMessage(4);
                    }
                }
            });
            // Restores the base address field to the same value used when building imageUrl above.
            url = "http://" + ServerHost.HOST + ":8090/upload/";

            return convertView;
        }
    }

    /**
     * Static class ViewHolder
     * ----------------
     * View item list
     */
    public static class ViewHolder {
        private TextView snack_item_TextView_tvName;
        private TextView snack_item_TextView_tvVer;
        private TextView snackmain_TextView_zhuangtai;
        private ImageView image;
        private ImageView imageView1;
    }

    // 显示营业时间
    public void iskaidian(String stattime, String endtime) {
        Log.e("222:", stattime);
        Log.e("222:", endtime);
        iskaidian.setText("营业时间");
        qisong.setText(stattime + ":00-" + endtime + ":00");
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    // 两秒内连按两次返回键退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first ACTION_DOWN of a back press that is not auto-repeating; any other
        // key event returns false and keeps its default handling.
        if (event.getKeyCode() == event.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            // 判断两次点击是否是两秒内
            if ((System.currentTimeMillis() - exitTime) >= 2000) {
                Log.e("aa", "...31");
                Toast.makeText(getApplicationContext(), "再按一次退出程序！",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Log.e("aa", "...1");
                // Brings the home screen forward first, then ends this app's whole process.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
                Log.e("aa", "...2");

            }
            // Consuming the back press stops the default behavior of finishing this activity.
            return true;
        }
        return false;
    }

    //异步加载图片
    private Bitmap bmp;
    /**
     * Downloads from the url field into bmp, then signals handlere with 0 on success or 1 on any
     * exception.
     */
    Runnable getPicByUrl = new Runnable() {
        public void run() {

            try {
                bmp = GetImgUtil.getImage(url);
                sendMsg(0);
            } catch (Exception e) {
                Log.i("ggggg", "" + e.getMessage());
                sendMsg(1);
            }

        }
    };

    private void sendMsg(int i) {
        Message msg = new Message();
        msg.what = i;
        handlere.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    public Handler handlere = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                image.setImageBitmap(bmp);
            } else if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), "获取图片错误",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    private ImageView image;
    Bundle isChecked;

    /**
     * Outcome codes from background threads: 0 shows a code-input error toast, 1 and 2 report the
     * cart result, 3 opens Snackindex1 after an empty first page, and 4 opens LoginActivity when
     * no user is stored.
     */
    private Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(getApplicationContext(), "验证码输入有误.请重新输入", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), "已帮您加入购物车中.请在购物车中进行查看", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Toast.makeText(getApplicationContext(), "加入购物车失败。请联系管理员", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                Toast.makeText(getApplicationContext(), "栋长尚未有人申请.为您跳转申请页面.", Toast.LENGTH_SHORT).show();
                Intent intentSimple = new Intent();
                intentSimple.setClass(Refresh8.this, Snackindex1.class);
                startActivity(intentSimple);
            } else if (msg.what == 4) {
                Toast.makeText(getApplicationContext(), "您还为登录.请登录后再添加到购物车", Toast.LENGTH_SHORT).show();
                Intent intentSimple = new Intent();
                intentSimple.setClass(Refresh8.this, LoginActivity.class);
                startActivity(intentSimple);
            }
        }

    };

    // View 列表
    private List<ImageView> images;
    // Point 列表
    private List<View> dots;
    // View Page 数据适配器
    private ViewPagerAdapter adapter;
    private ViewPager mViewPaper;
    private int oldPosition = 0;        //记录上一次点的位置
    // image的id数组
    private int[] imageIds =
            {R.drawable.snackbanner1, R.drawable.snackbanner2};

    // 轮播切换到 currentItem
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mViewPaper.setCurrentItem(currentItem);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("aa", "oncreate");
        setContentView(R.layout.snacklist2);

        Bundle bunde = getIntent().getExtras();
        //判斷是否有值
        if (bunde != null && bunde.containsKey("fenleiid")) {
            fenleiid = bunde.getString("fenleiid");
        } else {
            fenleiid = "99";
        }
        Log.e("点点滴滴", bunde + "");
        instance = this;
        snackmain_ImageView_icon1 = (ImageView) findViewById(R.id.snackmain_ImageView_icon1);
        SharedPreferences mysharedpre = getSharedPreferences("cityload", MODE_PRIVATE);
        final String Cityname = mysharedpre.getString("Cityname", "");//城市
        String Schoolname = mysharedpre.getString("Schoolname", "");
        String House = mysharedpre.getString("House", "");
        Button snacklist2_Button_loca = (Button) this.findViewById(R.id.snacklist2_Button_loca);
        // Shows the stored city, or the fixed fallback text when none has been stored.
        if (Cityname != null & Cityname != "") {
            snacklist2_Button_loca.setText(Cityname);
        } else {
            snacklist2_Button_loca.setText("长沙市");
        }

        Log.e("Cityname", Cityname);
        Log.e("Schoolname", Schoolname);
        Log.e("House", House);
        // For example, a city "A", school "B" and house "C" give ctype "ABC".
        citynames = Cityname + Schoolname + House;
        citynames.trim();
        SharedPreferences mysharedpre1 = getSharedPreferences("user", MODE_PRIVATE);
        userids = mysharedpre1.getString("userids", "");
        roleid = mysharedpre1.getString("roleid", "");
        Log.e("轻轻巧巧", roleid);

        // Starts the first page request with count 0 and the category chosen above.
        loadservertwo();

        // Called after setContentView because setColor reads the first child of the content frame.
        setColor(this, getResources().getColor(R.color.black));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated on its own, so its labels and ViewPager are looked up in headView
        // rather than through the activity.
        View headView = inflater.inflate(R.layout.snackmain, null);
        iskaidian = (TextView) headView.findViewById(R.id.snackmain_TextView_zhuangtai);
        qisong = (TextView) headView.findViewById(R.id.snackmain_TextView_qisong);
        mListView = (CustomListView8) findViewById(R.id.mListView);

        // for ViewPager
        mViewPaper = (ViewPager) headView.findViewById(R.id.vp);

        // 添加头部视图，使之随列表滑动
        mListView.addHeaderView(headView);
        setListener();

        // 初始化数据ViewPage
        images = new ArrayList<>();
        // One ImageView per banner drawable; the pager adapter reuses these same views rather than
        // creating new ones.
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageview = new ImageView(this);
            imageview.setBackgroundResource(imageIds[i]);
            images.add(imageview);
        }

        // 加载点点
        dots = new ArrayList<>();
        dots.add(findViewById(R.id.dot_0));
        dots.add(findViewById(R.id.dot_1));

        // 加载适配器
        adapter = new ViewPagerAdapter();
        mViewPaper.setAdapter(adapter);

        mAdapter = new CustomListAdapter8(this);
        mListView.setAdapter(mAdapter);

        // 设置刷新更新的时候调用的动作
        mListView.setonRefreshListener(new CustomListView8.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // 清空列表，从第一页重新加载
                count = 0;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                loadservertwo();
                loadData(0);
            }
        });
        // 设置加载更多的响应函数
        mListView.setonLoadListener(new CustomListView8.OnLoadListener() {

            // The offset is raised before the request, so the first load-more asks for tops=8, the
            // next for tops=16.
            @Override
            public void onLoad() {
                count = count + 8;
                loadservertwo();
            }
        });

        // Positions here count the header view added with addHeaderView, so position 0 is the
        // header.
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "click position:" + position);
            }
        });
    }

    /**
     * ViewPageTask : Implements Runnable
     */
    private class ViewPageTask implements Runnable {

        @Override
        public void run() {
            // With two banner images the index goes 0, 1, 0, 1…; it runs on the executor thread,
            // so the page change is posted to mHandler.
            currentItem = (currentItem + 1) % imageIds.length;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * class ViewPagerAdapter：View 页面适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // instantiateItem returns the page's view itself as its key, so the check is plain
            // identity.
            return arg0 == arg1;
        }

        /**
         * destroyItem
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 释放资源
            container.removeView(images.get(position));
        }

        /**
         * instantiateItem
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Only the second banner (position 1) opens the lottery MainActivity with an empty
            // bundle; the first banner only logs.
            images.get(position).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 1) {
                        Intent intentSimple = new Intent();
                        intentSimple.setClass(Refresh8.this, com.jalvazo.lotterywheel.MainActivity.class);
                        Bundle bundleSimple = new Bundle();
                        intentSimple.putExtras(bundleSimple);
                        startActivity(intentSimple);
                    }
                    Log.e("的说法德萨", position + "");
                }
            });
            // A view can have only one parent, so this add relies on destroyItem having removed
            // the view earlier.
            container.addView(images.get(position));
            return images.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("aa", "ondestory");
        super.onDestroy();
    }

    // 设置点击监听
    private void setListener() {
        setLoginClickListener();
        setXuexiClickListener();
        setXiuxianClickListener();
        setYouxiClickListener();
        setShenghuoClickListener();
        setJuhuiClickListener();
    }


    /**
     * Category entry for "99", the default category; it sets fenleiid and starts a new instance of
     * this activity carrying that value as an extra.
     */
    private void setXuexiClickListener() {
        findViewById(R.id.snackmain_linearlayout_xuexi).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fenleiid = "99";
                Intent intentSimple = new Intent();
                intentSimple.setClass(Refresh8.this, Refresh8.class);
                Bundle bundleSimple = new Bundle();
                bundleSimple.putString("fenleiid", fenleiid);
                intentSimple.putExtras(bundleSimple);
                startActivity(intentSimple);
            }
        });
    }

    /**
     * Same pattern as the entry above, with category "2".
     */
    private void setXiuxianClickListener() {
        findViewById(R.id.snackmain_linearlayout_xiuxian).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fenleiid = "2";
                Intent intentSimple = new Intent();
                intentSimple.setClass(Refresh8.this, Refresh8.class);
                Bundle bundleSimple = new Bundle();
                bundleSimple.putString("fenleiid", fenleiid);
                intentSimple.putExtras(bundleSimple);
                startActivity(intentSimple);
            }
        });
    }

    /**
     * Same pattern, with category "3".
     */
    private void setYouxiClickListener() {
        findViewById(R.id.snackmain_linearlayout_youxi).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fenleiid = "3";
                Intent intentSimple = new Intent();
                intentSimple.setClass(Refresh8.this, Refresh8.class);
                Bundle bundleSimple = new Bundle();
                bundleSimple.putString("fenleiid", fenleiid);
                intentSimple.putExtras(bundleSimple);
                startActivity(intentSimple);
            }
        });

    }

    /**
     * Same pattern, with category "4".
     */
    private void setShenghuoClickListener() {
        findViewById(R.id.snackmain_linearlayout_shenghuo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fenleiid = "4";
                Intent intentSimple = new Intent();
                intentSimple.setClass(Refresh8.this, Refresh8.class);
                Bundle bundleSimple = new Bundle();
                bundleSimple.putString("fenleiid", fenleiid);
                intentSimple.putExtras(bundleSimple);
                startActivity(intentSimple);
            }
        });
    }

    /**
     * Same pattern, with category "5".
     */
    private void setJuhuiClickListener() {
        findViewById(R.id.snackmain_linearlayout_juhui).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fenleiid = "5";
                Intent intentSimple = new Intent();
                intentSimple.setClass(Refresh8.this, Refresh8.class);
                Bundle bundleSimple = new Bundle();
                bundleSimple.putString("fenleiid", fenleiid);
                intentSimple.putExtras(bundleSimple);
                startActivity(intentSimple);
            }
        });
    }

    // 初始化 定位城市
    private void setLoginClickListener() {
        // Opens CityListActivity with "isxuanze" set to "yes"; opendingwei opens the same screen
        // with an empty bundle.
        findViewById(R.id.snacklist2_Button_loca)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intentSimple = new Intent();
                        intentSimple.setClass(Refresh8.this, CityListActivity.class);
                        Bundle bundleSimple = new Bundle();
                        bundleSimple.putString("isxuanze", "yes");
                        intentSimple.putExtras(bundleSimple);
                        startActivity(intentSimple);
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    // 点击定位
    public void opendingwei(View v) {
        Intent intentSimple = new Intent();
        intentSimple.setClass(Refresh8.this, CityListActivity.class);
        Bundle bundleSimple = new Bundle();
        intentSimple.putExtras(bundleSimple);
        startActivity(intentSimple);
    }

    // 打开购物车
    public void opengouwuches(View v) {

        Intent intentSimple = new Intent();
        intentSimple.setClass(Refresh8.this, Refresh7.class);
        Bundle bundleSimple = new Bundle();
        intentSimple.putExtras(bundleSimple);
        startActivity(intentSimple);
    }

    // 点击我的页面
    public void openmy(View v) {
        // Role "1" opens MyActivity1; any other value, including the "" default, opens
        // MyActivity2.
        if (roleid.equals("1")) {
            Intent intentSimple = new Intent();
            intentSimple.setClass(Refresh8.this, MyActivity1.class);
            startActivity(intentSimple);
        } else {
            Intent intentSimple = new Intent();
            intentSimple.setClass(Refresh8.this, MyActivity2.class);
            startActivity(intentSimple);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 初始化启动
     */
    @Override
    protected void onStart() {
        // A new executor is created on every start, since one that has been shut down cannot run
        // tasks again.
        super.onStart();
        // 1.开启线程池
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 2.开始轮播的效果 scheduleWithFixedDelay: 1.线程任务 2.初始化时间 3.间隔时间 4.时间单位
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 8, 8, TimeUnit.SECONDS);
    }

    /**
     * onStop()方法的调用
     */
    @Override
    protected void onStop() {
        // Shutting down stops the banner from advancing while the activity is not visible.
        super.onStop();
        //关闭线程池
        scheduledExecutorService.shutdown();
    }

    private ScheduledExecutorService scheduledExecutorService;

    // 从服务器加载商品列表
    public void loadservertwo() {
        new Thread() {
            public void run() {
                String name = "ctype=" + citynames + "&tops=" + count + "&userid=1&fenleiid=" + fenleiid + "";
                Log.e("wwww:", name);
                try {
                    byte[] data = name.getBytes("utf-8");
                    URL url1 = new URL(PATH);
                    HttpURLConnection conn = (HttpURLConnection)
                            url1.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    OutputStream outStream = conn.getOutputStream();
                    outStream.write(data);
                    outStream.flush();

                    // Only HTTP 200 is parsed; any other status just closes the load-more
                    // indicator.
                    if (conn.getResponseCode() == 200) {
                        ObjectMapper om = new ObjectMapper();

                        userse = om.readValue(conn.getInputStream(), List.class);
                        Log.e("size:", userse.size() + "");
                        // An empty reply on the first page (count 0) leads to message 3; an empty
                        // later page still goes through loadData(1), which adds nothing and closes
                        // the load-more indicator.
                        if (userse.size() > 0 || count > 0) {
                            loadData(1);
                        } else {
                            handler2.sendEmptyMessage(3);
                        }

                    } else {
                        handler.sendEmptyMessage(LOAD_DATA_FINISH);
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    // Network and parse failures close the load-more indicator; encoding and URL
                    // errors are only printed.
                    e1.printStackTrace();
                    handler.sendEmptyMessage(LOAD_DATA_FINISH);
                }
            }
        }.start();
    }

    private void dcomdity() {
    }

    /**
     * 获取商品信息
     */

    public void loadData(final int type) {
        new Thread() {
            public void run() {
                ObjectMapper mapper = new ObjectMapper();
                for (int i = 0; type == 1 && i < userse.size(); i++) {
                    try {
                        // Each generic map is written back to JSON and read as a
                        // GetXiaoyiCommdity, so its fields are mapped by name.
                        String json2 = mapper.writeValueAsString(userse.get(i));

                        GetXiaoyiCommdity ai = mapper.readValue(json2, GetXiaoyiCommdity.class);
                        ai.setId(ai.getId());
                        ai.setCommdityname(ai.getCommdityname());
                        ai.setCtype(ai.getCtype());
                        ai.setImageurl(ai.getImageurl());
                        ai.setPrice(ai.getPrice());
                        ai.setUserid(ai.getUserid());
                        ai.setOpenstatus(ai.getOpenstatus());
                        ai.setStattime(ai.getStattime());
                        ai.setEndtime(ai.getEndtime());
                        isstatus = ai.getOpenstatus();
                        // Appending through handler.post keeps every change to mList on the main
                        // thread, where the adapter reads it; each posted lambda captures its own
                        // ai.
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
                    // The finish message is queued after all the posted appends on the same
                    // handler, so the indicator closes only after every row of this page has been
                    // added.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (type == 0) {
                    handler.sendEmptyMessage(REFRESH_DATA_FINISH);
                } else if (type == 1) {
                    handler.sendEmptyMessage(LOAD_DATA_FINISH);
                }
            }
        }.start();
    }
}
